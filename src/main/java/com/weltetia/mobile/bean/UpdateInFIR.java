package com.weltetia.mobile.bean;

/**
 * 外部版本检查的返回
 */
public class UpdateInFIR {
}
