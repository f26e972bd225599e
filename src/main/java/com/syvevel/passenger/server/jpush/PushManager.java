/*
 * Eagerly created singleton: init starts JPush with the application, and the listener stays null
 * until setPushListener stores one, each later call replacing the earlier.
 */
package com.syvevel.passenger.server.jpush;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the JPush client and keeps the app's listener, which AppPushReceiver hands the pushes to.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();
    private AppPushListener listener;

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        JPushInterface.init(application);
    }

    public void setPushListener(AppPushListener listener) {
        this.listener = listener;
    }

    public AppPushListener getListener() {
        return listener;
    }
}
