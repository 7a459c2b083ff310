/*
 * Shows one order's details, fetched by the id passed in the launching intent, and lets the
 * customer act on it. Each successful load of OrderDetailInfo goes through loadOrderDetail. If the
 * body container is empty, setupContentView inflates either a plain list layout or, for
 * in-delivery statuses, a layout with a Google map. Then updateOrderViews and its two helpers show
 * or hide the header and footer blocks by order status, refund status, pay type and the
 * self-pickup flag (is_invite 1). For non-pickup orders on the map layout, the courier location is
 * polled every 30 seconds and drawn as routes and markers; cancelling, refunding, reminding,
 * reordering, confirming pickup and sharing red packets call OrderApiClient, then reload, post an
 * OrderRefresh event on RxBus, or finish the screen.
 */
package com.rensanix.loong.module.order.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.LogUtil;
import com.easytools.util.ToastUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.mine.ui.InvitationActivity;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.module.order.adapter.OrderDetail2Adapter;
import com.rensanix.loong.module.order.adapter.OrderMapInfoAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.AgainInfo;
import com.rensanix.loong.module.order.bean.DispatchingInfo;
import com.rensanix.loong.module.order.bean.OrderDetailInfo;
import com.rensanix.loong.module.order.bean.OrderInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.bean.RedPacketBean;
import com.rensanix.loong.module.order.directions.DirectionsHelper;
import com.rensanix.loong.module.order.util.GeoDistance;
import com.rensanix.loong.module.order.util.GoodsSlicer;
import com.rensanix.loong.module.order.widget.dialog.ActionPopup;
import com.rensanix.loong.module.order.widget.dialog.OrderDetailDialog;
import com.rensanix.loong.module.order.widget.dialog.RefundReasonDialog;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PhoneUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.ShareHelper;
import com.rensanix.loong.utils.ViewUtil2;
import com.rensanix.loong.widget.SellerNotScopeDialog;
import com.rensanix.loong.widget.dialog.AlertDialogBuilder;
import com.rensanix.loong.widget.dialog.CustomDialog;
import com.rensanix.loong.widget.dialog.RedPacketDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 订单详情主页
 */
public class OrderDetailActivity3 extends BaseToolbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback, RefundReasonDialog.OnReasonSelectedListener {
    /**
     * Looked up only in the map layout branch of setupContentView; startRefreshing and
     * requestDispatchingInfo ask it for the map through getMapAsync, which ends in onMapReady.
     */
    SupportMapFragment mapFragment;
    /**
     * Static field set in onMapReady; updateMapRoute, addMarkers, addSellerMarker and the
     * self-pickup path of onMapReady all draw through this field rather than through the callback
     * parameter.
     */
    public static GoogleMap googleMap;
    /**
     * Same map as the static field, kept per instance so onDestroy can remove the info window
     * adapter and click listener it was given.
     */
    private GoogleMap readyMap;

    /**
     * Body container inside the status view. loadOrderDetail builds the layout only when this has
     * no children, so code that needs a different layout for a new status first calls
     * removeAllViews here.
     */
    private FrameLayout contentContainer;
    private RecyclerView recyclerView;
    private ImageView dividerImage, viewImage;
    private LinearLayout activityLayout;
    /**
     * Top status blocks of the first list header; each listed case in updateButtonStates shows one
     * of them and hides the others, and later checks in that method may override the choice.
     */
    private LinearLayout toPayLayout, distributionLayout, refundsLayout, evaluatedLayout, notEvaluatedLayout;
    private LinearLayout notReceiptLayout;
    private LinearLayout cancelOrderLayout;
    private LinearLayout discountLayout;
    private LinearLayout subtractLogisticsLayout;
    private RelativeLayout orderInfoLayout;
    private RelativeLayout remarkLayout;
    private RelativeLayout footAllLayout;
    private RelativeLayout payTypeLayout;
    private RelativeLayout shopDetailLayout;
    /**
     * Bottom action bars, also inside the first list header, switched by updateStatusViews in the
     * same way as the status blocks above.
     */
    private ConstraintLayout evaluateFootLayout;
    private ConstraintLayout cancelFootLayout;
    private ConstraintLayout refundFootLayout;
    private ConstraintLayout businessOrderFootLayout;
    private ConstraintLayout unpaidFootLayout;
    private LinearLayout cashCouponLayout;


    private TextView deliveryText, payTypeText;
    private TextView shopNameText;
    private TextView orderNumberText;
    private TextView remarkText;
    private TextView remarkDesText;
    private TextView dispatchingDesText;
    private TextView riderText;
    private TextView createTimeText;
    private TextView addressText;
    private TextView payAmountText;
    private TextView couponFeeText;
    private TextView logisticsFeeText;
    private TextView distributionFeeDesText;
    private TextView lunchboxPriceDesText;
    private TextView cashCouponFeeText;
    private TextView cashCouponText;
    private TextView refundLabelText;
    private TextView refundDescText;
    /**
     * Receives the prefix, mm:ss and suffix text from the payment countdown of an unpaid order.
     */
    private TextView leftTimeText;
    private TextView discountDesText;
    private TextView orderCancelCauseText;
    private TextView applyRefundText;
    private TextView toPayButton, unpaidCancelButton;
    private TextView subtractLogisticsText;
    //红包图标图片
    private ImageView redPacketImage;
    /**
     * mapRedPacketImage is assigned only in the map layout branch, so it stays null for the plain
     * layout; updateOrderViews checks all three icons for null before use.
     */
    private ImageView evaluateRedPacketImage, mapRedPacketImage;
    //去退款详情
    private TextView gotoRefundDetailText;
    private ImageView checkIcon;
    /**
     * The check box and its icon switch the goods list between the first part and the full list.
     */
    private CheckBox goodsCheckBox;
    private TextView lunchboxTotalText;
    private TextView distributionText;
    private TextView distributionStatusText;
    /**
     * applyRefundFootButton is found with the same id as applyRefundText, so both fields refer to
     * one view.
     */
    private TextView applyRefundFootButton, claimGoodsButton;
    /**
     * Both dispatching texts open DispatchingDetailActivity; refund status 2 decides which of the
     * two is visible.
     */
    private View distributionFootView, dispatchingTextView, dispatchingText1View;
    private TextView reminderText;
    //退款过程中再来一单
    private TextView singleAgainRefundButton;
    //邀请码领货
    private LinearLayout distributionInviteLayout;
    /**
     * ridingLayout and inviteLayout swap depending on is_invite; refundInviteLayout replaces the
     * refund bar for self-pickup orders that have a refund status.
     */
    private LinearLayout ridingLayout;
    private LinearLayout inviteLayout;
    private LinearLayout refundInviteLayout;
    //邀请信息
    private TextView inviteTimeText;
    private TextView invitePhoneText;
    private TextView inviteAddressText;

    //邀请码布局
    private LinearLayout headCodeLayout;
    /**
     * headCodeLayout sits in the delivery status block and headDLayout in the refund block; both
     * carry the pickup number for self-pickup orders.
     */
    private LinearLayout headDLayout;

    private TextView refundClaimButton;
    private TextView refundInviteAgainButton;
    private TextView refundDetailButton;
    private TextView pickupNumText;
    private TextView deliveryPickupNumText;

    /**
     * Found only in the map layout, so null in the plain layout; every use except the close-button
     * handler checks for null, and that close button exists only in the map layout.
     */
    private RelativeLayout noticeLayout;
    private TextView noticeText;

    //红包分享
    private ShareHelper shareHelper;
    /**
     * allGoods holds what GoodsSlicer.copyFirstTwoGoods returns and foldedGoods what
     * copyGoodsFromThird returns; displayedGoods is the one list instance passed to the adapter,
     * emptied and refilled rather than replaced.
     */
    private ArrayList<OrderDetailInfo.GoodsBean> allGoods;
    private ArrayList<OrderDetailInfo.GoodsBean> foldedGoods;
    private ArrayList<OrderDetailInfo.GoodsBean> displayedGoods = new ArrayList<>();

