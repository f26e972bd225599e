/*
 * Stores and reads string settings in a private shared-preferences file named "setting".
 * putSetting uses apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.syvevel.passenger.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtil {
    private static SharedPreferences getPrefs(Context pContext, String pName) {
        return pContext.getSharedPreferences(pName, Context.MODE_PRIVATE);
    }
    private static SharedPreferences.Editor getEditor(Context pContext, String pName) {
        return getPrefs(pContext, pName).edit();
    }

    public static void putSetting(Context pContext, String pKey, String pValue) {
        getEditor(pContext, "setting").putString(pKey, pValue).apply();
    }
    public static String getSetting(Context pContext, String pKey, String pDefaultValue) {
        // Returns the default when the key was never stored.
        return getPrefs(pContext, "setting").getString(pKey, pDefaultValue);
    }
    public PrefsUtil() {
    }
}
