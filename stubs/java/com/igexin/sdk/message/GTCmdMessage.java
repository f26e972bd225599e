// Stands in for GeTui's command result base: the push server can't be had here.
package com.igexin.sdk.message;

public class GTCmdMessage {
    /**
     * Never set here, so getAction always gives 0.
     */
    private int action;

    public int getAction() {
        return action;
    }
}
