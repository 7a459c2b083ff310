/*
 * Pager adapter that builds one ImageView per URL when the pager asks for a page, loads the
 * picture through GlideUtils, and removes the view when the pager drops that page.
 */
package com.rensanix.loong.adapter.order;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensanix.loong.R;
import com.rensanix.loong.utils.GlideUtils;

import java.util.ArrayList;

/**
 * Pages of full-size images, one URL a page.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final ArrayList<String> urls;
    private final Activity activity;

    public ImagePagerAdapter(ArrayList<String> urls, Activity activity) {
        this.urls = urls;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GlideUtils.loadImage(activity, urls.get(position), R.mipmap.ic_launcher, R.mipmap.ic_launcher, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem added.
        container.removeView((View) object);
    }
}
