/*
 * Shows a sample bill image, chosen by the exampleType extra and the saved language, and opens it
 * full screen in the PictureSelector previewer when tapped. The previewer takes LocalMedia paths,
 * so the drawable's id is turned into an android.resource URI and wrapped in a LocalMedia, which
 * the click listener captures.
 */
package com.rensanix.loong.module.livingPayment.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class ExampleActivity extends BaseToolbarActivity {
    private int pictureStyle = R.style.picture_default_style;

    public String buildResourceUri(Context context, int resourceId){
        Resources resources = context.getResources();

        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resourceId) + '/' + resources.getResourceTypeName(resourceId) + '/' + resources.getResourceEntryName(resourceId);

    }
    @Override
    protected int getLayout() {
        return R.layout.activity_example;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
        ImageView imageView = findViewById(R.id.example_photo);
        int exampleType = getIntent().getIntExtra("exampleType", -1);
        int resId;
        final LocalMedia media = new LocalMedia();
        // Only exampleType 3 gets the electricity image; any other value, including the -1 default
        // when the extra is missing, gets the net fee image. Language "zh" picks the Chinese
        // variant, and anything else picks the English one.
        if(TextUtils.equals(AppPrefs.getLanguage(), "zh")){
            resId = 3 == exampleType ? R.mipmap.electricity_fee_example_zh : R.mipmap.net_fee_example_zh;
        }else{
            resId = 3 == exampleType ? R.mipmap.electricity_fee_example_en : R.mipmap.net_fee_example_en;
        }


        imageView.setImageResource(resId);
        media.setPath(buildResourceUri(this,resId));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<LocalMedia> selectList = new ArrayList<LocalMedia>();
                selectList.add(media);
                // Previews the one-item list from index 0, using pictureStyle as the previewer
                // theme.
                PictureSelector.create(ExampleActivity.this)
                        .themeStyle(pictureStyle)
                        .openExternalPreview(0, "/custom_file", selectList);
            }
        });
    }

    private void initTitle(){
        setTitle(R.string.bill_example_title);
    }

}
