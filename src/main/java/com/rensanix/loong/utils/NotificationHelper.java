/*
 * Builds and posts app notifications through one shared ContextWrapper instance. Callers first get
 * a builder from createNotification, which fills in title, ticker and icon: on API 26+ on a
 * builder tied to a channel, and otherwise via buildLegacyNotification. sendNotification then
 * creates the channel on API 26+ and posts whatever the shared builder holds. It relies on that
 * order, since it reads the builder field without creating it.
 */
package com.rensanix.loong.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.rensanix.loong.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * Lazily created; the context from the first getInstance call becomes the base for the rest of
     * the process, and later contexts are ignored.
     */
    private static NotificationHelper instance;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    public static NotificationHelper getInstance(Context context) {
        if (instance == null)
            instance = new NotificationHelper(context);
        return instance;
    }

    private NotificationHelper(Context base) {
        super(base);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // The bitmap matches the drawable's intrinsic size; opaque drawables use RGB_565, and
        // anything with transparency uses ARGB_8888 to keep alpha.
        bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, otherwise the drawable paints into whatever bounds it
        // last had.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The builder is kept between calls, so values set here stay on it for later notifications. On
     * API 26+ it is bound to "channel_1", which must match the id registered in
     * createNotificationChannel.
     */
    public NotificationCompat.Builder createNotification(String content) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (builder == null)
                builder = new NotificationCompat.Builder(getApplicationContext(), "channel_1");

            // The title is the app label, a space, then content; for example, label "App" and
            // content "2 new" give "App 2 new".
            builder.setContentTitle(String.format("%s %s", getString(getApplicationInfo().labelRes), content));
            builder.setTicker(getString(R.string.app_name));
            builder.setAutoCancel(true);
            builder.setDefaults(8);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setWhen(System.currentTimeMillis());

        } else {
            builder = buildLegacyNotification(content);
        }

        return builder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {

        // Same id as the builder's; high importance with vibration and sound turned off.
        NotificationChannel notificationChannel = new NotificationChannel(
                "channel_1", "channel_name_1", NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.enableVibration(false);
        notificationChannel.setSound(null, null);

        NotificationManager manager = getNotificationManager();
        manager.createNotificationChannel(notificationChannel);
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager;
    }

    public Drawable getAppIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Drawable appIcon = null;
        try {
            appIcon = packageManager.getApplicationIcon(context.getPackageName());
            return appIcon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Null here makes buildLegacyNotification fall back to the application info icon.
            return null;
        }
    }

    public NotificationCompat.Builder buildLegacyNotification(String content) {

        if (builder == null)
            builder = new NotificationCompat.Builder(getApplicationContext());

        builder.setContentTitle(String.format("%s %s", getString(getApplicationInfo().labelRes), content));
        builder.setTicker(getString(R.string.app_name));
        builder.setAutoCancel(true);
        builder.setDefaults(8);
        builder.setWhen(System.currentTimeMillis());

        Bitmap drawable = null;
        Drawable applicationIcon = getAppIcon(this);

        if (applicationIcon != null)
            drawable = drawableToBitmap(applicationIcon);

        // With a bitmap of the app icon, the launcher mipmap becomes the small icon and the bitmap
        // the large one.
        if (drawable != null) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(drawable);
        } else {
            builder.setSmallIcon(getApplicationInfo().icon);
        }


        return builder;
    }

    @SuppressLint("NewApi")
    public void sendNotification(String content) {

        // The channel is registered on every send; the platform accepts a repeated id and keeps
        // the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel();

        // Throws NullPointerException if neither createNotification nor buildLegacyNotification
        // has run yet.
        Notification notification = builder.build();
        NotificationManager manager = getNotificationManager();

        // Fixed id 1, so each post replaces the previous notification instead of adding another.
        manager.notify(1, notification);

    }

}
