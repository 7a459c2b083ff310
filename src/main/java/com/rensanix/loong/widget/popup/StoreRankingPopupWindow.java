/*
 * Shows a full-width drop-down list of five store sort orders, each with a fixed numeric id. The
 * row matching the incoming ranking key is preselected. Tapping a row sends its id as a string to
 * OnRankingSelectListener, closes the list and logs an analytics event for that id.
 * dismissAndRestore restores the host window's opacity and calls onDismissed; it runs on item taps
 * and also from the dismiss listener for any other close.
 */
package com.rensanix.loong.widget.popup;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.adapter.HomeStoreRankingAdapter;
import com.rensanix.loong.module.home.model.bean.RankingInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreRankingPopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    private RecyclerView recyclerView;
    private List<RankingInfo> rankingList;
    private OnRankingSelectListener listener;
    private String rankingKey;

    /**
     * initViews runs before setContentView and reads rankingKey, activity and listener, so those
     * fields are assigned first.
     */
    public StoreRankingPopupWindow(Activity activity, String rankingKey, OnRankingSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.rankingKey = rankingKey;
        this.listener = listener;

        contentView = LayoutInflater.from(this.activity).inflate(R.layout.pop_window_store_ranking, null);

        initViews();

        setContentView(contentView);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        // Outside touches and the back key also go through dismissAndRestore, so the host window's
        // opacity is reset and onDismissed is called.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissAndRestore();
            }
        });

    }



    protected void initViews() {
        recyclerView = contentView.findViewById(R.id.rv_store_ranking);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        rankingList = new ArrayList<>();
        // The order of these additions sets the row positions: position 0 has id 5, then ids 0, 1,
        // 2 and 3. Tapping position 1 therefore sends "0" and logs "click_Shortest_distance".
        rankingList.add(new RankingInfo(5,activity.getResources().getString(R.string.home_comprehensive_ranking)));
        rankingList.add(new RankingInfo(0,activity.getResources().getString(R.string.home_nearest_distance)));
        rankingList.add(new RankingInfo(1,activity.getResources().getString(R.string.home_sales_priority)));
        rankingList.add(new RankingInfo(2,activity.getResources().getString(R.string.home_high_evaluation)));
        rankingList.add(new RankingInfo(3,activity.getResources().getString(R.string.home_lowest_bid_price)));
        HomeStoreRankingAdapter storeListAdapter = new HomeStoreRankingAdapter(rankingList);

        recyclerView.setAdapter(storeListAdapter);
        RankingInfo rankingInfo = new RankingInfo();
        // The value returned for rankingKey is used directly as an adapter position, so it has to
        // follow the row order built above.
        int position = rankingInfo.getRankingId(rankingKey);
        storeListAdapter.setSelectedPosition(position);

        storeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The id is turned into a string by concatenation, so id 3 becomes "3".
                    listener.onClick(rankingList.get(position).id + "");
                }
                // The listener is notified before the list closes and before analytics runs. An id
                // outside the five cases logs nothing.
                dismissAndRestore();
                switch (rankingList.get(position).id){
                    case 5:
                        MobclickAgent.onEvent(activity, "click_Comprehensive_sort");
                        break;
                    case 0:
                        MobclickAgent.onEvent(activity, "click_Shortest_distance");
                        break;
                    case 1:
                        MobclickAgent.onEvent(activity, "click_Highest_sales");
                        break;
                    case 2:
                        MobclickAgent.onEvent(activity, "click_Highest_score");
                        break;
                    case 3:
                        MobclickAgent.onEvent(activity, "click_Lowest_delivery_price");
                        break;

                }
            }
        });
    }

    /**
     * The listener may be null; then only the dismissal and the opacity reset happen.
     */
    public void dismissAndRestore() {
        dismiss();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface OnRankingSelectListener {

        void onClick(String key);

        void onDismissed();
    }


}
