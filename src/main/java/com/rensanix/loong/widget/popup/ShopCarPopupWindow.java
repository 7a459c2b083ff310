/*
 * Shows one seller's shopping cart as a bottom sheet that is 0.7 of the screen height. It lists
 * the goods, shows the packing-fee total and passes price totals to a SellerGoodsCatView.
 * initViews subscribes to cart events on RxBus as soon as the sheet is built. Three event types
 * replace the goods list, refresh the adapter and prices, and close the sheet when the list
 * becomes empty. Settling checks the subtotal, the seller's minimum amount and login state, then
 * opens PlaceOrderActivity. Clearing goes through a confirmation dialog. dismissWindow is the
 * shared teardown: it closes the sheet, restores window opacity and drops the event subscriptions.
 */
package com.rensanix.loong.widget.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.adapter.ShopCarAdapter;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfoDao;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.ui.PlaceOrderActivity;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.SellerGoodsCatView;
import com.rensanix.loong.widget.dialog.CallPhoneDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.List;

public class ShopCarPopupWindow extends PopupWindow implements View.OnClickListener, SellerGoodsCatView.SellerGoodsListener {

    private RecyclerView recyclerView;
    private View contentView;
    /**
     * Replaced by each handled event's payload. updatePrice and the event handler both call size()
     * on it, so it must not be null.
     */
    java.util.List<ShopCarGoodsInfo> goodsList;
    private ShopCarAdapter adapter;
    private RelativeLayout shopCarLayout;
    private TextView shippingFeeText, fullCutDiscountView, shippingLunchboxDesc;
    /**
     * adapterMode is still 0 when initViews creates the adapter, because setMode can only be
     * called after construction. setMode then pushes the new mode to the adapter.
     */
    private int adapterMode, sellerId;
    private Activity activity;
    private ShopCarGoodsInfoDao goodsInfoDao;
    private double subtotal = 0.00, lunchboxFee;
    private OnClearAllListener clearListener;
    CompositeDisposable compositeDisposable;
    private SellerGoodsCatView sellerGoodsView;
    private SellerInfo.SellerInfoList sellerInfo;
    /**
     * Holds the packing-fee total from the most recent updatePrice call.
     */
    private double totalPrice;
    private String getMealTime;

    public interface OnClearAllListener {
        void onClick();
    }

