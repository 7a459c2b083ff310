/*
 * Shows one seller's storefront and keeps its shopping cart in step. initView binds the views,
 * reads the seller and location from the intent, starts loadSellerInfo, builds the three tabs,
 * subscribes to cart events and registers the WeChat API, in that order. When the seller request
 * succeeds, the header is rebuilt and the cart is loaded: from the server for logged-in users
 * through loadShopCart, or from the local ShopCarGoodsInfo table for guests through
 * refreshCartFromDb. Both cart paths end in updateCartTotals or updateCartTotalsWithDiscount,
 * which write the price text, the count badge and the settle button that onClick later checks.
 * ShopCarEvent messages on RxBus trigger the same refresh paths.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.AppBarLayoutScrollBehavior2;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.StringUtil;
import com.easytools.util.ToastUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseActivity;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.fragment.CommentFragment;
import com.rensanix.loong.module.home.fragment.SellerAptitudeFragment;
import com.rensanix.loong.module.home.fragment.SellerGoodsFragment;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.SellerGoodsCatInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfoDao;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.widget.indicator.ColorTransitionListener;
import com.rensanix.loong.module.home.widget.indicator.IndicatorHelper;
import com.rensanix.loong.module.home.widget.indicator.TabIndicator;
import com.rensanix.loong.module.home.widget.indicator.slidebar.DrawableBar;
import com.rensanix.loong.module.home.widget.nested.AnimLoading;
import com.rensanix.loong.module.home.widget.nested.NestedViewPager;
import com.rensanix.loong.module.home.widget.nested.ShopInfoDetailLayout2;
import com.rensanix.loong.module.home.widget.popup.CategoryPopup;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.utils.AppSignatureUtils;
import com.rensanix.loong.utils.BitmapUtil;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DensityUtil2;
import com.rensanix.loong.utils.DiscountTextUtils;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.StatusBarUtil;
import com.rensanix.loong.utils.ViewUtil;
import com.rensanix.loong.widget.SellerNotScopeDialog;
import com.rensanix.loong.widget.XCRoundImageView;
import com.rensanix.loong.widget.dialog.RestDialog;
import com.rensanix.loong.widget.dialog.TextDialog;
import com.rensanix.loong.widget.popup.SharePopupWindow;
import com.rensanix.loong.widget.popup.ShopCarPopupWindow;
import com.rensanix.loong.widget.popup.StoreMorePopupWindow;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 商家主页
 */
