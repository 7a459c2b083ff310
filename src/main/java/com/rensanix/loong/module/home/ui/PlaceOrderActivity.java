/*
 * Checkout screen for one seller's cart. It reads the cart, seller and pickup data from the
 * launching Intent, lists the goods with header and footer views, and works out the payable amount
 * from goods total, delivery fee, subsidy and the one discount that is applied. Loading runs as a
 * chain: receive addresses, then full-reduction info, then merchant vouchers, and each response
 * updates shared price fields before updateTotalPrice redraws the totals. Coupons, vouchers and
 * the address come back through onActivityResult, while a server-checked promo code is fed into
 * the same handleCouponResult path. selectedDiscountType, promoState and activityRuleJson together
 * record which discount is active. Switching between rider delivery and self-pickup toggles the
 * fee, subsidy and pickup-time fields, and submitOrder sends everything in one create-order
 * request before opening the payment screen.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.easytools.util.StringUtil;
import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseMapActivity;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.PlaceOrderAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.ActivityRuleIdInfo;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.FullCutInfo;
import com.rensanix.loong.module.home.model.bean.GoodList;
import com.rensanix.loong.module.home.model.bean.PromoCodeInfo;
import com.rensanix.loong.module.home.model.bean.PromoCodeRequest;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.SellerInviteInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfoDao;
import com.rensanix.loong.module.home.model.event.ReceiveAddressEvent;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.login.ui.CountryActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.module.mine.model.bean.VoucherResponse;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.mine.ui.AddShoppingAddressActivity;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.ui.OrderPayActivity;
import com.rensanix.loong.utils.BitmapUtil;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DensityUtil2;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.ScrollKeyboardAdjuster;
import com.rensanix.loong.utils.StatusBarUtil;
import com.rensanix.loong.utils.ViewUtil2;
import com.rensanix.loong.widget.CircularImage;
import com.rensanix.loong.widget.PromoCodeView;
import com.rensanix.loong.widget.TextInputFilter;
import com.rensanix.loong.widget.popup.ListPickerDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单支付页
 */
public class PlaceOrderActivity extends BaseMapActivity implements PromoCodeView.OnPromoStateListener {

    /**
     * Shows either the selectable prompt (text containing the place_order_one string) or the
     * applied reduction; refreshDiscountTexts chooses the form by checking whether that prompt
     * string is still in the text.
     */
    private TextView fullCutText;// 满减折扣
    private RelativeLayout fullCutLayout;
    private RelativeLayout couponLayout;
    /**
     * Formatted payable amount followed by priceUnit. updateTotalPrice is its only writer, and
     * submitOrder parses the number back out of the part before priceUnit.
     */
    private TextView payMoneyText;// 应付金额
    /**
     * Delivery fee text ending with priceUnit. onPromoStateChanged and submitOrder cut out the
     * number before priceUnit, so every writer in this class appends that suffix.
     */
    private TextView logisticsText;// 配送费
    private LinearLayout storeSelfLayout;// 自提点信息布局
    private RelativeLayout deliveryLayout;// 配送费父布局
    private TextView discountMoneyText;// 优惠券
    private TextView actualPriceText;// 实收款
    private TextView submitButton;// 提交订单
    private EditText remarkEdit;
    private RecyclerView goodsRecycler;// 商品列表
    private RelativeLayout lunchboxLayout;
    private TextView lunchboxPriceText;// 餐盒费
    private TextView privilegeDesc;// 优惠说明
    private TextView discountText;// 总优惠
    private TextView discountDesc;

    /*** 协议勾选 */
    private CheckBox agreementCheck;
    private TextView agreementText;
    private EditText phoneEdit;
    private TextView phonePrefixText;
    private ImageView dividerImage;

    private PromoCodeView promoCodeView;
    public NestedScrollView scrollView;
    private RelativeLayout voucherLayout;// 代金券入口
    private TextView voucherText;
    private RelativeLayout logisticsSubsidyLayout;
    private TextView logisticsSubsidyText;

    private Gson gson;// json转化
    /**
     * Cart entries from the Intent. expandDiscountGoods lowers num on discounted entries in place,
     * so after setupGoodsList these entries count only their discounted units.
     */
    private List<ShopCarGoodsInfo> shopCarGoods;// 商品列表
    /**
     * Rows shown by the adapter and sent by submitOrder: the cart entries plus a full-price copy
     * placed before each discounted entry that has an originalNumber above zero.
     */
    private List<ShopCarGoodsInfo> goods;
    /**
     * JSON naming the single discount rule sent with the order, built by setActivityRule.
     * loadFullCutInfo resets it to null, and handleCouponResult leaves it either as a rule JSON or
     * as "".
     */
    private String activityRuleJson;
    private String addressId;// 收货地址id
    /**
     * Payable amount handed to OrderPayActivity after a successful order; it is copied from
     * totalPrice on each updateTotalPrice call.
     */
    private String payPrice;// 支付价格
    private String totalPrice;// 应付总价
    /**
     * Non-zero when the server reports a full-reduction offer; the branches in this class only
     * test whether it is zero.
     */
    private int fullReduction;// 满减信息
    /**
     * Discount plus subsidy from the last updateTotalPrice call, as a string. submitOrder adds it
     * back to the payable to get the order price, and subtracts subsidyUsed from it for the
     * discount it sends.
     */
    private String discountAmountStr = "0";// 优惠金额
    /**
     * Goods price taken from the cart entries; passed to the coupon, voucher, address and
     * full-reduction requests and to the promo-code check.
     */
    private double originalMoney;
    /**
     * Number of usable coupons from the full-reduction response; 0 hides the coupon row.
     */
    private int couponCount;
    private int fullCutId;
    /**
     * Control type of the full-reduction rule, may be null; every use here maps null to 0 before
     * it is sent.
     */
    private Integer fullCutControlType;
    private double fullReductionAmount;
    /**
     * Which discount is active: 2 for a coupon, 3 for the full reduction, 4 for a merchant
     * voucher, 0 until one is chosen. refreshPayAmount and onPromoStateChanged read it to restore
     * a discount after a promo code is removed.
     */
    private int selectedDiscountType;// 选择优惠类型标识
    private String priceUnit;
    private double lunchboxPrice = 0.0;
    private Integer sellerId;
    private String voucherId;
    /**
     * Count of vouchers with status 0 from the last voucher response; 0 hides the voucher row.
     */
    private int voucherCount = 0;
    // 优惠码状态，-1 为初始值
    private int promoState = -1;
    /**
     * Source flag of the last chosen coupon or voucher, kept so removing a promo code can rebuild
     * that rule.
     */
    private int promoSourceFlag;
    private String promoCouponId;// 优惠码id
    /**
     * Id of the last chosen coupon or voucher, kept for the same restore path in
     * handleCouponResult.
     */
    private String activityId;
    /**
     * Filled from the server's succe list, one name per line, and passed to promoCodeView with
     * each state change.
     */
    private StringBuffer promoCodeNames;// 优惠码名称
    private double promoDiscount;
    /**
     * Holds a one-entry list of {type, id}: type "1" with an empty id means no code is used, type
     * "2" marks a code used as delivery subsidy.
     */
    private String promoCodeJson;// 优惠码请求json
    /**
     * Amount of the chosen coupon or voucher. Both share this field, so picking one replaces the
     * other's amount.
     */
    private double discountPrice;
    private String deliverySubsidiesType;
    /**
     * Delivery subsidy of the selected address; a null subsidy from the address counts as 0.
     */
    private double subsidyMoney;
    /**
     * Subsidy actually subtracted by updateTotalPrice: subsidyMoney while delivering, the promo
     * amount while a subsidy code is active, 0 during self-pickup.
     */
    private double subsidyUsed;
    private String sellerLogo;
    private SellerInviteInfo sellerInvite;
    private SellerInfo.SellerInfoList sellerInfo;
    private List<GoodList> goodList;
    private ReceiveAddressInfo address = null;
    private PlaceOrderAdapter goodsAdapter;
    private String deliveryType = "0";// (0：配送;1:自提)
    /**
     * Phone country code sent with the order; replaced by the CountryActivity result without its
     * first character.
     */
    private String countryCode = "63";
    /**
     * Pickup time sent with the order; first set to the seller's first meal time, then adjusted by
     * updateMealTimeText and the time picker.
     */
    private String mealTimeChoice;
    /**
     * Base time from the Intent that updateMealTimeText adds minutes to; empty or null disables
     * that adjustment.
     */
    private String mealTimeRaw;
    private TextView deliveryText;
    private TextView riderSendText;
    private TextView selfGetText;
    private RelativeLayout riderSendLayout;
    private CircularImage shopIcon;
    private TextView shopNameText;
    private TextView storeAddressText;
    private TextView chooseTimeText;
    /**
     * Created in initView and handed to promoCodeView while the footer is bound, so it has to
     * exist before setupGoodsList runs.
     */
    private ScrollKeyboardAdjuster keyboardHelper;
    /**
     * First cart entry; its seller id is used in the coupon, voucher and full-reduction requests.
     */
    private ShopCarGoodsInfo firstGoods;
    private ImageView addressArrow;
    private RelativeLayout addressLayout;
    private TextView userPhoneText;
    private TextView userNameText;
    private TextView addressText;
    private RelativeLayout backVoucherLayout;
    private TextView backVoucherContentText;
    private TextView backVoucherText;
    private View dividerLine;
    /**
     * Delivery fee, added to the total only in delivery mode. updateTotalPrice unboxes it, so it
     * needs initData to have set it first.
     */
    private Double logistics;

