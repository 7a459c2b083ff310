/*
 * Builds rows for an address-choosing list, each holding either saved receiving addresses or
 * nearby geocoded results, with getItemType returning the row kind given at construction.
 */
package com.rensanix.loong.module.home.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;

import java.util.List;

public class ChooseReceiveAddressMultiItemType implements MultiItemEntity {

    public static final int ITEM_RECEIVER_ADDRESS = 0;

    public static final int ITEM_NEAR_ADDRESS = 1;

    public int Type;

    public List<ReceiveAddressInfo> mReceiveList;

    public List<GeoCode.ResultsBean> mNearList;

    public ChooseReceiveAddressMultiItemType(int type, List<ReceiveAddressInfo> receiveList) {
        Type = type;
        mReceiveList = receiveList;
    }

    /**
     * The trailing int keeps this signature distinct from the other constructor, whose list
     * parameter erases to the same List type; mReceiveList stays null on this path.
     */
    public ChooseReceiveAddressMultiItemType(int type, List<GeoCode.ResultsBean> nearList, int types) {
        Type = type;
        mNearList = nearList;
    }

    @Override
    public int getItemType() {
        return Type;
    }
}
