/*
 * Changes the login password. The confirm button checks the three fields in order, shows a toast
 * for the first rule that fails, and only when every rule passes posts the token with the old and
 * new passwords to the server. The response arrives as a raw String, which the callback parses as
 * JSON; when its "code" is "1" the user is logged out and sent to a fresh login task.
 */
package com.syvevel.passenger.side;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.main.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingLoginPasswdActivity extends BaseActivity {

    private EditText oldPasswordEdit, newPasswordEdit, confirmEdit;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_login_passwd);
        setRightBtnVisible(false);
        setTitleBarText("登录密码设置");
        initViews();
        initListeners();
    }

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_password);
        confirmEdit = (EditText) findViewById(R.id.et_password1);
        confirmButton = (TextView) findViewById(R.id.bt_confirm);
    }

    private void initListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptiness is checked on the raw text, so a field holding only spaces passes here
                // and is caught by the trimmed length check below.
                if (TextUtils.isEmpty(oldPasswordEdit.getText())) {
                    ToastUtil.showToast("旧密码不能为空");
                } else if (TextUtils.isEmpty(newPasswordEdit.getText())) {
                    ToastUtil.showToast("新密码不能为空");
                } else if (TextUtils.isEmpty(confirmEdit.getText())) {
                    ToastUtil.showToast("再次输入密码不能为空");
                } else if (oldPasswordEdit.getText().toString().trim().length() > 15 || oldPasswordEdit.getText().toString().trim().length() < 6) {
                    ToastUtil.showToast("请输入6~15位数的密码");
                } else if (newPasswordEdit.getText().toString().trim().length() > 15 || newPasswordEdit.getText().toString().trim().length() < 6) {
                    ToastUtil.showToast("请输入6~15位数的密码");
                } else if (!TextUtils.equals(newPasswordEdit.getText(), confirmEdit.getText())) {
                    ToastUtil.showToast("新密码两次输入不一致");
                } else {
                    // Both passwords are sent trimmed, and the token is sent as a string, so a
                    // null token becomes "null".
                    Map<String, Object> params = new HashMap<>();
                    params.put("ptoken", "" + UserManager.getInstance().getPtoken());
                    params.put("old_password", oldPasswordEdit.getText().toString().trim());
                    // The confirm field is sent as the new password; it equals the new-password
                    // field here because the mismatch case is handled by the branch above.
                    params.put("new_password", confirmEdit.getText().toString().trim());
                    ResponseParser parser = new JsonResponseParser<>(String.class);
                    parser.setDecodeData(false);
                    ApiClient apiClient = new ApiClient(SettingLoginPasswdActivity.this, parser);
                    apiClient.sendRequest("https://rides.example/api/passenger/modifyPassword",
                            new JSONObject(params), new ResponseCallback<String>() {

                                @Override
                                public void onSuccess(String response) {
                                    // Only code "1" acts. Any other code leaves the screen as it
                                    // is in this callback, and a body without a "code" key throws
                                    // a JSONException that is printed.
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("code");
                                        if (code.equals("1")) {
                                            ToastUtil.showToast("修改密码成功");
                                            UserManager.getInstance().logout();
                                            Intent intent = new Intent(SettingLoginPasswdActivity.this, LoginActivity.class);
                                            // Clearing the task means pressing Back on the login
                                            // screen cannot return to the settings screens.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onResult(Result result) {
                                    super.onResult(result);
                                }
                            });
                }
            }
        });
    }
}
