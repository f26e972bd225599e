// Stand-in for Bugly's crash report (see com.tencent.bugly.Bugly): keeps the user data the app puts.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    public static final Map<String, String> userData = new HashMap<>();

    /**
     * Only kept in this map; context is ignored and nothing is sent to a server.
     */
    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }
    }
}