    /**
     * 设置折扣显示
     */
    private void refreshDiscountTexts(double total, String voucherType) {
        // Each discount row is checked for its prompt string: while the prompt is present it is
        // redrawn as a prompt with an arrow, otherwise as the applied amount. Example: with
        // fullReductionAmount 5 and no prompt, the full-cut row reads "-" plus the formatted 5
        // plus priceUnit, with no icon.
        if (fullCutText.getText().toString().contains(getString(R.string.place_order_one))) {
            fullCutText.setTextColor(getResources().getColor(R.color.text_red));
            setTextWithIcon(fullCutText, R.mipmap.my_arrow_gray, "1" + getString(R.string.place_order_one));
        } else {
            fullCutText.setTextColor(getResources().getColor(R.color.text_red));
            setTextWithIcon(fullCutText, 0, "-" + DoubleUtil.formatNumber(fullReductionAmount) + priceUnit);
        }
        // Same two-way choice for the delivery subsidy row, showing subsidyUsed as the applied
        // amount.
        if (logisticsSubsidyText.getText().toString().contains(getString(R.string.place_order_one))) {
            logisticsSubsidyText.setTextColor(getResources().getColor(R.color.text_red));
            setTextWithIcon(logisticsSubsidyText, R.mipmap.my_arrow_gray, "1" + getString(R.string.place_order_one));
        } else {
            fullCutText.setTextColor(getResources().getColor(R.color.text_red));
            setTextWithIcon(logisticsSubsidyText, 0, "-" + DoubleUtil.formatNumber(subsidyUsed) + priceUnit);
        }
        // The coupon row shows the coupon count as a prompt, or the amount in discountPrice once a
        // coupon is applied.
        if (discountMoneyText.getText().toString().contains(getString(R.string.place_order_availability))) {
            discountMoneyText.setTextColor(getResources().getColor(R.color.text_red));
            setTextWithIcon(discountMoneyText, R.mipmap.my_arrow_gray, couponCount + getString(R.string.place_order_availability));
        } else {
            discountMoneyText.setTextColor(getResources().getColor(R.color.text_red));
            setTextWithIcon(discountMoneyText, R.mipmap.my_arrow_gray, "-" + DoubleUtil.formatNumber(discountPrice) + priceUnit);
            // 类型为1或没有可用优惠券时替换显示文字
            if (TextUtils.equals(voucherType, "1") || couponCount == 0) {
                setTextWithIcon(discountMoneyText, R.mipmap.my_arrow_gray, getResources().getString(R.string.promo_code_redeemed));
            }
        }
        // The voucher row uses discountPrice too, since coupon and voucher amounts share that
        // field.
        if (voucherText.getText().toString().contains(getString(R.string.place_order_availability))) {
            voucherText.setTextColor(getResources().getColor(R.color.text_red));
            setTextWithIcon(voucherText, R.mipmap.my_arrow_gray, voucherCount + getString(R.string.place_order_availability));
        } else {
            voucherText.setTextColor(getResources().getColor(R.color.text_red));
            setTextWithIcon(voucherText, R.mipmap.my_arrow_gray, "-" + DoubleUtil.formatNumber(discountPrice) + priceUnit);
        }
    }

