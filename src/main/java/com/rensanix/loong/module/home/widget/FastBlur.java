/*
 * Blurs a bitmap with a box filter run once along rows and once down columns. The two passes
 * together average a square of (2*radius+1)² pixels. fastBlur copies the pixels out, runs the
 * horizontal pass from pix into tmp and the vertical pass from tmp back into pix, then writes pix
 * back to the bitmap. Pixels past an edge count as the nearest edge pixel.
 */
package com.rensanix.loong.module.home.widget;

import android.graphics.Bitmap;

/**
 * 图片模糊：水平、竖直各做一次均值模糊（半径 radius 像素）
 */
public class FastBlur {

    /**
     * @param canReuseInBitmap true 时直接改写传入的 bitmap，否则先复制一份
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null || radius < 1) {
            return sentBitmap;
        }
        // Only a mutable bitmap can be changed in place. Otherwise a mutable ARGB_8888 copy is
        // blurred and the caller's bitmap is left as it was.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pix, tmp, w, h, radius, true);
        blurPass(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // 沿一个方向的均值模糊，边缘取最近像素
    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // div is the window size. Radius 2 gives div 5, and the first window of a line covers
        // positions -2..2, which clamp to pixels 0,0,0,1,2.
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, len), w, horizontal)];
                // Alpha uses an unsigned shift so a pixel with alpha 128 or more doesn't add a
                // negative value.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel sum is divided by div with truncation. The largest sum, 255*div,
                // fits easily in an int.
                out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step: the pixel at i-radius leaves and the pixel at
                // i+radius+1 enters. With radius 1 the window moves from -1..1 to 0..2, both
                // clamped into the line.
                int pOut = in[index(line, clamp(i - radius, len), w, horizontal)];
                int pIn = in[index(line, clamp(i + radius + 1, len), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // w is the row stride in both directions. A vertical pass walks one column with i as the
        // row.
        return horizontal ? line * w + i : i * w + line;
    }
}
