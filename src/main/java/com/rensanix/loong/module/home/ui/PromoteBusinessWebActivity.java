/*
 * Hosts a seller promotion web page and keeps a shopping-cart badge count in sync with it. getUrl
 * builds the page address from intent extras and the app language and stores the title that
 * initData shows, so getUrl must run before initData for the title to be set. A JsBridge
 * registered under the name "android" is given messageHandler: message 0 adds the posted goods to
 * the cart, and message 1 opens that goods' detail screen. shopCarNum is recounted on start, on
 * resume and on ShopCarEvents. The server supplies it when logged in; otherwise it is summed from
 * the local DaoSession.
 */
package com.rensanix.loong.module.home.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseWebActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.goods.GoodsCartHelper;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.mine.helper.JsBridge;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销商品
 */
public class PromoteBusinessWebActivity extends BaseWebActivity {
    private List<ShopCarGoodsInfo> shopCarGoodsList = new ArrayList<>();
    /**
     * Count behind the badge: refreshShopCarNum sets it outright, while an eventCodeOneFirst event
     * only adds one.
     */
    private int shopCarNum;
    private DaoSession daoSession;
    private String title;
    private SellerGoodsInfo.GoodsInfo goodsInfo;
    /**
     * Kept so onDestroy can dispose the RxBus subscription.
     */
    private Disposable shopCarEventDisposable;

    @Override
    public String getUrl() {
        String sellerId = getIntent().getStringExtra("sellerId");
        String activityId = getIntent().getStringExtra("activityId");
        // Stored here as a side effect of building the URL, for initData to use.
        title = getIntent().getStringExtra("title");
        // The language segment is "zh" only when the saved language equals "zh", otherwise "en";
        // e.g. sellerId "12", activityId "5" and language "zh" give the path h5Activity/12/5/zh. A
        // missing extra is concatenated as "null".
        return "https://promo.example/h5/h5Activity/" + sellerId + "/" + activityId + "/" + (TextUtils.equals("zh", AppPrefs.getLanguage()) ? "zh" : "en");
    }

    @Override
    public void initData() {
        setTitle(title);
        refreshShopCarNum();
    }

    @Override
    public void initView() {
        mRlShopCar.setVisibility(View.VISIBLE);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new JsBridge(this, messageHandler));

        daoSession = App.getInstance().getDaoSession();
        subscribeShopCarEvent();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounting on resume picks up cart changes made on other screens, such as the shopping
        // cart page.
        refreshShopCarNum();
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops events from updating the badge of a finished
        // activity.
        if (shopCarEventDisposable != null) {
            shopCarEventDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        MobclickAgent.onEvent(this, "click_shopping_cart");
        // Logged-in users go to the cart; others go to the login screen.
        if (AppPrefs.isLoggedIn()) {
            startActivity(new Intent(this, ShoppingCartActivity.class));
        } else {
            IntentUtil.startActivity(this, LoginMainTabActivity.class);
        }
    }

    /**
     * 订阅购物车事件
     */
    private void subscribeShopCarEvent() {
        shopCarEventDisposable = RxBus.getInstance().observe(ShopCarEvent.class).subscribe(new Consumer<ShopCarEvent>() {
            @Override
            public void accept(ShopCarEvent shopCarEvent) throws Exception {
                // eventCodeOneFirst adds one locally without any request, while eventCodeTwo
                // triggers a full recount.
                if (shopCarEvent.type == AppConstants.eventCodeOneFirst) {
                    shopCarNum++;
                    updateShopCarNumView();
                } else if (shopCarEvent.type == AppConstants.eventCodeTwo) {
                    refreshShopCarNum();
                }
            }
        });
    }
    /**
     * 刷新购物车数量
     */
    private void refreshShopCarNum() {
        if (AppPrefs.isLoggedIn()) {
            // Logged in, the count comes from the server, and the badge updates only when the
            // response arrives.
            HomeApiImpl.getInstance().getGoodsCartCount(null).subscribe(new HttpCallback<BaseResponse<Integer>>(this) {
                @Override
                public void onSuccess(BaseResponse<Integer> response) {
                    shopCarNum = response.data;
                    updateShopCarNumView();
                }
            });
        } else {
            // Logged out, the badge sums item quantities rather than rows: two cart rows with nums
            // 2 and 3 give 5.
            List<ShopCarGoodsInfo> cartItems = ShopCartHelper.findAllCartItems(daoSession);
            shopCarNum = 0;
            for (ShopCarGoodsInfo info : cartItems) {
                shopCarNum += info.getNum();
            }
            updateShopCarNumView();
        }
    }
    /**
     * 更新购物车数量显示
     */
    private void updateShopCarNumView() {
        if (shopCarNum == 0) {
            // INVISIBLE rather than GONE keeps the badge's layout space when the count is zero.
            mTvShopNum.setVisibility(View.INVISIBLE);
        } else {
            mTvShopNum.setVisibility(View.VISIBLE);
            // Any count above 99 shows "99+", with the "+" (span 2 to 3) shrunk to 80% and raised
            // as superscript; 150 shows "99+", 42 shows "42".
            if (shopCarNum > 99) {
                SpannableString ss = new SpannableString("99+");
                ss.setSpan(new RelativeSizeSpan(0.8f), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new SuperscriptSpan(), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvShopNum.setText(ss);
            } else {
                mTvShopNum.setText(String.valueOf(shopCarNum));
            }
        }
    }
    /**
     * Created while the activity is constructed, so it handles messages on that thread's Looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj is expected to be a JSON GoodsInfo string; a null or empty string is
                    // ignored.
                    String goods = (String) msg.obj;
                    if (!TextUtils.isEmpty(goods)) {
                        Gson gson = new Gson();
                        goodsInfo = gson.fromJson(goods, SellerGoodsInfo.GoodsInfo.class);
                        // Adds the parsed goods with null for the third argument and
                        // eventCodeOneFirst as the event code.
                        GoodsCartHelper.addGoods(PromoteBusinessWebActivity.this, goodsInfo, null, AppConstants.eventCodeOneFirst);
                    }
                    break;
                case 1:
                    Log.i("PromoteBusinessWebActiv", "handleMessage: 1");
                    String data = (String) msg.obj;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        goodsInfo = gson.fromJson(data, SellerGoodsInfo.GoodsInfo.class);
                        if (goodsInfo != null) {
                            // Builds a minimal seller entry with only the goods' sellerId and
                            // busFlag "1", which goes to the detail screen under the key "list"
                            // next to the goods under "info".
                            SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                            sellerInfoList.id = goodsInfo.sellerId;
                            sellerInfoList.busFlag = "1";
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", goodsInfo);
                            bundle.putSerializable("list", sellerInfoList);
                            IntentUtil.startActivityWithBundle(PromoteBusinessWebActivity.this, SellerGoodsDetailActivity.class, bundle);
                        }
                    }
                    break;
                // Message codes other than 0 and 1 are ignored.
                default:
            }
        }
    };
}