    /**
     * initViews runs before setContentView, and it needs the constructor arguments already stored.
     * The height is 0.7 of the display height, so a 1920-pixel display gives (int) 1344.0 = 1344.
     * The host window is dimmed to 0.5 here, at construction rather than at show time, and its
     * gravity is set to bottom.
     */
    public ShopCarPopupWindow(Activity activity, int sellerId, List<ShopCarGoodsInfo> goodsList, double lunchboxFee, SellerInfo.SellerInfoList sellerInfo,String getMealTime) {
        super(activity);
        this.sellerInfo = sellerInfo;
        this.activity = activity;
        this.sellerId = sellerId;
        this.goodsList = goodsList;
        this.lunchboxFee = lunchboxFee;
        this.getMealTime = getMealTime;

        contentView = LayoutInflater.from(this.activity).inflate(R.layout.pop_window_shop_car, null);

        initViews();

        setBackgroundDrawable(null);
        setContentView(contentView);

        int height = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        //高度设置为屏幕的0.7
        int heightNew = (int) (height * 0.7);
        setWidth(width);
        setHeight(heightNew);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every way the sheet can close is sent to dismissWindow, so the opacity reset and the
        // subscription cleanup also happen after an outside touch or the back key.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dismissWindow();
            }
        });

        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        // Stays dimmed until dismissWindow sets the opacity back to 1.
        setWindowAlpha(0.5f);
        setFocusable(true);
        setOutsideTouchable(true);
        this.activity.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Both buttons close the dialog. The cart is cleared only when a clear listener is set;
     * otherwise deleting just closes the dialog.
     */
    private void confirmClearCart() {
        final CallPhoneDialog dialog = new CallPhoneDialog(activity);
        dialog.show();
        dialog.setHint(activity.getResources().getString(R.string.delete_the_shoop_all_goods));
        dialog.setLeftButton(activity.getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(activity.getResources().getString(R.string.del), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clearListener != null) {
                    clearListener.onClick();
                    dismissWindow();
                    // dismissWindow has already cleared this sheet's own subscriptions, so these
                    // broadcasts reach other subscribers but not this instance.
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThree));
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentySeven));
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyEightThird));
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyEightThird));
                }
            }
        });
    }

    /**
     * Views are bound before registerCartEvents and updatePrice, because both write into
     * shippingFeeText, sellerGoodsView and fullCutDiscountView.
     */
    protected void initViews() {


        fullCutDiscountView = contentView.findViewById(R.id.pop_tv_full_cut_discount);
        sellerGoodsView = contentView.findViewById(R.id.sgc_view);
        sellerGoodsView.setSellerGoodsListener(this);

        goodsInfoDao = App.getInstance().getDaoSession().getShopCarGoodsInfoDao();

        contentView.findViewById(R.id.ll_top).setOnClickListener(this);
        contentView.findViewById(R.id.tv_clear).setOnClickListener(this);

        shippingFeeText = contentView.findViewById(R.id.shipping_fee_text);
        shippingLunchboxDesc = contentView.findViewById(R.id.tv_shipping_lunchboxPrice_des);

        recyclerView = contentView.findViewById(R.id.rv_shop_car);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new ShopCarAdapter(goodsList, adapterMode);

        recyclerView.setAdapter(adapter);
        adapter.setNewData(goodsList);

        shopCarLayout = contentView.findViewById(R.id.rl_shop_car_pop);
        shopCarLayout.setEnabled(false);
        registerCartEvents();
        updatePrice();
    }

    /**
     * Called by SellerGoodsCatView with its computed subtotal and delivery fee. Each failed check
     * returns early, and only the empty-subtotal case shows a message. Example: subtotal 18 plus
     * fee 2 gives 20; if limitDeliveryCost is 25, the method returns without any message.
     */
    @Override
    public void onSettle(double subtotal, double deliveryfee) {
        MobclickAgent.onEvent(activity, "tv_settle_accounts");
        if (goodsList == null) {
            return;
        }

        if (subtotal <= 0) {
            ToastUtil.show(App.getContext(), activity.getString(R.string.choose_goods_place_the_order));
            return;
        }

        double total = DoubleUtil.sum(subtotal, deliveryfee);

        if (total < sellerInfo.limitDeliveryCost) {
            return;
        }

        if (!AppPrefs.isLoggedIn()) {
            // A logged-out user is sent to the login screen with the "toPay" marker, and the cart
            // sheet is closed.
            IntentUtil.startActivityWithData(activity, LoginMainTabActivity.class, "toPay");
            dismissWindow();
            return;
        }


        Intent intent = new Intent(activity, PlaceOrderActivity.class);
        // The cast requires the runtime list to implement Serializable, for example an ArrayList.
        // Any other list type throws ClassCastException here.
        intent.putExtra("shopCar", (Serializable) goodsList);
        intent.putExtra("logistics", sellerInfo.logistics);
        intent.putExtra("sellerId", sellerInfo.id);
        intent.putExtra("sellerName", sellerInfo.sellerName);
        intent.putExtra("sellerLogo", sellerInfo.sellerLogoPath);
        intent.putExtra("sellerInviteMap", sellerInfo.sellerInviteMap);
        intent.putExtra("getMealTime",getMealTime);
        // Closing first restores the window opacity and drops the subscriptions before the order
        // screen opens.
        dismissWindow();
        activity.startActivity(intent);
    }

    /**
     * Changes the opacity of the whole host activity window, not of the popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Works at any time after construction, because the constructor always creates the adapter
     * through initViews.
     */
    public void setMode(int mode) {
        adapterMode = mode;
        adapter.setType(adapterMode);
    }


    public void setOnClearAllListener(OnClearAllListener listener) {
        clearListener = listener;
    }

    /**
     * When logged out, the loop adds up quantity times lunchbox price for each item. Items with
     * quantity 2 at 1.0 and quantity 1 at 0.5 give 2.5. An empty list leaves the total at 0.
     */
    public void updatePrice() {
        //获取打包费用总和
        double totalPrice = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            if(AppPrefs.isLoggedIn()){
                totalPrice = goodsList.get(i).getLunchboxPrice();
            }else {
                totalPrice += goodsList.get(i).getNum() * goodsList.get(i).getLunchboxPrice();
            }
        }

        shippingFeeText.setText(DoubleUtil.formatNumber(totalPrice) + activity.getString(R.string.price_unit));
        this.totalPrice = totalPrice;
        // Logged-in and logged-out carts are priced by different SellerGoodsCatView methods, and
        // both write their discount text into fullCutDiscountView.
        if (AppPrefs.isLoggedIn()) {
            sellerGoodsView.setLinePrice(goodsList, sellerInfo, fullCutDiscountView);
        } else {
            sellerGoodsView.setShopPrice(goodsList, sellerInfo, fullCutDiscountView);
        }

        // A total of exactly 0 hides the fee text, its description and the row that holds them.
        shippingFeeText.setVisibility(totalPrice==0? View.GONE:View.VISIBLE);
        shippingLunchboxDesc.setVisibility(totalPrice==0? View.GONE:View.VISIBLE);
        contentView.findViewById(R.id.ll_shipping_lunchbox_price).setVisibility(totalPrice==0? View.GONE:View.VISIBLE);
    }

    @Override
    public void onCartClick() {
        dismissWindow();
    }

    /**
     * Replaces compositeDisposable with a new instance. It is called only from initViews, so each
     * sheet registers once. Event types other than the three below are ignored.
     */
    public void registerCartEvents() {

        compositeDisposable = new CompositeDisposable();
        Disposable disposable = RxBus.getInstance().observe(ShopCarEvent.class).subscribe(new Consumer<ShopCarEvent>() {
            @Override
            public void accept(ShopCarEvent shopCarEvent) throws Exception {
                if (shopCarEvent.type == AppConstants.eventCodeTwo) {
                    goodsList = shopCarEvent.shopCarGoodsList;
                    adapter.setNewData(goodsList);
                    if (AppPrefs.isLoggedIn()) {
                        sellerGoodsView.setLinePrice(goodsList, sellerInfo, fullCutDiscountView);
                    } else {
                        sellerGoodsView.setShopPrice(goodsList, sellerInfo, fullCutDiscountView);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    updatePrice();
                    // An empty payload closes the sheet, because there is nothing left to list or
                    // settle.
                    if (goodsList.size() == 0) {
                        dismissWindow();
                    }

                } else if (shopCarEvent.type == AppConstants.eventCodeTwentySix) {
                    goodsList = shopCarEvent.shopCarGoodsList;
                    adapter.setNewData(goodsList);
                    updatePrice();
                    if (AppPrefs.isLoggedIn()) {
                        sellerGoodsView.setLinePrice(goodsList, sellerInfo, fullCutDiscountView);
                    } else {
                        sellerGoodsView.setShopPrice(goodsList, sellerInfo, fullCutDiscountView);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (goodsList.size() == 0) {
                        dismissWindow();
                    }
                } else if (shopCarEvent.type == AppConstants.eventCodeTwentyNineAlt) {
                    goodsList = shopCarEvent.shopCarGoodsList;
                    adapter.setNewData(goodsList);
                    updatePrice();
                    if (AppPrefs.isLoggedIn()) {
                        sellerGoodsView.setLinePrice(goodsList, sellerInfo, fullCutDiscountView);
                    } else {
                        sellerGoodsView.setShopPrice(goodsList, sellerInfo, fullCutDiscountView);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (goodsList.size() == 0) {
                        dismissWindow();
                    }
                }
            }
        });

        compositeDisposable.add(disposable);
    }

    /**
     * clear() disposes the cart subscription but leaves the composite usable. Nothing subscribes
     * again afterwards, so a sheet shown again after this no longer follows cart events.
     */
    public void dismissWindow() {
        dismiss();
        setWindowAlpha(1f);
        if (this.compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * Only ll_top and tv_clear are registered on this listener in initViews. Both close cases go
     * through dismissWindow so the opacity is restored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top:
            case R.id.shopping_cart:
                dismissWindow();
                break;
            case R.id.tv_clear:
                confirmClearCart();
                break;
            default:
                break;
        }
    }

    /**
     * On API level 24 only, the height becomes the space below the anchor's visible bottom edge.
     * With a 1920-pixel screen and an anchor bottom of 200, the height is 1720. On other versions
     * the constructor's 0.7-screen height is kept, and a null anchor also keeps it.
     */
    @Override
    public void showAsDropDown(View anchor) {
        //适配 android 7.0
        if (Build.VERSION.SDK_INT == 24) {
            if (anchor != null) {
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                setHeight(height);
            }
        }
        super.showAsDropDown(anchor);
    }
}
