/*
 * Downloads an APK from the "apkUrl" intent extra on a background thread, shows its progress in an
 * ongoing notification, and on completion opens the system installer if the file is signed like
 * the running app. onStartCommand uses flag to allow one download at a time, builds the
 * notification with setUpNotification and starts mdownApkRunnable. The thread never touches the UI
 * itself; it posts messages to handler, which runs on the main thread: 0 means finished, 1
 * progress, 2 failure and 3 toast text. Both success and failure stop the service.
 */
package com.garrozo.round_trip.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * @Description: Service下载APK并通知安装
 */
@SuppressWarnings("deprecation")
public class DownLoadService extends Service {

    /**
     * progress is the current percent; lastRate is the last percent pushed to the notification,
     * used to limit updates to steps of five.
     */
    private int progress, lastRate = 0;
    private static final int NOTIFY_ID = 0;
    private NotificationManager mNotificationManager;
    /**
     * Set to this at construction and used as the Context for intents and the notification.
     */
    private Context mContext = this;
    private String saveFileName;
    private String apkUrl;
    /**
     * True while no download runs; cleared when one starts, set again in the completion handler,
     * and reset by onCreate when the service is created anew.
     */
    private boolean flag;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        flag = true;
        // 获取通知服务
        mNotificationManager = (NotificationManager)
                getSystemService(android.content.Context.NOTIFICATION_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart under the default sticky return value, or a
        // missing URL is reported through message 2, which also stops the service.
        if (intent != null) {
            apkUrl = intent.getStringExtra("apkUrl");
            if (apkUrl != null) {
                if (flag) {
                    flag = false;
                    startDownload(setUpNotification());
                } else {
                    setToast(getResources().getString(R.string.task_exist));
                }
            } else {
                handler.sendEmptyMessage(2);
            }
        } else {
            handler.sendEmptyMessage(2);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 设置顶部显示的通知
     */
    private Notification setUpNotification() {
        int icon = R.drawable.icon_logo50;
        CharSequence tickerText = getResources().getString(R.string.start_download);
        long when = System.currentTimeMillis();
        Notification mNotification = new Notification(icon, tickerText, when);
        // Ongoing, so the user cannot swipe it away while downloading; the completion handler
        // replaces this with auto-cancel.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews view = new RemoteViews(getPackageName(),
                R.layout.download_notification_layout);

        mNotification.contentView = view;
        // The same Notification and RemoteViews are reused for every update, so progress messages
        // change this view in place and re-post it under NOTIFY_ID.
        view.setTextViewText(R.id.tv_progress, "下载0%");

        Intent intent = new Intent(mContext, getClass());
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = contentIntent;
        mNotificationManager.notify(NOTIFY_ID, mNotification);

        return mNotification;
    }

    private void startDownload(Notification mNotification) {
        new mdownApkRunnable(mNotification).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Notification mNotification = (Notification) msg.obj;
                    // Replacing the flags drops the ongoing flag, so the finished notification can
                    // be dismissed by tapping.
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    Intent intent = new Intent(mContext, getClass());
                    PendingIntent contentIntent = PendingIntent
                            .getActivity(
                                    mContext,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    // setLatestEventInfo swaps the custom content view for the standard
                    // title-and-text layout, so the progress bar is no longer shown.
                    mNotification.setLatestEventInfo(
                            mContext,
                            getResources().getString(R.string.download_finish),
                            getResources().getString(R.string.file_download_finish), contentIntent);
                    mNotificationManager.notify(NOTIFY_ID, mNotification);
                    // stopSelf only requests the stop, so installApk below still runs with this
                    // service's context.
                    DownLoadService.this.stopSelf();
                    flag = true;
                    installApk();
                    break;
                case 1:
                    int rate = msg.arg1;
                    Notification progressNotification = (Notification) msg.obj;
                    RemoteViews contentview = progressNotification.contentView;
                    // The bar's maximum is 100, so rate is used directly as a percent.
                    contentview.setProgressBar(R.id.progressbar, 100, rate, false);
                    contentview.setTextViewText(R.id.tv_progress, "下载" + rate + "%");
                    mNotificationManager.notify(NOTIFY_ID, progressNotification);
                    break;
                case 2:
                    setToast(getResources().getString(R.string.download_fail));
                    // Cancelling by NOTIFY_ID removes the progress notification if one was posted.
                    mNotificationManager.cancel(NOTIFY_ID);
                    DownLoadService.this.stopSelf();
                    break;
                case 3:
                    String str = (String) msg.obj;
                    setToast(str);
                    break;

            }
        }
    };

