package com.syvevel.passenger.common.helper;

import com.google.gson.Gson;
import com.syvevel.passenger.bean.UserInfo;
import com.syvevel.passenger.common.util.CryptoUtils;

public class UserInfoSaver {
    /**
     * Replaces the password on the passed object with the encrypted value before storing, so the
     * caller's object changes.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        Gson gson = new Gson();
        userInfo.setUserpwd(CryptoUtils.encrypt(userInfo.getUserpwd()));
        PrefsHelper.getDefaultPrefs().putString("key_user_info", gson.toJson(userInfo, UserInfo.class));
    }
}
