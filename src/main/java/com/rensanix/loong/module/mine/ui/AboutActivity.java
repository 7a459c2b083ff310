/*
 * Shows the About screen in the toolbar base layout, titling it and writing the installed app
 * version name into a text view.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.mine.helper.AppInfoUtils;

// 关于页面
public class AboutActivity extends BaseToolbarActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);

        final TextView textView = findViewById(R.id.about_version_tv);

        setTitle(getResources().getString(R.string.about_Loong));

        // The about_version resource needs one format placeholder, which receives the version
        // name.
        textView.setText(String.format(getString(R.string.about_version), AppInfoUtils.getVersionName(this)));
    }
}
