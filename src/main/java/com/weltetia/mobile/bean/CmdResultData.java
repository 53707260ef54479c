/*
 * Read-only carrier of a single integer status for a remote command result.
 */
package com.weltetia.mobile.bean;

/**
 * 远程控制结果 0:成功 1:失败 2:执行中
 */
public class CmdResultData {

    private int status;

    public int getStatus() {
        return status;
    }
}
