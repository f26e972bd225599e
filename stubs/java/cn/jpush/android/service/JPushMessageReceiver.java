// Stands in for JPush's receiver base: the push server can't be had here, so a push is a broadcast with
// JPushInterface's actions and extras, turned here into the callbacks subclasses override.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import static cn.jpush.android.api.JPushInterface.*;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only these five actions become callbacks. The dismiss, multi-action, command and tag,
        // alias or mobile-number callbacks below are never called by this stub, while JPush's SDK
        // does call them.
        switch (intent.getAction()) {
            case ACTION_REGISTRATION_ID:
                onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
                break;
            case ACTION_CONNECTION_CHANGE:
                onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTION_CHANGE, false));
                break;
            case ACTION_MESSAGE_RECEIVED:
                CustomMessage custom = new CustomMessage();
                custom.message = intent.getStringExtra(EXTRA_MESSAGE);
                onMessage(context, custom);
                break;
            case ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, notification(context, intent));
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notification(context, intent));
                break;
        }
    }

    /**
     * Fills only the id, title, alert, extras and notification id; every other field stays null or
     * 0, unlike JPush, which fills the whole message.
     */
    private static NotificationMessage notification(Context context, Intent intent) {
        NotificationMessage n = new NotificationMessage();
        n.context = context;
        n.msgId = intent.getStringExtra(EXTRA_MSG_ID);
        n.notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
        n.notificationContent = intent.getStringExtra(EXTRA_ALERT);
        n.notificationExtras = intent.getStringExtra(EXTRA_EXTRA);
        n.notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        return n;
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean connected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
