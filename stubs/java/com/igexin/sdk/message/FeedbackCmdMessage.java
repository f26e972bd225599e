// Stands in for GeTui's feedback command result: the push server can't be had here.
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    /**
     * Nothing sets these fields, so every getter gives null or 0.
     */
    private String appid, taskId, actionId, result, clientId;
    private long timeStamp;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getClientId() {
        return clientId;
    }
}
