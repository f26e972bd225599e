/*
 * Copies the four fields of a JPush CmdMessage into an object that AppPushReceiver passes to its
 * listener, and prints them in toString.
 */
package com.syvevel.passenger.server.jpush.message;

import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;

public class CmdMessageInfo {
    /// CmdMessage

    /**
     * 命令
     */
    private int cmd;

    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 相关信息
     */
    private String msg;

    /**
     * 附加数据
     */
    private Bundle extra;

    public CmdMessageInfo(CmdMessage msg) {
        cmd = msg.cmd;
        errorCode = msg.errorCode;
        this.msg = msg.msg;
        // The Bundle reference is shared with the CmdMessage, not copied.
        extra = msg.extra;
    }

    @Override
    public String toString() {
        return "CmdMsg{" +
                "cmd=" + cmd +
                ", errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", extra=" + extra +
                '}';
    }
}
