/*
 * Feeds the address chooser's RecyclerView with two kinds of rows, each holding its own nested
 * list: one for the user's saved receive addresses and one for nearby places from a geocode
 * result. Every bind creates a fresh inner adapter over that row's list. Picking a saved address
 * goes to the registered OnAddressSelectedListener. Picking a nearby place is broadcast on RxBus
 * as a MapInfo event and closes the hosting activity.
 */
package com.rensanix.loong.module.home.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.adapter.ReceiveAddressAdapter;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.ChooseReceiveAddressMultiItemType;
import com.rensanix.loong.module.home.model.bean.GeoCode;
import com.rensanix.loong.module.home.model.bean.MapInfo;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.utils.RxBus;

import java.util.List;

/**
 * 选择地址的两条列表的适配
 * itemType  0:默认地址和其他地址的列表  1:附近地址列表
 */

public class ChooseReceiveAddressAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Used for resources, strings and layout managers, and finished after a nearby place is
     * picked.
     */
    private Activity activity;
    private OnAddressSelectedListener addressListener;

    public ChooseReceiveAddressAdapter(Activity activity, List<ChooseReceiveAddressMultiItemType> data) {
        super(data);
        this.activity = activity;
        // Each row type gets its own layout, and rows are told apart by their item type.
        addItemType(ChooseReceiveAddressMultiItemType.ITEM_RECEIVER_ADDRESS, R.layout.activity_shop_address_list1);
        addItemType(ChooseReceiveAddressMultiItemType.ITEM_NEAR_ADDRESS, R.layout.activity_shop_address_list2);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The data list holds only ChooseReceiveAddressMultiItemType entries, so this cast holds
        // as long as callers add nothing else.
        ChooseReceiveAddressMultiItemType multiItemType = (ChooseReceiveAddressMultiItemType) item;
        bindItem(helper, multiItemType);
    }

    /**
     * 给有小箭头的文字添加小箭头
     */
    private void setTextWithArrow(TextView textView, int magicId, String s) {
        // setCompoundDrawables draws a drawable only after its bounds are set, so the bounds take
        // the drawable's minimum size before it is placed at the right end of the text.
        Drawable drawable = activity.getResources().getDrawable(magicId);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null,
                drawable, null);
        textView.setText(s);
    }


    protected void bindItem(BaseViewHolder holder, final ChooseReceiveAddressMultiItemType info) {
        switch (holder.getItemViewType()) {
            case ChooseReceiveAddressMultiItemType.ITEM_RECEIVER_ADDRESS:
                RecyclerView rvShopReceiveAddress = holder.getView(R.id.rv_receive_address);
                final TextView tvExpand = holder.getView(R.id.tv_expand);
                LinearLayout llExpand = holder.getView(R.id.ll_expand);
                rvShopReceiveAddress.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                /**
                 * “收件地址之外的”的显隐
                 */
                TextView tvChange = holder.getView(R.id.tv_receive_address);
                LinearLayout llChange = holder.getView(R.id.ll_receive_address);
                /**
                 * 是否隐藏没,登陆显示,未登陆隐藏
                 */
                if (!AppPrefs.isLoggedIn()) {
                    llChange.setVisibility(View.GONE);
                } else {
                    llChange.setVisibility(View.VISIBLE);
                }
                final ReceiveAddressAdapter receiveAddressAdapter1 = new ReceiveAddressAdapter(info.mReceiveList);
                rvShopReceiveAddress.setAdapter(receiveAddressAdapter1);
                /**
                 * “点击查看所有收货地址”
                 */
                if (info.mReceiveList != null && info.mReceiveList.size() > 3) {
                    llExpand.setVisibility(View.VISIBLE);
                } else {
                    llExpand.setVisibility(View.GONE);
                }
                // A one-element array lets the anonymous click listener change state it captured.
                // It is created on each bind, so every rebind starts collapsed with the down
                // arrow.
                final boolean[] isHidden = {false};
                setTextWithArrow(tvExpand, R.mipmap.icon_searchlist_arrow_down, activity.getString(R.string.click_to_view_all));
                llExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isHidden[0]) {
                            // A click on a collapsed list tells the inner adapter to expand and
                            // switches the label to the fold text with an up arrow, and the next
                            // click reverses this; notifyDataSetChanged then redraws the list.
                            receiveAddressAdapter1.setExpanded(true);
                            isHidden[0] = true;
                            setTextWithArrow(tvExpand, R.mipmap.icon_searchlist_arrow_up, activity.getString(R.string.click_on_the_fold));
                        } else {
                            receiveAddressAdapter1.setExpanded(false);
                            isHidden[0] = false;
                            setTextWithArrow(tvExpand, R.mipmap.icon_searchlist_arrow_down, activity.getString(R.string.click_to_view_all));
                        }
                        receiveAddressAdapter1.notifyDataSetChanged();
                    }
                });
                receiveAddressAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The position indexes this row's own list, because the inner adapter was
                        // built over that same list.
                        ReceiveAddressInfo addressInfo = info.mReceiveList.get(position);
                        if (addressListener != null) {
                            addressListener.onAddressSelected(addressInfo);
                        }
                    }
                });
                break;
            case ChooseReceiveAddressMultiItemType.ITEM_NEAR_ADDRESS:
                RecyclerView rvNearAddress = holder.getView(R.id.rv_near_address);
                rvNearAddress.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                NearbyAdapter nearbyAdapter = new NearbyAdapter(info.mNearList);
                rvNearAddress.setAdapter(nearbyAdapter);
                nearbyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        GeoCode.ResultsBean nearAddress = info.mNearList.get(position);
                        // Sends the place name, latitude and longitude with eventCodeEleven so the
                        // listener for that code receives the chosen location, then closes the
                        // chooser.
                        if (null != nearAddress) {
                            RxBus.getInstance().post(new MapInfo(nearAddress.getVicinity(), nearAddress.getGeometry().getLocation().getLat(), nearAddress.getGeometry().getLocation().getLng(), AppConstants.eventCodeEleven));
                            activity.finish();
                        }
                    }
                });
                break;
        }

    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(ReceiveAddressInfo addressInfo);
    }

    /**
     * Only one listener is kept; setting another replaces it, and with none set, clicks on saved
     * addresses are ignored.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.addressListener = listener;
    }
}