    /**
     * Overload for message 3: it delivers a text for the main thread to toast.
     */
    private void sendHandler(String str) {
        Message message = handler.obtainMessage();
        message.obj = str;
        message.what = 3;
        handler.sendMessage(message);
    }

    private void setToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Overload for messages 0 and 1: it carries the shared notification in obj and the percent in
     * arg1.
     */
    private void sendHandler(int what, Notification mNotification, int progress) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = mNotification;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    /**
     * 下载新版本
     *
     */
    private class mdownApkRunnable extends Thread {
        private Notification notification;

        public mdownApkRunnable(Notification not) {
            notification = not;
        }

        @Override
        public void run() {
            if (isSdcard()) {
                sendHandler(getResources().getString(R.string.start_download));
                int length;
                int count = 0;
                URL url;
                HttpURLConnection conn;
                FileOutputStream fileOut = null;
                InputStream inputStream = null;

                try {
                    url = new URL(apkUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // The length from the response is the denominator of the percent computed
                    // below.
                    length = conn.getContentLength();
                    inputStream = conn.getInputStream();

                    String savePath = FileUtil.getLoadPath();// 文件存儲路徑
                    File file = new File(savePath);
                    if (!file.exists()) {// 判断文件目录是否存在
                        file.mkdirs();
                    }
                    // Every download writes to the same file name in the load directory;
                    // installApk reads this field later.
                    saveFileName = savePath + "round_trip.apk";
                    File apkFile = new File(saveFileName);
                    fileOut = new FileOutputStream(apkFile);
                    byte[] buf = new byte[1024];
                    int numread;
                    while (true) {
                        numread = inputStream.read(buf);
                        if (numread == -1) {
                            break;
                        }
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);

                        if (progress >= lastRate + 5) {
                            sendHandler(1, notification, progress);
                            lastRate = progress;

                        }
                        // Progress is computed from bytes read, before this write; a write failure
                        // still ends in the catch below.
                        fileOut.write(buf, 0, numread);
                    }
                    // The loop exits only by the end-of-stream break or by an exception, so a
                    // completed read posts message 0.
                    if (numread == -1) {
                        sendHandler(0, notification, 0);
                    }
                } catch (Exception e) {
                    // Any failure in connecting, reading or writing posts message 2, so the
                    // handler toasts, cancels the notification and stops the service.
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                    e.printStackTrace();
                } finally {
                    // Streams are closed whether the download succeeded or failed; a close error
                    // is only logged.
                    try {
                        if (inputStream != null)
                            inputStream.close();
                        if (fileOut != null)
                            fileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {

                // Without mounted external storage, a toast text is queued first and then the
                // failure message, so both run in that order on the main thread.
                sendHandler(getResources().getString(R.string.sdcard_error));
                handler.sendEmptyMessage(2);
            }
        }

    }

    // 安装下载后的apk文件
    private void installApk() {
        File apkFile = new File(saveFileName);
        if (!apkFile.exists()) {
            return;
        }
        // A file whose package name or signatures differ from the installed app is not offered to
        // the installer; the failure toast is shown instead.
        if (!isSignedLikeThisApp(apkFile)) {
            setToast(getResources().getString(R.string.download_fail));
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // Missing archive data, missing signatures or a different package name all count as a
        // mismatch.
        if (archive == null || archive.signatures == null
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both arrays must hold the
            // same signatures in the same order.
            return installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断是否有存储卡
     */
    public boolean isSdcard() {
        // True only when the external storage state is MEDIA_MOUNTED, meaning it is readable and
        // writable.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? true
                : false;
    }
}
