/*
 * View helpers: one adds a transparent full-window overlay layout to the decor view, one sizes and
 * offsets a view with LinearLayout parameters, and one plays a two-part translation on a view and
 * hides it when done.
 */
package com.rensanix.loong.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensanix.loong.R;

public class ViewUtil {
    public static ViewGroup addFullScreenLayout(Activity activity){
        //decorView is activity FrameLayout
        ViewGroup decorView=(ViewGroup) activity.getWindow().getDecorView();
        LinearLayout layout=new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // The fixed id lets the overlay be found again through findViewById on the window.
        layout.setId(Integer.MAX_VALUE -1);
        layout.setBackgroundResource(android.R.color.transparent);
        // Added last, so it is drawn above the existing activity content.
        decorView.addView(layout);
        return layout;
    }

    public static View applyMargins(Context context, ViewGroup addToParent, View view,int[] margins,boolean matchImage){
        // margins must have at least two entries: index 0 is the left margin and index 1 the top
        // margin, in pixels.
        if(view == null)
            return view;

        int left = margins[0];
        int top = margins[1];
        LinearLayout.LayoutParams layoutParams;
        ImageView imageView;
        Drawable drawable;
        int dp ;
        // Without matchImage, or when the image has no drawable, the view gets a square of the x12
        // dimension; with matchImage the view must be an ImageView or the cast throws
        // ClassCastException.
        if(!matchImage){
            dp = context.getResources().getDimensionPixelSize(R.dimen.x12);
            layoutParams = new LinearLayout.LayoutParams(dp,dp);
        }else{
            imageView = (ImageView)view;
            drawable = imageView.getDrawable();
            if(drawable == null){
                dp = context.getResources().getDimensionPixelSize(R.dimen.x12);
                layoutParams = new LinearLayout.LayoutParams(dp,dp);
            }else{
                // A drawable with no intrinsic size reports -1, which LinearLayout reads as
                // MATCH_PARENT.
                layoutParams = new LinearLayout.LayoutParams(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            }
        }

        layoutParams.leftMargin=left;
        layoutParams.topMargin=top;
        view.setLayoutParams(layoutParams);
        return view;
    }


    public static void animateTranslate(final View view, int x1, int y1, int toX, int toY,
                                        int toBackX, int toBackY, int toX2, int toY2, final AnimationEndListener listener
    ) {
        // false lets each translation keep its own interpolator; the 500 ms set duration applies
        // to both, and both run at the same time, so their offsets add up.
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation trans;
        // The two parts end at offsets that sum to toX2 - toX; e.g. x1 0, toX 100, toBackX 150 and
        // toX2 400 give 50 plus 250, so the view ends 300 pixels right.
        trans = new TranslateAnimation(x1, toBackX - toX, y1, toBackY - toY);
        trans.setInterpolator(new DecelerateInterpolator());
        trans.setRepeatCount(0);
        trans.setFillAfter(false);
        set.addAnimation(trans);

        trans = new TranslateAnimation(x1, toX2 - toBackX, y1, toY2 - toBackY);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setRepeatCount(0);
        trans.setFillAfter(false);
        set.addAnimation(trans);

        set.setDuration(500);
        // With fillAfter off the view returns to its layout position when the set ends, and
        // onAnimationEnd then sets it GONE before notifying the listener.
        set.setFillAfter(false);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is made visible only when the animation starts, so it may be hidden
                // before the call.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        view.startAnimation(set);
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