    /**
     * 设置文字及右侧图标，iconRes 为 0 时不显示图标
     */
    private void setTextWithIcon(TextView textView, int iconRes, String text) {
        // Passing 0 clears any earlier icon. setCompoundDrawables draws with the drawable's
        // current bounds, so setBounds is needed or the icon would have zero size.
        if (iconRes == 0) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(iconRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
        textView.setText(text);
    }

    /**
     * 地址布局显示和隐藏
     */
    private void setAddressVisibility(int visibility) {
        // VISIBLE shows the add-address prompt and hides the recipient, phone, address, arrow and
        // delivery texts; GONE does the reverse. The submit button turns grey with the prompt and
        // red without; only its colour changes, the address check itself is in onClick.
        addressLayout.setVisibility(visibility);
        userPhoneText.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        userNameText.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        addressText.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        addressArrow.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        deliveryText.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        submitButton.setBackgroundColor(visibility == View.VISIBLE ? getResources().getColor(R.color.bg_999) : getResources().getColor(R.color.ff644c));
    }

    /**
     * 生成活动规则json
     */
    private void setActivityRule(int activityId, Integer activityType) {
        // Wraps one rule (activity id plus type) in an ActivityRuleIdInfo and stores its JSON in
        // activityRuleJson, replacing any earlier rule, so at most one discount rule goes with the
        // order.
        ActivityRuleIdInfo activityRuleIdList = new ActivityRuleIdInfo();
        List<ActivityRuleIdInfo.ActivityRuleIdBean> list = new ArrayList<>();
        ActivityRuleIdInfo.ActivityRuleIdBean activityRuleIdBean = new ActivityRuleIdInfo.ActivityRuleIdBean();
        activityRuleIdBean.setActivityId(activityId);
        activityRuleIdBean.setActivityType(activityType);
        list.add(activityRuleIdBean);
        activityRuleIdList.setActivityRuleId(list);
        activityRuleJson = gson.toJson(activityRuleIdList);
    }

    /**
     * 处理优惠券选择结果
     *
     * @param activityIdType 1:优惠券 3:商家代金券 4:优惠码
     */
    private void handleCouponResult(Intent data, int activityIdType) {
        // "activityId" is empty when the user cleared the selection on the picker page;
        // "source_flag" defaults to 0.
        String discountCouponUserId = data.getStringExtra("activityId");
        int sourceFlag = data.getIntExtra("source_flag", 0);
        // For a promo code only the amount is taken; coupon and voucher results also overwrite
        // activityId and promoSourceFlag so that removing a promo code later can bring them back.
        if (activityIdType == 4) {
            promoDiscount = data.getDoubleExtra("discountPrice", 0.0);
        } else {
            activityId = discountCouponUserId;
            promoSourceFlag = sourceFlag;
            // A cleared selection keeps the previous discountPrice, which the fallback branches
            // below do not read for types 2 and 4.
            if (!TextUtils.isEmpty(discountCouponUserId)) {
                discountPrice = data.getDoubleExtra("discountPrice", 0.0);
            }
        }
        // The full-cut row is enabled again so it can be picked after another discount took its
        // place.
        fullCutLayout.setEnabled(true);
        // 更新优惠券、满减选择按钮
        if (activityIdType == 1) {
            fullCutText.setText("1" + getString(R.string.place_order_one));
            fullCutText.setEnabled(true);
            if (voucherCount != 0) {
                voucherText.setText(voucherCount + getString(R.string.place_order_availability));
            }
            if (!TextUtils.isEmpty(discountCouponUserId)) {
                // A promo code in state 0 is taken off the order: the view goes to state 1 and
                // promoCodeJson to the empty request, while promoState itself stays 0.
                if (promoState == 0) {
                    promoCodeView.setPromoState(1, "" + promoDiscount, promoCodeNames.toString());
                    setPromoRequest("1", "");
                }
                discountMoneyText.setText("-" + DoubleUtil.formatNumberRoundDown(discountPrice) + priceUnit);
                selectedDiscountType = 2;
                updateTotalPrice(discountPrice);
            } else {
                // Clearing the coupon falls back to the full reduction if one exists, otherwise to
                // no discount; if a couponType 2 code is active (promoState 0) that code's
                // discount is applied again with source flag 8.
                if (couponCount != 0) {
                    discountMoneyText.setText(couponCount + getString(R.string.place_order_availability));
                }
                if (promoState != 0) {
                    if (fullReduction != 0) {
                        // sourceFlag and discountCouponUserId are swapped to the full-reduction
                        // values so the setActivityRule call at the end builds that rule.
                        sourceFlag = fullCutControlType == null ? 0 : fullCutControlType.intValue();
                        discountCouponUserId = String.valueOf(fullCutId);
                        fullCutText.setText("-" + DoubleUtil.formatNumber(fullReductionAmount) + priceUnit);
                        selectedDiscountType = 3;
                        updateTotalPrice(fullReductionAmount);
                    } else {
                        updateTotalPrice(0.0);
                    }
                } else {
                    activityRuleJson = promoCouponId;
                    setPromoRequest("1", promoCouponId);
                    promoCodeView.setPromoState(3, DoubleUtil.formatNumber(promoDiscount) + priceUnit, promoCodeNames.toString());
                    updateTotalPrice(promoDiscount);
                    sourceFlag = 8;
                }
            }
        } else if (activityIdType == 3) {
            fullCutText.setText("1" + getString(R.string.place_order_one));
            fullCutText.setEnabled(true);
            if (couponCount != 0) {
                discountMoneyText.setText(couponCount + getString(R.string.place_order_availability));
            }
            if (!TextUtils.isEmpty(discountCouponUserId)) {
                if (promoState == 0) {
                    promoCodeView.setPromoState(1, "" + promoDiscount, promoCodeNames.toString());
                    setPromoRequest("1", "");
                }
                voucherText.setText("-" + DoubleUtil.formatNumberRoundDown(discountPrice) + priceUnit);
                selectedDiscountType = 4;
                updateTotalPrice(discountPrice);
            } else {
                // A cleared voucher shows the voucher count as a prompt again before the same
                // fallback to full reduction, promo code or nothing.
                voucherText.setText(voucherCount + getString(R.string.place_order_availability));
                if (couponCount != 0) {
                    discountMoneyText.setText(couponCount + getString(R.string.place_order_availability));
                }
                if (promoState != 0) {
                    if (fullReduction != 0) {
                        sourceFlag = fullCutControlType == null ? 0 : fullCutControlType.intValue();
                        discountCouponUserId = String.valueOf(fullCutId);
                        fullCutText.setText("-" + DoubleUtil.formatNumber(fullReductionAmount) + priceUnit);
                        selectedDiscountType = 3;
                        updateTotalPrice(fullReductionAmount);
                    } else {
                        activityRuleJson = discountCouponUserId;
                        updateTotalPrice(0.0);
                    }
                } else {
                    activityRuleJson = promoCouponId;
                    setPromoRequest("1", promoCouponId);
                    promoCodeView.setPromoState(3, DoubleUtil.formatNumber(promoDiscount) + priceUnit, promoCodeNames.toString());
                    updateTotalPrice(promoDiscount);
                    sourceFlag = 8;
                }
            }
        } else if (activityIdType == 4) {
            double discount;
            if (TextUtils.isEmpty(discountCouponUserId)) {
                // 没有使用优惠码，恢复之前选中的满减、优惠券或代金券
                if (selectedDiscountType == 2) {
                    discountCouponUserId = activityId;
                    sourceFlag = promoSourceFlag;
                    discountMoneyText.setText("-" + DoubleUtil.formatNumberRoundDown(discountPrice) + priceUnit);
                    discount = discountPrice;
                } else if (selectedDiscountType == 3) {
                    discountCouponUserId = String.valueOf(fullCutId);
                    sourceFlag = fullCutControlType == null ? 0 : fullCutControlType.intValue();
                    fullCutText.setText("-" + DoubleUtil.formatNumber(fullReductionAmount) + priceUnit);
                    discount = fullReductionAmount;
                } else if (selectedDiscountType == 4) {
                    discountCouponUserId = activityId;
                    sourceFlag = promoSourceFlag;
                    voucherText.setText("-" + DoubleUtil.formatNumberRoundDown(discountPrice) + priceUnit);
                    discount = discountPrice;
                } else if (fullReduction == 0) {
                    discountCouponUserId = "";
                    promoDiscount = 0.0;
                    discount = promoDiscount;
                } else {
                    // Otherwise the full reduction is applied and recorded as the selected type,
                    // so later restores return to it.
                    selectedDiscountType = 3;
                    discountCouponUserId = String.valueOf(fullCutId);
                    sourceFlag = fullCutControlType == null ? 0 : fullCutControlType.intValue();
                    fullCutText.setText("-" + DoubleUtil.formatNumber(fullReductionAmount) + priceUnit);
                    discount = fullReductionAmount;
                }
            } else {
                // 使用优惠码时，其它优惠恢复为可选状态
                if (fullReduction != 0) {
                    fullCutText.setText("1" + getString(R.string.place_order_one));
                }
                if (couponCount != 0) {
                    discountMoneyText.setText(couponCount + getString(R.string.place_order_availability));
                }
                if (voucherCount != 0) {
                    voucherText.setText(voucherCount + getString(R.string.place_order_availability));
                }
                // selectedDiscountType is left as it was, so removing the code later can return to
                // the earlier choice.
                discount = promoDiscount;
            }
            updateTotalPrice(discount);
        }
        // 更新折扣显示
        refreshDiscountTexts(TextUtils.isEmpty(discountCouponUserId) ? fullReductionAmount : discountPrice, null);
        // A non-empty id becomes the single rule and must be numeric, because Integer.parseInt
        // throws on anything else; an empty id leaves activityRuleJson as "". Example: coupon id
        // "57" with source flag 2 gives one rule with activity id 57 and type 2.
        if (!TextUtils.isEmpty(discountCouponUserId)) {
            setActivityRule(Integer.parseInt(discountCouponUserId), Integer.valueOf(sourceFlag));
            return;
        }
        activityRuleJson = "";
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_order_pay;
    }

    @Override
    public void initData() {
        // 订阅事件
        registerRxEvents();
        // sellerInvite is read before setupGoodsList because getHeadView uses it to set up the
        // pickup times.
        sellerInvite = (SellerInviteInfo) getIntent().getSerializableExtra("sellerInviteMap");
        sellerId = getIntent().getIntExtra("sellerId", 0);
        // Replaces the empty list made in initView. The cart must hold at least one entry, since
        // get(0) below throws on an empty list.
        shopCarGoods = (List<ShopCarGoodsInfo>) getIntent().getSerializableExtra("shopCar");
        sellerInfo = (SellerInfo.SellerInfoList) getIntent().getSerializableExtra("sellerInfo");
        String sellerName = getIntent().getStringExtra("sellerName");
        sellerLogo = getIntent().getStringExtra("sellerLogo");
        mealTimeRaw = getIntent().getStringExtra("getMealTime");

        // 配送费
        BigDecimal logisticsBD = sellerInfo == null ? new BigDecimal(getIntent().getDoubleExtra("logistics", 0.0)) :
                new BigDecimal(sellerInfo.logistics);
        // The fee comes from sellerInfo when present, otherwise from the "logistics" extra with
        // 0.0 as default.
        logistics = logisticsBD.doubleValue();
        firstGoods = shopCarGoods.get(0);
        goodList = new ArrayList<>();
        // Builds the rows and binds the header and footer views; this needs goodsRecycler,
        // keyboardHelper and scrollView from initView.
        setupGoodsList();
        // Ids that are null or 0 become null in each GoodList. Example: an entry with specsId 0
        // and labelId 12 keeps only the label id.
        for (int i = 0; i < shopCarGoods.size(); i++) {
            GoodList good = new GoodList();
            good.setGoodsId(shopCarGoods.get(i).getGoodId() + "");
            good.setNum(shopCarGoods.get(i).getNum());
            good.setGoodsSpecificationsId(shopCarGoods.get(i).getSpecsId() != null && !(shopCarGoods.get(i).getSpecsId() == 0)
                    ? shopCarGoods.get(i).getSpecsId() : null);
            good.setGoodsLabelId(shopCarGoods.get(i).getLabelId() != null && !(shopCarGoods.get(i).getLabelId() == 0)
                    ? shopCarGoods.get(i).getLabelId() : null);
            good.setGoodsAttributeId(shopCarGoods.get(i).getAttributeId() != null && !(shopCarGoods.get(i).getAttributeId() == 0)
                    ? shopCarGoods.get(i).getAttributeId() : null);
            goodList.add(good);
            if (!StringUtil.isEmpty(shopCarGoods.get(i).getLimitNum())) {
                Integer.parseInt(shopCarGoods.get(i).getLimitNum());
            }
            lunchboxPrice = shopCarGoods.get(i).getLunchboxPrice();
        }
        for (int i = 0; i < shopCarGoods.size(); i++) {
            originalMoney = shopCarGoods.get(i).getOriginalMoney();
        }
        // logisticsText first shows the Intent's fee; loadReceiveAddress later replaces it with
        // the selected address's fee.
        GlideUtils.loadImageWithSize(this, sellerLogo, R.mipmap.icon_default_store, R.mipmap.icon_default_store, shopIcon);
        shopNameText.setText(sellerName);
        logisticsText.setText(DoubleUtil.formatNumber(logistics.doubleValue()) + priceUnit);
        // Starts the chain address, then full reduction, then vouchers; each step calls the next
        // from its callback.
        loadReceiveAddress();
        // The lunchbox and delivery rows are hidden when their amount is 0.
        lunchboxLayout.setVisibility(lunchboxPrice == 0 ? View.GONE : View.VISIBLE);
        deliveryLayout.setVisibility(logistics == 0 ? View.GONE : View.VISIBLE);
        lunchboxPriceText.setText(DoubleUtil.formatNumber(lunchboxPrice) + priceUnit);
        // 点击备注时允许其获取焦点
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears the promo box's focus and makes the remark focusable again, since
                // disableScrollFocus and the pickup-time click turn it off; returning false lets
                // the EditText handle the touch as usual.
                promoCodeView.setIsFocus(false);
                remarkEdit.setFocusable(true);
                remarkEdit.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Creates the shared helpers (priceUnit, gson, promoCodeNames, keyboardHelper,
        // goodsRecycler) that initData and the header and footer binding use, so it has to run
        // before initData.
        super.initView(savedInstanceState);
        scrollView = findViewById(R.id.nested_scroll_view_pay);
        setTitleBarWhiteColor();
        setTitle(getString(R.string.place_order_title));
        setBackColor("#ff4038");
        setTitleBackImageWhite();
        HideLine();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.ff644c));
        priceUnit = getResources().getString(R.string.price_unit);
        gson = new Gson();
        promoCodeNames = new StringBuffer();
        goodsRecycler = findViewById(R.id.rv_place_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        goodsRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        goodsRecycler.setNestedScrollingEnabled(false);
        payMoneyText = findViewById(R.id.tv_order_pay_money);
        submitButton = findViewById(R.id.tv_order_pay_order_immediately);
        submitButton.setOnClickListener(this);
        ViewUtil2.applyStyle(submitButton);
        discountText = findViewById(R.id.tv_order_pay_discount);
        // Empty until initData assigns the cart from the Intent.
        shopCarGoods = new ArrayList<>();
        keyboardHelper = new ScrollKeyboardAdjuster(this);
        dividerImage = findViewById(R.id.iv_order_pay_line);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data changes nothing, so returning from a picker without an answer
        // keeps the current selection.
        if (data == null) {
            return;
        }
        // The address page answers with resultCode 1000, which is checked before any requestCode,
        // whichever request started that page.
        if (resultCode == 1000) {
            try {
                setAddressVisibility(View.GONE);
                int addressId = data.getIntExtra("addressId", 0);
                // The "distance" extra is used as the new delivery fee and shown in logisticsText.
                double distance = data.getDoubleExtra("distance", 0.0);
                BigDecimal decimala = new BigDecimal(distance);
                logistics = decimala.doubleValue();
                logisticsText.setText(DoubleUtil.formatNumber(distance) + priceUnit);
                deliverySubsidiesType = data.getStringExtra("deliverySubsidiesType");
                subsidyMoney = data.getDoubleExtra("SubsidyMoney", 0.0);
                // A subsidy code that is active both here and in the view keeps its amount as
                // subsidy; otherwise the new address's subsidy applies.
                if (promoState == 3 && promoCodeView.promoState == 3) {
                    subsidyUsed = promoDiscount;
                } else {
                    subsidyUsed = subsidyMoney;
                }
                if (logistics == 0) {
                    deliveryLayout.setVisibility(View.GONE);
                } else {
                    deliveryLayout.setVisibility(View.VISIBLE);
                }
                addressText.setText(data.getStringExtra("address"));
                userNameText.setText(data.getStringExtra("name"));
                userPhoneText.setText(data.getStringExtra("phone"));
                this.addressId = "" + addressId;
                // 刷新折扣情况
                refreshPayAmount();
            } catch (Exception e) {
                // Any exception while reading the result is only printed, leaving the fields
                // updated up to that point.
                e.printStackTrace();
            }
            return;
        }
        // 优惠券
        if (requestCode == 1002) {
            handleCouponResult(data, 1);
            return;
        }
        // 商家代金券
        if (requestCode == 1003) {
            handleCouponResult(data, 3);
            return;
        }
        // 选择区号
        if (requestCode == 1004) {
            Bundle bundle = data.getExtras();
            String countryNumber = bundle.getString("countryNumber");
            if (!TextUtils.isEmpty(countryNumber)) {
                // Stores the returned number without its first character, while the full value is
                // shown as the prefix text.
                countryCode = countryNumber.substring(1);
                phonePrefixText.setText(countryNumber);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Cases that open a picker set intent and requestCode and break to the shared
        // startActivityForResult at the end; all other cases return early.
        Intent intent;
        int requestCode;
        switch (view.getId()) {
            case R.id.order_pay_rl_coupon:// 使用优惠券
                intent = new Intent(this, UseCouponActivity.class);
                // The coupon list is filtered by goods price, seller and type "2"; its answer
                // comes back as request 1002.
                intent.putExtra("price", "" + originalMoney);
                intent.putExtra("sellerId", "" + firstGoods.getSellerId());
                intent.putExtra("type", "2");
                requestCode = 1002;
                break;
            case R.id.order_pay_rl_full_cut:
                // 选择满减
                setActivityRule(fullCutId, Integer.valueOf(fullCutControlType == null ? 0 : fullCutControlType.intValue()));
                fullCutText.setText("-" + DoubleUtil.formatNumber(fullReductionAmount) + priceUnit);
                fullCutLayout.setEnabled(false);
                if (couponCount == 0) {
                    couponLayout.setVisibility(View.GONE);
                    discountMoneyText.setText(getResources().getString(R.string.promo_code_redeemed));
                } else {
                    String couponCountStr = couponCount + getString(R.string.place_order_availability);
                    discountMoneyText.setText(couponCountStr);
                }
                if (voucherCount != 0) {
                    voucherText.setText(voucherCount + getString(R.string.place_order_availability));
                }
                if (promoState != -1) {
                    promoCodeView.setPromoState(1, "" + fullReductionAmount, promoCodeNames.toString());
                    if (promoState == 0) {
                        setPromoRequest("1", "");
                    }
                }
                refreshDiscountTexts(fullReductionAmount, null);
                updateTotalPrice(fullReductionAmount);
                selectedDiscountType = 3;
                return;
            case R.id.order_pay_rl_logistics_subsidy:
                // 物流补贴
                if (promoState == 3) {
                    subsidyUsed = subsidyMoney;
                    promoCodeView.setPromoState(1, "" + fullReductionAmount, promoCodeNames.toString());
                }
                updateTotalPrice(fullReductionAmount);
                refreshDiscountTexts(fullReductionAmount, null);
                return;
            case R.id.order_pay_rl_voucher:// 选择商家代金券
                intent = new Intent(this, UseCouponActivity.class);
                // Same list as coupons but with type "4" for merchant vouchers; the answer comes
                // back as request 1003.
                intent.putExtra("price", "" + originalMoney);
                intent.putExtra("sellerId", "" + firstGoods.getSellerId());
                intent.putExtra("type", "4");
                requestCode = 1003;
                break;
            case R.id.rl_order_pay_add_address:
            case R.id.rl_rider_send:
                // 进入增加收货地址页
                if (address == null) {
                    Intent addIntent = new Intent(this, AddReceiveAddressActivity.class);
                    addIntent.putExtra("data", sellerId);
                    addIntent.putExtra("discountPrice", discountPrice);
                    startActivity(addIntent);
                    return;
                }
                intent = new Intent(this, AddShoppingAddressActivity.class);
                intent.putExtra("sellerId", sellerId);
                intent.putExtra("price", originalMoney);
                intent.putExtra("discountPrice", discountPrice);
                requestCode = 1000;
                break;
            case R.id.tv_choose_time:
                // 餐点时间刷新
                String choiceTime = updateMealTimeText();
                findViewById(R.id.nested_scroll_view_pay).setFocusable(true);
                remarkEdit.setFocusable(false);
                promoCodeView.setIsFocus(false);
                // 选择餐点时间
                if (sellerInvite != null && sellerInvite.mealTime != null) {
                    ListPickerDialog dialog = new ListPickerDialog(this, sellerInvite.mealTime, choiceTime,
                            new ListPickerDialog.OnSelectListener() {
                                @Override
                                public void onClick(String showTimeStr, String choiceTimeStr) {
                                    chooseTimeText.setText(showTimeStr);
                                    mealTimeChoice = choiceTimeStr;
                                }
                            });
                    View rooView = findViewById(R.id.rl_order_pay);
                    dialog.show(rooView);
                }
                return;
            case R.id.tv_order_pay_order_immediately:
                // 提交订单
                if (TextUtils.equals("0", deliveryType)
                        && TextUtils.isEmpty(addressText.getText().toString())) {
                    ToastUtil.show(this, getString(R.string.order_address_empty));
                    return;
                }
                MobclickAgent.onEvent(this, "tv_order_pay_order_immediately");
                submitOrder();
                return;
            case R.id.tv_order_pay_privilege_des:
                // 查看优惠说明
                Intent protocolIntent = new Intent(this, ProtocolActivity.class);
                // The explanation page gets type "2" for delivery and "8" for self-pickup.
                protocolIntent.putExtra("type", TextUtils.equals("0", deliveryType) ? "2" : "8");
                startActivity(protocolIntent);
                updateMealTimeText();
                return;
            case R.id.tv_phone_pre:// 区号
                startActivityForResult(new Intent(this, CountryActivity.class), 1004);
                updateMealTimeText();
                return;
            case R.id.tv_rider_send:
                // 切换为骑手配送
                deliveryType = "0";
                // Switching to delivery shows the fee and subsidy rows again; the submit colour is
                // grey while no address text is shown.
                disableScrollFocus();
                logisticsSubsidyLayout.setVisibility(View.VISIBLE);
                deliveryLayout.setVisibility(View.VISIBLE);
                setRiderSendStyle();
                riderSendLayout.setVisibility(View.VISIBLE);
                storeSelfLayout.setVisibility(View.GONE);
                privilegeDesc.setText(getResources().getString(R.string.privilege));
                submitButton.setBackgroundColor(TextUtils.equals("0", deliveryType)
                        && TextUtils.isEmpty(addressText.getText().toString()) ? getResources().getColor(R.color.bg_999)
                        : getResources().getColor(R.color.ff644c));
                // 配送时，重新刷新优惠码的物流补贴
                if (promoState == 3) {
                    promoCodeView.setPromoState(3, DoubleUtil.formatNumber(promoDiscount) + priceUnit, promoCodeNames.toString());
                }
                // A subsidy code active in both places keeps its amount as subsidy; otherwise the
                // address subsidy applies again.
                subsidyUsed = promoState == 3 && promoCodeView.promoState == 3 ? promoDiscount : subsidyMoney;
                refreshPayAmount();
                return;
            case R.id.tv_self_get:
                // 刷新餐点时间
                updateMealTimeText();
                // 切换为自提
                deliveryType = "1";
                disableScrollFocus();
                logisticsSubsidyLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
                setSelfGetStyle();
                riderSendLayout.setVisibility(View.GONE);
                storeSelfLayout.setVisibility(View.VISIBLE);
                privilegeDesc.setText(getResources().getString(R.string.place_order_self_get_privilege));
                // Self-pickup takes no subsidy. A subsidy code is only shown as state 1 here while
                // promoState stays 3, so switching back to delivery can show it again.
                subsidyUsed = 0.0;
                submitButton.setBackgroundColor(getResources().getColor(R.color.ff644c));
                // 自提时，重新刷新优惠码的优惠券
                if (promoState == 3) {
                    promoCodeView.setPromoState(1, DoubleUtil.formatNumber(promoDiscount) + priceUnit, promoCodeNames.toString());
                }
                refreshPayAmount();
                return;
            default:
                return;
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 校验优惠码
     */
    private void checkPromoCode(String promoCode, String price, String freight) {
        // Sends the code, seller, goods price and freight for checking; bindUntilEvent drops the
        // answer once the activity is destroyed.
        HomeApiImpl.getInstance().promoCodeCollection(promoCode, sellerId + "", AppConstants.eventCodeOne,
                price, freight)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<PromoCodeInfo>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<PromoCodeInfo> info) {
                        PromoCodeInfo promoCodeInfo = info.data;
                        // Status 1 sets state 2 and lists the returned names, one per line; the
                        // subsidy row is locked.
                        if (promoCodeInfo.status == 1) {
                            promoState = 2;
                            promoCodeNames = new StringBuffer();
                            int size = promoCodeInfo.succe.size();
                            for (int i = 0; i < size; i++) {
                                promoCodeNames.append(promoCodeInfo.succe.get(i));
                                if (size - 1 != i) {
                                    promoCodeNames.append("\n");
                                }
                            }
                            promoCodeView.setHint("");
                            promoCodeView.setPromoState(2,
                                    DoubleUtil.formatNumber(promoCodeInfo.menberCouPonCodeInfo.discountAmount) + priceUnit,
                                    promoCodeNames.toString());
                            logisticsSubsidyLayout.setEnabled(false);
                        }
                        // couponType 2 with status 0 is a goods discount. It goes through
                        // handleCouponResult as type 4, so the code id must be numeric there, and
                        // the other rows turn back into prompts; setPromoRequest comes after that
                        // call so promoCodeJson carries the code id.
                        if (promoCodeInfo.menberCouPonCodeInfo.couponType == 2 && promoCodeInfo.status == 0) {
                            logisticsSubsidyLayout.setEnabled(false);
                            promoCodeView.setHint(getString(R.string.place_order_self_good_privilege));
                            promoDiscount = promoCodeInfo.menberCouPonCodeInfo.discountAmount;
                            promoCouponId = promoCodeInfo.menberCouPonCodeInfo.id;
                            Intent data = new Intent();
                            data.putExtra("activityId", promoCouponId);
                            data.putExtra("discountPrice", promoDiscount);
                            data.putExtra("source_flag", 8);
                            handleCouponResult(data, 4);
                            promoState = 0;
                            setPromoRequest("1", promoCodeInfo.menberCouPonCodeInfo.id);
                            promoCodeView.setPromoState(3, DoubleUtil.formatNumber(promoCodeInfo.menberCouPonCodeInfo.discountAmount) + priceUnit, "");
                        } else if (promoCodeInfo.menberCouPonCodeInfo.couponType == 7 && promoCodeInfo.status == 0 && TextUtils.equals("0", deliveryType)) {
                            logisticsSubsidyLayout.setEnabled(true);
                            promoCodeView.setHint(getString(R.string.place_order_self_driver_privilege));
                            logisticsSubsidyText.setText("1" + getString(R.string.place_order_one));
                            setPromoRequest("2", promoCodeInfo.menberCouPonCodeInfo.id);
                            promoState = 3;
                            promoDiscount = promoCodeInfo.menberCouPonCodeInfo.discountAmount;
                            subsidyUsed = promoDiscount;
                            promoCodeView.setPromoState(3, DoubleUtil.formatNumber(subsidyUsed) + priceUnit, "");
                            refreshPayAmount();
                        } else if (promoCodeInfo.menberCouPonCodeInfo.couponType == 7
                                && TextUtils.equals("1", deliveryType)) {
                            ToastUtil.show(PlaceOrderActivity.this, getString(R.string.place_order_self_get_tip));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // A failed check only ends the view's checking state; promoState and the
                        // prices keep their values.
                        promoCodeView.finishChecking();
                    }
                });
    }

    /**
     * 获取满减信息
     */
    private void loadFullCutInfo(String sourceFlag, double originalPrice) {
        // Second step of the loading chain; its callbacks go on to loadVoucherInfo on success and
        // on failure.
        HomeApiImpl.getInstance()
                .getFullCutInfo(sourceFlag, originalPrice + "", "1", firstGoods.getSellerId() + "")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<FullCutInfo>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<FullCutInfo> info) {
                        FullCutInfo fullCutInfo = info.data;
                        fullReduction = fullCutInfo.getFullReduction();
                        couponCount = fullCutInfo.getCouponCount();
                        // Reset first: it ends as the full-reduction rule when a reduction map
                        // comes back, "" when a reduction has no map, and stays null when there is
                        // no reduction.
                        activityRuleJson = null;
                        if (fullReduction == 0) {
                            fullCutText.setText(getString(R.string.temporarily_no_use));
                            fullCutLayout.setEnabled(false);
                            fullCutLayout.setVisibility(View.GONE);
                        } else {
                            if (fullCutInfo.getFullReductionMap() != null) {
                                // The reduction is applied at once as type 3. The summary text
                                // adds the present-price savings from calcPresentDiscount, e.g. a
                                // reduction of 5 and savings of 4 show 9, before updateTotalPrice
                                // redraws it.
                                fullReductionAmount = fullCutInfo.getFullReductionMap().getDiscount_amount();
                                fullCutText.setText("-" + DoubleUtil.formatNumber(fullReductionAmount) + priceUnit);
                                fullCutLayout.setEnabled(false);
                                fullCutLayout.setVisibility(View.VISIBLE);
                                discountAmountStr = "" + fullReductionAmount;
                                discountText.setText(getString(R.string.place_order_has_been_discounted) + DoubleUtil.formatNumber(Double.parseDouble(discountAmountStr) + calcPresentDiscount()) + priceUnit);
                                fullCutId = fullCutInfo.getFullReductionMap().getId();
                                fullCutControlType = fullCutInfo.getFullReductionMap().getControlType();
                                setActivityRule(fullCutId, Integer.valueOf(fullCutControlType == null ? 0 : fullCutControlType.intValue()));
                                updateTotalPrice(fullReductionAmount);
                                selectedDiscountType = 3;
                            } else {
                                activityRuleJson = "";
                            }
                        }
                        // The coupon row is hidden when no coupon is usable.
                        if (couponCount == 0) {
                            couponLayout.setVisibility(View.GONE);
                            discountMoneyText.setText(getResources().getString(R.string.promo_code_redeemed));
                        } else {
                            String couponCountStr = couponCount + getString(R.string.place_order_availability);
                            discountMoneyText.setText(couponCountStr);
                            couponLayout.setVisibility(View.VISIBLE);
                        }
                        // Every caller here passes "1" as sourceFlag, which refreshDiscountTexts
                        // reads as voucherType and uses to show the redeemed text on an applied
                        // coupon row.
                        refreshDiscountTexts(fullReductionAmount, sourceFlag);
                        discountDesc.setVisibility(View.VISIBLE);
                        if (fullReduction == 0 && couponCount == 0) {
                            // 没有满减，没有优惠券时
                        } else {
                            // 有满减或者有优惠券
                        }
                        // Submitting is enabled once this response has been handled.
                        submitButton.setEnabled(true);
                        // 获取商家代金券信息
                        loadVoucherInfo(originalPrice);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // 获取商家代金券信息
                        loadVoucherInfo(originalPrice);
                    }
                });
    }

