/*
 * Binds each CouponInfo into an item_get_coupon card, styled by the coupon type given at
 * construction and by whether the coupon has been collected. The type string sets the heading: "2"
 * shows the seller label and any other value the platform label. It also picks the scope text and
 * colours: "1" gives the red platform style and any other value the yellow shop style. Collected
 * coupons get the unselected background, dimmer colours and a visible received stamp; the others
 * get the selected background and no stamp.
 */
package com.rensanix.loong.module.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.CouponInfo;
import com.rensanix.loong.utils.BitmapUtil;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.DoubleUtil;

public class GetCouponAdapter extends BaseQuickAdapter<CouponInfo, BaseViewHolder> {

    private final String sourceTag;

    /**
     * Compared as a string, and only "1" and "2" are checked for; any other value takes the
     * non-"1" branches and the platform heading.
     */
    private final String couponType;

    public GetCouponAdapter(String sourceTag, String couponType) {
        super(R.layout.item_get_coupon);
        this.sourceTag = sourceTag;
        this.couponType = couponType;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponInfo item) {
        bindCoupon(helper, item);
    }

    /**
     * Sets every styled view in both branches because holders are reused, so a recycled card would
     * otherwise keep the previous coupon's background, colours or stamp.
     */
    protected void bindCoupon(BaseViewHolder helper, CouponInfo item) {
        ImageView mIvUsed = helper.getView(R.id.get_coupon_iv_used);
        helper.setText(R.id.cash_type, TextUtils.equals("2", couponType) ? mContext.getString(R.string.seller_coupons) : mContext.getString(R.string.platform_coupons))
                .setText(R.id.end_date, DateUtil.formatDotDate(item.endTime) + mContext.getString(R.string.expirl));
        String playText;
        if ("1".equals(couponType)) {
            // A missing or "0" category id means platform-wide use; any other value is placed
            // between the "only" and "shop" strings.
            if (TextUtils.equals(item.sellerCatId, "0") || TextUtils.isEmpty(item.sellerCatId)) {
                playText = mContext.getString(R.string.platform_all_use);
            } else {
                playText = mContext.getString(R.string.only) + item.sellerCatId + mContext.getString(R.string.shop_user);
            }
        } else {
            playText = mContext.getString(R.string.coupon_is_only_this_store);
        }
        helper.setText(R.id.cash_play_way, playText);
        helper.setText(R.id.cash_money, DoubleUtil.formatNumber(item.discountAmount));
        // A limit of 0 shows the no-threshold text; for example, a limit of 100 shows the full
        // string, then DoubleUtil's formatting of 100, then the can-use string.
        helper.setText(R.id.range, item.limitcontent == 0 ? mContext.getString(R.string.coupon_list_no_threshold) : mContext.getString(R.string.full) + DoubleUtil.formatNumber(item.limitcontent) + mContext.getString(R.string.can_use));
        helper.setGone(R.id.fl_cause, false);
        // Only the exact string "1" counts as collected; null or any other value gets the
        // uncollected style.
        if (TextUtils.equals(item.isCollect, "1")) {
            if (TextUtils.equals(couponType, "1")) {
                helper.setBackgroundRes(R.id.ll_layout_right, R.mipmap.coupon_red_no_select);
                helper.setTextColor(R.id.range, mContext.getResources().getColor(R.color.enable_nouse_coupon_by_money));
                helper.setTextColor(R.id.cash_type, mContext.getResources().getColor(R.color.enable_nouse_coupon_by_money));
                helper.setTextColor(R.id.end_date, mContext.getResources().getColor(R.color.enable_nouse_coupon_by_money_date));
            } else {
                helper.setBackgroundRes(R.id.ll_layout_right, R.mipmap.coupon_yellow_no_select);
                helper.setTextColor(R.id.range, mContext.getResources().getColor(R.color.enable_nouse_coupon_by_shop));
                helper.setTextColor(R.id.cash_type, mContext.getResources().getColor(R.color.enable_nouse_coupon_by_shop));
                helper.setTextColor(R.id.end_date, mContext.getResources().getColor(R.color.enable_nouse_coupon_by_shop_date));
            }
            helper.setVisible(R.id.get_coupon_iv_used, true);
        } else {
            if (TextUtils.equals(couponType, "1")) {
                helper.setBackgroundRes(R.id.ll_layout_right, R.mipmap.coupon_red_select);
                helper.setTextColor(R.id.range, mContext.getResources().getColor(R.color.enable_use_coupon_by_pingtai));
                helper.setTextColor(R.id.cash_type, mContext.getResources().getColor(R.color.enable_use_coupon_by_pingtai));
                helper.setTextColor(R.id.end_date, mContext.getResources().getColor(R.color.enable_use_coupon_by_pingtai_date));
            } else {
                helper.setBackgroundRes(R.id.ll_layout_right, R.mipmap.coupon_yellow_select);
                helper.setTextColor(R.id.range, mContext.getResources().getColor(R.color.enable_use_coupon_by_shop));
                helper.setTextColor(R.id.cash_type, mContext.getResources().getColor(R.color.enable_use_coupon_by_shop));
                helper.setTextColor(R.id.end_date, mContext.getResources().getColor(R.color.enable_use_coupon_by_shop_date));
            }
            helper.setVisible(R.id.get_coupon_iv_used, false);
        }

        // The stamp image is chosen from the stored language on each bind, using the Chinese image
        // only for "zh", so a language change appears on the next rebind.
        mIvUsed.setImageBitmap(BitmapUtil.getBitmap(this.mContext, TextUtils.equals(AppPrefs.getLanguage(), "zh") ? R.mipmap.icon_already_received : R.mipmap.icon_already_received_en));
    }
}
