package com.syvevel.passenger.server.jpush;

import android.content.Context;

import com.syvevel.passenger.server.jpush.message.CmdMessageInfo;
import com.syvevel.passenger.server.jpush.message.NotificationMessageInfo;

/**
 * 接收推送发回的消息
 *
 */
public interface AppPushListener {
    /**
     * 注册JPush成功后的回调
     *
     * @param registerId 注册id
     */
    void onRegistered(String registerId);

    /**
     * 接收JPush服务的信息
     *
     * @param msg 信息
     */
    void onMessageReceived(String msg);

    /**
     * 接收JPush服务的通知提醒
     */
    void onNotificationArrived(NotificationMessageInfo msg);

    /**
     * 点击了提醒消息
     *
     * @param context 点击时的context
     */
    void onNotificationOpened(Context context, NotificationMessageInfo msg);

    /**
     * 连接到JPush服务后的回调
     *
     * @param connected 连接成功标记
     */
    void onConnectionChanged(boolean connected);

    /**
     * Reports the outcome of a push service command: its command, error code, message and extra
     * bundle.
     */
    void onCommandResult(CmdMessageInfo msg);
}
