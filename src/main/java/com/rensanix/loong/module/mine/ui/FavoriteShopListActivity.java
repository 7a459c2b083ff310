/*
 * Shows the user's favourited shops in a paged, pull-to-refresh list, where a shop can be opened,
 * removed by swiping, or removed with others in an edit mode. initData fetches a page using the
 * stored coordinates. stopRefreshing and setListData merge that page into the adapter, and the
 * load-more listener advances page until totalPage is passed. Every removal goes through
 * deleteShops, which relies on selectedList holding exactly the beans named in the request so it
 * can drop them from the adapter on success. The check-all bar's visibility serves as the
 * edit-mode flag that onForward toggles.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.mine.adapter.FavoriteShopAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.FavoriteInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏店铺
 */

public class FavoriteShopListActivity extends BaseToolbarActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Inflated once in setupEmptyView and installed as the adapter's empty view whenever the
     * result has no shops.
     */
    private View emptyView; //空状态view
    private LinearLayout checkAllLayout;
    private CheckBox checkAllBox;
    private TextView deleteView;
    private FavoriteShopAdapter adapter;

    /**
     * Page number to request next, starting at 1; pull-to-refresh and the error retry reset it to
     * 1, and each load-more request raises it by one.
     */
    private int page = 1;
    /**
     * Sent as the page size, and setListData also treats any page shorter than this as the last
     * one.
     */
    private int pageSize = 9;
    /**
     * Page count from the last non-empty response; load-more stops fetching once page exceeds it.
     */
    private int totalPage = 1;
    /**
     * Stays 0.0 until initData finds a stored coordinate; an empty preference keeps whatever value
     * was read before.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * Initial backing list given to the adapter; the rest of the class reads rows through
     * adapter.getData().
     */
    private List<FavoriteInfo.SellerListBean> favoriteList = new ArrayList<>();
    /**
     * Beans named in the removal request in flight; filled before deleteShops is called and
     * cleared on both success and failure.
     */
    private List<FavoriteInfo.SellerListBean> selectedList = new ArrayList<>(); //选中收藏列表

    /**
     * True for the first load, pull-to-refresh and error retry, so stopRefreshing wipes old rows;
     * load-more sets it false so new pages append.
     */
    boolean isRefresh = true; //是否是刷新

    @Override
    protected int getLayout() {
        return R.layout.activity_favorite_shop;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.favorite_stores));
        // The forward button starts as the edit toggle; enterEditMode and exitEditMode switch its
        // label between cancel and edit.
        showForwardView(getString(R.string.edit), true);
        setRefreshEnable(true);

        recyclerView = findViewById(R.id.favorite_shop_recycview);
        checkAllLayout = findViewById(R.id.favorite_shop_check_all_ll);
        checkAllBox = findViewById(R.id.favorite_shop_check_cb);
        deleteView = findViewById(R.id.favorite_shop_delete_tv);
        deleteView.setOnClickListener(this);
        // Must run after the views above are found, since it wires listeners on checkAllBox and
        // recyclerView.
        setupEmptyView();

    }

    private void setupEmptyView() {

        emptyView = View.inflate(this, R.layout.empty_fav_shop_layout, null);
        ImageView ivEmpty = emptyView.findViewById(R.id.empty_iv);
        ivEmpty.setImageResource(R.mipmap.icon_no_store);
        // Closes this screen and posts a look-around event on RxBus for whichever screen
        // subscribes to it.
        emptyView.findViewById(R.id.fav_shop_tv_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteShopListActivity.this.finish();
                RxBus.getInstance().post(new UserInfoEvent(AppConstants.EVENT_LOOK_AROUND));
            }
        });

        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the box's new state to every loaded row, not only the rows on screen.
                setAllCheckedFromBox(checkAllBox.isChecked());
            }
        });
        adapter = new FavoriteShopAdapter(R.layout.activity_favorite_shop_item,favoriteList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,1));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(this));
        recyclerView.setAdapter(adapter);
        // A loading layout fills the list until the first response; showEmptyState and setListData
        // later swap in emptyView.
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with totalPage 3, a request after page 3 raises page to 4 and ends
                // load-more without fetching.
                page++;
                isRefresh = false;
                if (page <= totalPage) {
                    initData();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }
        }, recyclerView);
        adapter.setListClickListener(new FavoriteShopAdapter.FavoriteListClickListener() {
            @Override
            public void onClick(List<FavoriteInfo.SellerListBean> sellerList) {
                // The box is checked only if every row in the list is checked, and an empty list
                // counts as all checked; this keeps it in step with taps on single rows.
                boolean allChecked = true;
                for (int i = 0; i < sellerList.size(); i++) {
                    if (!sellerList.get(i).isCheck()) {
                        allChecked = false;
                        break;
                    }
                }
                checkAllBox.setChecked(allChecked);
            }
        });
        adapter.setDeleteListener(new FavoriteShopAdapter.DeleteListener() {
            @Override
            public void onDelete(FavoriteInfo.SellerListBean sellerListBean) {
                // Registering the bean lets deleteShops remove it from the adapter once the server
                // confirms.
                selectedList.add(sellerListBean);
                deleteShops("" + sellerListBean.getId());
            }
        });

        adapter.setSelectionListener(new FavoriteShopAdapter.SelectionChangeListener() {
            @Override
            public void onSelectionChanged(List<FavoriteInfo.SellerListBean> sellerList) {
                // Same rule as the click listener above, run when the adapter reports a selection
                // change.
                boolean allChecked = true;
                for (int i = 0; i < sellerList.size(); i++) {
                    if (!sellerList.get(i).isCheck()) {
                        allChecked = false;
                        break;
                    }
                }
                checkAllBox.setChecked(allChecked);
            }
        });

        adapter.setItemClickListener(new FavoriteShopAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FavoriteInfo.SellerListBean sellerListBean) {
                // ShopMainActivity receives only the id and logo path copied from the favourite
                // entry.
                SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                sellerInfoList.id = sellerListBean.getId();
                sellerInfoList.sellerLogoPath = sellerListBean.getSellerLogoPath();
                IntentUtil.startActivityWithList(FavoriteShopListActivity.this, ShopMainActivity.class, sellerInfoList);
            }
        });

    }

    /**
     * Takes one id or a comma-joined id list; the request is tied to the activity's destroy event.
     */
    private void deleteShops(String sellId) { //取消收藏店铺
        HomeApiImpl.getInstance().disCollectionSeller(sellId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onFail(int errno, String errmsg) {
                        super.onFail(errno, errmsg);
                        // Clearing here stops a later request from also removing these rows.
                        selectedList.clear();
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Copied before clearing so selectedList is ready for the next request
                        // while this one is applied.
                        List<FavoriteInfo.SellerListBean> requestedList = new ArrayList<>(selectedList);
                        selectedList.clear();
                        if (response.success) {
                            ToastUtil.show(FavoriteShopListActivity.this, response.message);
                            // Rows are removed from the adapter's list directly; the
                            // notifyDataSetChanged inside exitEditMode redraws the list
                            // afterwards.
                            adapter.getData().removeAll(requestedList);
                            exitEditMode();
                            // When the last shop is gone, emptyView is shown and the edit button
                            // and check-all bar are hidden.
                            if (adapter.getData().size() == 0) {
                                showEmptyState(); //空状态
                                showRightView(false);
                                checkAllLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(AppPrefs.getLongitude())) {
            longitude = Double.parseDouble(AppPrefs.getLongitude());
        }
        if (!TextUtils.isEmpty(AppPrefs.getLatitude())) {
            latitude = Double.parseDouble(AppPrefs.getLatitude());
        }
        MineApiClient.getInstance().getCollectionSellers(page, pageSize, longitude, latitude).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<FavoriteInfo>>(this, "is_delayed") {
                    @Override
                    public void onSuccess(BaseResponse<FavoriteInfo> response) {
                        // Runs before the page is applied, so on a refresh the old rows are wiped
                        // and page 1 replaces them instead of being duplicated.
                        stopRefreshing();
                        // A missing or empty list, on any page, goes to showEmptyState instead of
                        // setListData.
                        if (response.data != null && response.data.getSellerList() != null && response.data.getSellerList().size() > 0) {
                            totalPage = response.data.getTotalPage();
                            setListData(response.data.getSellerList());
                            showRightView(true);
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onFail(int errno, String errmsg) {
                        super.onFail(errno, errmsg);
                        // errno 0 is handled as the no-network case and any other code as a server
                        // error; both show the error layout that onErrorOnClick retries from.
                        if (errno == 0) { //无网络
                            setErrorIsShow(R.mipmap.icon_no_network, getResources().getString(R.string.order_not_newwork));

                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error, getResources().getString(R.string.status_error));
                        }
                    }
                });
    }


    //设置数据
    private void setListData(List<FavoriteInfo.SellerListBean> list) {
        // A null list counts as zero items.
        int dataSize = list == null ? 0 : list.size();
        if (page == 1) {
            adapter.setNewData(list);
            if (dataSize == 0) {
                adapter.setEmptyView(emptyView);
            }
        } else {
            if (dataSize > 0) {
                adapter.addData(list);
            }
        }
        // A short page marks the end: 5 shops with pageSize 9 ends load-more, while exactly 9
        // allows another request.
        if (dataSize < pageSize) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }


    /**
     * Used by exitEditMode to uncheck every loaded row.
     */
    private void setAllChecked(boolean isChecked) { //设置全选
        List<FavoriteInfo.SellerListBean> favorList = adapter.getData();
        for (int i = 0; i < favorList.size(); i++) {
            favorList.get(i).setCheck(isChecked);
        }
        adapter.notifyDataSetChanged();

    }

    private void showEmptyState() { //显示空状态
        adapter.setEmptyView(emptyView);
        showRightView(false);
    }

    private void setAllCheckedFromBox(boolean isChecked) { //全选
        List<FavoriteInfo.SellerListBean> favorList = adapter.getData();
        for (int i = 0; i < favorList.size(); i++) {
            favorList.get(i).setCheck(isChecked);
        }
        adapter.notifyDataSetChanged();
    }

    private void stopRefreshing() {
        // Both branches stop the refresh indicator; only a refresh also drops the current rows
        // before the new page is applied.
        if (isRefresh) {
            finishRefresh();
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        } else {
            finishRefresh();
        }
    }

    private void enterEditMode() {//进入编辑模式
        //编辑
        checkAllLayout.setVisibility(View.VISIBLE);
        // The adapter's edit flag takes effect only when rows are redrawn, hence the notify.
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        showForwardView(getResources().getString(R.string.cancel), true);
    }

    private void exitEditMode() { //退出编辑模式
        checkAllLayout.setVisibility(View.GONE);
        adapter.setEditMode(false);
        // Unchecks every row and the check-all box so the next edit session starts with nothing
        // selected.
        setAllChecked(false);
        checkAllBox.setChecked(false);
        adapter.notifyDataSetChanged();
        showForwardView(getString(R.string.edit), true); //edit
    }

    private void deleteSelected() {
        //删除
        List<FavoriteInfo.SellerListBean> tempList = adapter.getData();
        StringBuilder builder = new StringBuilder();
        // Builds a string like "12,34," from the checked rows and registers each of those beans in
        // selectedList for deleteShops.
        for (int i = 0; i < tempList.size(); i++) {
            FavoriteInfo.SellerListBean sellerListBean = tempList.get(i);
            if (sellerListBean.isCheck()) {
                selectedList.add(sellerListBean);
                builder.append(sellerListBean.getId());
                builder.append(",");
            }
        }
        // With nothing checked the builder stays empty, so the user is prompted and no request is
        // sent.
        if (TextUtils.isEmpty(builder.toString())) {
            ToastUtil.show(this, getString(R.string.choose_delete_shop));
            return;
        }
        // Cuts the trailing comma, so "12,34," becomes "12,34".
        deleteShops(builder.toString().substring(0, builder.lastIndexOf(",")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.favorite_shop_delete_tv:
                deleteSelected();
                break;
        }
    }

    @Override
    protected void onErrorOnClick(View v) {
        super.onErrorOnClick(v);
        // The error layout is hidden only when a network is available, but page 1 is requested
        // either way.
        if (NetworkUtils.isNetworkAvailable(App.getContext())) {
            setHideError();
        }
        page = 1;
        isRefresh = true;
        initData();
    }

    @Override
    protected void onForward(View view) {
        super.onForward(view);
        // enterEditMode shows the check-all bar and exitEditMode hides it, so its visibility tells
        // which mode is active.
        if (checkAllLayout.isShown()) {// edit mode -> view mode
            exitEditMode();
        } else { //view mode -> edit mode
            enterEditMode();
        }
    }

    @Override
    protected void onRefreshData() {
        super.onRefreshData();
        // Restarts from page 1 with isRefresh set, so stopRefreshing clears the current rows
        // before the new page arrives.
        page = 1;
        isRefresh = true;
        initData();
    }
}
