/*
 * Started Android service that downloads an APK from a URL passed in its start intent, writes it
 * to app storage and opens the system installer. onStartCommand reads the version name and URL
 * extras and needs both. It then rebuilds the notification builder and the package add/remove
 * receiver and enqueues an OkHttp GET. The body is wrapped by ProgressBodies, so
 * UiProgressListener hooks run on the main thread; they update a percentage notification and post
 * DownloadBtnEvent on RxBus. When the file is written, the installer opens and notification id 1
 * becomes a tappable install prompt.
 */
package com.rensanix.loong.module.mine.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.event.DownloadBtnEvent;
import com.rensanix.loong.module.mine.service.progress.ProgressBodies;
import com.rensanix.loong.module.mine.service.progress.UiProgressListener;
import com.rensanix.loong.utils.NotificationHelper;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 下载服务的实现
 */
@SuppressLint("HandlerLeak")
public class DownloadService extends Service {

    /**
     * Shared by the progress and the install-finished notifications, so its text and content
     * intent are overwritten at each stage.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * 当前应用版本名称
     */
    private String versionName;
    /**
     * app下载路径
     */
    private String downloadUrl;
    private InstalledReceiver installReceiver;
    private Context context;

    /**
     * Created with the main looper because the service is constructed on the main thread. The
     * OkHttp callbacks send messages here to get back to it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Removes notification id 1, deletes the APK and stops the service. Stopping the
                // service leads to onDestroy.
                case 200:
                    notificationManager.cancel(1);
                    deleteApkFile();
                    stopSelf();
                    break;
                // Sent by both failure paths of the download callback, which run on a worker
                // thread, so the toast is shown from here.
                case 1:
                    ToastUtil.show(context, context.getString(R.string.down_failed));
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Also assigns notificationManager, which onDestroy uses without a null check.
        registerInstallReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager.cancel(1);
        unregisterReceiver(installReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service. In that case nothing is
        // downloaded.
        if(intent != null) {
            versionName = intent.getStringExtra("service.intent.version_name");
            downloadUrl = intent.getStringExtra("service.intent.download_url");
            if(!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(downloadUrl)) {
                // Runs a second time because the builder is created from versionName, which was
                // still null during onCreate.
                registerInstallReceiver();// 注册安装卸载广播
                startDownload();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 进度通知一次显示一次
     *
     * @param progress 下载进度百分比
     */
    private void showDownloadProgress(int progress) {
        // progress runs from 0 to 100. For example, 45 fills the bar to 45 of 100 and is formatted
        // into the down_loading text.
        notificationBuilder.setContentText(String.format(getString(R.string.down_loading), progress)).setProgress(100, progress, false);
        notificationBuilder.setContentIntent(createProgressIntent());
        NotificationHelper.getInstance(this).sendNotification(versionName);
    }

    /**
     * 注册安装卸载广播
     */
    private void registerInstallReceiver() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = NotificationHelper.getInstance(this).createNotification(versionName);

