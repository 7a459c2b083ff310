/*
 * Final "registration successful" screen; leaving it by back or through any click routed to
 * onClick starts MainActivity.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;

public class RiderRecruitThirdActivity extends BaseToolbarActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_rider_recruit_third;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.successful_registration));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base call finishes this screen, then MainActivity is started.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Any view routed here opens MainActivity, whatever its id.
        startActivity(new Intent(this, MainActivity.class));
    }
}
