/*
 * Builds a collapsible shop header that starts collapsed, grows as an offset is fed in, and fills
 * itself with a shop's delivery, hours, notice and discount data. After layout, bindSellerInfo
 * records the full heights of the postcard line, the discount content and the discount table. It
 * then shrinks the name area, the postcard and the table to compact heights and keeps the result
 * as the base height. onSpringOffsetChanged sets the header height to that base plus the offset
 * and lets the discount table grow back toward full size. When the offset equals the value given
 * to setMaxOffset, it swaps the compact views for the full service, notice and discount sections
 * and tells the listener. setShopMessage fills the texts, coupon chips and a one-line discount
 * summary; the visibility switching reads the SellerInfoList passed to bindSellerInfo, so that
 * call must come first.
 */
package com.rensanix.loong.module.home.widget.nested;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerActivity;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.SubDiscountInfo;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.DensityUtil;
import com.rensanix.loong.utils.DensityUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可延伸的店铺详情头部布局
 */
public class ShopInfoDetailLayout2 extends RelativeLayout{

    public static final String TAG = ShopInfoDetailLayout2.class.getSimpleName();

    /**
     * Callback for the expanded state: it receives View.VISIBLE when the offset reaches maxOffset
     * and View.GONE when it leaves it, and only on a change.
     */
    public interface OnHeadsUpArrowListener {

        void onVisibilityChanged(int visibility);
    }

    /**
     * May stay null; updateHeadsUpArrow checks it before calling.
     */
    private OnHeadsUpArrowListener headsUpArrowListener;

    /**
     * Set in cacheViewHeights as lineHeight minus the line layout's current height. Both are read
     * from the same view at the same moment, so it comes out zero there, and discountTopOffset
     * with it.
     */
    private int headerOffset;

    // 折扣布局顶部到头部区域底部间的偏移距离
    private int discountTopOffset;

    // 折扣布局底部到头部区域底部间的偏移距离
    private int discountBottomOffset;

    // currentOffset为0时（包含此时currentOffset < 0），baseHeight的值为整体头部布局的高度减去偏移量，既头部区域高度＋折扣布局高度
    private int baseHeight;

    // 当前的偏移量，初始默认为0
    private int currentOffset;

    // 最大偏移量
    private int maxOffset;

    private TextView sellerName;

    private AppCompatTextView discountMoney;

    private TextView ratingText;

    private AppCompatTextView discountType;

    private AppCompatTextView discountTime;

    private AppCompatTextView noticeContent;

    private FlexboxLayout couponContainer;

    private AppCompatTextView allStubText;

    private AppCompatImageView goodsIcon;

    private final boolean enabled = true;

    private ImageView headsUpArrow;

    private AppCompatTextView allStubText2;

    private AppCompatImageView allStubIcon2;

    private AppCompatTextView discountCountText;

    private AppCompatImageView minPriceIcon;

    private AppCompatTextView minPriceText;

    /**
     * These views make up the fully expanded section; updateHeadsUpArrow shows or hides them
     * together with the arrow.
     */
    private TextView tableServiceText;
    private TableLayout serviceTable;
    private TextView noticeTitle;
    private TextView monthSalesText;
    private TextView discountDescriptionTop;
    private LinearLayout discountLayout;
    private TextView discountDescription;
    /**
     * Compact views for the collapsed header: topNoticeText holds the announcement prefix plus the
     * notice, and topGoodsIcon with topAllStubText show the first entry of the discount summary
     * built in setShopMessage.
     */
    private AppCompatTextView topNoticeText;
    private AppCompatImageView topGoodsIcon;
    private AppCompatTextView topAllStubText;
    private LinearLayout topDiscountContainer;
    private AppCompatTextView firstFullText;

    private AppCompatImageView firstFullIcon;
    private AppCompatImageView cashCouponIcon;
    private AppCompatTextView cashCouponText;
    /**
     * Stored by bindSellerInfo and read by updateHeadsUpArrow to decide whether any discount
     * exists.
     */
    private SellerInfo.SellerInfoList sellerInfo;
    View nameLayout;
    AppCompatTextView sellerNameView;
    View postcardContentLayout;
    LinearLayout lineLayout;
    View discountContentLayout;
    LinearLayout discountCountLayout;
    AppCompatImageView discountCountIcon;
    TableLayout discountTable;
    private int marginSmall;
    private int marginLarge;
    /**
     * Full heights captured before bindSellerInfo shrinks the views; discountTableHeight is the
     * cap updateDiscountTable grows the table back to.
     */
    private int lineHeight;
    private int discountContentHeight;
    private int discountTableHeight;



