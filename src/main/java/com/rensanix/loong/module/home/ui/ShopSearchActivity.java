/*
 * Searches one seller's goods by keyword and shows the matches in a list, with a cart bar below
 * that summarises that seller's cart rows read from the local database. onCreate reads the seller
 * and meal time from the Intent, builds the views, loads the cart, then subscribes to ShopCarEvent
 * on RxBus; each event reloads the cart or animates an add. loadCartGoods refills shopCarGoods and
 * picks updateLocalCartSummary when logged out or updateCartSummary when logged in; both set
 * totalAmount, which the settle button checks before opening PlaceOrderActivity. lunchboxPrice is
 * only accumulated in the logged-out summary.
 */
package com.rensanix.loong.module.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.StringUtil;
import com.easytools.util.ToastUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.ShopSearchAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfoDao;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DensityUtil2;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.LocaleUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.DiscountTextUtils;
import com.rensanix.loong.utils.ViewUtil;
import com.rensanix.loong.widget.popup.ShopCarPopupWindow;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopSearchActivity extends AppCompatActivity {
    private AppCompatEditText searchEditText;
    private RecyclerView recyclerView;
    private ShopSearchAdapter adapter;
    /**
     * Starts empty and is handed to the adapter in initViews; search results replace the adapter's
     * data through setNewData rather than through this list.
     */
    private List<SellerGoodsInfo.GoodsInfo> goodsList = new ArrayList<>();
    private TextView fullCutDiscountText, originalPriceText, priceText, logisticsText;
    private TextView shopNumText;
    private TextView settleAccountsText;
    private ImageView shoppingCartIcon;//购物车图标
    private SellerInfo.SellerInfoList sellerInfo;//商家对象
    private RelativeLayout toolBar, takeBreakLayout;
    private DaoSession daoSession;
    private Context context;
    /**
     * Created in subscribeShopCarEvent and cleared in onDestroy, so the RxBus subscription ends
     * with the activity.
     */
    private CompositeDisposable compositeDisposable;//可处理多个订阅
    private String getMealTime;//下餐时间
    private View emptyView;
    /**
     * Filled per row as quantity times box fee in updateLocalCartSummary and reset to zero in
     * updateCartSummary, so when logged in it adds nothing to the minimum-order check on settle.
     */
    private double lunchboxPrice;//餐盒费


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Cancel and the back key both return result code 1000 with an empty Intent before
                // finishing.
                case R.id.tv_shop_search_cancel: {//取消
                    Intent intent = new Intent();
                    setResult(1000, intent);
                    finish();
                    break;
                }
                case R.id.tv_settle_accounts: {//去结算
                    MobclickAgent.onEvent(context, "tv_settle_accounts");
                    if (shopCarGoods == null) {
                        return;
                    }
                    // totalAmount is the goods total written by the last summary pass; zero or
                    // below means nothing payable, so only a toast is shown.
                    if (totalAmount <= 0) {
                        ToastUtil.show(context, getString(R.string.choose_goods_place_the_order));
                        return;
                    }

                    // The minimum-delivery check adds the box fee to the goods total; e.g. goods
                    // 26 plus box fee 4.5 gives 30.5, which passes a limit of 30.
                    if (DoubleUtil.sum(totalAmount, lunchboxPrice) < sellerInfo.limitDeliveryCost) {
                        // 未达到起送价
                    } else {
                        // 登录
                        if (!AppPrefs.isLoggedIn()) {
                            // A logged-out user is sent to login first; the cart stays as it is
                            // and is reloaded on later events.
                            IntentUtil.startActivity(context, LoginMainTabActivity.class);
                        } else {
                            Intent intent = new Intent(context, PlaceOrderActivity.class);
                            // The cart list goes to the order screen as a Serializable extra
                            // together with seller fields and the meal time received from the
                            // caller.
                            intent.putExtra("shopCar", (Serializable) shopCarGoods);
                            intent.putExtra("logistics", sellerInfo.logistics);
                            intent.putExtra("sellerId", sellerInfo.id);//商家id
                            intent.putExtra("sellerName", sellerInfo.sellerName);//商家名
                            intent.putExtra("sellerInviteMap", sellerInfo.sellerInviteMap);//商家配送方式
                            intent.putExtra("getMealTime", getMealTime);//时间
                            intent.putExtra("sellerLogo", sellerInfo.sellerLogoPath);
                            startActivity(intent);
                        }
                    }
                    break;
                }
                case R.id.shopping_cart: {//购物车图标
                    // The cart popup only opens when the seller has at least one cart row; it is
                    // anchored to the bottom of ll_content.
                    if (shopCarGoods != null && shopCarGoods.size() > 0) {
                        LinearLayout contentLl = findViewById(R.id.ll_content);
                        ShopCarPopupWindow window = new ShopCarPopupWindow(
                                ShopSearchActivity.this,
                                sellerInfo.id,
                                shopCarGoods,
                                sellerInfo.logistics,
                                sellerInfo,
                                getMealTime);
                        window.setOnClearAllListener(new ShopCarPopupWindow.OnClearAllListener() {
                            @Override
                            public void onClick() {
                            }
                        });
                        window.showAtLocation(contentLl, Gravity.BOTTOM, 0, 0);
                        window.setMode(1);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void searchGoods(String query) {
        // Seller id is sent as a string with the typed query; the result handler below runs on
        // success only.
        HomeApiImpl.getInstance().searchForGoods(sellerInfo.id + "", query)
                .subscribe(new HttpCallback<BaseArrayResponse<SellerGoodsInfo.GoodsInfo>>(this, true) {
                    @Override
                    public void onSuccess(BaseArrayResponse<SellerGoodsInfo.GoodsInfo> booth) {
                        ArrayList<SellerGoodsInfo.GoodsInfo> goodsInfoArrayList = booth.data;
                        // With results, the adapter gets the seller's busFlag before the data,
                        // then the bottom bar shows for "1" and the break layout shows otherwise;
                        // INVISIBLE keeps the toolbar's space.
                        if (goodsInfoArrayList != null && goodsInfoArrayList.size() > 0) {
                            adapter.setAddMode(sellerInfo.busFlag);
                            adapter.setNewData(goodsInfoArrayList);
                            if (sellerInfo.busFlag != null && sellerInfo.busFlag.equals("1")) {//正常营业
                                toolBar.setVisibility(View.VISIBLE);
                                takeBreakLayout.setVisibility(View.GONE);
                            } else {
                                takeBreakLayout.setVisibility(View.VISIBLE);
                                toolBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Null or empty results show the empty view; bar visibility is left as
                            // the last search set it.
                            adapter.setNewData(new ArrayList<SellerGoodsInfo.GoodsInfo>());
                            adapter.setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Zero means not yet computed; the first add-to-cart animation fills it with 11dp in pixels
     * through DensityUtil2.dip2px and later events reuse it.
     */
    private int iconOffset = 0;//所点击的图标偏移 偏移11

    /**
     * 初始化控件
     */
    private void initViews() {
        toolBar = findViewById(R.id.shop_cat_toolBar);
        takeBreakLayout = findViewById(R.id.rl_take_break);

        recyclerView = findViewById(R.id.recycler_shop_search_item);
        searchEditText = findViewById(R.id.et_shop_search);
        // Makes the keyboard show a search action, which the editor-action listener below handles.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        adapter = new ShopSearchAdapter(goodsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        fullCutDiscountText = findViewById(R.id.tv_full_cut_discount); //满减优惠内容
        originalPriceText = findViewById(R.id.tv_seller_goods_original);
        shopNumText = findViewById(R.id.tv_shop_num);
        shoppingCartIcon = findViewById(R.id.shopping_cart);
        shoppingCartIcon.setOnClickListener(clickListener);
        priceText = findViewById(R.id.seller_goods_tv_price);
        logisticsText = findViewById(R.id.seller_goods_tv_logistics);
        settleAccountsText = findViewById(R.id.tv_settle_accounts);
        settleAccountsText.setOnClickListener(clickListener);
        // Inflated against the list's parent without attaching, so searchGoods can hand it to the
        // adapter as the no-result view.
        emptyView = getLayoutInflater().inflate(
                R.layout.empty_search_good, (ViewGroup) recyclerView.getParent(), false);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
            }
        };
        searchEditText.addTextChangedListener(textWatcher);
        //代码处理软键盘，点击search 类型的键盘后的操作
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; an empty query is still consumed but sends
                // no request and keeps the keyboard open.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        searchGoods(query);
                        hideKeyboard(searchEditText, ShopSearchActivity.this);
                    }
                    return true;
                }
                return false;
            }
        });
        TextView cancelText = findViewById(R.id.tv_shop_search_cancel);
        cancelText.setOnClickListener(clickListener);

        // Needs sellerInfo already set, since the cart query filters on sellerInfo.id.
        loadCartGoods();
    }

    /**
     * One list object for the whole activity: loadCartGoods clears and refills it instead of
     * assigning a new list.
     */
    private List<ShopCarGoodsInfo> shopCarGoods = new ArrayList<>();

    //加载购物车物品
    private void loadCartGoods() {
        // Reads every cart row stored for this seller, so the bar reflects the database rather
        // than the search results.
        DaoSession daoSession1 = App.getInstance().getDaoSession();

        List<ShopCarGoodsInfo> shopCarGoodsInfo = daoSession1.getShopCarGoodsInfoDao()
                .queryBuilder()
                .where(ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerInfo.id))
                .list();

        // 加载商品
        if (shopCarGoodsInfo != null && shopCarGoodsInfo.size() > 0) {
            // Both branches clear the list first, so rows deleted from the database disappear here
            // too; an empty query still runs a summary, which resets the bar to its empty state.
            shopCarGoods.clear();
            shopCarGoods.addAll(shopCarGoodsInfo);

            // 用户未登录
            if (!AppPrefs.isLoggedIn()) {
                updateLocalCartSummary(shopCarGoods);
            } else {

                // 登录
                updateCartSummary(shopCarGoods);
            }

        } else {
            shopCarGoods.clear();

            // 用户未登录
            if (!AppPrefs.isLoggedIn()) {
                updateLocalCartSummary(shopCarGoods);
            } else {
                // 登录
                updateCartSummary(shopCarGoods);
            }
        }
        // Redraws the result rows after every cart reload.
        adapter.notifyDataSetChanged();
    }

    public void subscribeShopCarEvent() {
        compositeDisposable = new CompositeDisposable();
        Disposable disposable = RxBus.getInstance()
                .observe(ShopCarEvent.class)
                .subscribe(new Consumer<ShopCarEvent>() {
                    @Override
                    public void accept(ShopCarEvent shopCarEvent) throws Exception {
                        // Add-to-cart event: a red dot flies from the tapped point to the cart
                        // badge, and only after it lands are the badge and cart reloaded.
                        if (shopCarEvent.type == AppConstants.eventCodeTwentyFive) {
                            if (iconOffset == 0) {
                                iconOffset = DensityUtil2.dip2px(ShopSearchActivity.this, 11.0f);
                            }
                            // The start point is shifted by the cached offset; e.g. a tap at (100,
                            // 400) with a 22px offset starts at (122, 422).
                            int x = shopCarEvent.x + iconOffset;
                            int y = shopCarEvent.y + iconOffset;
                            ImageView imageView1 = new ImageView(ShopSearchActivity.this);
                            imageView1.setImageResource(R.drawable.icon_red_bg);
                            ViewGroup linearLayout1 = ViewUtil.addFullScreenLayout(ShopSearchActivity.this);
                            linearLayout1.addView(imageView1);
                            // The dot is placed in a full-screen overlay at the start point; a
                            // null result skips the animation and also the reload for this event.
                            View imageView2 = ViewUtil.applyMargins(ShopSearchActivity.this, linearLayout1, imageView1, new int[]{x, y}, true);
                            if (imageView2 == null) {
                                return;
                            }
                            int[] location = new int[2];
                            // The badge's window position is the target; the path control point is
                            // the midpoint, e.g. start (122, 422) and target (40, 1200) give (81,
                            // 811).
                            shopNumText.getLocationInWindow(location);
                            int toX = location[0];
                            int toY = location[1];

                            ViewUtil.animateTranslate(imageView2, 0, 0, x, y, (toX + x) / 2, (toY + y) / 2, toX, toY, new ViewUtil.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    // 数字
                                    if (shopCarEvent.number != 0) {
                                        shoppingCartIcon.setBackground(
                                                getResources().getDrawable(R.mipmap.icon_shop_car));
                                        shopNumText.setVisibility(View.VISIBLE);
                                        shopNumText.setText(shopCarEvent.number + "");
                                    } else {
                                        shoppingCartIcon.setBackground(
                                                getResources().getDrawable(R.mipmap.icon_shop_car_gray));
                                    }
                                    loadCartGoods();
                                }
                            });
                        } else if (shopCarEvent.type == AppConstants.eventCodeTwentySix) { // 加减
                            // 在使用未登录逻辑来更新购物车
                            loadCartGoods();

                        } else if (shopCarEvent.type == AppConstants.eventCodeTwentySeven) {

                            // 清空所有购物车数据
                            if (AppPrefs.isLoggedIn()) {
                                clearSellerCart(sellerInfo.id);
                            } else {
                                ShopCartHelper.deleteCartItemsBySeller(App.getInstance().getDaoSession(), sellerInfo.id);
                                loadCartGoods();
                            }
                        } else if (shopCarEvent.type == AppConstants.eventCodeSeventeen) {
                            // 不处理
                        } else if (shopCarEvent.type == AppConstants.eventCodeForty) {
                            // This event reloads the cart only for a logged-in user.
                            if (AppPrefs.isLoggedIn()) {
                                loadCartGoods();
                            }
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 清空购物车数据
     *
     * @param sellerId
     */
    public void clearSellerCart(final int sellerId) {
        // Asks the server to drop this seller's cart; if the call fails, the local rows and the
        // bar stay unchanged.
        HomeApiImpl.getInstance().deleteGoodsCart(sellerId, null, null, null, null, AppConstants.eventCodeOne)
                .subscribe(new HttpCallback<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        final DaoSession daoSession = App.getInstance().getDaoSession();
                        List<ShopCarGoodsInfo> shopCarGoodsInfos = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId)).list();
                        // Removes the matching local rows in one transaction before reloading, so
                        // the next summary sees an empty cart for this seller.
                        daoSession.getShopCarGoodsInfoDao().deleteInTx(shopCarGoodsInfos);

                        loadCartGoods();
                    }
                });
    }

    /**
     * 关闭软键盘
     */
    public void hideKeyboard(EditText searchEditText, Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The service lookup can return null, in which case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * 更新购物车总价、数量、图标状态等
     * 用户登录状态 下的总结
     * @param cartGoods
     */
    public void updateCartSummary(List<ShopCarGoodsInfo> cartGoods) {
        // Re-enabled first; later it is disabled only when the minimum is met and the cart has no
        // rows.
        settleAccountsText.setEnabled(true);
        lunchboxPrice = 0.0;
        // 设置进入点餐界面的数据，列表内 价格precrice * number 的总和
        double totalMoney = 0;
        double originalTotalMoney = 0;
        int cartNum = 0;
        for (ShopCarGoodsInfo good : cartGoods) {
            originalTotalMoney = good.getOriginalTotalMoney();
            totalMoney = good.getTotalMoney();
            // The badge count is the sum of each row's quantity, e.g. rows of 2 and 3 show 5.
            cartNum += good.getNum();
        }

        // 购物车个数
        if (cartNum > 0) {
            shopNumText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's place in the layout.
            shopNumText.setVisibility(View.INVISIBLE);
        }
        priceText.setText(getString(R.string.home_total) + DoubleUtil.formatNumber(totalMoney) + getString(R.string.price_unit));
        shopNumText.setText(String.valueOf(cartNum));
        logisticsText.setText(getString(R.string.store_detail_additional_delivery_fee) + DoubleUtil.formatNumber(sellerInfo.logistics) + getString(R.string.price_unit));

        // An empty total replaces the price text with the empty-cart message; the struck-through
        // price is hidden here but its final visibility is set by the discount scan further down.
        if (totalMoney <= 0) {
            priceText.setText(getString(R.string.home_shop_cart_is_empty));
            originalPriceText.setVisibility(View.GONE);
        }

        // 存储用户选择的购物车信息
        totalAmount = totalMoney;

        // Below the seller's minimum, the button shows the shortfall, e.g. minimum 20 and total 15
        // show 5, on a grey background.
        if ((totalAmount - sellerInfo.limitDeliveryCost) < 0) {
            double difference = sellerInfo.limitDeliveryCost - totalAmount;
            settleAccountsText.setText(getString(R.string.store_detail_difference) + DoubleUtil.formatNumber(difference) + getString(R.string.price_unit) + getString(R.string.home_take_off));
            settleAccountsText.setBackgroundColor(Color.parseColor("#979797"));
        } else {
            // Minimum met with no rows (possible when the minimum is zero or less) keeps the
            // button disabled and grey.
            if (cartGoods.size() == 0) {
                settleAccountsText.setText(getString(R.string.home_order_now));
                settleAccountsText.setBackgroundColor(getResources().getColor(R.color.bg_979797));
                settleAccountsText.setEnabled(false);
            } else {
                settleAccountsText.setEnabled(true);
                settleAccountsText.setBackgroundColor(getResources().getColor(R.color.a9));
                settleAccountsText.setText(getString(R.string.home_order_now));
            }

        }

        // 购物车图标
        if (totalAmount == 0) {
            shoppingCartIcon.setBackground(
                    getResources().getDrawable(R.mipmap.icon_shop_car_gray));
        } else {
            shoppingCartIcon.setBackground(
                    getResources().getDrawable(R.mipmap.icon_shop_car));
        }

        // 总金额划线并设置值
        boolean promote = false;
        // One discounted row is enough to show the struck-through original total.
        for (ShopCarGoodsInfo shopCarGoodsInfo : cartGoods) {
            if (shopCarGoodsInfo.getIsDiscount() == 1) {
                promote = true;
                break;
            }
        }
        if (promote) {
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            originalPriceText.setVisibility(View.GONE);
        }
        // Strike-through is added to the paint's existing flags.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceText.setText(DoubleUtil.formatNumber(originalTotalMoney) + getResources().getString(R.string.price_unit));
        //设置满减优惠
        DiscountTextUtils.setFullCutText(this, fullCutDiscountText, sellerInfo, cartGoods);
    }

    //设置语言
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale so every getString in this screen resolves
        // in that language.
        super.attachBaseContext(LocaleUtils.wrapContextWithLocale(newBase, LocaleUtils.getSavedLocale(newBase)));
    }


    /**
     * 更新购物车总价、数量、图标状态等
     *
     * 用户未登录情况 下
     * @param cartGoods
     */
    public void updateLocalCartSummary(List<ShopCarGoodsInfo> cartGoods) {
        // Logged-out totals are computed here from each row's prices and quantities rather than
        // from stored totals.
        settleAccountsText.setEnabled(true);
        // 设置进入点餐界面的数据，列表内 价格precrice * number 的总和
        double totalMoney = 0;
        int cartNum = 0;
        // moneyCall is the payable goods total, totalPrice the undiscounted total used for the
        // struck-through figure, and originalMoney only decides whether that figure is shown.
        double moneyCall = 0;
        Double totalPrice = 0.0;
        //餐盒费
        lunchboxPrice = 0.0;
        Integer originalMoney = 0;


        for (ShopCarGoodsInfo good : cartGoods) {
            //判断购物车是否有优惠商品来显示划线总价
            originalMoney += good.getPresentPriceNumber();

            // Undiscounted row value; e.g. 3 items at price "10" add 30 to totalPrice whatever
            // discount applies; an unparsable price throws here.
            double itemMoney = DoubleUtil.mul(good.getNum(), Double.parseDouble(good.getPrice()));
            totalPrice = DoubleUtil.sum(totalPrice, itemMoney);
            // Labelled rows and rows with specs add their stored money instead of a price computed
            // here.
            if ((good.getLabelId() != null && good.getLabelId() > 0) || good.getIsSpecs() == 1) {//规格等同于打折
                moneyCall = moneyCall + good.getMoney();
            } else {
                BigDecimal unitPrice = null, quantity = null;
                //限购数量
                int buyNum = good.getNum();//购买数量
                // An empty limit counts as 0, so a discounted row with no limit pays full price
                // for every unit; non-numeric text throws NumberFormatException.
                int limitNum = (StringUtil.isEmpty(good.getLimitNum()) ? 0 : Integer.parseInt(good.getLimitNum()));//限购数量
                // A present price that is empty or exactly "0.0" means no offer, so the row is
                // priced at the normal price.
                if (TextUtils.isEmpty(good.getPresentPrice()) || good.getPresentPrice().equals("0.0")) {//若无优惠价
                    unitPrice = new BigDecimal(good.getPrice());
                    quantity = new BigDecimal(Double.toString(buyNum));
                } else {

                    long startDate = good.getStartDate();
                    long endDate = good.getEndDate();
                    String startTime = good.getStartTime();
                    String endTime = good.getEndTime();
                    String startTimeA = good.getStartTimeA();
                    String endTimeA = good.getEndTimeA();

                    boolean inDateWindow = DateUtils.isNowBetween(startDate, endDate);
                    boolean inTimeWindow = DateUtils.isInTimeRange(startTime, endTime, startTimeA, endTimeA);

                    // The offer applies when the row is flagged discounted and either today is in
                    // the date window and now is in the time ranges, or all four time strings are
                    // empty, in which case the date window is not checked.
                    if (good.getIsDiscount() == 1 && ((inDateWindow && inTimeWindow) || (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) && TextUtils.isEmpty(startTimeA) && TextUtils.isEmpty(endTimeA)))) {//b使用优惠价
                        //若有优惠价格看是否有，限购数量
                        if (limitNum >= buyNum) {
                            unitPrice = new BigDecimal(good.getPresentPrice());
                            quantity = new BigDecimal(Double.toString(buyNum));
                        } else {
                            // Units above the limit are charged at normal price; e.g. price 10,
                            // offer 8, limit 2, buying 3 adds 10 here and then 8 × 2 below, 26 in
                            // all.
                            double itemPcice = new BigDecimal(good.getPrice())
                                    .multiply(new BigDecimal(Double.toString(buyNum - limitNum)))
                                    .doubleValue();
                            moneyCall += itemPcice;//超出限购数量部分按原价算
                            unitPrice = new BigDecimal(good.getPresentPrice());
                            quantity = new BigDecimal(Double.toString(limitNum));
                        }
                    } else {//使用原价
                        unitPrice = new BigDecimal(good.getPrice());
                        quantity = new BigDecimal(Double.toString(buyNum));
                    }


                }

                // BigDecimal built from strings avoids binary rounding in the product before it is
                // turned back into a double.
                moneyCall += unitPrice.multiply(quantity).doubleValue();
            }

            //容盒费
            lunchboxPrice += (good.getNum() * good.getLunchboxPrice());
            cartNum += good.getNum();
        }

        // 购物车个数
        if (cartNum > 0) {
            shopNumText.setVisibility(View.VISIBLE);
        } else {
            shopNumText.setVisibility(View.INVISIBLE);
        }
        // The shown total includes box fees, while totalAmount below stores goods only; the settle
        // click adds lunchboxPrice back.
        priceText.setText(context.getString(R.string.home_total) + DoubleUtil.formatNumber(moneyCall + lunchboxPrice) + context.getString(R.string.price_unit));
        shopNumText.setText(String.valueOf(cartNum));
        logisticsText.setText(context.getString(R.string.store_detail_additional_delivery_fee) + DoubleUtil.formatNumber(sellerInfo.logistics) + context.getString(R.string.price_unit));

        // A zero goods total shows the empty-cart message even if box fees were summed.
        if (moneyCall <= 0) {
            priceText.setText(context.getString(R.string.home_shop_cart_is_empty));
        }

        // 存储用户选择的购物车信息
        totalAmount = moneyCall;

        // Shortfall uses goods plus box fees; e.g. minimum 30 with 20 goods and 4.5 fees shows 5.5
        // still needed.
        if (DoubleUtil.sum(totalAmount, lunchboxPrice) - sellerInfo.limitDeliveryCost < 0) {
            double limitDeliveryCost = DoubleUtil.sum(totalAmount, lunchboxPrice);//商品价格加餐盒费
            double difference = DoubleUtil.sub(sellerInfo.limitDeliveryCost, limitDeliveryCost);
            settleAccountsText.setText(context.getString(R.string.store_detail_difference) + DoubleUtil.formatNumber(difference) + context.getString(R.string.price_unit) + context.getString(R.string.home_take_off));
            settleAccountsText.setBackgroundColor(Color.parseColor("#979797"));
        } else {
            if (cartGoods.size() == 0) {
                settleAccountsText.setText(getString(R.string.home_order_now));
                settleAccountsText.setBackgroundColor(getResources().getColor(R.color.bg_979797));
                settleAccountsText.setEnabled(false);
            } else {
                settleAccountsText.setEnabled(true);
                settleAccountsText.setBackgroundColor(getResources().getColor(R.color.a9));
                settleAccountsText.setText(getString(R.string.home_order_now));
            }
        }

        // 购物车图标
        if (totalAmount == 0) {
            shoppingCartIcon.setBackground(
                    getResources().getDrawable(R.mipmap.icon_shop_car_gray));
        } else {
            shoppingCartIcon.setBackground(
                    getResources().getDrawable(R.mipmap.icon_shop_car));
        }

        // 总金额划线并设置值
        originalPriceText.setVisibility((originalMoney > 0) ? View.VISIBLE : View.GONE);
        // The strike flag is OR-ed in so the paint's other flags are kept.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceText.setText(DoubleUtil.formatNumber(DoubleUtil.sum(totalPrice, lunchboxPrice)) + getResources().getString(R.string.price_unit));

        //设置满减优惠
        DiscountTextUtils.setFullCutText(this, fullCutDiscountText, sellerInfo, cartGoods);
    }

    /**
     * Written only by the two summary methods; read by the settle click.
     */
    private double totalAmount = 0;//选中的总价


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);
        // context must be set before initViews, since the logged-out summary reads strings through
        // it.
        context = this;
        ImmersionBar.with(this).titleBar(R.id.ll_title)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.5f).init();
        // A missing "list" extra leaves sellerInfo null, and the cart query in initViews then
        // fails on sellerInfo.id.
        sellerInfo = (SellerInfo.SellerInfoList) getIntent().getSerializableExtra("list");
        getMealTime = getIntent().getStringExtra("getMealTime");
        daoSession = App.getInstance().getDaoSession();
        initViews();
        // Subscribed after initViews so that event handlers find the views and adapter already
        // created.
        subscribeShopCarEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the bus subscription so later events no longer reach this finished
        // screen.
        if (compositeDisposable != null)
            compositeDisposable.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like cancel: result code 1000, finish, and the key is not passed on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //单击返回键 调用的方法
            Intent intent = new Intent();
            setResult(1000, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses focus, using the search field's window
        // token.
        hideKeyboard(searchEditText, this);
    }
}
