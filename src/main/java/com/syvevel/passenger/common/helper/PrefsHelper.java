/*
 * Wraps one SharedPreferences file behind a single shared instance, and getPrefs switches which
 * file it points to: a non-empty name opens that private file, while an empty or null name opens
 * the default preferences. Every caller gets the same instance, so a getPrefs call with another
 * name retargets it for all holders; fetch it right before use. The instance's put methods commit
 * synchronously, while setAccount applies in the background to a separate file named "acc".
 */
package com.syvevel.passenger.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syvevel.passenger.application.MyApplication;
import com.syvevel.passenger.common.util.CryptoUtils;

public class PrefsHelper {
    private static PrefsHelper instance = new PrefsHelper();
    /**
     * Name of the file that instance.prefs currently points to; null means the default
     * preferences.
     */
    private static String currentName;
    private SharedPreferences prefs = null;

    static {
        currentName = null;
    }

    private static Context getContext() {
        return MyApplication.getApplication();
    }

    public static PrefsHelper getPrefs(String name) {
        if (CryptoUtils.isNull(instance)) {
            instance = new PrefsHelper();
        }

        // 已打开同名的 SharedPreferences 时直接复用
        if (!CryptoUtils.isNull(instance.prefs) && (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(currentName))) {
            if (TextUtils.equals(currentName, name)) {
                return instance;
            }
        }
        if (TextUtils.isEmpty(name)) {
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            currentName = null;
        } else {
            instance.prefs = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            currentName = name;
        }
        return instance;
    }

    public static PrefsHelper getDefaultPrefs() {
        return getPrefs(null /* default */ );
    }

    public String getString(String key) {
        return prefs.getString(key, ""); // 不返回 null
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is stored before the
        // method returns.
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getAccount() {
        return MyApplication.getApplication().getSharedPreferences("acc", Context.MODE_PRIVATE).getString("account", "-");
    }

    public static void setAccount(String account) {
        SharedPreferences.Editor editor = MyApplication.getApplication().getSharedPreferences("acc",
                Context.MODE_PRIVATE).edit();
        editor.putString("account", account);
        editor.apply();
    }
}
