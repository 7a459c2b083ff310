/*
 * A non-cancellable dialog with one button that forwards taps to an OnFinishListener. onCreate
 * sizes the window to 80% of the display width and 60% of its height, clears the window background
 * and sets the fullscreen flag. setListener must be called before the button is tapped, because
 * the click handler calls the listener directly.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.rensanix.loong.R;

public class RegisterFinishDialog extends Dialog {
    Activity activity;
        Button finishButton;
        OnFinishListener listener;

    public interface OnFinishListener{
        void onFinish();
    }

    public void setListener(OnFinishListener listener){
    this.listener = listener;
    }

    /**
     * No theme is passed, so the context's default dialog theme applies.
     */
    public RegisterFinishDialog(Activity item) {
        super(item);
        activity = item;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_regist_finish);
        finishButton = findViewById(R.id.regist_finish_dialog_bt);

        Window dialogWindow = getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
       // Example: a 1920 px tall display gives a window 1152 px tall.
       params.height = (int) (display.getHeight() * 0.6);
       params.width = (int) (display.getWidth() * 0.8);
       dialogWindow.setAttributes(params);

       // Only the layout's own drawing stays visible, not the default dialog window background.
       dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       setCanceledOnTouchOutside(false);
       finishButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              // The dialog does not dismiss itself here; the listener decides what happens next.
              listener.onFinish();
           }
       });
    }
}
