/*
 * Builds the settings screen, where each row is a click target dispatched by view id in onClick
 * and most rows open another screen. Two rows act in place: the GPU row toggles the "isFix"
 * preference between "1" and "0" through a confirmation dialog, and the version row asks the
 * server for version info and shows an update dialog when a newer version exists. The logout row,
 * after confirmation, logs the user out and restarts at the login screen. The activity stays
 * registered on EventBus while it is alive, so EventMsg events can reach the UpdateUtils instance
 * that checkVersion keeps.
 */
package com.syvevel.passenger.side;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.EventMsg;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.VersionInfo;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.PrefsUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.common.util.UpdateUtils;
import com.torvira.common.view.dialog.MyAlertDialog;
import com.syvevel.passenger.main.LoginActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout payPasswdLayout, phoneLayout, helpLayout, fixBugLayout, suggestLayout, contactLayout,
            versionLayout;
    private RelativeLayout loginPasswdLayout;
    private TextView logoutView, versionText, fixBugHint;
    private UpdateUtils updateChecker;
    /**
     * Last value read from the isFix preference. It is written in initData and again on each click
     * of the GPU row, and the dialog's positive button reads it.
     */
    String fixState;

    /**
     * Dispatches on the clicked view's id; the handled ids are the ones wired up in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_paypasswdset:
                startActivity(new Intent(SettingActivity.this, SettingPayPasswdActivity.class));
                break;
            case R.id.relative_phoneset:
                startActivity(new Intent(SettingActivity.this, SettingPhoneActivity.class));
                break;
            case R.id.relative_help:
                startActivity(new Intent(SettingActivity.this, HelpActivity.class));
                break;
            case R.id.setting_fix_bug:
                // Re-reads the preference at click time; a missing key counts as "0".
                fixState = PrefsUtil.getSetting(SettingActivity.this, "isFix", "0");
                MyAlertDialog alertDialog = new MyAlertDialog(this);
                alertDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any stored value other than "1" counts as off, so confirming turns it
                        // on: a stored "0" becomes "1" and the hint shows 已开启.
                        if ("1".equals(fixState)) {
                            PrefsUtil.putSetting(SettingActivity.this, "isFix", "0");
                            fixBugHint.setText("未开启");
                        } else {
                            PrefsUtil.putSetting(SettingActivity.this, "isFix", "1");
                            fixBugHint.setText("已开启");
                        }

                    }
                });
                alertDialog.show();
                alertDialog.setTitle("GPU优化");
                // The message matches the state read above: "1" asks to turn the option off, and
                // anything else asks to turn it on.
                if ("1".equals(fixState)) {
                    alertDialog.setMessage("关闭UI绘制优化？");
                } else {
                    alertDialog.setMessage("是否开启UI绘制优化？");
                }
                break;
            case R.id.relative_suggest:
                startActivity(new Intent(SettingActivity.this, SuggestActivity.class));
                break;
            case R.id.relative_contactus:
                startActivity(new Intent(SettingActivity.this, ContactUsActivity.class));
                break;
            case R.id.relative_version:
                checkVersion();
                break;
            case R.id.relative_login_passwd_set:
                startActivity(new Intent(SettingActivity.this, SettingLoginPasswdActivity.class));
                break;
            case R.id.tv_loginout:
                MyAlertDialog logoutDialog = new MyAlertDialog(SettingActivity.this);
                logoutDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the user confirms the logout dialog.
                        UserManager.getInstance().logout();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // NEW_TASK combined with CLEAR_TASK removes every activity in the current
                        // task, so pressing Back on the login screen cannot return to settings.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                logoutDialog.show();
                logoutDialog.setTitle("注销");
                logoutDialog.setMessage("确定要注销？");
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so the bus no longer holds or calls this instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setRightBtnVisible(false);
        setTitleBarText("设置");
        // initViews must run first, because initData writes into fixBugHint and
        // versionText, which are found there.
        initViews();
        initData();
        // Greenrobot EventBus throws if the same subscriber registers twice, hence the
        // isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        loginPasswdLayout = (RelativeLayout) findViewById(R.id.relative_login_passwd_set);
        payPasswdLayout = (RelativeLayout) findViewById(R.id.relative_paypasswdset);
        phoneLayout = (RelativeLayout) findViewById(R.id.relative_phoneset);
        helpLayout = (RelativeLayout) findViewById(R.id.relative_help);
        fixBugLayout = (RelativeLayout) findViewById(R.id.setting_fix_bug);
        suggestLayout = (RelativeLayout) findViewById(R.id.relative_suggest);
        contactLayout = (RelativeLayout) findViewById(R.id.relative_contactus);
        versionLayout = (RelativeLayout) findViewById(R.id.relative_version);
        versionText = (TextView) findViewById(R.id.text_version);
        fixBugHint = (TextView) findViewById(R.id.fix_bug_hint);
        logoutView = (TextView) findViewById(R.id.tv_loginout);

        payPasswdLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        fixBugLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        loginPasswdLayout.setOnClickListener(this);
    }

    private void initData() {
        fixState = PrefsUtil.getSetting(SettingActivity.this, "isFix", "0");
        // Same rule as the dialog: only "1" shows 已开启.
        if ("1".equals(fixState)) {
            fixBugHint.setText("已开启");
        } else {
            fixBugHint.setText("未开启");
        }
        versionText.setText(getVersionName());
    }

    private String getVersionName() {
        String currentVersion;
        try {
            // versionName comes from the installed package; if the lookup fails, "1.0" is shown
            // instead.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            currentVersion = "1.0";
        }
        return currentVersion;
    }

    // Version update
    private void checkVersion() {

        Map<String, Object> params = new HashMap<>();
        // String concatenation turns the token into text, so a null token is sent as "null".
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("area_code", "362300");
        ResponseParser parser = new JsonResponseParser<>(VersionInfo.class);
        ApiClient apiClient = new ApiClient(this, parser);
        // Sent with sendRawRequest and parsed by JsonResponseParser into VersionInfo, unlike the
        // login-password screen, which uses sendRequest with a String parser.
        apiClient.sendRawRequest("https://rides.example/api/passenger/getVersion",
                new JSONObject(params), new ResponseCallback<VersionInfo>() {

                    @Override
                    public void onSuccess(VersionInfo result) {
                        // A null result does nothing. The UpdateUtils is kept only when a newer
                        // version exists, so onEventMainThread has something to forward to only
                        // after an update dialog was shown. Otherwise the field is cleared and a
                        // toast says the app is up to date.
                        if (result != null) {
                            updateChecker = new UpdateUtils(SettingActivity.this, result);
                            if (updateChecker.hasNewVersion()) {
                                updateChecker.showUpdateDialog(true);
                            } else {
                                updateChecker = null;
                                ToastUtil.showToast("当前已是最新版本");
                            }
                        }
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }

    /**
     * EventBus calls this on the main thread for each posted EventMsg. Code 102 passes the event's
     * progress to the update helper as message kind 1, and code 103 sends kind 2 with 0. Any other
     * code, or a missing helper, does nothing.
     */
    public void onEventMainThread(EventMsg e) {
        switch (e.getCode()) {
            case 102:
                if (updateChecker != null) {
                    updateChecker.sendProgressMessage(1, e.getProgress());
                }
                break;
            case 103:
                if (updateChecker != null) {
                    updateChecker.sendProgressMessage(2, 0);
                }
            default:
                break;
        }
    }
}
