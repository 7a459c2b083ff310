/*
 * Crops a bitmap to a centered circle with a ring-shaped border, as a Glide transformation.
 * transform hands the source to cropCircle. cropCircle cuts a centered square and fills it as a
 * circle, through a clamped shader, into a pooled or new ARGB_8888 bitmap. It then strokes the
 * border with the paint built once in the constructor.
 */
package com.rensanix.loong.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * glide Transform
 * 将图片裁切为圆形且带有边框
 */
public class CircleBorderTransform extends BitmapTransformation {

  private float borderWidth;
  private Paint borderPaint;

  public CircleBorderTransform(Context context, int borderWidthDp, int borderColor) {
    super(context);
    // Border width in px is dp times the system display density, e.g. 2 dp at density 3 gives 6
    // px.
    borderWidth = borderWidthDp * Resources.getSystem().getDisplayMetrics().density;
    borderPaint = new Paint();
    borderPaint.setDither(true);
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(borderColor);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(borderWidth);
  }

  private Bitmap cropCircle(BitmapPool pool, Bitmap bitmap) {
    // 便于展示边框，绘制图片部分相对于原图的短边小半个边框的宽度
    if (bitmap == null) {
      return null;
    }

    // 获取目标图片矩形框的最小值，等于圆的直径
    final int size = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) - borderWidth / 2f);

    // 从原始图片中截取正方形，即图片居中对齐裁切
    Bitmap outBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
        (bitmap.getHeight() - size) / 2, size, size);

    Bitmap result;

    // 重用BitmapPool中的bitmap
    Bitmap reuse = pool.get(size, size, Bitmap.Config.ARGB_8888);
    if (reuse != null) {
      result = reuse;
    } else {
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    // 创建一个画笔，传递给BitmapShader
    Paint paint = new Paint();
    BitmapShader shader = new BitmapShader(outBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    //设置BitmapShader的TileMode为TileMode.CLAMP图片边缘被set为临近像素的颜色。
    paint.setShader(shader);

    //我们可以告知画笔呈现图片反锯齿效果，这可以使经过变换的图片具有较高品质的边缘。
    paint.setAntiAlias(true);

    //创建画布，把圆形图片绘制到画布中
    Canvas canvas = new Canvas(result);

    //画圆形图片
    float r = size / 2f;
    canvas.drawCircle(r, r, r, paint);

    // 绘制边框
    if (borderPaint != null) {
      // A stroke is centered on its path, so shrinking the radius by half the width keeps the
      // whole ring inside the bitmap: r 99 and width 4 span 95 to 99.
      float borderRadius = r - borderWidth / 2f;
      canvas.drawCircle(r, r, borderRadius, borderPaint);
    }
    return result;
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    return cropCircle(pool, toTransform);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {

  }
}
