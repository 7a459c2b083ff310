/*
 * Shows the user's cart as fetched from the server for the current location, switching between an
 * empty view, a list view and an error view. initView binds the views and the toolbar. initData
 * subscribes to cart events, builds the adapter and runs a first load with a loading indicator,
 * and onResume reloads silently. Each load ends by filling the adapter, showing the empty view or
 * showing an error. The toolbar's delete action opens a confirmation dialog whose confirm button
 * clears the cart on the server and in the local table. The back arrow, the back key and the
 * browse link all return result code 1000.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.ShoppingCartAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.StatusBarUtil;
import com.rensanix.loong.widget.dialog.CallPhoneDialog;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseToolbarActivity {
    private RecyclerView recyclerView;
    private ShoppingCartAdapter cartAdapter;
    /**
     * Backing list handed to the adapter once in setupAdapter; later loads pass new lists through
     * setNewData instead of editing this one.
     */
    private List<ShopCartBean> cartItems = new ArrayList<>();
    private View emptyView, dataView;
    private TextView tvLook;
    /**
     * A latitude of zero marks that no location has been read yet. loadCart fills both coordinates
     * from AppPrefs on first use and reuses them after that.
     */
    private double latitude, longitude;

    /**
     * With showLoading true, the empty and data views are both hidden first so only the loading
     * state shows. With false (resume and cart events), the current views stay until the response
     * arrives.
     */
    private void loadCart(boolean showLoading) {
        if (showLoading) {
            emptyView.setVisibility(View.GONE);
            // This sits inside the showLoading check, so the data view is always hidden here.
            dataView.setVisibility(showLoading ? View.GONE : View.VISIBLE);
        }
        // Only latitude is tested as the unset marker, and both coordinates are parsed from prefs
        // together. With no saved latitude, a toast is shown and no request is made, so the views
        // stay as set above.
        if (latitude == 0) {
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.show(this, getString(R.string.store_detail_location_fail));
                return;
            } else {
                latitude = Double.parseDouble(AppPrefs.getLatitude());
                longitude = Double.parseDouble(AppPrefs.getLongitude());
            }
        }
        // The subscription is disposed on DESTROY, so neither callback runs after the activity is
        // destroyed.
        HomeApiImpl.getInstance()
                .getGoodsCart(null, AppConstants.eventCodeOne, latitude, longitude)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(this, 1, showLoading, "is_delayed") {
                    @Override
                    public void onSuccess(BaseArrayResponse<ShopCartBean> response) {
                        ArrayList<ShopCartBean> cartList = response.data;
                        // A null or empty list shows the empty view and hides the delete action. A
                        // list with items shows the data view with delete
                        // enabled.
                        if (cartList == null || cartList.isEmpty()) {
                            cartAdapter.setNewData(null);
                            emptyView.setVisibility(View.VISIBLE);
                            dataView.setVisibility(View.GONE);
                            showForwardView(getResources().getString(R.string.del), false);
                            // initToolbar re-applies the red status bar and white title, and hides
                            // the delete action again.
                            initToolbar();
                            return;
                        } else {
                            emptyView.setVisibility(View.GONE);
                            dataView.setVisibility(View.VISIBLE);
                            showForwardView(getResources().getString(R.string.del), true);
                        }
                        // Reached only for a non-empty list, because the empty branch returns.
                        cartAdapter.setNewData(cartList);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // HttpCallback's own failure handling runs first, then both content views
                        // are hidden so that only the error view remains.
                        super.onFail(errorCode, msg);
                        emptyView.setVisibility(View.GONE);
                        dataView.setVisibility(View.GONE);
                        initToolbar();
                        // An errorCode of 0 gets the no-network image and text; any other code
                        // gets the server-error image.
                        if (errorCode == 0) {
                            setErrorIsShow(R.mipmap.icon_no_network, getResources().getString(R.string.order_not_newwork));
                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error, getResources().getString(R.string.status_error));
                        }
                    }
                });
    }

    /**
     * Must run before loadCart, since both of its callbacks use cartAdapter.
     */
    private void setupAdapter() {
        cartAdapter = new ShoppingCartAdapter(cartItems);
        recyclerView.setAdapter(cartAdapter);
    }

    /**
     * Deletes every cart item on the server, with all filters null and event code one. Only on
     * success does it empty the local cart table, give the adapter an empty list, show the empty
     * view and post a ShopCarEvent with event code two to RxBus subscribers.
     */
    private void clearCart() {
        HomeApiImpl.getInstance().deleteGoodsCart(null, null, null, null, null, AppConstants.eventCodeOne)
                .subscribe(new HttpCallback<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtil.show(App.getInstance(), response.message);
                        App.getInstance().getDaoSession().getShopCarGoodsInfoDao().deleteAll();
                        ArrayList cartList = new ArrayList<>();
                        cartAdapter.setNewData(cartList);
                        emptyView.setVisibility(View.VISIBLE);
                        dataView.setVisibility(View.GONE);
                        initToolbar();
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo));
                    }
                });
    }

    /**
     * Resets the header to the red theme and hides the delete action. Called at start-up and
     * whenever the cart turns out empty, is cleared or fails to load.
     */
    private void initToolbar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.ff644c));
        setBackColor("#ff4038");
        setTitleColor(getResources().getColor(R.color.white));
        mBackwardbButton.setImageResource(R.drawable.icon_arrows_white_left);
        showForwardView(getResources().getString(R.string.del), false);
    }

    /**
     * Cancel only dismisses the dialog; delete dismisses it and then calls clearCart.
     */
    private void showClearDialog() {
        final CallPhoneDialog dialog = new CallPhoneDialog(this);
        dialog.show();
        dialog.setHint(getResources().getString(R.string.delete_the_shoop_all_goods));
        dialog.setLeftButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getResources().getString(R.string.del), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearCart();
            }
        });
    }

    /**
     * 购物车改变
     */
    public void subscribeCartEvents() {
        // Only events of type thirty-nine trigger a reload, and it runs without the loading
        // indicator. The disposable is added to mCompositeDisposable.
        io.reactivex.disposables.Disposable disposable = RxBus.getInstance()
                .observe(ShopCarEvent.class)
                .subscribe(new io.reactivex.functions.Consumer<ShopCarEvent>() {
                    @Override
                    public void accept(ShopCarEvent event) throws Exception {
                        if (event.type == AppConstants.eventCodeThirtyNine) {
                            loadCart(false);
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    public void initData() {
        // Order matters: loadCart's callbacks use cartAdapter, so the adapter is created before
        // the first load.
        subscribeCartEvents();
        setupAdapter();
        loadCart(true);
    }

    @Override
    protected void initView(Bundle v) {
        super.initView(v);
        setTitle(getString(R.string.shopping_cart));
        setTitleBarWhiteColor();
        HideLine();
        initToolbar();
        recyclerView = findViewById(R.id.shopping_rv_shop_car);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        emptyView = findViewById(R.id.view_empty_shop_car);
        dataView = findViewById(R.id.view_data_view_shop_cart);
        tvLook = findViewById(R.id.tv_look);
        // The click goes to onClick below, which returns code 1000 to the caller.
        tvLook.setOnClickListener(this);
        setForwardTextColor(Color.WHITE);
    }

    @Override
    protected void onBackward(View backwardView) {
        //1000表示返回操作
        setResult(1000, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_look:
                // Same result as the back arrow: code 1000 with an empty intent.
                setResult(1000, new Intent());
                finish();
                break;
        }
    }

    // 异常重新加载
    @Override
    protected void onErrorOnClick(View v) {
        super.onErrorOnClick(v);
        // Hides the error view before reloading with the loading indicator.
        setHideError();
        loadCart(true);
    }

    @Override
    protected void onForward(View forwardView) {
        // The forward view is the delete action, enabled only while the cart has items.
        showClearDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1000, new Intent());
            finish();
            // The back key is handled here without calling super, so code 1000 is set before
            // finish; all other keys get the default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads without the loading indicator each time the screen comes back to the front.
        loadCart(false);
    }
}
