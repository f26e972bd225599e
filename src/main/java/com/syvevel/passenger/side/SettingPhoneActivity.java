/*
 * Lets the user edit the passenger phone number that is kept on the logged-in user's info from
 * UserManager. initViews fills the field with the stored number and wires the confirm button.
 * addTextWatcher then enables or greys out that button as the text changes. Because the watcher is
 * attached after the field is prefilled, the prefilled text does not set the button's state; the
 * layout decides it until the first edit. A tap checks the trimmed text against a mobile-number
 * pattern, then either stores it and closes the screen or shows a toast.
 */
package com.syvevel.passenger.side;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.ToastUtil;

public class SettingPhoneActivity extends BaseActivity{

    private EditText editPhone;
    private TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settingphone);
        setRightBtnVisible(false);
        setTitleBarText("本机号码设置");
        // Must run before addTextWatcher, which uses editPhone and tvConfirm. Swapping the two
        // calls would throw a NullPointerException.
        initViews();
        addTextWatcher();
    }


    private void initViews() {
        editPhone = (EditText) findViewById(R.id.edit_phone);
        tvConfirm = (TextView) findViewById(R.id.tv_sure);

        editPhone.setText(UserManager.getInstance().getPassengerPhone());
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks run on the trimmed text. The pattern already asks for 11 digits: a
                // leading 1, an allowed second and third digit, then 8 more. For example,
                // 13800000000 passes, while 14600000000 fails because after 14 only 5, 7 or 9 is
                // allowed.
                if(editPhone.getText().toString().trim().length()
                        == 11 && editPhone.getText().toString().trim().matches("^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$"))
                {
                    // Writes into the object held by UserManager, so later reads through
                    // getLoginUserInfo see the new number.
                    UserManager.getInstance().getLoginUserInfo()
                            .setPassenger_phone(editPhone.getText().toString().trim());

                    finish();
                }
                else {
                    ToastUtil.showToast("请输入正确的手机号码！");
                }
            }
        });
    }

    private void addTextWatcher(){
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the raw text, spaces included. So " 1380000000" has 11 characters and
                // enables the button, but it trims to 10 and the tap shows the toast.
                if (s.length() == 11) {
                    tvConfirm.setEnabled(true);
                    tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_press_blue_bg));
                } else {
                    tvConfirm.setEnabled(false);
                    tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
