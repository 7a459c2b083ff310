package com.rensanix.loong.module.mine.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of CommonStatusAdapter; its type picks the layout (1 is the no-network row).
 */
public class MultipleItem implements MultiItemEntity {
    private int itemType;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
