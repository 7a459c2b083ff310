/*
 * Binds each cart row, a ShopCarGoodsInfo stored through greenDAO, into an item showing name, spec
 * or label text, price, a struck-through undiscounted total and plus and minus buttons, and keeps
 * the cart in step when those buttons are tapped. For a logged-in user each tap sends a +1 or -1
 * change to the server through syncShopCar, and the server's list for that seller then replaces
 * the seller's local rows. For a guest the change is written straight to the local database
 * through ShopCartHelper, refreshPresentPrice or updateSpecsGoods. Both paths end by posting a
 * ShopCarEvent on RxBus that carries the seller's current rows, with the event code picked by the
 * type field.
 */
package com.rensanix.loong.module.home.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfoDao;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.ViewUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * No method here replaces the adapter's data list or notifies it of changes; the posted
 * ShopCarEvent carries the updated rows instead, and the minus button only updates the count text
 * of its own row directly.
 */
public class ShopCarAdapter extends BaseQuickAdapter<ShopCarGoodsInfo, BaseViewHolder> {

    /**
     * Last cart list converted from a server response in syncShopCar; each successful response
     * overwrites it, and it is both inserted into the database and posted in the event.
     */
    private List<ShopCarGoodsInfo> shopCarList;
    /**
     * Location sent with every server cart change; a latitude of 0 means not yet read, so
     * syncShopCar loads both values from AppPrefs on first use and keeps them for the life of the
     * adapter.
     */
    private double latitude, longitude;
    /**
     * Selects the event code posted after a change: 0 posts eventCodeTwo, 1 eventCodeTwentySix and
     * 2 eventCodeTwentyNineAlt; any other value posts nothing, although the database change still
     * happens.
     */
    private int type;
    /**
     * Session for the local cart table, taken once from the App instance; every read and write in
     * this adapter goes through it.
     */
    private final DaoSession daoSession;

    /**
     * Each row uses the item_shop_car layout; the list passed in becomes the adapter's data, and
     * type can be changed later with setType.
     */
    public ShopCarAdapter(List<ShopCarGoodsInfo> data, int type) {
        super(R.layout.item_shop_car, data);
        this.type = type;
        this.daoSession = App.getInstance().getDaoSession();
    }

    /**
     * Returns the total for num units of one good, charging the present price for at most limitNum
     * of them while the promotion applies and the full price for the rest. Prices are strings
     * turned into BigDecimal, and the counts go through Double.toString, so each product is exact
     * before being turned back into a double.
     */
    public double calculatePrice(int num, int limitNum, ShopCarGoodsInfo shopCarGoodsInfo) {
        long startTime = shopCarGoodsInfo.getStartDate();
        long endTime = shopCarGoodsInfo.getEndDate();
        String discountTime = shopCarGoodsInfo.getStartTime();
        String discountTime2 = shopCarGoodsInfo.getEndTime();
        String discountTimea = shopCarGoodsInfo.getStartTimeA();   //第二个时间段的开始时间
        String discountTimeb = shopCarGoodsInfo.getEndTimeA();     //第二个时间段结束时间
        // isDate checks today against the promotion's date span; time checks the current clock
        // against the two daily windows.
        boolean isDate = DateUtils.isNowBetween(startTime, endTime);
        boolean time = DateUtils.isInTimeRange(discountTime, discountTime2, discountTimea, discountTimeb);
        double price = 0;

        // The discount applies only when isDiscount is 1 and either both the date and time checks
        // pass or all four time strings are empty; in the empty case the date span is not
        // consulted at all.
        if (shopCarGoodsInfo.getIsDiscount() == 1 && ((isDate && time) || (TextUtils.isEmpty(discountTime) && TextUtils.isEmpty(discountTime2) && TextUtils.isEmpty(discountTimea) && TextUtils.isEmpty
                (discountTimeb)))) {
            // Only limitNum units get the present price and the excess is charged at full price.
            // Example: price 10, presentPrice 6, num 5, limitNum 2 gives 3 × 10 + 2 × 6 = 42. A
            // limitNum of 0 sends every unit here at full price.
            if (limitNum < num) {
                price = new BigDecimal(shopCarGoodsInfo.getPrice()).multiply(new BigDecimal(Double.toString(num - limitNum))).doubleValue();
                price += new BigDecimal(shopCarGoodsInfo.getPresentPrice()).multiply(new BigDecimal(Double.toString(limitNum))).doubleValue();
            } else {
                // Count within the limit, so every unit is discounted. Example: num 2, limitNum 2,
                // presentPrice 6 gives 12; num 0 gives 0.
                price = new BigDecimal(shopCarGoodsInfo.getPresentPrice()).multiply(new BigDecimal(Double.toString(num))).doubleValue();
            }
        } else {
            // No active discount, so every unit is charged at full price.
            price = new BigDecimal(shopCarGoodsInfo.getPrice()).multiply(new BigDecimal(Double.toString(num))).doubleValue();
        }
        return price;

    }

