/*
 * A modal two-button dialog whose text, colours and click listeners are set through setters after
 * it is created. onCreate inflates the layout, sizes the window to 80% of the display width and
 * looks up the views. Every setter dereferences a view field that is assigned only in onCreate, so
 * setters must run after show() or create(). Before that, the fields are null and the setters
 * throw.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.loong.R;

/**
 * 公共的单选或者双选的dialog
 */
public class CommonDialog extends Dialog {

    private TextView titleText;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView splitImage;
    /**
     * The owning activity; its window manager supplies the display width used in onCreate.
     */
    Activity activity;

    public CommonDialog(Activity context) {
        super(context, R.style.CustomDialogStyle);
        this.activity = context;


    }

    /**
     * Fake bold is drawn by the text paint, so it works without a bold font face.
     */
    public void makeButtonsBold() {
        leftButton.getPaint().setFakeBoldText(true);
        rightButton.getPaint().setFakeBoldText(true);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setContent(String text) {
        contentText.setText(text);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setText(text);
    }

    public void hideTitle() {
        titleText.setVisibility(View.GONE);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }


    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        leftButton.setText(text);
    }

    /**
     * The isShowing() guard makes this a no-op when the dialog is not on screen.
     */
    public void dismissIfShowing() {
        if (isShowing())
            dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key does not close the dialog, so a button listener or code must dismiss it.
        setCancelable(false);
        setContentView(R.layout.dialog_customs);
        Window dialogWindow = getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Example: a 1080 px wide display gives a window 864 px wide.
        params.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(params);
        titleText = findViewById(R.id.tv_common_dialog_hint);
        leftButton = findViewById(R.id.btn_common_dialog_double_left);
        rightButton = findViewById(R.id.btn_common_dialog_double_right);
        contentText = findViewById(R.id.tv_common_dialog_content);
        splitImage = findViewById(R.id.common_dialog_iv_splite);
    }
}
