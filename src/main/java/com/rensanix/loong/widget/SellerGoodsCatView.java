/*
 * Draws a shop's cart bar: an item-count badge, the total, the delivery fee, a struck-through
 * original price, full-cut text and a settle button whose label and colour depend on the seller's
 * minimum order amount. Callers push the cart contents through one of two methods. setLinePrice
 * uses the per-item totals already stored on each ShopCarGoodsInfo. setShopPrice works out the
 * total itself from price, discount window, limit count and lunchbox fee. Both store totalMoney
 * and lunchboxTotal, and the settle click later passes these to the registered
 * SellerGoodsListener, so a click reports whatever the most recent update left.
 */
package com.rensanix.loong.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.StringUtil;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DiscountTextUtils;
import com.rensanix.loong.utils.DoubleUtil;

import java.math.BigDecimal;
import java.util.List;

public class SellerGoodsCatView extends RelativeLayout {


    private Context context;
    private TextView settleAccountsText;
    private TextView priceText;
    private TextView logisticsText;
    private TextView shopNumText;
    private TextView originalPriceText;
    private ImageView shoppingCartImage;
    private RelativeLayout takeBreakLayout;
    private RelativeLayout appBarShopLayout;

    /**
     * The seller from the last update call; its logistics and limitDeliveryCost drive the fee text
     * and the settle threshold.
     */
    private SellerInfo.SellerInfoList sellerInfo;
    /**
     * Goods amount from the last update call, stays 0 until the first one; in setShopPrice it
     * leaves out lunchbox fees, which travel separately to onSettle.
     */
    private double totalMoney = 0;
    /**
     * Only setShopPrice recomputes this. setLinePrice resets it to 0.
     */
    private double lunchboxTotal;
    private TextView fullCutText;
    /**
     * May be null; both click handlers check before calling it.
     */
    private SellerGoodsListener listener;

    public SellerGoodsCatView(Context context) {
        super(context);
        initView(context);
    }

