/*
 * Shows a full-width bottom sheet of share choices and reports which one was tapped. Each of the
 * four share rows sends a fixed integer to one OnShareClickListener, and the cancel row closes the
 * sheet. show() dims the host activity window to 0.8 opacity before it opens the sheet, and every
 * dismissal path puts it back to 1. The two-argument constructor also stores a recipient name, and
 * initViews turns that name into a visible line of text.
 */
package com.rensanix.loong.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensanix.loong.R;

public class SharePopupWindow extends PopupWindow {

    Activity activity;
    View contentView;
    TextView tvWx, tvWxFriend, tvCancel,tvQr,tvWxFacebook;
    /**
     * The share rows call this with no null check, so setOnShareClickListener has to run before
     * the sheet is shown.
     */
    OnShareClickListener listener;
    /**
     * Set only by the two-argument constructor. It stays null with the one-argument constructor,
     * and then the content line keeps its inflated state.
     */
    private String recipientName;
    private TextView tvContent;


    /**
     * The width is the display width in pixels and the height wraps the layout. A fully
     * transparent ColorDrawable gives the window a background without covering the layout's own
     * look.
     */
    public SharePopupWindow(Activity activity) {

        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_window_share, null);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        initViews();
    }

    /**
     * Same window setup as the one-argument constructor. The name is stored before initViews runs
     * because initViews reads it.
     */
    public SharePopupWindow(Activity activity,String name) {

        this.activity = activity;
        this.recipientName = name;
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_window_share, null);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        initViews();
    }



    private void initViews() {
        tvWx = contentView.findViewById(R.id.share_pop_tv_wx);
        tvWxFriend = contentView.findViewById(R.id.share_pop_tv_wx_friend);
        tvCancel = contentView.findViewById(R.id.share_pop_tv_cancel);
        tvQr = contentView.findViewById(R.id.share_pop_tv_qr);
        tvWxFacebook = contentView.findViewById(R.id.share_pop_tv_wx_facebook);

        // Index mapping sent to the listener: tvWx gives 0, tvWxFriend gives 1, tvQr gives 2 and
        // tvWxFacebook gives 3. Callers branch on these numbers, so reordering them changes which
        // share action runs.
        tvWx.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        listener.onClick(0);
                                    }
                                }
        );

        tvWxFriend.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              listener.onClick(1);
                                          }
                                      }
        );

        tvQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(2);
            }
        });

        tvWxFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(3);
            }
        });

        // Cancel closes the sheet and resets the activity window's opacity to 1, undoing the 0.8
        // dimming applied by show().
        tvCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();
                                            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                                            params.alpha = 1f;
                                            activity.getWindow().setAttributes(params);
                                        }
                                    }
        );

        // Covers dismissals that do not pass through the cancel row, such as an outside touch or
        // the back key, so the dimming is undone on those paths too.
        setOnDismissListener(new poponDismissListener());

        tvContent = contentView.findViewById(R.id.tv_share_pop_content);

        // TextUtils.isEmpty treats both null and "" as empty, so the line appears only for a real
        // name. For a name N the text is prefix + " N " + suffix, with the prefix and suffix taken
        // from string resources.
        if (!TextUtils.isEmpty(recipientName)){
            String prefix = activity.getResources().getString(R.string.send_this);
            String suffix = activity.getResources().getString(R.string.red_packets_friends);
            tvContent.setVisibility(View.VISIBLE);
            String shareContent = prefix+" "+recipientName+" "+suffix;
            tvContent.setText(shareContent);
        }

    }




    /**
     * Acts as a toggle. A second call while the sheet is open closes it, and the dismiss listener
     * then restores the opacity. Otherwise the sheet is anchored to the bottom center of the
     * window holding view, with zero offsets.
     */
    public void show(View view) {
        if (!this.isShowing()) {
            // 当显示PopupWindow时，将背景调暗
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.8f;
            activity.getWindow().setAttributes(params);
            showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            this.dismiss();
        }
    }


    public class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams params = activity.getWindow()
                    .getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
    }


    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    public interface OnShareClickListener {
        void onClick(int type);
    }


    /**
     * Passing false changes nothing, so rows hidden by an earlier true call stay hidden.
     */
    public void hideQrAndFacebook(boolean flag){
        if (flag){
            tvQr.setVisibility(View.GONE);
            tvWxFacebook.setVisibility(View.GONE);
        }
    }
}
