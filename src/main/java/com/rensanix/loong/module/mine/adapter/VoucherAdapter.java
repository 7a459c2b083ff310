/*
 * Renders coupon cards whose texts, amount and status badge depend on the coupon's fields and on a
 * display mode set by the caller. bindVoucher builds a usage-scope text, using
 * describeSupportPlatform for the platform list, then a threshold line, source, validity range and
 * amount, and finally picks the badge image and use-button state for modes 1 to 4. Badges come in
 * Chinese and English variants chosen from the stored language. Taps on the use button reach the
 * constructor's listener when it is not null.
 */
package com.rensanix.loong.module.mine.adapter;

import android.graphics.Bitmap;
import android.text.Spannable;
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
import com.rensanix.loong.module.mine.model.bean.VoucherResponse;
import com.rensanix.loong.utils.BitmapUtil;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.DoubleUtil;

public class VoucherAdapter extends BaseQuickAdapter<VoucherResponse.VoucherInfo, BaseViewHolder> {

    private OnVoucherClickListener clickListener;
    /**
     * Defaults to 0; only values 1 to 4 choose a badge and button state, and 4 also switches the
     * shop-coupon title to sellerName.
     */
    private int displayMode;

    public VoucherAdapter(OnVoucherClickListener clickListener) {
        super(R.layout.item_voucher);
        this.clickListener = clickListener;
    }

    /**
     * Turns a comma-separated platform code list into readable text by string replacement. A list
     * containing "1,2,3,4,5" gives an empty string. Otherwise the first of "1,2", "1" or "2" found
     * is replaced by loong_delivery, then 5, 4 and 3 become their own strings, and the result is
     * wrapped as only_1 + text + shop_user + newline. For example, "1,2,4" becomes only_1 +
     * loong_delivery + "," + pc + shop_user + "\n".
     */
    public String describeSupportPlatform(String info) {
        String result;

        if (info.contains("1,2,3,4,5")) {
            result = "";
        } else {
            // Only the first matching pattern in this chain is used, and replace swaps every
            // occurrence of it.
            if (info.contains("1,2")) {
                result = info.replace("1,2", mContext.getResources().getString(R.string.loong_delivery));
            } else if (info.contains("1")) {
                result = info.replace("1", mContext.getResources().getString(R.string.loong_delivery));
            } else if (info.contains("2")) {
                result = info.replace("2", mContext.getResources().getString(R.string.loong_delivery));
            } else {
                result = info;
            }

            result = result.replace("5", mContext.getResources().getString(R.string.official_account));
            result = result.replace("4", mContext.getResources().getString(R.string.pc));
            result = result.replace("3", mContext.getResources().getString(R.string.H5));

            result = mContext.getString(R.string.only_1) + result + mContext.getString(R.string.shop_user) + "\n";
        }
        return result;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, VoucherResponse.VoucherInfo item) {
        bindVoucher(helper, item);
    }