    public SellerGoodsCatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Both constructors run this, so the child view fields are cached before any setter can be
     * called on them.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.content_fling_fix_app_bar_layout, this);
        settleAccountsText = findViewById(R.id.tv_settle_accounts);
        priceText = findViewById(R.id.seller_goods_tv_price);
        logisticsText = findViewById(R.id.seller_goods_tv_logistics);
        originalPriceText = findViewById(R.id.tv_seller_goods_original);
        shopNumText = findViewById(R.id.tv_shop_num);
        shoppingCartImage = findViewById(R.id.shopping_cart);
        shoppingCartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCartClick();
                }
            }
        });
        // Reports the values stored by the most recent setLinePrice or setShopPrice rather than
        // recalculating at click time.
        settleAccountsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSettle(totalMoney, lunchboxTotal);
                }
            }
        });
        takeBreakLayout = findViewById(R.id.rl_take_break);
        appBarShopLayout = findViewById(R.id.rl_app_bar_shop);
        fullCutText = findViewById(R.id.tv_full_cut_discount);
    }


    /**
     * A count of 0 hides the badge but keeps its space (INVISIBLE), 1 to 99 shows the number, and
     * anything larger shows 99+.
     */
    private void setLineShopCarNum(int num) {
        if (num == 0) {
            shopNumText.setVisibility(INVISIBLE);
        } else {
            shopNumText.setVisibility(VISIBLE);
            if (num > 99) {

                String nums = "99+";
                SpannableString spannableString = new SpannableString(nums);
                // Range 2..3 covers only the plus sign, so a count of 150 renders as 99 followed
                // by a smaller, raised plus.
                spannableString.setSpan(new RelativeSizeSpan(0.8f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new SuperscriptSpan(), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                shopNumText.setText(spannableString);
            } else {

                shopNumText.setText(num + "");
            }

        }
    }

    public TextView getTvLogistics() {
        return logisticsText;
    }

    public View getTvShopNum() {
        return shopNumText;
    }

    /**
     * Uses GONE, unlike the INVISIBLE in setLineShopCarNum, so the badge gives up its space; the
     * next update with a nonzero count makes it visible again.
     */
    public void setCart() {
        shoppingCartImage.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car_gray));
        shopNumText.setVisibility(GONE);
    }

    public void setFullCutVisibility(int visibility) {
        fullCutText.setVisibility(visibility);
    }

    /**
     * Null or empty input leaves both layouts untouched; "2" or "3" shows the break layout and
     * hides the shop bar, and any other value does the reverse.
     */
    public void setIsOpen(String isOpen) {
        if (!TextUtils.isEmpty(isOpen)) {
            if (isOpen.equals("2") || isOpen.equals("3")) {
                appBarShopLayout.setVisibility(GONE);
                takeBreakLayout.setVisibility(VISIBLE);
            } else {
                appBarShopLayout.setVisibility(VISIBLE);
                takeBreakLayout.setVisibility(GONE);
            }
        }
    }



    /**
     * 设置购物车
     */
    public void setLinePrice(List<ShopCarGoodsInfo> data, SellerInfo.SellerInfoList sellerInfoList) {

        // Relies on the totals stored on each item instead of pricing them here, and never adds
        // lunchbox fees, so onSettle gets a lunchbox total of 0 after this method.
        this.sellerInfo = sellerInfoList;
        // Enabled up front so that only the empty-list branch further down can leave the button
        // disabled.
        settleAccountsText.setEnabled(true);
        lunchboxTotal = 0;

        double goodsPrice = 0;
        double goodsPrice1 = 0;
        int shopCarNum = 0;


        // Counts are summed over all items, but goodsPrice and goodsPrice1 are assigned on each
        // pass, so they end up holding the last item's totalMoney and originalTotalMoney.
        for (ShopCarGoodsInfo carGoodsInfo : data) {
            goodsPrice = carGoodsInfo.getTotalMoney();
            shopCarNum = shopCarNum + carGoodsInfo.getNum();
            goodsPrice1 = carGoodsInfo.getOriginalTotalMoney();

        }

        totalMoney = goodsPrice;
        priceText.setText(context.getString(R.string.home_total) + DoubleUtil.formatNumber(goodsPrice) + context.getString(R.string.price_unit));
        setLineShopCarNum(shopCarNum);
        logisticsText.setText(context.getString(R.string.store_detail_additional_delivery_fee) + DoubleUtil.formatNumber(sellerInfo.logistics) + context.getString(R.string.price_unit));
        boolean isDiscount = false;
        // A zero or negative amount replaces the total with the empty-cart text and hides the
        // original price, though the discount check further down can show that line again.
        if (goodsPrice <= 0) {
            priceText.setText(context.getString(R.string.home_shop_cart_is_empty));
            originalPriceText.setVisibility(View.GONE);
        }
        // Below the seller's minimum the button shows the amount still missing, for example a
        // minimum of 20 with 14.5 in the cart shows 5.5; it turns grey but stays enabled.
        if (goodsPrice - sellerInfo.limitDeliveryCost < 0) {
            settleAccountsText.setText(context.getString(R.string.store_detail_difference) + DoubleUtil.formatNumber(sellerInfo.limitDeliveryCost - goodsPrice) + context.getString(R.string.price_unit) + context.getString(R.string.home_take_off));

            settleAccountsText.setBackgroundColor(Color.parseColor("#979797"));
        } else {
            // Reached only once the amount meets the minimum, so an empty list gets here only when
            // limitDeliveryCost is 0 or less, and then the button is disabled.
            if (data == null || data.size() == 0) {//再次判断购物车是否是空的
                settleAccountsText.setText(context.getString(R.string.home_order_now));
                settleAccountsText.setBackgroundColor(context.getResources().getColor(R.color.bg_979797));
                settleAccountsText.setEnabled(false);
            } else {
                settleAccountsText.setEnabled(true);
                settleAccountsText.setBackgroundColor(context.getResources().getColor(R.color.a9));
                settleAccountsText.setText(context.getString(R.string.home_order_now));
            }

        }

        // Exact comparison: only an amount of exactly 0 picks the grey cart icon.
        if (goodsPrice == 0) {
            shoppingCartImage.setBackground(context.getResources().getDrawable(R.mipmap.icon_shop_car_gray));
        } else {
            shoppingCartImage.setBackground(context.getResources().getDrawable(R.mipmap.icon_shop_car));
        }

        //        判断购物车里是否是打折商品

        for (ShopCarGoodsInfo goodsInfo : data) {
            // One item flagged 1 is enough to show the original-price line.
            if (goodsInfo.getIsDiscount() == 1) {
                isDiscount = true;
                break;
            }
        }
        if (isDiscount) {
            originalPriceText.setVisibility(View.VISIBLE);

        } else {
            originalPriceText.setVisibility(View.GONE);
        }

        // Strike-through is added to the paint's existing flags.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The text is set even when the view is hidden, so a later update that shows it needs no
        // extra step.
        originalPriceText.setText(DoubleUtil.formatNumber(goodsPrice1) + context.getResources().getString(R.string.price_unit));

        DiscountTextUtils.setFullCutText(context, fullCutText, sellerInfo, data);

    }

    /**
     * 设置购物车，满减信息显示在传入的 TextView 上
     */
    public void setLinePrice(List<ShopCarGoodsInfo> data, SellerInfo.SellerInfoList sellerInfoList, TextView fullCutText) {

        // Same flow as the two-argument form, except the built-in full-cut view is hidden and the
        // text goes to the caller's TextView; the parameter shadows the field, so only
        // setFullCutVisibility still reaches the built-in view.
        this.sellerInfo = sellerInfoList;
        settleAccountsText.setEnabled(true);
        setFullCutVisibility(View.GONE);
        lunchboxTotal = 0;
        double goodsPrice = 0;
        double goodsPrice1 = 0;
        int shopCarNum = 0;


        for (ShopCarGoodsInfo carGoodsInfo : data) {
            goodsPrice = carGoodsInfo.getTotalMoney();
            shopCarNum = shopCarNum + carGoodsInfo.getNum();
            goodsPrice1 = carGoodsInfo.getOriginalTotalMoney();

        }

        totalMoney = goodsPrice;
        priceText.setText(context.getString(R.string.home_total) + DoubleUtil.formatNumber(goodsPrice) + context.getString(R.string.price_unit));
        setLineShopCarNum(shopCarNum);
        logisticsText.setText(context.getString(R.string.store_detail_additional_delivery_fee) + DoubleUtil.formatNumber(sellerInfo.logistics) + context.getString(R.string.price_unit));
        boolean isDiscount = false;
        if (goodsPrice <= 0) {
            priceText.setText(context.getString(R.string.home_shop_cart_is_empty));
            originalPriceText.setVisibility(View.GONE);
        }
        if (goodsPrice - sellerInfo.limitDeliveryCost < 0) {
            settleAccountsText.setText(context.getString(R.string.store_detail_difference) + DoubleUtil.formatNumber(sellerInfo.limitDeliveryCost - goodsPrice) + context.getString(R.string.price_unit) + context.getString(R.string.home_take_off));

            settleAccountsText.setBackgroundColor(Color.parseColor("#979797"));
        } else {
            if (data == null || data.size() == 0) {//再次判断购物车是否是空的
                settleAccountsText.setText(context.getString(R.string.home_order_now));
                settleAccountsText.setBackgroundColor(context.getResources().getColor(R.color.bg_979797));
                settleAccountsText.setEnabled(false);
            } else {
                settleAccountsText.setEnabled(true);
                settleAccountsText.setBackgroundColor(context.getResources().getColor(R.color.a9));
                settleAccountsText.setText(context.getString(R.string.home_order_now));
            }

        }

        if (goodsPrice == 0) {
            shoppingCartImage.setBackground(context.getResources().getDrawable(R.mipmap.icon_shop_car_gray));
        } else {
            shoppingCartImage.setBackground(context.getResources().getDrawable(R.mipmap.icon_shop_car));
        }

        //        判断购物车里是否是打折商品

        for (ShopCarGoodsInfo goodsInfo : data) {
            if (goodsInfo.getIsDiscount() == 1) {
                isDiscount = true;
                break;
            }
        }
        if (isDiscount) {
            originalPriceText.setVisibility(View.VISIBLE);

        } else {
            originalPriceText.setVisibility(View.GONE);
        }

        // OR-ing keeps the flag set exactly once no matter how many updates run.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        originalPriceText.setText(DoubleUtil.formatNumber(goodsPrice1) + context.getResources().getString(R.string.price_unit));

        // fullCutText here is the parameter, not the field.
        DiscountTextUtils.setFullCutText(context, fullCutText, sellerInfo, data);

    }


    public void setSellerGoodsListener(SellerGoodsListener listener) {
        this.listener = listener;
    }

    /**
     * 设置购物车，按折扣、限购数量和餐盒费计算总价
     */
    public void setShopPrice(List<ShopCarGoodsInfo> data, SellerInfo.SellerInfoList shareInfo) {

        // Prices each item here instead of trusting a stored total, keeping goods and lunchbox
        // fees in separate sums.
        settleAccountsText.setEnabled(true);
        this.sellerInfo = shareInfo;
        double goodsPurePrice = 0;
        int shopCarNum = 0;
        // Sum of each item's present-price count; anything above 0 shows the original-price line.
        Integer isPresentPrice = 0;
        lunchboxTotal = 0;
        Double originalTotalPrice = 0.0;
        for (ShopCarGoodsInfo carGoodsInfo : data) {
            isPresentPrice = isPresentPrice + carGoodsInfo.getPresentPriceNumber();

            // Every item, including labelled and spec ones, adds price times quantity to the
            // struck-through original total; getPrice must be a numeric string or
            // Double.parseDouble throws.
            double temp = DoubleUtil.mul(carGoodsInfo.getNum(), Double.parseDouble(carGoodsInfo.getPrice()));

            originalTotalPrice = DoubleUtil.sum(originalTotalPrice, temp);

            int buyNumber = carGoodsInfo.getNum();
            // An empty limit means no units at the present price; a non-numeric one makes
            // Integer.parseInt throw.
            int newPriceNumber = StringUtil.isEmpty(carGoodsInfo.getLimitNum()) ? 0 : (Integer.parseInt(carGoodsInfo.getLimitNum()));
            // Units beyond the limit, charged at the regular price; this is negative when the
            // limit exceeds the quantity, but that case takes the all-discount branch and never
            // uses it.
            int oldPriceNumber = buyNumber - newPriceNumber;


            // getLabelId is checked for null before it is unboxed for the comparison.
            if ((carGoodsInfo.getLabelId() != null && carGoodsInfo.getLabelId() > 0) || carGoodsInfo.getIsSpecs() == 1) {
                //                           规格商品或带标签的商品直接使用其金额
                goodsPurePrice = goodsPurePrice + carGoodsInfo.getMoney();

            } else {

                // No present price, or one equal to the literal text "0.0", charges every unit the
                // regular price.
                if (TextUtils.isEmpty(carGoodsInfo.getPresentPrice()) || carGoodsInfo.getPresentPrice().equals("0.0")) {

                    // BigDecimal built from the price string and Double.toString of the quantity
                    // keeps the product exact before converting back to double.
                    goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPrice()).multiply(new BigDecimal(Double.toString(buyNumber)))).doubleValue();


                } else {

                    //            折扣价格不为空时，判断当前是否在折扣的日期和时间段内
                    long startTimeStamp = carGoodsInfo.getStartDate();
                    long endTimeStamp = carGoodsInfo.getEndDate();

                    String startTimeDay = carGoodsInfo.getStartTime();
                    String endTimeDay = carGoodsInfo.getEndTime();

                    String startTimeAll = carGoodsInfo.getStartTimeA();
                    String endTimenAll = carGoodsInfo.getEndTimeA();

                    boolean isDateTime = DateUtils.isNowBetween(startTimeStamp, endTimeStamp);
                    boolean isTime = DateUtils.isInTimeRange(startTimeDay, endTimeDay, startTimeAll, endTimenAll);

                    // The flag must be 1 in every case; the all-day flag skips both the date check
                    // and the daily time check.
                    if (carGoodsInfo.getIsDiscount() == 1 && ((isDateTime && isTime) || carGoodsInfo.getIsAllDay() == 1)) {

                        // Example: price 10, present price 6, limit 2, quantity 5 gives 3 × 10 + 2
                        // × 6 = 42; with a limit of 5 or more all five cost 6, giving 30.
                        if (newPriceNumber >= buyNumber) {
                            goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPresentPrice()).multiply((new BigDecimal(Double.toString(buyNumber))))).doubleValue();


                        } else {

                            goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPrice()).multiply((new BigDecimal(Double.toString(oldPriceNumber))))).doubleValue();
                            goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPresentPrice()).multiply((new BigDecimal(Double.toString(newPriceNumber))))).doubleValue();

                        }

                    } else {
                        // Outside the window, or without the discount flag, the present price is
                        // ignored.
                        goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPrice()).multiply((new BigDecimal(Double.toString(buyNumber))))).doubleValue();

                    }


                }

            }

            // Lunchbox fees apply to every item, including labelled and spec ones, and stay out of
            // goodsPurePrice.
            lunchboxTotal=lunchboxTotal+(carGoodsInfo.getNum()*carGoodsInfo.getLunchboxPrice());
            shopCarNum = shopCarNum + carGoodsInfo.getNum() ;

        }

        // The shown total includes lunchbox fees, so goods of 28 plus two boxes at 1 each shows
        // 30.
        priceText.setText(getResources().getString(R.string.home_total) + DoubleUtil.formatNumber(lunchboxTotal + goodsPurePrice)
                + getResources().getString(R.string.price_unit));

        setLineShopCarNum(shopCarNum);
        logisticsText.setText(getResources().getString(R.string.store_detail_additional_delivery_fee) + DoubleUtil.formatNumber(sellerInfo.logistics) + getResources().getString(R.string.price_unit));
        // Checks goods alone, so a cart whose only cost is lunchbox fees still shows the
        // empty-cart text.
        if (goodsPurePrice <= 0) {
            priceText.setText(getResources().getString(R.string.home_shop_cart_is_empty));
        }
        // Stored without lunchbox fees; the settle callback receives the two parts separately.
        this.totalMoney = goodsPurePrice;
        // The threshold uses goods plus lunchbox: goods of 15, lunchbox fees of 2 and a minimum of
        // 20 show 3 still needed.
        if (DoubleUtil.sum(totalMoney, lunchboxTotal) - sellerInfo.limitDeliveryCost < 0) {
            double toSettle = DoubleUtil.sum(totalMoney, lunchboxTotal);
            settleAccountsText.setText(getResources().getString(R.string.store_detail_difference) + DoubleUtil.formatNumber(DoubleUtil.sub(sellerInfo.limitDeliveryCost, toSettle))
                    + getResources().getString(R.string.price_unit) + getResources().getString(R.string.home_take_off));
            settleAccountsText.setBackgroundColor(Color.parseColor("#979797"));
        } else {
            // An empty list only reaches here when the minimum is 0 or less; the button is then
            // disabled.
            if (data.size() == 0) {//再次判断购物车是否是空的
                settleAccountsText.setText(getResources().getString(R.string.home_order_now));
                settleAccountsText.setBackgroundColor(getResources().getColor(R.color.bg_979797));
                settleAccountsText.setEnabled(false);
            } else {
                settleAccountsText.setEnabled(true);
                settleAccountsText.setBackgroundColor(getResources().getColor(R.color.a9));
                settleAccountsText.setText(getResources().getString(R.string.home_order_now));
            }

        }

        // The icon follows goods alone, so lunchbox fees never turn it from grey to coloured.
        if (this.totalMoney == 0) {
            shoppingCartImage.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car_gray));
        } else {
            shoppingCartImage.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car));
        }

        //        判断购物车里是否是打折商品

        if (isPresentPrice > 0) {
            // Follows the summed present-price counts, not the discount window, so the line can
            // show even when every item was charged its regular price.
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            originalPriceText.setVisibility(View.GONE);
        }

        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Adds lunchbox fees to the original total so it compares like for like with the shown
        // total.
        originalPriceText.setText(DoubleUtil.formatNumber(DoubleUtil.sum(originalTotalPrice, lunchboxTotal)) + getResources().getString(R.string.price_unit));


        // Uses the field, meaning the view's own full-cut text.
        DiscountTextUtils.setFullCutText(context, fullCutText, sellerInfo, data);


    }

    /**
     * 设置店铺价格，满减信息显示在传入的 TextView 上
     */
    public void setShopPrice(List<ShopCarGoodsInfo> shopCarData, SellerInfo.SellerInfoList sellerInfoList, TextView fullCutText) {
        // Same pricing as the two-argument setShopPrice; only the full-cut output differs, with
        // the built-in view hidden and the caller's TextView filled instead.
        this.sellerInfo = sellerInfoList;
        settleAccountsText.setEnabled(true);
        // Hides the built-in full-cut view, which the fullCutText parameter would otherwise
        // shadow.
        setFullCutVisibility(GONE);
        double goodsPurePrice = 0;
        int shopCarNum = 0;
        Integer isPresentPrice = 0;
        lunchboxTotal = 0;
        Double originalTotalPrice = 0.0;
        for (ShopCarGoodsInfo carGoodsInfo : shopCarData) {
            isPresentPrice = isPresentPrice + carGoodsInfo.getPresentPriceNumber();

            double temp = DoubleUtil.mul(carGoodsInfo.getNum(), Double.parseDouble(carGoodsInfo.getPrice()));

            originalTotalPrice = DoubleUtil.sum(originalTotalPrice, temp);

            int buyNumber = carGoodsInfo.getNum();
            int newPriceNumber = StringUtil.isEmpty(carGoodsInfo.getLimitNum()) ? 0 : (Integer.parseInt(carGoodsInfo.getLimitNum()));
            int oldPriceNumber = buyNumber - newPriceNumber;


            if ((carGoodsInfo.getLabelId() != null && carGoodsInfo.getLabelId() > 0) || carGoodsInfo.getIsSpecs() == 1) {
                //                           规格商品或带标签的商品直接使用其金额
                goodsPurePrice = goodsPurePrice + carGoodsInfo.getMoney();

            } else {

                if (TextUtils.isEmpty(carGoodsInfo.getPresentPrice()) || carGoodsInfo.getPresentPrice().equals("0.0")) {

                    goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPrice()).multiply((new BigDecimal(Double.toString(buyNumber))))).doubleValue();


                } else {

                    //            折扣价格不为空时，判断当前是否在折扣的日期和时间段内
                    long startTimeStamp = carGoodsInfo.getStartDate();
                    long endTimeStamp = carGoodsInfo.getEndDate();

                    String startTimeDay = carGoodsInfo.getStartTime();
                    String endTimeDay = carGoodsInfo.getEndTime();

                    String startTimeAll = carGoodsInfo.getStartTimeA();
                    String endTimenAll = carGoodsInfo.getEndTimeA();

                    boolean isDateTime = DateUtils.isNowBetween(startTimeStamp, endTimeStamp);
                    boolean isTime = DateUtils.isInTimeRange(startTimeDay, endTimeDay, startTimeAll, endTimenAll);

                    if (carGoodsInfo.getIsDiscount() == 1 && ((isDateTime && isTime) || carGoodsInfo.getIsAllDay() == 1)) {

                        if (newPriceNumber >= buyNumber) {
                            goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPresentPrice()).multiply((new BigDecimal(Double.toString(buyNumber))))).doubleValue();


                        } else {

                            goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPrice()).multiply((new BigDecimal(Double.toString(oldPriceNumber))))).doubleValue();
                            goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPresentPrice()).multiply((new BigDecimal(Double.toString(newPriceNumber))))).doubleValue();

                        }

                    } else {
                        goodsPurePrice = goodsPurePrice + (new BigDecimal(carGoodsInfo.getPrice()).multiply((new BigDecimal(Double.toString(buyNumber))))).doubleValue();

                    }


                }

            }

            lunchboxTotal=lunchboxTotal+(carGoodsInfo.getNum()*carGoodsInfo.getLunchboxPrice());
            shopCarNum = shopCarNum + carGoodsInfo.getNum() ;

        }

        priceText.setText(getResources().getString(R.string.home_total) + DoubleUtil.formatNumber(lunchboxTotal + goodsPurePrice)
                + getResources().getString(R.string.price_unit));

        setLineShopCarNum(shopCarNum);
        logisticsText.setText(getResources().getString(R.string.store_detail_additional_delivery_fee) + DoubleUtil.formatNumber(sellerInfo.logistics) + getResources().getString(R.string.price_unit));
        if (goodsPurePrice <= 0) {
            priceText.setText(getResources().getString(R.string.home_shop_cart_is_empty));
        }
        this.totalMoney = goodsPurePrice;
        if (DoubleUtil.sum(totalMoney, lunchboxTotal) - sellerInfo.limitDeliveryCost < 0) {
            double toSettle = DoubleUtil.sum(totalMoney, lunchboxTotal);
            settleAccountsText.setText(getResources().getString(R.string.store_detail_difference) + DoubleUtil.formatNumber(DoubleUtil.sub(sellerInfo.limitDeliveryCost, toSettle)) + getResources().getString(R.string.price_unit) + getResources().getString(R.string.home_take_off));
            settleAccountsText.setBackgroundColor(Color.parseColor("#979797"));
        } else {
            if (shopCarData.size() == 0) {//再次判断购物车是否是空的
                settleAccountsText.setText(getResources().getString(R.string.home_order_now));
                settleAccountsText.setBackgroundColor(getResources().getColor(R.color.bg_979797));
                settleAccountsText.setEnabled(false);
            } else {
                settleAccountsText.setEnabled(true);
                settleAccountsText.setBackgroundColor(getResources().getColor(R.color.a9));
                settleAccountsText.setText(getResources().getString(R.string.home_order_now));
            }

        }

        if (this.totalMoney == 0) {
            shoppingCartImage.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car_gray));
        } else {
            shoppingCartImage.setBackground(getResources().getDrawable(R.mipmap.icon_shop_car));
        }

        //        判断购物车里是否是打折商品

        if (isPresentPrice > 0) {
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            originalPriceText.setVisibility(View.GONE);
        }

        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceText.setText(DoubleUtil.formatNumber(DoubleUtil.sum(originalTotalPrice, lunchboxTotal)) + getResources().getString(R.string.price_unit));


        // Here fullCutText is the caller's TextView passed in as the parameter.
        DiscountTextUtils.setFullCutText(context, fullCutText, sellerInfo, shopCarData);

    }


    /**
     * Callback for the cart icon and the settle button; register it through
     * setSellerGoodsListener.
     */
    public interface SellerGoodsListener {

        /**
         * totalMoney is the goods amount; lunchboxTotal is 0 after setLinePrice and the summed box
         * fees after setShopPrice.
         */
        void onSettle(double totalMoney, double lunchboxTotal);

        void onCartClick();

    }
}
