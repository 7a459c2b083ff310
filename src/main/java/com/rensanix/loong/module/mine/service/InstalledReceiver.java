package com.rensanix.loong.module.mine.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Hears packages being installed or replaced while DownloadService runs and tells its handler
 * (what 200), which clears the notification, deletes the APK and stops the service.
 */
public class InstalledReceiver extends BroadcastReceiver {
    private final Handler handler;

    public InstalledReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            handler.sendEmptyMessage(200);
        }
    }
}
