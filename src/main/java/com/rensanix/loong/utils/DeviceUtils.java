/*
 * Reports the device model and derives a device identifier by hashing the Android ID together with
 * the build serial into a 32-character lowercase MD5 hex string.
 */
package com.rensanix.loong.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description : 获取设备信息的工具类
 */
public class DeviceUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * @return 设备id
     */
    public static String getDeviceId(Context context) {
        String ANDROID_ID = "";
        try {
            ANDROID_ID = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            ) + Build.SERIAL;
            // If MD5 is unavailable, md5 throws after the concatenation was already assigned, so
            // the unhashed ID plus serial is returned.
            ANDROID_ID = md5(ANDROID_ID);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    /**
     * 生成MD5
     */
    private static String md5(String string) throws NoSuchAlgorithmException {
        byte[] hash;
        MessageDigest digest = MessageDigest.getInstance("MD5");
        hash = digest.digest(string.getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Masking turns the signed byte into 0 to 255, and padding keeps two hex digits per
            // byte: -1 becomes ff and 10 becomes 0a.
            int i = (b & 0xFF);
            if (i < 0x10) hex.append('0');
            hex.append(Integer.toHexString(i));
        }
        return hex.toString();
    }

}
