/*
 * Fixed after construction; the one-argument constructor leaves progress at 0, so a done message
 * carries progress 0.
 */
package com.syvevel.passenger.bean;

/**
 * EventBus message of the update download: code 102 with its progress, 103 when done.
 */
public class EventMsg {
    private int code;
    private int progress;

    public EventMsg(int code) {
        this.code = code;
    }

    public EventMsg(int code, int progress) {
        this.code = code;
        this.progress = progress;
    }

    public int getCode() {
        return code;
    }

    public int getProgress() {
        return progress;
    }
}
