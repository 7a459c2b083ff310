/*
 * Wraps a title-less waiting dialog built entirely in the constructor, so showMessage can set the
 * text and show at once, and hide dismisses it.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.rensanix.loong.R;

public class LoadingDialog {
    public Dialog dialog = null;
    private TextView textView = null;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.MyLoadingDialogStyle);
        // requestWindowFeature must come before setContentView, because the platform rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_waiting);
        textView = dialog.findViewById(R.id.waittingText);
        dialog.getWindow().setWindowAnimations(R.style.dialog_fullscreen);
    }

    public void hide() {
        dialog.dismiss();
    }

    public void showMessage(String message) {
        textView.setText(message);
        dialog.show();
    }

}
