/*
 * Collects feedback text on a screen whose title-bar right text acts as the submit control. The
 * right text starts in the disabled-looking color. The watcher turns it white once the field holds
 * any character and back when it is cleared. A tap closes the screen only when CommonUtil reports
 * the field as not empty; otherwise it shows a toast.
 */
package com.syvevel.passenger.side;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.ToastUtil;

public class SuggestActivity extends BaseActivity{
    private EditText editContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        setRightBtnVisible(false);
        setTitleBarText("意见反馈");

        setRightTextVisible(true);
        // Same color that the watcher restores for empty text, so the look agrees with the empty
        // field before the first edit.
        setRightTextColor(getResources().getColor(R.color.color_text_enable));
        setRightText("确定");
        // Assigns editContent, which addTextWatcher needs before it can attach the watcher.
        initViews();
        addTextWatcher();
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // The color and this check use different tests: the watcher counts raw characters, while
        // emptiness here is whatever CommonUtil.isEditTextEmpty decides.
        if(!CommonUtil.isEditTextEmpty(editContent)){
            finish();
        }else{
            ToastUtil.showToast("请输入反馈内容");
        }
    }

    private void initViews(){
        editContent = (EditText) findViewById(R.id.edit_content);
    }

    private void addTextWatcher(){
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, whitespace included, switches the text to white.
                if(s.length() > 0){
                    setRightTextColor(getResources().getColor(R.color.color_white));
                }else{
                    setRightTextColor(getResources().getColor(R.color.color_text_enable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