public class ShopMainActivity extends BaseActivity
        implements AppBarLayoutScrollBehavior2.ScrollHeaderListener, View.OnClickListener {
    /**
     * Starts as the serializable "list" extra and is replaced by the server copy in
     * loadSellerInfo; id, logistics, limitDeliveryCost and busFlag are read from it throughout, so
     * it must be non-null from initView on.
     */
    private SellerInfo.SellerInfoList seller;
    /**
     * Set from the "lat" extra, defaulting to 0; loadSellerInfo and loadShopCart treat 0.0 as
     * unknown and fall back to the stored location in AppPrefs.
     */
    private double latitude;
    private double longitude;
    private XCRoundImageView shopLogo;
    private ImageView cartIcon;
    private TextView settleButton;
    private RelativeLayout toolBar;
    private ImageView backImage;
    private TextView logisticsText;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    /**
     * Cart lines of this seller only; created empty in initView, refilled in place by
     * refreshCartFromDb, replaced by a new list in loadShopCart, and handed to the cart popup and
     * PlaceOrderActivity.
     */
    private List<ShopCarGoodsInfo> shopCarGoods;
    private ShopInfoDetailLayout2 headerView;
    private ImageView backHomeImage;
    private AnimLoading loadingView;
    private TextView errorReloadText;
    private TextView errorTipText;
    private ImageView errorImage;
    private NestedViewPager viewPager;
    private IndicatorHelper indicatorHelper;
    private String[] tabTitles;
    /**
     * Equals tabTitles.length, so three; it is both the adapter count and the ViewPager offscreen
     * limit, which keeps every page alive.
     */
    private int pageCount;
    /**
     * Updated by the page-change listener; the category popup in the tab view only opens while
     * this is 0.
     */
    private int currentTab;
    /**
     * Shared between the pager adapter and loadSellerInfo, and whichever runs first creates it, so
     * both work on one instance; cart refreshes call refreshGoods on it.
     */
    private SellerGoodsFragment goodsFragment;
    private Fragment commentFragment;
    private Fragment aptitudeFragment;
    /**
     * Rebuilt on each successful seller load by initHeader; the page listener passes it the tab
     * position for its scroll lock.
     */
    private AppBarLayoutScrollBehavior2 scrollBehavior;
    private Context context;
    private DaoSession daoSession;
    private RelativeLayout breakLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout contentFrame;
    private TextView priceText;
    private ImageView likeImage;
    /**
     * 1 means collected and 0 means not; set from seller.isCollections and again after a collect
     * or cancel call succeeds, and onLikeClick branches on it.
     */
    private int collectState;
    /**
     * Pixel value of 11dp, computed lazily on the first fly-to-cart animation and reused
     * afterwards.
     */
    private int animOffset;
    private TextView cartCountView;
    /**
     * Alpha passed to StatusBarUtil.setTranslucentForView for the header background.
     */
    private final int statusBarAlpha = 0;
    private int orderCount; //订单条数
    /**
     * Goods total without lunchbox fees, written by both total methods; the settle click refuses
     * to proceed while it is 0 or less.
     */
    private double cartTotal; //购物车总价
    /**
     * Only updateCartTotalsWithDiscount accumulates this; updateCartTotals resets it to 0, so for
     * logged-in users the delivery threshold check in onClick compares cartTotal alone.
     */
    private double lunchboxTotal;//餐盒总费
    /**
     * Grows the view to 1.2 times its size around its centre over 800 ms; fillAfter is not set, so
     * the view returns to normal size when the animation ends.
     */
    private void animateView(View targetView) {
        ScaleAnimation zoomAnimation = new ScaleAnimation(
                1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnimation.setDuration(800);
        targetView.startAnimation(zoomAnimation);
    }

    /**
     * Built anew on each successful share report; kept as a field so the share click listener can
     * dismiss it.
     */
    private SharePopupWindow shareDialog;
    /**
     * Minutes until the first entry of sellerInviteMap.mealTime, per DateUtils.minutesUntil;
     * forwarded to the search screen, the cart popup and the order screen, and stays null if the
     * seller has no meal times.
     */
    private String mealTime;
    /**
     * Set by registerWechat at the end of initView; shareWebpage sends its request through it.
     */
    private IWXAPI wxApi;// 微信分享

    /**
     * 更新营业状态
     */
    private void updateBusinessState(SellerInfo.SellerInfoList seller) {
        // Only busFlag is copied into the field; when called from loadSellerInfo the field already
        // holds the same object, because it was just set to response.data.
        this.seller.busFlag = seller.busFlag;
        if (!TextUtils.isEmpty(seller.busFlag)) {
            // busFlag "2" or "3" shows the rest layout and hides the content; any other non-empty
            // value shows the content, and an empty or null busFlag leaves both layouts unchanged.
            if (seller.busFlag.equals("2") || seller.busFlag.equals("3")) {
                if (breakLayout != null && contentLayout != null) {
                    breakLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    findViewById(R.id.tv_take_break).setOnClickListener(this);
                    // A non-empty "A_single_again" extra also pops a RestDialog, whose confirm
                    // button closes this screen and opens MainActivity at index 0.
                    String a_single_again = getIntent().getStringExtra("A_single_again");
                    if (!TextUtils.isEmpty(a_single_again)) {
                        RestDialog restDialog = new RestDialog(this);
                        // The finishing check keeps the dialog from being shown on a window that
                        // is going away.
                        if (!this.isFinishing()) {
                            restDialog.show();
                            restDialog.setConfirmListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShopMainActivity.this.finish();
                                    startActivity(new Intent(ShopMainActivity.this, MainActivity.class).putExtra("index", 0));
                                }
                            });
                        }
                    }
                }
            } else {
                if (contentLayout != null && breakLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                    breakLayout.setVisibility(View.GONE);
                    // TextUtils.equals tolerates a missing extra, so the not-in-scope dialog
                    // appears only when "flag" is exactly "false".
                    String flag = getIntent().getStringExtra("flag");
                    if (TextUtils.equals(flag, "false")) {
                        // The main button of the dialog posts UserInfoEvent, opens
                        // ChooseReceiveAddressActivity with the current city and this seller's id,
                        // and then closes this screen.
                        SellerNotScopeDialog notScopeDialog = new SellerNotScopeDialog(this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeSix));
                                Intent intent = new Intent(ShopMainActivity.this.context, ChooseReceiveAddressActivity.class);
                                intent.putExtra("address", AppPrefs.getCurrentCity());
                                intent.putExtra("data", ShopMainActivity.this.seller.id);
                                ShopMainActivity.this.startActivity(intent);
                                ShopMainActivity.this.finish();
                            }
                        });
                        // The go-home button posts the same UserInfoEvent and only closes this
                        // screen.
                        notScopeDialog.setGoHomeListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeSix));
                                finish();
                            }
                        });
                        notScopeDialog.show();
                    }

                }
            }

        }
    }

    /**
     * Zero hides the badge with INVISIBLE, so the view keeps its layout space, and values from 1
     * to 99 are shown as they are. For example, 150 becomes "99+", where the span range 2 to 3
     * covers only the '+', which is shrunk to 0.8 size and raised as superscript.
     */
    private void updateCartCount(int count) {
        if (count == 0) {
            cartCountView.setVisibility(View.INVISIBLE);
        } else {
            cartCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                SpannableString msp = new SpannableString("99+");
                msp.setSpan(new RelativeSizeSpan(0.8f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new SuperscriptSpan(), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cartCountView.setText(msp);
            } else {
                cartCountView.setText("" + count);
            }
        }
    }

    /**
     * 登录状态下从服务器同步购物车
     */
    private void loadShopCart() {
        // The 0.0 check treats a missing intent location as unknown; without a stored latitude the
        // user gets a toast and no request is made. Longitude is parsed from prefs without its own
        // empty check.
        if (latitude == 0.0) {
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.showShort(this, getString(R.string.store_detail_location_fail));
                return;
            }
            latitude = Double.parseDouble(AppPrefs.getLatitude());
            longitude = Double.parseDouble(AppPrefs.getLongitude());
        }
        // bindUntilEvent(DESTROY) stops the response from reaching this callback after the
        // activity is destroyed.
        HomeApiImpl.getInstance().getGoodsCart(Integer.valueOf(seller.id),
                Integer.valueOf(AppConstants.eventCodeOne),
                latitude,
                longitude)
                .compose(this.<BaseArrayResponse<ShopCartBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(this) {
                    @Override
                    public void onSuccess(BaseArrayResponse<ShopCartBean> response) {
                        ArrayList<ShopCartBean> data = response.data;
                        // Local rows for this seller, read before any change so they can be
                        // deleted and then replaced by the server copy.
                        List<ShopCarGoodsInfo> queryBuilder = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(seller.id)).list();
                        // A null data field means the server cart is empty: local rows are deleted
                        // and the discount calculation runs on the now-empty list, which resets
                        // the price text, badge and button to their empty state.
                        if (response.data == null) {
                            //购物车没有商品，清空购物车
                            if (queryBuilder != null && queryBuilder.size() > 0) {
                                ShopCartHelper.deleteCartItems(daoSession, queryBuilder);
                            }
                            assert queryBuilder != null;
                            queryBuilder.clear();
                            updateCartTotalsWithDiscount(queryBuilder);
                            shopCarGoods.clear();
                            return;
                        }
                        // Server beans are converted into local row objects before the old rows
                        // are removed.
                        List<ShopCarGoodsInfo> cartGoods = ShopCartHelper.convertToCartItems(data);
                        //删除购物车
                        if (queryBuilder != null && queryBuilder.size() > 0) {
                            ShopCartHelper.deleteCartItems(daoSession, queryBuilder);
                        }
                        // A non-empty server message, even on success, is shown in a dialog with a
                        // single confirm button.
                        if (!TextUtils.isEmpty(response.message)) {
                            showMessageDialog(response.message);
                        }
                        //刷新购物车
                        List<ShopCarGoodsInfo> all = daoSession.getShopCarGoodsInfoDao().loadAll();
                        all.addAll(cartGoods);
                        daoSession.getShopCarGoodsInfoDao().deleteAll();
                        daoSession.getShopCarGoodsInfoDao().insertInTx(all);
                        // The field now points at the converted list rather than the one created
                        // in initView.
                        shopCarGoods = cartGoods;
                        updateCartTotals(cartGoods);
                        // Assumes goodsFragment exists; it is created in loadSellerInfo before
                        // this method is first reached.
                        goodsFragment.refreshGoods();
                    }
                });
    }

    /**
     * Must run after initView has assigned backImage, because it sets a listener on it here; it
     * also binds settleButton and cartIcon, which the total methods use.
     */
    private void bindViews() {
        cartCountView = findViewById(R.id.tv_shop_num);
        cartIcon = findViewById(R.id.shopping_cart);
        cartIcon.setOnClickListener(this);
        priceText = findViewById(R.id.seller_goods_tv_price);
        logisticsText = findViewById(R.id.seller_goods_tv_logistics);
        settleButton = findViewById(R.id.tv_settle_accounts);
        settleButton.setOnClickListener(this);
        fullCutText = findViewById(R.id.tv_full_cut_discount);
        toolBar = findViewById(R.id.shop_cat_toolBar);
        originalPriceText = findViewById(R.id.tv_seller_goods_original);
        backImage.setOnClickListener(this);
        shopLogo = findViewById(R.id.iv_shop);
        // Passes the header background view so the status bar area is drawn over that view.
        StatusBarUtil.setTranslucentForView(this, statusBarAlpha, findViewById(R.id.view_shop_info_header_backgroud));
        // 底部导航键沉浸
        if (ImmersionBar.hasNavigationBar(this)) {
            ImmersionBar
                    .with(this)
                    .fullScreen(false)
                    .navigationBarColor(R.color.black)
                    .init();
        }
        // contentLayout and breakLayout are swapped by updateBusinessState depending on busFlag.
        contentLayout = findViewById(R.id.rl_app_bar_shop);
        breakLayout = findViewById(R.id.rl_take_break);
        breakLayout.setEnabled(false);

    }


    /**
     * Runs on every successful seller load, so a fresh scroll behavior replaces the previous one
     * in the app bar's layout params each time. The activity is passed in as the
     * ScrollHeaderListener, which routes the search, like, more, coupon and header-height
     * callbacks back here.
     */
    private void initHeader() {
        headerView = findViewById(R.id.shop_info_header_view);
        headerView.setShopMessage(seller);
        appBarLayout = findViewById(R.id.appbar_layout);
        scrollBehavior = new AppBarLayoutScrollBehavior2(this, this, seller);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        lp.setBehavior(scrollBehavior);
        appBarLayout.setLayoutParams(lp);
        likeImage = findViewById(R.id.iv_like);
        scrollBehavior.setSellerInfo(seller);
    }

    /**
     * Serves the three cached fragments so that the goods fragment shown in the pager is the same
     * instance the cart code refreshes.
     */
    private class ShopPagerAdapter extends IndicatorHelper.FragmentAdapter {

        public ShopPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }


        /**
         * Positions 0, 1 and 2 map to goods, comments and aptitude; any other position falls back
         * to the goods fragment.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (goodsFragment == null) {
                        goodsFragment = new SellerGoodsFragment();
                    }
                    return goodsFragment;
                case 1:
                    if (commentFragment == null) {
                        commentFragment = new CommentFragment();
                    }
                    return commentFragment;
                case 2:
                    if (aptitudeFragment == null) {
                        aptitudeFragment = new SellerAptitudeFragment();
                    }
                    return aptitudeFragment;
                default:
                    break;
            }
            if (goodsFragment == null) {
                goodsFragment = new SellerGoodsFragment();
            }
            return goodsFragment;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container, int selectedPosition) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView tv = convertView.findViewById(R.id.tv_title);
            tv.setText(tabTitles[position]);
            tv.setTextColor(getResources().getColor(R.color.black1515));
            ImageView imageView = convertView.findViewById(R.id.tv_icon);
            imageView.setVisibility(View.GONE);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == 0) {
                        // Builds the category popup from the goods fragment's categories and the
                        // seller's busFlag, anchored below the tab strip.
                        List<SellerGoodsCatInfo> categories = goodsFragment.getCategories();
                        CategoryPopup categoryPopup = new CategoryPopup(ShopMainActivity.this, categories, seller.busFlag);
                        if (categoryPopup.isShowing()) {
                            categoryPopup.dismiss();
                            return;
                        }
                        categoryPopup.showAsDropDown(findViewById(R.id.sliding_tabs));
                    }
                }
            });
            return convertView;
        }
    }

    private TextView fullCutText;
    private TextView originalPriceText;

    /**
     * Called right after loadSellerInfo starts its request; nothing here needs the seller data.
     */
    private void initTabs() {
        viewPager = findViewById(R.id.viewpager);
        TabIndicator tabs = findViewById(R.id.sliding_tabs);
        int selectColor = ContextCompat.getColor(this, R.color.bg_ff644d);
        int unselectColor = ContextCompat.getColor(this, R.color.black1515);
        tabs.setOnTransitionListener(new ColorTransitionListener().setColor(selectColor, unselectColor));
        // An offscreen limit equal to the page count keeps all three fragments alive instead of
        // recreating them on swipes.
        viewPager.setOffscreenPageLimit(pageCount);

        indicatorHelper = new IndicatorHelper(tabs, viewPager);
        indicatorHelper.setAdapter(new ShopPagerAdapter(getSupportFragmentManager()));
        // Opens on the goods tab without a scroll animation.
        indicatorHelper.setCurrentItem(0, false);
        // The indicator under the selected tab is the bg_scrollbar drawable, 2dp high, 40dp wide
        // and offset by 3dp.
        DrawableBar scrollBar = new DrawableBar(this,
                R.drawable.bg_scrollbar, DensityUtil2.dip2px(this, 2f));
        scrollBar.setWidth(DensityUtil2.dip2px(this, 40f));
        scrollBar.setOffset(DensityUtil2.dip2px(this, 3f));
        tabs.setScrollBar(scrollBar);
        indicatorHelper.setOnPageChangeListener(new IndicatorHelper.OnPageChangeListener() {
            @Override
            public void onPageChanged(int beforePosition, int afterPosition) {
                // Records the new tab, tells the scroll behavior which page is active, and shows
                // the toolBar only on the goods tab.
                currentTab = afterPosition;
                if (scrollBehavior != null) {
                    scrollBehavior.setScrollLock(afterPosition);
                }
                if (afterPosition == 1) {
                    MobclickAgent.onEvent(ShopMainActivity.this, "");
                } else if (afterPosition == 2) {
                    MobclickAgent.onEvent(ShopMainActivity.this, "");
                }
                toolBar.setVisibility(afterPosition == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 显示分享dialog
     */
    private void showShareDialog() {
        // The share is first reported to the server with "1" and the seller id; the response data
        // is used as the share URL, so the popup only appears after that call succeeds.
        MineApiClient.getInstance().reportUserShare("1", seller.id + "")
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        final String shareUrl = response.data;
                        shareDialog = new SharePopupWindow(ShopMainActivity.this);
                        shareDialog.hideQrAndFacebook(true);
                        shareDialog.setOnShareClickListener(new SharePopupWindow.OnShareClickListener() {
                            @Override
                            public void onClick(int target) {
                                // Without WeChat installed the user gets a toast and nothing is
                                // sent.
                                if (!AppSignatureUtils.isAppInstalled(ShopMainActivity.this, AppSignatureUtils.getWechatPackageName(ShopMainActivity.this))) {
                                    ToastUtil.showShort(ShopMainActivity.this, ShopMainActivity.this.getString(R.string.wechat_uninstall_cannot_share));
                                    return;
                                }
                                // The thumbnail is the share_img_bg drawable rather than the
                                // seller logo; the title is the app name and the description wraps
                                // the seller name in two string resources.
                                Drawable shopDrawable = ShopMainActivity.this.getResources().getDrawable(R.drawable.share_img_bg);
                                Bitmap sellerLogo = BitmapUtil.drawableToBitmap(shopDrawable);
                                String name = ShopMainActivity.this.getResources().getString(R.string.app_name);
                                shareWebpage(name, shareUrl, ShopMainActivity.this.getString(R.string.store_share_before) + seller.sellerName + ShopMainActivity.this.getString(R.string.store_share_behind), sellerLogo, target);
                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.show(contentFrame);
                    }
                });
    }


    /**
     * Uses the same location fallback as loadShopCart; without a stored latitude it toasts and
     * returns, leaving the loading overlay shown by initView on screen.
     */
    private void loadSellerInfo() {
        if (latitude == 0.0) {
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.showShort(this, getString(R.string.store_detail_location_fail));
                return;
            }
            latitude = Double.parseDouble(AppPrefs.getLatitude());
            longitude = Double.parseDouble(AppPrefs.getLongitude());
        }
        HomeApiImpl.getInstance().getSellerInfo(this.seller.id, latitude, longitude)
                .compose(this.<BaseResponse<SellerInfo.SellerInfoList>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<SellerInfo.SellerInfoList>>(this, "is_delayed") {

                    @Override
                    public void onSuccess(BaseResponse<SellerInfo.SellerInfoList> response) {
                        // From here on every method sees the server copy of the seller.
                        seller = response.data;
                        logisticsText.setText(context.getString(R.string.store_detail_additional_delivery_fee) + DoubleUtil.formatNumber((seller.logistics)) + context.getString(R.string.price_unit));
                        GlideUtils.loadRoundedCornerImage(ShopMainActivity.this, seller.sellerLogoPath, shopLogo);
                        // The header is built only after the seller data arrives, so the scroll
                        // behavior and likeImage exist only after the first success.
                        initHeader();
                        if (goodsFragment == null) {
                            goodsFragment = new SellerGoodsFragment();
                        }
                        // Creates the goods fragment if the adapter has not done so yet, so the
                        // cart refresh below can call it.
                        goodsFragment.changeCategory(seller.busFlag);
                        //判断营业状态
                        updateBusinessState(seller);
                        // 订单数
                        orderCount = seller.userOrderCount;
                        scrollBehavior.setSellerInfo(seller);
                        // isCollections "1" means already collected; anything else, including
                        // null, shows the uncollected icon and sets collectState to 0.
                        if(TextUtils.equals(seller.isCollections,"1")){
                            likeImage.setImageResource(R.mipmap.icon_collection_switch);
                            collectState = 1;
                        }else{
                            likeImage.setImageResource(R.mipmap.icon_collection_no);
                            collectState = 0;
                        }
                        // mealTime is set only when a non-empty meal time list exists; otherwise
                        // it keeps its previous value.
                        if (seller.sellerInviteMap != null) {
                            if (seller.sellerInviteMap.mealTime != null && seller.sellerInviteMap.mealTime.size() > 0) {
                                mealTime = DateUtils.minutesUntil(seller.sellerInviteMap.mealTime.get(0));
                            }
                        }
                        orderCount=seller.userOrderCount;
                        if (seller != null) {
                            // 设置商家图片
                            GlideUtils.loadRoundedCornerImage(ShopMainActivity.this, seller.sellerLogoPath, shopLogo);
                        }
                        //记录入店
                        if (AppPrefs.isLoggedIn()) {
                            recordSellerVisit();
                            loadShopCart();
                        } else {
                            //刷新购物车
                            refreshCartFromDb();
                        }

                    }


                    @Override
                    public void onFail(int type, String errorMessage) {
                        super.onFail(type, errorMessage);
                        errorReloadText.setVisibility(View.VISIBLE);
                        errorTipText.setVisibility(View.VISIBLE);
                        errorReloadText.setText(context.getString(R.string.order_refresh));
                        backHomeImage.setVisibility(View.VISIBLE);
                        errorImage.setVisibility(View.VISIBLE);
                        loadingView.stopAnim();
                        loadingView.setVisibility(View.GONE);
                        if (type == 0) {
                            errorImage.setImageResource(R.mipmap.icon_no_network);
                            errorTipText.setText(context.getString(R.string.order_not_newwork));
                        } else {
                            errorImage.setImageResource(R.mipmap.icon_server_error);
                            errorTipText.setText(context.getString(R.string.status_error));
                        }
                    }
                });

    }

    /**
     * 初始化/刷新购物车
     */
    private void refreshCartFromDb() {
        // Reads this seller's rows from the app-wide DaoSession and copies them into shopCarGoods,
        // keeping the same list object.
        List<ShopCarGoodsInfo> queryBuilder = App.getInstance().getDaoSession().getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(seller.id)).list();
        if (queryBuilder != null && queryBuilder.size() > 0) {
            shopCarGoods.clear();
            shopCarGoods.addAll(queryBuilder);
            // Guests get the locally computed discount totals, while logged-in users use the
            // per-row totals from updateCartTotals.
            if (!AppPrefs.isLoggedIn()) {
                updateCartTotalsWithDiscount(shopCarGoods);
            } else {
                updateCartTotals(shopCarGoods);
            }
        } else {
            // With no rows the list is emptied and the totals are still recomputed, which resets
            // the price text, badge and button.
            shopCarGoods.clear();
            if (!AppPrefs.isLoggedIn()) {
                updateCartTotalsWithDiscount(shopCarGoods);
            } else {
                updateCartTotals(shopCarGoods);
            }
        }
        // The null check lets this run before the goods fragment exists.
        if (goodsFragment != null) {
            goodsFragment.refreshGoods();
        }
    }

    /**
     * 搜索
     */
    @Override
    public void onTitleSearchClick(int index) {
        // Opens the in-shop search with the seller and meal time under request code 1000;
        // onActivityResult refreshes the cart when it returns result code 1000.
        Intent intent = new Intent(this,ShopSearchActivity.class);
        intent.putExtra("list",seller);
        intent.putExtra("getMealTime",mealTime);
        startActivityForResult(intent,1000);
        MobclickAgent.onEvent(ShopMainActivity.this, "search_in_merchant");

    }

    /**
     * 收藏
     */
    @Override
    public void onLikeClick(View view) {
        // The like icon animates before the login check, so guests still get the tap feedback
        // before being sent to login.
        animateView(view);
        if (!AppPrefs.isLoggedIn()) {
            IntentUtil.startActivity(this, LoginMainTabActivity.class);
            return;
        }
        // The icon and collectState change only in the success callbacks, and only when
        // response.success is true.
        if (collectState == 0) {// 收藏
            collectShop();
            MobclickAgent.onEvent(this, "collection_success");
        } else if (collectState == 1) {// 取消收藏
            cancelCollectShop();
        }
    }

    //更多
    @Override
    public void onMoreClick(ImageView view) {
        // The popup shows orderCount from the last seller load; the cart and share entries require
        // login, while the complaint entry does not.
        StoreMorePopupWindow popupWindow = new StoreMorePopupWindow(this, orderCount, new StoreMorePopupWindow.OnStoreMoreListener() {

            @Override
            public void onShopCarClick() {
                if (!AppPrefs.isLoggedIn()) {
                    IntentUtil.startActivity(ShopMainActivity.this, LoginMainTabActivity.class);
                } else {
                    Intent intent = new Intent(ShopMainActivity.this, ShoppingCartActivity.class);
                    // The cart screen uses request code 1000, the same as search, so its 1000
                    // result also triggers a local refresh.
                    startActivityForResult(intent, 1000);
                }
            }

            @Override
            public void onShareClick() {
                if (!AppPrefs.isLoggedIn()) {
                    IntentUtil.startActivity(ShopMainActivity.this, LoginMainTabActivity.class);
                } else {
                    showShareDialog();
                    MobclickAgent.onEvent(ShopMainActivity.this, "share_merchants");//商家分享
                }

            }

            @Override
            public void onComplainClick() {
                Intent intent = new Intent(ShopMainActivity.this, ReportingSellerActivity.class);
                intent.putExtra("sellerId", seller.id);
                intent.putExtra("sellerName", seller.sellerName);
                startActivity(intent);
            }
        });
        popupWindow.show(view);

    }

    /**
     * Used by loadShopCart to show a server message; the confirm button only dismisses the dialog.
     */
    public void showMessageDialog(String msg) {
        final TextDialog dialog = new TextDialog(this);
        dialog.show();
        dialog.setContent(msg);
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the numeric seller id; on a successful response, marks the seller as collected, shows
     * a toast and swaps the icon.
     */
    private void collectShop() {
        HomeApiImpl.getInstance().collectSeller(seller.id)
                .compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (response.success) {// 收藏成功
                            collectState = 1;
                            ToastUtil.showShort(ShopMainActivity.this, getString(R.string.collection_success));
                            likeImage.setImageResource(R.mipmap.icon_collection_switch);
                        }
                    }
                });
    }

    /**
     * Sends the seller id as a string; on success, clears collectState and restores the
     * uncollected icon.
     */
    private void cancelCollectShop() {
        HomeApiImpl.getInstance().disCollectionSeller(seller.id+"")
                .compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (response.success) {
                            collectState = 0;
                            ToastUtil.showShort(ShopMainActivity.this, getString(R.string.cancel_collection));
                            likeImage.setImageResource(R.mipmap.icon_collection_no);
                        }
                    }
                });
    }

    /**
     * 注册微信
     */
    private void registerWechat() {
        // wxApi must be created here before any share click, because shareWebpage calls it
        // directly.
        if (!TextUtils.equals(AppSignatureUtils.getSignature(this), "")) {
            wxApi = WXAPIFactory.createWXAPI(this, "", true);
            wxApi.registerApp("");//微信分享注册
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, "", true);
            wxApi.registerApp("");//微信分享注册
        }
    }

    /**
     * 显示加载效果
     */
    public void showLoading() {
        // Shows the overlay and disables back and settle; hideLoading undoes this when the header
        // first reports its height.
        findViewById(R.id.shop_main_loding).setVisibility(View.VISIBLE);
        backImage.setEnabled(false);
        if (settleButton != null) {
            settleButton.setEnabled(false);
        }
    }

    /**
     * 分享微信
     *
     * @param title
     * @param url
     * @param description
     * @param sellerLogo
     */
    public void shareWebpage(String title, String url, String description, Bitmap sellerLogo, int target) {
        // Wraps the URL in a webpage message with a title, description and thumbnail; the target
        // chosen in the share popup becomes the request's scene.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(sellerLogo);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is a fixed tag.
        req.transaction = "supplier";
        req.message = msg;
        req.scene = target;
        wxApi.sendReq(req);
    }

    /**
     * 设置购物车显示的数量,总价和隐藏标签项，刷新数据
     */
    public void updateCartTotals(List<ShopCarGoodsInfo> children) {
        // Used for logged-in carts, whose rows carry totals from the server; lunchboxTotal is
        // reset to 0 so later checks see no lunchbox fee.
        int allNum = 0;
        double originalMoneyAll = 0.0;
        // The button is enabled up front; below the delivery threshold it stays enabled but shows
        // the shortfall, and onClick returns early in that case.
        settleButton.setEnabled(true);
        lunchboxTotal = 0.0;
        double itemsTotal = 0.0;
        for (ShopCarGoodsInfo goods : children) {
            itemsTotal = goods.getTotalMoney();
            // The badge count is the sum of getNum over all rows, for example rows of 2 and 3 give
            // 5.
            allNum += goods.getNum();
            originalMoneyAll = goods.getOriginalTotalMoney();
        }
        priceText.setText(context.getString(R.string.home_total) + DoubleUtil.formatNumber(itemsTotal) + context.getString(R.string.price_unit));
        updateCartCount(allNum);
        logisticsText.setText(context.getString(R.string.store_detail_additional_delivery_fee) + DoubleUtil.formatNumber(seller.logistics) + context.getString(R.string.price_unit));
        // A total of 0 or less replaces the price with the empty-cart text and hides the original
        // price.
        if (itemsTotal <= 0) {
            priceText.setText(context.getString(R.string.home_shop_cart_is_empty));
            originalPriceText.setVisibility(View.GONE);
        }
        cartTotal = itemsTotal;
        double leastTotal = itemsTotal;
        // 差N元起送
        if (leastTotal - seller.limitDeliveryCost < 0) {
            settleButton.setText(context.getString(R.string.store_detail_difference) + DoubleUtil.formatNumber((seller.limitDeliveryCost - leastTotal)) + context.getString(R.string.price_unit) + context.getString(R.string.home_take_off));
            settleButton.setBackgroundColor(Color.parseColor("#979797"));
            // 可以结算
        } else {
            // 未添加任何商品,不可以点击
            if (children.size() == 0) {
                settleButton.setText(getString(R.string.home_order_now));
                settleButton.setBackgroundColor(getResources().getColor(R.color.bg_979797));
                settleButton.setEnabled(false);
            } else {
                settleButton.setEnabled(true);
                settleButton.setBackgroundColor(getResources().getColor(R.color.a9));
                settleButton.setText(getString(R.string.home_order_now));
            }
        }
        // The grey cart icon marks a zero total.
        if (cartTotal == 0) {
            cartIcon.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car_gray));
        } else {
            cartIcon.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car));
        }
        // The struck-through original price appears if any row has isDiscount equal to 1.
        boolean isShowOriginalMoney = false;
        for (ShopCarGoodsInfo info : children) {
            if (info.getIsDiscount() == 1) {
                isShowOriginalMoney = true;
                break;
            }
        }
        originalPriceText.setVisibility(isShowOriginalMoney ? View.VISIBLE : View.GONE);
        // The strike-through flag is OR'd into the paint's existing flags so the other flags stay
        // set.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceText.setText(DoubleUtil.formatNumber(originalMoneyAll) + getResources().getString(R.string.price_unit));
        //设置折扣标签
        DiscountTextUtils.setFullCutText(this, fullCutText, seller, children);
    }

    /**
     * 根据本地购物车数据计算并显示总价、原价和起送差价
     * @param children
     */
    public void updateCartTotalsWithDiscount(List<ShopCarGoodsInfo> children) {
        // Computes guest totals locally from the stored prices. For example, price "10", present
        // price "8", num 5, limitNum 3 and an active discount give 2 × 10 + 3 × 8 = 44; a lunchbox
        // price of 1 adds 5, so 49 is shown.
        int allNum = 0;//购物总数量，初始值为0
        settleButton.setEnabled(true);
        double originalMoneyCount = 0.0;//商品实付价格
        lunchboxTotal = 0.0;//餐盒总费用
        Double close = 0.0;//商品原价合计
        // Sum of getPresentPriceNumber over the rows; a positive sum turns on the struck-through
        // original price.
        Integer presentCount = 0;//参与优惠商品数量
        //循环计算总价格
        for (ShopCarGoodsInfo goods : children) {
            int num = goods.getNum(); //商品数量
            presentCount += goods.getPresentPriceNumber();
            //  商品价格
            double price = DoubleUtil.mul(goods.getNum(), Double.parseDouble(goods.getPrice()));
            close = DoubleUtil.sum(close, price);
                    int limitNum = 0;
                    // An empty limit leaves limitNum at 0, so the split below prices every unit at
                    // the normal price.
                    if (!StringUtil.isEmpty(goods.getLimitNum())) { //不为空
                        limitNum = Integer.parseInt(goods.getLimitNum());
                    }

                    // Rows with a positive labelId, or with isSpecs equal to 1, add their stored
                    // getMoney() and skip the discount rules.
                    if ((goods.getLabelId() != null && goods.getLabelId() > 0) || goods.getIsSpecs() == 1) {
                        // 套餐 || 多规格 不参与优惠
                        originalMoneyCount += goods.getMoney();
                    } else {
                        //优惠价格
                        if (!TextUtils.isEmpty(goods.getPresentPrice()) && !goods.getPresentPrice().equals("0.0")) {
                            long startDate = goods.getStartDate();
                            long endDate = goods.getEndDate();
                            String startTimeA = goods.getStartTime();
                            String startTimeB = goods.getEndTime();
                            String startTimeAA = goods.getStartTimeA();
                            String startTimeBB = goods.getEndTimeA();
                            // 是否在规定的日期内
                            boolean isIntervalDate = DateUtils.isNowBetween(startDate, endDate);
                            // 是否在规定的时间内
                            boolean isInTimeLimit = DateUtils.isInTimeRange(startTimeA, startTimeB, startTimeAA, startTimeBB);
                            // 有折扣
                            if (goods.getIsDiscount() == 1) {
                                // The offer applies inside both the date and time windows, or at
                                // any time when isAllDay is 1.
                                if ((isIntervalDate && isInTimeLimit) || goods.getIsAllDay() == 1) {
                                    // 有折扣 日期/时间 --优惠
                                    // 优惠限购
                                    if (limitNum >= num) {
                                        //优惠价格
                                        originalMoneyCount += new BigDecimal(goods.getPresentPrice()).multiply(new BigDecimal(Double.toString(num))).doubleValue();
                                    } else {
                                        // 优惠 限购 超出部分原价计算
                                        int moreBuyLimit = num - limitNum;
                                        // Surplus units beyond limitNum are charged at the normal
                                        // price.
                                        originalMoneyCount += new BigDecimal(goods.getPrice()).multiply(new BigDecimal(Double.toString(moreBuyLimit))).doubleValue();
                                        originalMoneyCount += new BigDecimal(goods.getPresentPrice()).multiply(new BigDecimal(Double.toString(limitNum))).doubleValue();
                                    }
                                } else {
                                    //原价
                                    originalMoneyCount += new BigDecimal(goods.getPrice()).multiply(new BigDecimal(Double.toString(num))).doubleValue();
                                }
                            } else {
                                // 无折扣
                                originalMoneyCount += new BigDecimal(goods.getPrice()).multiply(new BigDecimal(Double.toString(num))).doubleValue();
                            }
                        } else {
                            // Rows with no valid present price are charged num × price.
                            originalMoneyCount += new BigDecimal(goods.getPrice()).multiply(new BigDecimal(Double.toString(num))).doubleValue();
                        }
                    }
                    // 餐盒费
                    lunchboxTotal += goods.getNum() * goods.getLunchboxPrice();
                    // 总数量
                    allNum += goods.getNum();

        }
        // 价钱
        priceText.setText(context.getString(R.string.home_total) + DoubleUtil.formatNumber( originalMoneyCount + lunchboxTotal) + context.getString(R.string.price_unit));
        // 数量
        updateCartCount(allNum);
        // 配送费
        logisticsText.setText(context.getString(R.string.store_detail_additional_delivery_fee) + DoubleUtil.formatNumber(seller.logistics) + context.getString(R.string.price_unit));
        // When goods total 0 or less, the empty-cart text is shown even if a lunchbox fee exists.
        if ( originalMoneyCount <= 0) {
            priceText.setText(context.getString(R.string.home_shop_cart_is_empty));
        }
        // 赋值全局
        cartTotal = originalMoneyCount;
        //含餐盒费的总价是否达到起送价
        if (DoubleUtil.sum( cartTotal,lunchboxTotal) - seller.limitDeliveryCost < 0) {
            double totalPriceSum = DoubleUtil.sum(cartTotal, lunchboxTotal);
            double differenceMoney = DoubleUtil.sub(seller.limitDeliveryCost, totalPriceSum);
            settleButton.setText(context.getString(R.string.store_detail_difference) + DoubleUtil.formatNumber(differenceMoney) + context.getString(R.string.price_unit) + context.getString(R.string.home_take_off));
            settleButton.setBackgroundColor(Color.parseColor("#979797"));// 差N元起送
        } else {
            // 可以结算
            if (children.size() == 0) {// 未添加任何商品,不可以点击
                settleButton.setText(getString(R.string.home_order_now));
                settleButton.setBackgroundColor(getResources().getColor(R.color.bg_979797));
                settleButton.setEnabled(false);
            } else {
                settleButton.setEnabled(true);
                settleButton.setBackgroundColor(getResources().getColor(R.color.a9));
                settleButton.setText(getString(R.string.home_order_now));
            }
        }
        // The cart icon goes grey when the goods total, not counting lunchbox fees, is 0.
        if (cartTotal == 0) {
            cartIcon.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car_gray));
        } else {
            cartIcon.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car));
        }
        // 显示原价
        boolean isShowOriginalMoney = presentCount > 0;
        originalPriceText.setVisibility(isShowOriginalMoney ? View.VISIBLE : View.GONE);
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The struck-through figure is the undiscounted subtotal plus lunchbox fees, for example
        // 50 + 5 = 55 in the worked case.
        originalPriceText.setText(DoubleUtil.formatNumber(DoubleUtil.sum(close, lunchboxTotal)) + getResources().getString(R.string.price_unit));
        DiscountTextUtils.setFullCutText(this, fullCutText, seller, children);//折扣标签
    }


    /**
     * Reverses showLoading; also re-enables the settle button regardless of the cart state set by
     * the total methods.
     */
    public void hideLoading() {
        findViewById(R.id.shop_main_loding).setVisibility(View.GONE);
        backImage.setEnabled(true);
        if (settleButton != null) {
            settleButton.setEnabled(true);
        }
    }

    // 头部高度变化
    @Override
    public void onHeaderHeightChanged(int height) {
        // Passes the header height to the nested pager, and the first call also removes the
        // loading overlay that initView showed.
        if (viewPager != null) {
            viewPager.setViewHeight(height);
        }
        hideLoading();
    }

    /**
     * 领取优惠券
     */
     @Override
     public void onSellerGetCoupon(View view) {
         // Guests are sent to login; logged-in users open the coupon list for this seller with
         // couponType "2".
         MobclickAgent.onEvent(this, "get_coupon");//点击领取优惠券按钮
         if (AppPrefs.isLoggedIn()) {
             Intent intent = new Intent(this, GetCouponListActivity.class);
             intent.putExtra("sellerId", seller.id);
             intent.putExtra("sellerName", seller.sellerName);
             intent.putExtra("couponType", "2");
             startActivity(intent);
         } else {
             IntentUtil.startActivity(this, LoginMainTabActivity.class);
         }
     }

     //监听购物车事件
    public void subscribeCartEvents() {
        // The subscription is added to mCompositeDisposable, and each event type picks a refresh
        // path.
        Disposable disposable = RxBus.getInstance().observe(ShopCarEvent.class).subscribe(new Consumer<ShopCarEvent>() {
            @Override
            public void accept(final ShopCarEvent event) throws Exception {
                if (event.type == AppConstants.eventCodeOneFirst) {
                    // A tap position with both coordinates non-zero starts the fly-to-cart
                    // animation; otherwise the cart is refreshed at once.
                    if (event.x!=0&&event.y!=0){
                        if (animOffset == 0) {
                            animOffset = DensityUtil2.dip2px(context, 11f);
                        }
                        // The start point is the tap position shifted by 11dp on both axes.
                        int x1 = event.x + animOffset;
                        int y1 = event.y + animOffset;
                        int[] shopCarXY1 = new int[]{x1, y1};
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.icon_red_bg);
                        // A dot image is placed on a full-screen overlay at the start point; if
                        // applyMargins returns null, the handler returns without a refresh.
                        ViewGroup frameLayout = ViewUtil.addFullScreenLayout(ShopMainActivity.this);
                        frameLayout.addView(imageView);
                        View shopAddedView = ViewUtil.applyMargins(context, frameLayout, imageView, shopCarXY1, true);
                        if (shopAddedView == null) {
                            return;
                        }
                        int[] xyCart = new int[2];
                        cartCountView.getLocationInWindow(xyCart);
                        int x0 = xyCart[0];
                        int y0 = xyCart[1];
                        // The dot travels from the tap point to the badge's window location, with
                        // the midpoint of the two points passed as the middle point.
                        ViewUtil.animateTranslate(shopAddedView, 0, 0, x1, y1,
                                ((x0 + x1) / 2), ((y0 + y1) / 2), x0, y0, new ViewUtil.AnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        // When the animation ends, a non-zero event.number is
                                        // shown on the badge at once, and refreshCartFromDb then
                                        // recomputes every total from the table.
                                        if (event.number != 0){
                                            cartIcon.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car));
                                            updateCartCount(event.number);
                                        }else {
                                            cartIcon.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car_gray));
                                        }
                                        refreshCartFromDb();
                                    }
                                });
                    }else {
                        refreshCartFromDb();
                    }
                } else if (event.type == AppConstants.eventCodeTwo) {
                    if (!AppPrefs.isLoggedIn()) {
                        //刷新购物车
                        refreshCartFromDb();
                    } else {
                        loadShopCart();
                    }
                    goodsFragment.refreshGoods();

                } else if (event.type == AppConstants.eventCodeThree){
                    // Clearing the cart goes through the server for logged-in users; guests delete
                    // this seller's rows locally and refresh.
                    if (AppPrefs.isLoggedIn()) {
                        clearSellerCart(seller.id);
                    } else {
                        ShopCartHelper.deleteCartItemsBySeller(App.getInstance().getDaoSession(), seller.id);
                        refreshCartFromDb();
                    }
                } else if(event.type == AppConstants.eventCodeThirtyFour) {
                    if (!AppPrefs.isLoggedIn()) {
                        //刷新购物车
                        refreshCartFromDb();
                    } else {
                        loadShopCart();
                    }
                    goodsFragment.refreshGoods();

                }else if(event.type == AppConstants.eventCodeThirtyAlt){
                    if (!AppPrefs.isLoggedIn()) {
                        //刷新购物车
                        refreshCartFromDb();
                    } else {
                        loadShopCart();
                    }
                    goodsFragment.refreshGoods();
                }else if(event.type == AppConstants.eventCodeTwentyFive || event.type == AppConstants.eventCodeTwentyNineAlt){
                    if (!AppPrefs.isLoggedIn()) {
                        //刷新购物车
                        refreshCartFromDb();
                    } else {
                        loadShopCart();
                    }
                    goodsFragment.refreshGoods();
                }else if (event.type == AppConstants.eventCodeThirtyOneAlt){
                    if (!AppPrefs.isLoggedIn()){
                        refreshCartFromDb();
                        goodsFragment.refreshGoods();
                    }else {
                        refreshCartFromDb();
                    }
                }
                else if (event.type ==  AppConstants.eventCodeForty || event.type == AppConstants.eventCodeThirtyOne){
                    AppPrefs.isLoggedIn();
                    // These event types refresh from the table and the goods list whatever the
                    // login state.
                    refreshCartFromDb();
                    goodsFragment.refreshGoods();
                }
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 登录状态下清空该商家的购物车
     */
    public void clearSellerCart(final int sellerId) {
        // Only the seller id and the request type are set; the local rows are deleted only after
        // the server call succeeds, and the totals are then recomputed.
        HomeApiImpl.getInstance().deleteGoodsCart(Integer.valueOf(sellerId), null, null, null, null, Integer.valueOf(AppConstants.eventCodeOne))
                .compose(this.<BaseResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        DaoSession session = App.getInstance().getDaoSession();
                        List<ShopCarGoodsInfo> list = session.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId)).list();
                        session.getShopCarGoodsInfoDao().deleteInTx(list);
                        refreshCartFromDb();
                    }
                });
    }

    /**
     * 记录入店
     */
    public void recordSellerVisit() {
        // Logs the visit to the server; the success callback does nothing.
        HomeApiImpl.getInstance().addBrowseRecord(Integer.valueOf(seller.id))
                .compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                    }
                });
    }


    @Override
    public void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_shop_main);
        loadingView = findViewById(R.id.animloading_home);
        coordinatorLayout = findViewById(R.id.coordinatorlayout);
        // backImage is assigned before bindViews and showLoading, which both use it.
        backImage = findViewById(R.id.iv_title_back);
        bindViews();
        // The overlay stays up until onHeaderHeightChanged calls hideLoading.
        showLoading();
        //网络异常
        errorReloadText = findViewById(R.id.tv_home_error_load);
        errorReloadText.setOnClickListener(this);
        errorImage = findViewById(R.id.iv_home_error);
        errorTipText = findViewById(R.id.tv_home_error_tip);
        backHomeImage = findViewById(R.id.iv_home_go_back);
        backHomeImage.setOnClickListener(this);
        backHomeImage.setVisibility(View.GONE);
        errorReloadText.setVisibility(View.GONE);
        errorTipText.setVisibility(View.GONE);
        // The cart list exists before loadSellerInfo starts, because its callbacks clear and fill
        // it.
        shopCarGoods = new ArrayList<>();
        tabTitles = new String[]{getResources().getString(R.string.home_menu), getResources().getString(R.string.evaluate), getResources().getString(R.string.home_qualification)};
        pageCount = tabTitles.length;
        contentFrame = findViewById(R.id.fl_content);
        Intent intent = getIntent();
        // seller.id is read by loadSellerInfo immediately, so the "list" extra must be present.
        seller = (SellerInfo.SellerInfoList) intent.getSerializableExtra("list");
        latitude = intent.getDoubleExtra("lat",0);
        longitude = intent.getDoubleExtra("lon",0);
        daoSession = App.getInstance().getDaoSession();
        context = this;
        // The network call starts before the tabs exist; its callback uses goodsFragment, which it
        // creates itself if needed.
        loadSellerInfo();
        initTabs();
        subscribeCartEvents();
        registerWechat();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000, whatever the request code, refreshes the cart from the local
        // table.
        if (resultCode == 1000){
            refreshCartFromDb();
        }
    }

    @Override
    public void onClick(android.view.View view) {
            switch (view.getId()) {
                // Both back controls simply close this screen.
                case R.id.iv_title_back://退出商家
                    finish();
                    break;
                case R.id.iv_home_go_back: //退出首页
                    finish();
                    break;
                case R.id.tv_home_error_load: // 刷新
                    // Reload hides the error views, restarts the loading animation and retries the
                    // seller request.
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startAnim();
                    errorImage.setVisibility(View.GONE);
                    errorReloadText.setVisibility(View.GONE);
                    errorTipText.setVisibility(View.GONE);
                    loadSellerInfo();
                    break;
                case R.id.shopping_cart:
                    //购物车
                    if (shopCarGoods == null || shopCarGoods.size() <= 0) {
                        return;
                    }
                    LinearLayout parent = findViewById(R.id.ll_content);
                    // The popup gets the seller id, the live cart list, the delivery fee and the
                    // meal time, is anchored to the bottom of ll_content, and is set to mode 0.
                    ShopCarPopupWindow popupWindow = new ShopCarPopupWindow(this, seller.id, shopCarGoods, seller.logistics, seller,mealTime);
                    popupWindow.setOnClearAllListener(new ShopCarPopupWindow.OnClearAllListener() {
                        @Override
                        public void onClick() {
                        }
                    });
                    popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                    popupWindow.setMode(0);
                    break;
                case R.id.tv_settle_accounts:
                    MobclickAgent.onEvent(context, "tv_settle_accounts");

                    // Settling is refused when the goods total is 0 or less, with a toast, and
                    // silently when goods plus lunchbox fees are below the seller's minimum, since
                    // the button already shows the shortfall.
                    if (shopCarGoods == null) {
                        return;
                    }
                    if (cartTotal <= 0) {
                        ToastUtil.showShort(context, getString(R.string.choose_goods_place_the_order));
                        return;
                    } else if (DoubleUtil.sum(cartTotal,lunchboxTotal) < seller.limitDeliveryCost) {
                        return;
                    }
                    // Guests go to login with "toPay"; logged-in users go to PlaceOrderActivity
                    // with the cart list cast to Serializable and the seller details.
                    if (!AppPrefs.isLoggedIn()) {
                        IntentUtil.startActivityWithData(context, LoginMainTabActivity.class, "toPay");
                    } else {
                        Intent intent = new Intent(context, PlaceOrderActivity.class);
                        intent.putExtra("shopCar", (Serializable) shopCarGoods);
                        intent.putExtra("logistics", seller.logistics);
                        intent.putExtra("sellerId", seller.id);
                        intent.putExtra("sellerName", seller.sellerName);
                        intent.putExtra("sellerLogo", seller.sellerLogoPath);
                        intent.putExtra("sellerInviteMap", seller.sellerInviteMap);
                        intent.putExtra("getMealTime",mealTime);
                        intent.putExtra("sellerInfo", seller);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
    }

}
