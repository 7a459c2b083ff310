/*
 * Shows a grid of image paths, one ImageView per path, each loaded through GlideUtils. In mode 0
 * each image gets a click listener. The listener wraps every path in the adapter's data into
 * LocalMedia objects and opens PictureSelector's external preview at the tapped position. In mode
 * 1 the images are only loaded. The mediaList field is shared by all listeners and rebuilt on
 * every click.
 */
package com.rensanix.loong.module.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rensanix.loong.R;
import com.rensanix.loong.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class SellerAptitudeGridAdapter extends BaseQuickAdapter {
    // 0: click opens the preview, 1: display only
    private int mode;
    /**
     * Reused across clicks and cleared before each refill, so the preview gets exactly one entry
     * per path, in data order.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    private int pictureStyle = R.style.picture_default_style;  // preview style

    public SellerAptitudeGridAdapter(List<String> datas, int mode) {
        // Every cell uses this one layout, which must contain iv_aptitude.
        super(R.layout.item_seller_aptitude_item, datas);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be path strings, since the cast throws on anything else.
        convertPicture(helper, (String) item);
    }

    protected void convertPicture(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_aptitude);
        List<String> data = (ArrayList<String>)getData();
        // Read when the cell is bound and later used as the preview's start index. Example:
        // tapping the third cell opens the preview at index 2 of the full list.
        final int position = helper.getAdapterPosition();

        switch (mode) {
            case 0:
                GlideUtils.loadBitmap(mContext, item, imageView);
                // set click listener
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaList.clear();
                        // wrap path to LocalMedia
                        for (int i=0; i<data.size(); i++) {
                            LocalMedia media = new LocalMedia();
                            media.setPath(data.get(i));
                            mediaList.add(media);
                        }
                        openPreview(position, mediaList);
                    }
                });
                break;
            // Mode 1 loads the image but sets no listener. A mode value other than 0 or 1 matches
            // neither case, so no image is loaded.
            case 1:
                GlideUtils.loadBitmap(mContext, item, imageView);
                break;
        }
    }

    /* open the picture preview */
    private void openPreview(int position, List<LocalMedia> infos) {
        // mContext must be an Activity or the cast throws. The theme style and the path string are
        // passed to PictureSelector as given.
        PictureSelector.create((Activity) mContext).themeStyle(pictureStyle).openExternalPreview(position, "/custom_file", infos);
    }
}
