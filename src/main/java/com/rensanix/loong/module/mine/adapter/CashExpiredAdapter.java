/*
 * Binds used or expired coupons into item_voucher rows and always shows a stamp over each one.
 * convert passes every row to bindCoupon, which fills the same scope, source, amount, validity and
 * threshold texts as the usable list, using its own copy of formatSupportPlatform. The stamp
 * chosen depends on the adapter-wide status set through setStatus, not on any field of the coupon,
 * so one instance shows a single kind of stamp for all rows.
 */
package com.rensanix.loong.module.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.mine.model.bean.CouponInfo;
import com.rensanix.loong.utils.BitmapUtil;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.DoubleUtil;

public class CashExpiredAdapter extends BaseQuickAdapter<CouponInfo, BaseViewHolder> {

    /**
     * Shared by every row. A value of 2 selects the used stamp; any other value, including the
     * default 0, selects the invalid stamp.
     */
    private int status = 0;

    public CashExpiredAdapter() {
        super(R.layout.item_voucher);
    }

    /**
     * Uses the same mapping as the usable list. The input must be non-null, and "1,2,3,4,5"
     * returns "". One delivery code form is replaced, then 5, 4 and 3, and the result is wrapped
     * in only_1 and shop_user with a trailing line break. For example, "4" gives only_1 + <pc> +
     * shop_user + a newline.
     */
    public String formatSupportPlatform(String supportPlatform) {
        if (supportPlatform.contains("1,2,3,4,5")) {
            return "";
        }
        if (supportPlatform.contains("1,2")) {
            supportPlatform = supportPlatform.replace("1,2", mContext.getResources().getString(R.string.loong_delivery));
        } else if (supportPlatform.contains("1")) {
            supportPlatform = supportPlatform.replace("1", mContext.getResources().getString(R.string.loong_delivery));
        } else if (supportPlatform.contains("2")) {
            supportPlatform = supportPlatform.replace("2", mContext.getResources().getString(R.string.loong_delivery));
        }
        supportPlatform = supportPlatform.replace("5", mContext.getResources().getString(R.string.official_account))
                .replace("4", mContext.getResources().getString(R.string.pc))
                .replace("3", mContext.getResources().getString(R.string.H5));
        supportPlatform = mContext.getString(R.string.only_1)
                + supportPlatform
                + mContext.getString(R.string.shop_user)
                + "\n";
        return supportPlatform;
    }

    /**
     * Only stores the value. Rows already on screen keep their stamp until they are rebound, so
     * the caller has to refresh the list after changing it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    protected void bindCoupon(BaseViewHolder helper, final CouponInfo item) {
        ImageView couponStatusView = helper.getView(R.id.iv_coupon_not_start);
        // Made visible on every bind, since this list shows a stamp on all rows.
        couponStatusView.setVisibility(View.VISIBLE);
        String forShop = "", useType = "";
        // universal_id 0 with a sellerCatId that is neither empty nor "0" names the item as the
        // scope. universal_id 0 without one means platform-wide, with no shop line. Any other
        // value names the seller.
        if (item.getUniversal_id()==0) {
            if (!TextUtils.isEmpty(item.getSellerCatId()) && !TextUtils.equals(item.getSellerCatId(),"0")) {
                forShop = mContext.getString(R.string.only_1) + item.getName() + mContext.getString(R.string.shop_user);
                useType = item.getName() + " " + mContext.getString(R.string.coupons);
            } else {
                useType = mContext.getString(R.string.platform_all_use) + " " + mContext.getString(R.string.coupons);
            }
        } else {
            forShop = mContext.getString(R.string.only_1) + item.getSellerName() + mContext.getString(R.string.shop_user);
            useType = item.getSellerName() + " " + mContext.getString(R.string.coupons);
        }

        // Only flags 1, 3, 6 and 7 set the source text. Other flags clear it.
        if(item.getSourceFlag()==1){
            if (item.getUniversal_id()==0) {
                helper.setText(R.id.item_tv_offered,mContext.getString(R.string.coupon_list_source) + mContext.getString(R.string.coupon_get_from_platform));
            }else{
                helper.setText(R.id.item_tv_offered,mContext.getString(R.string.coupon_list_source) + mContext.getString(R.string.coupon_get_from_store));
            }
        }else if(item.getSourceFlag()==3){
            helper.setText(R.id.item_tv_offered,mContext.getString(R.string.coupon_list_source) + mContext.getString(R.string.invite_prize));
        } else if(item.getSourceFlag()==6){
            helper.setText(R.id.item_tv_offered,mContext.getString(R.string.coupon_list_source) + mContext.getString(R.string.promo_code_redeemed));
        } else if(item.getSourceFlag()==7){
            helper.setText(R.id.item_tv_offered,mContext.getString(R.string.coupon_list_source) + mContext.getString(R.string.got_form));
        } else {
            helper.setText(R.id.item_tv_offered, "");
        }
        helper.setText(R.id.id_use_type, useType);

        // The platform prefix ends in a line break, so the shop restriction follows on the next
        // line.
        helper.setText(R.id.item_tv_voucher_range, formatSupportPlatform(item.getSupportPlatform()) + forShop);
        helper.setText(R.id.cash_money, mContext.getString(R.string.price_p) + DoubleUtil.formatNumber(item.getMoney()));

        String endTime = DateUtil.formatDotDate(item.getExpireTime());
        helper.setText(R.id.item_tv_time, DateUtil.formatDotDate(item.getStartTime()) + "-" + endTime);
        String myUse = mContext.getString(R.string.full) + DoubleUtil.formatNumber(item.getFullMoney()) + mContext.getString(R.string.can_user);
        // A zero threshold shows the no-threshold text; any other threshold shows full + the
        // amount + can_user.
        helper.setText(R.id.item_tv_name, item.getFullMoney() == 0 || item.getFullMoney() == 0 ? mContext.getString(R.string.coupon_list_no_threshold) : myUse);

        // Both stamp families have Chinese and English images, picked by whether the saved
        // language is "zh".
        if(2 == status) {
            if(TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                couponStatusView.setImageBitmap(BitmapUtil.getBitmap(mContext, R.mipmap.icon_coupon_used));
            }else {
                couponStatusView.setImageBitmap(BitmapUtil.getBitmap(mContext, R.mipmap.icon_coupon_used_en));
            }
        }else{
            if(TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                couponStatusView.setImageBitmap(BitmapUtil.getBitmap(mContext, R.mipmap.cash_invalid));
            }else {
                couponStatusView.setImageBitmap(BitmapUtil.getBitmap(mContext, R.mipmap.cash_invalid_en));
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponInfo item) {
        bindCoupon(helper, item);
    }

}
