// Stand-in for Bugly's upgrade module (see com.tencent.bugly.Bugly): holds the app's settings; with no
// upgrade server, an upgrade check finds nothing (the app's own getVersion check does the real work).
package com.tencent.bugly.beta;

import android.content.Context;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean enableHotfix, autoInit = true, autoCheckUpgrade = true, showInterruptedStrategy,
            enableNotification, autoDownloadOnWifi, canShowApkInfo, canAutoDownloadPatch, canNotifyUserRestart;
    public static long initDelay, upgradeCheckPeriod;
    public static int largeIconId, smallIconId, defaultBannerId;
    public static final List<Class<?>> canShowUpgradeActs = new ArrayList<>();
    public static String strNotificationDownloading = "正在下载";
    public static BetaPatchListener betaPatchListener;
    public static boolean initialized;

    /**
     * Empty here; Bugly's call installs Tinker for hot fixes.
     */
    public static void installTinker() {
    }

    public static void init(Context context, boolean isDebug) {
        initialized = true;
    }

    /**
     * Empty: unlike Bugly's, it asks no server and shows no upgrade dialog.
     */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
