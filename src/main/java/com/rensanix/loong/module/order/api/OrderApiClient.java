/*
 * Gives the rest of the app one OrderApi object whose calls become network requests run off the
 * main thread, with results delivered on the Android main thread. Each method gets a
 * Retrofit-backed OrderApi from ApiClient.createService and passes its arguments unchanged to the
 * method of the same name. It then returns that Observable with its schedulers already applied,
 * and nothing is sent until a caller subscribes. Apart from the lazily created instance, the class
 * holds no state.
 */
package com.rensanix.loong.module.order.api;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.ApiClient;
import com.rensanix.loong.module.order.bean.AgainInfo;
import com.rensanix.loong.module.order.bean.CODInfo;
import com.rensanix.loong.module.order.bean.DetailsOfRefundInfo;
import com.rensanix.loong.module.order.bean.DispatchingInfo;
import com.rensanix.loong.module.order.bean.OrderDetailInfo;
import com.rensanix.loong.module.order.bean.OrderEvaluateInfo;
import com.rensanix.loong.module.order.bean.OrderInfo;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.module.order.bean.RedPacketBean;
import com.rensanix.loong.module.order.bean.SellerOrderEvaluateBean;
import com.rensanix.loong.utils.RxSchedulers;

import rx.Observable;

/**
 * Singleton wrapper over OrderApi. Methods fall into two groups. One uses ApiClient's default base
 * URL and RxSchedulers.ioToMainTransformer(). The other passes the waimai base URL and sets its
 * schedulers with explicit subscribeOn and observeOn calls. A new method should follow the group whose server hosts
 * its path.
 */
public class OrderApiClient implements OrderApi{

    /**
     * The JVM initializes this holder, and so creates INSTANCE, only on the first getInstance
     * call; class initialization makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final OrderApiClient INSTANCE = new OrderApiClient();
    }

    /**
     * Private, so getInstance is the only way to reach the object.
     */
    private OrderApiClient() {
    }

    public static OrderApiClient getInstance() {
        return OrderApiClient.SingletonHolder.INSTANCE;
    }

