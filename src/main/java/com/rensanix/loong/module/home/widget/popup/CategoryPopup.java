/*
 * Full-width popup listing goods categories in a RecyclerView backed by GoodTypeEnAdapter. Tapping
 * a row marks it selected in the adapter and closes the popup. Because the popup is focusable and
 * outside-touchable, a tap outside it also closes it.
 */
package com.rensanix.loong.module.home.widget.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanix.loong.module.home.adapter.GoodTypeEnAdapter;
import com.rensanix.loong.module.home.model.bean.SellerGoodsCatInfo;

import java.util.List;

/**
 * 商品分类下拉列表，选中后由 GoodTypeEnAdapter 发出分类切换事件
 */
public class CategoryPopup extends PopupWindow {

    public CategoryPopup(Activity activity, List<SellerGoodsCatInfo> categories, String busFlag) {
        super(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final GoodTypeEnAdapter adapter = new GoodTypeEnAdapter(categories);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The selection is recorded before the popup closes, so the adapter holds the
                // choice even after the list is gone.
                adapter.setSelectedPosition(position);
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background must be set for outside touches to dismiss a PopupWindow on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
