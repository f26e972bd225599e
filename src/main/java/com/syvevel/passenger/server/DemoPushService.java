/*
 * Returns no binder, so the service can be started but not bound.
 */
package com.syvevel.passenger.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：个推客户端以此服务启动（PushManager.initialize 传入此类），本身不需绑定
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
