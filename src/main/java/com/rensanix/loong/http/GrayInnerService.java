package com.rensanix.loong.http;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.rensanix.loong.App;

/**
 * 以空通知短暂进入前台，随即退出前台、取消该通知并停止自身的服务
 */
public class GrayInnerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Notification id 1001 and channel "111" must match JobSchedulerService, because cancelling
     * 1001 here clears the notification that service posts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Notification notification;
        NotificationManager nManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0以上需要有渠道才能正常使用通知
            String id = "111";
            String name = "default";
            // The channel is created only once, and later starts reuse id "111".
            if (nManager.getNotificationChannel(id) == null) {
                // IMPORTANCE_NONE means notifications on this channel are not shown to the user.
                NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_NONE);
                nManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(App.getInstance(), id);
            builder.setChannelId(id);
            builder.setAutoCancel(true);
            notification = builder.build();
        } else {
            notification = new Notification();
        }


        startForeground(1001, notification);// 开启前台服务后立即退出前台并取消通知
        // true removes the notification when leaving the foreground, and the cancel call then
        // clears id 1001.
        stopForeground(true);
        nManager.cancel(1001);

        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
