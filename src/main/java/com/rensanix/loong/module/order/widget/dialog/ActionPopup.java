/*
 * A bottom popup with three text buttons shown over an Activity. show inflates the layout, places
 * the popup at the bottom, raised by the system navigation bar height, and dims the activity
 * window to 0.3 alpha; any dismissal restores alpha 1. Each button dismisses the popup, and only
 * the first one also forwards the click to the registered OnPopupClickListener.
 */
package com.rensanix.loong.module.order.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensanix.loong.R;

/**
 * 拿货方式
 */

public class ActionPopup {

    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Pixel height of the platform "navigation_bar_height" dimen, used as the popup's y offset
     * from the bottom. If the platform has no such resource, getIdentifier returns 0 and
     * getDimensionPixelSize throws Resources.NotFoundException in the constructor.
     */
    private int navBarHeight;
    private OnPopupClickListener clickListener;

    public ActionPopup(Activity activity) {
        this.activity = activity;
        int resourceId = this.activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        navBarHeight = this.activity.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Wires the buttons of a freshly inflated view. The handlers read popupWindow only when
     * clicked, so show must assign it before any click can happen.
     */
    private void bindButtons(View view) {
        TextView pick_phone = view.findViewById(R.id.tv_pick_phone);
        TextView pick_zone = view.findViewById(R.id.tv_pick_zone);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        pick_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, which triggers the dismiss listener and restores window alpha,
                // then notifies the caller with the clicked view.
                popupWindow.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        pick_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, not the popup. This is how the background
     * dimming is done and undone.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void show(View view) {
        // A second call while the popup is visible does nothing. Otherwise a new popup would stack
        // on top and dim the window again.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // A non-null background, together with outside-touchable, lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, navBarHeight);
        // Registered for every way of dismissing (buttons, outside tap, back key), so the dimming
        // from the next line is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        bindButtons(contentView);
        setWindowAlpha(0.3f);
    }

    public void setOnPopupClickListener(OnPopupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPopupClickListener {
        void onClick(View v);
    }
}
