/*
 * Binds a list of AptitudeMultiItemType rows, each shown either as an aptitude block or as a
 * picture block, and both hold a three-column grid of images. The constructor gives each item type
 * its own layout. convert casts the item and hands it to convertAptitude, which uses the row's
 * view type to choose the grid's view id and the child adapter's mode. Both branches build a
 * nested SellerAptitudeGridAdapter over the row's mPicture paths: aptitude rows in display-only
 * mode, picture rows in preview mode.
 */
package com.rensanix.loong.module.home.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.AptitudeMultiItemType;

import java.util.List;

public class SellerAptitudeAdapter extends BaseMultiItemQuickAdapter {
    public SellerAptitudeAdapter(List data) {
        super(data);
        // The switch in convertAptitude handles only these two type constants, so each item must
        // report one of them to be bound.
        addItemType(AptitudeMultiItemType.ITEM_SELLER_APTITUDE, R.layout.item_seller_aptitude);
        addItemType(AptitudeMultiItemType.ITEM_SELLER_PICTURE, R.layout.item_seller_picture);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data entry must be an AptitudeMultiItemType, otherwise this cast throws
        // ClassCastException.
        convertAptitude(helper, (AptitudeMultiItemType) item);
    }

    protected void convertAptitude(BaseViewHolder helper, AptitudeMultiItemType aptitudeMultiItemType) {
        RecyclerView recyclerViewAptitude;
        GridLayoutManager gridLayoutManager;
        SellerAptitudeGridAdapter sellerAptitudeGridAdapter;
        // The holder's view type, not a field read from the item, picks the branch. Each handled
        // branch fills all three locals so the shared setup after the switch can use them.
        switch (helper.getItemViewType()) {
            case AptitudeMultiItemType.ITEM_SELLER_APTITUDE:
                recyclerViewAptitude = helper.getView(R.id.rv_aptitude);
                gridLayoutManager = new GridLayoutManager(mContext, 3);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                recyclerViewAptitude.setLayoutManager(gridLayoutManager);
                // display only, no preview on click
                sellerAptitudeGridAdapter = new SellerAptitudeGridAdapter(aptitudeMultiItemType.mPicture, 1);
                break;
            case AptitudeMultiItemType.ITEM_SELLER_PICTURE:
                recyclerViewAptitude = helper.getView(R.id.rv_picture);
                gridLayoutManager = new GridLayoutManager(mContext, 3);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                recyclerViewAptitude.setLayoutManager(gridLayoutManager);
                // clicking a picture opens the preview
                sellerAptitudeGridAdapter = new SellerAptitudeGridAdapter(aptitudeMultiItemType.mPicture, 0);
                break;
            default:
                // Any other view type returns before the unassigned locals are reached, so that
                // row gets no grid.
                return;
        }
        // A new grid adapter is made on each bind, so a recycled row always shows the current
        // item's pictures.
        recyclerViewAptitude.setAdapter(sellerAptitudeGridAdapter);
        // With nested scrolling off, the inner grid does not scroll on its own inside the outer
        // list. Turning off focusable-in-touch-mode keeps it from taking focus.
        recyclerViewAptitude.setNestedScrollingEnabled(false);
        recyclerViewAptitude.setFocusableInTouchMode(false);
    }
}