    /**
     * Polls the courier location for non-pickup orders. It is cancelled and set to null when the
     * polled order status becomes 7, and in onDestroy.
     */
    private Timer refreshTimer = new Timer();
    /**
     * A java.util.Timer runs its tasks on the timer's own background thread, so each tick issues
     * requestDispatchingInfo from that thread.
     */
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            requestDispatchingInfo();
        }
    };
    SellerNotScopeDialog loadingDialog = null;
    private final RelativeLayout.LayoutParams wrapLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Order id read from the intent extra "data"; reloads, courier polling, reminders and
     * refund-detail extras use it, while several other actions use orderDetail.getId() instead.
     */
    private String orderId;
    private OrderDetail2Adapter adapter;
    /**
     * Text placed before and after the mm:ss value by the countdown's onTick; both are set in
     * initView.
     */
    private String timePrefix;
    private String timeSuffix;
    /**
     * One dialog field shared by showCancelOrderDialog, showReminderDialog and showRefundDialog.
     * The first two reuse an existing instance and reset its content and buttons, while
     * showRefundDialog creates a new one each time and stores it here.
     */
    private CustomDialog cancelDialog;
    /**
     * Most recent order returned by loadOrderDetail; null until the first successful load, which
     * is also when setupContentView inflates the views whose click handlers read it.
     */
    private OrderDetailInfo orderDetail;
    /**
     * Latest courier, user and seller coordinates from requestDispatchingInfo, read by the map
     * drawing code and by getMapZoom for non-pickup orders.
     */
    private DispatchingInfo dispatchingInfo;
    /**
     * Used only to write the placeholder before the countdown's first tick; the real limit comes
     * from the 900000 ms constant in getRemainingMillis.
     */
    private int timeoutMinutes = 15;
    private int timeoutSeconds = 0;
    /**
     * Running payment countdown; startCountDown cancels any previous one before creating another,
     * and onDestroy cancels it.
     */
    CountDownTimer countDownTimer;
    private Context context;
    /**
     * True until updateMapRoute has drawn once. While true, the camera is moved to the user and
     * requestDispatchingInfo fetches the map through getMapAsync instead of redrawing directly; a
     * failed poll sets it back to true.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayout() {
        // Outer layout holding the multiple-status view and the body container.
        return R.layout.activity_order_detail_main;
    }

    /**
     * Builds the body once per layout choice and must run after orderDetail is set, since it reads
     * the status, refund status, activity picture and comment flag. It inflates one of two
     * layouts, then gives the RecyclerView an adapter with three headers and a footer whose views
     * are bound into the fields.
     */
    public void setupContentView() {
        boolean isScroll = false;
        // Statuses 2, 3, 4, 5 and 9 are the ones the status methods treat as delivery; every other
        // status takes the plain layout with the title bar shown.
        if (orderDetail.getOrder_status() != 3 &&
                orderDetail.getOrder_status() != 5 &&
                orderDetail.getOrder_status() != 2 &&
                orderDetail.getOrder_status() != 4 &&
                orderDetail.getOrder_status() != 9) {
            showTitleBar();
            View view = LayoutInflater.from(this).inflate(R.layout.activity_order_detial, contentContainer, false);
            contentContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMultipleStatusView.showContent();
            viewImage = findViewById(R.id.iv_order_detail_view);
            viewImage.setVisibility(View.VISIBLE);
        } else if (orderDetail.getRerund_status() <= 0 || orderDetail.getRerund_status() != 4) {
            //配送中状态显示地图
            hideTitleBar();
            // Reached for statuses 2, 3, 4, 5 and 9 whenever the refund status is anything other
            // than 4, since the first test already accepts every value that is not 4. This layout
            // has its own title row and back button, so the toolbar is hidden.
            View view = LayoutInflater.from(this).inflate(R.layout.activity_order_detail2, contentContainer, false);
            contentContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMultipleStatusView.showContent();
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.order_detail_map);
            setTitleBarColor(R.id.rl_order_detail2_title);
            findViewById(R.id.iv_order_detail_go_back).setOnClickListener(this);
            // Must follow the fragment lookup: for self-pickup orders it calls getMapAsync at
            // once, otherwise it starts the courier polling that later calls getMapAsync.
            startRefreshing();
            mapRedPacketImage = findViewById(R.id.iv_order_detail_map_hb);
            mapRedPacketImage.setOnClickListener(this);
            setRedPacketIcon(mapRedPacketImage);
            ViewUtil2.applyClickEffect(mapRedPacketImage);
            noticeLayout = findViewById(R.id.rl_order_detail_notice);
            noticeText = findViewById(R.id.tv_order_detail_notice);
            findViewById(R.id.iv_order_detail_close).setOnClickListener(this);
            // Only the map layout lets the list take part in nested scrolling.
            isScroll = true;
        } else {
            // Delivery statuses whose refund status is exactly 4 fall back to the plain layout.
            showTitleBar();
            View view = LayoutInflater.from(this).inflate(R.layout.activity_order_detial, contentContainer, false);
            contentContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewImage = findViewById(R.id.iv_order_detail_view);
            viewImage.setVisibility(View.VISIBLE);
            mMultipleStatusView.showContent();
        }
        recyclerView = findViewById(R.id.lv_order_detail);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(isScroll);
        ArrayList<OrderDetailInfo.GoodsBean> goodsBeans = new ArrayList<>();
        // The adapter starts empty; updateOrderViews later feeds it displayedGoods.
        adapter = new OrderDetail2Adapter(R.layout.activity_order_detail_adapter_item, goodsBeans);
        // First header: status blocks, bottom action bars and their buttons. Its views are bound
        // and given click listeners before the header is added.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_order_detial_head, null);
        bindFootViews(view);
        adapter.addHeaderView(view);
        // Second header: a promotional image loaded from the order's activity picture; tapping it
        // opens InvitationActivity, or the login screen when not logged in.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_activity_order_detail_invite_prize, null);
        ImageView imageView = headView.findViewById(R.id.iv_head_order_detail_invite_prize);
        imageView.setOnClickListener(this);
        GlideUtils.loadEmptyPlaceholderImage(this, orderDetail.getActivityPicture(), imageView);
        adapter.addHeaderView(headView);
        // Third header: the shop name row, which opens the shop page, and the call text, which
        // opens the seller call confirmation.
        View head = LayoutInflater.from(this).inflate(R.layout.activity_order_detial_headm, null);
        View call_layout = head.findViewById(R.id.call_text);
        call_layout.setOnClickListener(this);

        adapter.addHeaderView(head);
        recyclerView.setVerticalScrollBarEnabled(false);
        shopNameText = head.findViewById(R.id.shop_name);
        shopDetailLayout = head.findViewById(R.id.shop_detail_layout);

        // Footer with prices, address, order number, remark, pay type and the fold toggle;
        // bindRightViews must run before the listener below uses goodsCheckBox and checkIcon.
        View footerView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail_foot, null);
        bindRightViews(footerView);
        goodsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking appends foldedGoods to displayedGoods, which still holds allGoods, so a
                // five-item order goes from the first part to all five rows. Unchecking clears the
                // list and refills it with allGoods only.
                if (isChecked) {
                    goodsCheckBox.setChecked(true);
                    checkIcon.setImageResource(R.mipmap.order_checked);
                    displayedGoods.addAll(foldedGoods);
                    adapter.setNewData(displayedGoods);
                    goodsCheckBox.setText(getResources().getString(R.string.click_on_the_fold));
                } else {
                    goodsCheckBox.setChecked(false);
                    checkIcon.setImageResource(R.mipmap.order_normal);
                    displayedGoods.clear();
                    displayedGoods.addAll(allGoods);
                    adapter.setNewData(displayedGoods);
                    goodsCheckBox.setText(getResources().getString(R.string.click_to_view_all));
                }
            }
        });
        adapter.addFooterView(footerView);
        shopDetailLayout.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        // orderCommentStatus 1 shows the activity row in the footer, which opens
        // SellerOrderEvaluateActivity; any other value hides it.
        if (orderDetail.orderCommentStatus == 1) {
            activityLayout.setVisibility(View.VISIBLE);
        } else {
            activityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the unpaid-order countdown from the remaining milliseconds, ticking once a second,
     * and replaces any countdown already running so that a reload does not leave two timers
     * writing the label.
     */
    private void startCountDown(long endTimeInMillis) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(endTimeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is read as a UTC instant from epoch zero, so the mm and ss
                // fields give plain minutes and seconds: 754000 ms formats as "12" and "34",
                // giving "12:34". The minute field wraps at 60, which the 900000 ms cap from
                // getRemainingMillis stays below.
                Date date = new Date(millisUntilFinished);
                SimpleDateFormat formatminutes = new SimpleDateFormat("mm", Locale.US);
                SimpleDateFormat formatsecond = new SimpleDateFormat("ss", Locale.US);
                formatminutes.setTimeZone(TimeZone.getTimeZone("UTC"));
                formatsecond.setTimeZone(TimeZone.getTimeZone("UTC"));
                String times = formatminutes.format(date) + ":" + formatsecond.format(date);

                String timeText = timePrefix + times + timeSuffix;
                leftTimeText.setText(timeText);
            }

            @Override
            public void onFinish() {
                // When time runs out the body is emptied so loadOrderDetail rebuilds it for the
                // new status, and other screens are told through RxBus with eventCodeEighteen and
                // this order's id.
                loading();
                contentContainer.removeAllViews();
                loadOrderDetail(orderId, false);
                RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeEighteen, orderDetail.getId()));
            }
        };
        countDownTimer.start();

    }


    /**
     * Binds the first header's views into fields and sends their clicks to onClick; it also picks
     * the language variant of both red packet icons.
     */
    private void bindFootViews(View view) {
        toPayLayout = view.findViewById(R.id.rl_to_pay);
        distributionLayout = view.findViewById(R.id.rl_distribution);
        refundsLayout = view.findViewById(R.id.rl_refunds);
        evaluatedLayout = view.findViewById(R.id.rl_have_been_evaluated);
        notEvaluatedLayout = view.findViewById(R.id.rl_not_evaluated);
        cancelOrderLayout = view.findViewById(R.id.rl_order_cancel);
        notReceiptLayout = view.findViewById(R.id.rl_not_receipt_order);
        orderCancelCauseText = view.findViewById(R.id.order_cancel_cause);
        distributionText = view.findViewById(R.id.tv_order_detail_distribution);
        // distributionText and distributionStatusText are looked up by the same id, so both fields
        // hold one view and its listener is set twice.
        distributionText.setOnClickListener(this);
        dispatchingDesText = view.findViewById(R.id.tv_order_detail_dispatching_des);
        //订单评价后
        evaluateFootLayout = view.findViewById(R.id.layout_order_detail_foot2_evaluate);
        //订单取消
        cancelFootLayout = view.findViewById(R.id.layout_order_detail_foot2_cancel);
        //订单退款
        refundFootLayout = view.findViewById(R.id.layout_order_detail_foot2_refund);
        //配送中
        distributionFootView = view.findViewById(R.id.layout_order_detail_foot2_distribution);
        //订单未支付
        unpaidFootLayout = view.findViewById(R.id.layout_order_detail_foot2_unpaid);
        businessOrderFootLayout = view.findViewById(R.id.layout_order_detail_foot2_business_order);
        view.findViewById(R.id.go_discuss).setOnClickListener(this);
        //再来一单
        view.findViewById(R.id.btn_order_foot2_single_again).setOnClickListener(this);
        view.findViewById(R.id.tv_order_foot2_complete_single_again).setOnClickListener(this);
        //退款状态再来一单
        singleAgainRefundButton = view.findViewById(R.id.btn_order_foot2_refund_single_again);
        singleAgainRefundButton.setOnClickListener(this);
        gotoRefundDetailText = view.findViewById(R.id.goto_refund_detail);
        gotoRefundDetailText.setOnClickListener(this);

        //取消订单中再来一单
        view.findViewById(R.id.tv_order_foot2_calcel_single_again).setOnClickListener(this);
        //申请售后
        applyRefundText = view.findViewById(R.id.btn_order_foot2_application_refund);
        applyRefundText.setOnClickListener(this);
        dispatchingTextView = view.findViewById(R.id.tv_order_detail_dispatching_text);
        dispatchingTextView.setOnClickListener(this);
        dispatchingText1View = view.findViewById(R.id.tv_order_detail_dispatching_text1);
        dispatchingText1View.setOnClickListener(this);
        //提醒商家
        reminderText = view.findViewById(R.id.tv_order_foot2_reminder);
        reminderText.setOnClickListener(this);
        applyRefundFootButton = view.findViewById(R.id.btn_order_foot2_application_refund);
        view.findViewById(R.id.btn_order_cancel_order).setOnClickListener(this);
        toPayButton = view.findViewById(R.id.btn_order_foot2_to_pay);
        toPayButton.setOnClickListener(this);
        unpaidCancelButton = view.findViewById(R.id.btn_order_foot2_unpaid_cancel_order);
        gotoRefundDetailText = view.findViewById(R.id.goto_refund_detail);
        gotoRefundDetailText.setOnClickListener(this);
        refundLabelText = view.findViewById(R.id.btn_order_detail_refund_label);
        refundDescText = view.findViewById(R.id.tv_tuikuanzhon_dec);
        leftTimeText = view.findViewById(R.id.pay_tv_left_time);
        redPacketImage = view.findViewById(R.id.iv_order_detail_hb);
        evaluateRedPacketImage = view.findViewById(R.id.iv_order_detail_evaluate_hb);
        redPacketImage.setOnClickListener(this);
        evaluateRedPacketImage.setOnClickListener(this);
        ViewUtil2.applyClickEffect(evaluateRedPacketImage);
        ViewUtil2.applyClickEffect(redPacketImage);
        setRedPacketIcon(evaluateRedPacketImage);
        setRedPacketIcon(redPacketImage);
        view.findViewById(R.id.tv_order_detail_unpaid).setOnClickListener(this);
        //配送中
        distributionStatusText = view.findViewById(R.id.tv_order_detail_distribution);
        distributionStatusText.setOnClickListener(this);
        view.findViewById(R.id.btn_order_detail_refund_label).setOnClickListener(this);
        view.findViewById(R.id.btn_order_detail_complete).setOnClickListener(this);
        view.findViewById(R.id.btn_order_detail_evaluate).setOnClickListener(this);
        view.findViewById(R.id.btn_order_detail_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_order_detail_order_receiving).setOnClickListener(this);
        //邀请码取货布局
        headCodeLayout = view.findViewById(R.id.ll_order_detail_head_code);
        headDLayout = view.findViewById(R.id.ll_order_detail_head_d);
        pickupNumText = view.findViewById(R.id.tv_order_detail_pickup_num);
        deliveryPickupNumText = view.findViewById(R.id.tv_order_detail_delivery_pickup_num);
        distributionInviteLayout = view.findViewById(R.id.ll_order_detail_distribution_invite);
        claimGoodsButton = view.findViewById(R.id.btn_order_detail_claim_goods);
        claimGoodsButton.setOnClickListener(this);
        //申请售后
        view.findViewById(R.id.btn_order_detail_application).setOnClickListener(this);
        //退款中的邀请码取货
        refundInviteLayout = view.findViewById(R.id.ll_order_detail_refund_invite);
        refundClaimButton = view.findViewById(R.id.btn_order_detail_refund_claim_goods);
        refundClaimButton.setOnClickListener(this);
        refundInviteAgainButton = view.findViewById(R.id.btn_order_foot2_refund_invite_again);
        refundInviteAgainButton.setOnClickListener(this);

        refundDetailButton = view.findViewById(R.id.btn_order_detail_refund_detail);
        refundDetailButton.setOnClickListener(this);
    }

    /**
     * Binds the footer's price, address, order, pay type, voucher and self-pickup views, and sets
     * click listeners on the rider text, the copy link, the discount question mark and the
     * activity row.
     */
    private void bindRightViews(View view) {
        couponFeeText = view.findViewById(R.id.tv_coupon_fee);
        payAmountText = view.findViewById(R.id.tv_pay_amount);
        addressText = view.findViewById(R.id.address);
        orderNumberText = view.findViewById(R.id.tv_order_number);
        createTimeText = view.findViewById(R.id.order_detial_create_time);
        remarkText = view.findViewById(R.id.order_detail_remark);
        remarkDesText = view.findViewById(R.id.order_detail_remark_des);
        remarkLayout = view.findViewById(R.id.rl_order_detail_foot_remark);
        riderText = view.findViewById(R.id.tv_order_detail_rider);
        riderText.setOnClickListener(this);
        lunchboxTotalText = view.findViewById(R.id.tv_total_lunchbox_price);
        lunchboxPriceDesText = view.findViewById(R.id.tv_total_lunchbox_price_des);
        footAllLayout = view.findViewById(R.id.order_detial_foot_rl_all);
        dividerImage = view.findViewById(R.id.order_detial_line);
        discountLayout = view.findViewById(R.id.ll_youhui);
        goodsCheckBox = view.findViewById(R.id.order_detial_foot_cb_all);
        checkIcon = view.findViewById(R.id.order_detial_foot_iv_icon);
        logisticsFeeText = view.findViewById(R.id.tv_logistics_fee);
        distributionFeeDesText = view.findViewById(R.id.tv_distribution_fee_des);
        //复制订单号
        View orderNumberCopy = view.findViewById(R.id.tv_order_number_copy);
        orderNumberCopy.setOnClickListener(this);
        ViewUtil2.applyClickEffect(orderNumberCopy);

        deliveryText = view.findViewById(R.id.tv_order_detail_delivery);
        payTypeText = view.findViewById(R.id.tv_order_detail_pay_type);
        payTypeLayout = view.findViewById(R.id.rl_order_detail_foot_pay_type);
        cashCouponLayout = view.findViewById(R.id.ll_cash_coupon);
        cashCouponFeeText = view.findViewById(R.id.tv_order_detail_cash_coupon_fee);
        cashCouponText = view.findViewById(R.id.tv_order_detail_cash_coupon);
        subtractLogisticsLayout = view.findViewById(R.id.ll_order_detail_subtract_logistics);
        subtractLogisticsText = view.findViewById(R.id.tv_order_detail_subtract_logistics);
        discountDesText = view.findViewById(R.id.tv_order_detail_discount_des);
        discountDesText.setOnClickListener(this);
        activityLayout = view.findViewById(R.id.ll_activity_order_detail);
        activityLayout.setOnClickListener(this);
        ridingLayout = view.findViewById(R.id.ll_order_detail_foot_riding);
        inviteLayout = view.findViewById(R.id.ll_order_detail_foot_invite);
        inviteTimeText = view.findViewById(R.id.tv_order_detail_foot_invite_time);
        invitePhoneText = view.findViewById(R.id.tv_order_detail_foot_invite_phone);
        inviteAddressText = view.findViewById(R.id.tv_order_detail_foot_invite_address);
    }

    /**
     * Fills the bound views from orderDetail after each successful load. It delegates block
     * visibility to updateButtonStates and updateStatusViews, then writes prices, address, goods,
     * voucher and pay type, and finally swaps the riding and self-pickup sections.
     */
    private void updateOrderViews(int orderStatus, int refundStatus) {
        if (orderDetail != null) {
            // Self-pickup orders get the self_privilege text on the discount question mark instead
            // of the layout's text.
            if (orderDetail.is_invite == 1) {
                discountDesText.setText(getResources().getString(R.string.self_privilege));
            }
            // These two run first, so checks later in this method, such as the reminder
            // visibility, can override what they set.
            updateButtonStates(orderStatus, refundStatus);
            updateStatusViews(orderStatus, refundStatus);


            // Red packet icons appear when the order has a packetShare whose status is not 1; a
            // missing packetShare or status 1 hides all three.
            if (orderDetail.packetShare != null) {
                if (orderDetail.packetShare.status != 1) {
                    if (mapRedPacketImage != null) {
                        mapRedPacketImage.setVisibility(View.VISIBLE);
                    }
                    if (redPacketImage != null) {
                        redPacketImage.setVisibility(View.VISIBLE);
                    }
                    if (evaluateRedPacketImage != null) {
                        evaluateRedPacketImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (redPacketImage != null) {
                        redPacketImage.setVisibility(View.GONE);
                    }
                    if (mapRedPacketImage != null) {
                        mapRedPacketImage.setVisibility(View.GONE);
                    }
                    if (evaluateRedPacketImage != null) {
                        evaluateRedPacketImage.setVisibility(View.GONE);
                    }
                }
            } else {
                if (redPacketImage != null) {
                    redPacketImage.setVisibility(View.GONE);
                }
                if (mapRedPacketImage != null) {
                    mapRedPacketImage.setVisibility(View.GONE);
                }
                if (evaluateRedPacketImage != null) {
                    evaluateRedPacketImage.setVisibility(View.GONE);
                }
            }
            String currency = getResources().getString(R.string.currency);
            shopNameText.setText(orderDetail.getSeller_name());
            // timeStatus is boxed, so the null test comes first; the reminder link shows only for
            // timeStatus 1 on orders that are not self-pickup.
            if (orderDetail.getTimeStatus() != null && orderDetail.getTimeStatus() == 1 && orderDetail.is_invite != 1) {
                reminderText.setVisibility(View.VISIBLE);
            } else {
                reminderText.setVisibility(View.GONE);
            }
            // The subsidy is concatenated as a raw double, not through DoubleUtil, so 2.5 prints
            // as "-2.5" followed by the price unit; 0.0 hides the row.
            if (orderDetail.getSubsidyMoney() != 0.0) {
                subtractLogisticsText.setText("-" + orderDetail.getSubsidyMoney() + getResources().getString(R.string.price_unit));
                subtractLogisticsLayout.setVisibility(View.VISIBLE);
            } else {
                subtractLogisticsLayout.setVisibility(View.GONE);
            }
            //配送费
            logisticsFeeText.setText(DoubleUtil.formatNumber(orderDetail.getLogistics()) + currency);
            if (orderDetail.getLogistics() == 0.0) {
                distributionFeeDesText.setVisibility(View.GONE);
                logisticsFeeText.setVisibility(View.GONE);
            } else {
                distributionFeeDesText.setVisibility(View.VISIBLE);
                logisticsFeeText.setVisibility(View.VISIBLE);
            }
            // A nonzero discount is written with a leading minus; a zero discount hides the
            // discount row.
            if (orderDetail.getDiscount_money() != 0.0) {

                couponFeeText.setText("-" + (DoubleUtil.formatNumber(orderDetail.getDiscount_money()) + currency));
            } else {
                discountLayout.setVisibility(View.GONE);
            }
            //实际金额
            payAmountText.setText(DoubleUtil.formatNumber(orderDetail.getActual_price()) + currency);

            // Builds two lines: the name, the title chosen by sex (0 picks order_detail_mister,
            // any other value lady) and the phone on the first; house number, a comma and the
            // address on the second.
            addressText.setText(orderDetail.getName() + "  (" + (orderDetail.getSex() == 0 ? getResources().getString(R.string.order_detail_mister) : getResources().getString(R.string.lady))
                    + ")" + "  " + orderDetail.getPhone() + "\n" + orderDetail.getHouse_number() + "," + orderDetail.getAddress());
            orderNumberText.setText(String.valueOf(orderDetail.getId()));
            // The same create_time value that getRemainingMillis compares with
            // System.currentTimeMillis.
            createTimeText.setText(DateUtil.formatDateTime(orderDetail.getCreate_time()));
            remarkText.setText(orderDetail.getRemark());
            if (TextUtils.isEmpty(orderDetail.getRemark())) {
                remarkLayout.setVisibility(View.GONE);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
            }
            lunchboxTotalText.setText(DoubleUtil.formatNumber(orderDetail.getTotal_lunchbox_price()) + currency);
            if (orderDetail.getTotal_lunchbox_price() == 0.0) {
                lunchboxPriceDesText.setVisibility(View.GONE);
                lunchboxTotalText.setVisibility(View.GONE);
            } else {
                lunchboxPriceDesText.setVisibility(View.VISIBLE);
                lunchboxTotalText.setVisibility(View.VISIBLE);
            }
            // A null goods list leaves the adapter as it was. Otherwise the list is split in two;
            // with five goods the fold row and divider are shown, while two or fewer goods hide
            // both.
            List<OrderDetailInfo.GoodsBean> goodsBeans = orderDetail.getGoods();
            if (goodsBeans != null) {
                allGoods = GoodsSlicer.copyFirstTwoGoods(goodsBeans);
                foldedGoods = GoodsSlicer.copyGoodsFromThird(goodsBeans);
                if (goodsBeans.size() <= 2) {
                    footAllLayout.setVisibility(View.GONE);
                    dividerImage.setVisibility(View.GONE);
                } else {
                    footAllLayout.setVisibility(View.VISIBLE);
                    dividerImage.setVisibility(View.VISIBLE);
                }
                // displayedGoods is refilled in place and passed again, the same instance the
                // adapter already holds.
                displayedGoods.clear();
                displayedGoods.addAll(allGoods);
                adapter.setNewData(displayedGoods);
            }
            //商家代金券
            if (orderDetail.sellerVoucherInfo != null) {
                cashCouponLayout.setVisibility(View.VISIBLE);
                String fee = getResources().getString(R.string.return_money) + DoubleUtil.formatNumber(orderDetail.sellerVoucherInfo.voucherMoney) + getResources().getString(R.string.price_unit);
                cashCouponFeeText.setText(fee);
                String info = getResources().getString(R.string.order_full) + DoubleUtil.formatNumber(orderDetail.sellerVoucherInfo.voucherCondition) + getResources().getString(R.string.price_unit)
                        + getResources().getString(R.string.return_money) + DoubleUtil.formatNumber(orderDetail.sellerVoucherInfo.voucherMoney) + getResources().getString(R.string.price_unit);
                cashCouponText.setText(info);
            } else {
                cashCouponLayout.setVisibility(View.GONE);
            }
            //没有代金券、立减和分担物流时隐藏问号
            if ((orderDetail.sellerVoucherInfo != null || orderDetail.getDiscount_money() != 0.0) || orderDetail.getSubsidyMoney() != 0.0) {
                discountDesText.setVisibility(View.VISIBLE);
            } else {
                discountDesText.setVisibility(View.GONE);
            }

            // Delivery mode 0 uses the distribution_way_loong text; any other value uses the store
            // text.
            deliveryText.setText(orderDetail.getDeliveryMode() == 0 ? getResources().getString(R.string.distribution_way_loong) : getResources().getString(R.string.distribution_way_store));
            // Pay type 0 shows online payment, 1 balance payment, any other value the
            // order_pay_way_COD text. For pay type 2 the apply button reads cancel_order,
            // otherwise apply_for_refund_title; a null pay type hides the row and leaves the
            // button text as it was.
            if (orderDetail.getPayType() != null) {
                payTypeLayout.setVisibility(View.VISIBLE);
                String payType = orderDetail.getPayType() == 0 ? getResources().getString(R.string.place_order_online_payment) : orderDetail.getPayType() == 1 ? getResources().getString(R.string.balance_payment) : getResources().getString(R.string.order_pay_way_COD);
                payTypeText.setText(payType);
                String typeText = orderDetail.getPayType() == 2 ? getResources().getString(R.string.cancel_order) : getResources().getString(R.string.apply_for_refund_title);
                applyRefundText.setText(typeText);
            } else {
                payTypeLayout.setVisibility(View.GONE);
            }
        }
        // Self-pickup orders show the invite time, the phone with its international prefix and the
        // seller address in place of the riding section.
        if (orderDetail.is_invite == 1) {
            ridingLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.VISIBLE);
            inviteTimeText.setText(orderDetail.invite_time);
            String phone = PhoneUtils.toInternationalNumber(orderDetail.getPhone_pre()) + " " + orderDetail.getPhone();
            invitePhoneText.setText(phone);
            inviteAddressText.setText(orderDetail.selleraddress);
        } else {
            ridingLayout.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.GONE);
        }

    }

    /*设置状态*/
    private void updateButtonStates(int orderStatus, int refundStatus) {
        // Picks the top status block for the order status, then lets the refund status, the
        // self-pickup flag and the cancel-before-acceptance case override it, in that order.
        switch (orderStatus) {
            case 0:
                cancelOrderLayout.setVisibility(View.GONE);
                toPayLayout.setVisibility(View.VISIBLE);
                distributionLayout.setVisibility(View.GONE);
                refundsLayout.setVisibility(View.GONE);
                evaluatedLayout.setVisibility(View.GONE);
                notEvaluatedLayout.setVisibility(View.GONE);
                notReceiptLayout.setVisibility(View.GONE);
                unpaidCancelButton.setOnClickListener(this);
                // Placeholder built by plain concatenation, so it reads "15:0" until the first
                // tick replaces it.
                leftTimeText.setText(timeoutMinutes + ":" + timeoutSeconds);
                // Positive remaining time starts the countdown; zero or less hides the pay and
                // cancel buttons and the unpaid bar and writes a zero-minutes, zero-seconds text.
                long leftMillis = getRemainingMillis();
                if (leftMillis > 0) {
                    startCountDown(leftMillis);
                } else {
                    unpaidCancelButton.setVisibility(View.GONE);
                    toPayButton.setVisibility(View.GONE);
                    unpaidFootLayout.setVisibility(View.GONE);
                    leftTimeText.setText("0" + getResources().getString(R.string.min) + "0" + getResources().getString(R.string.second));
                    cancelFootLayout.setVisibility(View.GONE);
                    unpaidFootLayout.setVisibility(View.GONE);
                }
                break;
            // Status 1 shows the not-received block; updateStatusViews shows the business-order
            // bar for the same status.
            case 1: {
                notReceiptLayout.setVisibility(View.VISIBLE);
                cancelOrderLayout.setVisibility(View.GONE);
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                refundsLayout.setVisibility(View.GONE);
                evaluatedLayout.setVisibility(View.GONE);
                notEvaluatedLayout.setVisibility(View.GONE);
            }
            break;
            // Delivery statuses share one block. For self-pickup orders it shows the pickup code,
            // the expected pickup time or the ready text, and the seller address, and hides the
            // reminder.
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
                cancelOrderLayout.setVisibility(View.GONE);
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.VISIBLE);
                refundsLayout.setVisibility(View.GONE);
                evaluatedLayout.setVisibility(View.GONE);
                notEvaluatedLayout.setVisibility(View.GONE);
                notReceiptLayout.setVisibility(View.GONE);
                if (orderDetail.is_invite == 1) {
                    headCodeLayout.setVisibility(View.VISIBLE);
                    reminderText.setVisibility(View.GONE);
                    // invite_time is cut from index 11 when longer than 10 characters, so a value
                    // shaped like "YYYY-MM-DD HH:MM" leaves "HH:MM"; an 11-character value leaves
                    // an empty string and shorter values are used whole. The length test keeps
                    // substring from throwing.
                    String date = orderDetail.invite_time.length() > 10 ? orderDetail.invite_time.substring(11) : orderDetail.invite_time;
                    String str = getStringById(R.string.expected) + date + getStringById(R.string.pick_up_at);
                    if (orderDetail.orderinviteStatus == 1) {
                        distributionStatusText.setText(getResources().getString(R.string.self_pickup_1));
                    } else {
                        distributionStatusText.setText(str);
                    }
                    dispatchingDesText.setText(orderDetail.selleraddress);
                    // Pickup number shown after a "#", passed through DoubleUtil.frontCompWithZore
                    // with argument 3.
                    pickupNumText.setText("#" + DoubleUtil.frontCompWithZore(orderDetail.delivery_pickup_num, 3));

                } else {
                    headCodeLayout.setVisibility(View.GONE);
                }

                break;
            case 6:
                notEvaluatedLayout.setVisibility(View.VISIBLE);
                notReceiptLayout.setVisibility(View.GONE);
                cancelOrderLayout.setVisibility(View.GONE);
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                refundsLayout.setVisibility(View.GONE);
                evaluatedLayout.setVisibility(View.GONE);
                break;
            case 7:
                cancelOrderLayout.setVisibility(View.VISIBLE);
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                refundsLayout.setVisibility(View.GONE);
                evaluatedLayout.setVisibility(View.GONE);
                notEvaluatedLayout.setVisibility(View.GONE);
                notReceiptLayout.setVisibility(View.GONE);
                break;
            case 8:
                cancelOrderLayout.setVisibility(View.GONE);
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                refundsLayout.setVisibility(View.GONE);
                evaluatedLayout.setVisibility(View.VISIBLE);
                notEvaluatedLayout.setVisibility(View.GONE);
                notReceiptLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        //各状态的售后
        if (refundStatus > 0) {
            // Any positive refund status replaces the status block chosen above with the refund
            // block, whatever the order status.
            cancelOrderLayout.setVisibility(View.GONE);
            toPayLayout.setVisibility(View.GONE);
            distributionLayout.setVisibility(View.GONE);
            refundsLayout.setVisibility(View.VISIBLE);
            evaluatedLayout.setVisibility(View.GONE);
            notEvaluatedLayout.setVisibility(View.GONE);
            if (orderDetail.is_invite == 1) {
                headDLayout.setVisibility(View.VISIBLE);
            } else {
                headDLayout.setVisibility(View.GONE);
            }
            String label = "";
            switch (refundStatus) {
                case 1:
                case 3:
                    // Refund statuses 1 and 3 show the approval label, link text and description
                    // for pay type 2, and the plain refund label otherwise.
                    if (orderDetail.getPayType() != null && orderDetail.getPayType() == 2) {
                        label = getStringById(R.string.under_approval);
                        gotoRefundDetailText.setText(getStringById(R.string.approval_flow));
                        refundDescText.setText(getString(R.string.cancel_under_approval));
                    } else {
                        label = getStringById(R.string.order_refund);
                    }
                    break;
                case 2:
                    // Refund status 2 hides the apply button; pay type 2 shows the cancellation
                    // label, others the not-refunded label with the sent-out text.
                    applyRefundText.setVisibility(View.GONE);
                    refundDescText.setVisibility(View.VISIBLE);
                    if (orderDetail.getPayType() != null && orderDetail.getPayType() == 2) {
                        label = getString(R.string.cancellation);
                        refundDescText.setText(getString(R.string.order_way));
                    } else {
                        label = getStringById(R.string.order_no_refund);
                        refundDescText.setText(getStringById(R.string.your_order_has_been_sent_out));
                    }
                    break;
                case 4: {
                    // Refund status 4: pay type 2 gets the cancelled label, hides the approval
                    // link and uses the cancel-success text; others get the refunded label and
                    // refund-success text. The self-pickup code block is hidden.
                    String strOff;
                    if (orderDetail.getPayType() != null && orderDetail.getPayType() == 2) {
                        label = getStringById(R.string.your_order_has_cancel);
                        gotoRefundDetailText.setText(getStringById(R.string.approval_flow));
                        gotoRefundDetailText.setVisibility(View.GONE);
                        strOff = getResources().getString(R.string.order_cod_cancel_success);
                    } else {
                        label = getStringById(R.string.the_order_has_been_refunded);
                        strOff = getResources().getString(R.string.order_refund_success);
                    }
                    refundDescText.setText(strOff);

                    if (orderDetail.is_invite == 1) {
                        headDLayout.setVisibility(View.GONE);
                    }
                }
                break;
                default:
                    break;
            }
            refundLabelText.setText(label);
        }
        // For self-pickup orders whose refund status is not 4 this runs even when the refund
        // status is 0, replacing the refund label and description with the pickup time or ready
        // text and the seller address; invite_time follows the same substring rule as above.
        if (orderDetail.is_invite == 1 && orderDetail.getRerund_status() != 4) {
            String str = "";
            if (orderDetail.orderinviteStatus == 1) {
                str = getResources().getString(R.string.self_pickup_1);
            } else {
                str = orderDetail.invite_time.length() > 10 ? orderDetail.invite_time.substring(11) : orderDetail.invite_time;
                str = getStringById(R.string.expected) + str + getStringById(R.string.pick_up_at);

            }
            refundLabelText.setText(str);
            refundDescText.setText(orderDetail.selleraddress);
            deliveryPickupNumText.setText("#" + DoubleUtil.frontCompWithZore(orderDetail.delivery_pickup_num, 3));

        }
        //商家接单前取消的订单显示取消原因
        orderCancelCauseText.setVisibility(View.GONE);
        // A status 7 order with an empty seller-order time is shown as cancelled with the
        // statusRemark reason, overriding every earlier choice; for any other order the reason
        // stays hidden.
        String getSellerOrderTime = (orderDetail.getGetSellerOrderTime());
        if (orderStatus == 7 && TextUtils.isEmpty(getSellerOrderTime)) {
            cancelOrderLayout.setVisibility(View.VISIBLE);
            toPayLayout.setVisibility(View.GONE);
            distributionLayout.setVisibility(View.GONE);
            refundsLayout.setVisibility(View.GONE);
            evaluatedLayout.setVisibility(View.GONE);
            notEvaluatedLayout.setVisibility(View.GONE);
            notReceiptLayout.setVisibility(View.GONE);
            orderCancelCauseText.setVisibility(View.VISIBLE);
            orderCancelCauseText.setText(orderDetail.statusRemark);
        }
    }

    /**
     * Chooses the bottom action bar and the rider link for the order status, then applies the
     * refund status overrides, the cancel-before-acceptance case and the empty courier phone
     * check, each later step able to undo an earlier one.
     */
    private void updateStatusViews(int orderStatus, int refundStatus) {
        //底部配送中  订单取消  订单评价后  订单退款  未支付
        switch (orderStatus) {
            // Status 0 shows only the unpaid bar, whose pay and cancel buttons updateButtonStates
            // may hide once time has run out.
            case 0: {
                evaluateFootLayout.setVisibility(View.GONE);
                cancelFootLayout.setVisibility(View.GONE);
                refundFootLayout.setVisibility(View.GONE);
                businessOrderFootLayout.setVisibility(View.GONE);
                distributionFootView.setVisibility(View.GONE);
                unpaidFootLayout.setVisibility(View.VISIBLE);
                riderText.setVisibility(View.GONE);
            }
            break;
            // Status 1 shows the business-order bar and no rider link.
            case 1: {
                evaluateFootLayout.setVisibility(View.GONE);
                cancelFootLayout.setVisibility(View.GONE);
                refundFootLayout.setVisibility(View.GONE);
                businessOrderFootLayout.setVisibility(View.VISIBLE);
                distributionFootView.setVisibility(View.GONE);
                unpaidFootLayout.setVisibility(View.GONE);
                riderText.setVisibility(View.GONE);
            }
            break;
            // Delivery statuses show the distribution bar and rider link. Self-pickup orders swap
            // it for the invite bar and show the claim button and the quality notice only when
            // orderinviteStatus is 1.
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
                evaluateFootLayout.setVisibility(View.GONE);
                cancelFootLayout.setVisibility(View.GONE);
                refundFootLayout.setVisibility(View.GONE);
                businessOrderFootLayout.setVisibility(View.GONE);
                distributionFootView.setVisibility(View.VISIBLE);
                unpaidFootLayout.setVisibility(View.GONE);
                distributionInviteLayout.setVisibility(View.GONE);
                riderText.setVisibility(View.VISIBLE);
                if (orderDetail.getTimeStatus() != null && orderDetail.getTimeStatus() == 1 && orderDetail.is_invite != 1) {
                    reminderText.setVisibility(View.VISIBLE);
                } else {
                    reminderText.setVisibility(View.GONE);
                }
                if (orderDetail.is_invite == 1) {
                    distributionFootView.setVisibility(View.GONE);
                    distributionInviteLayout.setVisibility(View.VISIBLE);
                    if (orderDetail.orderinviteStatus == 1) {
                        if (noticeLayout != null) {
                            noticeLayout.setVisibility(View.VISIBLE);
                            noticeText.setText(getStringById(R.string.pick_food_quality));
                        }
                        claimGoodsButton.setVisibility(View.VISIBLE);
                    } else {
                        claimGoodsButton.setVisibility(View.GONE);
                        if (noticeLayout != null) {
                            noticeLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // Status 6 shows the evaluate bar with the rider link.
            case 6:
                evaluateFootLayout.setVisibility(View.VISIBLE);
                cancelFootLayout.setVisibility(View.GONE);
                refundFootLayout.setVisibility(View.GONE);
                businessOrderFootLayout.setVisibility(View.GONE);
                distributionFootView.setVisibility(View.GONE);
                unpaidFootLayout.setVisibility(View.GONE);
                riderText.setVisibility(View.VISIBLE);
                break;
            // Statuses 7 and 8 both show the cancel bar; only 8 keeps the rider link.
            case 7:
                evaluateFootLayout.setVisibility(View.GONE);
                cancelFootLayout.setVisibility(View.VISIBLE);
                refundFootLayout.setVisibility(View.GONE);
                businessOrderFootLayout.setVisibility(View.GONE);
                distributionFootView.setVisibility(View.GONE);
                unpaidFootLayout.setVisibility(View.GONE);
                riderText.setVisibility(View.GONE);
                break;
            case 8:
                evaluateFootLayout.setVisibility(View.GONE);
                cancelFootLayout.setVisibility(View.VISIBLE);
                refundFootLayout.setVisibility(View.GONE);
                businessOrderFootLayout.setVisibility(View.GONE);
                distributionFootView.setVisibility(View.GONE);
                unpaidFootLayout.setVisibility(View.GONE);
                riderText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        //退款中
        if (refundStatus > 0) {
            // Any positive refund status shows the refund bar. Self-pickup orders get the invite
            // refund layout with the detail button instead, and its claim button only when
            // orderinviteStatus is 1.
            evaluateFootLayout.setVisibility(View.GONE);
            cancelFootLayout.setVisibility(View.GONE);
            refundFootLayout.setVisibility(View.VISIBLE);
            distributionFootView.setVisibility(View.GONE);
            businessOrderFootLayout.setVisibility(View.GONE);
            unpaidFootLayout.setVisibility(View.GONE);
            if (orderDetail.is_invite == 1) {
                refundInviteLayout.setVisibility(View.VISIBLE);
                refundFootLayout.setVisibility(View.GONE);
                refundDetailButton.setVisibility(View.VISIBLE);
                if (orderDetail.orderinviteStatus == 1) {
                    refundClaimButton.setVisibility(View.VISIBLE);
                } else {
                    refundClaimButton.setVisibility(View.GONE);
                }
            }
            switch (refundStatus) {
                case 1:
                case 3:
                    // Refund statuses 1 and 3 show the refund-detail link and hide the refund
                    // reorder button.
                    gotoRefundDetailText.setVisibility(View.VISIBLE);
                    singleAgainRefundButton.setVisibility(View.GONE);
                    break;
                case 2: {
                    // Refund status 2 brings back the distribution bar without the apply button.
                    // With the reminder available the first dispatching text shows; otherwise the
                    // reminder keeps its space as INVISIBLE and the alternate text shows.
                    // Self-pickup orders hide the detail button, show the preparing notice in the
                    // map layout and clear the claim button's margins.
                    distributionFootView.setVisibility(View.VISIBLE);
                    refundFootLayout.setVisibility(View.GONE);
                    applyRefundFootButton.setVisibility(View.GONE);
                    dispatchingText1View.setVisibility(View.GONE);
                    dispatchingTextView.setVisibility(View.VISIBLE);
                    if (orderDetail.getTimeStatus() != null && orderDetail.getTimeStatus() == 1 && orderDetail.is_invite != 1) {
                        reminderText.setVisibility(View.VISIBLE);
                    } else {
                        reminderText.setVisibility(View.INVISIBLE);
                        dispatchingTextView.setVisibility(View.GONE);
                        dispatchingText1View.setVisibility(View.VISIBLE);
                    }
                    if (orderDetail.is_invite == 1) {
                        refundDetailButton.setVisibility(View.GONE);
                        if (noticeLayout != null) {
                            noticeLayout.setVisibility(View.VISIBLE);
                            noticeText.setText(getStringById(R.string.preparing_the_order));
                        }
                        setMargins(refundClaimButton, 0, 0, 0, 0);

                    }
                }
                break;
                case 4:
                    // Refund status 4 shows the detail link and the invite layout's reorder button
                    // and hides the claim button.
                    gotoRefundDetailText.setVisibility(View.VISIBLE);
                    refundClaimButton.setVisibility(View.GONE);
                    refundInviteAgainButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        String sellerOrderTime = (orderDetail.getGetSellerOrderTime());

        // Same cancel-before-acceptance test as in updateButtonStates, here forcing the cancel bar
        // and hiding the rider link.
        if (orderStatus == 7 && TextUtils.isEmpty(sellerOrderTime)) {
            evaluateFootLayout.setVisibility(View.GONE);
            cancelFootLayout.setVisibility(View.VISIBLE);
            refundFootLayout.setVisibility(View.GONE);
            distributionFootView.setVisibility(View.GONE);
            businessOrderFootLayout.setVisibility(View.GONE);
            unpaidFootLayout.setVisibility(View.GONE);
            riderText.setVisibility(View.GONE);
        }
        //配送员电话为空
        if (TextUtils.isEmpty(orderDetail.getDeliveryPhone())) {
            // Runs last, so an empty courier phone hides the rider link for every status.
            riderText.setVisibility(View.GONE);
        }
    }

    //下单后15分钟内的剩余支付时间
    private long getRemainingMillis() {
        // Fifteen minutes, 900000 ms, counted from create_time. An order created 300000 ms ago has
        // 600000 ms left; one created 20 minutes ago gives -300000, which updateButtonStates
        // treats as expired.
        long createTime = orderDetail.getCreate_time();
        return 900000L - (System.currentTimeMillis() - createTime);
    }

    public String getStringById(int id) {
        return getResources().getString(id);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        // The status view and container must be found before loading, since the load callback
        // fills the container and the error state uses the status view.
        mMultipleStatusView = findViewById(R.id.order_detail_multiple_status_view);
        mMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        contentContainer = findViewById(R.id.fl_order_detail);

        // Order id comes from the "data" string extra; a missing extra leaves it null for every
        // request made with it.
        orderId = getIntent().getStringExtra("data");
        loading();
        loadOrderDetail(orderId, false);
        // Registers the RxBus listener that reloads on eventCodeNine.
        observeOrderRefresh();
        shareHelper = new ShareHelper(this);
        timePrefix = getResources().getString(R.string.residue) + " ";
        timeSuffix = " " + getResources().getString(R.string.order_automatically);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        String phone;
        Intent intent;
        // Handles every click registered in this class by view id; several ids share a branch
        // because the same action appears in different bars.
        switch (view.getId()) {
            case R.id.btn_order_cancel_order:
            case R.id.btn_order_foot2_unpaid_cancel_order:
                MobclickAgent.onEvent(context, "order_cancelorder");
                // The analytics event is logged on every tap, but the dialog opens only when
                // isDoubleClick(view) returns false.
                if (!isDoubleClick(view)) {
                    showCancelOrderDialog();
                }
                break;
            case R.id.btn_order_foot2_application_refund:
            case R.id.btn_order_detail_application:
                MobclickAgent.onEvent(context, "order_detial_foot_rl_refund");
                // Pay type 2 gets the cancel flow, every other pay type including null the refund
                // flow; both pass the seller prefix joined directly to the seller number.
                if (orderDetail.getPayType() != null && orderDetail.getPayType() == 2) {
                    phone = orderDetail.getSellerPhonePre() + orderDetail.getSellerPhone();
                    showCancelDialog(phone);
                } else {
                    phone = orderDetail.getSellerPhonePre() + orderDetail.getSellerPhone();
                    showRefundDialog(phone);
                }
                break;
            case R.id.btn_order_detail_cancel:
            case R.id.btn_order_detail_order_receiving:
            case R.id.btn_order_detail_complete:
            case R.id.btn_order_detail_evaluate:
            case R.id.btn_order_detail_refund_label:
            case R.id.tv_order_detail_distribution:
            // The status texts and buttons open OrderDetailDialog with the order, its pay type and
            // the self-pickup flag.
            case R.id.tv_order_detail_unpaid: {
                orderDetail.getOrderInfo();
                OrderDetailDialog confirmDialog = new OrderDetailDialog(this, orderDetail, orderDetail.getPayType(), orderDetail.is_invite);
                confirmDialog.show();
            }
            break;
            //门店自取确认取货
            case R.id.btn_order_detail_claim_goods:
            case R.id.btn_order_detail_refund_claim_goods:
                // Both claim buttons, in the delivery and refund invite layouts, lead to the same
                // pickup confirmation.
                confirmReceipt();
                break;
            case R.id.btn_order_detail_refund_detail:
            case R.id.goto_refund_detail:
                // Pay type 2 opens the review details screen; others open RefundDetailActivity,
                // which also gets the self-pickup flag.
                if (orderDetail.getPayType() != null && orderDetail.getPayType() == 2) {
                    intent = new Intent(this, OrderReviewTheDetailsActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, RefundDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("is_invite", orderDetail.is_invite);
                    startActivity(intent);
                }
                break;
            //再来一单
            case R.id.tv_order_foot2_calcel_single_again:
            case R.id.tv_order_foot2_complete_single_again:
            case R.id.btn_order_foot2_single_again:
            case R.id.btn_order_foot2_refund_single_again:
            case R.id.btn_order_foot2_refund_invite_again:
                // Every reorder button sends this order's id with the stored coordinates;
                // Double.parseDouble throws if a stored string is null or not numeric.
                String longitude = AppPrefs.getLongitude();
                String latitude = AppPrefs.getLatitude();
                double lat = Double.parseDouble(latitude);
                double lon = Double.parseDouble(longitude);
                reorder(orderDetail.getId(), lon, lat);
                break;
            case R.id.btn_order_foot2_to_pay:
                MobclickAgent.onEvent(context, "agreeorder");
                intent = new Intent(this, OrderPayActivity.class);
                // Price and self-pickup flag are passed as strings, the order id as returned by
                // getId.
                intent.putExtra("price", String.valueOf(orderDetail.getActual_price()));
                intent.putExtra("orderId", orderDetail.getId());
                intent.putExtra("isSelfGet", "" + orderDetail.is_invite);
                startActivity(intent);
                break;
            case R.id.iv_order_detail_hb:
            case R.id.iv_order_detail_evaluate_hb:
                requestRedPacket();
                break;
            case R.id.iv_order_detail_go_back:
                finish();
                break;
            case R.id.tv_order_detail_dispatching_text1:
            case R.id.tv_order_detail_dispatching_text:
                MobclickAgent.onEvent(context, "dispatching_text");
                intent = new Intent(this, DispatchingDetailActivity.class);
                intent.putExtra("delivId", orderDetail.getDelivery_id());
                intent.putExtra("orderId", orderDetail.getId());
                startActivity(intent);
                break;
            case R.id.tv_order_foot2_reminder:
                // A non-null reminder time gives only the reminder_hint toast; null opens the
                // reminder confirmation.
                if (orderDetail.getReminderTime() != null) {
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.reminder_hint));
                } else {
                    showReminderDialog();
                }
                break;
            case R.id.call_text:
                callSeller();
                break;
            case R.id.go_discuss:
                MobclickAgent.onEvent(context, "go_discuss");
                // Copies the order fields the discussion screen needs into an OrderCommentListBean
                // and sends it as "discuss_data" along with "is_invite".
                OrderInfo.OrderCommentListBean commentBean = new OrderInfo.OrderCommentListBean();
                commentBean.setActual_price(orderDetail.getActual_price());
                commentBean.setCreate_time(orderDetail.getCreate_time());
                commentBean.setId(orderDetail.getId());
                commentBean.setOrder_goods_num(orderDetail.getOrder_goods_num());
                commentBean.setOrder_name(orderDetail.getOrder_name());
                commentBean.setOrder_status(orderDetail.getOrder_status());
                commentBean.setRerund_status(orderDetail.getRerund_status());
                commentBean.setSeller_picture(orderDetail.getSeller_photo());
                commentBean.setSeller_id(orderDetail.getSeller_id());
                commentBean.setSeller_name(orderDetail.getSeller_name());
                commentBean.setIs_invite(orderDetail.is_invite);
                Intent discussIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("is_invite", orderDetail.is_invite);
                bundle.putSerializable("discuss_data", commentBean);
                discussIntent.putExtras(bundle);
                discussIntent.setClass(this, OrderDiscussActivity.class);
                startActivity(discussIntent);
                break;
            case R.id.iv_head_order_detail_invite_prize:
                openActivity(InvitationActivity.class);
                MobclickAgent.onEvent(context, "click_invite");
                break;
            case R.id.iv_order_detail_close:
                // The close button exists only in the map layout, where noticeLayout is also
                // found, so no null check is made here.
                noticeLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_order_detail_map_hb:
                requestRedPacket();
                break;
            case R.id.ll_activity_order_detail:
                Intent orderEvaluationIntent = new Intent(this, SellerOrderEvaluateActivity.class);
                orderEvaluationIntent.putExtra("orderId", orderDetail.getId());
                startActivity(orderEvaluationIntent);
                break;
            case R.id.shop_detail_layout:
                MobclickAgent.onEvent(context, "shop_detail_layout");
                // Opens the seller's shop with its id and logo using request code 0; results come
                // back through onActivityResult.
                SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                sellerInfoList.id = orderDetail.getSeller_id();
                sellerInfoList.sellerLogoPath = orderDetail.getSeller_photo();
                IntentUtil.startActivityForResultWithList(OrderDetailActivity3.this, ShopMainActivity.class, sellerInfoList, 0);
                break;
            case R.id.tv_order_detail_discount_des:
                // The discount question mark opens the protocol screen with type "2".
                Intent protocolIntent = new Intent(this, ProtocolActivity.class);
                protocolIntent.putExtra("type", "2");
                startActivity(protocolIntent);
                break;
            case R.id.tv_order_detail_rider:
                // Confirms a call to the courier with prefix and number when the phone is present;
                // otherwise a toast reports it empty.
                if (!TextUtils.isEmpty(orderDetail.getDeliveryPhone())) {
                    new AlertDialogBuilder(this).
                            createView().
                            showCallConfirm(orderDetail.getDeliveryPre(), orderDetail.getDeliveryPhone(), initCheckPermission());
                } else {
                    ToastUtil.show(App.getContext(), context.getResources().getString(R.string.rider_phone_empty));
                }
                break;
            case R.id.tv_order_number_copy:
                onClickCopy(view);
                break;
            default:
                break;
        }
    }

    /**
     * The Chinese icon is used for a stored language exactly "zh"; any other value, null included,
     * takes the English variant. Null image views are ignored.
     */
    public void setRedPacketIcon(ImageView mapredpacketimage) {
        if (mapredpacketimage != null) {
            mapredpacketimage.setImageResource(TextUtils.equals(AppPrefs.getLanguage(), "zh")
                    ? R.mipmap.icon_red_packet : R.mipmap.icon_red_packet_en);
        }
    }


    /**
     * Cancellation dialog for pay type 2: the right button dials the seller, the left closes this
     * dialog and opens the reason picker, whose choice returns to onReasonSelected.
     */
    public void showCancelDialog(String phone) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContent(getString(R.string.order_cancel_ok_des));
        dialog.setHint(getString(R.string.order_cancel_refund));
        dialog.setRightButton(getString(R.string.contact_the_merchant), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogBuilder.dialPhone(OrderDetailActivity3.this, phone, initCheckPermission(), dialog);
                MobclickAgent.onEvent(context, "contact_the_merchant");
            }
        });
        dialog.setLeftButton(getString(R.string.cancel_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Reason dialog created with mode 1 and the self-pickup flag, with this activity
                // as its listener.
                RefundReasonDialog reasonDialog = new RefundReasonDialog(OrderDetailActivity3.this, 1, orderDetail.is_invite);
                reasonDialog.setListener(OrderDetailActivity3.this);
                reasonDialog.show();
            }
        });
    }

    /**
     * Confirmation for cancelling an order from the unpaid or not-received bars, reusing the
     * shared cancelDialog; confirming calls cancelOrder.
     */
    public void showCancelOrderDialog() {
        if (cancelDialog == null) {
            cancelDialog = new CustomDialog(this);
        }
        cancelDialog.show();
        cancelDialog.hideHint();
        cancelDialog.setContent(getString(R.string.order_is_cancel));

        cancelDialog.setRightButton(context.getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderApiClient.getInstance().cancelOrder(orderDetail.getId())
                        .subscribe(new HttpCallback<BaseResponse>(OrderDetailActivity3.this, true) {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                // On success it posts eventCodeFortyTwo so other screens refresh,
                                // closes any open ShopMainActivity and finishes this screen; a
                                // failure only closes the dialog after the base handler runs.
                                ToastUtil.show(OrderDetailActivity3.this, OrderDetailActivity3.this.getString(R.string.order_cancel_succeed));

                                RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeFortyTwo));
                                MobclickAgent.onEvent(context, "cancelorder");
                                cancelDialog.dismiss();
                                App.getInstance().finishActivitiesOf(ShopMainActivity.class);
                                OrderDetailActivity3.this.finish();

                            }

                            @Override
                            public void onFail(int code, String msg) {
                                super.onFail(code, msg);
                                if (cancelDialog != null) {
                                    cancelDialog.dismiss();
                                }
                            }
                        });
            }
        });
        cancelDialog.setLeftButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

    }

    /**
     * Called by RefundReasonDialog with the chosen reason, which is sent through applyRefund with
     * a null third argument; the request is bound to this activity's lifetime.
     */
    @Override
    public void onReasonSelected(String reason) {
        OrderApiClient.getInstance().applyRefund(orderDetail.getId(),
                reason,
                null)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {

                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        // Only response code 1 counts as success: it shows the server message,
                        // notifies other screens with this order's id and reloads with isChange
                        // true; other codes do nothing further here.
                        if (stringBaseResponse.code == 1) {
                            ToastUtil.show(OrderDetailActivity3.this, stringBaseResponse.message);
                            RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeFortyTwo, orderDetail.getId()));
                            loadOrderDetail(orderDetail.getId(), true);
                        }
                    }
                });
    }

    /**
     * Fetches the order and, on success, stores it, builds the body if the container is empty and
     * refreshes the views. isChange is passed as HttpCallback's second argument, and the
     * subscription ends when the activity is destroyed.
     */
    private void loadOrderDetail(String orderId, boolean isChange) {
        OrderApiClient.getInstance().getOrderDetail(orderId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<OrderDetailInfo>>(this, isChange) {
                    @Override
                    public void onSuccess(BaseResponse<OrderDetailInfo> response) {
                        orderDetail = response.data;
                        // A non-empty container keeps the current layout, so a status change that
                        // needs the other layout requires emptying the container before this is
                        // called.
                        if (contentContainer.getChildCount() == 0) {
                            setupContentView();
                        }
                        updateOrderViews(orderDetail.getOrder_status(), orderDetail.getRerund_status());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        if (orderInfoLayout != null) {
                            orderInfoLayout.setVisibility(View.GONE);
                        }
                        // On failure the status view shows the error state for the returned code.
                        setMultipleStatusErrorStatus(code);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }


                });
    }

    /**
     * Asks the server for this order's red packet share. Status 1 shows the server message as a
     * toast; any other status opens the share dialog with the returned map info.
     */
    private void requestRedPacket() {
        LogUtil.log("mData.getId---", orderDetail.getId());
        LogUtil.log("id---", orderId);
        OrderApiClient.getInstance().shareRedPacket(orderDetail.getId())
                .subscribe(new HttpCallback<BaseResponse<RedPacketBean>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<RedPacketBean> response) {
                        RedPacketBean redPacketBean = response.data;
                        if (redPacketBean.getStatus() == 1) {
                            ToastUtil.show(App.getInstance(), redPacketBean.getMessage());
                        } else {
                            RedPacketBean.MapInfoBean bean = redPacketBean.getMapInfo();
                            showRedPacketDialog(bean);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }

    /**
     * Shows the red packet dialog and starts its countdown with the server time when timeStatus is
     * 1, or with zero otherwise. A null bean closes the dialog right away, though its buttons are
     * still set.
     */
    private void showRedPacketDialog(RedPacketBean.MapInfoBean bean) {
        RedPacketDialog redPacketDialog = new RedPacketDialog(this);
        redPacketDialog.show();
        if (bean != null) {
            if (bean.getTimeStatus() == 1) {
                redPacketDialog.startCountdown(true, bean.getTimeLong());
            } else {
                redPacketDialog.startCountdown(false, 0);
            }
        } else {
            redPacketDialog.dismiss();
        }
        redPacketDialog.setLeftButton(context.getResources().getString
                (R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketDialog.dismiss();

            }
        });
        redPacketDialog.setRightButton(context.getResources().getString
                (R.string.envelope_dialog_send_btn), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes ahead when orderDetail.packetShare.mapInfo is set, building the
                // share page from the order id and the activity id of the bean passed in; the
                // dialog closes either way.
                if (orderDetail.packetShare.mapInfo != null) {
                    String webUrl = shareHelper.buildActivityUrl(orderDetail.getId(), String.valueOf(bean.getActivityId()));
                    shareHelper.showShareDialog(bean.getShareTile(), webUrl, bean.getShareDesc(), bean.getSharePicture(),
                            mMultipleStatusView, orderDetail.getId(), String.valueOf(bean.getActivityId()), String.valueOf(bean.getRedPacketNumber()));

                }
                redPacketDialog.dismiss();
            }
        });


    }

    /**
     * Opens the target only for a logged-in user, and the login screen otherwise.
     */
    private void openActivity(Class<?> activity) {
        if (AppPrefs.isLoggedIn()) {
            IntentUtil.startActivity(context, activity);
        } else {
            IntentUtil.startActivity(context, LoginMainTabActivity.class);
        }
    }

    /**
     * Base-class reload callback: loads again with isChange false without clearing the container.
     */
    @Override
    protected void onLoad() {
        loadOrderDetail(orderId, false);
    }

    /**
     * Copies the order id to the clipboard as plain text under the label "text" and confirms with
     * a toast.
     */
    public void onClickCopy(View OScopyview) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", String.valueOf(orderDetail.getId())));
        ToastUtil.show(App.getContext(), getResources().getString(R.string.copy_success));

    }

    /**
     * Sends the reorder request with the coordinates; on success it opens ShopMainActivity for the
     * seller id the server returns, with the "A_single_again" marker and the returned flag as a
     * string.
     */
    public void reorder(String orderId, double lon, double lat) {
        OrderApiClient.getInstance().reorder(orderId, lon, lat)
                .subscribe(new HttpCallback<BaseResponse<AgainInfo>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<AgainInfo> response) {
                        SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                        // The seller id arrives as a string and goes through Integer.parseInt,
                        // which throws on a non-numeric value.
                        sellerInfoList.id = Integer.parseInt(response.data.getSellerId());
                        Intent in = new Intent(OrderDetailActivity3.this, ShopMainActivity.class);
                        in.putExtra("list", sellerInfoList);
                        in.putExtra("A_single_again", "A_single_again");
                        in.putExtra("flag", String.valueOf(response.data.isFlag()));
                        startActivity(in);
                    }
                });

    }

    /**
     * Map callback for both order kinds. It clears old drawings and stores the map in both fields.
     * Self-pickup orders get a route from the stored user location to the seller, both markers and
     * a camera zoom by distance; other orders are drawn by updateMapRoute from the last polled
     * data.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.clear();
        readyMap = googleMap;
        OrderDetailActivity3.googleMap = googleMap;
        if (orderDetail.is_invite == 1) {
            String latitude = AppPrefs.getLatitude();
            String longitude = AppPrefs.getLongitude();
            double startLatitude = Double.parseDouble(latitude);
            double startLongitude = Double.parseDouble(longitude);
            double endLatitude = orderDetail.sellerLat;
            double endLongitude = orderDetail.sellerLon;
            // The route is downloaded in the background by DirectionsHelper.RouteDownloadTask from
            // the URL built for the two points.
            new DirectionsHelper.RouteDownloadTask().execute(
                    DirectionsHelper.getDirectionsUrl(new LatLng(startLatitude, startLongitude), new LatLng(endLatitude, endLongitude)));
            LatLng latLng = new LatLng(endLatitude, endLongitude);
            OrderDetailActivity3.googleMap.setInfoWindowAdapter(new OrderMapInfoAdapter(OrderDetailActivity3.this, orderDetail));
            addSellerMarker();
            OrderDetailActivity3.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoom()));
            // Tapping the seller's info window opens the navigation popup in onInfoWindowClick.
            OrderDetailActivity3.googleMap.setOnInfoWindowClickListener(OrderDetailActivity3.this);
        } else {
            updateMapRoute();
        }


    }

    /**
     * Self-pickup orders need one map draw, so the map is requested directly. Other orders fetch
     * the courier location now, then again 200 ms later and every 30000 ms after that.
     */
    public void startRefreshing() {
        if (orderDetail.is_invite == 1) {
            mapFragment.getMapAsync(this);
        } else {
            requestDispatchingInfo();
            refreshTimer.schedule(refreshTask, 200, 30000);
        }

    }

    /**
     * Zoom 12 when the two points are more than 2 km apart, else 14. Self-pickup uses the stored
     * user location and the seller; other orders use the polled user and seller coordinates, so
     * dispatchingInfo must be set.
     */
    public int getMapZoom() {
        double startLatitude;
        double startLongitude;
        double endLatitude;
        double endLongitude;
        if (orderDetail.is_invite == 1) {
            String latitude = AppPrefs.getLatitude();
            String longitude = AppPrefs.getLongitude();
            startLatitude = Double.parseDouble(latitude);
            startLongitude = Double.parseDouble(longitude);
            endLatitude = orderDetail.sellerLat;
            endLongitude = orderDetail.sellerLon;
        } else {
            String userLat = dispatchingInfo.getUserLat();
            String userLon = dispatchingInfo.getUserLon();
            startLatitude = Double.parseDouble(userLat);
            startLongitude = Double.parseDouble(userLon);
            endLatitude = dispatchingInfo.getSellerLat();
            endLongitude = dispatchingInfo.getSellerLon();
        }

        // For example 3500 m gives 3.5 km and zoom 12; exactly 2000 m gives 2.0, which is not more
        // than 2, and zoom 14.
        double distance = GeoDistance.distanceMeters(startLatitude, startLongitude, endLatitude, endLongitude);
        double km = distance / 1000;
        return km > 2 ? 12 : 14;
    }

    /**
     * Redraws the delivery map from dispatchingInfo: routes, markers and, on the first draw only,
     * the camera. Later polls redraw without moving the camera, so the user's panning is kept.
     */
    private void updateMapRoute() {
        googleMap.clear();
        if (dispatchingInfo == null || googleMap == null) {
            return;
        }

        // The courier counts as located when its latitude string is present and both coordinates
        // parse to nonzero values; then two routes are requested, courier to user and courier to
        // seller, otherwise a single user-to-seller route.
        if (dispatchingInfo.getLat() != null && Double.parseDouble(dispatchingInfo.getLat()) != 0
                && Double.parseDouble(dispatchingInfo.getLon()) != 0) {
            double s2uLat = Double.parseDouble(dispatchingInfo.getUserLat());
            double s2uLon = Double.parseDouble(dispatchingInfo.getUserLon());
            new DirectionsHelper.RouteDownloadTask().execute(
                    DirectionsHelper.getDirectionsUrl(new LatLng(Double.parseDouble(dispatchingInfo.getLat()), Double.parseDouble(dispatchingInfo.getLon())), new LatLng(s2uLat, s2uLon)));
            new DirectionsHelper.RouteDownloadTask().execute(
                    DirectionsHelper.getDirectionsUrl(new LatLng(Double.parseDouble(dispatchingInfo.getLat()),
                            Double.parseDouble(dispatchingInfo.getLon())), new LatLng(dispatchingInfo.getSellerLat(), dispatchingInfo.getSellerLon())));
        } else {
            new DirectionsHelper.RouteDownloadTask().execute(
                    DirectionsHelper.getDirectionsUrl(new LatLng(Double.parseDouble(dispatchingInfo.getUserLat()), Double.parseDouble(dispatchingInfo.getUserLon())), new LatLng(dispatchingInfo.getSellerLat(), dispatchingInfo.getSellerLon())));
        }

        LatLng userLatLng = new LatLng(Double.parseDouble(dispatchingInfo.getUserLat()), Double.parseDouble(dispatchingInfo.getUserLon()));
        if (firstLoad) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, getMapZoom()));
        }

        addMarkers(new LatLng(Double.parseDouble(dispatchingInfo.getUserLat()), Double.parseDouble(dispatchingInfo.getUserLon())));
        // Cleared after the first draw so later polls leave the camera where it is.
        firstLoad = false;
    }

    /**
     * Adds the delivery markers: the user's address, the courier when its latitude is present and
     * nonzero, and the seller. The user marker's info window is opened last so its title stays
     * shown.
     */
    protected void addMarkers(LatLng userLatLng) {
        new MarkerOptions().position(userLatLng).title(dispatchingInfo.getName());
        Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(userLatLng.latitude, userLatLng.longitude))
                .title(getString(R.string.receive_address))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_user)));
        if (dispatchingInfo.getLat() != null && Double.parseDouble(dispatchingInfo.getLat()) != 0) {
            googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(dispatchingInfo.getLat()), Double.parseDouble(dispatchingInfo.getLon())))
                    .title(getString(R.string.delivery_man))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_delivery)));
        }

        googleMap.addMarker(new MarkerOptions().position(new LatLng(dispatchingInfo.getSellerLat(), dispatchingInfo.getSellerLon()))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_seller_head)));
        marker.showInfoWindow();
    }

    /**
     * Self-pickup markers: the user at the stored coordinates, and the seller with a status title
     * and the snippet "10m", whose info window is opened.
     */
    protected void addSellerMarker() {
        String latitude = AppPrefs.getLatitude();
        String longitude = AppPrefs.getLongitude();
        double startLatitude = Double.parseDouble(latitude);
        double startLongitude = Double.parseDouble(longitude);
        googleMap.addMarker((new MarkerOptions()).position(new LatLng(startLatitude, startLongitude)).title(getString(R.string.receive_address)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_user)));
        // Title is the ready text when orderinviteStatus is 1, the preparing text otherwise, and
        // empty for orders that are not self-pickup.
        String title = orderDetail.is_invite == 1 ? getStringById(orderDetail.orderinviteStatus == 1 ? R.string.self_pickup_1 : R.string.preparing) : "";
        googleMap.addMarker((new MarkerOptions()).position(new LatLng(orderDetail.sellerLat, orderDetail.sellerLon)).title(title).snippet("10m").icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_seller_head))).showInfoWindow();
    }

    /**
     * Polls the courier location for this order. The first success fetches the map, which draws
     * through onMapReady; later successes redraw directly. A reported status 7 empties the body,
     * reloads the order so its new layout is built, and stops the polling timer.
     */
    public void requestDispatchingInfo() {
        OrderApiClient.getInstance().getDistributionLocation(orderId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<DispatchingInfo>>(this, false) {
                    @Override
                    public void onSuccess(BaseResponse<DispatchingInfo> response) {
                        dispatchingInfo = response.data;
                        if (firstLoad) {
                            mapFragment.getMapAsync(OrderDetailActivity3.this);
                        } else {
                            updateMapRoute();
                        }
                        if (dispatchingInfo.getOrderStatus() == 7) {
                            contentContainer.removeAllViews();
                            loading();
                            loadOrderDetail(orderId, false);
                            if (refreshTimer != null) {
                                refreshTimer.cancel();
                                refreshTimer = null;
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // A failed poll sets firstLoad back so the next success goes through
                        // getMapAsync and re-centres the camera.
                        firstLoad = true;
                    }
                });
    }

    /**
     * Logs the call event and opens the call confirmation for the seller's prefix and number.
     */
    public void callSeller() {
        MobclickAgent.onEvent(context, "callPhone");
        new AlertDialogBuilder(this).createView().
                showCallConfirm(orderDetail.getSellerPhonePre(), orderDetail.getSellerPhone(), initCheckPermission());
    }

    /**
     * Refund dialog for pay types other than 2. The left button dials the seller; the right opens
     * RefundApplyForOrderActivity with the whole order as "refund_data". It creates a new dialog
     * each time and stores it in cancelDialog.
     */
    public void showRefundDialog(String phone) {
        cancelDialog = new CustomDialog(this);
        cancelDialog.show();

        cancelDialog.setHint(getString(R.string.apply_for_refund));
        cancelDialog.setLeftButton(getString(R.string.contact_the_merchant), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogBuilder.dialPhone(OrderDetailActivity3.this, phone, initCheckPermission(), cancelDialog);
                MobclickAgent.onEvent(context, "contact_the_merchant");
            }
        });
        cancelDialog.setRightButton(getString(R.string.apply_for_refund), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity3.this, RefundApplyForOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("refund_data", orderDetail);
                intent.putExtras(bundle);
                startActivity(intent);
                cancelDialog.dismiss();
                MobclickAgent.onEvent(context, "apply_for_refund");
            }
        });

    }

    /**
     * Reminder confirmation reusing cancelDialog. Confirming calls remindOrder, shows success and
     * reloads with isChange true so the reminder time and link reflect the new state.
     */
    public void showReminderDialog() {
        if (cancelDialog == null) {
            cancelDialog = new CustomDialog(this);
        }
        cancelDialog.show();
        cancelDialog.hideHint();
        cancelDialog.setContent(this.getResources().getString(R.string.reminder_text));

        cancelDialog.setRightButton(this.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderApiClient.getInstance().remindOrder(orderId)
                        .subscribe(new HttpCallback<BaseResponse>(OrderDetailActivity3.this) {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                ToastUtil.show(App.getInstance(),
                                        getResources().getString(R.string.reminder_success));
                                cancelDialog.dismiss();
                                loadOrderDetail(orderId, true);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                super.onFail(code, msg);
                                if (cancelDialog != null) {
                                    cancelDialog.dismiss();
                                }
                            }
                        });
            }
        });
        cancelDialog.setLeftButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });
    }


    /**
     * Listens on RxBus for OrderRefresh. Event eventCodeNine first posts eventCodeTwentyTwo with
     * the shown order's id, then reloads the order named in the event; the disposable joins
     * mCompositeDisposable.
     */
    public void observeOrderRefresh() {
        Disposable disposable = RxBus.getInstance().observe(OrderRefresh.class)
                .subscribe(new Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh refresh) throws Exception {
                        if (refresh.type == AppConstants.eventCodeNine) {
                            RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeTwentyTwo, orderDetail.getId()));
                            // The reload keeps the existing layout, since the container is not
                            // emptied.
                            loadOrderDetail(refresh.orderId, false);
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 确认收货
     */
    public void confirmReceipt() {

        // Self-pickup confirmation. Confirming closes the dialog before calling inviteToOrder;
        // success toasts the server message, posts eventCodeTwentyTwo and finishes this screen.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
        customDialog.hideHint();
        customDialog.setContent(getStringById(R.string.did_receive_products));
        customDialog.setLeftButton(getStringById(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setRightButton(getStringById(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                OrderApiClient.getInstance().inviteToOrder(orderDetail.getId())
                        .subscribe(new HttpCallback<BaseResponse>(OrderDetailActivity3.this, true) {

                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                ToastUtil.show(App.getInstance(), baseResponse.message);
                                RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeTwentyTwo));
                                finish();
                            }

                        });

            }
        });


    }

    //弹出去商家的导航
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Opens ActionPopup over the body; its button starts Google navigation to the seller's
        // coordinates, passed as strings.
        ActionPopup popup = new ActionPopup(this);
        popup.show(contentContainer);
        popup.setOnPopupClickListener(new ActionPopup.OnPopupClickListener() {
            @Override
            public void onClick(View v) {
                DirectionsHelper.launchGoogleNavigation(OrderDetailActivity3.this, String.valueOf(orderDetail.sellerLat), String.valueOf(orderDetail.sellerLon));
            }
        });
    }


    /**
     * Forwards results so ShareHelper can complete a share flow started from the red packet
     * dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches the info window adapter and click listener that point back at this activity
        // before the base teardown.
        if (readyMap != null) {
            readyMap.setInfoWindowAdapter(null);
            readyMap.setOnInfoWindowClickListener(null);
        }
        super.onDestroy();
        // The countdown and the polling timer are stopped so neither keeps calling into the
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Sets margins only when the view's layout params support them, then requests layout; any
     * other params leave the view unchanged.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
