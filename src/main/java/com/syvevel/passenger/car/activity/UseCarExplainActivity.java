/*
 * Edits the reason for a car request and returns it to the caller. Text passed in as "key_str" is
 * placed in the field with the caret at the end. Tapping either preset label replaces the field
 * with that label's text. The title bar's right text confirms: non-empty text goes back as the
 * "key_str" extra with RESULT_OK, and empty text shows a toast. A watcher greys or whitens that
 * right text as the field empties or fills.
 */
package com.syvevel.passenger.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.ToastUtil;

/**
 * 用车申请-用车事由
 *
 */

public class UseCarExplainActivity extends BaseActivity {
    private TextView meetingText, zhiqingText;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usecarexplain);
        setRightTextVisible(true);
        setTitleBarText("用车事由");

        initViews();
        initListeners();
    }

    @Override

    public void onRightTextClick() {
        super.onRightTextClick();
        // Only this check blocks an empty reason. The color set by the watcher does not disable
        // the click.
        if (!CommonUtil.isEditTextEmpty(contentEdit)) {

            Intent intent = new Intent();
            // Concatenating with "" turns the Editable into a plain String for the extra.
            intent.putExtra("key_str", "" + contentEdit.getText());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showToast("请填写用车事由");
        }

    }

    private void initViews() {

        meetingText = (TextView) findViewById(R.id.tv_huiyi);

        zhiqingText = (TextView) findViewById(R.id.tv_zhiqing);

        contentEdit = (EditText) findViewById(R.id.edit_content);

    }

    private void initListeners() {

        String str = getIntent().getStringExtra("key_str");
        if (str != null) {
            contentEdit.setText(str);
            // Moves the caret after the prefilled text, so typing continues at its end.
            contentEdit.setSelection((contentEdit.getText() + "").length());
        }
        meetingText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentEdit.setText("" + meetingText.getText());
            }
        });

        zhiqingText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentEdit.setText("" + zhiqingText.getText());
                contentEdit.setSelection((contentEdit.getText() + "").length());
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // s is the whole field text, so a length of 0 means the field has just been
                // emptied.
                if (s.length() == 0) {
                    setRightTextColor(getResources().getColor(R.color.color_text_enable));
                } else {
                    setRightTextColor(getResources().getColor(R.color.color_white));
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
