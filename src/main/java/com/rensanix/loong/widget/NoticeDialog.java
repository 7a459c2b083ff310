/*
 * Shows a confirmation dialog with a title, an optional message, submit and cancel buttons and a
 * setting link. Callers set text, color and listeners on the instance. onCreate then inflates the
 * layout, sizes the window to 80% of the display width and finds the views. It applies the stored
 * title, message and colors, and binds the clicks. Only cancel dismisses the dialog itself; submit
 * and setting just call their listeners, so the caller decides whether to close.
 */
package com.rensanix.loong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.utils.ViewUtil2;

public class NoticeDialog extends Dialog {
    TextView messageView;

    View splitView;

    TextView settingView;

    LinearLayout bottomLayout;

    Button submitButton;

    Button cancelButton;

    TextView titleView;

    /**
     * Colors are applied only in onCreate, so any change must happen before the dialog is first
     * shown.
     */
    int submitTextColor = Color.parseColor("#1BADFA");
    int cancelTextColor = Color.parseColor("#1BADFA");

    OnCancelListener cancelListener;

    OnSubmitListener submitListener;

    OnSettingListener settingListener;

    Activity activity;

    /**
     * Title and message are kept here so that values set before onCreate can be applied once the
     * views exist.
     */
    String title;

    String message;

    public NoticeDialog(Activity activity) {
        this(activity, R.style.no_style_dialog);
    }

    public NoticeDialog(Activity activity, int themeResId) {
        super(activity, R.style.no_style_dialog);
        this.activity = activity;
    }

    private void bindListeners() {
        ViewUtil2.setOnClickListener(submitButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (submitListener != null) {
                    submitListener.onSubmitClick();
                }
            }
        });

        ViewUtil2.setOnClickListener(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
                // Cancel dismisses after its listener runs, and also when no listener is set.
                dismiss();
            }
        });

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingListener != null) {
                    settingListener.onSettingClick();
                }
            }
        });
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        submitListener = listener;
    }

    /**
     * Works on either side of onCreate: the text is stored for onCreate, and it is also set
     * directly once titleView exists.
     */
    public void setTitleText(String text) {
        title = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setCancelText(String text) {
        // Before onCreate the button is null and the text is not kept, so call this after show.
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    public void setSubmitText(String submitText) {
        if (submitButton != null) {
            submitButton.setText(submitText);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_dialog_layout);

        Window window = getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is 80% of the display, e.g. 1080 px wide gives 864 px; the height is left as it
        // was.
        p.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(p);

        titleView = findViewById(R.id.notice_dialog_tv_title);
        cancelButton = findViewById(R.id.notice_dialog_bt_cancel);
        submitButton = findViewById(R.id.notice_dialog_bt_submit);
        bottomLayout = findViewById(R.id.notice_dialog_ll_bottom);
        settingView = findViewById(R.id.notice_dialog_tv_setting);
        splitView = findViewById(R.id.notice_dialog_splite);
        messageView = findViewById(R.id.notice_dialog_tv_msg);

        titleView.setText(title);
        // The message view is made visible only when there is a message; otherwise it keeps the
        // visibility from the layout.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        cancelButton.setTextColor(cancelTextColor);
        submitButton.setTextColor(submitTextColor);

        // Binding must follow the findViewById calls, since the listeners are set on these views.
        bindListeners();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public interface OnCancelListener {
        public void onCancelClick();
    }

    public interface OnSubmitListener {
        public void onSubmitClick();
    }

    public interface OnSettingListener {
        public void onSettingClick();
    }
}
