/*
 * Renders a string as a square QR code bitmap with ZXing. encodeQrBitmap turns the hints into a
 * BitMatrix, paints each pixel with the foreground, the background or a scaled mask color, and
 * optionally centers a logo over the result through addLogo. createQrCode is the plain form, with
 * UTF-8, error correction level H, margin 2, black on white, and no mask or logo. Empty content, a
 * non-positive size or an encoding failure gives null.
 */
package com.rensanix.loong.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logo, float logoPercent) {
        if (qrBitmap == null) {
            return null;
        }

        if (logo == null) {
            return qrBitmap;
        }

        //获取图片的宽高
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // An out-of-range percent falls back to 0.2, so the logo spans a fifth of the code's
        // width.
        if (logoPercent < 0 || logoPercent > 1) {
            logoPercent = 0.2F;
        }

        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(qrBitmap, 0, 0, null);
        // Example: a 500 px code with a 100 px logo at 0.2 gives scale 500 * 0.2 / 100 = 1.0, and
        // the logo is drawn at (200, 200), which centers it.
        float scaleWidth = qrBitmapWidth * logoPercent / logoWidth;
        float scaleHeight = qrBitmapHeight * logoPercent / logoHeight;
        // Scaling around the center keeps the centered logo centered at any scale.
        canvas.scale(scaleWidth, scaleHeight, qrBitmapWidth / 2, qrBitmapHeight / 2);
        canvas.drawBitmap(logo, qrBitmapWidth / 2 - logoWidth / 2, qrBitmapHeight / 2 - logoHeight / 2,
                null);

        return bitmap;
    }


    public static Bitmap createQrCode(String qrCodeContent, int qrBitmapSize) {

        return encodeQrBitmap(qrCodeContent, qrBitmapSize, "UTF-8", "H", "2", Color.BLACK, Color.WHITE, null, null, 0.0f);
    }

    public static Bitmap encodeQrBitmap(String qrCodeContent, int qrBitmapSize, String character_set, String error_correction, String margin, int foreground, int background, Bitmap mask, Bitmap logo, float logoPercent) {


        if (TextUtils.isEmpty(qrCodeContent)) {
            return null;
        }

        if (qrBitmapSize <= 0) {
            return null;
        }

        try {
            //配置参数
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // Empty hint strings are left out, so ZXing uses its own defaults for them.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }

            //容错级别
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            //设置空白边距的宽度

            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            QRCodeWriter writer = new QRCodeWriter();
            //生成二维码矩阵信息
            BitMatrix bitMatrix = writer.encode(qrCodeContent, BarcodeFormat.QR_CODE, qrBitmapSize, qrBitmapSize, hints);

            if (mask != null) {
                // The mask is stretched to the code size so that getPixel(x, y) below stays in
                // range.
                mask = Bitmap.createScaledBitmap(mask, qrBitmapSize, qrBitmapSize, false);
            }

            //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[qrBitmapSize * qrBitmapSize];

            // Row-major order: pixel (x, y) goes to index y * size + x, the layout setPixels
            // expects with stride size.
            for (int y = 0; y < qrBitmapSize; y++) {
                for (int x = 0; x < qrBitmapSize; x++) {
                    if (bitMatrix.get(x, y)) {
                        //记录黑块信息
                        if (mask != null) {
                            // Dark modules take the mask's color at the same position; light
                            // modules always get the background.
                            int pixel = mask.getPixel(x, y);
                            pixels[y * qrBitmapSize + x] = pixel;
                        } else {
                            pixels[y * qrBitmapSize + x] = foreground;
                        }
                    } else {
                        pixels[y * qrBitmapSize + x] = background;
                    }
                }
            }

            Bitmap qrBitmap = Bitmap.createBitmap(qrBitmapSize, qrBitmapSize, Bitmap.Config.ARGB_8888);
            //通过像素数组生成bitmap
            qrBitmap.setPixels(pixels, 0, qrBitmapSize, 0, 0, qrBitmapSize, qrBitmapSize);

            if (logo != null) {
                // logoPercent only matters here; addLogo replaces values outside 0..1.
                qrBitmap = addLogo(qrBitmap, logo, logoPercent);
            }

            return qrBitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

}
