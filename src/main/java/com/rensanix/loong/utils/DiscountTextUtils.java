/*
 * Builds a shop's full-reduction label for a cart. One pass over the cart goods totals
 * productMoney, the amount counted toward spend thresholds, and activityMoney, the saving from
 * timed item discounts. The seller's allSubDiscount tiers then decide what tvFullCut shows, and
 * they are read as ascending by limitcontent, with index 0 the lowest. The label shows the saving
 * reached and the amount still needed for the next tier, a short tier list when no tier is
 * reached, or an item-discount tip when the seller has no tiers.
 */
package com.rensanix.loong.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easytools.util.StringUtil;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.SubDiscountInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * @描述 优惠标签工具类
 */

public class DiscountTextUtils {
    /**
     * 设置满减标签
     *
     * @param tvFullCut
     */
    @SuppressLint({"StringFormatMatches","StringFormatInvalid"})
    public static void setFullCutText(Context context, final TextView tvFullCut, SellerInfo.SellerInfoList sellerBean,
                                      List<ShopCarGoodsInfo> carGoodsInfoList){
        // busFlag must be non-null; for any value other than "1" the TextView's text and
        // visibility are left as they were.
        if (sellerBean.busFlag.equals("1")) {  //满减标签
            double productMoney = 0d;
            double activityMoney = 0d;
            for (ShopCarGoodsInfo shopProductBean : carGoodsInfoList) { //计算折扣商品金额
                // allMoney is the full-price amount this item adds to productMoney at the end of
                // the loop; discounted items leave early through continue after adding their own
                // share.
                BigDecimal allMoney = null;
                if (AppPrefs.isLoggedIn()) { //判断是否登录
                    int num = shopProductBean.getNum();// 选择的数量
                    // A non-empty limit that is not an integer throws NumberFormatException and
                    // stops the whole label update.
                    int limitNum = StringUtil.isEmpty(shopProductBean.getLimitNum()) ? 0 : Integer.parseInt(shopProductBean.getLimitNum());// 限时折扣可低价购买的数量

                    // An empty present price or the text "0.0" means there is no discount price,
                    // so all num units count at full price.
                    if (TextUtils.isEmpty(shopProductBean.getPresentPrice()) || shopProductBean.getPresentPrice().equals("0.0")) {
                        allMoney = new BigDecimal(shopProductBean.getPrice()).multiply(new BigDecimal(Double.toString(num)));
                    } else {
                        long startDate = shopProductBean.getStartDate();
                        long endDate = shopProductBean.getEndDate();
                        String startTime = shopProductBean.getStartTime();
                        String endTime = shopProductBean.getEndTime();
                        String startTimeA = shopProductBean.getStartTimeA();
                        String endTimeA = shopProductBean.getEndTimeA();

                        boolean isDate = DateUtils.isNowBetween(startDate, endDate);//判断活动时间是否在范围
                        boolean isTime = DateUtils.isInTimeRange(startTime, endTime, startTimeA, endTimeA);//判断活动时间是否在早中晚时间范围内
                        // The discount applies only when isDiscount is 1 and either both the date
                        // window and the daily time windows hold now, or the item is all-day.
                        if (shopProductBean.getIsDiscount() == 1 && ((isDate && isTime) || shopProductBean.getIsAllDay() == 1)) {  //是否做折扣价(1表示做折扣 0表示不做折扣)
                            // Units beyond limitNum are billed at full price and count toward the
                            // threshold; the limitNum units themselves are left out of
                            // productMoney.
                            if (limitNum < num) {
                                allMoney = new BigDecimal(shopProductBean.getPrice()).multiply(new BigDecimal(Double.toString(num - limitNum)));
                                productMoney += allMoney.doubleValue();
                            }
                            // When logged in, the saving is the item's getActivityMoney() assigned
                            // directly, so with several discounted items only the last one's value
                            // remains.
                            activityMoney = shopProductBean.getActivityMoney();
                            continue;
                        } else {
                            allMoney = new BigDecimal(shopProductBean.getPrice()).multiply(new BigDecimal(Double.toString(num)));
                        }

                    }
                } else {
                    int num = shopProductBean.getNum();// 选择的数量
                    int limitNum = StringUtil.isEmpty(shopProductBean.getLimitNum()) ? 0 : Integer.parseInt(shopProductBean.getLimitNum());// 限时折扣可低价购买的数量
                    if (TextUtils.isEmpty(shopProductBean.getPresentPrice()) || shopProductBean.getPresentPrice().equals("0.0")) {
                        allMoney = new BigDecimal(shopProductBean.getPrice()).multiply(new BigDecimal(Double.toString(num)));
                    } else {
                        long startDate = shopProductBean.getStartDate();
                        long endDate = shopProductBean.getEndDate();
                        String startTime = shopProductBean.getStartTime();
                        String endTime = shopProductBean.getEndTime();
                        String startTimeA = shopProductBean.getStartTimeA();
                        String endTimeA = shopProductBean.getEndTimeA();

                        boolean isDate = DateUtils.isNowBetween(startDate, endDate);//判断活动时间是否在范围
                        boolean isTime = DateUtils.isInTimeRange(startTime, endTime, startTimeA, endTimeA);//判断活动时间是否在早中晚时间范围内
                        if (shopProductBean.getIsDiscount() == 1 && ((isDate && isTime) || shopProductBean.getIsAllDay() == 1)) {  //是否做折扣价(1表示做折扣 0表示不做折扣)
                            // Example: price 10, present price 8, limit 2 and num 3 give
                            // productMoney += 10 for the one extra unit and activityMoney += (10 -
                            // 8) × 2 = 4.
                            if (limitNum < num) {
                                allMoney = new BigDecimal(shopProductBean.getPrice()).multiply(new BigDecimal(Double.toString(num - limitNum)));
                                productMoney += allMoney.doubleValue();
                                allMoney = new BigDecimal(DoubleUtil.sub(Double.valueOf(shopProductBean.getPrice()), Double.valueOf(shopProductBean.getPresentPrice())))
                                        .multiply(new BigDecimal(Double.toString(limitNum)));
                            } else {
                                // When num is not above the limit, every selected unit gets the
                                // discount price, so the saving is (price - present price) × num
                                // and nothing goes to productMoney.
                                allMoney = new BigDecimal(DoubleUtil.sub(Double.valueOf(shopProductBean.getPrice()), Double.valueOf(shopProductBean.getPresentPrice())))
                                        .multiply(new BigDecimal(Double.toString(num)));
                            }
                            activityMoney += allMoney.doubleValue();
                            continue;
                        } else {
                            allMoney = new BigDecimal(shopProductBean.getPrice()).multiply(new BigDecimal(Double.toString(num)));
                        }
                    }
                }
                // Reached only on paths with no active discount.
                productMoney += allMoney.doubleValue();
            }
            if (sellerBean.allSubDiscount != null && sellerBean.allSubDiscount.size() > 0) {  //设置商家满减活动
                List<SubDiscountInfo> allSubDiscount = sellerBean.allSubDiscount;
                StringBuilder stringBuilder = new StringBuilder();
                int subDiscountSize = allSubDiscount.size();
                int discountNum;
                // When the saved language is "zh", the fallback label lists up to four tiers;
                // otherwise it lists up to two.
                if (TextUtils.equals(AppPrefs.getLanguage(), "zh")) {
                    discountNum = allSubDiscount.size() < 4 ? allSubDiscount.size() : 4;
                } else {
                    discountNum = allSubDiscount.size() < 2 ? allSubDiscount.size() : 2;
                }
                for (int i = 0; i < discountNum; i++) {
                    stringBuilder.append(String.format(context.getString(R.string.home_full_minus), DoubleUtil.formatNumber(allSubDiscount.get(i).limitcontent), DoubleUtil.formatNumber(allSubDiscount.get(i).discountAmount)));
                    // Every entry ends with "; ", and the fallback text trims this by cutting the
                    // last two characters.
                    stringBuilder.append("; ");
                }
                // Each tier the total reaches rewrites the text, so the highest tier reached wins.
                // Example: tiers 50→5 and 100→15, productMoney 70, activityMoney 0. At i=0 the
                // label shows saving 5, 30 still needed, and 15 at the next tier; at i=1 the tier
                // is not reached, so that text stays.
                for (int i = 0; i < subDiscountSize; i++) {
                    if (productMoney >= allSubDiscount.get(0).limitcontent) {
                        if (productMoney >= allSubDiscount.get(i).limitcontent) {
                            // The top tier has no next goal, so only the total saving is shown:
                            // item discount plus tier amount.
                            if (i == subDiscountSize - 1) {
                                tvFullCut.setText(String.format(context.getString(R.string.store_detail_full_cut), DoubleUtil.formatNumber(DoubleUtil.sum(activityMoney, allSubDiscount.get(i).discountAmount))));
                            } else {
                                // When there is an item discount, both the current and the next
                                // saving include activityMoney.
                                if (activityMoney > 0) {
                                    tvFullCut.setText(String.format(context.getString(R.string.store_detail_full_cut_tip), DoubleUtil.formatNumber(DoubleUtil.sum(activityMoney, allSubDiscount.get(i).discountAmount)),
                                            DoubleUtil.formatNumber(DoubleUtil.sub(allSubDiscount.get(i + 1).limitcontent, productMoney)), DoubleUtil.formatNumber(DoubleUtil.sum(activityMoney, allSubDiscount.get(i + 1).discountAmount))));
                                } else {
                                    tvFullCut.setText(String.format(context.getString(R.string.store_detail_full_cut_tip), DoubleUtil.formatNumber(allSubDiscount.get(i).discountAmount),
                                            DoubleUtil.formatNumber(DoubleUtil.sub(allSubDiscount.get(i + 1).limitcontent, productMoney)), DoubleUtil.formatNumber(allSubDiscount.get(i + 1).discountAmount)));
                                }
                            }
                        }
                    } else {
                        // Below the lowest tier, an item discount produces a tip with that saving,
                        // the gap to tier 0 and the combined saving once it is reached; without
                        // one, the tier list is shown.
                        if (activityMoney > 0) {
                            tvFullCut.setText(String.format(context.getString(R.string.store_detail_full_cut_tip), DoubleUtil.formatNumber(activityMoney),
                                    DoubleUtil.formatNumber(DoubleUtil.sub(allSubDiscount.get(0).limitcontent, productMoney)), DoubleUtil.formatNumber(DoubleUtil.sum(activityMoney, allSubDiscount.get(0).discountAmount))));
                        } else {
                            tvFullCut.setText(stringBuilder.substring(0, stringBuilder.length() - 2));
                        }
                    }
                    // Runs on every pass over the tiers, so the label is visible whenever tiers
                    // exist.
                    tvFullCut.setVisibility(View.VISIBLE);
                }
            } else {  //设置满减标签
                if (activityMoney > 0) {
                    //商品折扣活动,达到不同优惠梯度的不同金额
                    tvFullCut.setVisibility(View.VISIBLE);
                    // With no tiers, the item-discount saving fills both slots of the tip format.
                    tvFullCut.setText(String.format(context.getString(R.string.store_detail_full_cut_tip1), DoubleUtil.formatNumber(activityMoney), DoubleUtil.formatNumber(activityMoney)));
                } else {
                    tvFullCut.setVisibility(View.GONE);
                }
            }
        }

    }
}