    public void setOnHeadsUpArrowListener(OnHeadsUpArrowListener listener) {

        this.headsUpArrowListener = listener;
    }

    public ShopInfoDetailLayout2(Context context) {
        this(context, null);
    }

    public ShopInfoDetailLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private Context context;

    /**
     * The context is kept for the string, color and dp lookups in the view builders, and initViews
     * runs here so every view field is set once construction ends.
     */
    public ShopInfoDetailLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);

    }

    /**
     * Inflates the header into this layout and looks up each child view, and also converts the
     * 20dp and 30dp margins to pixels.
     */
    @SuppressLint("WrongViewCast")
    private void initViews(Context context) {

        marginSmall = DensityUtil2.dp2px(context, 20.0F);
        marginLarge = DensityUtil2.dp2px(context, 30.0F);

        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below resolve only after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.partial_shop_header_view2, this);

        nameLayout = findViewById(R.id.layout_name);
        // sellerNameView and sellerName, set further down, both refer to tv_seller_name.
        sellerNameView = findViewById(R.id.tv_seller_name);
        postcardContentLayout = findViewById(R.id.layout_shop_postcard_content);
        lineLayout = findViewById(R.id.ll_shop_detail_give_mark);
        ratingText = findViewById(R.id.item_home_store_rating_bar);
        discountContentLayout = findViewById(R.id.layout_shop_discount_content);
        discountCountLayout = findViewById(R.id.layout_table_shop_discount_count);
        discountCountIcon = findViewById(R.id.iv_table_shop_discount_count);
        discountTable = findViewById(R.id.table_shop_discount);
        discountDescription = findViewById(R.id.tv_shop_discounts_des);
        headsUpArrow = findViewById(R.id.ivHeadsupArrow);
        sellerName = findViewById(R.id.tv_seller_name);
        discountMoney = findViewById(R.id.tv_shop_discount_money);
        ratingText = findViewById(R.id.item_home_store_rating_bar);
        discountType = findViewById(R.id.tv_shop_discount_type);
        discountTime = findViewById(R.id.tv_shop_discount_time);
        noticeContent = findViewById(R.id.tv_shop_notice_content);
        couponContainer = findViewById(R.id.tv_seller_get_coupon);
        allStubText = findViewById(R.id.tv_seller_goods_allstub);
        goodsIcon = findViewById(R.id.iv_seller_goods_icon);
        allStubText2 = findViewById(R.id.tv_seller_goods_allstub2);
        allStubIcon2 = findViewById(R.id.iv_goods_allstub2_icon);
        discountCountText = findViewById(R.id.tv_table_shop_discount_count);
        minPriceIcon = findViewById(R.id.iv_goods_min_price);
        minPriceText = findViewById(R.id.tv_goods_min_price);


        tableServiceText = findViewById(R.id.tv_table_service);

        serviceTable = findViewById(R.id.table_shop_service);

        noticeTitle = findViewById(R.id.tv_shop_notice);

        // discountDescriptionTop refers to the same view as discountDescription, both being
        // tv_shop_discounts_des.
        discountDescriptionTop = findViewById(R.id.tv_shop_discounts_des);
        discountLayout = findViewById(R.id.ll_shop_detail_discount);


        monthSalesText = findViewById(R.id.tv_shop_detail_month_sel);

        topGoodsIcon = findViewById(R.id.iv_seller_goods_icon_top);
        topAllStubText = findViewById(R.id.tv_seller_goods_allstub_top);
        topDiscountContainer = findViewById(R.id.ll_shop_top_dis);
        topNoticeText = findViewById(R.id.tv_shop_detail_top_notice);
        firstFullIcon = findViewById(R.id.iv_seller_goods_first_Full);
        firstFullText = findViewById(R.id.tv_seller_goods_first_Full);
        cashCouponIcon = findViewById(R.id.iv_seller_goods_cash_coupon);
        cashCouponText = findViewById(R.id.tv_seller_goods_cash_coupon);
    }

    // 添加优惠券
    private TextView createCouponView(SellerActivity sellerActivity) {

        // Builds one coupon chip whose text is the activity's discount amount, formatted by
        // DoubleUtil, followed by the price unit; the activity id goes into the view tag. Padding
        // is 10dp at the start and 15dp at the end with 1dp above and below, applied relative so
        // it mirrors in right-to-left layouts.
        TextView couponTextVIew = new TextView(context);

        couponTextVIew.setGravity(Gravity.CENTER);
        couponTextVIew.setText(DoubleUtil.formatNumber(sellerActivity.getDiscountAmount()) + context.getResources().getString(R.string.price_unit));

        couponTextVIew.setTextSize(10);

        couponTextVIew.setTextColor(context.getResources().getColor(R.color.FF7B03));
        couponTextVIew.setBackgroundResource(R.mipmap.icon_seller_goods_coupon);
        couponTextVIew.setTag(sellerActivity.getId());

        int spaceEdge = DensityUtil.dpToPx(context, 1);
        int paddingStart = DensityUtil.dpToPx(context, 10);
        int paddingEnd = DensityUtil.dpToPx(context, 15);

        ViewCompat.setPaddingRelative(couponTextVIew, paddingStart, spaceEdge, paddingEnd, spaceEdge);

        // Wrap-content flexbox params with a 3dp margin on each side and none above or below space
        // the chips horizontally.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);

        int space = DensityUtil.dpToPx(context, 3);

        layoutParams.setMargins(space, DensityUtil.dpToPx(context, 0), space, 0);
        couponTextVIew.setLayoutParams(layoutParams);
        return couponTextVIew;
    }

    // 添加领券按钮
    private TextView createGetCouponView() {

        // Builds the trailing "get coupon" chip in the same style as the coupon chips, with 5dp
        // padding on both sides, and tag -1 where a coupon chip holds an activity id.
        TextView couponTextVIew = new TextView(context);

        couponTextVIew.setGravity(Gravity.CENTER);
        couponTextVIew.setText(context.getResources().getString(R.string.get_coupon));

        couponTextVIew.setTextSize(10);

        couponTextVIew.setTextColor(context.getResources().getColor(R.color.FF7B03));

        couponTextVIew.setBackgroundResource(R.mipmap.icon_seller_goods_coupon);
        couponTextVIew.setTag(-1);

        int spaceEdge = DensityUtil.dpToPx(context, 1);
        int paddingStart = DensityUtil.dpToPx(context, 5);
        int paddingEnd = DensityUtil.dpToPx(context, 5);

        ViewCompat.setPaddingRelative(couponTextVIew, paddingStart, spaceEdge, paddingEnd, spaceEdge);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);

        int space = DensityUtil.dpToPx(context, 3);

        layoutParams.setMargins(space, DensityUtil.dpToPx(context, 0), space, 0);
        couponTextVIew.setLayoutParams(layoutParams);
        return couponTextVIew;
    }

    /**
     * Must run after this layout has been measured, since it works only from current view heights.
     * It returns the collapsed height and also stores it as baseHeight. For example, with a height
     * of 600, a name area of 80 around 50px of name text, a postcard of 200 around a 60px line,
     * and a discount table of 150 whose first row is 40, it returns 600 - 30 - 140 - 110 = 320.
     */
    public int bindSellerInfo(SellerInfo.SellerInfoList sellerInfo) {
        this.sellerInfo = sellerInfo;
        // Must come before any shrinking below; otherwise it would record compact heights, and the
        // discount table could never grow back to full size.
        cacheViewHeights();
        int techoHeight = getHeight();
        // Only a name container taller than its text is trimmed down to the text height, and the
        // difference comes off the total.
        if (nameLayout.getHeight() > sellerNameView.getHeight()) {
            techoHeight -= nameLayout.getHeight() - sellerNameView.getHeight();

            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) nameLayout.getLayoutParams();
            nameParams.height = sellerNameView.getHeight();
            nameLayout.setLayoutParams(nameParams);
        }

        // The postcard content is cut down to the height of its line layout, and 30dp of
        // horizontal padding is applied to it.
        int contentDroppedHeight = postcardContentLayout.getHeight() - lineLayout.getHeight();
        techoHeight -= contentDroppedHeight;
        Log.d(TAG, "ShopInfoDetail lineHight:" + lineLayout.getHeight() + " lineCount:" + lineLayout.getChildCount() + " w:" +  lineLayout.getWidth() +" h:" +  lineLayout.getHeight() + " mLayoutDiscountContent: " + discountContentLayout.getHeight());
        postcardContentLayout.setPadding(marginLarge, 0, marginLarge, 0);
        RelativeLayout.LayoutParams postcardParams = (RelativeLayout.LayoutParams) postcardContentLayout.getLayoutParams();
        postcardParams.height = lineLayout.getHeight();
        postcardContentLayout.setLayoutParams(postcardParams);


        // The discount table keeps only its first row visible, so it needs at least one child row,
        // since getChildAt(0) is dereferenced.
        int discountDroppedHeight = discountTable.getHeight() - discountTable.getChildAt(0).getHeight();
        techoHeight -= discountDroppedHeight;


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) discountTable.getLayoutParams();
        layoutParams.height = discountTable.getChildAt(0).getHeight();
        discountTable.setLayoutParams(layoutParams);
        baseHeight = techoHeight;

        Log.e("tester",baseHeight + "");
        return techoHeight;
    }

    private void cacheViewHeights() {
        lineHeight = lineLayout.getHeight();
        discountContentHeight = discountContentLayout.getHeight();
        discountTableHeight = discountTable.getHeight();

        // lineHeight was just read from lineLayout, so this difference is zero when called from
        // bindSellerInfo.
        headerOffset = lineHeight - lineLayout.getHeight();
        discountTopOffset = headerOffset;
        // With a zero top offset, the bottom offset equals the discount content height; for
        // example, content of 100 gives 100. That is the offset at which the table starts to grow.
        discountBottomOffset = discountTopOffset + discountContentHeight;
    }

    /**
     * Takes a new offset, where state is only logged. It resizes the discount table, updates the
     * expanded-state views, and sets this layout's height to baseHeight plus the offset.
     */
    public void onSpringOffsetChanged(int state, int offset) {
        Log.d(TAG, "ShopInfoDetail onSpringChange state:" + state + " newOffset:" + offset + " mCurrentOffset:" + currentOffset);

        int newOffset = offset;
        // Negative offsets clamp to 0, so the header never shrinks below baseHeight.
        if (newOffset < 0) {
            newOffset = 0;
        }

        // An unchanged offset, including a first call with 0 since currentOffset starts at 0,
        // skips all view updates.
        if (newOffset == currentOffset) {
            return;
        }

        currentOffset = newOffset;

        // 处理折扣条目部分信息
        updateDiscountTable(false, newOffset);

        updateHeadsUpArrow(false, newOffset);

        // 偏移量
        int height = baseHeight + newOffset;

        // This grows the header in step with the offset; for example, a baseHeight of 320 and an
        // offset of 50 give 370.
        getLayoutParams().height = height;
    }

    private boolean updateHeadsUpArrow(boolean isDiscountTableScrollEnd, int newOffset) {
        // onSpringOffsetChanged always passes false, so this early return is not taken from that
        // path.
        if (isDiscountTableScrollEnd) {
            return isDiscountTableScrollEnd;
        }
        // Only an exact match counts, so an offset past maxOffset also hides the arrow and the
        // expanded sections.
        int visibility = newOffset == maxOffset ? View.VISIBLE : View.GONE;
        Log.d(TAG, "ShopInfoDetail onSetHeadsUpArrow newOffset:" + newOffset + " visibility:" + visibility);
        // The sections are switched only when the arrow's visibility actually changes, so the
        // listener is called once per transition.
        if (headsUpArrow.getVisibility() != visibility) {
            headsUpArrow.setVisibility(visibility);
            tableServiceText.setVisibility(visibility);
            serviceTable.setVisibility(visibility);
            noticeTitle.setVisibility(visibility);
            noticeContent.setVisibility(visibility);
            discountLayout.setVisibility(visibility);
            // The discount table is the compact form of the discount section and takes the
            // opposite visibility from the arrow.
            discountTable.setVisibility(headsUpArrow.getVisibility() == VISIBLE ? GONE : VISIBLE);
            // Non-null empty lists count as discounts here; only all five fields being null or
            // zero hides the discount views.
            if(sellerInfo.allSubDiscount==null
                    && sellerInfo.sellerActivityList==null
                    && sellerInfo.goodsMinPresentPrice==0
                    && sellerInfo.firstFull==null
                    && sellerInfo.sellerVoucherMap==null)//判断没有优惠和在可用的那种情况
            {
                discountLayout.setVisibility(View.GONE);
                topDiscountContainer.setVisibility(View.GONE);
            }
            else
            {
                // This overrides the visibility set just above, so discountLayout stays visible in
                // both states whenever any discount exists.
                discountLayout.setVisibility(View.VISIBLE);
                topDiscountContainer.setVisibility(headsUpArrow.getVisibility() == VISIBLE ? GONE : VISIBLE);
                discountCountText.setVisibility(headsUpArrow.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }

            if (headsUpArrowListener != null) {
                headsUpArrowListener.onVisibilityChanged(visibility);
            }
        }
        return isDiscountTableScrollEnd;
    }

    /**
     * Picks the discount table height for an offset in three ranges. For example, with
     * discountBottomOffset 100, a first row of 40 and a full table of 150, an offset of 80 gives
     * 40, an offset of 150 gives 40 + 50 = 90, and any offset above 210 gives 150.
     */
    private boolean updateDiscountTable(boolean isDiscountTableScrollEnd, int newOffset) {
        if (isDiscountTableScrollEnd) {
            return isDiscountTableScrollEnd;
        }
        int height;
        if (newOffset <= discountBottomOffset) {
            height = discountTable.getChildAt(0).getHeight();
        } else if (newOffset <= discountBottomOffset + (discountTableHeight - discountTable.getChildAt(0).getHeight())) {
            height = discountTable.getChildAt(0).getHeight() + (newOffset - discountBottomOffset);
            // The returned flag is true only in this middle range, and onSpringOffsetChanged
            // ignores the return value.
            isDiscountTableScrollEnd = true;
        } else {
            height = discountTableHeight;
        }
        Log.d(TAG, "ShopInfoDetail onSetDiscountTableProcess newOffset:" + newOffset + " height:" + height + " mMaxHeight:" + maxOffset);
        discountTable.getLayoutParams().height = height;
        return isDiscountTableScrollEnd;
    }


    public int getCurrentOffset() {
        return currentOffset;
    }

    /**
     * updateHeadsUpArrow compares offsets with this value for exact equality, and it stays 0 until
     * set.
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    /**
     * Fills the header texts from the shop data, then builds the discount entries, the coupon
     * chips and the collapsed one-line summary.
     */
    @SuppressLint("StringFormatInvalid")
    public void setShopMessage(SellerInfo.SellerInfoList shopMessage) {
        if (shopMessage != null) {
            sellerName.setText(shopMessage.sellerName);
            String sendMoney =getResources().getString(R.string.store_detail_distribution_money);
            String startSendMoney = getResources().getString(R.string.store_detail_start_send_money);
            String p = getResources().getString(R.string.price_p);
            // Produces the delivery fee and the minimum order amount, each prefixed by its label
            // and the price sign, separated by " / ".
            discountMoney.setText(sendMoney+p+DoubleUtil.formatNumber(shopMessage.logistics)+" / "+startSendMoney+p+DoubleUtil.formatNumber(shopMessage.limitDeliveryCost));
            // A null or zero score counts as not rated: the placeholder text is set, but the
            // rating view is hidden.
            if(shopMessage.orderScore==null||shopMessage.orderScore == 0){
                ratingText.setText(context.getResources().getString(R.string.no_evaluation));
                ratingText.setVisibility(GONE);
            }else{
                String rating= context.getResources().getString(R.string.store_store_score)+shopMessage.orderScore;
                ratingText.setText(rating);
            }
            //月售字段
            monthSalesText.setText(context.getResources().getString(R.string.home_monthly_sale) + " " + shopMessage.monthSel);

            // TextUtils.equals accepts a null deliveryScheme, so any value other than "1" falls
            // through to the store-delivery text.
            if(TextUtils.equals(shopMessage.deliveryScheme,"1")){//1 平台配送

                discountType.setText(
                        getResources().getString(R.string.store_detail_store_send_way)+getResources().getString(R.string.distribution_way_loong));
            }else{
                discountType.setText(
                        getResources().getString(R.string.store_detail_store_send_way)+getResources().getString(R.string.distribution_way_store));
            }

            //allDayOpen 是否全天营业 1是 0否

            if(shopMessage.allDayOpen ==1){
                discountTime.setText(getResources().getString(R.string.store_detail_store_time)+getResources().getString(R.string.store_detail_24_hours));
            }else{

                // Null times become empty strings, so a missing end time yields the hours label
                // followed by "10:00 - " for a 10:00 start.
                String startTime = shopMessage.businessStartTime==null? "" : shopMessage.businessStartTime;
                String endTime = shopMessage.businessEndTime==null? "" : shopMessage.businessEndTime;
                String sTime = getResources().getString(R.string.store_detail_store_time)+startTime+" - "+endTime;
                discountTime.setText(sTime);
            }

        }

        // Each discount found below appends its text plus "," to discountSb and pushes its icon to
        // discountNameType, so index 0 in both refers to the same discount.
        StringBuilder discountSb = new StringBuilder();
        List<Integer> discountNameType = new ArrayList<>();
        if(shopMessage!=null&&!TextUtils.isEmpty(shopMessage.notice)){
            String annStr = getResources().getString(R.string.announcement2);
            noticeContent.setText(shopMessage.notice);
            topNoticeText.setText(annStr+shopMessage.notice);
        }else {
            String  annStr = getResources().getString(R.string.announcement2);
            String nAnnStr = getResources().getString(R.string.no_announcement);
            noticeContent.setText(nAnnStr);
            topNoticeText.setText(annStr+nAnnStr);
        }


        /*******处理满减优惠*******/
        List<SubDiscountInfo> allSubDiscount = shopMessage.allSubDiscount;   //满减的信息
        StringBuilder detailSub = new StringBuilder();
        int discountTotal=0;
        // Every tier is formatted from limitcontent and discountAmount and ends with "; ", so two
        // tiers give two full-minus phrases, each followed by "; ".
        if(allSubDiscount!=null&&allSubDiscount.size()>0){
            for (int i = 0;i<allSubDiscount.size();i++){
                detailSub.append(
                        String.format(context.getString(R.string.home_full_minus),
                                DoubleUtil.formatNumber(allSubDiscount.get(i).limitcontent)
                                ,DoubleUtil.formatNumber(allSubDiscount.get(i).discountAmount)));
                detailSub.append("; ");
            }
            allStubText.setVisibility(View.VISIBLE);
            allStubText.setText("  "+detailSub.toString());
            goodsIcon.setVisibility(View.VISIBLE);
            discountSb.append("  "+detailSub.toString());
            discountSb.append(",");
            discountNameType.add(R.mipmap.icon_full_cut);
            discountTotal++;
        }else{
            allStubText.setVisibility(View.GONE);
            goodsIcon.setVisibility(GONE);
        }

        // Only a positive lowest price counts as a bargain offer.
        if(shopMessage.goodsMinPresentPrice>0){
            String b = "  "+getResources().getString(R.string.home_bargain_goods);
            String start = getResources().getString(R.string.start);
            minPriceIcon.setVisibility(View.VISIBLE);
            minPriceText.setVisibility(View.VISIBLE);

            minPriceText.setText(b+DoubleUtil.formatNumber(shopMessage.goodsMinPresentPrice)+start);
            discountSb.append(b+DoubleUtil.formatNumber(shopMessage.goodsMinPresentPrice)+start);
            discountSb.append(",");
            discountNameType.add(R.mipmap.icon_special);
            discountTotal++;


        }



        /****处理优惠券*****/
        List<SellerActivity> sellerActivityList = shopMessage.sellerActivityList;
        if(sellerActivityList!=null&&sellerActivityList.size()>0){
            List<Double> tempCouponList = new ArrayList<>();
            // At most the first three activities, at indexes 0 to 2, become chips. Chips are added
            // after any children couponContainer already holds.
            for (int i  = 0;i<sellerActivityList.size()&&i<=2;i++){
                tempCouponList.add(sellerActivityList.get(i).getDiscountAmount());
                SellerActivity sellerActivity = sellerActivityList.get(i);
                View couponTextView = createCouponView(sellerActivity);
                couponContainer.addView(couponTextView);
                double totalLimit = sellerActivity.getLimitcontent();
            }
            // The summary quotes the largest discount among those three chips, not among the whole
            // list.
            double maxDis = Collections.max(tempCouponList);
            String couponStb = "  "+context.getString(R.string.home_go_store)
                    +DoubleUtil.formatNumber(maxDis)
                    +context.getString(R.string.home_go_store_coupon);
            discountSb.append(couponStb);
            discountSb.append(",");
            discountNameType.add(R.mipmap.icon_store_discount);
            allStubText2.setText(couponStb);
            allStubText2.setVisibility(VISIBLE);
            allStubIcon2.setVisibility(VISIBLE);
            discountTotal++;
            couponContainer.setVisibility(View.VISIBLE);
            // The get-coupon chip goes last, after the coupon chips.
            couponContainer.addView(createGetCouponView());
        }
        else{
            couponContainer.setVisibility(View.GONE);
            allStubText2.setVisibility(GONE);
            allStubIcon2.setVisibility(GONE);
        }
        /*****新人首发立减******/
        if(shopMessage.firstFull!=null&&shopMessage.firstFull.discountAmount!=0){
            firstFullText.setVisibility(VISIBLE);
            firstFullIcon.setVisibility(VISIBLE);
            discountTotal++;
            String txtFirstFull = "  "+String.format(getResources().getString(R.string.home_new_people_first_stand_cut),
                    DoubleUtil.formatNumberRoundDown(shopMessage.firstFull.discountAmount));
            firstFullText.setText(txtFirstFull);
            discountSb.append(txtFirstFull);
            discountSb.append(",");
            discountNameType.add(R.mipmap.icon_shop_newbie);
        }else{
            firstFullText.setVisibility(GONE);
            firstFullIcon.setVisibility(GONE);
        }


        /***现金券***/
        if(shopMessage.sellerVoucherMap!=null){
            cashCouponText.setVisibility(VISIBLE);
            cashCouponIcon.setVisibility(VISIBLE);
            discountTotal++;
            String cash = "  "+String.format(context.getString(R.string.order_full_coupon),DoubleUtil.formatNumber(DoubleUtil.formatNumberRoundDown(shopMessage.sellerVoucherMap.voucherCondition))
                    ,DoubleUtil.formatNumber(shopMessage.sellerVoucherMap.voucherMoney));
            cashCouponText.setText(cash);
            discountSb.append(cash);
            discountSb.append(",");
            discountNameType.add(R.mipmap.icon_cash_coupon);
        }
        String totalText = getResources().getString(R.string.home_total);
        String typeText = getResources().getString(R.string.home_a_activity);
        // The count is how many of the five discount kinds are present, up to five; zero hides the
        // count text.
        discountCountText.setText(discountTotal+typeText);
        if(discountTotal==0){
            discountCountText.setVisibility(GONE);
        }else{
            discountCountText.setVisibility(VISIBLE);
        }

        //没有优惠的图标显示
        if(shopMessage.allSubDiscount==null
                && shopMessage.sellerActivityList==null
                && shopMessage.goodsMinPresentPrice==0
                && shopMessage.firstFull==null
                && shopMessage.sellerVoucherMap==null)//判断没有优惠和在可用的那种情况
        {
            minPriceIcon.setVisibility(View.GONE);
            minPriceText.setVisibility(View.GONE);
            allStubText.setVisibility(View.INVISIBLE);
            goodsIcon.setVisibility(View.INVISIBLE);
            allStubText2.setVisibility(View.GONE);
            allStubIcon2.setVisibility(View.GONE);
            discountDescriptionTop.setVisibility(View.GONE);
            topDiscountContainer.setVisibility(View.GONE);
            firstFullIcon.setVisibility(GONE);
            firstFullText.setVisibility(GONE);

        }
        // Splitting on "," and taking the first segment gives the first discount appended above,
        // shown with the icon at index 0. When no discount exists, the top views keep whatever
        // they held before.
        if(discountSb.length()>0){
            String sbStr = discountSb.toString();
            String[] strTemp = sbStr.split(",");
            topAllStubText.setText(strTemp[0]);
            topGoodsIcon.setImageResource(discountNameType.get(0));
        }
    }
}
