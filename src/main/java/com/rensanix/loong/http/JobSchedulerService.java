package com.rensanix.loong.http;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.rensanix.loong.App;

/**
 * The JobScheduler APIs used here need API 21.
 */
@TargetApi(21)
public class JobSchedulerService extends JobService {

    public void scheduleJob() {
        try {
            // Job id 1 is fixed, so each call replaces the job already scheduled under that id.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this.getPackageName(), JobSchedulerService.class.getName()));
            // The period is in milliseconds, so 5L is 5 ms.
            builder.setPeriodic(5L);
            // A persisted job needs the RECEIVE_BOOT_COMPLETED permission, or schedule throws;
            // that exception is caught and only printed.
            builder.setPersisted(true);
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false reports no work still running, so each job run finishes immediately.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks the system not to reschedule a job that was stopped.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("JobSchedulerService", "onCreate: ");
        // This runs on every creation of the service, re-registering job id 1 each time.
        scheduleJob();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification;
        // Below API 18 a bare Notification is used; from 18 on GrayInnerService starts first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            notification = new Notification();
        } else {

            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
            NotificationManager nManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //android 8.0以上需要有渠道才能正常使用通知
                String id = "111";
                String name = "default";
                if (nManager.getNotificationChannel(id) == null) {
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
        }
        // Id 1001 is shared with GrayInnerService, which cancels it.
        startForeground(1001, notification);// 开启前台服务
        return super.onStartCommand(intent, flags, startId);
    }
}
