/*
 * Keeps the logged-in user and related settings in the default preferences. The login user is
 * cached in memory and reloaded lazily from its JSON copy, so the user-field getters call
 * getLoginUserInfo first to fill the cache. The token is also mirrored under its own key as a
 * fallback. Other methods store a saved account record, a comma-separated account history, and
 * address and passenger lists as JSON under caller-chosen keys.
 */
package com.syvevel.passenger.common.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevel.passenger.bean.AddressInfo;
import com.syvevel.passenger.bean.PassengerInfo;
import com.syvevel.passenger.bean.UserInfo;
import com.syvevel.passenger.bean.UserInfoNew;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.CryptoUtils;

import java.util.List;

public class UserManager {
    private static UserManager instance;
    private UserInfoNew loginUserInfo;

    public UserManager() {
    }

    /**
     * Lazily creates the shared instance on first call; the public constructor also lets callers
     * make separate instances with their own cache.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public boolean isLoggedIn(){
        // Loads the cache first, so getPtoken can use the user's token before falling back to the
        // saved key_ptoken copy.
        getLoginUserInfo();
        return loginUserInfo != null && !CommonUtil.isStringEmpty(getPtoken());
    }

    public void setLoginUserInfo(UserInfoNew loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
        Gson gson = new Gson();
        // A null user is stored as an empty string, which getLoginUserInfo treats as absent.
        String loginUserInfoJson = loginUserInfo != null ? gson.toJson(loginUserInfo) : "";
        PrefsHelper.getDefaultPrefs().putString("login_userinfo", loginUserInfoJson);
        // Copies only a non-empty token, so passing null leaves the saved key_ptoken untouched.
        saveToken();
    }

    public UserInfoNew getLoginUserInfo() {
        if (loginUserInfo == null) {
            Gson gson = new Gson();
            String loginUserInfoJson = PrefsHelper.getDefaultPrefs().getString("login_userinfo");
            // Empty JSON leaves the cache null, so each later call reads preferences again until a
            // user is set.
            if (!TextUtils.isEmpty(loginUserInfoJson)) {
                loginUserInfo = gson.fromJson(loginUserInfoJson, UserInfoNew.class);
            }
        }

        return loginUserInfo;
    }

    public String getPassengerName() {
        getLoginUserInfo();
        return loginUserInfo != null ? loginUserInfo.getPassenger_name() : "";
    }

    public boolean isChecked() {
        getLoginUserInfo();
        // Concatenating with "" turns any value into its string form, so both 1 and "1" match, and
        // null gives "null", which returns false.
        return loginUserInfo != null ? ("" + loginUserInfo.getIs_check()).equals("1") : false;
    }

    public String getPassengerPhone() {
        getLoginUserInfo();
        return loginUserInfo != null ? loginUserInfo.getPassenger_phone() : "";
    }

    public String getPassengerUnit() {
        getLoginUserInfo();
        return loginUserInfo != null ? loginUserInfo.getPassenger_unit() : "";
    }


    /**
     * Does not fill the cache itself; until something calls getLoginUserInfo, it reads only the
     * key_ptoken copy.
     */
    public String getPtoken(){
        String token = "";
        if(loginUserInfo != null && !CommonUtil.isStringEmpty(loginUserInfo.getPtoken())){
            token = loginUserInfo.getPtoken();
        }else{
            token = PrefsHelper.getDefaultPrefs().getString("key_ptoken");
        }

        return  token;
    }
    public void saveToken(){
        if(loginUserInfo != null&&!CommonUtil.isStringEmpty(loginUserInfo.getPtoken())){
            PrefsHelper.getDefaultPrefs().putString("key_ptoken",""+loginUserInfo.getPtoken());
        }
    }
    public boolean isFirstIn(){
        return PrefsHelper.getDefaultPrefs().getBoolean("key_firstin",true);

    }
    public void setFirstIn(boolean isFristIn){
        PrefsHelper.getDefaultPrefs().putBoolean("key_firstin",isFristIn);
    }

