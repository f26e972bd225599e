// Stands in for GeTui's set-tag command result: the push server can't be had here.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    /**
     * Never set, so getSn and getCode give null.
     */
    private String sn, code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
