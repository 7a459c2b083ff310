/*
 * A red-packet dialog with an optional countdown that closes the dialog when it runs out. onCreate
 * inflates the layout, picks the Chinese or English red-packet image from the saved language and
 * sizes the window to 80% of the display width. startCountdown shows a label that is refreshed
 * every second and dismisses the dialog when the timer finishes. onStop cancels the timer. The
 * setters and startCountdown use views assigned in onCreate, so they must be called after the
 * dialog has been created.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 红包对话框
 */


public class RedPacketDialog extends Dialog{
    private final Activity activity;
    /**
     * At most one timer is kept. Each startCountdown call cancels the previous one before
     * replacing it.
     */
    private CountDownTimer countDownTimer;

    private TextView hintText,leftButton,rightButton;
    private TextView contentText;
    private TextView timeText;
    private ImageView splitImage;

    /**
     * Loaded once in the constructor so that each tick only concatenates strings.
     */
    private String invalidInText;
    private String secondsText;

    public RedPacketDialog(Activity context) {
        super(context, R.style.CustomDialogStyle);
        this.activity = context;
        invalidInText = activity.getResources().getString(R.string.invalid_in);
        secondsText = activity.getResources().getString(R.string.seconds);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setText(text);
    }

    /**
     * countDown is in milliseconds. Passing false hides the label and cancels any running timer
     * without starting a new one, so the dialog then never closes by itself.
     */
    public void startCountdown(boolean isShowTime,long countDown) {
        timeText.setVisibility(isShowTime ? View.VISIBLE : View.GONE);
        // Cancelling the old timer stops two timers from both updating the label and both calling
        // dismiss.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (isShowTime) {
            countDownTimer  = new CountDownTimer(countDown, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining milliseconds are treated as a time since the epoch, so
                    // formatting mm:ss yields the duration. For example, 125000 ms gives "02:05".
                    // Hours are not shown, so 3725000 ms also gives "02:05".
                    Date date = new Date(millisUntilFinished);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
                    // UTC keeps the device's zone offset from shifting the minutes, for example in
                    // zones with half-hour offsets.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String str = invalidInText + " " + simpleDateFormat.format(date) + " "+ secondsText;
                    timeText.setText(str);
                }

                @Override
                public void onFinish() {
                    // The final text is the bare "00:00", without the prefix and suffix used on
                    // ticks.
                    timeText.setText("00:00");
                    dismiss();
                }
            };
            countDownTimer.start();
        }
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        leftButton.setText(text);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_layout_hb);
        hintText = findViewById(R.id.tv_common_dialog_hint);
        leftButton = findViewById(R.id.btn_common_dialog_double_left);
        rightButton  = findViewById(R.id.btn_common_dialog_double_right);
        contentText = findViewById(R.id.tv_common_dialog_content);
        splitImage = findViewById(R.id.common_dialog_iv_split);
        timeText = findViewById(R.id.tv_common_dialog_time);
        ImageView redPagIV = findViewById(R.id.iv_dialog_red_pag);
        String language = AppPrefs.getLanguage();
        // Only the exact value "zh" selects the Chinese image; any other value, including null,
        // selects the English one.
        redPagIV.setImageResource(TextUtils.equals(language,"zh") ? R.mipmap.icon_red_package : R.mipmap.icon_red_package_en);
        Window dialogWindow = getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
