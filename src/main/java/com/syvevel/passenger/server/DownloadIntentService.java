/*
 * Downloads a file in the background and opens it with the package installer. An intent whose
 * download extra is 101 triggers downloadFile with the oss_url and fileName extras; any other
 * value does nothing. The file is streamed into the download folder on external storage while
 * EventMsg progress events (code 102 with a percentage) go out on EventBus. At end of stream, a
 * 103 event is posted and installApk launches the install screen.
 */
package com.syvevel.passenger.server;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.syvevel.passenger.bean.EventMsg;
import com.syvevel.passenger.common.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadIntentService extends IntentService {
    private String downloadDir; //下载目录
    private boolean cancelled = false; //取消下载标志
    private int progress; //下载进度

    //无参构造函数
    public DownloadIntentService() {
        // IntentService handles intents one at a time on a single worker thread. The name passed
        // here only names that thread.
        super(null);
    }

    //有参构造函数
    public DownloadIntentService(String name) {
        super(name);
    }

    //创建服务时调用
    @Override
    public void onCreate() {
        super.onCreate();
    }

    //销毁时调用
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //在工作线程中处理传入的intent
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //获取数据
        int msg = intent.getIntExtra("download",0); //取不到默认是0
        String fileName = intent.getStringExtra("fileName"); //文件名
        String downloadUrl = intent.getStringExtra("oss_url");//下载地址
        //根据msg处理业务逻辑
        switch (msg){
            case 101:
                LogUtil.logDebug("DownloadIntentService","download background ====================== ");
                downloadFile(downloadUrl,fileName);
                break;

        }
    }

    //使用服务下载文件，下载完成后安装
    private void downloadFile(String url, String filename) {
        int FileLength, DownLength;
        try {
            // Nothing happens unless external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String sdCardPath = Environment.getExternalStorageDirectory() + "/";
                downloadDir = sdCardPath + "download";
                File apkFile = new File(downloadDir, filename);
                String dirPath = new File(downloadDir).getCanonicalPath() + File.separator;
                // Canonical paths resolve ".." and links. A fileName such as "../x.apk" therefore
                // lands outside download/, and the method returns before connecting.
                if (!apkFile.getCanonicalPath().startsWith(dirPath)) {
                    return;
                }
                URL urlObj = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
                conn.connect();
                // This size from the response header is the divisor for the percentage below.
                FileLength = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File dirFile = new File(downloadDir);
                if (!dirFile.exists()) {
                    // mkdir creates only the last folder, so it depends on the storage root
                    // already existing.
                    dirFile.mkdir();
                }

                FileOutputStream fos = new FileOutputStream(apkFile);
                byte[] buffer = new byte[1024];
                int len;
                DownLength = 0;

                // Each pass reads up to 1024 bytes. The loop ends at end of stream, or after a
                // write once cancelled is true.
                do {
                    len = is.read(buffer);
                    // At end of stream the finish event and the install run here, and the streams
                    // are closed after the loop.
                    if (len <= 0) {//下载完成
                        EventBus.getDefault().post(new EventMsg(103));
                        installApk(downloadDir,filename);
                        break;
                    }
                    DownLength += len;
                    // For example, 512 of 2048 bytes gives 0.25 * 100 = 25. The cast truncates, so
                    // 1023 of 2048 gives 49 rather than 50.
                    progress = (int)((float)DownLength / (float)FileLength * 100);//下载的百分比
                    // A progress event is posted for every chunk, before that chunk's bytes are
                    // written.
                    EventBus.getDefault().post(new EventMsg(102,progress));
                    fos.write(buffer, 0, len);
                } while (!cancelled);//下载被取消时停止

                fos.close();
                is.close();
            }
        } catch (MalformedURLException e) {
            // Failures are only printed and no event is posted, so listeners receive no completion
            // event.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //安装apk
    private void installApk(String path, String fileName) {
        File file = new File(path, fileName);
        // If the file is missing, nothing is launched.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from a service rather than from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "com.syvevel.passenger.provider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }
}
