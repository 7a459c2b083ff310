/*
 * Wraps common Glide image loads so callers pick a preset by method. Each preset builds a request
 * for a URL or model, applies placeholder, error image, scaling and, for some, a circle, border or
 * rounded-corner transformation, then loads into an ImageView. Methods that take an Activity skip
 * the load once it is destroyed, and most Context-taking ones return early on a null context.
 * RoundedCornerTransformation, DensityUtils and CircleBorderTransform supply the custom shapes;
 * clearImage cancels whatever a view is loading.
 */
package com.rensanix.loong.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.rensanix.loong.R;
import com.rensanix.loong.widget.CircleBorderTransform;

public class GlideUtils {

    public static void loadImage(Activity activity, Object model, int placeholderResId, int errorResId, ImageView view){
        // Glide rejects loads tied to a destroyed activity, so this check avoids that exception.
        if(!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(model)
                    .apply(new RequestOptions().placeholder(placeholderResId).error(errorResId).fitCenter())
                    .into(view);
        }
    }


    /**
     * Activity.isDestroyed needs API 17, hence the TargetApi annotation; the loaded image is
     * cropped to a circle.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void loadImageWithSize(Activity activity,String url, int placeholderResId, int errorResId, ImageView view){
        if(!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions().placeholder(placeholderResId).fitCenter().apply(RequestOptions.circleCropTransform())
                            .error(errorResId))
                    .into(view);
        }
    }

    /**
     * override(250, 250) decodes at 250 by 250 pixels, and thumbnail(0.1f) shows a tenth-size
     * version first; the store default icon serves as both placeholder and error image.
     */
    public static void loadImageWithPlaceholder(Activity activity, String url, ImageView view){
        if(!activity.isDestroyed()){
            Glide.with(activity).load(url)
                    .apply(new RequestOptions().centerInside().dontAnimate()
                            .override(250, 250)
                            .error(R.mipmap.icon_default_store)
                            .placeholder(R.mipmap.icon_default_store))
                    .thumbnail(0.1f)
                    .into(view);
        }

    }

    /**
     * Cancels any pending load for the view and lets Glide release the resource it holds.
     */
    public static void clearImage(Context context, View view){
        if (context == null || view == null) return;
        Glide.with(context).clear(view);
    }


    /**
     * The fixed crop, size, cache and placeholder settings are applied on top of options, so any
     * of those the caller set are replaced.
     */
    public static void loadImageWithOptions(Context context, RequestOptions options, String url, ImageView view){
        if (context == null) return;
        Glide.with(context).load(url)
                .apply(options.centerCrop().dontAnimate().skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(250, 250)
                        .error(R.mipmap.icon_default_store)
                        .placeholder(R.mipmap.icon_default_store))
                .thumbnail(0.1f)
                .into(view);
    }

    public static void loadImageObject(Context context, Object obj, int placeholderResId, int errorResId, ImageView view){
        if (context == null) return;
        Glide.with(context)
                .load(obj)
                .apply(new RequestOptions().placeholder(placeholderResId).error(errorResId).fitCenter())
                .into(view);
    }

    public static void loadImageWithSizeContext(Context context,String url, int placeholderResId, int errorResId, ImageView view){
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderResId).fitCenter().apply(RequestOptions.circleCropTransform())
                        .error(errorResId))
                .into(view);
    }

    /**
     * asBitmap decodes a single still Bitmap, at 200 by 200 pixels, even when the source is
     * animated.
     */
    public static void loadBitmap(Context context, String url, ImageView view) {
        if (context == null) return;
        Glide.with(context).asBitmap().load(url)
                .apply(new RequestOptions().centerInside().dontAnimate()
                        .override(200, 200)
                        .error(R.mipmap.icon_default_store)
                        .placeholder(R.mipmap.icon_default_store))
                .thumbnail(0.1f)
                .into(view);
    }

    /**
     * With radius 4 on a density-2 screen, dp2px gives 8 and the transformation multiplies by 2
     * again, so corners are drawn at 16 pixels.
     */
    public static void loadRoundedImage(Context context,String url,ImageView view,int radius,int placeholderResId){
        if (context == null) return;
        // radius is in dp. It is converted by DensityUtils and then also multiplied by system
        // density inside the transformation.
        Glide.with(context).load(url)
                .apply(new RequestOptions().error(placeholderResId).placeholder(placeholderResId)
                        .centerCrop().transform(new RoundedCornerTransformation(context, DensityUtils.dp2px(context, radius))))
                .into(view);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void loadPlaceholderImage(Activity activity,String url,ImageView view){
        if(!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions().fitCenter().apply(RequestOptions.circleCropTransform()
                            .error(R.mipmap.icon_default_store).placeholder(R.mipmap.icon_default_store)))
                    .into(view);
        }
    }

    /**
     * CircleBorderTransform receives the context, the value 1 and the white colour resource, on
     * top of the circle crop.
     */
    public static void loadImageWithBorder(Context context,String url, int placeholderResId, int errorResId, ImageView view){
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderResId).fitCenter().apply(RequestOptions.circleCropTransform()
                        .transform(new CircleBorderTransform(context, 1, context.getResources()
                                .getColor(R.color.white))))
                        .error(errorResId))
                .into(view);
    }

    /**
     * The radius 2 is not passed through dp2px, so only the transformation scales it: 6 pixels on
     * a density-3 screen.
     */
    public static void loadRoundedCornerImage(Context context, String url, ImageView view){
        if(context == null) return;
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().error(R.mipmap.icon_default_store).placeholder(R.mipmap.icon_default_store)
                        .fitCenter().transform(new RoundedCornerTransformation(context, 2)))
                .into(view);
    }

    /**
     * Rounds the corners like loadRoundedCornerImage, but centerCrop fills the view and the
     * empty-prize icon stands in while loading and on error.
     */
    public static void loadEmptyPlaceholderImage(Context context, String url, ImageView view){
        if(context == null) return;
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().error(R.mipmap.icon_invite_prize_empty).placeholder(R.mipmap.icon_invite_prize_empty)
                        .centerCrop().transform(new RoundedCornerTransformation(context, 2)))
                .into(view);
    }

    /**
     * DiskCacheStrategy.NONE keeps the result off disk, so a load not found in memory refetches
     * from the source; the memory cache stays in use.
     */
    public static void loadImageCacheless(Context context, String url, ImageView view){
        RequestOptions options = new RequestOptions();
        Glide.with(context)
                .load(url)
                .apply(options.diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop())
                .into(view);
    }
}
