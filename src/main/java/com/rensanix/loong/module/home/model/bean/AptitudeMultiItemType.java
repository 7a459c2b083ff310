/*
 * Wraps a list of picture strings as one row of a multi-type list, where getItemType returns the
 * row kind given at construction.
 */
package com.rensanix.loong.module.home.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class AptitudeMultiItemType implements MultiItemEntity {

    /**
     * Row kinds returned by getItemType; a multi-item adapter picks the layout by this value.
     */
    public static final int ITEM_SELLER_APTITUDE = 0;

    public static final int ITEM_SELLER_PICTURE = 1;

    public int Type;

    public List<String> mPicture;

    public AptitudeMultiItemType(int type, List<String> picture) {
        Type = type;
        mPicture = picture;
    }

    @Override
    public int getItemType() {
        return Type;
    }
}