    /**
     * The click listeners read this field when they run, so a change here affects taps on rows
     * that are already bound.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fills one row and wires its plus and minus buttons; it is called from convert for each row
     * being shown, so it sets every view state it touches because the holder may carry state from
     * another row.
     */
    protected void bindItem(BaseViewHolder helper, ShopCarGoodsInfo item) {
        final TextView addButton = helper.getView(R.id.item_shop_car_tv_add);
        final TextView reduceButton = helper.getView(R.id.item_shop_car_tv_reduce);
        TextView specification = helper.getView(R.id.tv_shop_car_specification);
        final TextView number = helper.getView(R.id.item_shop_car_tv_number);
        TextView presentPrice = helper.getView(R.id.tv_shop_car_present_price);
        // With neither spec nor label the spec view is hidden but keeps its space (INVISIBLE);
        // otherwise it shows "spec/label", or whichever of the two is present.
        if (TextUtils.isEmpty(item.getSpecs()) && TextUtils.isEmpty(item.getLabel())) {
            specification.setVisibility(View.INVISIBLE);
            helper.setText(R.id.item_shop_car_tv_name, item.getGoodName());
        } else {
            helper.setText(R.id.item_shop_car_tv_name, item.getGoodName());
            specification.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getSpecs()) && !TextUtils.isEmpty(item.getLabel())) {
                specification.setText(item.getSpecs() + "/" + item.getLabel());
            } else if (!TextUtils.isEmpty(item.getSpecs()) && TextUtils.isEmpty(item.getLabel())) {
                specification.setText(item.getSpecs());
            } else if (TextUtils.isEmpty(item.getSpecs()) && !TextUtils.isEmpty(item.getLabel())) {
                specification.setText(item.getLabel());
            }
        }
        // Hidden by default; each price branch below decides whether the struck-through total
        // appears.
        presentPrice.setVisibility(View.GONE);
        // An empty limit counts as 0; a non-numeric string would make Integer.parseInt throw.
        int limitNum = Integer.parseInt(TextUtils.isEmpty(item.getLimitNum()) ? "0" : item.getLimitNum());
        // When logged in, the stored money is shown as the price without any local calculation.
        if (AppPrefs.isLoggedIn() == true) {
            // The struck text is the undiscounted total num × price, shown only while the
            // promotion is in effect and the charged money differs from it.
            if (item.getIsDiscount() == 1 && ShopCartHelper.isPromotionInEffect(item)) {
                presentPrice.setVisibility(View.VISIBLE);
                helper.setText(R.id.item_shop_car_tv_price, DoubleUtil.formatNumber(item.getMoney()) + mContext.getString(R.string.price_unit));
                // Example: num 3 and price "10" give 30, shown struck through beside the stored
                // money.
                double prices = DoubleUtil.mul(item.getNum(), Double.parseDouble(item.getPrice()));
                presentPrice.setText(DoubleUtil.formatNumber(prices) + mContext.getString(R.string.price_unit));
                // The strike flag is OR'ed into the existing paint flags, so setting it again on a
                // reused view changes nothing.
                presentPrice.getPaint().setFlags(presentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Equal amounts mean no unit was charged less, so the struck total is hidden.
                if (item.getMoney() == prices) {
                    presentPrice.setVisibility(View.GONE);
                }
            } else {
                helper.setText(R.id.item_shop_car_tv_price, DoubleUtil.formatNumber(item.getMoney()) + mContext.getString(R.string.price_unit));
                presentPrice.setVisibility(View.GONE);
            }
        } else {
            // Guest spec goods show the stored money, which updateSpecsGoods writes for the rows
            // it rewrites; the struck total shows whenever it differs from that money, with no
            // promotion check.
            if (item.getIsSpecs() != null && item.getIsSpecs() == 1) {
                presentPrice.setVisibility(View.GONE);
                helper.setText(R.id.item_shop_car_tv_price, DoubleUtil.formatNumber(item.getMoney()) + getString(R.string.price_unit));
                double prices = DoubleUtil.mul(item.getNum(), Double.parseDouble(item.getPrice()));
                presentPrice.setText(DoubleUtil.formatNumber(prices) + mContext.getString(R.string.price_unit));
                presentPrice.getPaint().setFlags(presentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (prices == item.getMoney())
                    presentPrice.setVisibility(View.GONE);
                else presentPrice.setVisibility(View.VISIBLE);
            } else {
                // Labelled goods also show the stored money, as refreshPresentPrice writes it;
                // here the struck total depends on the discount flag and isPromotionActive rather
                // than on comparing the amounts.
                if (item.getLabelId() != null && item.getLabelId() > 0) {
                    presentPrice.setVisibility(View.GONE);
                    helper.setText(R.id.item_shop_car_tv_price, DoubleUtil.formatNumber(item.getMoney()) + getString(R.string.price_unit));
                    double prices = DoubleUtil.mul(item.getNum(), Double.parseDouble(item.getPrice()));
                    presentPrice.setText(DoubleUtil.formatNumber(prices) + mContext.getString(R.string.price_unit));
                    presentPrice.getPaint().setFlags(presentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    if (item.getIsDiscount() == 1 && ShopCartHelper.isPromotionActive(item)) {
                        presentPrice.setVisibility(View.VISIBLE);
                    } else {
                        presentPrice.setVisibility(View.GONE);
                    }
                } else {
                    // Plain guest goods are priced on the fly by calculatePrice from the row's
                    // count and limit, so the shown price follows the promotion clock rather than
                    // a stored value.
                    double money = calculatePrice(item.getNum(), limitNum, item);
                    helper.setText(R.id.item_shop_car_tv_price, DoubleUtil.formatNumber(money) + getString(R.string.price_unit));
                    double prices = DoubleUtil.mul(item.getNum(), Double.parseDouble(item.getPrice()));
                    presentPrice.setText(DoubleUtil.formatNumber(prices) + mContext.getString(R.string.price_unit));
                    presentPrice.getPaint().setFlags(presentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Visibility depends only on the flag and isPromotionActive; the two amounts
                    // are not compared here.
                    if (item.getIsDiscount() == 1 && ShopCartHelper.isPromotionActive(item)) {
                        presentPrice.setVisibility(View.VISIBLE);
                    } else {
                        presentPrice.setVisibility(View.GONE);
                    }
                }

            }
        }
        // Loads the good's picture through the app's Glide wrapper into the row's icon.
        ImageView image = helper.getView(R.id.iv_shop_icon);
        GlideUtils.loadBitmap(mContext, item.getGoodPicture(), image);
        // Captured by both click listeners, so they act on the row this holder was bound to.
        final ShopCarGoodsInfo goods = item;
        // Shows this row's own count, not the total over all rows of the same good.
        number.setText(String.valueOf(item.getNum()));
        // Plus button.
        ViewUtil2.setOnClickListener(addButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The work is posted to the button's message queue, so it runs on the main thread
                // after the click returns.
                addButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // Logged in: only a limit warning is decided locally; the +1 is always
                        // sent to the server below, whatever the warning.
                        if (AppPrefs.isLoggedIn()) {
                            Integer addAttributeId = goods.getAttributeId();  //添加的商品属性id
                            Integer labelId = goods.getLabelId();             //标签id
                            Integer specsId = goods.getSpecsId();             //规格id
                            // With a spec id the count covers rows of this seller, good and spec;
                            // otherwise all rows of the good are summed. A null or zero spec id
                            // counts as no spec.
                            if (specsId != null && specsId != 0) {
                                List<ShopCarGoodsInfo> carGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder()
                                        .where(ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.getSellerId()), ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.getGoodId()), ShopCarGoodsInfoDao.Properties
                                                .SpecsId.eq(goods.getSpecsId()))
                                        .list();
                                // Counts are summed because one good can be split across several
                                // rows.
                                int num = 0;
                                for (ShopCarGoodsInfo carGoodsInfo : carGoodsInfoList) {
                                    num += carGoodsInfo.getNum();
                                }
                                // An empty limit string counts as 0.
                                int limitNum = 0;
                                if (!TextUtils.isEmpty(goods.getLimitNum())) {
                                    limitNum = Integer.parseInt(goods.getLimitNum());
                                }
                                // Warns when the cart already holds exactly limitNum units while
                                // the promotion is valid. Example: limit 3 and rows with counts 2
                                // and 1 sum to 3, so the toast shows; the request still goes out
                                // afterwards.
                                if (num - limitNum == 0 && ShopCartHelper.isPromotionValid(goods)) {
                                    ToastUtil.showText(App.getContext(), App.getInstance().getString(R.string.store_detail_limit_before) + limitNum + App.getInstance().getString(R.string.store_detail_limit_behind));
                                }
                            } else {
                                List<ShopCarGoodsInfo> carGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder()
                                        .where(ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.getSellerId()), ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.getGoodId()))
                                        .list();
                                int num = 0;
                                for (ShopCarGoodsInfo carGoodsInfo : carGoodsInfoList) {
                                    num += carGoodsInfo.getNum();
                                }
                                int limitNum = 0;
                                if (!TextUtils.isEmpty(goods.getLimitNum())) {
                                    limitNum = Integer.parseInt(goods.getLimitNum());
                                }
                                // Same check for goods without a spec, using isPromotionActive
                                // instead of isPromotionValid.
                                if (num - limitNum == 0 && ShopCartHelper.isPromotionActive(goods)) {
                                    ToastUtil.showText(App.getContext(), App.getInstance().getString(R.string.store_detail_limit_before) + limitNum + App.getInstance().getString(R.string.store_detail_limit_behind));
                                }
                            }
                            // The quantity 1 is a change, not the new total; the server's answer
                            // then rebuilds this seller's local rows.
                            syncShopCar(goods.getSellerId(), goods.getGoodId(), 1, specsId, labelId, addAttributeId);

                        } else {
                            // Guest path: the new count is checked against stock before anything
                            // is written.
                            int newNum = goods.getNum();
                            newNum++;
                            // A null stock skips the check; an empty stock string counts as 0,
                            // which blocks every add.
                            if (goods.getStock() != null) {
                                int stock = Integer.parseInt(TextUtils.isEmpty(goods.getStock()) ? "0" : goods.getStock());
                                // Example: stock "5" and count 5 give newNum 6 > 5, so the toast
                                // shows the stock and the handler returns without touching the
                                // database or posting an event.
                                if (stock < newNum) {
                                    String stockOfLack = mContext.getResources().getString(R.string.store_detail_stock_of_lack);
                                    String mostAdd = mContext.getResources().getString(R.string.most_add);
                                    String goodsUnit = mContext.getResources().getString(R.string.goods);
                                    ToastUtil.showText(App.getContext(), stockOfLack + mostAdd + goods.getStock() + goodsUnit);
                                    return;
                                }
                            }
                            // getIsSpecs() may be null here, so it is checked before unboxing.
                            // Spec and label goods go through the limit-aware update; plain
                            // goods only get a new count.
                            if (goods.getIsSpecs() != null && goods.getIsSpecs() == 1) {
                                ShopCartHelper.updateCartItemWithLimit(daoSession, goods, newNum, goods.getLimitNum());
                            } else if (goods.getLabelId() != null && goods.getLabelId() > 0) {
                                ShopCartHelper.updateCartItemWithLimit(daoSession, goods, newNum, goods.getLimitNum());
                            } else {
                                ShopCartHelper.updateCartItemNum(daoSession, goods, newNum);
                            }
                            // Re-reads every row of this seller from the database after the write,
                            // so the event carries the stored state rather than the in-memory row.
                            List<ShopCarGoodsInfo> newItems = ShopCartHelper.findCartItemsBySeller(daoSession, goods.getSellerId());
                            // Event code follows type; see that field.
                            if (type == 1) {
                                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentySix, newItems.size(), newItems));
                            } else if (type == 0) {
                                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, newItems.size(), newItems));
                            } else if (type == 2) {
                                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyNineAlt, newItems.size(), newItems));
                            }

                        }
                    }
                });
            }
        });

        // Minus button.
        ViewUtil2.setOnClickListener(reduceButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reduceButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // Logged in: sends -1 and lets the server response replace the seller's
                        // rows; nothing is checked locally first.
                        if (AppPrefs.isLoggedIn()) {
                            Integer addAttributeId = goods.getAttributeId();    //添加的商品属性id
                            Integer labelId = goods.getLabelId();               //标签id
                            Integer specsId = goods.getSpecsId();               //规格id
                            syncShopCar(goods.getSellerId(), goods.getGoodId(), -1, specsId, labelId, addAttributeId);

                        } else {
                            int newNum;
                            getData();
                            // The count is read from the bound row object, which the branches
                            // below also update so the next tap starts from the new value.
                            newNum = goods.getNum();
                            // A count already at 0 is left alone, but the seller's rows are still
                            // re-read and posted below.
                            if (newNum > 0) {
                                newNum--;
                                // Still above zero: the row is updated in place and its stored
                                // values recomputed through the helper according to the kind of
                                // goods.
                                if (newNum != 0) {
                                    goods.setNum(newNum);
                                    number.setText("" + newNum);
                                    // Spec goods take the discount recount only when they also
                                    // carry a spec id; spec goods without one fall through to the
                                    // label or plain branch.
                                    if (goods.getIsSpecs() != null && goods.getIsSpecs() == 1 && goods.getSpecsId() != null) {
                                        ShopCartHelper.recalcCartItemDiscount(daoSession, goods, newNum);
                                    } else if (goods.getLabelId() != null && goods.getLabelId() > 0) {
                                        ShopCartHelper.recalcCartItemQuantity(daoSession, goods, newNum);
                                    } else {
                                        ShopCartHelper.copyAndUpdateCartItem(daoSession, goods, newNum);
                                    }
                                } else {
                                    // Reached zero: the row is removed, and for spec or label
                                    // goods the remaining rows of the same good get their
                                    // present-priced units reassigned.
                                    goods.setNum(newNum);
                                    number.setText("" + newNum);
                                    if (goods.getIsSpecs() != null && goods.getIsSpecs() == 1) {
                                        // updateSpecsGoods unboxes isSpecs, which is why this
                                        // branch checks that it is non-null first.
                                        updateSpecsGoods(goods);
                                    } else if (goods.getLabelId() != null && goods.getLabelId() > 0) {
                                        refreshPresentPrice(goods);
                                    } else {
                                        // Plain goods have no shared discount to redistribute, so
                                        // their row is simply deleted.
                                        ShopCartHelper.deleteCartItem(daoSession, goods);
                                    }
                                }
                            }
                            //查询一下  是否还剩下
                            List<ShopCarGoodsInfo> newItems = ShopCartHelper.findCartItemsBySeller(daoSession, goods.getSellerId());
                            // Same event choice as the plus path, carrying the seller's rows as
                            // now stored.
                            if (type == 1) {
                                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentySix, newItems.size(), newItems));
                            } else if (type == 0) {
                                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, newItems.size(), newItems));
                            } else if (type == 2) {
                                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyNineAlt, newItems.size(), newItems));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 刷新存在赠品  但是减数量以后有的商品取消赠品的情况
     */
    public void refreshPresentPrice(ShopCarGoodsInfo shopCarGoodsInfo) {
        //如果减少之后数量为0  则删除当前标签商品
        List<ShopCarGoodsInfo> goodsInfo2 = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(shopCarGoodsInfo.getSellerId()), ShopCarGoodsInfoDao
                .Properties.GoodId.eq(shopCarGoodsInfo.getGoodId()), ShopCarGoodsInfoDao.Properties.LabelId.eq(shopCarGoodsInfo.getLabelId())).list();
        // Removes every row of this seller, good and label, then spreads the discount over the
        // good's remaining rows so their money matches how many units are charged the present
        // price. The rows are deleted one key at a time before the next query, so that query no
        // longer sees them.
        for (int i = 0; i < goodsInfo2.size(); i++) {
            daoSession.getShopCarGoodsInfoDao().deleteByKey(goodsInfo2.get(i).getId());
        }
        // All remaining rows of the good, across labels; their counts are summed to compare
        // against the limit.
        List<ShopCarGoodsInfo> goodsInfo1 = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(shopCarGoodsInfo.getSellerId()), ShopCarGoodsInfoDao.Properties
                .GoodId.eq(shopCarGoodsInfo.getGoodId())).list();
        Integer presentNum = 0;
        int num = 0;
        for (ShopCarGoodsInfo shopCarGoodsInfo2 : goodsInfo1) {
            num += shopCarGoodsInfo2.getNum();
            presentNum += shopCarGoodsInfo2.getPresentPriceNumber();
        }
        // An empty limit counts as 0.
        int limitNum = TextUtils.isEmpty(shopCarGoodsInfo.getLimitNum()) ? 0 : Integer.parseInt(shopCarGoodsInfo.getLimitNum());
        // Whole remaining count within the limit: each row gains present-priced units as worked
        // out below, but only while the promotion is valid; otherwise nothing is rewritten.
        if (num <= limitNum) {
            boolean promotionValid = ShopCartHelper.isPromotionValid(shopCarGoodsInfo);
            if (promotionValid) {
                for (int i = 0; i < goodsInfo1.size(); i++) {
                    // A fresh entity is filled field by field from the stored row, including its
                    // id, and written with update, which overwrites the stored row having that id.
                    ShopCarGoodsInfo shopCarGoodsInfo2 = new ShopCarGoodsInfo();
                    shopCarGoodsInfo2.setStock(goodsInfo1.get(i).getStock());
                    shopCarGoodsInfo2.setGoodId(goodsInfo1.get(i).getGoodId());
                    shopCarGoodsInfo2.setGoodPicture(goodsInfo1.get(i).getGoodPicture());
                    shopCarGoodsInfo2.setGoodName(goodsInfo1.get(i).getGoodName());
                    shopCarGoodsInfo2.setPresentPrice(goodsInfo1.get(i).getPresentPrice());
                    shopCarGoodsInfo2.setIsTitle(goodsInfo1.get(i).getIsTitle());
                    shopCarGoodsInfo2.setLimitDeliveryCost(goodsInfo1.get(i).getLimitDeliveryCost());
                    shopCarGoodsInfo2.setLimitNum(goodsInfo1.get(i).getLimitNum());
                    shopCarGoodsInfo2.setLogistics(goodsInfo1.get(i).getLogistics());
                    shopCarGoodsInfo2.setSellerId(goodsInfo1.get(i).getSellerId());
                    shopCarGoodsInfo2.setNum(goodsInfo1.get(i).getNum());
                    shopCarGoodsInfo2.setSellerName(goodsInfo1.get(i).getSellerName());
                    shopCarGoodsInfo2.setSellerPicture(goodsInfo1.get(i).getSellerPicture());
                    shopCarGoodsInfo2.setPrice(goodsInfo1.get(i).getPrice());
                    shopCarGoodsInfo2.setId(goodsInfo1.get(i).getId());
                    shopCarGoodsInfo2.setAttributeId(goodsInfo1.get(i).getAttributeId());
                    shopCarGoodsInfo2.setSpecsId(goodsInfo1.get(i).getSpecsId());
                    shopCarGoodsInfo2.setLabelId(goodsInfo1.get(i).getLabelId());
                    shopCarGoodsInfo2.setStatus(goodsInfo1.get(i).getStatus());
                    shopCarGoodsInfo2.setSpecs(goodsInfo1.get(i).getSpecs());
                    shopCarGoodsInfo2.setLabel(goodsInfo1.get(i).getLabel());
                    shopCarGoodsInfo2.setIsDiscount(goodsInfo1.get(i).getIsDiscount());
                    shopCarGoodsInfo2.setStartDate(goodsInfo1.get(i).getStartDate());
                    shopCarGoodsInfo2.setEndDate(goodsInfo1.get(i).getEndDate());
                    shopCarGoodsInfo2.setStartTime(goodsInfo1.get(i).getStartTime());
                    shopCarGoodsInfo2.setEndTime(goodsInfo1.get(i).getEndTime());
                    shopCarGoodsInfo2.setStartTimeA(goodsInfo1.get(i).getStartTimeA());
                    shopCarGoodsInfo2.setEndTimeA(goodsInfo1.get(i).getEndTimeA());
                    shopCarGoodsInfo2.setIsSpecs(goodsInfo1.get(i).getIsSpecs());
                    shopCarGoodsInfo2.setIsAllDay(goodsInfo1.get(i).getIsAllDay());
                    shopCarGoodsInfo2.setLunchboxPrice(goodsInfo1.get(i).getLunchboxPrice());
                    // A row with count 1 gets exactly one present-priced unit; any other row gains
                    // one more than it had. Example: count 3 with 1 present-priced unit becomes 2.
                    shopCarGoodsInfo2.setPresentPriceNumber(goodsInfo1.get(i).getNum() == 1 ? 1 : goodsInfo1.get(i).getPresentPriceNumber() + 1);
                    // One unit moves from full price to present price, floored at 0 so the
                    // original count never goes negative.
                    shopCarGoodsInfo2.setOriginalNumber(goodsInfo1.get(i).getOriginalNumber() > 0 ? goodsInfo1.get(i).getOriginalNumber() - 1 : 0);
                    // isSpecsNum records the good's total remaining count across all its rows.
                    shopCarGoodsInfo2.setIsSpecsNum(num);
                    // Money uses the price strings of the row that was tapped, not those of each
                    // stored row. Example: original 1 × 10 plus present 2 × 6 gives 22.
                    double originalTotal = DoubleUtil.mul(shopCarGoodsInfo2.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice()));
                    double presentTotal = DoubleUtil.mul(shopCarGoodsInfo2.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice()));
                    double result = DoubleUtil.sum(originalTotal, presentTotal);//商品金额计算
                    shopCarGoodsInfo2.setMoney(result);
                    daoSession.getShopCarGoodsInfoDao().update(shopCarGoodsInfo2);
                }
            }
        } else {
            // Over the limit: one more unit is converted only if the rows together hold fewer
            // present-priced units than the limit.
            Integer smallPresentNum = 0;
            if (TextUtils.isEmpty(shopCarGoodsInfo.getLimitNum())) {
                limitNum = 0;
            } else {
                limitNum = Integer.parseInt(shopCarGoodsInfo.getLimitNum());
            }
            for (int i = 0; i < goodsInfo1.size(); i++) {
                smallPresentNum += goodsInfo1.get(i).getPresentPriceNumber();
            }
            // Example: limit 2 with present-priced units summing to 1 lets one more unit be
            // converted; a sum of 2 leaves every row as it is.
            if (smallPresentNum < limitNum) {
                for (int i = 0; i < goodsInfo1.size(); i++) {
                    Integer presentPriceNumber = goodsInfo1.get(i).getPresentPriceNumber();
                    Integer shopCarGoodsNum = goodsInfo1.get(i).getNum();
                    if (i < 2) {//只调整前两条记录
                        // Example: limit 2, first row count 1 with 0 present, second row count 3
                        // with 0 present: the first row gets 1 and the loop goes on, the second
                        // gains one unit and the loop stops.
                        if ((shopCarGoodsNum == 1 && presentPriceNumber < limitNum)) {
                            ShopCarGoodsInfo shopCarGoodsInfo2 = new ShopCarGoodsInfo();
                            shopCarGoodsInfo2.setStock(goodsInfo1.get(i).getStock());
                            shopCarGoodsInfo2.setGoodId(goodsInfo1.get(i).getGoodId());
                            shopCarGoodsInfo2.setGoodPicture(goodsInfo1.get(i).getGoodPicture());
                            shopCarGoodsInfo2.setGoodName(goodsInfo1.get(i).getGoodName());
                            shopCarGoodsInfo2.setPresentPrice(goodsInfo1.get(i).getPresentPrice());
                            shopCarGoodsInfo2.setIsTitle(goodsInfo1.get(i).getIsTitle());
                            shopCarGoodsInfo2.setLimitDeliveryCost(goodsInfo1.get(i).getLimitDeliveryCost());
                            shopCarGoodsInfo2.setLimitNum(goodsInfo1.get(i).getLimitNum());
                            shopCarGoodsInfo2.setLogistics(goodsInfo1.get(i).getLogistics());
                            shopCarGoodsInfo2.setSellerId(goodsInfo1.get(i).getSellerId());
                            shopCarGoodsInfo2.setNum(goodsInfo1.get(i).getNum());
                            shopCarGoodsInfo2.setSellerName(goodsInfo1.get(i).getSellerName());
                            shopCarGoodsInfo2.setSellerPicture(goodsInfo1.get(i).getSellerPicture());
                            shopCarGoodsInfo2.setPrice(goodsInfo1.get(i).getPrice());
                            shopCarGoodsInfo2.setId(goodsInfo1.get(i).getId());
                            shopCarGoodsInfo2.setAttributeId(goodsInfo1.get(i).getAttributeId());
                            shopCarGoodsInfo2.setSpecsId(goodsInfo1.get(i).getSpecsId());
                            shopCarGoodsInfo2.setLabelId(goodsInfo1.get(i).getLabelId());
                            shopCarGoodsInfo2.setStatus(goodsInfo1.get(i).getStatus());
                            shopCarGoodsInfo2.setSpecs(goodsInfo1.get(i).getSpecs());
                            shopCarGoodsInfo2.setLabel(goodsInfo1.get(i).getLabel());
                            shopCarGoodsInfo2.setIsDiscount(goodsInfo1.get(i).getIsDiscount());
                            shopCarGoodsInfo2.setStartDate(goodsInfo1.get(i).getStartDate());
                            shopCarGoodsInfo2.setEndDate(goodsInfo1.get(i).getEndDate());
                            shopCarGoodsInfo2.setStartTime(goodsInfo1.get(i).getStartTime());
                            shopCarGoodsInfo2.setEndTime(goodsInfo1.get(i).getEndTime());
                            shopCarGoodsInfo2.setStartTimeA(goodsInfo1.get(i).getStartTimeA());
                            shopCarGoodsInfo2.setEndTimeA(goodsInfo1.get(i).getEndTimeA());
                            shopCarGoodsInfo2.setIsSpecs(goodsInfo1.get(i).getIsSpecs());
                            shopCarGoodsInfo2.setIsAllDay(goodsInfo1.get(i).getIsAllDay());
                            // A single-unit row below the limit becomes fully present-priced, and
                            // the loop continues to the next row.
                            shopCarGoodsInfo2.setPresentPriceNumber(1);
                            shopCarGoodsInfo2.setOriginalNumber(0);
                            shopCarGoodsInfo2.setIsSpecsNum(num);
                            shopCarGoodsInfo2.setLunchboxPrice(goodsInfo1.get(i).getLunchboxPrice());
                            double originalTotal = DoubleUtil.mul(shopCarGoodsInfo2.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice()));
                            double presentTotal = DoubleUtil.mul(shopCarGoodsInfo2.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice()));
                            double result = DoubleUtil.sum(originalTotal, presentTotal);//商品金额计算
                            shopCarGoodsInfo2.setMoney(result);
                            daoSession.getShopCarGoodsInfoDao().update(shopCarGoodsInfo2);
                        } else {
                            // Any other row gains one present-priced unit and gives up one
                            // full-priced unit, floored at 0.
                            ShopCarGoodsInfo shopCarGoodsInfo2 = new ShopCarGoodsInfo();
                            shopCarGoodsInfo2.setStock(goodsInfo1.get(i).getStock());
                            shopCarGoodsInfo2.setGoodId(goodsInfo1.get(i).getGoodId());
                            shopCarGoodsInfo2.setGoodPicture(goodsInfo1.get(i).getGoodPicture());
                            shopCarGoodsInfo2.setGoodName(goodsInfo1.get(i).getGoodName());
                            shopCarGoodsInfo2.setPresentPrice(goodsInfo1.get(i).getPresentPrice());
                            shopCarGoodsInfo2.setIsTitle(goodsInfo1.get(i).getIsTitle());
                            shopCarGoodsInfo2.setLimitDeliveryCost(goodsInfo1.get(i).getLimitDeliveryCost());
                            shopCarGoodsInfo2.setLimitNum(goodsInfo1.get(i).getLimitNum());
                            shopCarGoodsInfo2.setLogistics(goodsInfo1.get(i).getLogistics());
                            shopCarGoodsInfo2.setSellerId(goodsInfo1.get(i).getSellerId());
                            shopCarGoodsInfo2.setNum(goodsInfo1.get(i).getNum());
                            shopCarGoodsInfo2.setSellerName(goodsInfo1.get(i).getSellerName());
                            shopCarGoodsInfo2.setSellerPicture(goodsInfo1.get(i).getSellerPicture());
                            shopCarGoodsInfo2.setPrice(goodsInfo1.get(i).getPrice());
                            shopCarGoodsInfo2.setId(goodsInfo1.get(i).getId());
                            shopCarGoodsInfo2.setAttributeId(goodsInfo1.get(i).getAttributeId());
                            shopCarGoodsInfo2.setSpecsId(goodsInfo1.get(i).getSpecsId());
                            shopCarGoodsInfo2.setLabelId(goodsInfo1.get(i).getLabelId());
                            shopCarGoodsInfo2.setStatus(goodsInfo1.get(i).getStatus());
                            shopCarGoodsInfo2.setSpecs(goodsInfo1.get(i).getSpecs());
                            shopCarGoodsInfo2.setLabel(goodsInfo1.get(i).getLabel());
                            shopCarGoodsInfo2.setIsDiscount(goodsInfo1.get(i).getIsDiscount());
                            shopCarGoodsInfo2.setStartDate(goodsInfo1.get(i).getStartDate());
                            shopCarGoodsInfo2.setEndDate(goodsInfo1.get(i).getEndDate());
                            shopCarGoodsInfo2.setStartTime(goodsInfo1.get(i).getStartTime());
                            shopCarGoodsInfo2.setEndTime(goodsInfo1.get(i).getEndTime());
                            shopCarGoodsInfo2.setStartTimeA(goodsInfo1.get(i).getStartTimeA());
                            shopCarGoodsInfo2.setEndTimeA(goodsInfo1.get(i).getEndTimeA());
                            shopCarGoodsInfo2.setIsSpecs(goodsInfo1.get(i).getIsSpecs());
                            shopCarGoodsInfo2.setIsAllDay(goodsInfo1.get(i).getIsAllDay());
                            shopCarGoodsInfo2.setPresentPriceNumber(goodsInfo1.get(i).getPresentPriceNumber() + 1);
                            shopCarGoodsInfo2.setOriginalNumber(goodsInfo1.get(i).getOriginalNumber() > 0 ? goodsInfo1.get(i).getOriginalNumber() - 1 : 0);
                            shopCarGoodsInfo2.setIsSpecsNum(num);
                            shopCarGoodsInfo2.setLunchboxPrice(goodsInfo1.get(i).getLunchboxPrice());
                            double originalTotal = DoubleUtil.mul(shopCarGoodsInfo2.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice()));
                            double presentTotal = DoubleUtil.mul(shopCarGoodsInfo2.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice()));
                            double result = DoubleUtil.sum(originalTotal, presentTotal);//商品金额计算
                            shopCarGoodsInfo2.setMoney(result);
                            daoSession.getShopCarGoodsInfoDao().update(shopCarGoodsInfo2);
                            // Stops after the first row changed this way, so each call makes at
                            // most one such increment.
                            break;
                        }
                    } else break;

                }
            }
        }
    }

    //同步购物车接口
    public void syncShopCar(final Integer sellerId, Integer goodId, Integer quantity, Integer specsId, Integer labelId, Integer attributeId) {
        // Sends one quantity change for a good, with its spec, label and attribute ids, to the
        // server and on success makes the server's list the seller's local cart. A latitude of 0
        // means the location has not been read yet, so it is taken from AppPrefs once and kept in
        // the fields.
        if (latitude == 0) {
            // Without a saved latitude no request is made; a toast tells the user the location
            // failed.
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.showRes(mContext, R.string.store_detail_location_fail);
                return;
            } else {
                // Longitude is read together with latitude; both strings must parse as numbers.
                latitude = Double.parseDouble(AppPrefs.getLatitude());
                longitude = Double.parseDouble(AppPrefs.getLongitude());
            }
        }
        // sellerId is final because the response callback reads it to pick which local rows to
        // replace.
        HomeApiImpl.getInstance().addGoodsCart(sellerId, goodId, quantity, specsId, labelId, attributeId, latitude, longitude)
                .subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(mContext, true) {
                    // Runs only from onSuccess below.
                    public void handleResponse(BaseArrayResponse<ShopCartBean> response) {
                        ArrayList<ShopCartBean> data = response.data;

                        // The converted server rows are kept in the shopCarList field, then
                        // inserted and posted below.
                        shopCarList = ShopCartHelper.convertToCartItems(data);
                        // The seller's current local rows are read first so exactly those are
                        // deleted; rows of other sellers are kept.
                        List<ShopCarGoodsInfo> goodsInfo = ShopCartHelper.findCartItemsBySeller(daoSession, sellerId);
                        // A non-empty server message is shown even when the call succeeds.
                        if (!TextUtils.isEmpty(response.message)) {
                            ToastUtil.showText(App.getContext(), response.message);
                        }
                        // Delete comes before insert, each in its own transaction, so the seller
                        // ends up with exactly the server's rows and no old rows beside them.
                        daoSession.getShopCarGoodsInfoDao().deleteInTx(goodsInfo);
                        daoSession.getShopCarGoodsInfoDao().insertInTx(shopCarList);
                        // Posts the server's list itself, not a re-query, with the code chosen by
                        // type.
                        if (type == 1) {
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentySix, shopCarList.size(), shopCarList));
                        } else if (type == 0) {
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, shopCarList.size(), shopCarList));
                        } else if (type == 2) {
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyNineAlt, shopCarList.size(), shopCarList));
                        }

                    }

                    // Every successful response goes through handleResponse.
                    @Override
                    public void onSuccess(BaseArrayResponse<ShopCartBean> stringBaseResponse) {
                        handleResponse(stringBaseResponse);
                    }
                });
    }

    /**
     * Resolves a string resource through the adapter's context; used when building price text.
     */
    public String getString(int strId) {
        return mContext.getString(strId);
    }

    /**
     * 更新规格商品
     */

    public void updateSpecsGoods(ShopCarGoodsInfo shopCarGoodsInfo) {
        // Deletes the zero-count spec row and the rows matching it, then reassigns present-priced
        // units among the good's remaining rows of the same spec. isSpecs must be non-null, since
        // this comparison unboxes it; the caller in this class checks that first.
        if (shopCarGoodsInfo.getIsSpecs() == 1) {
            Integer specsId = shopCarGoodsInfo.getSpecsId();             //规格id
            List<ShopCarGoodsInfo> carGoodsInfoList = null;
            // With both spec and label ids a match also needs the same label and attribute;
            // otherwise rows are matched by seller, good and spec only, which can remove several
            // rows at once.
            if (specsId != null && shopCarGoodsInfo.getLabelId() != null) {
                carGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder()
                        .where(ShopCarGoodsInfoDao.Properties.SellerId.eq(shopCarGoodsInfo.getSellerId()), ShopCarGoodsInfoDao.Properties.GoodId.eq(shopCarGoodsInfo
                                .getGoodId()), ShopCarGoodsInfoDao.Properties.SpecsId.eq(shopCarGoodsInfo.getSpecsId()), ShopCarGoodsInfoDao.Properties.LabelId.eq(shopCarGoodsInfo
                                .getLabelId()), ShopCarGoodsInfoDao.Properties.AttributeId.eq(shopCarGoodsInfo.getAttributeId()))
                        .list();
            } else {
                carGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder()
                        .where(ShopCarGoodsInfoDao.Properties.SellerId.eq(shopCarGoodsInfo.getSellerId()), ShopCarGoodsInfoDao.Properties.GoodId.eq(shopCarGoodsInfo
                                .getGoodId()), ShopCarGoodsInfoDao.Properties.SpecsId.eq(shopCarGoodsInfo.getSpecsId()))
                        .list();
            }
            // Each matching row is deleted by key in its own transaction.
            for (ShopCarGoodsInfo shopCarGoodsInfo2 : carGoodsInfoList) {
                daoSession.getShopCarGoodsInfoDao().deleteByKeyInTx(shopCarGoodsInfo2.getId());
            }
            // Rows left for this seller, good and spec; their summed count is compared with the
            // limit.
            List<ShopCarGoodsInfo> goodsInfo1 = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(shopCarGoodsInfo.getSellerId()),
                    ShopCarGoodsInfoDao
                            .Properties.GoodId.eq(shopCarGoodsInfo.getGoodId()), ShopCarGoodsInfoDao.Properties.SpecsId.eq(shopCarGoodsInfo.getSpecsId())).list();
            int num = 0;
            for (ShopCarGoodsInfo shopCarGoodsInfo2 : goodsInfo1) {
                num += shopCarGoodsInfo2.getNum();
            }
            int limitNum = Integer.parseInt(TextUtils.isEmpty(shopCarGoodsInfo.getLimitNum()) ? "0" : shopCarGoodsInfo.getLimitNum());
            // Within the limit and with a valid promotion, every remaining unit is charged the
            // present price; with no rows left the count is 0 and the loop does nothing.
            if (num <= limitNum) {
                boolean promotionValid = ShopCartHelper.isPromotionValid(shopCarGoodsInfo);
                if (promotionValid) {
                    int limitNum1 = 0;
                    if (TextUtils.isEmpty(shopCarGoodsInfo.getLimitNum())) {
                        limitNum1 = 0;
                    } else {
                        limitNum1 = Integer.parseInt(shopCarGoodsInfo.getLimitNum());
                    }
                    for (int i = 0; i < goodsInfo1.size(); i++) {
                        ShopCarGoodsInfo shopCarGoodsInfo2 = new ShopCarGoodsInfo();
                        shopCarGoodsInfo2.setStock(goodsInfo1.get(i).getStock());
                        shopCarGoodsInfo2.setGoodId(goodsInfo1.get(i).getGoodId());
                        shopCarGoodsInfo2.setGoodPicture(goodsInfo1.get(i).getGoodPicture());
                        shopCarGoodsInfo2.setGoodName(goodsInfo1.get(i).getGoodName());
                        shopCarGoodsInfo2.setPresentPrice(goodsInfo1.get(i).getPresentPrice());
                        shopCarGoodsInfo2.setIsTitle(goodsInfo1.get(i).getIsTitle());
                        shopCarGoodsInfo2.setLimitDeliveryCost(goodsInfo1.get(i).getLimitDeliveryCost());
                        shopCarGoodsInfo2.setLimitNum(goodsInfo1.get(i).getLimitNum());
                        shopCarGoodsInfo2.setLogistics(goodsInfo1.get(i).getLogistics());
                        shopCarGoodsInfo2.setSellerId(goodsInfo1.get(i).getSellerId());
                        shopCarGoodsInfo2.setNum(goodsInfo1.get(i).getNum());
                        shopCarGoodsInfo2.setSellerName(goodsInfo1.get(i).getSellerName());
                        shopCarGoodsInfo2.setSellerPicture(goodsInfo1.get(i).getSellerPicture());
                        shopCarGoodsInfo2.setPrice(goodsInfo1.get(i).getPrice());
                        shopCarGoodsInfo2.setId(goodsInfo1.get(i).getId());
                        shopCarGoodsInfo2.setAttributeId(goodsInfo1.get(i).getAttributeId());
                        shopCarGoodsInfo2.setSpecsId(goodsInfo1.get(i).getSpecsId());
                        shopCarGoodsInfo2.setLabelId(goodsInfo1.get(i).getLabelId());
                        shopCarGoodsInfo2.setStatus(goodsInfo1.get(i).getStatus());
                        shopCarGoodsInfo2.setSpecs(goodsInfo1.get(i).getSpecs());
                        shopCarGoodsInfo2.setLabel(goodsInfo1.get(i).getLabel());
                        shopCarGoodsInfo2.setIsDiscount(goodsInfo1.get(i).getIsDiscount());
                        shopCarGoodsInfo2.setStartDate(goodsInfo1.get(i).getStartDate());
                        shopCarGoodsInfo2.setEndDate(goodsInfo1.get(i).getEndDate());
                        shopCarGoodsInfo2.setStartTime(goodsInfo1.get(i).getStartTime());
                        shopCarGoodsInfo2.setEndTime(goodsInfo1.get(i).getEndTime());
                        shopCarGoodsInfo2.setStartTimeA(goodsInfo1.get(i).getStartTimeA());
                        shopCarGoodsInfo2.setEndTimeA(goodsInfo1.get(i).getEndTimeA());
                        shopCarGoodsInfo2.setIsSpecs(goodsInfo1.get(i).getIsSpecs());
                        shopCarGoodsInfo2.setIsAllDay(goodsInfo1.get(i).getIsAllDay());
                        shopCarGoodsInfo2.setLunchboxPrice(goodsInfo1.get(i).getLunchboxPrice());
                        // Each row's present-priced count becomes its full count and its original
                        // count 0. Example: counts 1 and 2 with presentPrice 6 give money 6 and
                        // 12.
                        shopCarGoodsInfo2.setPresentPriceNumber(goodsInfo1.get(i).getNum());
                        shopCarGoodsInfo2.setOriginalNumber(0);
                        shopCarGoodsInfo2.setIsSpecsNum(num);

                        // Money uses the tapped row's price strings; originalTotal is 0 here
                        // because the original count was just set to 0.
                        double originalTotal = DoubleUtil.mul(shopCarGoodsInfo2.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice()));
                        double presentTotal = DoubleUtil.mul(shopCarGoodsInfo2.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice()));
                        double result = DoubleUtil.sum(originalTotal, presentTotal);//商品金额计算
                        shopCarGoodsInfo2.setMoney(result);
                        daoSession.getShopCarGoodsInfoDao().update(shopCarGoodsInfo2);

                    }
                }
            } else {
                int limitNum1 = 0;
                Integer smallPresentNum = 0;
                if (TextUtils.isEmpty(shopCarGoodsInfo.getLimitNum())) {
                    limitNum1 = 0;
                } else {
                    limitNum1 = Integer.parseInt(shopCarGoodsInfo.getLimitNum());
                }
                for (int i = 0; i < goodsInfo1.size(); i++) {
                    smallPresentNum += goodsInfo1.get(i).getPresentPriceNumber();
                }
                // Over the limit, a unit is converted only while the rows together hold fewer
                // present-priced units than the limit and the promotion is valid.
                if (smallPresentNum < limitNum1) {
                    boolean promotionValid = ShopCartHelper.isPromotionValid(shopCarGoodsInfo);
                    if (promotionValid) {
                        for (int i = 0; i < goodsInfo1.size(); i++) {
                            Integer presentPriceNumber = goodsInfo1.get(i).getPresentPriceNumber();
                            Integer shopCarGoodsNum = goodsInfo1.get(i).getNum();
                            // Only the first two rows are examined; reaching a third row ends the
                            // loop.
                            if (i < 2) {//只调整前两条记录
                                // A single-unit row below the limit is set to one present-priced
                                // unit and no full-priced units.
                                if ((shopCarGoodsNum == 1 && presentPriceNumber < limitNum1)) {
                                    ShopCarGoodsInfo shopCarGoodsInfo2 = new ShopCarGoodsInfo();
                                    shopCarGoodsInfo2.setStock(goodsInfo1.get(i).getStock());
                                    shopCarGoodsInfo2.setGoodId(goodsInfo1.get(i).getGoodId());
                                    shopCarGoodsInfo2.setGoodPicture(goodsInfo1.get(i).getGoodPicture());
                                    shopCarGoodsInfo2.setGoodName(goodsInfo1.get(i).getGoodName());
                                    shopCarGoodsInfo2.setPresentPrice(goodsInfo1.get(i).getPresentPrice());
                                    shopCarGoodsInfo2.setIsTitle(goodsInfo1.get(i).getIsTitle());
                                    shopCarGoodsInfo2.setLimitDeliveryCost(goodsInfo1.get(i).getLimitDeliveryCost());
                                    shopCarGoodsInfo2.setLimitNum(goodsInfo1.get(i).getLimitNum());
                                    shopCarGoodsInfo2.setLogistics(goodsInfo1.get(i).getLogistics());
                                    shopCarGoodsInfo2.setSellerId(goodsInfo1.get(i).getSellerId());
                                    shopCarGoodsInfo2.setNum(goodsInfo1.get(i).getNum());
                                    shopCarGoodsInfo2.setSellerName(goodsInfo1.get(i).getSellerName());
                                    shopCarGoodsInfo2.setSellerPicture(goodsInfo1.get(i).getSellerPicture());
                                    shopCarGoodsInfo2.setPrice(goodsInfo1.get(i).getPrice());
                                    shopCarGoodsInfo2.setId(goodsInfo1.get(i).getId());
                                    shopCarGoodsInfo2.setAttributeId(goodsInfo1.get(i).getAttributeId());
                                    shopCarGoodsInfo2.setSpecsId(goodsInfo1.get(i).getSpecsId());
                                    shopCarGoodsInfo2.setLabelId(goodsInfo1.get(i).getLabelId());
                                    shopCarGoodsInfo2.setStatus(goodsInfo1.get(i).getStatus());
                                    shopCarGoodsInfo2.setSpecs(goodsInfo1.get(i).getSpecs());
                                    shopCarGoodsInfo2.setLabel(goodsInfo1.get(i).getLabel());
                                    shopCarGoodsInfo2.setIsDiscount(goodsInfo1.get(i).getIsDiscount());
                                    shopCarGoodsInfo2.setStartDate(goodsInfo1.get(i).getStartDate());
                                    shopCarGoodsInfo2.setEndDate(goodsInfo1.get(i).getEndDate());
                                    shopCarGoodsInfo2.setStartTime(goodsInfo1.get(i).getStartTime());
                                    shopCarGoodsInfo2.setEndTime(goodsInfo1.get(i).getEndTime());
                                    shopCarGoodsInfo2.setStartTimeA(goodsInfo1.get(i).getStartTimeA());
                                    shopCarGoodsInfo2.setEndTimeA(goodsInfo1.get(i).getEndTimeA());
                                    shopCarGoodsInfo2.setIsSpecs(goodsInfo1.get(i).getIsSpecs());
                                    shopCarGoodsInfo2.setIsAllDay(goodsInfo1.get(i).getIsAllDay());
                                    shopCarGoodsInfo2.setPresentPriceNumber(1);
                                    shopCarGoodsInfo2.setOriginalNumber(0);
                                    shopCarGoodsInfo2.setIsSpecsNum(num);
                                    shopCarGoodsInfo2.setLunchboxPrice(goodsInfo1.get(i).getLunchboxPrice());
                                    double originalTotal = DoubleUtil.mul(shopCarGoodsInfo2.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice()));
                                    double presentTotal = DoubleUtil.mul(shopCarGoodsInfo2.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice()));
                                    double result = DoubleUtil.sum(originalTotal, presentTotal);//商品金额计算
                                    shopCarGoodsInfo2.setMoney(result);
                                    daoSession.getShopCarGoodsInfoDao().update(shopCarGoodsInfo2);
                                    // Stops once that row alone reaches the limit, which happens
                                    // only when the limit is 1; otherwise the loop moves on to the
                                    // next row.
                                    if (shopCarGoodsInfo2.getPresentPriceNumber() == limitNum1) break;
                                } else {
                                    // Any other row gains one present-priced unit, loses one
                                    // full-priced unit floored at 0, and the loop stops.
                                    ShopCarGoodsInfo shopCarGoodsInfo2 = new ShopCarGoodsInfo();
                                    shopCarGoodsInfo2.setStock(goodsInfo1.get(i).getStock());
                                    shopCarGoodsInfo2.setGoodId(goodsInfo1.get(i).getGoodId());
                                    shopCarGoodsInfo2.setGoodPicture(goodsInfo1.get(i).getGoodPicture());
                                    shopCarGoodsInfo2.setGoodName(goodsInfo1.get(i).getGoodName());
                                    shopCarGoodsInfo2.setPresentPrice(goodsInfo1.get(i).getPresentPrice());
                                    shopCarGoodsInfo2.setIsTitle(goodsInfo1.get(i).getIsTitle());
                                    shopCarGoodsInfo2.setLimitDeliveryCost(goodsInfo1.get(i).getLimitDeliveryCost());
                                    shopCarGoodsInfo2.setLimitNum(goodsInfo1.get(i).getLimitNum());
                                    shopCarGoodsInfo2.setLogistics(goodsInfo1.get(i).getLogistics());
                                    shopCarGoodsInfo2.setSellerId(goodsInfo1.get(i).getSellerId());
                                    shopCarGoodsInfo2.setNum(goodsInfo1.get(i).getNum());
                                    shopCarGoodsInfo2.setSellerName(goodsInfo1.get(i).getSellerName());
                                    shopCarGoodsInfo2.setSellerPicture(goodsInfo1.get(i).getSellerPicture());
                                    shopCarGoodsInfo2.setPrice(goodsInfo1.get(i).getPrice());
                                    shopCarGoodsInfo2.setId(goodsInfo1.get(i).getId());
                                    shopCarGoodsInfo2.setAttributeId(goodsInfo1.get(i).getAttributeId());
                                    shopCarGoodsInfo2.setSpecsId(goodsInfo1.get(i).getSpecsId());
                                    shopCarGoodsInfo2.setLabelId(goodsInfo1.get(i).getLabelId());
                                    shopCarGoodsInfo2.setStatus(goodsInfo1.get(i).getStatus());
                                    shopCarGoodsInfo2.setSpecs(goodsInfo1.get(i).getSpecs());
                                    shopCarGoodsInfo2.setLabel(goodsInfo1.get(i).getLabel());
                                    shopCarGoodsInfo2.setIsDiscount(goodsInfo1.get(i).getIsDiscount());
                                    shopCarGoodsInfo2.setStartDate(goodsInfo1.get(i).getStartDate());
                                    shopCarGoodsInfo2.setEndDate(goodsInfo1.get(i).getEndDate());
                                    shopCarGoodsInfo2.setStartTime(goodsInfo1.get(i).getStartTime());
                                    shopCarGoodsInfo2.setEndTime(goodsInfo1.get(i).getEndTime());
                                    shopCarGoodsInfo2.setStartTimeA(goodsInfo1.get(i).getStartTimeA());
                                    shopCarGoodsInfo2.setEndTimeA(goodsInfo1.get(i).getEndTimeA());
                                    shopCarGoodsInfo2.setIsSpecs(goodsInfo1.get(i).getIsSpecs());
                                    shopCarGoodsInfo2.setIsAllDay(goodsInfo1.get(i).getIsAllDay());
                                    // Example: present 1, original 2, price 10, presentPrice 6
                                    // becomes present 2, original 1, money 1 × 10 + 2 × 6 = 22.
                                    shopCarGoodsInfo2.setPresentPriceNumber(goodsInfo1.get(i).getPresentPriceNumber() + 1);
                                    shopCarGoodsInfo2.setOriginalNumber(goodsInfo1.get(i).getOriginalNumber() > 0 ? goodsInfo1.get(i).getOriginalNumber() - 1 : 0);
                                    shopCarGoodsInfo2.setIsSpecsNum(num);
                                    shopCarGoodsInfo2.setLunchboxPrice(goodsInfo1.get(i).getLunchboxPrice());
                                    double originalTotal = DoubleUtil.mul(shopCarGoodsInfo2.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice()));
                                    double presentTotal = DoubleUtil.mul(shopCarGoodsInfo2.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice()));
                                    double result = DoubleUtil.sum(originalTotal, presentTotal);//商品金额计算
                                    shopCarGoodsInfo2.setMoney(result);
                                    daoSession.getShopCarGoodsInfoDao().update(shopCarGoodsInfo2);
                                    break;
                                }
                            } else break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter's bind hook for each shown row; all binding work is done in bindItem.
     */
    @Override
    protected void convert(BaseViewHolder helper, ShopCarGoodsInfo item) {
        bindItem(helper, item);
    }
}
