/*
 * Collects a trade password twice and enables the confirm button only while both fields hold
 * exactly six characters. Each field's TextWatcher updates its own flag and then recomputes the
 * button state from both flags. Clicking confirm closes the screen when the two entries match, and
 * otherwise shows a mismatch toast.
 */
package com.syvevel.passenger.side;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.common.util.ToastUtil;

public class SettingPayPasswdActivity extends BaseActivity{
	
	private EditText payPasswdEdit,confirmPasswdEdit;
	private TextView confirmButton;
	/**
	 * Set only by the watchers below; both start false.
	 */
	private boolean payPasswdValid;
	private boolean confirmValid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypasswd);
		setRightBtnVisible(false);
		setTitleBarText("交易密码设置");
		// initViews must run first so the fields and button exist when the watchers are added.
		initViews();
		addTextWatchers();
	}
	
	private void initViews(){
		payPasswdEdit = (EditText)findViewById(R.id.edit_paypasswd);	
		confirmPasswdEdit = (EditText)findViewById(R.id.edit_confirm);
		confirmButton = (TextView)findViewById(R.id.tv_sure);
		confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// TextUtils.equals compares the two texts character by character, so "123456"
				// against "123455" shows the toast.
				if(!TextUtils.equals(payPasswdEdit.getText(), confirmPasswdEdit.getText())){
					ToastUtil.showToast("两次密码输入不一致");
				}else{
					finish();
				}
			}
			
		});
	}
	
	private void addTextWatchers(){
		payPasswdEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Length counts every character, spaces included: "12345" leaves the flag false,
				// "123456" sets it true, and "1234567" clears it again.
				if (s.length() == 6) {
					payPasswdValid = true;
				}else{
					payPasswdValid = false;
				}
				// Both flags must hold, so the button turns blue and becomes enabled only once the
				// second field also reaches six characters, whichever field was typed in last.
				if (payPasswdValid == true && confirmValid == true) {
					confirmButton.setEnabled(true);
					confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_press_blue_bg));
				}else{
					confirmButton.setEnabled(false);
					confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_gray));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		confirmPasswdEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 6) {
					confirmValid = true;
				}else{
					confirmValid = false;
				}
				// Same recomputation as in the first watcher, so the button state is correct
				// whichever field changed last.
				if (payPasswdValid == true && confirmValid == true) {
					confirmButton.setEnabled(true);
					confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_press_blue_bg));
				}else{
					confirmButton.setEnabled(false);
					confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_gray));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
	}
}
