/*
 * Shows a spinner dialog with a default loading text that taps outside do not dismiss. show()
 * casts the stored context to Activity, so the dialog has to be built with an Activity context. It
 * opens only while that activity exists and is not finishing; otherwise the call is logged and
 * ignored.
 */
package com.torvira.common.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.syvevel.passenger.common.util.LogUtil;

/**
 * Description:加载等待Dialog
 */
public class LoadingDialog extends ProgressDialog {
    private boolean cancelRequestsOnStop;
    private Context context;
    private RequestQueue requestQueue;

    /**
     * @param context context
     */
    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        //设置点击外部无法取消
        setCanceledOnTouchOutside(false);
        setLoadingMessage("加载中...");
    }

    /**
     * 添加文字
     *
     * @param message 显示文字
     * @return LoadingDialog
     */
    public LoadingDialog setLoadingMessage(String message) {
        // Returns this so the text can be set in a chain, e.g. new
        // LoadingDialog(activity).setLoadingMessage(text).show().
        super.setMessage(message);
        return this;
    }

    @Override
    protected void onStop() {
        //用于Activity OnStop时取消对应的Dialog网络访问
        if (cancelRequestsOnStop && requestQueue != null) {
            requestQueue.cancelAll(true);
        }
        super.onStop();
    }

    @Override
    public void show() {
        if (canShow((Activity) context)) {
            super.show();
        }
    }

    private static boolean canShow(Activity activity) {
        boolean flag = true;
        if (activity == null) {
            LogUtil.logDebug("wisely", "activity == null");
            flag = false;
        } else if (activity.isFinishing()) {
            flag = false;
            LogUtil.logDebug("wisely", "activity is finishing");
        }

        return flag;
    }
}
