/*
 * Binds each nearby-store row in one of two layouts: the Chinese card when the saved language is
 * "zh", otherwise the English card; both live in the same item view, and the unused one is hidden.
 * Before either card is filled, rows whose item came from the home fragment are collapsed to zero
 * size and skipped. The Chinese card builds a list of offer entries from the item's discount
 * fields and shows it in a nested list that the arrow button expands. It also shows goods in a
 * second nested list with its own expand toggle. Every tap on a card, offer row or goods row
 * reports the bound item to the single OnStoreClickListener given at construction.
 */
package com.rensanix.loong.module.home.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.SellerActivity;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.utils.BitmapUtil;
import com.rensanix.loong.utils.DensityUtil2;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.ViewUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeNearStoreAdapter extends BaseQuickAdapter<SellerInfo.SellerInfoList, BaseViewHolder> {

    /**
     * Created lazily on the first expanded bind and then reused for every row's logo load.
     */
    private RequestOptions requestOptions;
    private OnStoreClickListener listener;
    /**
     * Root of the row most recently bound; bindStore overwrites it on every bind, and
     * setItemExpanded acts on whatever row it holds at that moment.
     */
    private LinearLayout nearLayout;

    public HomeNearStoreAdapter(List<SellerInfo.SellerInfoList> data, OnStoreClickListener listener) {
        super(R.layout.item_home_near_store_item, data);
        this.listener = listener;
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
     * the drawable's minimum size first. The icon goes on the right (end) side of the text.
     */
    private void setTextWithDrawable(TextView tv, @DrawableRes int ResId, String text) {
        Drawable drawable = mContext.getResources().getDrawable(ResId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
        tv.setText(text);
    }

    @SuppressLint("StringFormatMatches")
    protected void bindStore(BaseViewHolder helper, SellerInfo.SellerInfoList item) {
        // Must be assigned before setItemExpanded runs below, since that method reads this field.
        nearLayout = helper.getView(R.id.ll_item_home_near);
        ConstraintLayout clItem = helper.getView(R.id.cl_near_item);
        ConstraintLayout enStoreItem = helper.getView(R.id.cl_store_en);

        //来自首页的数据不显示
        if (TextUtils.equals(item.from, "HomeFragment")) {
            // Zero size plus GONE makes the row take no space in the list. The early return leaves
            // every other view in a recycled holder as the previous binding left it.
            setItemExpanded(false);
            return;
        } else {
            setItemExpanded(true);
        }
        if (requestOptions == null) {
            requestOptions = new RequestOptions();
        }

        // Offer entries are added in a fixed order, which is the order handed to the offer
        // adapter: type 2, then 0, 1, 3, 4. Each entry is added only when its source field is
        // present.
        List<SellerActivity> activities = new ArrayList<>();

        if (null != item.allSubDiscount && item.allSubDiscount.size() > 0) {
            SellerActivity activity = new SellerActivity();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < item.allSubDiscount.size(); i++) {
                // Each full-minus rule is formatted and followed by "; ". Two rules therefore give
                // "rule1; rule2; ", with the separator also after the last one.
                stringBuilder .append(String.format(mContext.getString(R.string.home_full_minus),
                        DoubleUtil.formatNumber(item.allSubDiscount.get(i).limitcontent),
                        DoubleUtil.formatNumber(item.allSubDiscount.get(i).discountAmount)));
                stringBuilder.append("; ");
            }

            activity.setActivityType(2);
            activity.setSubDiscount(stringBuilder.toString());
            activities.add(activity);
        }
        // A minimum goods price of exactly 0 adds no entry. Any other value is stored as its plain
        // string, e.g. 12.5 becomes "12.5".
        if (item.goodsMinPresentPrice != 0) {
            SellerActivity activity = new SellerActivity();
            activity.setActivityType(0);
            activity.setSubDiscount(item.goodsMinPresentPrice+"");
            activities.add(activity);
        }
        if (null != item.sellerActivityList && item.sellerActivityList.size() > 0) {
            SellerActivity activity = new SellerActivity();
            activity.setActivityType(1);
            List<Double> list = new ArrayList<>();
            for (int j = 0; j < item.sellerActivityList.size(); j++) {
                list.add(item.sellerActivityList.get(j).getDiscountAmount());
            }
            // Keeps only the largest discount among the seller activities. For example, amounts
            // 5.0, 8.0 and 3.0 give "8.0".
            activity.setSubDiscount(Collections.max(list)+"");
            activities.add(activity);
        }
        // The first-order entry needs both a non-null firstFull and a non-zero amount.
        if (null != item.firstFull && item.firstFull.discountAmount != 0) {
            SellerActivity activity = new SellerActivity();
            activity.setActivityType(3);
            activity.setSubDiscount(item.firstFull.discountAmount+"");
            activities.add(activity);
        }
        // A non-null voucher map always adds an entry, carrying both its threshold and its amount.
        if (null != item.sellerVoucherMap) {
            SellerActivity activity = new SellerActivity();
            activity.setActivityType(4);
            activity.setLimitcontent(item.sellerVoucherMap.limitcontent);
            activity.setSubDiscount(item.sellerVoucherMap.voucherMoney+"");
            activities.add(activity);
        }

        // Number of offer entries, 0 to 5, which decides below whether the arrow and the expand
        // area show.
        int count = activities.size();

        if (TextUtils.equals(AppPrefs.getLanguage(), "zh")) {

            enStoreItem.setVisibility(View.GONE);
            clItem.setVisibility(View.VISIBLE);

            LinearLayout llExpand = helper.getView(R.id.ll_expand);
            RelativeLayout rlExpand = helper.getView(R.id.rl_expand);
            TextView tvExpand = helper.getView(R.id.tv_expand);
            ImageView ivDev = helper.getView(R.id.item_home_store_tv_dev);
            ImageView couponNumber = helper.getView(R.id.item_home_store_tv_coupon_number);
            RatingBar ratingBar = helper.getView(R.id.item_home_store_rating_bar);
            ImageView ivPic = helper.getView(R.id.item_home_store_iv_pic);
            ImageView ivRest = helper.getView(R.id.item_home_store_iv_rest);

            // setGone shows the view when the condition is true and removes it otherwise, so the
            // self-pickup tag appears only for inviteStatus "1". The auto-accept tag on the next
            // line follows the same rule.
            helper.setGone(R.id.item_home_store_tv_self_get, TextUtils.equals("1", item.inviteStatus));
            helper.setGone(R.id.item_home_store_tv_auto_accept, TextUtils.equals("1", item.isAutoReceipt));

            RecyclerView rvActivity = helper.getView(R.id.item_home_rv_activity);
            // A fresh layout manager is created on every bind, because a holder may be rebound to
            // another store.
            LinearLayoutManager linearLayoutStoreManager = new LinearLayoutManager(mContext);
            linearLayoutStoreManager.setOrientation(OrientationHelper.VERTICAL);
            rvActivity.setLayoutManager(linearLayoutStoreManager);
            rvActivity.setNestedScrollingEnabled(false);
            rvActivity.setHasFixedSize(true);

            RecyclerView rvGoods = helper.getView(R.id.item_home_rv_goods);
            LinearLayoutManager linearGoodsLayoutManager = new LinearLayoutManager(mContext);
            rvGoods.setLayoutManager(linearGoodsLayoutManager);
            rvGoods.setNestedScrollingEnabled(false);
            rvGoods.setHasFixedSize(true);

            // Both "2" and "2.0" count as delivery scheme 2 and hide the delivery icon; any other
            // value, including null, shows it.
            if ( TextUtils.equals(item.deliveryScheme, "2") || TextUtils.equals(item.deliveryScheme, "2.0")) {
                ivDev.setVisibility(View.GONE);
            } else {
                ivDev.setVisibility(View.VISIBLE);
                if (TextUtils.equals(AppPrefs.getLanguage(), "zh"))
                    ivDev.setImageBitmap(BitmapUtil.readBitmap(mContext, R.mipmap.icon_instabird));
                else
                    ivDev.setImageBitmap(BitmapUtil.readBitmap(mContext, R.mipmap.icon_instabird_en));
            }

            //商家头像，为空时显示默认图
            if (null != item.sellerLogoPath) {
                // Only null falls back to the bundled default. Any non-null path, even an empty
                // one, is loaded with the fixed query string appended.
                GlideUtils.loadImageWithOptions(mContext, requestOptions, item.sellerLogoPath + "?imageView2/1/w/200/h/200", ivPic);
            } else {
                ivPic.setImageBitmap(BitmapUtil.readBitmap(mContext, R.mipmap.icon_default_store));
            }


            if (TextUtils.equals(AppPrefs.getLanguage(), "zh"))
                ivRest.setImageBitmap(BitmapUtil.readBitmap(mContext, R.mipmap.icon_store_in_rest_zh));
            else
                ivRest.setImageBitmap(BitmapUtil.readBitmap(mContext, R.mipmap.icon_store_in_rest_en));
            // The rest badge is hidden only when busFlag is "1"; null or any other value shows it.
            ivRest.setVisibility(TextUtils.equals("1", item.busFlag) ? View.GONE : View.VISIBLE);
            helper.setText(R.id.item_home_store_tv_name, item.sellerName);

            // A null score, or one that formats to "0", is shown as 0 stars.
            ratingBar.setRating(item.orderScore == null || TextUtils.equals(DoubleUtil.formatScore(item.orderScore.floatValue()), "0") ? 0 : item.orderScore.floatValue());

            helper.setText(R.id.item_home_store_tv_price, DoubleUtil.formatNumber(item.limitDeliveryCost) + mContext.getString(R.string.price_unit) + mContext.getString(R.string.home_take_off));
            helper.setText(R.id.item_home_store_tv_distance, DoubleUtil.formatNumber(item.km));
            // The ternary mixes int 0 with a float, so the zero case prints as "0.0". For example,
            // orderScore 4.5 with monthSel 12 gives "4.5 | " followed by the monthly-sale label
            // and " 12".
            helper.setText(R.id.item_home_store_tv_score, (item.orderScore == null || TextUtils.equals(DoubleUtil.formatScore(item.orderScore.floatValue()), "0") ? 0 : item.orderScore.floatValue()) + " | " + mContext.getString(R.string.home_monthly_sale) + " " + item.monthSel);

            // A one-element array lets the click listener below flip the flag. Each bind starts it
            // at false, and the next line resets the arrow icon to match.
            final boolean[] isExpand = {false};
            couponNumber.setImageResource(R.mipmap.order_normal);
            HomeStoreFavourableAdapter adapter = null;
            if (count >= 0 ) {
                adapter = new HomeStoreFavourableAdapter(activities);
                rvActivity.setAdapter(adapter);
                // Tapping an offer row opens the store, just as tapping the card does.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (null != listener)
                            listener.onClick(item);
                    }
                });

                couponNumber.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

                // count 0 hides the arrow and removes the expand area. From 1 to 2 entries the
                // arrow stays invisible but the area is shown. From 3 up, e.g. count 3, both the
                // arrow and the area are visible.
                if (count == 0) {

                    couponNumber.setVisibility(View.INVISIBLE);
                    rlExpand.setVisibility(View.GONE);

                } else {

                    if (count <= 2) {
                        couponNumber.setVisibility(View.INVISIBLE);
                    } else {
                        couponNumber.setVisibility(View.VISIBLE);
                        rlExpand.setVisibility(View.VISIBLE);
                    }
                    rlExpand.setVisibility(View.VISIBLE);
                }
            } else {
                rlExpand.setVisibility(View.GONE);
                couponNumber.setVisibility(View.GONE);
            }
            // The arrow's word shows and hides with it.
            helper.getView(R.id.item_home_store_tv_coupon_word).setVisibility(couponNumber.getVisibility());

            ViewUtil2.initClickView(clItem);

            clItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener)
                        listener.onClick(item);
                }
            });

            // Copied into a final local so the anonymous listener can capture it.
            final HomeStoreFavourableAdapter finalAdapter = adapter;

            // Each tap flips the offer list between expanded and collapsed, swaps the arrow icon
            // to match, and then refreshes the nested list.
            couponNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isExpand[0]) {
                        finalAdapter.setExpanded(true);
                        isExpand[0] = true;
                        couponNumber.setImageResource(R.mipmap.icon_searchlist_arrow_up);
                    } else {
                        finalAdapter.setExpanded(false);
                        isExpand[0] = false;
                        couponNumber.setImageResource(R.mipmap.order_normal);
                    }
                    finalAdapter.notifyDataSetChanged();
                }
            });

            HomeStoreGoodsAdapter goodsAdapter = new HomeStoreGoodsAdapter();
            goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (null != listener)
                        listener.onClick(item);
                }
            });
            // The goods adapter is new on every bind, so a store without goods never shows the
            // previous store's goods.
            rvGoods.setAdapter(goodsAdapter);
            if (item.goodList != null && item.goodList.size() > 0) {
                goodsAdapter.setNewData(item.goodList);
                Drawable downDrawable = mContext.getResources().getDrawable(R.mipmap.icon_coupon_show_more);
                downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
                // The view-all toggle appears only when there are more than 2 goods, e.g. 3 goods
                // show it and 2 do not.
                if (item.goodList.size() > 2) {
                    llExpand.setVisibility(View.VISIBLE);
                } else {
                    llExpand.setVisibility(View.GONE);
                }
            } else {
                llExpand.setVisibility(View.GONE);
            }

            final HomeStoreGoodsAdapter finalGoodsAdapter = goodsAdapter;
            final boolean[] goodsExpand = {false};
            // Resets the label and arrow to the collapsed state so they agree with goodsExpand
            // starting at false.
            setTextWithDrawable(tvExpand, R.mipmap.icon_searchlist_arrow_down, mContext.getString(R.string.click_to_view_all));
            // Toggles the goods list between expanded and collapsed, updates the label and icon
            // together with the flag, and refreshes the list.
            llExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!goodsExpand[0]) {
                        finalGoodsAdapter.setExpanded(true);
                        goodsExpand[0] = true;
                        setTextWithDrawable(tvExpand, R.mipmap.icon_searchlist_arrow_up, mContext.getString(R.string.click_on_the_fold));
                    } else {
                        finalGoodsAdapter.setExpanded(false);
                        goodsExpand[0] = false;
                        setTextWithDrawable(tvExpand, R.mipmap.icon_searchlist_arrow_down, mContext.getString(R.string.click_to_view_all));
                    }
                    finalGoodsAdapter.notifyDataSetChanged();
                }
            });

        } else {

            // The divider is removed only for the row that equals the first item in the adapter's
            // data; every other row shows it.
            if (getData().get(0).equals(item)) {
                helper.setGone(R.id.line, false);
            } else {
                helper.setVisible(R.id.line, true);
            }
            enStoreItem.setVisibility(View.VISIBLE);
            clItem.setVisibility(View.GONE);

            TextView tvTime = helper.getView(R.id.item_home_tv_time);
            ImageView ivStore = helper.getView(R.id.item_home_iv_store);
            ImageView subRest = helper.getView(R.id.iv_home_rest);
            subRest.setVisibility(TextUtils.equals("1", item.busFlag) ? View.GONE : View.VISIBLE);

            helper.setText(R.id.item_home_tv_store_name, item.sellerName);
            // Unlike the Chinese card, the non-zero case uses Double's own string form, e.g. 4.5
            // prints "4.5", and the zero case prints "0".
            helper.setText(R.id.item_home_tv_score, item.orderScore == null || TextUtils.equals(DoubleUtil.formatScore(item.orderScore.floatValue()), "0") ? "0" : item.orderScore + "");
            helper.setText(R.id.item_home_tv_store_desc, item.describeEn);
            // Overwritten on the next path only when the time is non-empty; otherwise this raw
            // value stays.
            helper.setText(R.id.item_home_tv_time, item.deliveryTime);

            tvTime.setCompoundDrawablePadding(DensityUtil2.dp2px(mContext, 2));

            helper.setGone(R.id.item_home_store_tv_self_get_en, TextUtils.equals("1", item.inviteStatus));
            helper.setGone(R.id.item_home_store_tv_auto_accept_en, TextUtils.equals("1", item.isAutoReceipt));

            if (!TextUtils.isEmpty(item.deliveryTime)) {
                // Adds the "min" suffix unless it is already present: "30" becomes "30min", while
                // "30 min" is left as is.
                tvTime.setText(item.deliveryTime.contains("min") ? item.deliveryTime : item.deliveryTime + "min");
            }
            // Alpha 200 out of 255 makes the time badge's background partly see-through.
            tvTime.getBackground().setAlpha(200);
            RatingBar ratingBar = helper.getView(R.id.item_home_rb_store);
            // Here the raw score is used as is; only null falls back to 0.
            ratingBar.setRating(item.orderScore == null ? 0 : item.orderScore.floatValue());
            if (null != item.sellerLogoPath) {
                GlideUtils.loadRoundedImage(mContext, item.activityPhotosEn, ivStore, 2,R.mipmap.icon_default_store_en);
            } else {
                ivStore.setImageBitmap(BitmapUtil.readBitmap(mContext, R.mipmap.icon_default_banner));
            }

            ImageView ivSendWay  = helper.getView(R.id.item_home_iv_send_way);

            if ( TextUtils.equals(item.deliveryScheme, "2") || TextUtils.equals(item.deliveryScheme, "2.0")) {
                ivSendWay.setVisibility(View.GONE);
            } else {
                ivSendWay.setVisibility(View.VISIBLE);
                ivSendWay.setImageBitmap(BitmapUtil.readBitmap(mContext, R.mipmap.icon_home_instabird_en));
            }

            // The price is shown with a peso sign prefix, then the formatted minimum delivery
            // cost, then the take-off label.
            helper.setText(R.id.item_home_tv_price, "₱" + DoubleUtil.formatNumber(item.limitDeliveryCost) + mContext.getString(R.string.home_take_off));
            helper.setText(R.id.item_home_tv_distance, DoubleUtil.formatNumber(item.km) + mContext.getString(R.string.km));
            helper.setText(R.id.item_home_tv_sales, mContext.getString(R.string.home_monthly_sale) + " " + item.monthSel);

            RecyclerView rvActivity = helper.getView(R.id.item_home_rv_activity_en);
            LinearLayoutManager linearLayoutStoreManager = new LinearLayoutManager(mContext);
            linearLayoutStoreManager.setOrientation(OrientationHelper.VERTICAL);
            rvActivity.setLayoutManager(linearLayoutStoreManager);
            rvActivity.setNestedScrollingEnabled(false);
            rvActivity.setHasFixedSize(true);
            HomeStoreFavourableAdapter homeStoreFavourableAdapter =  new HomeStoreFavourableAdapter(activities);
            rvActivity.setAdapter(homeStoreFavourableAdapter);

            // The English card has no toggle, so its offer list is always fully expanded.
            homeStoreFavourableAdapter.setExpanded(true);

            ViewUtil2.initClickView(enStoreItem);

            enStoreItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener)
                        listener.onClick(item);
                }
            });
        }

    }

    /**
     * Assumes nearLayout is the item root, since its params are cast to RecyclerView.LayoutParams;
     * it must be set by bindStore before this is called. Collapsing sets 0 by 0 and GONE, while
     * expanding restores wrap-content height and full width.
     */
    public void setItemExpanded(boolean canExpanded) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) nearLayout.getLayoutParams();
        if (canExpanded) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            nearLayout.setVisibility(View.VISIBLE);
        } else {
            nearLayout.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        nearLayout.setLayoutParams(layoutParams);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void convert(BaseViewHolder helper, SellerInfo.SellerInfoList item) {
        bindStore(helper, item);
    }

    /**
     * Receives the item bound to the row that was tapped, from the card, an offer row or a goods
     * row.
     */
    public interface OnStoreClickListener {
        void onClick(SellerInfo.SellerInfoList item);
    }
}
