/*
 * Shows a bottom action sheet with five payment options and a cancel button. onCreate inflates the
 * layout and registers the dialog as click handler for all six views. A tap on an option passes
 * its code to the OnPayTypeSelectListener and closes the sheet, while cancel only closes it. The
 * listener is called without a null check, so setListener has to be called before an option can be
 * tapped.
 */
package com.torvira.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvevel.passenger.R;

/**
 * Description:支付方式选择组件
 */
public class PayTypeDialog extends Dialog implements View.OnClickListener {
    /**
     * The field names follow the codes each view reports: 1, 2, 3, 4 and 9.
     */
    private TextView payType4View;
    private TextView payType3View;
    private TextView payType2View;
    private TextView payType1View;
    private TextView payType9View;
    private TextView cancelView;

    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private OnPayTypeSelectListener listener;

    /**
     * The window is pinned to the screen bottom as an action sheet.
     */
    public PayTypeDialog(@NonNull Context context) {
        this(context, R.style.ActionSheetDialogStyle);

        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Stores the context and inflater; only the one-argument constructor sets the bottom gravity.
     */
    public PayTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_select_pay_type, null);

        // initViews looks its views up with findViewById, which finds them only after
        // setContentView.
        setContentView(rootView);
        initViews();
        initData();
    }

    private void initViews() {
        payType1View = (TextView) findViewById(R.id.text_pay_type_1);
        payType2View = (TextView) findViewById(R.id.text_pay_type_2);
        payType3View = (TextView) findViewById(R.id.text_pay_type_3);
        payType4View = (TextView) findViewById(R.id.text_pay_type_4);
        payType9View = (TextView) findViewById(R.id.text_pay_type_9);
        cancelView = (TextView) findViewById(R.id.text_cancel);

        payType1View.setOnClickListener(this);
        payType2View.setOnClickListener(this);
        payType3View.setOnClickListener(this);
        payType4View.setOnClickListener(this);
        payType9View.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * Each option maps to a fixed code, e.g. text_pay_type_9 sends 9; the listener runs before
     * dismiss, so it is called while the sheet is still showing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_pay_type_9:
                listener.onSelect(9);
                dismiss();
                break;
            case R.id.text_pay_type_1:
                listener.onSelect(1);
                dismiss();
                break;
            case R.id.text_pay_type_2:
                listener.onSelect(2);
                dismiss();
                break;
            case R.id.text_pay_type_3:
                listener.onSelect(3);
                dismiss();
                break;
            case R.id.text_pay_type_4:
                listener.onSelect(4);
                dismiss();
                break;
            case R.id.text_cancel:
                dismiss();
                break;
        }
    }

    public void setListener(OnPayTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to receive the chosen payment code once per tap.
     */
    public interface OnPayTypeSelectListener {
        /**
         * @param payType 所选支付方式编号(1、2、3、4、9)
         */
        void onSelect(int payType);
    }
}
