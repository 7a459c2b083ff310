/*
 * Shows a filter sheet for the home page merchant list, with one 3-column grid of delivery options
 * and another of activity options. Building the sheet starts a network fetch for the labels, and
 * the grids are filled only when the response arrives. The two selection indexes passed in are
 * then restored, and taps update the stored index and item and log an analytics event. Clear
 * resets both choices to none. Complete reports both item and index pairs to the
 * OnScreeningListener and closes the sheet. Each dismissal restores the Activity window alpha and
 * calls onDismissed.
 */
package com.rensanix.loong.widget.popup;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.PopScreeningAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于描述 首页商家列表筛选类
 */

public class ScreeningPopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private RecyclerView deliveryRecycler;
    private RecyclerView activityRecycler;
    private View contentView;
    private TextView clearText;
    private TextView completeText;
    private ScreenInfo screenInfo;
    private PopScreeningAdapter deliveryAdapter;//配送adapter
    private PopScreeningAdapter activityAdapter;//筛选adapter
    private ScreenInfo.ScreenInfoBean selectedDelivery;//配送item实体
    private ScreenInfo.ScreenInfoBean selectedActivity;//筛选item实体
    private OnScreeningListener listener;

    private boolean cleared = false;//是否清空
    /**
     * -1 means nothing is selected. It is passed to the adapter as is and reported as is on
     * complete.
     */
    private int deliverySelection = -1;//默认不选择
    private int activitySelection = -1;//默认不选择
    /**
     * Read only inside bindScreenInfo, so a value set with setFilterType counts only if it is set
     * before the label response arrives.
     */
    private String filterType = "";//过滤类型

    public ScreeningPopup(Activity activity, int deliverySelection, int activitySelection) {
        super(activity);
        this.activity = activity;
        this.deliverySelection = deliverySelection;
        this.activitySelection = activitySelection;
        // initViews runs before setContentView. This works because it looks up views on the
        // inflated contentView, and it also starts the label fetch.
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_window_screening, null);
        initViews();
        setBackgroundDrawable(null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissAndReset();
            }
        });
    }

    private void bindScreenInfo(ScreenInfo info) {
        // With filter type "1", items with code "2" are dropped from the response's own list,
        // changed in place. The click handler below indexes info.deliveryScheme, which is this
        // same filtered list, so a tapped position maps to the item shown.
        List<ScreenInfo.ScreenInfoBean> deliveryScheme = info.deliveryScheme;

        List<ScreenInfo.ScreenInfoBean> tempArray = new ArrayList<>();
        if (TextUtils.equals(filterType, "1")) {
            for (ScreenInfo.ScreenInfoBean s : deliveryScheme) {
                if (!TextUtils.equals(s.lookupItemCode, "2")) {
                    tempArray.add(s);
                }
            }

            deliveryScheme.clear();
            deliveryScheme.addAll(tempArray);
        }

        deliveryAdapter = new PopScreeningAdapter(deliveryScheme);
        deliveryRecycler.setAdapter(deliveryAdapter);
        deliveryAdapter.setSelectedPosition(deliverySelection);
        // Restores the selection passed to the constructor. The index refers to the list after
        // filtering.
        if (deliverySelection != -1) {
            selectedDelivery = info.deliveryScheme.get(deliverySelection);
        }

        deliveryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Stores both the item and its position, so complete can report them even if the
                // user never taps the other grid.
                selectedDelivery = info.deliveryScheme.get(position);

                deliverySelection = position;
                deliveryAdapter.setSelectedPosition(position);

                // Items with code "1" log one event. Any other code logs the second event.
                if (TextUtils.equals(selectedDelivery.lookupItemCode, "1")) {
                    MobclickAgent.onEvent(activity, "click_By_Loong");
                } else {
                    MobclickAgent.onEvent(activity, "click_By_Merchant");
                }
            }
        });

        activityAdapter = new PopScreeningAdapter(info.screen);
        activityRecycler.setAdapter(activityAdapter);
        activityAdapter.setSelectedPosition(activitySelection);
        if (activitySelection != -1) {
            selectedActivity = info.screen.get(activitySelection);
        }

        activityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedActivity = info.screen.get(position);

                activitySelection = position;
                activityAdapter.setSelectedPosition(position);

                if (TextUtils.equals(selectedActivity.lookupItemCode, "0")) {
                    MobclickAgent.onEvent(activity, "click_Bargain");
                } else if (TextUtils.equals(selectedActivity.lookupItemCode, "1")) {
                    MobclickAgent.onEvent(activity, "click_Coupons");
                } else {
                    MobclickAgent.onEvent(activity, "click_Promo");
                }
            }
        });
    }

    /**
     * Runs as soon as the popup is built. Until the response arrives, screenInfo and the adapters
     * stay null, and clear does nothing.
     */
    private void fetchScreenInfo() {
        HomeApiImpl.getInstance().getIndexLabels().subscribe(new HttpCallback<BaseResponse<ScreenInfo>>(activity) {
            @Override
            public void onSuccess(BaseResponse<ScreenInfo> response) {
                screenInfo = response.data;
                bindScreenInfo(screenInfo);
            }
        });
    }

    protected void initViews() {
        clearText = contentView.findViewById(R.id.screening_tv_clear);
        clearText.setOnClickListener(this);
        completeText = contentView.findViewById(R.id.screening_tv_complete);
        completeText.setOnClickListener(this);

        deliveryRecycler = contentView.findViewById(R.id.rv_way);
        // Both grids use three columns and scroll vertically.
        GridLayoutManager wayManager = new GridLayoutManager(activity, 3);
        wayManager.setOrientation(GridLayoutManager.VERTICAL);
        deliveryRecycler.setLayoutManager(wayManager);

        activityRecycler = contentView.findViewById(R.id.rv_activity);
        GridLayoutManager actManager = new GridLayoutManager(activity, 3);
        actManager.setOrientation(GridLayoutManager.VERTICAL);
        activityRecycler.setLayoutManager(actManager);

        fetchScreenInfo();
    }

    public void setListener(OnScreeningListener listener) {
        this.listener = listener;
    }

    /**
     * Set screening type
     */
    public void setFilterType(String type) {
        this.filterType = type;
    }

    /**
     * Also run by the dismiss listener, so every way of closing the sheet restores full window
     * alpha and gives the listener an onDismissed call.
     */
    public void dismissAndReset() {
        dismiss();

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);

        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screening_tv_clear:
                // Skipped until the labels have loaded and both adapters exist. Clearing only
                // resets the highlights and stored choices, and the sheet stays open.
                if (screenInfo != null && deliveryAdapter != null && activityAdapter != null) {
                    deliverySelection = -1;
                    activitySelection = -1;
                    selectedActivity = null;
                    selectedDelivery = null;

                    deliveryAdapter.setSelectedPosition(deliverySelection);
                    activityAdapter.setSelectedPosition(activitySelection);
                    cleared = true;

                }
                break;
            case R.id.screening_tv_complete:
                // Reports both choices with -1 and null for none, even after a clear. The callback
                // runs first, then the sheet closes and onDismissed follows.
                if (listener != null) {
                    listener.onClick(selectedDelivery, deliverySelection, selectedActivity, activitySelection);
                }
                dismissAndReset();
                break;

        }
    }

    public interface OnScreeningListener {
        void onClick(ScreenInfo.ScreenInfoBean deliveryInfo, int deliverySelection, ScreenInfo.ScreenInfoBean activityInfo, int activitySelectionO);

        void onDismissed();
    }
}
