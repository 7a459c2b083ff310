/*
 * Shows one shop item's details and lets the user change how many of it sit in that seller's cart.
 * Logged-in users change the cart through addGoodsCart requests, and each reply replaces the
 * seller's greenDAO cart rows; guests edit those rows directly through ShopCartHelper. The field
 * shopCarGoods caches the seller's cart rows: refreshCartPrice reloads it from the database,
 * refreshCartBadge counts this item in it, and RxBus ShopCarEvent messages keep it in step with
 * other screens. initView must run before initData, because it reads the intent extras and binds
 * the views that every later call uses.
 */
package com.rensanix.loong.module.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easytools.util.StringUtil;
import com.easytools.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseActivity;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.SellerActivity;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfoDao;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.home.widget.popup.SellerGoodsDialog;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DensityUtil2;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.StatusBarUtil;
import com.rensanix.loong.utils.ViewUtil;
import com.rensanix.loong.utils.ViewUtil2;
import com.rensanix.loong.widget.SellerGoodsCatView;
import com.rensanix.loong.widget.popup.ShopCarPopupWindow;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺商品详情
 */

public class SellerGoodsDetailActivity extends BaseActivity implements View.OnClickListener, SellerGoodsCatView.SellerGoodsListener {

    private TextView addGoodsView;
    private TextView goodsNumView;
    private TextView reduceGoodsView;
    private DaoSession daoSession;
    /**
     * Window coordinates of the last tapped add or reduce button, allocated afresh in onClick;
     * playAddAnimation starts from here, so a tap must come before any animation.
     */
    private int[] clickLocation;
    /**
     * Cart rows for the current seller. refreshCartPrice refills it in place from the database,
     * while addGoodsToServer and the eventCodeTwentyNineAlt event swap in a different list object.
     */
    private List<ShopCarGoodsInfo> shopCarGoods = new ArrayList<>();
    private CompositeDisposable disposables;
    private LinearLayout addLayout;
    private TextView noStockView;
    private ImageView closeView;
    private TextView praiseView;
    private TextView descView;
    private SellerGoodsCatView goodsCatView;
    /**
     * Pixel value of 11dp, computed on the first animation; 0 means not yet computed.
     */
    private int iconOffset = 0;

    /**
     * The cart exactly as the server last returned it, converted to database rows.
     */
    private List<ShopCarGoodsInfo> serverCartGoods;
    /**
     * Latitude and longitude stay 0 until a network call first copies them from AppPrefs.
     */
    private double longitude;
    private double latitude;
    private SellerInfo.SellerInfoList sellerInfo;
    /**
     * Minutes until the seller's first listed meal time; stays null when the seller has no meal
     * times, and is then passed on as null.
     */
    private String mealTime;
    private int position;
    private SellerGoodsInfo.GoodsInfo goodsInfoFromIntent;
    /**
     * Goods shown on this screen: the "info" extra, or the "sellerGoodsInfo" extra when "info" is
     * absent.
     */
    private SellerGoodsInfo.GoodsInfo goodsInfo;
    private double totalPrice = 0;

    /**
     * Shows or hides the quantity controls from the seller status flag. "2" or "3" hide them; any
     * other non-empty value shows them only while stock parses above zero, and otherwise shows the
     * out-of-stock label instead. An empty flag leaves visibility as it was.
     */
    private void updateBusFlag(String busFlag) {
        if (!TextUtils.isEmpty(busFlag)) {
            if (busFlag.equals("2") || busFlag.equals("3")) {//商家不营业
                addLayout.setVisibility(View.GONE);
            } else {//商家营业
                addLayout.setVisibility(View.VISIBLE);
                // Example: stock "5" hides the label and shows the controls; stock "0" or null
                // shows the label and hides them.
                if (goodsInfo.stock != null && Integer.parseInt(goodsInfo.stock) > 0) {//有库存
                    noStockView.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                } else {
                    noStockView.setVisibility(View.VISIBLE);
                    addLayout.setVisibility(View.GONE);
                }
            }
        }
        // The cart bar receives the raw flag even when it is null or empty.
        goodsCatView.setIsOpen(busFlag);
    }

