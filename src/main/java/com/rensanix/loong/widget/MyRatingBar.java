/*
 * Wraps the support rating bar. setClickable ties tap input to indicator mode, setStar sets the
 * value from code, and setOnRatingChangeListener turns the platform callback into a one-argument
 * interface.
 */
package com.rensanix.loong.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star rating bar. Taps change it only while it is clickable; the listener hears changes the
 * user makes, not setStar.
 */
public class MyRatingBar extends AppCompatRatingBar {

    public MyRatingBar(Context context) {
        super(context);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStar(float star) {
        setRating(star);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Indicator mode is the inverse of clickable, so setClickable(false) makes the bar
        // read-only.
        setIsIndicator(!clickable);
    }

    public void setOnRatingChangeListener(final OnRatingChangeListener listener) {
        // This replaces any listener set earlier through setOnRatingBarChangeListener.
        setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is false for setRating calls such as setStar, so those stay silent; a
                // null listener silences every change.
                if (fromUser && listener != null) {
                    listener.onRatingChange(rating);
                }
            }
        });
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
