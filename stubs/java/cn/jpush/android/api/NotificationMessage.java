// Stands in for JPush's notification message: the push server can't be had here; the receiver fills it from a broadcast.
package cn.jpush.android.api;

import android.content.Context;

public class NotificationMessage {
    public String appkey, msgId, notificationContent, notificationTitle, notificationSmallIcon, notificationLargeIcon,
            notificationExtras, notificationBigText, notificationBigPicPath, notificationInbox, notificationCategory,
            developerArg0, appId;
    public Context context;
    public int notificationAlertType, notificationStyle, notificationBuilderId, notificationPriority, notificationId,
            platform, notificationType;
}
