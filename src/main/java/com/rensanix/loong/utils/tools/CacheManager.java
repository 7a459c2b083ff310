/*
 * Reports and clears the app's image cache. getCacheSize adds up file sizes recursively under the
 * image_catch folder of the app cache directory and formats the byte count as MB, GB or TB.
 * clearImageCache asks Glide to clear its disk cache, moving that work off the main thread when it
 * is called there. getInstance creates one instance on first use and returns it afterwards.
 */
package com.rensanix.loong.utils.tools;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.rensanix.loong.App;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理
 *
 */
public class CacheManager {
    private static CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * For a missing or unreadable folder, listFiles returns null; the resulting exception is
     * caught and the size counted so far is returned, which is 0 for the top folder.
     */
    private long getDirSize(File dir) throws Exception {
        long dirSize = 0;
        try {
            File[] files = dir.listFiles();
            for (File file : files) {
                dirSize += file.isDirectory() ? getDirSize(file) : file.length(); // 递归调用继续统计
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dirSize;
    }

    private static String formatSize(double size) {
        String fileSizeString = "";
        double kb = size / 1024;
        double mb = kb / 1024;
        double gb = mb / 1024;
        // Anything under 1 GB is shown in MB with two decimals, so small caches show as 0.00MB.
        // For example, 1572864 bytes is 1.5 MB and prints 1.50MB.
        if (gb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(mb));
            fileSizeString = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return fileSizeString;
        }
        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gb));
            fileSizeString = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            return fileSizeString;
        }

        BigDecimal bd = new BigDecimal(tb);
        fileSizeString = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

        return fileSizeString;
    }

    /**
     *  计算本地缓存
     * @return 本地缓存文件夹大小
     */
    public String getCacheSize() {
        try {
            String imageCallPath = App.getContext().getCacheDir() + "/image_catch";//图片缓存 = "/data/data/App的包名/cache"目录下的image_catch目录
            File fileIageCache = new File(imageCallPath);//实例化显示图片时的目录
            return formatSize(getDirSize(fileIageCache));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the size could not be read.
        return "\u83b7\u53d6\u5931\u8d25";
    }

    /**
     *
     * 清除图片缓存
     *
     * @return true 清除成功，false 清除失败
     */
    public boolean clearImageCache() {
        try {
            // Glide only allows clearDiskCache off the main thread, hence the worker thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        Glide.get(App.getContext()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(App.getContext()).clearDiskCache();
            }
            // On the main thread, true only means the clearing thread was started, not that the
            // cache is already empty.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
