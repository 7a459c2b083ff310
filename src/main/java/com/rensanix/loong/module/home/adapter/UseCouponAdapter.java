/*
 * Binds FullCutInfo.CouponInfoMapBean coupons to voucher rows, but only when the adapter was built
 * with couponType "2"; for any other type, bindCoupon sets nothing. bindCoupon derives the coupon
 * name and store range from universal_id and seller_cat_id, and a source label from source_flag.
 * It also sets the validity dates, the amount and spending threshold, and a status badge.
 * describePlatforms turns the support_platform code list into a readable prefix for the range
 * text, and hasDeliveryPlatform decides whether used or expired coupons show a badge.
 */
package com.rensanix.loong.module.home.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.FullCutInfo;
import com.rensanix.loong.utils.BitmapUtil;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.DoubleUtil;

/**
 * 优惠券的adapter
 */
public class UseCouponAdapter extends BaseQuickAdapter {

    private float amount;
    private String couponType;

    /**
     * bindCoupon compares couponType with "2" through equals, so a null couponType throws
     * NullPointerException on the first bind.
     */
    public UseCouponAdapter(String couponType,float amount) {
        super(R.layout.item_voucher);
        this.amount = amount;
        this.couponType = couponType;
    }


    /**
     * Codes are matched as substrings: "1,2" is checked before "1" and "2" so that both delivery
     * codes become a single delivery name. For example, "1,2,4" becomes the delivery name, a comma
     * and the PC name, wrapped in only_1 and shop_user and ending with a newline. Any string
     * containing "1,2,3,4,5" returns an empty string.
     */
    public String describePlatforms(String platforms) {
        if (platforms.contains("1,2,3,4,5")) {
            return "";
        }
        if (platforms.contains("1,2")) {
            platforms = platforms.replace("1,2", mContext.getResources().getString(R.string.loong_delivery));
        } else if (platforms.contains("1")) {
            platforms = platforms.replace("1", mContext.getResources().getString(R.string.loong_delivery));

        } else if (platforms.contains("2")) {
            platforms = platforms.replace("2", mContext.getResources().getString(R.string.loong_delivery));
        }

        // Only one delivery replacement is made above, but each of 5, 4 and 3 is replaced
        // everywhere it occurs, and the commas from the input are kept.
        platforms = platforms.replace("5", mContext.getResources().getString(R.string.official_account));
        platforms = platforms.replace("4", mContext.getResources().getString(R.string.pc));
        platforms = platforms.replace("3", mContext.getResources().getString(R.string.H5));
        platforms = mContext.getString(R.string.only_1) + platforms + mContext.getString(R.string.shop_user) + "\n";
        return platforms;
    }

