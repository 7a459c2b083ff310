/*
 * Shows one errand order and keeps it current. initView creates the presenter and finds the root
 * container, and initData reads the order id and asks the presenter to load it. The first
 * showOrderDetail call runs initStatusLayout once: it inflates one of two layouts by status, then
 * builds the list, whose header holds the status panels and buttons and whose footer holds the
 * price breakdown. Every later response rebinds all views and requests the map, which onMapReady
 * redraws with pickup, send and rider markers. RxBus events fade the title or trigger a reload,
 * and onClick dispatches every header, footer and title tap.
 */
package com.rensanix.loong.module.errand.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easytools.util.ToastUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.errand.contract.ErrandOrderDetailContract;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderDetailBean;
import com.rensanix.loong.module.errand.model.event.ErrandEvent;
import com.rensanix.loong.module.errand.presenter.ErrandOrderDetailPresenter;
import com.rensanix.loong.module.mine.ui.CustomerServiceActivity;
import com.rensanix.loong.module.order.directions.DirectionsHelper;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DensityUtils;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PhoneUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.widget.MyRatingBar;
import com.rensanix.loong.widget.NoticeDialog;
import com.rensanix.loong.widget.dialog.OrderDetailDialog;
import com.rensanix.loong.widget.popup.ErrandEvaluationPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ErrandOrderDetailActivity extends BaseToolbarActivity implements OnMapReadyCallback, ErrandOrderDetailContract.ErrandOrderDetailView {

    /**
     * Rating popup. It is anchored under the status row when the rating bar changes, and its
     * submit callback sends the rating through the presenter; it is also dismissed in showError.
     */
    private ErrandEvaluationPopup cancelReasonDialog;
    private TextView toolbarTitleText;

    private ErrandDetailAdapter adapter;
    private View headerView;
    private AppCompatTextView titleText;
    private TextView payTypeText;
    private ImageView deliverymanImage;
    private ImageView hasDeliverymanImage;
    private TextView deliveryNameText;
    private LinearLayout toPayLayout;
    private LinearLayout haveOrderLayout;
    private LinearLayout evaluateLayout;
    private LinearLayout evaluationLayout;

    private MyRatingBar ratingBar;

    private RelativeLayout hasEvaluationLayout;
    private RatingBar hasRatingBar;


    private LinearLayout distributionLayout;
    private AppCompatButton refundButton;
    private AppCompatTextView contentText;
    private AppCompatTextView logisticsText;
    private AppCompatTextView tipPriceText;
    private AppCompatTextView orderIdText;

    private RecyclerView recyclerView;
    private AppCompatTextView moneyText;
    private LinearLayout detailLayout;
    private AppCompatTextView distanceText;
    private AppCompatTextView collectText;
    private LinearLayout rootLayout;
    private View normalView;
    private View detailView2;
    /**
     * Value of the "activity" intent extra; "1" makes the order-again button open ErrandActivity
     * instead of finishing with a result.
     */
    private String activityFrom;
    private TextView goodsTypeText;
    /**
     * Current state of the price breakdown, flipped by each tap on the money row and passed to
     * setDetailExpanded.
     */
    private boolean moneyExpanded = false;
    /**
     * Set at the end of initStatusLayout so the layout is inflated and the views are looked up
     * only on the first response.
     */
    private boolean dataLoaded = false;
    private AppCompatTextView totalMoneyText;
    private String orderId;
    /**
     * Latest order from the presenter; null until the first showOrderDetail, so the click handlers
     * and map code that read it depend on a loaded order.
     */
    private ErrandOrderDetailBean orderDetail;
    /**
     * google maps
     */
    public static GoogleMap googleMap;
    /**
     * Looked up in initStatusLayout from whichever layout was inflated; getMapAsync is called on
     * it after every load.
     */
    public SupportMapFragment mapFragment;
    /**
     * While true, updateMapMarkers re-centres the camera on the send point each time the map is
     * redrawn.
     */
    private boolean shouldMoveCamera = true;
    private AppCompatImageView collectingIcon;
    private AppCompatTextView createTimeText;
    private AppCompatTextView remarkText;
    private RelativeLayout remarkLayout;
    private RelativeLayout collectLayout;
    private AppCompatTextView copyText;
    private RelativeLayout tipLayout;
    private RelativeLayout collectingFeeLayout;
    private AppCompatTextView collectingFeeText;
    private AppCompatTextView orderAgainText;

    /**
     * Shared by the call dialog and the refund dialog; each opening replaces it with a new
     * instance, so the listeners dismiss whichever is current.
     */
    private NoticeDialog messageDialog;

    /**
     * Created in initView before initData triggers the first load.
     */
    ErrandOrderDetailPresenter presenter;
    /**
     * Seeded from the "status" extra, defaulting to 0, then overwritten by each response; unboxed
     * in the comparisons below.
     */
    Integer orderStatus;
    private void initStatusLayout() {
        // Statuses 0 to 4 (unpaid, waiting for a rider, rider stages) get the layout with its own
        // header and a hidden title bar. For example, status 5 or 7 takes the else branch, which
        // uses the second layout and the toolbar title.
        if (orderStatus == 0 || orderStatus == 1
                || orderStatus == 2 || orderStatus == 3
                || orderStatus == 4) {
            hideTitleBar();
            setTitleBarWhiteColor();
            normalView = LayoutInflater.from(this).inflate(R.layout.activity_errand_order_detail, rootLayout, false);
            rootLayout.addView(normalView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            detailView2 = LayoutInflater.from(this).inflate(R.layout.activity_errand_order_detail2, rootLayout, false);
            rootLayout.addView(detailView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            showTitleBar();
            setTitle(getResources().getString(R.string.order_detail_title));
            setTitleBarWhiteColor();
        }
        // These lookups run after addView, so they resolve inside the layout just inflated.
        recyclerView = findViewById(R.id.recycler_errand_detail);
        toolbarTitleText = findViewById(R.id.tv_errand_order_detail_title);
        // The popup must exist before initRecyclerView, because that method registers the popup's
        // submit listener.
        cancelReasonDialog = new ErrandEvaluationPopup(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.order_detail_map);
        // Must come after the recyclerView and toolbarTitleText lookups: it inflates the header
        // against recyclerView's parent and sets a click listener on toolbarTitleText.
        initRecyclerView();
        subscribeEvents();
        dataLoaded = true;
    }

    private void subscribeEvents() {
        // The subscription lives as long as the activity, because it is added to
        // mCompositeDisposable below.
        Disposable disposable = RxBus.getInstance().observe(ErrandEvent.class).subscribe(new Consumer<ErrandEvent>() {
            @Override
            public void accept(ErrandEvent payEvent) throws Exception {
                // Type 28 carries a scroll alpha, and the header title fades inversely. For
                // example, alpha 0.3 gives a header opacity of 0.7. The toolbar title is enabled
                // only while the header title is not fully opaque.
                if (28 == payEvent.getType()) {
                    titleText.setAlpha(1.0f - payEvent.getAlpha());
                    toolbarTitleText.setEnabled(titleText.getAlpha() != 1.0f);
                } else if (AppConstants.eventCodeThirty == payEvent.getType()) {
                    // Reload event, also posted by hideLoading, showEmptyState and
                    // showRetryButton; it refetches this order.
                    presenter.loadOrderDetail(orderId);
                }
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 打电话dialog
     */
    private void showCallDialog() {
        // A new dialog is built on every call. Its title is the rider's phone number, and
        // confirming dismisses the dialog before dialling that same number.
        messageDialog = new NoticeDialog(this);
        messageDialog.show();
        messageDialog.setTitleText(orderDetail.deliveryTel);
        messageDialog.setCancelText(getResources().getString(R.string.cancel));
        messageDialog.setSubmitTextColor(getResources().getColor(R.color.blue));
        messageDialog.setSubmitText(getResources().getString(R.string.phone_ok));
        messageDialog.setOnSubmitListener(new NoticeDialog.OnSubmitListener() {
            @Override
            public void onSubmitClick() {
                messageDialog.dismiss();
                PhoneUtils.callPhone(ErrandOrderDetailActivity.this, orderDetail.deliveryTel);
            }
        });
        messageDialog.setOnCancelListener(new NoticeDialog.OnCancelListener() {
            @Override
            public void onCancelClick() {
                messageDialog.dismiss();
            }
        });
    }

    /**
     * 获取剩余支付时间
     */
    private long getRemainingPayTime() {
        // createTime is in epoch milliseconds, matching System.currentTimeMillis.
        long createTime = orderDetail.createTime;
        // Payment window of 15 minutes plus 1 second, minus the time elapsed. For example, 5
        // minutes after creation: 900000 + 1000 - 300000 = 601000 ms; after the window the result
        // goes negative.
        return 15 * 60 * 1000 + 1000 /*延时1s*/ - (System.currentTimeMillis() - createTime);
    }


    @Override
    public void showLoading() {
        // Turns the loading indicator off and shows the common error view, which onErrorOnClick
        // uses to retry.
        setLoadingShow(false);
        setComErrorView(true);
    }

    @Override
    public void showOrderId(long millisUntilFinished) {
        // The countdown value is treated as a duration from epoch zero.
        Date date = new Date(millisUntilFinished);
        SimpleDateFormat f = new SimpleDateFormat("mm", Locale.US);
        SimpleDateFormat f2 = new SimpleDateFormat("ss", Locale.US);
        // UTC keeps the device time zone from shifting minutes. For example, 601000 ms formats as
        // "10" and "01", showing 10:01. Only minutes within one hour show, which covers the
        // 15-minute window.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        f2.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = getResources().getString(R.string.call_at)
                + f.format(date)
                + ":"
                + f2.format(date)
                + getResources().getString(R.string.before_order);
        contentText.setText(time);
    }

    @Override
    public void showOrderDetail(BaseResponse<ErrandOrderDetailBean> data) {
        setLoadingShow(false);
        setComErrorView(false);
        // Each response replaces the cached order that every click handler and the map code read.
        orderDetail = data.data;
        orderStatus = orderDetail.orderStatus;
        // The layout is built on the first response, before any header or footer view is touched
        // below, because those views are found only in initStatusLayout.
        if (!dataLoaded) {
            initStatusLayout();
        }
        // The adapter holds a single item, so exactly one address row renders between the header
        // and the footer.
        ArrayList<ErrandOrderDetailBean> list = new ArrayList<>();
        list.add(orderDetail);
        adapter.setNewData(list);
        // The map redraws in onMapReady after every load, so markers follow the rider's latest
        // position.
        mapFragment.getMapAsync(this);
        createTimeText.setText(DateUtils.formatTimestamp(orderDetail.createTime));
        String tipStrMoney = TextFormatUtil.formatDecimal(orderDetail.tipPrice.doubleValue()) + getResources().getString(R.string.price_unit);
        // The delivery fee shown is logistics plus goodsWeightPrice. For example, 8.0 and 2.5 are
        // shown as their sum with the price unit.
        String logisticsStr = TextFormatUtil.addDoubles(Double.valueOf(orderDetail.logistics.doubleValue()), Double.valueOf(orderDetail.goodsWeightPrice)) + getResources().getString(R.string.price_unit);
        String collectingFee = TextFormatUtil.formatDecimal(orderDetail.collectingFee) + getResources().getString(R.string.price_unit);
        remarkText.setText(orderDetail.remark);
        // Empty or null remarks hide the whole remark row.
        if (TextUtils.isEmpty(orderDetail.remark)) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
        }
        logisticsText.setText(logisticsStr);
        tipPriceText.setText(tipStrMoney);
        orderIdText.setText(orderDetail.id);
        collectingFeeText.setText(collectingFee);
        // The tip, collecting fee and collect amount rows each hide when their value is exactly
        // zero.
        if (orderDetail.tipPrice.doubleValue() == 0) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }
        if (orderDetail.collectingFee == 0) {
            collectingFeeLayout.setVisibility(View.GONE);
        } else {
            collectingFeeLayout.setVisibility(View.VISIBLE);
        }
        collectText.setText(TextFormatUtil.concatObjects(TextFormatUtil.formatDecimal(orderDetail.collectingPrice.doubleValue()), getResources().getString(R.string.price_unit)));
        if (orderDetail.collectingPrice.doubleValue() == 0) {
            collectLayout.setVisibility(View.GONE);
        } else {
            collectLayout.setVisibility(View.VISIBLE);
        }
        distanceText.setText(TextFormatUtil.concatObjects(TextFormatUtil.formatDecimal(orderDetail.distance.doubleValue()), getResources().getString(R.string.km)));
        // The total uses the raw double rather than formatDecimal, unlike the other amounts.
        totalMoneyText.setText(TextFormatUtil.concatObjects(Double.valueOf(orderDetail.totalPrice.doubleValue()), getResources().getString(R.string.price_unit)));
        goodsTypeText.setText(TextFormatUtil.concatObjects(orderDetail.goodsType, " ", TextFormatUtil.formatDecimal(orderDetail.goodsWeight.doubleValue()), " ",
                getResources().getString(R.string.weight_kg)));
        // isCollecting 1 means cash on delivery: the label is extended and a language-specific
        // badge is shown; any other value hides the badge.
        if (orderDetail.isCollecting == 1) {
            String payType = getResources().getString(R.string.express) + getResources().getString(R.string.cod);
            payTypeText.setText(payType);
            collectingIcon.setVisibility(View.VISIBLE);
            if (TextUtils.equals("zh", AppPrefs.getLanguage())) {
                collectingIcon.setImageResource(R.mipmap.icon_collecting);
            } else {
                collectingIcon.setImageResource(R.mipmap.icon_collecting_en);
            }

        } else {
            payTypeText.setText(getResources().getString(R.string.express));
            collectingIcon.setVisibility(View.GONE);
        }

        // Each status case shows only its own panel and sets the header title, the toolbar title
        // and the subtitle together. Unknown statuses leave the views as they were.
        switch (orderDetail.orderStatus) {
            //待付款
            case 0:
                toPayLayout.setVisibility(View.VISIBLE);
                distributionLayout.setVisibility(View.GONE);
                haveOrderLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.GONE);
                hasEvaluationLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.check_out));
                toolbarTitleText.setText(getResources().getString(R.string.check_out));
                long remainingPayTime = getRemainingPayTime();
                // When time is left, the presenter counts down and showOrderId renders each tick;
                // otherwise the subtitle is a fixed zero.
                if (remainingPayTime > 0) {
                    presenter.startCountDown(remainingPayTime);
                }else{
                    contentText.setText("0"+"分"+"0"+"秒");
                }
                break;
            //待抢单
            case 1:

                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                haveOrderLayout.setVisibility(View.VISIBLE);
                evaluateLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.GONE);
                hasEvaluationLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.finding_rider));
                toolbarTitleText.setText(getResources().getString(R.string.finding_rider));
                contentText.setText(getResources().getString(R.string.order_will_rider));
                break;
            //待送货--骑手接单
            case 2:

                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.VISIBLE);
                haveOrderLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.GONE);
                hasEvaluationLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.rider_order));
                toolbarTitleText.setText(getResources().getString(R.string.rider_order));
                contentText.setText(getResources().getString(R.string.rider_take_order));
                break;
            //待送货--骑手去取货
            case 3:
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.VISIBLE);
                haveOrderLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.GONE);
                hasEvaluationLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.rider_way));
                toolbarTitleText.setText(getResources().getString(R.string.rider_way));
                contentText.setText(getResources().getString(R.string.rider_arrived_order));
                break;
            //待送货--骑手送货中
            case 4:
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.VISIBLE);
                haveOrderLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.GONE);
                hasEvaluationLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.rider_arriving));
                toolbarTitleText.setText(getResources().getString(R.string.rider_arriving));
                contentText.setText(getResources().getString(R.string.rider_way_address));
                break;
            //待评价
            case 5:
                orderAgainText.setVisibility(View.VISIBLE);
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                haveOrderLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.VISIBLE);
                hasEvaluationLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.comment));
                toolbarTitleText.setText(getResources().getString(R.string.comment));
                contentText.setText(getResources().getString(R.string.please_rate_rider));
                // The rider photo goes into hasDeliverymanImage, which is looked up by the same id
                // as deliverymanImage, with the default rider icon as placeholder and error image.
                GlideUtils.loadImage(this, orderDetail.deliveryPhoto, R.mipmap.icon_deliveryman, R.mipmap.icon_deliveryman, hasDeliverymanImage);
                deliveryNameText.setText(orderDetail.deliveryName);
                break;
            //已完成
            case 6:
                orderAgainText.setVisibility(View.VISIBLE);
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                haveOrderLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.GONE);
                hasEvaluationLayout.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.completed));
                toolbarTitleText.setText(getResources().getString(R.string.completed));
                contentText.setText(getResources().getString(R.string.come_again));
                GlideUtils.loadImage(this, orderDetail.deliveryPhoto, R.mipmap.icon_deliveryman, R.mipmap.icon_deliveryman, hasDeliverymanImage);
                deliveryNameText.setText(orderDetail.deliveryName);
                // Only the completed status shows the stored score, in the read-only rating bar.
                hasRatingBar.setRating(orderDetail.deliveryScore);
                break;
            //已取消
            case 7:
                orderAgainText.setVisibility(View.VISIBLE);
                toPayLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                haveOrderLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.GONE);
                hasEvaluationLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.order_cancelled));
                toolbarTitleText.setText(getResources().getString(R.string.order_cancelled));
                // cancelType 2 invites a new order, 4 means refunded and closed, and any other
                // value shows plain cancelled text.
                if (orderDetail.cancelType == 2) {
                    contentText.setText(getResources().getString(R.string.come_again));
                } else if (orderDetail.cancelType == 4) {
                    //order refunded
                    contentText.setText(getResources().getString(R.string.order_refunded_closed));
                } else {
                    contentText.setText(getResources().getString(R.string.order_cancelled));
                }
                break;
            default:
                break;
        }
        //退款状态
        if (orderDetail.rerundStatus > 0) {
            switch (orderDetail.rerundStatus) {
                case 1:
                // States 1 and 3 mean the refund is pending: the texts change and the refund
                // button now opens the refund details (see onClick).
                case 3:
                    titleText.setText(getResources().getString(R.string.refund_refunding));
                    toolbarTitleText.setText(getResources().getString(R.string.refund_refunding));
                    contentText.setText(getResources().getString(R.string.your_refund_approving));
                    refundButton.setText(getResources().getString(R.string.refund_details));
                    break;
                case 2:
                    // Rejected refund: the evaluate panel is shown, and the title is restored from
                    // the order status. Statuses 5 and 6 hide that panel again.
                    toPayLayout.setVisibility(View.GONE);
                    distributionLayout.setVisibility(View.GONE);
                    haveOrderLayout.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.VISIBLE);
                    contentText.setText(getResources().getString(R.string.rider_delivering_order_refund_rejected));
                    if (2 == orderDetail.orderStatus) {
                        titleText.setText(getResources().getString(R.string.rider_order));
                        toolbarTitleText.setText(getResources().getString(R.string.rider_order));
                    }
                    if (3 == orderDetail.orderStatus) {
                        titleText.setText(getResources().getString(R.string.rider_way));
                        toolbarTitleText.setText(getResources().getString(R.string.rider_way));
                    }
                    if (4 == orderDetail.orderStatus) {
                        titleText.setText(getResources().getString(R.string.rider_arriving));
                        toolbarTitleText.setText(getResources().getString(R.string.rider_arriving));
                    }
                    if (5 == orderDetail.orderStatus) {
                        titleText.setText(getResources().getString(R.string.rating));
                        toolbarTitleText.setText(getResources().getString(R.string.rating));
                        evaluateLayout.setVisibility(View.GONE);
                    }
                    if (6 == orderDetail.orderStatus) {
                        titleText.setText(getResources().getString(R.string.completed));
                        toolbarTitleText.setText(getResources().getString(R.string.completed));
                        evaluateLayout.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    // Refund completed: the page looks cancelled and offers ordering again.
                    orderAgainText.setVisibility(View.VISIBLE);
                    toPayLayout.setVisibility(View.GONE);
                    distributionLayout.setVisibility(View.GONE);
                    haveOrderLayout.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.order_cancelled));
                    toolbarTitleText.setText(getResources().getString(R.string.order_cancelled));
                    contentText.setText(getResources().getString(R.string.order_refunded_closed));
                    break;
            }
        }
    }

    @Override
    public void showError(String msg) {
        // After an error the rating popup closes, the panels switch to the evaluated view and the
        // order is reloaded so the page reflects the server state.
        ToastUtil.show(this, msg);
        cancelReasonDialog.dismiss();
        evaluationLayout.setVisibility(View.GONE);
        hasEvaluationLayout.setVisibility(View.VISIBLE);
        presenter.loadOrderDetail(orderId);
    }

    public void setDetailExpanded(boolean expanded) {
        // Swaps the arrow at the right end of the total text and shows or hides the breakdown.
        if (expanded) {
            //金额展开状态
            Drawable payArrowUp = getResources().getDrawable(R.mipmap.icon_errand_order_pck);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first or
            // the icon draws with zero size.
            payArrowUp.setBounds(0, 0, payArrowUp.getMinimumWidth(), payArrowUp.getMinimumHeight());//设置图片大小
            moneyText.setCompoundDrawables(null, null, payArrowUp, null);
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            //金额收缩状态
            Drawable payArrowDown = getResources().getDrawable(R.mipmap.icon_errand_order_expanded);
            payArrowDown.setBounds(0, 0, payArrowDown.getMinimumWidth(), payArrowDown.getMinimumHeight());//设置图片大小
            moneyText.setCompoundDrawables(null, null, payArrowDown, null);
            detailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Posts the reload event so subscribers can refresh, then closes this screen.
        RxBus.getInstance().post(new ErrandEvent(AppConstants.eventCodeThirty));
        finish();
    }

    @Override
    public void showEmptyState() {
        RxBus.getInstance().post(new ErrandEvent(AppConstants.eventCodeThirty));
        finish();
    }

    @Override
    public void showRetryButton() {
        // Posts the reload event without finishing; this activity's own subscriber reacts by
        // refetching the order.
        RxBus.getInstance().post(new ErrandEvent(AppConstants.eventCodeThirty));
    }

    public void doClick(View view) {
        // Each pair of ids shares one action: opening customer service or closing the screen.
        switch (view.getId()) {
            case R.id.iv_errand_service:
            case R.id.iv_errand_title_service:
                startActivity(new Intent(this, CustomerServiceActivity.class));
                break;
            case R.id.iv_order_detail_go_back:
            case R.id.iv_errand_back:
                finish();
                break;
        }
    }

    public void initRecyclerView() {
        //set header view
        headerView = getLayoutInflater().inflate(R.layout.adapter_errand_detail_item, (ViewGroup) recyclerView.getParent(), false);
        titleText = headerView.findViewById(R.id.tv_errand_detail_title);
        payTypeText = headerView.findViewById(R.id.tv_adapter_errand_detail_content);
        contentText = headerView.findViewById(R.id.tv_errand_detail_content);
        orderAgainText = headerView.findViewById(R.id.tv_errand_order_again);
        // The activity is the listener for every header and footer button, and onClick dispatches
        // them by view id.
        orderAgainText.setOnClickListener(this);
        goodsTypeText = headerView.findViewById(R.id.tv_errand_detail_goodsType);
        toPayLayout = headerView.findViewById(R.id.ll_errand_detail_to_pay);
        haveOrderLayout = headerView.findViewById(R.id.ll_errand_detail_have_order);
        distributionLayout = headerView.findViewById(R.id.ll_errand_detail_distribution);
        evaluateLayout = headerView.findViewById(R.id.ll_errand_detail_evaluate);
        AppCompatButton cancelOrderButton = headerView.findViewById(R.id.tv_errand_cancel_order);
        cancelOrderButton.setOnClickListener(this);
        refundButton = headerView.findViewById(R.id.tv_errand_refund);
        refundButton.setOnClickListener(this);

        AppCompatButton callRiderButton = headerView.findViewById(R.id.btn_errand_call_riding);
        callRiderButton.setOnClickListener(this);
        AppCompatButton cancelOderButton = headerView.findViewById(R.id.btn_errand_cancel_order);
        cancelOderButton.setOnClickListener(this);
        AppCompatButton toPayButton = headerView.findViewById(R.id.btn_errand_to_pay);
        toPayButton.setOnClickListener(this);
        AppCompatButton contactRiderButton = headerView.findViewById(R.id.tv_errand_contact_rider);
        contactRiderButton.setOnClickListener(this);
        collectingIcon = headerView.findViewById(R.id.iv_errand_detail_collecting);
        /*待评价界面*/
        evaluationLayout = headerView.findViewById(R.id.ll_evaluation_rider);
        deliverymanImage = headerView.findViewById(R.id.iv_deliveryman);
        ratingBar = headerView.findViewById(R.id.rating_bar);
        ratingBar.setClickable(true);
        // Any rating change opens the popup under the status row and passes the rating truncated
        // to an int. For example, 3.5 becomes 3.
        ratingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                //弹窗1
                cancelReasonDialog.toggle(headerView.findViewById(R.id.rl_order_status));
                cancelReasonDialog.setRating((int) RatingCount);
            }
        });
        cancelReasonDialog.setSubmitListener(new ErrandEvaluationPopup.OnSubmitListener() {
            @Override
            public void onSubmit(int rating, String content) {
                // Sends the rating with the order id, the fixed value 2, the popup's rating and
                // text, and the rider id.
                presenter.submitRating(orderDetail.id, 2, rating, content, orderDetail.deliveryId);
            }
        });
        View callDeliverymanImage = headerView.findViewById(R.id.iv_call_phone);
        callDeliverymanImage.setOnClickListener(this);

        /*已完成 已取消界面*/
        hasEvaluationLayout = headerView.findViewById(R.id.ll_has_evaluation_rider);
        // Uses the same id as deliverymanImage, so both fields point to the first view with that
        // id in the header.
        hasDeliverymanImage = headerView.findViewById(R.id.iv_deliveryman);
        hasRatingBar = headerView.findViewById(R.id.has_rating_bar);
        deliveryNameText = headerView.findViewById(R.id.tv_delivery_name);
        hasRatingBar.setClickable(false);
        View callPhoneText = headerView.findViewById(R.id.tv_call_phone);
        callPhoneText.setOnClickListener(this);
        View evaluationText = headerView.findViewById(R.id.tv_evaluation_detail);
        evaluationText.setOnClickListener(this);


        //set footer view
        View mRecordsViewFooter = getLayoutInflater().inflate(R.layout.footer_errand_detail, (ViewGroup) recyclerView.getParent(), false);
        RelativeLayout moneyLayout = mRecordsViewFooter.findViewById(R.id.rl_errand_detail_money);
        moneyText = mRecordsViewFooter.findViewById(R.id.tv_adapter_errand_detail_money);
        detailLayout = mRecordsViewFooter.findViewById(R.id.ll_layout_errand_detail);
        tipPriceText = mRecordsViewFooter.findViewById(R.id.tv_errand_detail_tipPrice);
        logisticsText = mRecordsViewFooter.findViewById(R.id.tv_errand_detail_logistics_money);
        orderIdText = mRecordsViewFooter.findViewById(R.id.tv_errand_detail_order_id);
        createTimeText = mRecordsViewFooter.findViewById(R.id.tv_errand_detail_creator_time);
        distanceText = mRecordsViewFooter.findViewById(R.id.tv_errand_detail_distance);
        // Same id as moneyText: the total text and the expand arrow are on one view.
        totalMoneyText = mRecordsViewFooter.findViewById(R.id.tv_adapter_errand_detail_money);
        copyText = mRecordsViewFooter.findViewById(R.id.tv_errand_detail_copy);
        tipLayout = mRecordsViewFooter.findViewById(R.id.rl_errand_detail_tip);
        collectingFeeLayout= mRecordsViewFooter.findViewById(R.id.rl_errand_detail_collectingFee);
        collectingFeeText=mRecordsViewFooter.findViewById(R.id.tv_errand_detail_collectingFee);
        remarkText = mRecordsViewFooter.findViewById(R.id.tv_errand_detail_creator_remark);
        remarkLayout = mRecordsViewFooter.findViewById(R.id.rl_errand_detail_remark);
        collectLayout=mRecordsViewFooter.findViewById(R.id.rl_errand_detail_collect);
        collectText=mRecordsViewFooter.findViewById(R.id.tv_errand_detail_collect);

        copyText.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);

        // Tapping either title opens the status timeline dialog.
        titleText.setOnClickListener(this);
        toolbarTitleText.setOnClickListener(this);
        //recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; showOrderDetail replaces the data with the one-item list.
        ArrayList<ErrandOrderDetailBean> list = new ArrayList<>();
        adapter = new ErrandDetailAdapter(list);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(mRecordsViewFooter);
        recyclerView.setAdapter(adapter);
    }

    protected void updateMapMarkers() {
        // The camera centres on the send point, with a zoom chosen from the order distance.
        LatLng cameraPosition = new LatLng(orderDetail.sendLat, orderDetail.sendLon);
        if (shouldMoveCamera) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition, getMapZoom()));
        }
        int pickResId;
        int sendResId;
        // Pickup and send icons come in a Chinese and an English variant, picked by the stored
        // language.
        if (TextUtils.equals("zh", AppPrefs.getLanguage())) {
            pickResId = R.mipmap.icon_map_pick;
            sendResId = R.mipmap.icon_map_send;
        } else {
            pickResId = R.mipmap.icon_map_pick_en;
            sendResId = R.mipmap.icon_map_send_en;
        }
        Marker markerTake = googleMap.addMarker(
                new MarkerOptions()
                        .position(new LatLng(orderDetail.takeLat, orderDetail.takeLon))
                        .icon(BitmapDescriptorFactory.fromResource(pickResId)));
        // The rider marker and the two routes are drawn only when the rider's longitude is present
        // and non-zero. The routes run from the rider to the pickup point and from the rider to
        // the send point.
        if (orderDetail.deliveryLon != null && orderDetail.deliveryLon != 0) {
            Marker markerDelivery = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(orderDetail.deliveryLat, orderDetail.deliveryLon))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_errand_rider)));
            //骑手到收
            DirectionsHelper.RouteDownloadTask deliveryToTaskT = new DirectionsHelper.RouteDownloadTask();
            deliveryToTaskT.execute(DirectionsHelper.getDirectionsUrl(new LatLng(orderDetail.deliveryLat, orderDetail.deliveryLon), new LatLng(orderDetail.takeLat, orderDetail.takeLon)));
            //骑手到送
            DirectionsHelper.RouteDownloadTask deliveryToTaskW = new DirectionsHelper.RouteDownloadTask();
            deliveryToTaskW.execute(DirectionsHelper.getDirectionsUrl(new LatLng(orderDetail.deliveryLat, orderDetail.deliveryLon), new LatLng(orderDetail.sendLat, orderDetail.sendLon)));
            markerDelivery.showInfoWindow();
        }
        Marker makerSend = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(orderDetail.sendLat, orderDetail.sendLon))
                .icon(BitmapDescriptorFactory.fromResource(sendResId)));
        // Google Maps shows one info window at a time, so the pickup marker's window, opened last,
        // is the one left showing.
        makerSend.showInfoWindow();
        markerTake.showInfoWindow();
    }

    public int getMapZoom() {
        // distance is compared as a number of kilometres, matching its label. For example, 2.5
        // gives zoom 12 and 2.0 gives 14.
        if (orderDetail.distance > 2) {
            return 12;
        } else {
            return 14;
        }
    }

    @Override
    protected int getLayout() {
        // Container layout whose root, errand_order_detail_root, receives the status layout in
        // initStatusLayout.
        return R.layout.actvity_arrand_framlayout;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The status extra only seeds orderStatus; the loaded order overwrites it before the
        // layout is chosen.
        orderStatus = intent.getIntExtra("status", 0);
        orderId = intent.getStringExtra("id");
        activityFrom = intent.getStringExtra("activity");
        // The loading view stays up until showOrderDetail or showLoading turns it off.
        setLoadingShow(true);
        presenter.loadOrderDetail(orderId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the payment countdown so it does not tick into a destroyed activity, and clears
        // the static map reference set in onMapReady.
        presenter.cancelCountDown();
        googleMap = null;

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Pull-to-refresh is off; reloads come through RxBus events and the error view instead.
        setRefreshEnable(false);
        rootLayout = findViewById(R.id.errand_order_detail_root);
        // The presenter gets this activity as both its context and its view callback.
        presenter = new ErrandOrderDetailPresenter(this, this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Cases that set cls fall through to the launch at the end with the bundle; cases that
        // return handle navigation themselves.
        Class<?> cls = null;
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_call_phone:
            case R.id.tv_call_phone:
            case R.id.btn_errand_call_riding:
            case R.id.tv_errand_contact_rider:
                showCallDialog();
                break;
            case R.id.tv_errand_detail_title:
            case R.id.tv_errand_order_detail_title:
                List<ErrandOrderDetailBean.OrderRunningStatusListBean> bean = orderDetail.orderRunningStatusList;
                // With no status history, tapping the title does nothing.
                if (bean == null || bean.size() <= 0) {
                    return;
                }
                OrderDetailDialog dialog = new OrderDetailDialog(this, bean);
                dialog.show();
                break;

            case R.id.btn_errand_cancel_order:
            case R.id.tv_errand_cancel_order:
                presenter.showCancelOrderDialog(orderDetail.id);
                break;
            case R.id.tv_errand_order_again:
                bundle.putString("id", orderId);
                // When opened with activity "1", a type 28 event is posted and ErrandActivity
                // starts with this order id; otherwise the screen finishes with result code 2 and
                // the id.
                if (TextUtils.equals("1", activityFrom)) {
                    bundle.putString("activity", "1");
                    RxBus.getInstance().post(new ErrandEvent(AppConstants.eventCodeTwentyEight));
                    cls = ErrandActivity.class;
                } else {
                    IntentUtil.finishWithResult(this, bundle, 2);
                    return;
                }
                break;
            case R.id.btn_errand_to_pay:
                bundle.putString("id", orderDetail.id);
                // The payment screen receives the order id, the total as a string and createTime,
                // which the payment page can use for its own deadline.
                bundle.putString("money", String.valueOf(orderDetail.totalPrice.doubleValue()));
                bundle.putLong("time", orderDetail.createTime);
                cls = ErrandPayActivity.class;
                break;
            case R.id.tv_evaluation_detail:
                // The evaluation page opens directly with only the order id, so the method returns
                // here.
                bundle = new Bundle();
                bundle.putString("id", orderDetail.id);
                IntentUtil.startActivityWithBundle(this, ErrandEvaluationActivity.class, bundle);
                return;
            case R.id.rl_errand_detail_money:
                moneyExpanded = !moneyExpanded;
                setDetailExpanded(moneyExpanded);
                return;
            //退款详情
            case R.id.tv_errand_refund:
                // With no refund yet, a dialog offers two paths. Its cancel button opens the
                // refund form with the formatted total, and its submit button opens the call
                // dialog. Any other refund status opens the refund details page.
                if (orderDetail.rerundStatus == 0) {
                    messageDialog = new NoticeDialog(ErrandOrderDetailActivity.this);
                    messageDialog.show();
                    messageDialog.setTitleText(getString(R.string.errand_refund_tips));
                    messageDialog.setCancelText(getString(R.string.errand_refund_apply_refund));
                    messageDialog.setSubmitText(getString(R.string.errand_contact_rider));
                    messageDialog.setSubmitTextColor(getResources().getColor(R.color.blue));
                    messageDialog.setOnCancelListener(new NoticeDialog.OnCancelListener() {
                        @Override
                        public void onCancelClick() {
                            Intent intent = new Intent(ErrandOrderDetailActivity.this, RefundApplyForActivity.class);
                            intent.putExtra("id", orderDetail.id);
                            intent.putExtra("totalPrice",TextFormatUtil.formatAmount(""+orderDetail.totalPrice));
                            startActivity(intent);
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.setOnSubmitListener(new NoticeDialog.OnSubmitListener() {
                        @Override
                        public void onSubmitClick() {
                            messageDialog.dismiss();
                            showCallDialog();
                        }
                    });
                } else {
                    Intent intent = new Intent(ErrandOrderDetailActivity.this, RefundDetailActivity.class);
                    intent.putExtra("id", orderDetail.id);
                    startActivity(intent);
                }
                return;
            case R.id.tv_errand_detail_copy:
                // Copies the order id shown in the footer.
                presenter.copyToClipboard(orderDetail.id);
                return;
            default:
                break;
        }
        if (cls != null) {
            IntentUtil.startActivityWithBundle(this, cls, bundle);
        }
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing before redrawing stops markers from piling up when a reload calls getMapAsync
        // again.
        googleMap.clear();
        // The static field is the map that updateMapMarkers draws on, so it must be set before
        // that call.
        ErrandOrderDetailActivity.googleMap = googleMap;
        updateMapMarkers();
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        // Retry from the error view: show loading again and refetch the same order id.
        setLoadingShow(true);
        presenter.loadOrderDetail(orderId);
    }

    /**
     * Binds the single order item: pickup and send addresses with their contact lines.
     */
    class ErrandDetailAdapter extends BaseQuickAdapter<ErrandOrderDetailBean, BaseViewHolder> {

        public ErrandDetailAdapter(List<ErrandOrderDetailBean> data) {
            super(R.layout.adapter_errand_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ErrandOrderDetailBean recordsBean) {
            bindItem(helper, recordsBean);
        }

        protected void bindItem(BaseViewHolder helper, ErrandOrderDetailBean bean) {
            AppCompatTextView takeAddress = helper.getView(R.id.tv_errand_detail_takeAddress);
            AppCompatTextView sendAddress = helper.getView(R.id.tv_errand_detail_sendAddress);
            // A house number, when present, is prefixed with a comma. For example, "12B" and "Main
            // St" become "12B,Main St"; with no house number only the address shows.
            String takeAddressStr = TextUtils.isEmpty(bean.takeHouseNumber) ? bean.takeAddress : bean.takeHouseNumber + "," + bean.takeAddress;
            // The contact line is the name and phone joined by a space.
            String takeAddressUser = bean.takeName + " " + bean.takePhone;
            String sendAddressStr = TextUtils.isEmpty(bean.sendHouseNumber) ? bean.sendAddress : bean.sendHouseNumber + "," + bean.sendAddress;
            String sendAddressUser = bean.sendName + " " + bean.sendPhone;
            helper.setText(R.id.tv_errand_detail_takeAddress, takeAddressStr)
                    .setText(R.id.tv_errand_detail_takeName, takeAddressUser)
                    .setText(R.id.tv_errand_detail_sendAddress, sendAddressStr)
                    .setText(R.id.tv_errand_detail_sendName, sendAddressUser);
            // Send and pickup icons switch between Chinese and English variants. Bounds are set
            // because setCompoundDrawables does not size drawables, and the 5 dp gap is converted
            // to pixels.
            if (TextUtils.equals("zh", AppPrefs.getLanguage())) {
                Drawable sendImgArrowUp = mContext.getResources().getDrawable(R.mipmap.icon_errand_send);
                sendImgArrowUp.setBounds(0, 0, sendImgArrowUp.getMinimumWidth(), sendImgArrowUp.getMinimumHeight());//设置图片大小
                sendAddress.setCompoundDrawables(sendImgArrowUp, null, null, null);
                sendAddress.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 5));
                Drawable takeImgArrowUp = mContext.getResources().getDrawable(R.mipmap.icon_errand_get);
                takeImgArrowUp.setBounds(0, 0, takeImgArrowUp.getMinimumWidth(), takeImgArrowUp.getMinimumHeight());//设置图片大小
                takeAddress.setCompoundDrawables(takeImgArrowUp, null, null, null);
                takeAddress.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 5));
            } else {
                Drawable sendImgArrowUpEn = mContext.getResources().getDrawable(R.mipmap.icon_errand_send_en);
                sendImgArrowUpEn.setBounds(0, 0, sendImgArrowUpEn.getMinimumWidth(), sendImgArrowUpEn.getMinimumHeight());//设置图片大小
                sendAddress.setCompoundDrawables(sendImgArrowUpEn, null, null, null);
                sendAddress.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 5));
                Drawable takeImgArrowUpEn = mContext.getResources().getDrawable(R.mipmap.icon_errand_get_en);
                takeImgArrowUpEn.setBounds(0, 0, takeImgArrowUpEn.getMinimumWidth(), takeImgArrowUpEn.getMinimumHeight());//设置图片大小
                takeAddress.setCompoundDrawables(takeImgArrowUpEn, null, null, null);
                takeAddress.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 5));
            }

        }

    }
}
