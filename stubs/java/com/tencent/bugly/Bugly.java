// Stand-in for Bugly's entry point: the real AAR's Beta.installTinker needs Tinker, which no registry here
// serves, and its reports go to Bugly's servers, which can't be had. It keeps what the app sets up.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;
    public static BuglyStrategy strategy;

    /**
     * Only stores appId and strategy; context and isDebug are ignored and no crash reporting
     * starts, unlike Bugly's init.
     */
    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        Bugly.appId = appId;
        Bugly.strategy = strategy;
    }
}