    /**
     * 获取商家代金券信息
     */
    private void loadVoucherInfo(double originalPrice) {
        HomeApiImpl.getInstance()
                .getAllIsVoucher("" + originalPrice, "1", "" + firstGoods.getSellerId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<VoucherResponse>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<VoucherResponse> response) {
                        List<VoucherResponse.VoucherInfo> allIsVoucher = response.data.allIsVoucher;
                        // Counts vouchers with status 0; with a null or empty list voucherCount
                        // keeps its earlier value.
                        if (allIsVoucher != null && allIsVoucher.size() > 0) {
                            int count = 0;
                            for (VoucherResponse.VoucherInfo voucherInfo : allIsVoucher) {
                                if (voucherInfo.status == 0) {
                                    count++;
                                }
                            }
                            voucherCount = count;
                        }
                        if (voucherCount == 0) {
                            voucherLayout.setVisibility(View.GONE);
                        } else {
                            voucherLayout.setVisibility(View.VISIBLE);
                            voucherText.setText(voucherCount + getString(R.string.place_order_availability));
                        }
                        // 满返代金券
                        if (response.data.mfVoucher != null && !TextUtils.isEmpty(response.data.mfVoucher.fullMoney)) {
                            backVoucherLayout.setVisibility(View.VISIBLE);
                            backVoucherContentText.setText(getString(R.string.order_full)
                                    + DoubleUtil.formatNumber(response.data.mfVoucher.fullMoney)
                                    + getString(R.string.return_money)
                                    + DoubleUtil.formatNumber(response.data.mfVoucher.money) + priceUnit);
                            backVoucherText.setText(getString(R.string.return_money)
                                    + DoubleUtil.formatNumber(response.data.mfVoucher.money) + priceUnit);
                            voucherId = response.data.mfVoucher.id;
                        } else {
                            backVoucherLayout.setVisibility(View.GONE);
                        }
                        // The divider is hidden when there is no reduction, coupon or voucher.
                        if (fullReduction == 0 && couponCount == 0 && voucherCount == 0) {
                            dividerLine.setVisibility(View.GONE);
                        } else {
                            dividerLine.setVisibility(View.VISIBLE);
                        }
                        // A goods promo code still in state 0 is shown as state 1 and replaced by
                        // the empty promo request; promoState keeps 0.
                        if (promoState == 0) {
                            promoCodeView.setPromoState(1, "" + fullReductionAmount, promoCodeNames.toString());
                            setPromoRequest("1", "");
                        }
                    }
                });
    }

    /**
     * 设置优惠码参数
     */
    private void setPromoRequest(String discountType, String code) {
        // Replaces promoCodeJson with a one-entry list; ("1", "") is the value set in getHeadView
        // and used whenever a code is dropped.
        List<PromoCodeRequest> promoCodeList = new ArrayList<>();
        PromoCodeRequest promoCode = new PromoCodeRequest();
        promoCode.type = discountType;
        promoCode.id = code;
        promoCodeList.add(promoCode);
        promoCodeJson = gson.toJson(promoCodeList);
    }

    /**
     * 获取收货地址
     */
    private void loadReceiveAddress() {
        // Cleared first so the loop below takes the first status-0 address of the fresh list.
        address = null;
        MineApiClient.getInstance().getOrderAddresses(sellerId, Integer.valueOf(AppConstants.eventCodeOne), originalMoney)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new HttpCallback<BaseArrayResponse<ReceiveAddressInfo>>(this) {
                    @Override
                    public void onSuccess(BaseArrayResponse<ReceiveAddressInfo> info) {
                        boolean isNeedShowAddress = false;
                        boolean isCurrentAddress = false;
                        if (info.data != null && info.data.size() > 0) {
                            for (int i = 0; i < info.data.size(); i++) {
                                // One pass sets three things: the first status-0 address, whether
                                // any address text equals the saved current address, and whether
                                // the saved location id matches a status-0 address.
                                if (info.data.get(i).getStatus() == 0 && address == null) {
                                    address = info.data.get(i);
                                }
                                if (TextUtils.equals(AppPrefs.getCurrentAddress(), info.data.get(i).getAddress())) {
                                    isCurrentAddress = true;
                                }
                                if (TextUtils.equals(AppPrefs.getLocationAddress(), String.valueOf(info.data.get(i).getId())) &&
                                        info.data.get(i).getStatus() == 0) {
                                    isNeedShowAddress = true;
                                }
                            }
                        }
                        // 没有可用地址时显示添加地址布局
                        if (address == null || (!TextUtils.isEmpty(AppPrefs.getLocationAddress()) && !isNeedShowAddress)) {
                            // The add-address prompt also shows when a saved location id exists
                            // but matches no status-0 address.
                            setAddressVisibility(View.VISIBLE);
                        } else {
                            // When a returned address equals the saved current address, the saved
                            // text, coordinates and location id are used.
                            if (isCurrentAddress) {
                                addressText.setText(AppPrefs.getCurrentAddress());
                                address.setLat(AppPrefs.getLatitude());
                                address.setLon(AppPrefs.getLongitude());
                                addressId = AppPrefs.getLocationAddress();
                                userNameText.setText(AppPrefs.getUserPhone());
                                userPhoneText.setText(AppPrefs.getUserId());
                            } else {
                                userNameText.setText(address.getName());
                                userPhoneText.setText(address.getPhone());
                                addressId = "" + address.getId();
                                addressText.setText(address.getHouseNumber() + "," + address.getAddress());
                            }
                            userNameText.setText(address.getName());
                            userPhoneText.setText(address.getPhone());
                            logisticsText.setText(DoubleUtil.formatNumber(address.getLogistics()) + priceUnit);
                            discountText.setText(getString(R.string.place_order_has_been_discounted) + DoubleUtil.formatNumber(Double.parseDouble(discountAmountStr) + calcPresentDiscount()) + priceUnit);
                            // Set here to fee plus lunchbox; updateTotalPrice below computes it
                            // again.
                            totalPrice = "" + (address.getLogistics() + lunchboxPrice);
                            BigDecimal decimalTotalPrice = new BigDecimal(address.getLogistics());
                            logistics = decimalTotalPrice.doubleValue();
                            subsidyMoney = address.getSubsidyMoney() == null ? 0.0 : address.getSubsidyMoney().doubleValue();
                            // The subsidy only applies while delivering; self-pickup keeps 0.
                            subsidyUsed = TextUtils.equals(deliveryType, "0") ? subsidyMoney : 0.0;
                            // 没有配送费或自提不显示配送费信息
                            if (logistics != 0 && TextUtils.equals(deliveryType, "0")) {
                                deliveryLayout.setVisibility(View.VISIBLE);
                            } else {
                                deliveryLayout.setVisibility(View.GONE);
                            }
                            deliverySubsidiesType = address.getDeliverySubsidiesType();
                            setAddressVisibility(View.GONE);
                        }
                        // 刷新折扣情况
                        updateTotalPrice(fullReductionAmount);
                        // 获取满减折扣信息
                        loadFullCutInfo("1", originalMoney);
                    }

                });
    }

    /**
     * 自提时刷新取餐时间，返回本次计算出的时间
     */
    private String updateMealTimeText() {
        // Outside self-pickup, or with no base time, nothing changes and "" is returned.
        String mealTimeStr = "";
        // 选择餐品时间,(选择配送的时候则不用加时间)
        if (TextUtils.equals(deliveryType, "1") && !TextUtils.isEmpty(mealTimeRaw)) {
            // When compareDateTimes returns 1 the computed time replaces mealTimeChoice through
            // the assignment inside the call; either way the text shows the time part of
            // mealTimeChoice.
            String minutes = DateUtils.addMinutes(mealTimeRaw);
            // 比较本次算出的时间和已选时间，结果为1时采用本次时间
            chooseTimeText.setText(DateUtils.compareDateTimes(minutes, mealTimeChoice) == 1 ?
                    DateUtils.extractTime(mealTimeChoice = minutes)
                    : DateUtils.extractTime(mealTimeChoice));
            // Returns the computed time even when the earlier choice was kept; onClick passes it
            // to the picker as its starting value.
            mealTimeStr = minutes;
        }
        return mealTimeStr;
    }

    /**
     * 刷新支付金额
     */
    private void refreshPayAmount() {
        // Chooses the amount for updateTotalPrice: the promo amount while a goods code is applied
        // (state 0 here, 3 in the view), otherwise discountPrice for types 2 and 4, the full
        // reduction for type 3 or whenever a reduction exists, else 0.
        double amount = 0;
        if (promoState == 0 && promoCodeView.promoState == 3) {
            amount = promoDiscount;
        } else {
            if (selectedDiscountType == 2 || selectedDiscountType == 4) {
                amount = discountPrice;
            } else if (selectedDiscountType == 3 || fullReduction != 0) {
                amount = fullReductionAmount;
            }
        }
        updateTotalPrice(amount);
    }

    /**
     * 计算现价优惠
     */
    private double calcPresentDiscount() {
        double presentPrice = 0.00;
        // Sums (price − presentPrice) × min(num, limitNum) over goods with a present price; e.g.
        // price 10, present 8, num 3 and limit 2 add 4. An empty limitNum counts as 0, so such
        // goods add nothing; both prices must parse as doubles.
        for (int i = 0; i < shopCarGoods.size(); i++) {
            int num = shopCarGoods.get(i).getNum();
            int limitNum = StringUtil.isEmpty(shopCarGoods.get(i).getLimitNum()) ? 0 : Integer.parseInt(shopCarGoods.get(i).getLimitNum());
            if (TextUtils.isEmpty(shopCarGoods.get(i).getPresentPrice()) || shopCarGoods.get(i).getPresentPrice().equals("0.0")) {
                continue;
            }
            if (num <= limitNum) {
                presentPrice += (Double.parseDouble(shopCarGoods.get(i).getPrice()) - Double.parseDouble(shopCarGoods.get(i).getPresentPrice())) * num;
            } else {
                presentPrice += (Double.parseDouble(shopCarGoods.get(i).getPrice()) - Double.parseDouble(shopCarGoods.get(i).getPresentPrice())) * limitNum;
            }
        }
        return presentPrice;
    }

    /**
     * 处理商品列表，重新组装可优惠和不优惠的数据
     */
    public List<ShopCarGoodsInfo> expandDiscountGoods() {
        // Changes cart entries in place: a discounted entry with originalNumber n above zero loses
        // n from its num, and a full-price copy with num n and isDiscount 0 is added before it.
        // Example: num 5 and originalNumber 2 give a copy of 2 with money 2 × price, and the entry
        // keeps 3.
        List<ShopCarGoodsInfo> discountList = new ArrayList<>();
        for (int i = 0; i < shopCarGoods.size(); i++) {
            ShopCarGoodsInfo discountGood = shopCarGoods.get(i);
            // originalNumber is unboxed in the check, so each cart entry needs a non-null value.
            Integer remainNum = shopCarGoods.get(i).getOriginalNumber();
            if (shopCarGoods.get(i).getIsDiscount() == 1 && remainNum.intValue() > 0) {
                discountGood.setNum(discountGood.getNum().intValue() - remainNum.intValue());
                ShopCarGoodsInfo info = new ShopCarGoodsInfo();
                info.setStatus(discountGood.getStatus());
                info.setSpecs(discountGood.getSpecs());
                info.setLabel(discountGood.getLabel());
                info.setAttributeId(discountGood.getAttributeId());
                info.setLunchboxPrice(discountGood.getLunchboxPrice());
                info.setNum(remainNum);
                info.setGoodId(discountGood.getGoodId());
                info.setGoodName(discountGood.getGoodName());
                info.setGoodPicture(discountGood.getGoodPicture());
                // The copy takes its seller id from this activity's sellerId instead of the cart
                // entry.
                info.setSellerId(sellerId);
                info.setSellerName(discountGood.getSellerName());
                info.setSellerPicture(discountGood.getSellerPicture());
                info.setLabelId(discountGood.getLabelId());
                info.setSpecsId(discountGood.getSpecsId());
                info.setPrice("" + discountGood.getPrice());
                info.setPresentPrice("" + discountGood.getPresentPrice());
                info.setLimitNum("" + discountGood.getLimitNum());
                info.setLimitDeliveryCost(discountGood.getLimitDeliveryCost());
                info.setStock(discountGood.getStock());
                info.setEndTimeA(discountGood.getEndTimeA());
                info.setStartTimeA(discountGood.getStartTimeA());
                info.setStartTime(discountGood.getStartTime());
                info.setEndTime(discountGood.getEndTime());
                info.setStartDate(discountGood.getStartDate());
                info.setEndDate(discountGood.getEndDate());
                info.setIsDiscount(0);
                info.setIsAllDay(discountGood.getIsAllDay());
                info.setIsSpecs(discountGood.getIsSpecs());
                info.setOriginalNumber(remainNum);
                double money = DoubleUtil.mul(remainNum.intValue(), Double.parseDouble(discountGood.getPrice()));
                info.setMoney(money);
                info.setTotalMoney(discountGood.getTotalMoney());
                info.setActivityMoney(discountGood.getActivityMoney());
                discountList.add(info);
            }
            // Each cart entry is added once, after its copy if it has one.
            discountList.add(discountGood);
        }
        return discountList;
    }

    /**
     * 设置控件外边距
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Only views with margin layout params change; others keep their layout untouched.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * 按优惠金额刷新应付金额和优惠显示
     */
    public void updateTotalPrice(double discountAmount) {
        // Refreshes the pickup time, then computes payable = goods total (+ delivery fee while
        // delivering) − discountAmount − subsidyUsed. Example: total 50, fee 5, discount 10 and
        // subsidy 3 give 42, and discountAmountStr becomes "13".
        updateMealTimeText();
        double totalMoney = 0;
        double activityMoney = 0;
        for (ShopCarGoodsInfo info : shopCarGoods) {
            totalMoney = info.getTotalMoney();
            // activityMoney from getGoodsMoney only raises the shown savings; it is not subtracted
            // from the payable.
            activityMoney = info.getGoodsMoney();
        }
        double disMoney = TextUtils.equals(deliveryType, "0") ? DoubleUtil.sum(totalMoney, logistics.doubleValue()) : totalMoney;
        this.totalPrice = "" + DoubleUtil.sub(DoubleUtil.sub(disMoney, discountAmount), subsidyUsed);
        discountAmountStr = "" + DoubleUtil.sum(discountAmount, subsidyUsed);
        payPrice = String.valueOf(this.totalPrice);
        actualPriceText.setText(DoubleUtil.formatNumber(this.totalPrice) + priceUnit);
        payMoneyText.setText(DoubleUtil.formatNumber(this.totalPrice) + priceUnit);
        // Shown savings = discountAmount + activityMoney + subsidyUsed, rounded down; with the
        // numbers above and activityMoney 2 that shows 15.
        double sumDiscount = DoubleUtil.sum(discountAmount, activityMoney);
        String showText = getString(R.string.place_order_has_been_discounted) + DoubleUtil.formatNumberRoundDown(DoubleUtil.sum(sumDiscount, subsidyUsed)) + priceUnit;
        discountText.setText(showText);
        // The savings line and its divider hide when both the discount string and activityMoney
        // are zero.
        if (Double.parseDouble(discountAmountStr) == 0 && activityMoney == 0) {
            dividerImage.setVisibility(View.GONE);
            discountText.setVisibility(View.GONE);
        } else {
            dividerImage.setVisibility(View.VISIBLE);
            discountText.setVisibility(View.VISIBLE);
        }
        // The subsidy row shows only for a positive subsidy while delivering: as a prompt while a
        // subsidy code is active, else as the address subsidy.
        if (subsidyUsed > 0 && TextUtils.equals(deliveryType, "0")) {
            logisticsSubsidyLayout.setVisibility(View.VISIBLE);
            if (promoState == 3 && promoCodeView.promoState == 3) {
                logisticsSubsidyText.setText("1" + getString(R.string.place_order_one));
            } else {
                String subsidyMoneyStr = "-" + DoubleUtil.formatNumber(subsidyMoney) + priceUnit;
                logisticsSubsidyText.setText(subsidyMoneyStr);
            }
        } else {
            logisticsSubsidyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 优惠码输入框回调
     */
    @Override
    public void onPromoStateChanged(int state, String code) {
        // State 1 means a code was entered: the freight is cut from logisticsText before priceUnit
        // and sent with the goods price for checking.
        if (state == 1) {
            String logisticsStr = logisticsText.getText().toString();
            String freight = "" + logisticsStr.substring(0, logisticsStr.indexOf(priceUnit));
            checkPromoCode(code, "" + originalMoney, freight);
        }
        // Removing a goods code restores the earlier discount through handleCouponResult with an
        // empty id, then resets promoState to -1.
        if (state == 3 && promoState == 0) {
            Intent data = new Intent();
            data.putExtra("activityId", "");
            data.putExtra("discountPrice", promoDiscount);
            data.putExtra("source_flag", 8);
            handleCouponResult(data, 4);
            setPromoRequest("1", "");
            promoState = -1;
        } else if (state == 3 && promoState == 3) {
            // Removing a subsidy code gives back the address subsidy and reapplies the selected
            // discount, or 0 when none is selected.
            subsidyUsed = subsidyMoney;
            setPromoRequest("1", "");
            double discount;
            if (selectedDiscountType == 2 || selectedDiscountType == 4) {
                discount = discountPrice;
            } else if (selectedDiscountType == 3) {
                discount = fullReductionAmount;
            } else {
                discount = 0;
            }
            updateTotalPrice(discount);
        }
    }

    /**
     * 订单提交
     */
    private void submitOrder() {
        // Self-pickup needs a phone of at least 6 characters and a ticked agreement; delivery
        // sends the fee text as freight.
        String phone = phoneEdit.getText().toString();
        updateMealTimeText();
        String freight;
        if (TextUtils.equals(deliveryType, "0")) {
            String deliveryPriceStr = logisticsText.getText().toString();
            freight = "" + deliveryPriceStr.substring(0, deliveryPriceStr.indexOf(priceUnit));
        } else {
            freight = "0";
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(this, getString(R.string.input_right_phone));
                return;
            } else if (phone.length() < 6) {
                ToastUtil.show(this, getString(R.string.phone_fee_phone_reg_hint));
                return;
            } else if (!agreementCheck.isChecked()) {
                ToastUtil.show(this, getString(R.string.place_order_self_agreement_tip));
                return;
            }
        }
        // Built from goods, the expanded rows, not from the cart entries; ids that are null or 0
        // become null.
        List<GoodList> GoodList = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            GoodList good = new GoodList();
            good.setGoodsId("" + goods.get(i).getGoodId());
            good.setNum(goods.get(i).getNum());
            good.setGoodsSpecificationsId(goods.get(i).getSpecsId() != null && !(goods.get(i).getSpecsId() == 0) ?
                    goods.get(i).getSpecsId() : null);
            good.setGoodsLabelId(goods.get(i).getLabelId() != null && !(goods.get(i).getLabelId() == 0) ?
                    goods.get(i).getLabelId() : null);
            good.setGoodsAttributeId(goods.get(i).getAttributeId() != null && !(goods.get(i).getAttributeId() == 0) ?
                    goods.get(i).getAttributeId() : null);
            GoodList.add(good);
        }
        Map<String, List<GoodList>> mMap = new HashMap<String, List<GoodList>>();
        // The list is reversed before it is serialised under the key "GoodsList".
        Collections.reverse(GoodList);
        mMap.put("GoodsList", GoodList);
        String goodsJson = gson.toJson(mMap);
        String remadk = remarkEdit.getText().toString();
        String freightStr = payMoneyText.getText().toString();
        // orderPrice = payable + discountAmountStr and the sent discount = discountAmountStr −
        // subsidyUsed; e.g. payable 42, discount string 13 and subsidy 3 give 55 and 10.
        double startPrice = Double.parseDouble(freightStr.substring(0, freightStr.indexOf(priceUnit)));
        double orderPrice = DoubleUtil.sum(startPrice, Double.parseDouble(discountAmountStr));
        double discountPrice2 = DoubleUtil.sub(Double.parseDouble(discountAmountStr), subsidyUsed);
        HomeApiImpl.getInstance().createOrder(goodsJson, "" + sellerId,
                "" + orderPrice, freightStr.substring(0, freightStr.indexOf(priceUnit)), DoubleUtil.formatNumberRoundDown(discountPrice2), freight, "1", addressId,
                activityRuleJson, remadk, "" + lunchboxPrice, deliverySubsidiesType, voucherId, deliveryType, promoCodeJson, countryCode, phone, mealTimeChoice)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> info) {
                        // Only a response marked success deletes the cart, posts the refresh
                        // events and opens payment; otherwise the server message is shown.
                        if (info.success) {
                            // 移除购物车里的商品
                            deleteCartItems(sellerId, null, null, null, null);
                            // 发送通知
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThree));
                            RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeThirtyFive));
                            // Payment gets payPrice, the delivery type and the returned order id,
                            // and this screen then closes.
                            Intent intent = new Intent(PlaceOrderActivity.this, OrderPayActivity.class);
                            intent.putExtra("price", payPrice);
                            intent.putExtra("isSelfGet", deliveryType);
                            intent.putExtra("orderId", info.data);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.show(PlaceOrderActivity.this, info.message);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        updateMealTimeText();
                        // Code 716 reloads the addresses; any other failure reloads the full
                        // reduction and vouchers, which applies the reduction again.
                        if (code == 716) {
                            loadReceiveAddress();
                            return;
                        }
                        loadFullCutInfo("1", originalMoney);
                    }
                });

    }

    /**
     * 添加商家位置信息标记
     */
    private void addStoreMarker(Bitmap sellerBitmap, GoogleMap googleMap,
                                final double lat, final double lng) {
        // Without sellerInvite no marker is added.
        if (sellerInvite == null) {
            return;
        }
        String distance;
        // Distances of at least 1.0 use the km string; smaller ones are multiplied by 1000 for the
        // other string, e.g. 0.35 shows a formatted 350.
        if (sellerInvite.distance >= 1.0) {
            distance = String.format(getString(R.string.place_order_distance_km), "<font color='red'>" + DoubleUtil.formatNumber(sellerInvite.distance) + "</font>");
        } else {
            distance = String.format(getString(R.string.place_order_distance), "<font color='red'>" + DoubleUtil.formatNumber(sellerInvite.distance * 1000.0) + "</font>");
        }
        // Kept in the inherited mMarker so a map click can open its info window again.
        mMarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title(String.valueOf(Html.fromHtml(distance)))
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(sellerBitmap)));
        mMarker.showInfoWindow();
    }

    /**
     * 加载商家logo
     */
    public void loadStoreIcon(GoogleMap googleMap,
                              final double lat, final double lng) {
        // Loads the seller logo into a marker bitmap; if loading fails the default store icon is
        // scaled to 100×100 and used instead.
        com.bumptech.glide.Glide.with(this)
                .load(sellerLogo)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        Bitmap sellerBitmap = BitmapUtil.toMarkerBitmap(BitmapUtil.drawableToBitmap(drawable));
                        addStoreMarker(sellerBitmap, googleMap, lat, lng);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Bitmap brand = ((BitmapDrawable) getResources().getDrawable(R.mipmap.icon_default_store)).getBitmap();
                        Bitmap sellerBitmap = BitmapUtil.toMarkerBitmap(BitmapUtil.scaleBitmap(brand, 100, 100));
                        addStoreMarker(sellerBitmap, googleMap, lat, lng);
                    }
                });
    }

    /**
     * 移除购物车中的商品
     */
    public void deleteCartItems(Integer sellerId, Integer goodId, Integer specsId, Integer labelId, Integer attributeId) {
        // The server deletes first; local rows are removed only once that request succeeds.
        HomeApiImpl.getInstance().deleteGoodsCart(sellerId, goodId, specsId, labelId, attributeId, Integer.valueOf(AppConstants.eventCodeOne))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // 同时删除数据库中的商品
                        DaoSession daoSession = App.getInstance().getDaoSession();
                        // With specs, label and attribute ids all set, exact matches are removed
                        // first; then a seller and good pair removes every row of that good,
                        // otherwise every row of the seller. submitOrder passes only sellerId,
                        // which clears that seller's local cart.
                        if (specsId != null && labelId != null && attributeId != null) {
                            List<ShopCarGoodsInfo> deleteGoods = daoSession.getShopCarGoodsInfoDao().queryBuilder().
                                    where(ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId),
                                            ShopCarGoodsInfoDao.Properties.GoodId.eq(goodId),
                                            ShopCarGoodsInfoDao.Properties.SpecsId.eq(specsId),
                                            ShopCarGoodsInfoDao.Properties.LabelId.eq(labelId),
                                            ShopCarGoodsInfoDao.Properties.AttributeId.eq(attributeId)).list();
                            for (int i = 0; i < deleteGoods.size(); i++) {
                                Long id = deleteGoods.get(i).getId();
                                daoSession.getShopCarGoodsInfoDao().deleteByKey(id);
                            }
                        }
                        if (sellerId != null && goodId != null) {
                            List<ShopCarGoodsInfo> deleteGoods = daoSession.getShopCarGoodsInfoDao().queryBuilder().
                                    where(ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId),
                                            ShopCarGoodsInfoDao.Properties.GoodId.eq(goodId)).list();
                            for (int i = 0; i < deleteGoods.size(); i++) {
                                Long id = deleteGoods.get(i).getId();
                                daoSession.getShopCarGoodsInfoDao().deleteByKey(id);
                            }
                        } else {
                            List<ShopCarGoodsInfo> deleteGoods = daoSession.getShopCarGoodsInfoDao().queryBuilder().
                                    where(ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId)).list();
                            for (int i = 0; i < deleteGoods.size(); i++) {
                                Long id = deleteGoods.get(i).getId();
                                daoSession.getShopCarGoodsInfoDao().deleteByKey(id);
                            }
                        }
                        // 通知购物车刷新
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThree));
                    }

                });
    }

    /**
     * 设置骑手配送样式
     */
    private void setRiderSendStyle() {
        // The selected tab is 55dp tall with dark text and no margins; the other is 50dp with red
        // text and margins. Both tabs are 60% of screen width.
        riderSendText.setBackgroundResource(R.mipmap.icon_rider_left);
        selfGetText.setBackgroundResource(R.mipmap.icon_place_order_raduis);
        riderSendText.getLayoutParams().width = (int) (DensityUtil2.getScreenWidth() * 0.6);
        riderSendText.getLayoutParams().height = DensityUtil2.dp2px(this, 55.0F);
        riderSendText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.dull_black));
        setViewMargins(riderSendText, 0, 0, 0, 0);
        selfGetText.getLayoutParams().width = (int) (DensityUtil2.getScreenWidth() * 0.6);
        selfGetText.getLayoutParams().height = DensityUtil2.dp2px(this, 50.0F);
        selfGetText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.red_FF3E37));
        setViewMargins(selfGetText, 0, 20, 20, -4);
    }

    /**
     * 设置自提样式
     */
    private void setSelfGetStyle() {
        // Mirror of setRiderSendStyle with the self-pickup tab selected.
        riderSendText.setBackgroundResource(R.mipmap.icon_place_order_raduis);
        selfGetText.setBackgroundResource(R.mipmap.icon_rider_right);
        riderSendText.getLayoutParams().width = (int) (DensityUtil2.getScreenWidth() * 0.6);
        riderSendText.getLayoutParams().height = DensityUtil2.dp2px(this, 50.0F);
        riderSendText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.red_FF3E37));
        setViewMargins(riderSendText, 20, 20, 0, -4);
        selfGetText.getLayoutParams().width = (int) (DensityUtil2.getScreenWidth() * 0.6);
        selfGetText.getLayoutParams().height = DensityUtil2.dp2px(this, 55.0F);
        selfGetText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.dull_black));
        setViewMargins(selfGetText, 0, 0, 0, 0);

    }

    /**
     * 协议文字点击跳转协议页
     */
    private class AgreementSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Opens the protocol page with type "9".
            Bundle bundle = new Bundle();
            bundle.putString("type", "9");
            IntentUtil.startActivityWithBundle(PlaceOrderActivity.this, ProtocolActivity.class, bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the colour without calling super, so the default underline and link colour
            // of ClickableSpan are not applied.
            ds.setColor(getResources().getColor(R.color.black1515));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // A seller latitude of 0.0 counts as no location: no camera move and no marker.
        if (sellerInvite != null && sellerInvite.sellerLat != 0.0) {
            // 移动地图中心位置到商家坐标
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(sellerInvite.sellerLat, sellerInvite.sellerLon)));
        }

        try {
            // 加载商家图标
            if (sellerInvite != null && sellerInvite.sellerLat != 0.0) {
                loadStoreIcon(googleMap, sellerInvite.sellerLat, sellerInvite.sellerLon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 实现Marker标记的点击事件
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                return true;
            }
        });

        // 地图点击回调
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map click opens the seller marker's info window again, once the marker exists.
                if (mMarker != null) {
                    mMarker.showInfoWindow();
                }
            }
        });

        // 再次设置Marker标记的点击事件
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                // Returning true consumes the click, so the map skips its default marker handling
                // and only the info window opened here shows.
                marker.showInfoWindow();
                return true;
            }
        });
        //摄像机更新
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(14.0F));

        // 定位权限判断
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            // Without either location permission it returns before touching location settings;
            // with one, the my-location button is turned off.
            return;
        }

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /**
     * 订阅RxBus事件
     */
    public void registerRxEvents() {
        // 订单刷新
        io.reactivex.disposables.Disposable disposableOrder = RxBus.getInstance().observe(OrderRefresh.class)
                .subscribe(new io.reactivex.functions.Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh refresh) throws Exception {
                        // An OrderRefresh with eventCodeSeven closes this screen.
                        if (refresh.type == AppConstants.eventCodeSeven) {
                            finish();
                        }
                    }
                });
        // Both subscriptions are kept in the inherited mCompositeDisposable.
        mCompositeDisposable.add(disposableOrder);

        // 地址更新
        io.reactivex.disposables.Disposable disposableAdress = RxBus.getInstance().observe(ReceiveAddressEvent.class)
                .subscribe(new io.reactivex.functions.Consumer<ReceiveAddressEvent>() {
                    @Override
                    public void accept(ReceiveAddressEvent event) throws Exception {
                        // An address event with eventCodeTwentyFour restarts the address, full
                        // reduction and voucher chain.
                        if (event.mType == AppConstants.eventCodeTwentyFour) {
                            loadReceiveAddress();
                        }
                    }
                });
        mCompositeDisposable.add(disposableAdress);
    }

    public void getFootView(View footView) {

        // Called from setupGoodsList before the adapter is attached and before loadReceiveAddress,
        // so the price views exist when the first response arrives.
        fullCutText = footView.findViewById(R.id.tv_full_cut);
        fullCutLayout = footView.findViewById(R.id.order_pay_rl_full_cut);
        fullCutLayout.setOnClickListener(this);
        couponLayout = footView.findViewById(R.id.order_pay_rl_coupon);
        couponLayout.setOnClickListener(this);
        logisticsText = footView.findViewById(R.id.tv_order_pay_logistics);
        discountMoneyText = footView.findViewById(R.id.tv_order_pay_discount_money);
        actualPriceText = footView.findViewById(R.id.tv_order_pay_actual_price);
        remarkEdit = footView.findViewById(R.id.et_order_pay_dec);
        lunchboxLayout = footView.findViewById(R.id.rl_pay_lunchbox);
        lunchboxPriceText = footView.findViewById(R.id.tv_order_pay_LunchboxPrice);
        deliveryLayout = footView.findViewById(R.id.rl_distribution_money);
        // The remark is capped at 100 characters and also passes through TextInputFilter.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), new TextInputFilter(this)});
        discountDesc = findViewById(R.id.tv_order_pay_discount_des);
        privilegeDesc = footView.findViewById(R.id.tv_order_pay_privilege_des);
        privilegeDesc.setOnClickListener(this);
        promoCodeView = footView.findViewById(R.id.phone_fee_head_promo_code);
        // The promo box gets keyboardHelper and scrollView, which come from initView.
        promoCodeView.setOnTouchFocus(keyboardHelper, scrollView);
        promoCodeView.setOnPromoListener(this);
        logisticsSubsidyLayout = footView.findViewById(R.id.order_pay_rl_logistics_subsidy);
        logisticsSubsidyLayout.setOnClickListener(this);
        // The subsidy row stays disabled until a couponType 7 code is accepted while delivering.
        logisticsSubsidyLayout.setEnabled(false);
        logisticsSubsidyText = footView.findViewById(R.id.tv_order_pay_logistics_subsidy);
        voucherLayout = footView.findViewById(R.id.order_pay_rl_voucher);
        voucherLayout.setOnClickListener(this);
        voucherText = footView.findViewById(R.id.order_pay_tv_voucher);
        backVoucherLayout = footView.findViewById(R.id.order_pay_rl_back_voucher);
        backVoucherContentText = footView.findViewById(R.id.tv_order_pay_back_voucher_content);
        backVoucherText = footView.findViewById(R.id.tv_order_pay_back_voucher);
        dividerLine = footView.findViewById(R.id.view_line);
    }

    /**
     * 禁用输入框焦点，触摸滚动区域时由其获取焦点
     */
    private void disableScrollFocus() {
        // Takes focus away from the remark and promo fields and lets the scroll view take focus
        // before its children; touching it requests focus, and returning false keeps scrolling
        // working.
        remarkEdit.setFocusable(false);
        promoCodeView.setIsFocus(false);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
    }

    public void getHeadView(View headView) {

        // The map sits in the activity's fragment manager; onMapReady runs once it has loaded.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_store_self);
        mapFragment.getMapAsync(this);
        riderSendLayout = headView.findViewById(R.id.rl_rider_send);
        riderSendLayout.setOnClickListener(this);
        storeSelfLayout = headView.findViewById(R.id.ll_store_self);
        addressLayout = headView.findViewById(R.id.rl_order_pay_add_address);
        addressLayout.setOnClickListener(this);
        addressText = headView.findViewById(R.id.tv_order_pay_address);
        userNameText = headView.findViewById(R.id.tv_order_pay_user_name);
        agreementCheck = headView.findViewById(R.id.cb_agreement);
        userPhoneText = headView.findViewById(R.id.tv_order_pay_user_phone);
        deliveryText = headView.findViewById(R.id.tv_order_pay_delivery);
        storeAddressText = headView.findViewById(R.id.tv_store_address);
        addressArrow = headView.findViewById(R.id.iv_order_pay);
        phonePrefixText = headView.findViewById(R.id.tv_phone_pre);
        phonePrefixText.setOnClickListener(this);
        phoneEdit = headView.findViewById(R.id.et_phone);
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tells the promo box to use the keyboard helper with no scroll view; returning
                // false lets the phone field handle the touch.
                promoCodeView.setKeyBoardPlace(keyboardHelper, null);
                return false;
            }
        });
        agreementText = headView.findViewById(R.id.tv_agreement);
        ViewUtil2.applyStyle(agreementText);
        chooseTimeText = headView.findViewById(R.id.tv_choose_time);
        chooseTimeText.setOnClickListener(this);
        RelativeLayout selectTimeLayout = headView.findViewById(R.id.rl_choose);
        riderSendText = headView.findViewById(R.id.tv_rider_send);
        riderSendText.setOnClickListener(this);
        selfGetText = headView.findViewById(R.id.tv_self_get);
        selfGetText.setOnClickListener(this);
        String agreementTxt = agreementText.getText().toString();
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementTxt);
        // 中文时从《开始设置可点击的协议文字
        if (TextUtils.equals(AppPrefs.getLanguage(), "zh")) {
            // Relies on the Chinese text containing 《: otherwise indexOf returns -1 and setSpan
            // rejects the negative start.
            builder.setSpan(new AgreementSpan(), agreementTxt.indexOf("《"),
                    agreementTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new AgreementSpan(), 0,
                    agreementTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreementText.setText(builder);
        // The screen starts in delivery style, matching the initial deliveryType "0".
        setRiderSendStyle();
        shopIcon = headView.findViewById(R.id.shop_icon);
        // 店铺名称
        shopNameText = headView.findViewById(R.id.shop_name);
        headView.findViewById(R.id.btn_arrow).setVisibility(View.GONE);

        if (sellerInvite != null) {
            // sellerInvite.status 0 hides the time selector; any other value shows it.
            if (sellerInvite.status == 0) {
                selectTimeLayout.setVisibility(View.GONE);
                riderSendLayout.setBackgroundResource(R.drawable.radius4_white_shop);
            } else {
                riderSendLayout.setBackgroundResource(R.drawable.radius4_white_left);
                selectTimeLayout.setVisibility(View.VISIBLE);
            }
            storeAddressText.setText(sellerInvite.sellerLocation);
            // 餐点时间
            if (sellerInvite.mealTime != null && sellerInvite.mealTime.size() > 0) {
                // The first meal time is the starting choice; updateMealTimeText may replace it
                // with the computed time.
                mealTimeChoice = sellerInvite.mealTime.get(0);
                updateMealTimeText();
            }
        }
        // The order starts with the empty promo request.
        setPromoRequest("1", "");
    }

    private void setupGoodsList() {
        // Expands the goods first, then inflates and binds the header and footer before setting
        // the adapter, so the view fields that later price updates write to are filled.
        goods = expandDiscountGoods();
        goodsAdapter = new PlaceOrderAdapter(goods);
        View head = LayoutInflater.from(this).inflate(R.layout.head_place_order, null);
        View foot = LayoutInflater.from(this).inflate(R.layout.foot_order_pay, null);
        getHeadView(head);
        getFootView(foot);
        goodsAdapter.addHeaderView(head);
        goodsAdapter.addFooterView(foot);
        goodsRecycler.setAdapter(goodsAdapter);
    }

}
