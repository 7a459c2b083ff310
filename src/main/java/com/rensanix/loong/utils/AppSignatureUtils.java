package com.rensanix.loong.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signing certificate fingerprint, installed-app checks, the WeChat helpers and the store page.
 * The callers read the fingerprint under three names (getAppSignature, getSignature,
 * getSignatureSha1) and the WeChat package under three (getPackageName, getWeChatPackageName,
 * getWechatPackageName).
 */
public class AppSignatureUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * SHA-1 of this app's first signing certificate as upper-case hex pairs joined by ":", e.g.
     * "57:4E:...". Returns "" when it cannot be read.
     */
    public static String getSignatureSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppSignature(Context context) {
        return getSignatureSha1(context);
    }

    public static String getSignature(Context context) {
        return getSignatureSha1(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getWeChatPackageName(Context context) {
        return WECHAT_PACKAGE;
    }

    public static String getWechatPackageName(Context context) {
        return getWeChatPackageName(context);
    }

    public static String getPackageName(Context context) {
        return getWeChatPackageName(context);
    }

    /**
     * An API object for install checks only; it is registered under no app id.
     */
    public static IWXAPI getWxApi(Context context) {
        return WXAPIFactory.createWXAPI(context, null);
    }

    public static boolean isWeChatInstalled(Context context, IWXAPI api) {
        return api.isWXAppInstalled();
    }

    public static boolean isWeChatInstalled(Context context, String appId) {
        return isWeChatInstalled(context, WXAPIFactory.createWXAPI(context, appId));
    }

    /**
     * Opens the app's page in the store app marketPackage.
     */
    public static void openStorePage(Context context, String appPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
