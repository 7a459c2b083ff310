/*
 * Shows a drop-down menu of three store actions below an anchor view. The complain row appears
 * only when the complaint count passed in is positive. Each row tap forwards to
 * OnStoreMoreListener when one is set and then closes the menu with dismissAndRestore. show()
 * toggles the menu and dims the host window to 0.8 while it is open.
 */
package com.rensanix.loong.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensanix.loong.R;

public class StoreMorePopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View contentView;
    private int complainCount;
    private OnStoreMoreListener listener;
    private TextView complainView;

    /**
     * The menu wraps its content in both width and height, and the layout is inflated with no
     * parent.
     */
    public StoreMorePopupWindow(Activity activity, int complainCount, OnStoreMoreListener listener) {
        super(activity);
        this.activity = activity;
        this.complainCount = complainCount;
        this.listener = listener;

        this.activity = activity;
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.pop_window_store_detail_more, null);

        initViews();

        setBackgroundDrawable(null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Any dismissal, including an outside touch, is sent to dismissAndRestore, so the host
        // window's opacity returns to 1.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissAndRestore();
            }
        });
    }



    @SuppressLint("WrongViewCast")
    protected void initViews() {
        contentView.findViewById(R.id.pop_tv_shop_car).setOnClickListener(this);
        contentView.findViewById(R.id.pop_tv_store_share).setOnClickListener(this);
        complainView = contentView.findViewById(R.id.pop_tv_store_complain);
        complainView.setOnClickListener(this);
        // A count of 0 or less removes the complain row from the layout entirely.
        complainView.setVisibility(complainCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A call while the menu is open closes it instead of opening it again.
     */
    public void show(View anchor) {
        if (!this.isShowing()) {
            // 当显示PopupWindow时，将背景调暗
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.8f;
            activity.getWindow().setAttributes(params);
            showAsDropDown(anchor);
        } else {
            this.dismiss();
        }
    }

    /**
     * The opacity is restored before dismiss() runs.
     */
    public void dismissAndRestore() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
        this.dismiss();
    }

    /**
     * A tap still closes the menu when no listener is set. An unknown view id returns early and
     * leaves the menu open.
     */
    @Override
    public void onClick(View v) {   //对应店铺界面中"更多"按钮的三个点击事件
        switch (v.getId()) {
            case R.id.pop_tv_shop_car:
                if (listener != null) {
                    listener.onShopCarClick();
                }
                break;
            case R.id.pop_tv_store_share:
                if (listener != null) {
                    listener.onShareClick();
                }
                break;
            case R.id.pop_tv_store_complain:
                if (listener != null) {
                    listener.onComplainClick();
                }
                break;
            default:
                return;
        }
        dismissAndRestore();
    }

    public interface OnStoreMoreListener {
        void onShopCarClick();

        void onComplainClick();

        void onShareClick();
    }

}