    /**
     * Loads fresh seller details for the user's position, then redraws the delivery fee text, meal
     * time, open state, price bar and badge.
     */
    private void loadSellerInfo() {
        // Coordinates are read from prefs only once. If the latitude pref is empty, a toast is
        // shown and no request is sent.
        if (latitude == 0) {
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.show(this, R.string.store_detail_location_fail);
                return;
            }
            latitude = Double.parseDouble(AppPrefs.getLatitude());
            longitude = Double.parseDouble(AppPrefs.getLongitude());
        }
        // sellerInfo here is still the "list" extra; only its id is used for the request.
        HomeApiImpl.getInstance().getSellerInfo(sellerInfo.id,
                latitude, longitude).subscribe(new HttpCallback<BaseResponse<SellerInfo.SellerInfoList>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<SellerInfo.SellerInfoList> response) {
                // From here on, onSettle and the cart popup use the server's copy of the seller
                // instead of the intent's copy.
                sellerInfo = response.data;
                goodsCatView.getTvLogistics().setText(getString(R.string.store_detail_additional_delivery_fee)+DoubleUtil.formatNumber(sellerInfo.logistics) +getString(R.string.price_unit));
                if (sellerInfo.sellerInviteMap != null && sellerInfo.sellerInviteMap.mealTime != null &&
                        sellerInfo.sellerInviteMap.mealTime.size() > 0) {
                    // Only the first meal time entry is used.
                    mealTime = DateUtils.minutesUntil(sellerInfo.sellerInviteMap.mealTime.get(0));
                }

                List<SellerActivity> sellerActivityList = sellerInfo.sellerActivityList;

                String busFlag = sellerInfo.busFlag;
                updateBusFlag(busFlag);

                // The price refresh comes first because it reloads shopCarGoods, which the badge
                // count then reads.
                refreshCartPrice();
                refreshCartBadge();
            }
        });
    }

    /**
     * Adds up the quantity of every cached row for this goods id, across all specs and labels.
     * Example: rows with quantities 2 and 3 give a badge of 5. A total of 0 hides both the number
     * and the minus button.
     */
    private void refreshCartBadge() {
        int numOfSeller = 0;

        if(shopCarGoods != null) {

            for (int i = 0; i < shopCarGoods.size(); i++) {
                if (shopCarGoods.get(i).getGoodId() == goodsInfo.id) {
                    numOfSeller += shopCarGoods.get(i).getNum();
                }
            }
        }

        if (numOfSeller > 0) {
            goodsNumView.setText(String.valueOf(numOfSeller));
            reduceGoodsView.setVisibility(View.VISIBLE);
            goodsNumView.setVisibility(View.VISIBLE);
        } else {
            goodsNumView.setText(String.valueOf(numOfSeller));
            reduceGoodsView.setVisibility(View.GONE);
            goodsNumView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads every database row for this seller into shopCarGoods, keeping the same list object.
     * Guests' totals go to setShopPrice and logged-in users' to setLinePrice. An empty result
     * still clears the list and redraws the bar with no items.
     */
    private void refreshCartPrice() {
        List<ShopCarGoodsInfo> temp = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao
                .Properties.SellerId.eq(sellerInfo.id)).list();
        if (temp != null && temp.size() > 0) {
            shopCarGoods.clear();
            shopCarGoods.addAll(temp);
            if (!AppPrefs.isLoggedIn()){
                goodsCatView.setShopPrice(shopCarGoods, sellerInfo);
            } else {
                goodsCatView.setLinePrice(shopCarGoods, sellerInfo);
            }
        } else {
            shopCarGoods.clear();
            if (!AppPrefs.isLoggedIn()){
                goodsCatView.setShopPrice(shopCarGoods, sellerInfo);
            } else {
                goodsCatView.setLinePrice(shopCarGoods, sellerInfo);
            }
        }
    }

    /**
     * Copies the goods fields into a new, unsaved cart row. When the goods has exactly one spec,
     * that spec's discount and time-window fields override the goods-level ones; with zero or
     * several specs the goods-level values stay. initView uses the result only to test whether a
     * promotion applies.
     */
    public ShopCarGoodsInfo toShopCarGoods(SellerGoodsInfo.GoodsInfo goodsInfo) {
        ShopCarGoodsInfo temp = new ShopCarGoodsInfo();
        temp.setPrice(goodsInfo.originalPrice + "");
        temp.setPresentPrice(goodsInfo.presentPrice + "");
        temp.setGoodName(goodsInfo.goodsName);
        temp.setGoodPicture(goodsInfo.goodsPhoto);
        temp.setGoodId(goodsInfo.id);
        temp.setNum(goodsInfo.number);
        temp.setSellerId(goodsInfo.sellerId);
        temp.setStatus(goodsInfo.status);
        temp.setLimitNum(goodsInfo.limitNum + "");
        temp.setIsDiscount(goodsInfo.isDiscount);
        temp.setIsAllDay(goodsInfo.isAllDay);
        temp.setStartDate(goodsInfo.startDate);
        temp.setEndDate(goodsInfo.endDate);
        temp.setStartTime(goodsInfo.startTime);
        temp.setEndTime(goodsInfo.endTime);
        temp.setStartTimeA(goodsInfo.startTimeA);
        temp.setEndTimeA(goodsInfo.endTimeA);
        List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> goodsSpecsInfoList = goodsInfo.goodsSpecsList;
        if (goodsSpecsInfoList != null) {
            if (goodsSpecsInfoList.size() == 1) {
                for (int i = 0; i < goodsSpecsInfoList.size(); i++) {
                    temp.setIsDiscount(goodsSpecsInfoList.get(i).getIsDiscount());
                    temp.setIsAllDay(goodsSpecsInfoList.get(i).getIsAllDay());
                    temp.setStartDate(goodsSpecsInfoList.get(i).getStartDate());
                    temp.setEndDate(goodsSpecsInfoList.get(i).getEndDate());
                    temp.setStartTime(goodsSpecsInfoList.get(i).getStartTime());
                    temp.setEndTime(goodsSpecsInfoList.get(i).getEndTime());
                    temp.setStartTimeA(goodsSpecsInfoList.get(i).getStartTimeA());
                    temp.setEndTimeA(goodsSpecsInfoList.get(i).getEndTimeA());
                }
            }
        }
        return temp;
    }

    /**
     * Subscribes to cart events; onDestroy disposes the subscription through disposables.
     * eventCodeSeventeen and unknown types are ignored. eventCodeThirtyAlt refreshes and animates.
     * eventCodeForty refreshes only for logged-in users. The other handled types fall through to
     * the shared refresh at the end.
     */
    public void registerCartEvents() {
        disposables = new CompositeDisposable();
        Disposable disposable = RxBus.getInstance()
                .observe(ShopCarEvent.class)
                .subscribe(new Consumer<ShopCarEvent>() {
                    @Override
                    public void accept(ShopCarEvent shopCarEvent) throws Exception {
                        if (shopCarEvent.type == AppConstants.eventCodeTwentyNineAlt) {
                            // The event's list becomes the cache, but the refreshCartPrice call
                            // below clears that same object and refills it from the database.
                            shopCarGoods = shopCarEvent.shopCarGoodsList;
                        } else if (shopCarEvent.type == AppConstants.eventCodeTwentyEightThird) {
                            // Logged-in users clear the seller's cart on the server, and that
                            // call's callback does the refresh. Guests delete the local rows and
                            // fall through to the refresh here.
                            if (AppPrefs.isLoggedIn()) {
                                clearSellerCart(sellerInfo.id);
                                return;
                            }
                            ShopCartHelper.deleteCartItemsBySeller(App.getInstance().getDaoSession(), sellerInfo.id);
                        } else if (shopCarEvent.type == AppConstants.eventCodeSeventeen) {
                            return;
                        } else if (shopCarEvent.type == AppConstants.eventCodeThirtyAlt) {
                            refreshCartPrice();
                            refreshCartBadge();
                            // The animation starts from clickLocation, so this relies on the
                            // dialog having been opened from a tap in onClick.
                            playAddAnimation(0);
                            return;
                        } else if (shopCarEvent.type == AppConstants.eventCodeTwentyFive) {
                            // refreshed below
                        } else if (shopCarEvent.type == AppConstants.eventCodeForty) {
                            if (!AppPrefs.isLoggedIn()) {
                                return;
                            }
                        } else if (shopCarEvent.type == AppConstants.eventCodeThirtyOneAlt) {
                            // refreshed below
                        } else {
                            return;
                        }
                        // Reached by eventCodeTwentyNineAlt, eventCodeTwentyEightThird for guests,
                        // eventCodeTwentyFive, eventCodeForty for logged-in users and
                        // eventCodeThirtyOneAlt.
                        refreshCartPrice();
                        refreshCartBadge();
                    }

                });
        disposables.add(disposable);
    }

    @Override
    public void onSettle(double financeTotalPrice, double logistic) {
        // The analytics event is recorded before any guard, so rejected attempts are counted as
        // well.
        MobclickAgent.onEvent(this, "tv_settle_accounts"); // 结算
        if (shopCarGoods == null) return;
        // Guards run in this order: no cache, zero total (toast), below the seller's minimum
        // (silent), not logged in (opens login).
        if (financeTotalPrice <= 0) {
            ToastUtil.show(this, getString(R.string.choose_goods_place_the_order));
            return;
        }

        // Example: goods 15 plus delivery 3 gives 18, below a limitDeliveryCost of 20, so checkout
        // silently stops here.
        if(DoubleUtil.sum(financeTotalPrice, logistic) < sellerInfo.limitDeliveryCost){
            return;
        }
        if (!AppPrefs.isLoggedIn()) {
            IntentUtil.startActivity(this, LoginMainTabActivity.class);
            return;
        }

        // Passes the cart, the seller and the meal time to the order screen.
        Intent intent = new Intent(this, PlaceOrderActivity.class);
        intent.putExtra("shopCar", (Serializable) shopCarGoods);
        intent.putExtra("logistics", sellerInfo.logistics);
        intent.putExtra("sellerId", sellerInfo.id); //商铺id
        intent.putExtra("sellerInfo", sellerInfo);
        intent.putExtra("sellerName", sellerInfo.sellerName);
        intent.putExtra("sellerLogo", sellerInfo.sellerLogoPath);
        intent.putExtra("sellerInviteMap", sellerInfo.sellerInviteMap);
        intent.putExtra("getMealTime", mealTime);
        startActivity(intent);
    }

    public void playAddAnimation(int num) {

        // Computed lazily because it needs a Context, and reused afterwards.
        if (iconOffset == 0) {
            iconOffset = DensityUtil2.dp2px(this, 11.0F);
        }

        // The flight starts 11dp right of and below the tapped button's top-left corner.
        int[] start = new int[2];
        start[0] = clickLocation[0]+ iconOffset;
        start[1] = clickLocation[1]+ iconOffset;

        ImageView animIcon = new ImageView(this);
        animIcon.setImageResource(R.drawable.icon_red_bg);
        ViewGroup layout = ViewUtil.addFullScreenLayout(this);
        layout.addView(animIcon);
        View animView = ViewUtil.applyMargins(this, layout, animIcon, start, true);
        // If no view is returned, nothing is animated.
        if (animView == null) return;
        int[] end = new int[2];
        goodsCatView.getTvShopNum().getLocationInWindow(end);
        int endX = end[0];
        int endY = end[1];
        // The curve's control point is the midpoint of start and end. Example: start (100,800) and
        // end (40,1200) give (70,1000).
        ViewUtil.animateTranslate(animView, 0, 0, start[0], start[1],
                (endX + start[0]) / 2, (endY + start[1]) / 2,
                endX, endY, new ViewUtil.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                    }
                });
    }

    /**
     * Reduce path for logged-in users with spec goods. If the cart holds more than one row for
     * this goods, only a toast is shown. Otherwise the spec, label and attribute ids of the
     * matching row are sent with buyMode -1; they stay 0 when there is no row.
     */
    public void reduceGoods(SellerGoodsInfo.GoodsInfo goods, View v) {
        List<ShopCarGoodsInfo> datas = ShopCartHelper.findCartItemsByGoods(daoSession, goods);
        if (datas.size() > 1) {
            ToastUtil.show(App.getInstance(), getResources().getString(R.string.delete_items_shopping_cart));
            return;
        }
        int specsId = 0;
        int quotaLabelId = 0;
        int quotaAttributesId = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getGoodId() == goods.id) {
                specsId = datas.get(i).getSpecsId();
                quotaLabelId = datas.get(i).getLabelId();
                quotaAttributesId = datas.get(i).getAttributeId();
                break;
            }
        }
        addGoodsToServer(goods.sellerId, goods.id, -1, specsId, quotaLabelId, quotaAttributesId, v);
    }

    /**
     * Changes the cart on the server. Callers pass buyMode 1 from the add button and -1 from the
     * reduce paths. On success, the server's full cart for the seller replaces the local rows and
     * the cache, the badge and price bar are redrawn, and an event tells other screens.
     */
    public void addGoodsToServer(Integer sellerId,
                                 Integer goodsId, Integer buyMode,
                                 Integer specsId, Integer labelId, Integer attributeId, View srcView) {
        // Same one-time coordinate lookup as loadSellerInfo; without a stored latitude no request
        // is sent.
        if (latitude == 0) {
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.show(this, R.string.store_detail_location_fail);
                return;
            }
            latitude = Double.parseDouble(AppPrefs.getLatitude());
            longitude = Double.parseDouble(AppPrefs.getLongitude());
        }

        HomeApiImpl.getInstance().addGoodsCart(sellerId, goodsId, buyMode,
                specsId, labelId, attributeId, latitude, longitude)
                .subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(this, true) {
                    @Override
                    public void onSuccess(BaseArrayResponse<ShopCartBean> response) {
                        ArrayList<ShopCartBean> dataList = response.data;
                        serverCartGoods = ShopCartHelper.convertToCartItems(dataList);

                        // The old rows are read before the delete, so exactly the seller's
                        // previous rows are removed and replaced by the server list.
                        List<ShopCarGoodsInfo> oldCartGoods = ShopCartHelper.findCartItemsBySeller(daoSession, sellerId.intValue());

                        String message = response.message;
                        if (!TextUtils.isEmpty(message)) {
                            // Any server message is shown as a toast, even though the call
                            // succeeded.
                            ToastUtil.show(App.getContext(), message);
                        }

                        //同步到本地数据库 不涉及后台
                        daoSession.getShopCarGoodsInfoDao().deleteInTx(oldCartGoods);
                        daoSession.getShopCarGoodsInfoDao().insertInTx(serverCartGoods);

                        int[] start = new int[2];
                        srcView.getLocationInWindow(start);

                        // Total quantity of every row for the seller, not only this goods.
                        int totalQuantity = 0;
                        for (int i = 0; i < serverCartGoods.size(); i++) {
                            totalQuantity += serverCartGoods.get(i).getNum();
                        }
                        shopCarGoods = serverCartGoods;
                        refreshCartBadge();
                        // Only non-reduce calls animate.
                        if (buyMode.intValue() != -1) {
                            playAddAnimation(totalQuantity);
                        }
                        goodsCatView.setLinePrice(serverCartGoods, sellerInfo);
                        // This screen's own subscriber also receives this event and refreshes
                        // again from the database just written.
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThirtyOneAlt));
                    }
                });
    }

    /**
     * Guest reduce for spec or attribute goods. It adds up the given rows' quantities and, above
     * 1, lowers the total by one through reduceCartItemsByStep; at 1 or less it deletes the rows
     * and hides the controls. Example: total 3 shows 2; total 1 removes the rows. data must not be
     * null.
     */
    public void reduceCartGoods(List<ShopCarGoodsInfo> data) {
        int numOfSeller = 0;
        for (int i = 0; i < data.size(); i++) {
            numOfSeller += data.get(i).getNum();
        }
        if (numOfSeller > 1) {
            numOfSeller--;
            goodsCatView.setCart();
            goodsNumView.setVisibility(View.VISIBLE);
            reduceGoodsView.setVisibility(View.VISIBLE);
            goodsNumView.setText(String.valueOf(numOfSeller));
            ShopCartHelper.reduceCartItemsByStep(daoSession, data, numOfSeller);
            refreshCartPrice();
            // Posted after the reload, so the event carries the refreshed list that subscribers
            // adopt.
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyNineAlt, shopCarGoods.size(), shopCarGoods));
        } else {
            goodsCatView.setCart();
            goodsNumView.setVisibility(View.GONE);
            reduceGoodsView.setVisibility(View.GONE);
            ShopCartHelper.deleteCartItems(daoSession, data);
            refreshCartPrice();
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyNineAlt, shopCarGoods.size(), shopCarGoods));
        }
    }

    /**
     * Guest add. Goods with specs (isSpecs 1 and a spec list) or with any attribute list open
     * SellerGoodsDialog rather than changing the cart here. Otherwise the first unit creates a new
     * row, and later units raise the summed quantity of the existing rows by one.
     */
    public void addGoodsLocal() {
        SellerGoodsInfo.GoodsInfo goods = goodsInfo;
        List<ShopCarGoodsInfo> shopCarGoodsInfos = ShopCartHelper.findCartItemsByGoods(daoSession, goods);
        if ((goodsInfo.isSpecs == 1 && goods.goodsSpecsList != null) || goods.goodsAttributeList != null) {
            SellerGoodsDialog dialog = new SellerGoodsDialog(this, goods, AppConstants.eventCodeTwentyNineAlt, clickLocation);
            dialog.show();
        } else {
            if (shopCarGoodsInfos != null && shopCarGoodsInfos.size() != 0) {
                int numOfSeller = 0;
                for (int i = 0; i < shopCarGoodsInfos.size(); i++) {
                    numOfSeller += shopCarGoodsInfos.get(i).getNum();
                }
                int newNumOfSeller = ++numOfSeller;
                // Warns only when the new total equals the discount limit exactly, and the unit is
                // still added. Example: limitNum "3" with 2 already in the cart shows the toast at
                // 3.
                if (goods.isDiscount == 1 && !StringUtil.isEmpty(goods.limitNum) && Integer.parseInt(goods.limitNum) != 0) {
                    if (newNumOfSeller - Integer.parseInt(goods.limitNum) == 0) {
                        ToastUtil.show(this, getResources().getString(R.string.store_detail_limit_before) + goods.limitNum + getResources().getString(R.string.store_detail_limit_behind));
                    }
                }
                if (clickLocation.length == 2) {
                    goodsNumView.setText(String.valueOf(newNumOfSeller));
                    reduceGoodsView.setVisibility(View.VISIBLE);
                    goodsNumView.setVisibility(View.VISIBLE);
                }
                playAddAnimation(newNumOfSeller);
                ShopCartHelper.updateCartItemsNum(daoSession, shopCarGoodsInfos, newNumOfSeller);
                refreshCartPrice();
                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyNineAlt, shopCarGoods.size(), shopCarGoods));
            } else {
                goodsNumView.setText(String.valueOf(1));
                reduceGoodsView.setVisibility(View.VISIBLE);
                goodsNumView.setVisibility(View.VISIBLE);
                playAddAnimation(1);
                ShopCartHelper.addNewCartItem(daoSession, goods);
                refreshCartPrice();
                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyNineAlt, shopCarGoods.size(), shopCarGoods));
            }
        }
    }

    //清空购物车
    public void clearSellerCart(int sellerId) {
        // Deletes the seller's whole cart on the server, passing null goods fields. Local rows are
        // removed and the view redrawn only in the success callback, so they remain if the request
        // fails.
        HomeApiImpl.getInstance().deleteGoodsCart(sellerId, null, null, null, null,
                AppConstants.eventCodeOne)
                .subscribe(new HttpCallback<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        DaoSession mDaoSession = App.getInstance().getDaoSession();
                        List<ShopCarGoodsInfo> entities = mDaoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao
                                .Properties.SellerId.eq(sellerId)).list();
                        mDaoSession.getShopCarGoodsInfoDao().deleteInTx(entities);
                        refreshCartPrice();
                        refreshCartBadge();
                    }
                });
    }

    /**
     * Reduce path for logged-in users with non-spec goods. As in reduceGoods, more than one row
     * only shows a toast. The spec id is always null; label and attribute ids are sent only when
     * the matching row has a label id above 0, otherwise all three are null. buyMode is -1.
     */
    public void addGoodsWithLabel(SellerGoodsInfo.GoodsInfo goods, View v) {
        List<ShopCarGoodsInfo> datas = ShopCartHelper.findCartItemsByGoods(daoSession, goods);
        if (datas.size() > 1) {
            ToastUtil.show(App.getInstance(), getResources().getString(R.string.delete_items_shopping_cart));
            return;
        }
        boolean tag = false;
        int quotaLabelId = 0;
        int quotaAttributesId = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getGoodId() == goods.id && datas.get(i).getLabelId() > 0) {
                tag = true;
                quotaLabelId = datas.get(i).getLabelId();
                quotaAttributesId = datas.get(i).getAttributeId();
                break;
            }
        }
        if (tag) {
            addGoodsToServer(goods.sellerId, goods.id, -1, null, quotaLabelId, quotaAttributesId, v);
        } else {
            addGoodsToServer(goods.sellerId, goods.id, -1, null, null, null, v);
        }
    }

    /**
     * Opens the cart popup only when the seller's cache has at least one row, anchored to the
     * bottom of ll_content; setMode is applied after it is shown.
     */
    @Override
    public void onCartClick() {
        if (shopCarGoods == null) return;
        if (shopCarGoods.size() <= 0) return;

        LinearLayout parentView = findViewById(R.id.ll_content);
        ShopCarPopupWindow mShopCarPopupWindow = new ShopCarPopupWindow(this,
                sellerInfo.id, shopCarGoods, sellerInfo.logistics, sellerInfo, mealTime);
        mShopCarPopupWindow.setOnClearAllListener(new ShopCarPopupWindow.OnClearAllListener() {
            @Override
            public void onClick() {
            }
        });
        mShopCarPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        mShopCarPopupWindow.setMode(2);
    }

    /**
     * Subscribes before loading, so events raised while the seller loads are still handled; both
     * calls use the seller and views set up in initView.
     */
    @Override
    public void initData() {
        registerCartEvents();
        loadSellerInfo();
    }

    /**
     * Reads the extras, binds the views and fills in the item's name, photo, sales, prices, rating
     * and description once; cart state is drawn later by loadSellerInfo.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_seller_goods_detail);
        goodsInfoFromIntent = (SellerGoodsInfo.GoodsInfo) getIntent().getSerializableExtra("sellerGoodsInfo");
        sellerInfo = (SellerInfo.SellerInfoList) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("pos", 0);
        goodsInfo = (SellerGoodsInfo.GoodsInfo) getIntent().getSerializableExtra("info");
        // Falls back to the "sellerGoodsInfo" extra when "info" is missing; goodsInfo must not be
        // null after this.
        if(goodsInfo == null){
            goodsInfo = goodsInfoFromIntent;
        }
        daoSession = App.getInstance().getDaoSession();
        addLayout = findViewById(R.id.ll_seller_goods_detail_add);
        goodsCatView = findViewById(R.id.sgc_view);
        goodsCatView.setSellerGoodsListener(this);
        noStockView = findViewById(R.id.tv_seller_goods_no);
        final ImageView iconView = findViewById(R.id.iv_seller_goods_detail_icon);
        final TextView nameView = findViewById(R.id.tv_seller_goods_detail_name);
        final TextView limitView = findViewById(R.id.tv_seller_goods_detail_limitation);
        TextView soldView = findViewById(R.id.tv_seller_goods_detail_sell);
        TextView presentView = findViewById(R.id.tv_seller_goods_detail_presentprice);
        TextView originalView = findViewById(R.id.tv_seller_goods_detail_originalPrice);
        TextView descTitleView = findViewById(R.id.tv_seller_goods_detail);
        descView = findViewById(R.id.tv_seller_goods_detail_des);
        addGoodsView = findViewById(R.id.tv_add_goods);
        addGoodsView.setOnClickListener(this);
        reduceGoodsView = findViewById(R.id.tv_reduce_goods);
        reduceGoodsView.setOnClickListener(this);
        ViewUtil2.setNoDoubleClick(addGoodsView);
        ViewUtil2.setNoDoubleClick(reduceGoodsView);
        ViewUtil2.setNoDoubleClick(addGoodsView);
        ViewUtil2.setNoDoubleClick(reduceGoodsView);
        goodsNumView = findViewById(R.id.tv_num);
        closeView = findViewById(R.id.iv_seller_close);
        closeView.setOnClickListener(this);
        praiseView = findViewById(R.id.tv_seller_goods_detail_praise);

        String priceUnit = getResources().getString(R.string.price_unit);


        SellerGoodsInfo.GoodsInfo goods = goodsInfo;
        GlideUtils.loadImage((Activity) this, (Object) goods.goodsPhotoPath, R.mipmap.icon_default_store, R.mipmap.icon_default_store, iconView);
        setTitleBarColor(R.id.iv_seller_goods_detail_icon);
        StatusBarUtil.setStatusBarTransparent(this);
        nameView.setText(goods.goodsName);

        // For spec goods, the limit label appears only when the converted row has a valid
        // promotion, and it shows the sum of every spec's limit. Example: spec limits 2 and 3 show
        // 5. goodsSpecsList must be non-null here.
        if (goods.isSpecs == 1) {
            limitView.setVisibility(View.GONE);
            ShopCarGoodsInfo goodsInfo = toShopCarGoods(goods);
            if (ShopCartHelper.isPromotionValid(goodsInfo)) {
                limitView.setVisibility(View.VISIBLE);
                int num = 0;
                String apos = getResources().getString(R.string.purchase_limitation);
                String bpos = getResources().getString(R.string.part);
                for (int i = 0; i < goods.goodsSpecsList.size(); i++) {
                    num += goods.goodsSpecsList.get(i).getLimitNum();
                }
                limitView.setText(apos + num + bpos);
            }
        } else {
            // Non-spec goods show their own limitNum text whenever isPromotionActive holds.
            ShopCarGoodsInfo goodsInfo = toShopCarGoods(goods);
            if (!ShopCartHelper.isPromotionActive(goodsInfo)) {
                limitView.setVisibility(View.GONE);
            } else {
                limitView.setVisibility(View.VISIBLE);
                String apos = getResources().getString(R.string.purchase_limitation);
                String bpos = getResources().getString(R.string.part);
                limitView.setText(apos + goods.limitNum + bpos);
            }
        }
        soldView.setText(getResources().getString(R.string.home_monthly_sale) + " " + goods.sellNum);
        // Goods with several specs show one price followed by the rise text and hide the original
        // price. A single spec or a non-spec goods on discount shows the present price next to the
        // struck-through original.
        if (goods.isSpecs == 1) {
            if (goods.isDiscount == 1) {
                if (goods.goodsSpecsList.size() > 1) {
                    presentView.setText(DoubleUtil.formatNumber(goods.presentPrice) + getString(R.string.price_unit) + " " + getString(R.string.rise));
                    originalView.setVisibility(View.GONE);
                } else {
                    presentView.setText(DoubleUtil.formatNumber(goods.presentPrice) + priceUnit);
                    originalView.setText(DoubleUtil.formatNumber(goods.originalPrice) + getString(R.string.price_unit));
                    // OR-ing keeps the view's other paint flags while adding the strike-through.
                    originalView.getPaint().setFlags(originalView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    originalView.setVisibility(View.VISIBLE);
                }
            } else {
                if (goods.goodsSpecsList.size() > 1) {
                    presentView.setText(DoubleUtil.formatNumber(goods.originalPrice) + getString(R.string.price_unit) + " " + getString(R.string.rise));
                } else {
                    presentView.setText(DoubleUtil.formatNumber(goods.originalPrice) + priceUnit);
                }
                originalView.setVisibility(View.GONE);
            }
        } else {
            if (goods.isDiscount == 1) {
                presentView.setText(DoubleUtil.formatNumber(goods.presentPrice) + priceUnit);
                originalView.setText(DoubleUtil.formatNumber(goods.originalPrice) + getString(R.string.price_unit));
                originalView.getPaint().setFlags(originalView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originalView.setVisibility(View.VISIBLE);
            } else {
                presentView.setText(DoubleUtil.formatNumber(goods.originalPrice) + priceUnit);
                originalView.setVisibility(View.GONE);
            }
        }
        praiseView.setText(getString(R.string.goods_ratings) + " " + goods.commentNum);
        SellerInfo.SellerInfoList sellerInfoList = sellerInfo;
        // Only the description title is hidden when there is no text; the description view still
        // receives the empty value.
        boolean noDescription = TextUtils.isEmpty(goods.goodsDesc);
        descTitleView.setVisibility(noDescription ? View.GONE : View.VISIBLE);
        descView.setText(goods.goodsDesc);
    }

    /**
     * Both quantity buttons first record their window position for the animation. Add: logged-in
     * spec or attribute goods open SellerGoodsDialog with eventCodeThirtyAlt, other logged-in
     * goods go to the server with buyMode 1, and guests go to addGoodsLocal.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_goods:
                clickLocation = new int[2];
                v.getLocationInWindow(clickLocation);
                int sellerId = goodsInfo.sellerId;
                int goodsId = goodsInfo.id;
                int isSpecs = goodsInfo.isSpecs;
                String goodsNum = goodsNumView.getText().toString();
                SellerGoodsInfo.GoodsInfo goods = goodsInfo;
                if (AppPrefs.isLoggedIn()) {
                    List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo> attributeList = goodsInfo.goodsAttributeList;
                    List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> gsList = goodsInfo.goodsSpecsList;
                    if ((isSpecs == 1 && gsList != null) || attributeList != null) {
                        v.getLocationInWindow(clickLocation);
                        SellerGoodsDialog dialog = new SellerGoodsDialog(this, goods, AppConstants.eventCodeThirtyAlt, clickLocation);
                        // The dialog receives the current badge count, with empty text read as 0.
                        dialog.setPosition(Integer.parseInt(TextUtils.isEmpty(goodsNum) ? "0" : goodsNum));
                        dialog.show();
                    } else {
                        if (goodsInfo.isDiscount == 1 && !StringUtil.isEmpty(goodsInfo.limitNum) && Integer.parseInt(goodsInfo.limitNum) != 0) {
                            // Example: badge "3" with limitNum "3" shows the limit toast, and the
                            // request is still sent.
                            if (Integer.parseInt(goodsNum) - Integer.parseInt(goodsInfo.limitNum) == 0) {
                                ToastUtil.show(this, getString(R.string.store_detail_limit_before) + goodsInfo.limitNum + getString(R.string.store_detail_limit_behind));
                            }
                        }
                        addGoodsToServer(sellerId, goodsId, 1, null, null, null, v);
                    }
                } else {
                    addGoodsLocal();
                }
                break;
            // Reduce: logged-in users go to reduceGoods for spec goods and to addGoodsWithLabel
            // otherwise, both sending buyMode -1. Guests edit the local rows.
            case R.id.tv_reduce_goods:
                clickLocation = new int[2];
                v.getLocationInWindow(clickLocation);
                int reduceSellerId = goodsInfo.sellerId;
                int reduceGoodsId = goodsInfo.id;
                int reduceisSpecs = goodsInfo.isSpecs;
                if (AppPrefs.isLoggedIn()) {
                    List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo> reduceAttributeList = goodsInfo.goodsAttributeList;
                    List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> reduceGsList = goodsInfo.goodsSpecsList;
                    if (reduceisSpecs == 1) {
                        reduceGoods(goodsInfo, v);
                    } else {
                        addGoodsWithLabel(goodsInfo, v);
                    }
                } else {
                    List<ShopCarGoodsInfo> goodsInfos = ShopCartHelper.findCartItemsByGoods(daoSession, this.goodsInfo);
                    List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo> attributeList = goodsInfo.goodsAttributeList;
                    // A non-null row list is enough for spec goods; goods with attributes take
                    // this branch whatever their rows.
                    if ((reduceisSpecs == 1 && goodsInfos != null) || attributeList != null) {
                        if (goodsInfos != null && goodsInfos.size() > 1) {
                            ToastUtil.show(App.getInstance(), getResources().getString(R.string.delete_items_shopping_cart));
                            return;
                        }
                        reduceCartGoods(goodsInfos);
                    } else {
                        if (goodsInfos != null && goodsInfos.size() > 1) {
                            ToastUtil.show(App.getInstance(), getResources().getString(R.string.delete_items_shopping_cart));
                            return;
                        }
                        int numOfSeller = 0;
                        if (goodsInfos != null) {
                            for (int i = 0; i < goodsInfos.size(); i++) {
                                numOfSeller += goodsInfos.get(i).getNum();
                            }
                        }
                        // Same step as reduceCartGoods but written through updateCartItemsNum.
                        // Example: total 2 becomes 1; total 1 deletes the rows.
                        if (numOfSeller > 1) {
                            numOfSeller--;
                            goodsCatView.setCart();
                            goodsNumView.setVisibility(View.VISIBLE);
                            reduceGoodsView.setVisibility(View.VISIBLE);
                            goodsNumView.setText(String.valueOf(numOfSeller));
                            ShopCartHelper.updateCartItemsNum(daoSession, goodsInfos, numOfSeller);
                            refreshCartPrice();
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyNineAlt, shopCarGoods.size(), shopCarGoods));
                        } else {
                            goodsCatView.setCart();
                            goodsNumView.setVisibility(View.GONE);
                            reduceGoodsView.setVisibility(View.GONE);
                            ShopCartHelper.deleteCartItems(daoSession, goodsInfos);
                            refreshCartPrice();
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyNineAlt, shopCarGoods.size(), shopCarGoods));
                        }
                    }
                }
                break;
            case R.id.iv_seller_close:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the disposables ends the bus subscription, so this destroyed screen no longer
     * reacts to cart events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }
}
