/*
 * Resolves the app cache directory, preferring external storage when it is mounted and otherwise
 * using internal storage. It then builds the LoongDelivery folder and the APK file path under it,
 * with getOrCreateDir creating missing directories on demand.
 */
package com.rensanix.loong.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static File getOrCreateDir(String path){
        File dir = new File(path);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    public static String getApkDirPath(Context context){
        File dir = getOrCreateDir(getCachePath(context) + File.separator + "LoongDelivery");
        return  dir.getPath();
    }

    public static File getApkFile(Context context){
        String dirPath = getCachePath(context) + File.separator + "LoongDelivery";
        File dir = getOrCreateDir(dirPath);
        File apkFile = new File(dir, "LoongDelivery.apk");
        // Returns null when no APK has been saved yet, though the folder is created either way.
        return apkFile.exists() ? apkFile : null;
    }

    public static String getCachePath(Context context) {
        String cachePath = null;
        // getExternalCacheDir can return null even when media is mounted, which falls through to
        // the internal cache; if neither resolves, null is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File cacheFile = context.getExternalCacheDir();
            cachePath = cacheFile != null ? cacheFile.getPath() : null;
        }
        if (cachePath == null) {
            File cacheFile = context.getCacheDir();
            if (cacheFile != null && cacheFile.exists()) {
                cachePath = cacheFile.getPath();
            }
        }
        return cachePath;
    }
}
