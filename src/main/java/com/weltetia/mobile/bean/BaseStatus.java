/*
 * Generic over T so that one envelope class serves every reply type; the code, message and typed
 * payload are all read-only.
 */
package com.weltetia.mobile.bean;

/**
 * Reply envelope of every gateway call: code 0 is success, 1000 means the session is gone.
 */
public class BaseStatus<T> {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