    public String[] getHistoryList(){
        String historyText = PrefsHelper.getDefaultPrefs().getString("key_useract_history_list");
        // An empty history splits into a one-element array that holds an empty string, not into an
        // empty array.
        return  historyText.split(",");
    }
    public void addHistory(String useract){
        String historyText = PrefsHelper.getDefaultPrefs().getString("key_useract_history_list");
        String[] list = historyText.split(",");
        // An account already in the list leaves the history unchanged; otherwise it is appended
        // after a comma, so "a,b" plus "c" gives "a,b,c".
        for (String s: list) {
            if(CommonUtil.isEqual(s,useract)){
                return;
            }
        }
        if(CommonUtil.isStringEmpty(historyText)){
            PrefsHelper.getDefaultPrefs().putString("key_useract_history_list",""+useract);
        }else{
            PrefsHelper.getDefaultPrefs().putString("key_useract_history_list",historyText+","+useract);
        }
    }

    public String getRoleId() {
        getLoginUserInfo();
        return loginUserInfo != null ? loginUserInfo.getRole_id() : "";
    }

    /**
     * getString never returns null, so a missing key reaches Gson as "", which yields null.
     */
    public static UserInfo getStoredUserInfo() {
        Gson gson = new Gson();
        String userInfoJson = PrefsHelper.getDefaultPrefs().getString("key_user_info");

        return userInfoJson != null ? gson.fromJson(userInfoJson, UserInfo.class) : null;
    }

    /**
     * Like UserInfoSaver, this replaces the password on the caller's object with
     * CryptoUtils.encrypt of it before serialising.
     */
    public static void saveStoredUserInfo(UserInfo userInfo) {
        Gson gson = new Gson();
        userInfo.setUserpwd(CryptoUtils.encrypt(userInfo.getUserpwd()));
        String userInfoJson = gson.toJson(userInfo, UserInfo.class);
        PrefsHelper.getDefaultPrefs().putString("key_user_info", userInfoJson);
    }

    public static String getStoredUseract() {
        // Each getStoredUserInfo call reparses the stored JSON, so this reads and parses it up to
        // three times.
        return !(getStoredUserInfo() == null || getStoredUserInfo().getUseract() == null) ? getStoredUserInfo().getUseract() : "";
    }

    public static String getStoredPassword() {
        return !(getStoredUserInfo() == null || getStoredUserInfo().getUserpwd() == null) ? CryptoUtils.encrypt(getStoredUserInfo().getUserpwd()) : "";
    }

    /**
     * Clears the login user and the saved token, and stores an account with an empty name and
     * password.
     */
    public void logout() {
        setLoginUserInfo(null);
        // setLoginUserInfo(null) leaves key_ptoken alone, because saveToken skips a null user, so
        // the token is blanked here.
        PrefsHelper.getDefaultPrefs().putString("key_ptoken", "");
        UserInfo userInfo = new UserInfo();
        userInfo.setUseract("");
        userInfo.setUserpwd("");
        // UserInfoSaver runs the empty password through CryptoUtils.encrypt before storing it.
        UserInfoSaver.saveUserInfo(userInfo);
    }

    public static List<AddressInfo> getAddressList(String storeAddrTag) {
        Gson gson = new Gson();
        String addressListJson = PrefsHelper.getDefaultPrefs().getString(storeAddrTag);

        // A missing tag reads as an empty string, so Gson returns null rather than an empty list.
        return addressListJson != null ? gson.fromJson(addressListJson, new TypeToken<List<AddressInfo>>(){}.getType()) : null;
    }

    public static void saveAddressList(List<AddressInfo> addressList, String storeAddrTag) {
        Gson gson = new Gson();
        String str = gson.toJson(addressList, new TypeToken<List<AddressInfo>>(){}.getType());
        PrefsHelper.getDefaultPrefs().putString(storeAddrTag, str);
    }

    public static List<PassengerInfo> getPassengerList(String tag) {
        Gson gson = new Gson();
        String json = PrefsHelper.getDefaultPrefs().getString(tag);

        return json != null ? gson.fromJson(json, new TypeToken<List<PassengerInfo>>(){}.getType()) : null;
    }

    public static void savePassengerList(List<PassengerInfo> list, String tag) {
        Gson gson = new Gson();
        String str = gson.toJson(list, new TypeToken<List<PassengerInfo>>(){}.getType());
        PrefsHelper.getDefaultPrefs().putString(tag, str);
    }
}
