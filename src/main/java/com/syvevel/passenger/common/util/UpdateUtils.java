/*
 * Compares the installed version with a VersionInfo from the server and runs the update flow.
 * hasNewVersion decides whether an update exists, and showUpdateDialog offers it. Its update
 * button opens a progress dialog and starts DownloadIntentService with the file name and download
 * URL. sendProgressMessage passes progress values and a dismiss signal to a Handler, so the bar
 * and dialog are changed on the thread that built this object.
 */
package com.syvevel.passenger.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.VersionInfo;
import com.syvevel.passenger.server.DownloadIntentService;

public class UpdateUtils {

    private final Context context;
    private VersionInfo versionInfo;
    /**
     * Set by showDownloadDialog; progress messages do nothing while it is null.
     */
    private ProgressBar progressBar;
    /**
     * Holds only the download dialog; the prompt in showUpdateDialog is a separate local, so
     * message type 2 never closes the prompt.
     */
    private Dialog dialog;
    private boolean started = false;

    public UpdateUtils(Context context, VersionInfo info) {
        LogUtil.logErrorTagged("UpdateUtils: ", "==============");
        this.context = context;
        this.versionInfo = info;
    }

    /**
     * Can be called from other threads: type 1 sets the bar to progress, type 2 dismisses the
     * download dialog, and other types are ignored.
     */
    public void sendProgressMessage(int type, int progress) {
        Message msg = progressHandler.obtainMessage();
        msg.what =type;
        msg.arg1 = progress;
        progressHandler.sendMessage(msg);
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, and throws
     * if that thread has no Looper.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progressBar != null) {
                        progressBar.setProgress(msg.arg1);
                    }
                    break;
                case 2:
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which adds nothing
            // here.
            return false;
        }
    });

    public boolean hasNewVersion() {
        boolean result = false;
        int versionCode = getVersionCode();
        if(versionInfo != null&& ! TextUtils.isEmpty((versionInfo.getAndroid_version()))) {
            // Dots are removed and the rest is compared as an integer with the installed
            // versionCode: "1.2.3" becomes 123, so an installed code of 122 reports an update and
            // 123 does not.
            String serverVersionString = versionInfo.getAndroid_version().replace(".", "");
            if (!serverVersionString.equals("null")) {
                int serVersionCode;
                try {
                    serVersionCode = Integer.parseInt(serverVersionString);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // A server version that cannot be parsed falls back to the installed code,
                    // which makes the comparison false.
                    serVersionCode = versionCode;
                }
                if (serVersionCode > versionCode) {
                    result = true;
                }
            }
        }
        return  result;

    }

    /**
     * The negative button is added only when canPostpone is true. The dialog cannot be cancelled by
     * back or an outside touch, so with false the update button is the only way out.
     */
    public void showUpdateDialog(boolean canPostpone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_dialog_title);
        // A missing server version name is shown as empty text.
        builder.setMessage("检测到新版本，请更新版本后使用！\n当前版本为：" + getVersionName() + "，最新版本为：" + (TextUtils.isEmpty(versionInfo.getAndroid_version_name()) ? "" : versionInfo.getAndroid_version_name()));
        builder.setPositiveButton(R.string.update_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        if (canPostpone) {
            builder.setNegativeButton(R.string.update_wating, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showForceUpdateDialog() {
        showUpdateDialog(false);
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_updating);

        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.fragment_update, null);
        // The layout is inflated fresh on each call, so progressBar always refers to the newest
        // download dialog.
        progressBar = (ProgressBar) v.findViewById(R.id.pb_updating);

        LogUtil.logErrorTagged("showDownloadDialog: ", progressBar == null? "null" : "not null");

        builder.setView(v);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog and progressBar are set before startDownload runs below, so early progress
        // messages have a bar to update.
        dialog.show();

        //开始下载
        startDownload();
    }

    public void startDownload(){
            //启动service下载
            Intent intent = new Intent(context, DownloadIntentService.class);
            intent.putExtra("download", 101);
            // The server version name with .apk appended, so a name of "2.1" gives "2.1.apk".
            intent.putExtra("fileName", versionInfo.getAndroid_version_name() + ".apk");
            //oss返回的url 地址
            intent.putExtra("oss_url", versionInfo.getOss_url());
            context.startService(intent);
    }

    private int getVersionCode() {
        // Defaults to 1 when there is no context or the package name is not found.
        int versionCode = 1;
        try {
            if (null != context) {
                PackageInfo packageInfo = context
                        .getPackageManager()
                        .getPackageInfo("com.syvevel.passenger",0);
                versionCode= packageInfo.versionCode;
                LogUtil.logErrorTagged("kuker==================",""+versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    private String getVersionName() {
        // Same lookup as getVersionCode, defaulting to "1.0.0".
        String versionName = "1.0.0";
        try {
            if (null != context) {
                PackageInfo packageInfo = context
                        .getPackageManager()
                        .getPackageInfo("com.syvevel.passenger",0);
                versionName= packageInfo.versionName;
                LogUtil.logErrorTagged("kuker==================",""+versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
