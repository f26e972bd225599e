/*
 * Splash screen that decides where the app goes on launch. If BottomActivity.activityState shows
 * the main screen is already active, it closes at once. Otherwise a background thread waits 300 ms
 * and then opens the welcome screen on first run, or the login screen when no stored account or
 * password exists; if both are stored, it tries an automatic login. A successful login stores the
 * user, sends the push registration ID and opens MainActivityNew, while the onResult override
 * opens the login screen. Each route finishes the splash after starting the next screen.
 */
package com.syvevel.passenger.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.syvevel.passenger.R;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.activity.ext.BottomActivity;
import com.syvevel.passenger.application.MyApplication;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.UserInfoNew;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.helper.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivityPre extends Activity {
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down by returning true, so back cannot close the splash while
        // routing is pending; other keys go to the superclass.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pre);
        // STATE_DEFAULT means no main screen is active; MainActivityNew sets the state back to
        // STATE_DEFAULT in its onDestroy.
        if (BottomActivity.activityState == BottomActivity.STATE_DEFAULT) {
            checkLoginState();
        } else {
            finish();
        }
    }

    private void checkLoginState() {
        // Runs on a new thread so the 300 ms delay does not block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //强制使闪屏界面延迟300毫秒
                try {
                    Thread.sleep(300);
                    if (UserManager.getInstance().isFirstIn()) { //首次登陆,进入引导界面
                        Intent intent = new Intent(MainActivityPre.this, WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // If either stored value is empty, the user goes to manual login; both
                        // must be present to try an automatic login.
                        if (CommonUtil.isStringEmpty(UserManager.getInstance().getStoredUseract()) ||
                                CommonUtil.isStringEmpty(UserManager.getInstance().getStoredPassword())) {
                            Intent intent = new Intent(MainActivityPre.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else { //检测上次账号密码进行自动登录,跳转到主界面
                            autoLogin();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void autoLogin() {
        Map<String, Object> params = new HashMap<>();
        params.put("username", UserManager.getInstance().getStoredUseract() + "");
        params.put("password", UserManager.getInstance().getStoredPassword() + "");
        JsonResponseParser parser = new JsonResponseParser(UserInfoNew.class);
        ApiClient client = new ApiClient(this, parser);
        client.sendRequest("https://api.example/api/passenger/login",
                new JSONObject(params), new ResponseCallback<UserInfoNew>() {
                    @Override
                    public void onSuccess(UserInfoNew user) {
                        // Stores the user before MainActivityNew starts, because its drawer header
                        // reads the avatar, name, phone and unit from UserManager.
                        UserManager.getInstance().setLoginUserInfo(user);

                        MyApplication.sendMessage(JPushInterface.getRegistrationID(getApplication()), 1);

                        Intent intent = new Intent(MainActivityPre.this, MainActivityNew.class);
                        startActivity(intent);

                        finish();
                    }

                    @Override
                    public void onResult(Result result) {
                        // This override always opens the login screen and closes the splash.
                        super.onResult(result);
                        Intent intent = new Intent(MainActivityPre.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
