/*
 * Shows a captcha image and an input field. The image is fetched over the network when the dialog
 * is created and again whenever the image or the change button is tapped. The save button runs the
 * caller's listener without dismissing, so the caller reads the entered code through getCodeInput
 * and closes the dialog itself. The cancel button only dismisses.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.R;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.ViewUtil2;

import java.io.InputStream;

import okhttp3.ResponseBody;

public class CheckCodeDialog extends Dialog {
    /**
     * Null until onCreate, so getCodeInput returns null if called before the dialog is first shown
     * or created.
     */
    private EditText codInput;
    private ImageView captchaImage;
    private TextView changeButton;
    private Activity activity;
    private View.OnClickListener saveListener;

    public CheckCodeDialog(Activity activity, View.OnClickListener saveListener) {
        super(activity, R.style.no_style_dialog);
        this.activity = activity;
        this.saveListener = saveListener;
    }

    public EditText getCodeInput() {
        return codInput;
    }

    /**
     * Fetches a new captcha image and decodes the response stream into a Bitmap shown in
     * captchaImage. The success callback writes to captchaImage, so this depends on onCreate
     * having bound it. On failure the base callback handles the error first, then a toast shows
     * the message.
     */
    public void refreshCaptcha() {
        LoginApiImpl.getInstance().fetchCaptchaImage("3",
                DeviceUtils.getDeviceId(activity))
                .subscribe(new HttpCallback<ResponseBody>(activity) {
                    private void showCaptcha(ResponseBody resp) {
                        InputStream inputStream = resp.byteStream();
                        // decodeStream returns null for data it cannot decode, and setting a null
                        // bitmap leaves the image view empty.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        captchaImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        ToastUtil.show(activity, msg);
                    }

                    @Override
                    public void onSuccess(ResponseBody resp) {
                        showCaptcha(resp);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mobile_authentication_check_code);
        codInput = findViewById(R.id.et_check_code);
        captchaImage = findViewById(R.id.imageView7);
        changeButton = findViewById(R.id.create_user_dialog_tv_change);
        Window window = getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window width is 80 percent of the display; for example, 1080 pixels gives 864.
        lp.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(lp);

        Button saveButton = findViewById(R.id.btn_save_pop);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveButton.setOnClickListener(saveListener);

        // The back key may dismiss this dialog, unlike the fixed-choice dialogs.
        this.setCancelable(true);

        ViewUtil2.setClickListener(captchaImage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCaptcha();
            }
        });
        // Loads the first image as soon as the views are bound.
        refreshCaptcha();
        // FLAG_FULLSCREEN hides the status bar while this dialog's window is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewUtil2.applyClickEffect(saveButton);
        ViewUtil2.applyClickEffect(changeButton);

        ViewUtil2.setClickListener(changeButton,  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCaptcha();
            }
        });
    }
}