        // Unregistering first stops a repeat call from leaving the earlier receiver registered.
        if(installReceiver != null) {
            unregisterReceiver(installReceiver);
        }
        installReceiver = new InstalledReceiver(messageHandler);
        IntentFilter addFilter = new IntentFilter();
        addFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        addFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        addFilter.addDataScheme("package");
        registerReceiver(installReceiver, addFilter);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        OkHttpClient okClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(downloadUrl);
        builder.get();
        // Asynchronous call, so both callbacks run on an OkHttp worker thread, not the main
        // thread.
        okClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Re-enables the download button and triggers the failure toast.
                RxBus.getInstance().post(new DownloadBtnEvent(60,true));
                messageHandler.sendEmptyMessage(1);
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!response.isSuccessful()) {
                    // Closes the body to release the connection, then reports the failure the same
                    // way a network error is reported.
                    response.body().close();
                    RxBus.getInstance().post(new DownloadBtnEvent(60,true));
                    messageHandler.sendEmptyMessage(1);
                    return;
                }
                /**
                 * 监听进度
                 */
                BufferedSource source = ProgressBodies.wrap(response.body(), new UiProgressListener() {
                    // Starts at 0, so no notification is shown until progress first reaches 1.
                    int lastPercent = 0;
                    @Override
                    public void onFinish() {
                        // Called once the throttled listener sees every byte read, which
                        // re-enables the button.
                        RxBus.getInstance().post(new DownloadBtnEvent(60,true));
                        super.onFinish();
                    }

                    @Override
                    public void onTotalBytes(long totalBytes) {
                        super.onTotalBytes(totalBytes);
                    }

                    @Override
                    public void onProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                        // Keeps the button disabled on every forwarded update.
                        RxBus.getInstance().post(new DownloadBtnEvent(60,false));
                        Log.e("TAG", "=============start===============");
                        Log.e("TAG", "numBytes:" + numBytes);
                        Log.e("TAG", "totalBytes:" + totalBytes);
                        Log.e("TAG", "percent:" + percent);
                        Log.e("TAG", "speed:" + speed);
                        Log.e("TAG", "============= end ===============");
                        // percent is a fraction from 0 to 1, truncated to a whole percent: 0.456
                        // becomes 45.
                        int progress = (int) (percent * 100);
                        // 每增加一个点通知一次，精度0.01
                        if(progress != lastPercent) {
                            showDownloadProgress(progress);
                        }
                        lastPercent = progress;
                    }
                }).source();
                /**
                 * 写入文件
                 */
                BufferedSink bufferedSink;
                String apkDirPath = StorageUtils.getApkDirPath(context.getApplicationContext());
                File file = new File(apkDirPath,"LoongDelivery.apk");
                // Removes any earlier APK, creates the directory if it is missing and makes an
                // empty file, so the sink writes a fresh copy.
                file.delete();
                file.getParentFile().mkdirs();
                file.createNewFile();
                bufferedSink = Okio.buffer(Okio.sink(file));
                // readAll pulls the whole body through the progress chain into the file. finally
                // closes both ends even when reading throws, and that IOException leaves
                // onResponse before the installer is launched.
                try {
                    source.readAll(bufferedSink);
                    bufferedSink.flush();
                } finally {
                    bufferedSink.close();
                    source.close();
                }
                launchInstaller();// 下载完成启动安装
                showInstallFinishedNotification();
            }
        });
    }

    private void showInstallFinishedNotification() {
        // Sets the same builder to 100 of 100 and replaces its tap action with the install intent,
        // so tapping reopens the installer.
        notificationBuilder.setContentText(getString(R.string.down_finish_instaill)).setProgress(100, 100, false);
        notificationBuilder.setContentIntent(createInstallPendingIntent());
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationHelper.getInstance(context).getNotificationManager().notify(1, notification);
    }

    /**
     * 启动安装器
     */
    private void launchInstaller() {
        // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which
        // createInstallIntent adds.
        startActivity(createInstallIntent());
    }

    /**
     * 创建安装意图
     */
    private Intent createInstallIntent() {
        File file = StorageUtils.getApkFile(getApplicationContext());
        Uri uri;
        Log.i("TEST","路径---"+file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below Android N a file URI works as is. From N on, passing a file URI in an intent
        // throws FileUriExposedException, so a FileProvider content URI with temporary read
        // permission is used. Its authority must match the provider declared in the manifest.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.rensanix.loong.fileProvider", file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    private void deleteApkFile (){
        String result;
        File file = StorageUtils.getApkFile(getApplicationContext());
        // A successful delete shows a toast. A failed delete or a missing file is only logged with
        // its reason.
        if(file != null && file.exists()){
            boolean delete = file.delete();
            if(delete){
                Toast.makeText(this,getString(R.string.apk_delete),Toast.LENGTH_LONG).show();
                return;
            }else {
                result="安装包删除失败";
            }
        }else {
            result="安装包不存在";
        }
        Log.i("TEST",result);

    }

    /**
     * 进度通知点击intent
     */
    public PendingIntent createProgressIntent() {
        // Tapping the progress notification fires an empty intent.
        return PendingIntent.getActivity(this, 1, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 通知安装点击intent
     */
    public PendingIntent createInstallPendingIntent() {
        //执行动作
        return PendingIntent.getActivity(this, 1, createInstallIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