    protected void bindCoupon(BaseViewHolder helper, FullCutInfo.CouponInfoMapBean item) {

        if (couponType.equals("2")) {
            String couponNmae = "";
            String voucherRange = "";

            // universal_id 0 means a platform coupon, named for the whole platform when
            // seller_cat_id is empty or "0" and for the seller category otherwise. Any other
            // universal_id names the coupon and range after sellerName.
            if (item.universal_id == 0) {
                if(TextUtils.isEmpty(item.seller_cat_id)||TextUtils.equals(item.seller_cat_id,"0")){
                    voucherRange = "";
                    couponNmae = mContext.getString(R.string.platform_all_use) + " " + mContext.getString(R.string.coupons);
                }else {
                    voucherRange = mContext.getString(R.string.only_1) + item.sellerCatName + mContext.getString(R.string.shop_user);
                    couponNmae = item.sellerCatName + " " + mContext.getString(R.string.coupons);
                }
            } else {
                couponNmae = item.sellerName + " " + mContext.getString(R.string.coupons);
                voucherRange = mContext.getString(R.string.only_1) + item.sellerName + mContext.getString(R.string.shop_user);
            }
            // The source label depends on source_flag: 1 means platform or store (decided by
            // universal_id), 3 an invite prize, 6 a promo code and 7 got_form. Other values clear
            // the source text.
            if (item.source_flag == 1) {
                if (item.universal_id == 0) {
                    helper.setText(R.id.item_tv_offered, mContext
                            .getString(R.string.coupon_list_source) + mContext.getString(R.string.coupon_get_from_platform));


                } else {
                    helper.setText(R.id.item_tv_offered, mContext.getString(R.string.coupon_list_source) + mContext.getString(R.string.coupon_get_from_store));

                }
            } else if (item.source_flag == 3) {
                helper.setText(R.id.item_tv_offered, mContext.getString(R.string.coupon_list_source) + mContext.getString(R.string.invite_prize));

            }else if (item.source_flag == 6){
                helper.setText(R.id.item_tv_offered, mContext.getString(R.string.coupon_list_source) + mContext.getString(R.string.promo_code_redeemed));
            }
            else if(item.source_flag==7){
                helper.setText(R.id.item_tv_offered, mContext.getString(R.string.coupon_list_source)+ mContext.getString(R.string.got_form));
            } else {
                helper.setText(R.id.item_tv_offered, "");
            }
            // Validity is shown as "start - expire", with both dates formatted by
            // DateUtil.formatDotDate.
            helper.setText(R.id.item_tv_time, DateUtil.formatDotDate(item.start_time) + " - " + DateUtil.formatDotDate(item.expire_time));
            helper.setText(R.id.cash_money, mContext.getString(R.string.price_p) + DoubleUtil.formatNumber(item.money));
            String usePriceString = mContext.getString(R.string.full) + DoubleUtil.formatNumber(item.full_money) + mContext.getString(R.string.can_user);
            // A threshold of exactly 0 replaces the "full X can use" text with the no-threshold
            // text.
            if(item.full_money==0){
                usePriceString=mContext.getString(R.string.coupon_list_no_threshold);
            }

            ImageView imageView = helper.getView(R.id.iv_coupon_not_start);

            // Made visible first so that a recycled row starts with its badge shown; each status
            // branch then sets the image or hides it.
            imageView.setVisibility(View.VISIBLE);

            Bitmap mBackground = null;
                //优惠券状态（0待使用，1已使用，2已失效，3未开始）
            if (item.status == 0) {
                // Both this branch and the status-3 branch pick the English image for any language
                // other than "zh"; only the order of the test differs.
                if(!TextUtils.equals(AppPrefs.getLanguage(), "zh")){
                    mBackground=BitmapUtil.getBitmap(mContext,R.mipmap.icon_coupon_unuse_en);
                }else {
                    mBackground=BitmapUtil.getBitmap(mContext,R.mipmap.icon_coupon_unuse);
                }
                imageView.setImageBitmap(mBackground);
            } else if (3 == item.status){

                if(TextUtils.equals(AppPrefs.getLanguage(), "zh")){
                    mBackground=BitmapUtil.getBitmap(mContext,R.mipmap.icon_coupon_not_start_zh);
                }else {
                    mBackground=BitmapUtil.getBitmap(mContext,R.mipmap.icon_coupon_not_start_en);
                }
                imageView.setImageBitmap(mBackground);
            }else{
                //如果适用平台是外卖平台可以显示正常,其他情况一律显示未使用
                if (hasDeliveryPlatform(item.support_platform)){
                    imageView.setVisibility(View.GONE);
                }else {
                    imageView.setVisibility(View.VISIBLE);
                    if(!TextUtils.equals(AppPrefs.getLanguage(), "zh")){
                        mBackground=BitmapUtil.getBitmap(mContext,R.mipmap.icon_coupon_unuse_en);
                    }else {
                        mBackground=BitmapUtil.getBitmap(mContext,R.mipmap.icon_coupon_unuse);
                    }
                    imageView.setImageBitmap(mBackground);
                }

            }
            helper.setText(R.id.id_use_type, couponNmae);
            helper.setText(R.id.item_tv_name, usePriceString);
            // Range text is the platform description, which ends with a newline unless it is
            // empty, followed by the store range.
            helper.setText(R.id.item_tv_voucher_range, describePlatforms(item.support_platform) + voucherRange);

        }
    }

    /**
     * 判断有没有配送平台的方法
     */
    public boolean hasDeliveryPlatform(String platform) {
        // True whenever the digit 1 or 2 appears anywhere: "2,3" gives true and "3,4,5" gives
        // false. A null platform throws NullPointerException.
        if (platform.contains("1,2")||platform.contains("2")||platform.contains("1")) {
            return true;
        }
        return false;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {

        // Each data item must be a CouponInfoMapBean, otherwise the cast throws
        // ClassCastException.
        bindCoupon(baseViewHolder,(FullCutInfo.CouponInfoMapBean)o);

    }
}
