/*
 * Shows a looping frame animation with an optional caption, inflated from one layout into this
 * FrameLayout. Every constructor runs init, which finds the image and text views and starts or
 * stops the animation according to the visibility the view has at construction, including any
 * visibility set in XML. After that, callers drive it through startAnim, stopAnim and hideText.
 */
package com.rensanix.loong.module.home.widget.nested;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.loong.R;

/**
 * 描述： 进度加载
 */

public class AnimLoading extends FrameLayout {

    private View rootView;
    private ImageView animImage;
    private TextView loadingText;

    public AnimLoading(Context context) {
        super(context);
        init(context);
    }

    public AnimLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Because a non-null root is passed, inflate attaches the layout to this view and returns
        // this view itself, so rootView is the container rather than the layout's top element.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_anim_loading, this);
        animImage = rootView.findViewById(R.id.anim_loading_iv);

        // hideText relies on the layout containing this id.
        loadingText = rootView.findViewById(R.id.tv_loading_text);
        // 默认开始动画
        if (getVisibility() == View.VISIBLE) {
            startAnim();
        }else {
            stopAnim();
        }
    }


    /**
     * 加载数据的空布局,只需要显示动画而不需要文字描述。此方法可以隐藏文字
     */
    public void hideText() {
        loadingText.setVisibility(View.GONE);
    }

    /**
     * 开始播放动画
     */
    public void startAnim() {
        if (animImage != null) {
            // The background is reset before each start or stop. The cast requires that drawable
            // to be an AnimationDrawable, or a ClassCastException is thrown.
            animImage.setBackgroundResource(R.drawable.layout_anim_loading);
            ((AnimationDrawable) animImage.getBackground()).start();
        }
    }

    /**
     * 停止播放动画
     */
    public void stopAnim() {
        if (animImage != null) {
            animImage.setBackgroundResource(R.drawable.layout_anim_loading);
            ((AnimationDrawable) animImage.getBackground()).stop();
        }
    }
}
