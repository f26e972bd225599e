/*
 * Sets up the process-wide Application: it installs multidex and the Bugly hotfix hook before
 * onCreate, then configures crash reporting, upgrades and patches, registers a push listener, and
 * creates a Handler that is stored in a static field. Push events feed type 1 messages into that
 * handler, carrying the registration id. The handler binds the id to the logged-in passenger
 * through bindPush and retries every second until someone is logged in. The static helpers here
 * read the instance and handler that onCreate saves, so they need onCreate to have run first.
 */
package com.syvevel.passenger.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.DateHelper;
import com.syvevel.passenger.common.helper.PrefsHelper;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.eventbus.HandleTc;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.DeviceInfo;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.main.MainActivityNew;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;
import com.syvevel.passenger.server.jpush.message.CmdMessageInfo;
import com.syvevel.passenger.server.jpush.message.NotificationMessageInfo;
import com.syvevel.passenger.server.jpush.AppPushListener;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Saved in onCreate and null before it; getApplication, the device-id lookup and the ApiClient
     * in bindPush all read it.
     */
    private static MyApplication mContext = null;
    /**
     * Built once in initPush; the null check keeps a second call from replacing a listener that is
     * already registered.
     */
    AppPushListener receiver;
    private int mCount;
    /**
     * Shared by every sendMessage call and created in onCreate, so a sendMessage made before then
     * would throw NullPointerException.
     */
    private static MessageHandler handler;
    /**
     * Set true when a type 1 message is handled. It is cleared only when no user is logged in yet
     * or bindPush gets an empty id, and other code can clear it because it is public.
     */
    public static boolean mIsPushBound;
    private static boolean isSendClientId;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //multiDex分包方法 必须最先于其他方法
        MultiDex.install(base);
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Only the main process uploads crash reports. A process named like the package plus a
        // suffix such as ":push" is excluded, and a null name (cmdline unreadable) counts as the
        // main process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        initBugly(mContext, strategy);
        initPush();

        LogUtil.logError(DateHelper.getCurrentTime());
        // Constructed here on the main thread, so the no-argument Handler binds to the main looper
        // and handleMessage runs there.
        if (handler == null)
            handler = new MessageHandler();
    }

    /**
     * Looks up this pid in the running process list and compares its name with the package name;
     * if the pid is not listed, it returns false.
     */
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the instance saved in onCreate, or null before it.
     */
    public static MyApplication getApplication() {

        return mContext;

    }

    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Type 1 carries a push registration id to bind; type 0 carries a message body.
     */
    public static void sendMessage(String guid, int type) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = guid;
        MyApplication.sendMessage(msg);
    }

    /**
     * Dispatches on msg.what; other codes fall through the switch with no effect.
     */
    public static class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            String body = "";

            switch (msg.what) {
                case 1:
                    // Only the first type 1 message gets through until mIsPushBound is cleared again.
                    if (!mIsPushBound) {
                        mIsPushBound = true;
                        if (UserManager.getInstance().isLoggedIn()) {
                            // msg.obj must be non-null here, so a type 1 message built from a null
                            // id throws when it is handled.
                            bindPush(msg.obj.toString());
                            handler.removeCallbacks(null);
                        } else {
                            LogUtil.logError("push re checking.");
                            // 未登录时稍后重试；正在分发的消息不能再次发送，需复制一份
                            mIsPushBound = false;
                            handler.sendMessageDelayed(Message.obtain(msg), 1000);
                        }
                    }
                    break;
                case 0:
                    body = (String) msg.obj;
                    break;
            }
            body = body + "";
        }
    }

    /**
     * One LayoutParams instance per Application; every caller of getWindowParams gets the same
     * object and sees any change another caller makes.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    // 初始化BUGLY/TINKER
    private void initBugly(Context context, CrashReport.UserStrategy strategy) {

        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);

        // Install info and the saved account are stored as key/value user data that goes with
        // crash reports.
        CrashReport.putUserData(context, "install", DeviceInfo.getInstallInfo(context));
        CrashReport.putUserData(context, "account", PrefsHelper.getAccount());

        Beta.enableHotfix = true;

        /**
         * true表示app启动自动初始化升级模块;
         * false不会自动初始化;
         */
        Beta.autoInit = false;

        // Value is in milliseconds: 5 * 1000 gives a five-second delay.
        Beta.initDelay = 5 * 1000;

        Beta.autoCheckUpgrade = true;

        /**
         * 60s检查更新一次
         */
        Beta.upgradeCheckPeriod = 60 * 1000;


        // The launcher icon serves as the large and small notification icon and as the default
        // banner.
        Beta.largeIconId = R.drawable.ic_launcher;
        Beta.smallIconId = R.drawable.ic_launcher;
        Beta.defaultBannerId = R.drawable.ic_launcher;

        /*
        设置可以显示升级弹窗的activity
         */
        Beta.showInterruptedStrategy = true;
        Beta.canShowUpgradeActs.add(MainActivityNew.class);

        /**
         * 设置是否显示通知
         */
        Beta.enableNotification = true;
        /**
         * 设置Wifi下自动下载
         */
        Beta.autoDownloadOnWifi = true;

        Beta.canShowApkInfo = false;

        Beta.canAutoDownloadPatch = true;
        Beta.canNotifyUserRestart = true;


    /*
        补丁下载监听
     */

        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                LogUtil.logErrorTagged("bugly_hotfix", "补丁下载地址" + patchFileUrl);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Multiplies in long before dividing, so large files do not overflow; 512 of 2048
                // bytes gives 512*100/2048 = 25, logged as the downloading text plus "25%", and a
                // zero total logs 0% instead of dividing by zero.
                LogUtil.logErrorTagged("bugly_hotfix", String.format(Locale.getDefault(), "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                LogUtil.logErrorTagged("bugly_hotfix", "补丁下载成功");
            }

            @Override
            public void onDownloadFailure(String msg) {
                LogUtil.logErrorTagged("bugly_hotfix", "补丁下载失败");
            }

            @Override
            public void onApplySuccess(String msg) {
                LogUtil.logErrorTagged("bugly_hotfix", "补丁应用成功");
            }

            @Override
            public void onApplyFailure(String msg) {
                LogUtil.logErrorTagged("bugly_hotfix", "补丁应用失败");
            }

            @Override
            public void onPatchRollback() {
                LogUtil.logErrorTagged("bugly_hotfix", "补丁回滚");
            }

        };

    }

    // 初始化推送
    private void initPush() {

        if (receiver == null) {
            receiver = new AppPushListener(){ // 第三方推送监听

                @Override
                public void onRegistered(String registrationId) {
                    Log.d("push", registrationId);
                    if (UserManager.getInstance().isLoggedIn())
                        MyApplication.sendMessage(registrationId, 1);
                }

                /**
                 * 连接发生变化
                 *
                 * @param connected true连接，false断开连接
                 */
                @Override
                public void onConnectionChanged(boolean connected) {
                    Log.d("push", connected ? "connected" + JPushInterface.getRegistrationID(MyApplication.getApplication()) : "no connected");
                    // Each reconnect while logged in sends the current registration id again.
                    // mIsPushBound keeps it from binding twice.
                    if (connected && UserManager.getInstance().isLoggedIn())
                        MyApplication.sendMessage(JPushInterface.getRegistrationID(MyApplication.getApplication()), 1);
                }

                @Override
                public void onCommandResult(CmdMessageInfo cmdMessageInfo) {
                    Log.d("push", cmdMessageInfo.toString());
                }

                @Override
                public void onMessageReceived(String message) {
                    Log.d("push message ", message);
                    if (!TextUtils.isEmpty(message)) {
                        LogUtil.logError("透传消息-================" + message);
                        if (UserManager.getInstance().isLoggedIn()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            EventBus.getDefault().post(new HandleTc(message));
                        }
                    }
                }

                @Override
                public void onNotificationArrived(NotificationMessageInfo notificationMessageInfo) {
                    Log.d("push notify ", notificationMessageInfo.toString());

                }

                @Override
                public void onNotificationOpened(Context context, NotificationMessageInfo messageInfo) {
                }

            };
        }
        // getApplication is static, so this passes the instance saved in onCreate.
        com.syvevel.passenger.server.jpush.PushManager.getInstance().init(MyApplication.this.getApplication());

        // 注册第三方推送监听
        com.syvevel.passenger.server.jpush.PushManager.getInstance().setPushListener(receiver);


    }


    /**
     * Sends the push client id with device, OS and app version details to the bind endpoint,
     * without a loading indicator. The response is not used. An empty id clears mIsPushBound so a
     * later type 1 message can try again, but the request is still sent.
     */
    public static void bindPush(String clientId) {

        if (CommonUtil.isStringEmpty(clientId)) {
            mIsPushBound = false;
        }
        // Stays 1 if the Application is not yet set or the package info lookup fails.
        int version = 1;
        try {
            if (MyApplication.getApplication() != null) {
                version = MyApplication.getApplication().getPackageManager()
                        .getPackageInfo("com.syvevel.passenger", 0).versionCode;

                LogUtil.logErrorTagged("appver==================", version + "");

            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String did;
        // An empty or null device id falls back to the saved account, so device_token can still be
        // empty if both are empty.
        if (DeviceInfo.getDeviceId(mContext) != null)
            did = DeviceInfo.getDeviceId(mContext);
        else
            did = "";
        if (TextUtils.isEmpty(did))
            did = PrefsHelper.getAccount();

        String os = android.os.Build.VERSION.RELEASE;
        String brand = android.os.Build.MANUFACTURER;
        String modle = android.os.Build.MODEL;

        Map params = new HashMap();
        // Concatenating with an empty string turns a null token into the text "null" rather than
        // leaving the key out; push_user_id and the device fields below behave the same way.
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        if (UserManager.getInstance().getLoginUserInfo() != null) {
            params.put("passenger_id", UserManager.getInstance().getLoginUserInfo().getPassenger_id());
        } else
            params.put("passenger_id", "");

        LogUtil.logErrorTagged("bindGetui: ", (String) params.get("passenger_id"));
        params.put("push_user_id", "" + clientId);
        params.put("device_token", "" + did);
        params.put("pkg_name", "com.syvevel.passenger");
        params.put("device_brand", "" + brand);
        params.put("device_model", "" + modle);
        params.put("device_version", "" + os);
        params.put("device_type", "" + 1);
        params.put("software_version", "" + version);

        // The parser is typed for String results, and both callbacks leave the result unused.
        ResponseParser parser = new JsonResponseParser<>(String.class);
        ApiClient client = new ApiClient(mContext, parser);

        // The raw map is converted to a JSONObject, so each entry becomes a top-level key in the
        // request body.
        client.sendRequest("https://new.rideapp.example/api/passenger/addBind", new JSONObject(params), new ResponseCallback<String>() {
            @Override
            public void onResult(Result result) {
                super.onResult(result);

            }

            @Override
            public void onSuccess(String userInfo) {

            }
        });
    }
}
