/*
 * Shows images from the "urlImageList" URL list in a full-screen pager, starting at
 * "url_image_position" (default 0), with a "(n/total)" counter kept in step with the selected
 * page; tapping the counter closes the screen.
 */
package com.rensanix.loong.module.order.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseActivity;

import java.util.ArrayList;

public class ImageShowsActivity extends BaseActivity {

   private ViewPager pager;
   private  TextView pageCounter;
    private ArrayList<String> urls;
    private int position;

    @Override
    public void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout is set here before setupPager, which looks up its views.
        setContentView(R.layout.activity_image_shows);
        setupPager();
    }




    /**
     * Needs the "urlImageList" extra to be present, since its size is read for the counter.
     */
    public void setupPager() {

        urls = getIntent().getStringArrayListExtra("urlImageList");
        position = getIntent().getIntExtra("url_image_position", 0);
        pageCounter = findViewById(R.id.tv_pic_num);
        pager = findViewById(R.id.image_show_vp);
        com.rensanix.loong.adapter.order.ImagePagerAdapter pagerAdapter = new com.rensanix.loong.adapter.order.ImagePagerAdapter(urls, this);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(position);
        // Displays 1-based: position 0 of 5 images shows "(1/5)".
        pageCounter.setText("("+(position+1)+"/"+urls.size()+")");
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Updates the counter on each page change, using the same 1-based format.
                pageCounter.setText("("+(position+1)+"/"+urls.size()+")");


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pageCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the counter is the screen's close action.
                ImageShowsActivity.this.finish();
            }
        });
    }

}
