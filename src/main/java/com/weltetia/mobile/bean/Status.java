/*
 * Read-only single integer status of the remote-control password.
 */
package com.weltetia.mobile.bean;

/**
 * 远程控制密码状态 1:已设置
 */
public class Status {

    private int status;

    public int getStatus() {
        return status;
    }
}