    protected void bindVoucher(BaseViewHolder holder, final VoucherResponse.VoucherInfo item) {
        TextView tvName = holder.getView(R.id.item_tv_name);
        ImageView ivNotStart = holder.getView(R.id.iv_coupon_not_start);
        TextView tvToUse = holder.getView(R.id.item_tv_to_use);

        String useType_2 = "";
        String useType_1;
        // universalId 0 with sellerCatId "0" gives the platform-wide title and an empty useType_1;
        // universalId 0 with another category uses item.name in both texts; any nonzero
        // universalId gives only_1 + shop_type_user, with a title built from sellerName in mode 4
        // and from name otherwise.
        if (item.universalId == 0) {
            if (TextUtils.equals("0", item.sellerCatId)) {
                useType_1 = "";
                useType_2 = mContext.getString(R.string.platform_all_use) + " " + mContext.getString(R.string.mine_cash_coupon);
            } else {
                useType_1 = mContext.getString(R.string.shop_type_voucher) + " " + item.name + " " + mContext.getString(R.string.shop_type_voucher_only);
                useType_2 = item.name + " " + mContext.getString(R.string.mine_cash_coupon_type);
            }
        } else {
            if (displayMode == 4) {
                useType_1 = mContext.getString(R.string.only_1) + mContext.getString(R.string.shop_type_user);
                useType_2 = item.sellerName + " " + mContext.getString(R.string.mine_cash_coupon);
            } else {
                useType_1 = mContext.getString(R.string.only_1) + mContext.getString(R.string.shop_type_user);
                useType_2 = item.name + " " + mContext.getString(R.string.mine_cash_coupon);
            }
        }

        holder.setText(R.id.id_use_type, useType_2);
        // The range line is the platform description, which ends in a newline whenever it is not
        // empty, followed by useType_1.
        holder.setText(R.id.item_tv_voucher_range, describeSupportPlatform(item.supportPlatform) +
                useType_1);
        // An empty fullMoney, or one parsing to 0.0, shows the no-threshold text; otherwise "50"
        // gives full + formatted 50 + price_unit + can_user. A non-empty fullMoney must be
        // numeric, because Double.valueOf throws NumberFormatException otherwise.
        tvName.setText(TextUtils.isEmpty(item.fullMoney) || Double.valueOf(item.fullMoney) == 0.0 ? mContext.getString(R.string.coupon_list_no_threshold) :
                mContext.getString(R.string.full) + DoubleUtil.formatNumber(item.fullMoney) + mContext.getString(R.string.price_unit) + mContext.getString(R.string.can_user));
        // universalId 0 marks the coupon as platform-offered; any other value marks it as
        // merchant-offered.
        holder.setText(R.id.item_tv_offered, mContext.getString(R.string.coupon_list_source) + (item.universalId == 0 ?
                mContext.getString(R.string.voucher_platform_offered) : mContext.getString(R.string.voucher_merchants_offered)));
        holder.setText(R.id.item_tv_time, DateUtil.formatDotDate(item.startTime) + "-" + DateUtil.formatDotDate(item.expireTime));

        // Only the integer part is kept by cutting at the first dot, e.g. "25.50" becomes "25"; a
        // value without a dot is used as is.
        String money = item.money;
        if (!TextUtils.isEmpty(item.money) && item.money.contains(".")) {
            money = money.substring(0, String.valueOf(item.money).indexOf("."));
        }

        SpannableString spannableString = new SpannableString(money + mContext.getString(R.string.P));

        spannableString.setSpan(new AbsoluteSizeSpan(18, true), money.length(),
                spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The shown amount is price_p followed by the truncated value formatted by DoubleUtil, so
        // "25.50" is displayed from "25".
        holder.setText(R.id.cash_money, mContext.getString(R.string.price_p) + DoubleUtil.formatNumber(money));

        Bitmap bitmap = null;

        // In mode 1, status 2 shows a grey use button plus the not-started badge. Any other status
        // first makes the button red; then couponStatus 1 swaps the button for the unuse badge,
        // while other values keep the button and hide the badge.
        if (displayMode == 1) {
            if (item.status == 2) {
                tvToUse.setVisibility(View.VISIBLE);
                tvToUse.setTextColor(mContext.getResources().getColor(R.color.black999));
                tvToUse.setBackground(mContext.getResources().getDrawable(R.drawable.round_gray_white_bg_shape));

                ivNotStart.setVisibility(View.VISIBLE);
                if(TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                    bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_not_start_zh);
                }else {
                    bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_not_start_en);
                }
                ivNotStart.setImageBitmap(bitmap);
            } else {
                tvToUse.setVisibility(View.VISIBLE);
                tvToUse.setTextColor(mContext.getResources().getColor(R.color.red_FF3A37));
                tvToUse.setBackground(mContext.getResources().getDrawable(R.drawable.round_red_white_bg_shape));

                if (item.couponStatus != 1) {
                    tvToUse.setVisibility(View.VISIBLE);
                    ivNotStart.setVisibility(View.GONE);
                } else {
                    ivNotStart.setVisibility(View.VISIBLE);
                    tvToUse.setVisibility(View.GONE);
                    if(TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                        bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_unuse);
                    }else {
                        bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_unuse_en);
                    }

                    ivNotStart.setImageBitmap(bitmap);
                }
            }
        }

        // Modes 2 and 3 hide the use button and show the invalid badge or the used badge
        // respectively.
        if (displayMode == 2) {
            tvToUse.setVisibility(View.GONE);
            ivNotStart.setVisibility(View.VISIBLE);
            if(TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.cash_invalid);
            }else {
                bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.cash_invalid_en);
            }
            ivNotStart.setImageBitmap(bitmap);
        } else if (displayMode == 3) {
            tvToUse.setVisibility(View.GONE);
            ivNotStart.setVisibility(View.VISIBLE);
            if(TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_used);
            }else {
                bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_used_en);
            }
            ivNotStart.setImageBitmap(bitmap);
        } else if (displayMode == 4) {
            // Mode 4 always hides the button. Status 1 shows the unuse badge and status 2 the
            // not-started badge; any other status shows the unuse badge only when
            // isPlatformSupported returns false, and no badge otherwise.
            tvToUse.setVisibility(View.GONE);
            if (1 == item.status) {
                ivNotStart.setVisibility(View.VISIBLE);
                if(!TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                    bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_unuse_en);
                }else {
                    bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_unuse);
                }
                ivNotStart.setImageBitmap(bitmap);
            } else if (2 == item.status) {
                ivNotStart.setVisibility(View.VISIBLE);
                if(TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                    bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_not_start_zh);
                }else {
                    bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_not_start_en);
                }

                ivNotStart.setImageBitmap(bitmap);
            } else {
                if (isPlatformSupported(item.supportPlatform)) {
                    tvToUse.setVisibility(View.GONE);
                    ivNotStart.setVisibility(View.GONE);
                } else {
                    ivNotStart.setVisibility(View.VISIBLE);
                    tvToUse.setVisibility(View.GONE);
                    if(!TextUtils.equals(AppPrefs.getLanguage(),"zh")){
                        bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_unuse_en);
                    }else {
                        bitmap = BitmapUtil.decodeResource(mContext, R.mipmap.icon_coupon_unuse);
                    }

                    ivNotStart.setImageBitmap(bitmap);
                }
            }

        }
        // A fresh listener is set on every bind so the button reports the item of the row now
        // bound to it; with a null constructor listener, taps do nothing.
        tvToUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(item);
                }
            }
        });
    }

    /**
     * Matches on substrings, so any list containing the character 1 or 2 anywhere counts as
     * supported; for example "3,12" is supported.
     */
    public boolean isPlatformSupported(String data) {
        return data.contains("1") || data.contains("2") || data.contains("1,2");
    }

    public interface OnVoucherClickListener {
        void onClick(VoucherResponse.VoucherInfo item);
    }
}
