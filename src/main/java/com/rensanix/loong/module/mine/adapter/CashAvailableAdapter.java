/*
 * Binds usable coupons into item_voucher rows, each with a use button that reports its coupon back
 * to the screen. convert forwards every row to bindCoupon, which builds the scope and source
 * labels, the validity range and the amount. It then picks the stamp image and button style from
 * the coupon's start and use status. formatSupportPlatform turns the comma list of platform codes
 * into the scope prefix shown before the shop restriction. The listener given at construction is
 * kept for the adapter's life and may be null, in which case taps do nothing.
 */
package com.rensanix.loong.module.mine.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.mine.model.bean.CouponInfo;
import com.rensanix.loong.utils.BitmapUtil;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.DoubleUtil;

public class CashAvailableAdapter extends BaseQuickAdapter<CouponInfo, BaseViewHolder> {

    /**
     * Receives the bound coupon when its use button is tapped; it is checked for null before each
     * call.
     */
    private CouponClickListener clickListener;

    public CashAvailableAdapter(CouponClickListener clickListener) {
        super(R.layout.item_voucher);
        this.clickListener = clickListener;
    }

    public interface CouponClickListener {
        void onClick(CouponInfo couponInfo);
    }

    /**
     * Maps platform codes to labels, and supportPlatform must be non-null because contains is
     * called on it directly. A list holding "1,2,3,4,5" returns "", so no restriction is shown.
     * Otherwise one of "1,2", "1" or "2" is replaced by the delivery label, checked in that order
     * so that "1,2" becomes a single label. Then every 5, 4 and 3 is replaced. For example, "1,3"
     * becomes "<delivery>,<H5>", which is then wrapped as only_1 + that + shop_user + a line
     * break.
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

    protected void bindCoupon(BaseViewHolder helper, final CouponInfo item) {
        // With universal_id 0 the scope comes from the category. A sellerCatId that is neither
        // empty nor "0" limits use to item.getName(); otherwise the coupon is platform-wide and
        // forShop stays empty. Any other universal_id limits use to the seller's name.
        String forShop = "", useType = "";
        if (item.getUniversal_id()==0) {
            if (!TextUtils.isEmpty(item.getSellerCatId()) && !TextUtils.equals(item.getSellerCatId(),"0")) {
                forShop = mContext.getString(R.string.only_1) + item.getName() + " " + mContext.getString(R.string.shop_user);
                useType = item.getName() + " " + mContext.getString(R.string.coupons);
            } else {
                useType = mContext.getString(R.string.platform_all_use) + " " + mContext.getString(R.string.coupons);
            }
        } else {
            forShop = mContext.getString(R.string.only_1) + item.getSellerName() + mContext.getString(R.string.shop_user);
            useType = item.getSellerName() + " " + mContext.getString(R.string.coupons);
        }

        // The source text is set only for flags 1, 3, 6 and 7. For any other flag it is cleared.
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

        // The platform prefix ends in a line break, so the shop restriction shows on its own line
        // below it.
        helper.setText(R.id.item_tv_voucher_range, formatSupportPlatform(item.getSupportPlatform()) + forShop);
        ImageView couponStatusView = helper.getView(R.id.iv_coupon_not_start);
        final TextView useStatusView = helper.getView(R.id.item_tv_to_use);

        String endTime = DateUtil.formatDotDate(item.getExpireTime());
        // Start and expiry are both rendered with formatDotDate and joined by "-".
        helper.setText(R.id.item_tv_time, DateUtil.formatDotDate(item.getStartTime()) + "-" + endTime);
        String money = String.valueOf(item.getMoney());
        if (money.contains(".")) {
            money = money.substring(0, money.indexOf("."));
        }
        SpannableString spanStr = new SpannableString(money + mContext.getString(R.string.P));
        spanStr.setSpan(new AbsoluteSizeSpan(18, true), money.length(), spanStr.length(), 18);

        helper.setText(R.id.cash_money, mContext.getString(R.string.price_p) + DoubleUtil.formatNumber(item.getMoney()));

        String myUse = mContext.getString(R.string.full) + DoubleUtil.formatNumber(item.getFullMoney()) + mContext.getString(R.string.can_user);
        // A threshold of 0 shows the no-threshold text. A threshold of 50, for example, shows full
        // + formatNumber(50) + can_user.
        helper.setText(R.id.item_tv_name, item.getFullMoney() == 0 || item.getFullMoney() == 0 ? mContext.getString(R.string.coupon_list_no_threshold) : myUse);

        // Every branch sets the visibility of both the stamp and the button, because rows are
        // recycled and would otherwise keep another coupon's state. Start status 0 shows the
        // not-started stamp, in Chinese or English depending on whether the saved language is
        // "zh", together with a grey button.
        if (item.getStartTimeStatus() == 0) {
            couponStatusView.setVisibility(View.VISIBLE);
            useStatusView.setVisibility(View.VISIBLE);
            useStatusView.setTextColor(mContext.getResources().getColor(R.color.black999));
            useStatusView.setBackground(mContext.getResources().getDrawable(R.drawable.round_gray_white_bg_shape));
            if(TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                couponStatusView.setImageBitmap(BitmapUtil.getBitmap(mContext, R.mipmap.icon_coupon_not_start_zh));
            }else {
                couponStatusView.setImageBitmap(BitmapUtil.getBitmap(mContext, R.mipmap.icon_coupon_not_start_en));
            }
        } else {
            // Started coupons get a red button. couponStatus 1 swaps it for the unused stamp and
            // hides the button; any other value shows the button and hides the stamp.
            useStatusView.setVisibility(View.VISIBLE);
            useStatusView.setTextColor(mContext.getResources().getColor(R.color.red_FF3A37));
            useStatusView.setBackground(mContext.getResources().getDrawable(R.drawable.round_red_white_bg_shape));
            if (item.getCouponStatus() != 1) {
                useStatusView.setVisibility(View.VISIBLE);
                couponStatusView.setVisibility(View.GONE);
            } else {
                couponStatusView.setVisibility(View.VISIBLE);
                useStatusView.setVisibility(View.GONE);
                if(TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                    couponStatusView.setImageBitmap(BitmapUtil.getBitmap(mContext, R.mipmap.icon_coupon_unuse));
                }else {
                    couponStatusView.setImageBitmap(BitmapUtil.getBitmap(mContext, R.mipmap.icon_coupon_unuse_en));
                }
            }
        }
        // The listener is replaced on each bind, capturing the final item, so a recycled button
        // reports the coupon it now shows.
        useStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(item);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponInfo item) {
        bindCoupon(helper, item);
    }

}
