/*
 * Shows a list of approvers in a dialog and reports the one the list marks as selected. onCreate
 * inflates the layout, attaches a CheckManAdapter to the list and wires the confirm and close
 * controls. setCheckMen and setTitle use views made there, so they work only after the dialog has
 * been created. Confirm is throttled, then passes the first selected CheckManInfo to the
 * ApprovalSelectListener and closes, or shows a hint when none is selected.
 */
package com.torvira.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.CheckManInfo;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.common.view.listener.ApprovalSelectListener;
import com.syvevel.passenger.common.view.adapter.CheckManAdapter;

import java.util.List;

/**
 * Description:选择审核人列表Dialog
 */
public class CheckManDialog extends AlertDialog implements View.OnClickListener {
    private ListView listView;
    private TextView titleView;
    private LinearLayout closeLayout;
    private CheckManAdapter adapter;
    private Context context;
    private View rootView;
    private LayoutInflater inflater;
    /**
     * Time of the previous confirm tap in milliseconds; the starting value of 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;
    private ApprovalSelectListener listener;

    public CheckManDialog(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_selectcheckman, null);
        setContentView(rootView);

        listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new CheckManAdapter(context);
        listView.setAdapter(adapter);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.linear_close);
        TextView sureView = (TextView) rootView.findViewById(R.id.tv_sure);
        sureView.setOnClickListener(this);
        //设置点击外部可取消
        setCanceledOnTouchOutside(true);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title + "");
    }

    /**
     * Returns true when under a second has passed since the previous call, and restamps the time
     * on every call. After a first tap at 0 ms, taps at 600 and 1300 ms are both rejected (600 <
     * 1000 and 700 < 1000), so steady quick tapping stays blocked.
     */
    private boolean isDoubleClick() {
        boolean flag = false;
        if ((System.currentTimeMillis() - lastClickTime) < 1000) {
            flag = true;
            lastClickTime = System.currentTimeMillis();
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (isDoubleClick()) {
                    ToastUtil.showToast("点太快了啦 ~ ~ ");
                    return;
                }

                // Without a listener, a confirm tap does nothing and the dialog stays open.
                if (listener != null) {
                    if (getSelectedCheckMan() != null) {
                        listener.onCheckManSelected(getSelectedCheckMan());
                        dismiss();
                    } else {
                        ToastUtil.showToast("请选择审核人！");
                    }
                }
                break;
            case R.id.linear_close:
                dismiss();
                break;
        }
    }

    public void setCheckMen(List<CheckManInfo> checkManList) {
        adapter.setItems(checkManList);
    }

    /**
     * Returns the first item whose isSelect is true, scanning in list order, or null when none is
     * marked or the list is empty.
     */
    public CheckManInfo getSelectedCheckMan() {
        List<CheckManInfo> checkManList = adapter.getItems();
        for (int i = 0; i < checkManList.size(); i++) {
            if (checkManList.get(i).isSelect()) {
                return checkManList.get(i);
            }
        }
        return null;
    }

    public void setListener(ApprovalSelectListener listener) {
        this.listener = listener;
    }
}
