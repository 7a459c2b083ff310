/*
 * A Glide bitmap transformation that centre-crops the image to the requested size, then redraws it
 * with rounded corners. The corner radius is fixed at construction as the given value times the
 * system display density. The same radius feeds the disk cache key, so different radii cache
 * separately.
 */
package com.rensanix.loong.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {

    private float radius;

    public RoundedCornerTransformation(Context context,int value) {
        super(context);
        // Resources.getSystem() supplies the device density without using the passed context; a
        // value of 2 at density 3 becomes 6 pixels.
        float density = Resources.getSystem().getDisplayMetrics().density;
        radius = value * density;
    }

    private Bitmap roundBitmap(BitmapPool pool,final Bitmap source) {
        if (source == null){
            return null;
        }
        // Glide's pool hands back a bitmap with only transparent pixels, and only the rounded
        // rectangle is painted from the shader, so the cut corners stay transparent.
        final Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(target);
        final Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return target;
    }

    @Override
    protected Bitmap transform(BitmapPool pool,Bitmap source, int outWidth, int outHeight) {
        // Cropping first makes the source exactly outWidth by outHeight, so the rounded rectangle
        // covers the whole target.
        Bitmap squared = TransformationUtils.centerCrop(pool, source, outWidth, outHeight);
        return  roundBitmap(pool,squared);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("com.rensanix.loong.utils.RoundedCornerTransformation" + radius).getBytes(CHARSET));
    }
}
