/*
 * Holds a copy of a JPush NotificationMessage's fields so AppPushReceiver can give listeners the
 * app's own type instead of the SDK class. The constructor reads the SDK object's public fields
 * one by one, and toString prints them as a single line of name=value pairs. No method other than
 * toString reads the fields, and nothing in the class changes them after construction.
 */
package com.syvevel.passenger.server.jpush.message;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;

import java.util.ArrayList;

/**
 * Each field mirrors the SDK field of the same or nearly the same name; appKey, for instance,
 * comes from msg.appkey.
 */
public class NotificationMessageInfo {
    /// NotificationMessage

    /**
     * 消息 Id
     */
    private String msgId;

    /**
     * JPush 应用程序的 appkey
     */
    private String appKey;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 通知内容
     */
    private String notificationContent;

    /**
     * 通知提示类型
     */
    private int notificationAlertType;

    /**
     * 通知栏标题
     */
    private String notificationTitle;

    /**
     * 通知小图标
     */
    private String notificationSmallIcon;

    /**
     * 通知大图标
     */
    private String notificationLargeIcon;

    /**
     * 用户自定义数据
     */
    private String notificationExtras;

    /**
     * 通知样式
     */
    private int notificationStyle;

    /**
     * 通知 Builder 的 Id
     */
    private int notificationBuilderId;

    /**
     * 大文本
     */
    private String notificationBigText;

    /**
     * 大图路径
     */
    private String notificationBigPicPath;

    /**
     * inbox 内容
     */
    private String notificationInbox;

    /**
     * 通知优先级
     */
    private int notificationPriority;

    /**
     * 通知分类
     */
    private String notificationCategory;

    /**
     * Notification的ID
     */
    private int notificationId;

    /**
     * 开发者参数
     */
    private String developerArg0;

    /**
     * 平台标识
     */
    private int platform = 0;

    /**
     * 应用程序 Id
     */
    private String appId;

    /**
     * 通知类型
     */
    private int notificationType;

    /**
     * 通知栏渠道 Id
     */
    private String channelId;

    /**
     * 是否在前台显示
     */
    private String displayForeground;

    /**
     * 网页地址
     */
    private String webPagePath;

    /**
     * 资源列表
     */
    private ArrayList<String> showResourceList = new ArrayList<>();

    /**
     * 消息是否为富媒体类型
     */
    private boolean richPush;

    /**
     * 富媒体类型
     */
    private int richType;

    /**
     * A null msg throws NullPointerException on the first field read. Strings and the Context are
     * copied as references, so the Context stays reachable for as long as this object is.
     */
    public NotificationMessageInfo(NotificationMessage msg) {
        appKey = msg.appkey;
        msgId = msg.msgId;
        context = msg.context;
        notificationContent = msg.notificationContent;
        // Alert type, style, builder id, priority and notification id are ints copied as they are,
        // with no range check.
        notificationAlertType = msg.notificationAlertType;
        notificationTitle = msg.notificationTitle;
        notificationSmallIcon = msg.notificationSmallIcon;
        notificationLargeIcon = msg.notificationLargeIcon;
        notificationExtras = msg.notificationExtras;
        notificationStyle = msg.notificationStyle;
        notificationBuilderId = msg.notificationBuilderId;
        notificationBigText = msg.notificationBigText;
        notificationBigPicPath = msg.notificationBigPicPath;
        notificationInbox = msg.notificationInbox;
        notificationPriority = msg.notificationPriority;
        notificationCategory = msg.notificationCategory;
        notificationId = msg.notificationId;
        developerArg0 = msg.developerArg0;
        // Replaces the 0 from the declaration with the SDK's platform value.
        platform = msg.platform;
        appId = msg.appId;
        notificationType = msg.notificationType;
    }

    @Override
    public String toString() {
        // Quoted fields print a null as 'null' inside the quotes. Some labels differ from the
        // field names (appkey, notificationChannelId, _webPagePath, isRichPush), so logs have to
        // be searched by these labels. The context is printed through its own toString.
        return "NotificationMsg{" +
                "appkey='" + appKey + '\'' +
                ", msgId='" + msgId + '\'' +
                ", context=" + context +
                ", notificationContent='" + notificationContent + '\'' +
                ", notificationAlertType=" + notificationAlertType +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationSmallIcon='" + notificationSmallIcon + '\'' +
                ", notificationLargeIcon='" + notificationLargeIcon + '\'' +
                ", notificationExtras='" + notificationExtras + '\'' +
                ", notificationStyle=" + notificationStyle +
                ", notificationBuilderId=" + notificationBuilderId +
                ", notificationBigText='" + notificationBigText + '\'' +
                ", notificationBigPicPath='" + notificationBigPicPath + '\'' +
                ", notificationInbox='" + notificationInbox + '\'' +
                ", notificationPriority=" + notificationPriority +
                ", notificationCategory='" + notificationCategory + '\'' +
                ", notificationId=" + notificationId +
                ", developerArg0='" + developerArg0 + '\'' +
                ", platform=" + platform +
                ", appId='" + appId + '\'' +
                ", notificationType=" + notificationType +
                ", notificationChannelId='" + channelId + '\'' +
                ", displayForeground='" + displayForeground + '\'' +
                ", _webPagePath='" + webPagePath + '\'' +
                ", showResourceList=" + showResourceList +
                ", isRichPush=" + richPush +
                ", richType=" + richType +
                '}';
    }
}
