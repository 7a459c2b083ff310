package com.rensanix.loong.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Input for a coupon code. The code is handed to the listener when the keyboard's action key is
 * pressed or the end drawable (the redeem icon the layout gives it) is tapped. Empty input is not
 * passed on.
 */
public class CouponEditText extends AppCompatEditText {
    private OnConversionListener conversionListener;

    public CouponEditText(Context context) {
        super(context);
        init();
    }

    public CouponEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
    }

    public void setOnConversionListener(OnConversionListener listener) {
        this.conversionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            submit();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void submit() {
        String code = getText() == null ? "" : getText().toString().trim();
        if (code.length() > 0 && conversionListener != null) {
            conversionListener.onClick(code);
        }
    }

    public interface OnConversionListener {
        /**
         * Called with the trimmed code.
         */
        void onClick(String code);
    }
}
