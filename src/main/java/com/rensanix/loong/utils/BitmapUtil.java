package com.rensanix.loong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps from resources and drawables, scaling, and the round marker icon the maps show. The
 * callers read a resource bitmap under three names (decodeResource, getBitmap, readBitmap).
 */
public class BitmapUtil {
    /**
     * Width of the white ring around a marker icon, in px.
     */
    private static final int MARKER_BORDER = 4;

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static Bitmap readBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    /**
     * Draws the drawable at its intrinsic size; one without a size is drawn at 1 × 1 px.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Crops the bitmap to a centred circle inside a white ring, for use as a map marker.
     */
    public static Bitmap toMarkerBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        float radius = size / 2f;

        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, ring);

        Paint image = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centres the square crop on the source.
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        image.setShader(shader);
        canvas.drawCircle(radius, radius, Math.max(radius - MARKER_BORDER, 0), image);
        return target;
    }
}