    @Override
    public Observable<BaseResponse<String>> addPayOrder(int paymentId, String payOrderType, String orderId, String payOrderNo, String balanceTopUpId, int device) {
        // Every method here calls ApiClient.createService again on each invocation instead of
        // keeping a service in a field. Sixteen methods use this default-base form: addPayOrder,
        // judgeDistance, reorder, cancelLifePayOrder, payBalanceOrder, getPaymentList,
        // setPaymentPassword, updatePayOrderByNo, updatePayPalOrder, getCashOnDelivery,
        // setCodSalesSetting, getEvaluationInfo, remindOrder, shareRedPacket,
        // getOrderCommentDetails and inviteToOrder.
        return ApiClient.createService(OrderApi.class)
                .addPayOrder(paymentId, payOrderType, orderId, payOrderNo, balanceTopUpId, device)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * sellerId is boxed and may be null, in which case Retrofit omits it; lon and lat are
     * primitives and are always sent.
     */
    @Override
    public Observable<BaseResponse<Boolean>> judgeDistance(Integer sellerId, double lon, double lat) {
        return ApiClient.createService(OrderApi.class)
                .judgeDistance(sellerId, lon, lat)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<OrderDetailInfo>> getOrderDetail(String orderId) {
        // subscribeOn(io) runs the request on the IO scheduler, and observeOn(mainThread) delivers
        // the reply where subscribers can touch views. Eight methods take this form:
        // getOrderDetail, getOrderList, submitEvaluation, getImgToken, cancelOrder, applyRefund,
        // getDistributionLocation and getRefundDetails.
        return ApiClient.createService(OrderApi.class, "https://food.example/waimai/")
                .getOrderDetail(orderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseResponse<AgainInfo>> reorder(String orderId, double lon, double lat) {
        return ApiClient.createService(OrderApi.class)
                .reorder(orderId, lon, lat)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> cancelLifePayOrder(String orderNo, int payCostType) {
        // payCostType is a primitive int, so it is always present in the query, whereas a null
        // orderNo is dropped.
        return ApiClient.createService(OrderApi.class)
                .cancelLifePayOrder(orderNo,payCostType)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> payBalanceOrder(String payOrderNo, String moneyPassword) {
        return ApiClient.createService(OrderApi.class)
                .payBalanceOrder(payOrderNo, moneyPassword)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<PayWayInfo>> getPaymentList(String payPermission, String orderId, double orderMoney) {
        return ApiClient.createService(OrderApi.class)
                .getPaymentList(payPermission, orderId, orderMoney)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<OrderInfo>> getOrderList(String status, String currentPage, String showCount) {
        // The page number and page size go through as the strings they were given; nothing here
        // converts or checks them.
        return ApiClient.createService(OrderApi.class, "https://food.example/waimai/")
                .getOrderList(status, currentPage, showCount)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseResponse> setPaymentPassword(String clientType, String mCode, String payPwd, String cfmPwd, String payPasswordStatus) {
        return ApiClient.createService(OrderApi.class)
                .setPaymentPassword(clientType, mCode, payPwd, cfmPwd, payPasswordStatus)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse> submitEvaluation(String orderId, String userId, String sellerId, String deliveryId, String goodsId, String userDesc, String picture, Integer deliveryScore, String deliveryDesc, Integer orderScore) {
        // A null deliveryScore or orderScore reaches the interface unchanged, and Retrofit then
        // omits that query value.
        return ApiClient.createService(OrderApi.class, "https://food.example/waimai/")
                .submitEvaluation(orderId, userId, sellerId, deliveryId, goodsId, userDesc, picture, deliveryScore, deliveryDesc, orderScore)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseResponse<String>> getImgToken() {
        // Takes no arguments; the token comes back as the string payload of the response.
        return ApiClient.createService(OrderApi.class, "https://food.example/waimai/")
                .getImgToken()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseResponse> cancelOrder(String orderId) {
        return ApiClient.createService(OrderApi.class, "https://food.example/waimai/")
                .cancelOrder(orderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseResponse<String>> updatePayOrderByNo(String payOrderNo, String checkoutId) {
        // updatePayOrderByNo and updatePayPalOrder both key the update on payOrderNo; the only
        // difference is whether a checkoutId or a paypalPayno goes with it.
        return ApiClient.createService(OrderApi.class)
                .updatePayOrderByNo(payOrderNo, checkoutId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> applyRefund(String orderId, String remark, String remarkEn) {
        // Both remark and remarkEn are forwarded, and if either is null Retrofit leaves that
        // parameter out of the query.
        return ApiClient.createService(OrderApi.class, "https://food.example/waimai/")
                .applyRefund(orderId, remark, remarkEn)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseResponse<DispatchingInfo>> getDistributionLocation(String orderId) {
        return ApiClient.createService(OrderApi.class, "https://food.example/waimai/")
                .getDistributionLocation(orderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseResponse<String>> updatePayPalOrder(String payOrderNo, String paypalPayno) {
        return ApiClient.createService(OrderApi.class)
                .updatePayPalOrder(payOrderNo, paypalPayno)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<DetailsOfRefundInfo>> getRefundDetails(String orderId) {
        return ApiClient.createService(OrderApi.class, "https://food.example/waimai/")
                .getRefundDetails(orderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseResponse<CODInfo>> getCashOnDelivery(String orderNo) {
        // The parameter is named orderNo here but fills the interface's orderId argument, so it is
        // sent under the orderId query key.
        return ApiClient.createService(OrderApi.class)
                .getCashOnDelivery(orderNo)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse> setCodSalesSetting(String orderId) {
        return ApiClient.createService(OrderApi.class)
                .setCodSalesSetting(orderId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<OrderEvaluateInfo>> getEvaluationInfo(String orderId) {
        return ApiClient.createService(OrderApi.class)
                .getEvaluationInfo(orderId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse> remindOrder(String orderId) {
        return ApiClient.createService(OrderApi.class)
                .remindOrder(orderId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<RedPacketBean>> shareRedPacket(String orderId) {
        return ApiClient.createService(OrderApi.class)
                .shareRedPacket(orderId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<SellerOrderEvaluateBean>> getOrderCommentDetails(String orderId) {
        return ApiClient.createService(OrderApi.class)
                .getOrderCommentDetails(orderId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse> inviteToOrder(String orderId) {
        return ApiClient.createService(OrderApi.class)
                .inviteToOrder(orderId)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
