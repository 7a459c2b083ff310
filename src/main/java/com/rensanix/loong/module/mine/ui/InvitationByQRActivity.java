/*
 * Shows a QR code that encodes the invitation-register link for the user id in the "id" extra. An
 * app language of exactly "zh" keeps the layout's background and a zh link. Any other language
 * switches to the English background and an en link. If QR generation at size 400 returns null, a
 * failure toast replaces the image.
 */
package com.rensanix.loong.module.mine.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.utils.QrCodeUtils;

import com.easytools.util.ToastUtil;

public class InvitationByQRActivity extends BaseToolbarActivity {

    ImageView qrImageView;
    ConstraintLayout containerLayout;
    String qrContent;
    String userId;

    @Override
    protected int getLayout() {
        return R.layout.activity_qr_invitation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.invitation_by_qr));
        userId = getIntent().getStringExtra("id");
        qrImageView = findViewById(R.id.invitation_qr_iv_qr);
        containerLayout = findViewById(R.id.invitation_cl);
        // Only an exact "zh" takes this branch; anything else, null included, falls to the English
        // branch.
        if (TextUtils.equals("zh", AppPrefs.getLanguage())) {
            qrContent = new StringBuilder().append("https://app.example/h5/invitation_register?")
                    .append("userID=").append(userId).append("&language=zh")
                    .toString();
        } else {
            containerLayout.setBackground(getResources().getDrawable(R.mipmap.icon_invitation_qr_bg_en));
            qrContent = new StringBuilder().append("https://app.example/h5/invitation_register?")
                    .append("userID=").append(userId).append("&language=en").toString();
        }
        // A null bitmap means the QR code could not be created, so the image view stays unset.
        Bitmap qrBitmap = QrCodeUtils.createQrCode(qrContent, 400);
        if (qrBitmap == null) {
            ToastUtil.show(this, getString(R.string.invitation_by_qr_code_load_failed));
        } else {
            qrImageView.setImageBitmap(qrBitmap);
        }
    }
}
