/*
 * Shows seller goods categories as a single-selection list and reports the chosen one over RxBus.
 * setSelectedPosition stores the index and rebinds every row. Binding the row at that position
 * colours it red, leaves only that entry checked in the shared list's isCheck flags, and posts a
 * ShopMainEvent. An id of -1 is posted with eventCodeThirtySix and -1; any other id is posted with
 * eventCodeThirtySeven and that id.
 */
package com.rensanix.loong.module.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerGoodsCatInfo;
import com.rensanix.loong.module.home.model.event.ShopMainEvent;
import com.rensanix.loong.utils.RxBus;

import java.util.List;

/**
 * 商品类型适配器
 */

public class GoodTypeEnAdapter extends BaseQuickAdapter<SellerGoodsCatInfo, BaseViewHolder> {

    private List<SellerGoodsCatInfo> goodsCatList;

    /**
     * Starts at 0, so the first row is highlighted and its event posted on the first bind, before
     * any call to setSelectedPosition.
     */
    private int selectedPosition;

    public GoodTypeEnAdapter(List goodsCatList) {
        super(R.layout.item_good_type_en, goodsCatList);
        this.goodsCatList = goodsCatList;
    }

    /**
     * 设置被选择项position
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerGoodsCatInfo item) {
        bindGoodType(helper, item);
    }

    protected void bindGoodType(BaseViewHolder helper, SellerGoodsCatInfo item) {
        TextView textView = helper.getView(R.id.tv_popup_name);
        textView.setText(item.name);
        // The event is posted each time the selected row is bound, so every rebind, such as the
        // one in setSelectedPosition, posts it again.
        if (selectedPosition == helper.getLayoutPosition()) {
            textView.setTextColor(mContext.getResources().getColor(R.color.light_red));
            SellerGoodsCatInfo temp = goodsCatList.get(selectedPosition);
            if (item.id == -1) {
                for (int i = 0; i < goodsCatList.size(); i++) {
                    goodsCatList.get(i).isCheck = false;
                }
                temp.isCheck = true;
                RxBus.getInstance().post(new ShopMainEvent(AppConstants.eventCodeThirtySix, -1));
            } else {
                // Afterwards only temp is checked; for example, selectedPosition 2 with id 15
                // leaves only index 2 checked and posts 15.
                for (int i = 0; i < goodsCatList.size(); i++) {
                    if (goodsCatList.get(i).id == -1) {
                        goodsCatList.get(i).isCheck = false;
                    }
                    if (goodsCatList.get(i).id != -1) {
                        goodsCatList.get(i).isCheck = false;
                        temp.isCheck = true;
                    }
                }
                RxBus.getInstance().post(new ShopMainEvent(AppConstants.eventCodeThirtySeven, temp.id));
            }
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
        }
    }
}
