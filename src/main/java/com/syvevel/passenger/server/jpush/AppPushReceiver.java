/*
 * Receives JPush SDK callbacks and forwards the ones the app uses to the AppPushListener held by
 * PushManager. Notification and command objects are wrapped in the app's own
 * NotificationMessageInfo and CmdMessageInfo types, while registration ids, custom message text
 * and connection state are passed as plain values. Every forwarding callback first calls
 * ensureListener, so an event that arrives before PushManager has a listener is dropped. Dismiss
 * and multi-action callbacks do nothing; tag, alias and mobile-number results go only to the
 * superclass, and alias results are also logged.
 */
package com.syvevel.passenger.server.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.syvevel.passenger.server.jpush.message.CmdMessageInfo;
import com.syvevel.passenger.server.jpush.message.NotificationMessageInfo;

/**
 * 接收JPush的消息接收器
 *
 */
public class AppPushReceiver extends JPushMessageReceiver {
    AppPushListener listener;

    /**
     * Asks PushManager only while the field is still null, then caches the answer. Returns false
     * when no listener is set, so the caller skips the event and the next callback asks again.
     */
    private boolean ensureListener() {
        if (listener == null) {
            listener = PushManager.getInstance().getListener();
        }
        return listener != null;
    }

    /// 初始化

    @Override
    public void onRegister(Context context, String registrationId) {
        if (ensureListener()) {
            listener.onRegistered(registrationId);
        }
    }

    /// 普通消息

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        if (ensureListener()) {
            // Only customMessage.message is forwarded; the rest of the CustomMessage is not passed
            // on.
            listener.onMessageReceived(customMessage.message);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        if (ensureListener()) {
            listener.onNotificationArrived(new NotificationMessageInfo(notificationMessage));
        }
    }

    @Override
    public void onConnected(Context context, boolean connected) {
        super.onConnected(context, connected);

        if (ensureListener()) {
            listener.onConnectionChanged(connected);
        }
    }

    /// 通知消息

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        if (ensureListener()) {
            // Unlike onNotificationArrived, the receiving Context is passed along with the wrapped
            // message.
            listener.onNotificationOpened(context, new NotificationMessageInfo(notificationMessage));
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);

        if (ensureListener()) {
            listener.onCommandResult(new CmdMessageInfo(cmdMessage));
        }
    }

    /// 操作标记

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    /// 设置别名

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);

        // Logs every alias result at error level, whatever its error code, together with the alias
        // it concerned.
        Log.e("err:", jPushMessage.getErrorCode() + "  alias:" + jPushMessage.getAlias());
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
