/*
 * Singleton that serves ErrandApi calls. Each method gets a Retrofit service from getApi, calls
 * the matching endpoint with its arguments unchanged, and composes the result with
 * RxSchedulers.ioToMainTransformer before returning it. Callers get the client through getInstance
 * and subscribe to the returned Observable; no request is sent before that.
 */
package com.rensanix.loong.module.errand.api;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.ApiClient;
import com.rensanix.loong.module.errand.model.bean.ErrandInfo;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderDetailBean;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderInfo;
import com.rensanix.loong.module.errand.model.bean.OrderAgainBean;
import com.rensanix.loong.module.errand.model.bean.RecAddressInfo;
import com.rensanix.loong.module.errand.model.bean.RefundInfo;
import com.rensanix.loong.module.errand.model.bean.RiderEvaluation;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.utils.RxSchedulers;

import rx.Observable;

public class ErrandApiClient implements ErrandApi {

    /**
     * Holds the single instance once getInstance has created it.
     */
    private static ErrandApiClient instance;

    private ErrandApiClient() {
    }

    /**
     * Creates the instance on the first call, while the field is still null, and otherwise returns
     * the stored one.
     */
    public static ErrandApiClient getInstance() {
        if (instance == null) {
            synchronized (ErrandApiClient.class) {
                instance = new ErrandApiClient();
            }
        }
        return instance;
    }

    /**
     * A pass-through, like every method below; the only addition is the shared transformer.
     */
    @Override
    public Observable<BaseResponse<ErrandInfo>> getErrandItems() {
        return getApi().getErrandItems()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Arguments keep the order of ErrandApi.submitOrder, so the twelve values must be passed from
     * device through remark in that order.
     */
    @Override
    public Observable<BaseResponse<String>> submitOrder(int device, int goodsType, String goodsWeight,
                                                                   int isCollecting, String collectingPrice, String tipPrice,
                                                                   String logistics, String totalPrice, String actualPrice,
                                                                   String harvestAddress, String pickupAddress, String remark) {
        return getApi().submitOrder(device, goodsType, goodsWeight, isCollecting, collectingPrice, tipPrice, logistics,
                totalPrice, actualPrice, harvestAddress, pickupAddress, remark)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<RecAddressInfo>> getAddressList(int status, String id, String lon, String lat) {
        return getApi().getAddressList(status, id, lon, lat)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The money is forwarded as the string it was given, with the device code last.
     */
    @Override
    public Observable<BaseResponse<String>> payErrand(int paymentId, String payOrderType, String orderId, String orderMoney, int device) {
        return getApi().payErrand(paymentId, payOrderType, orderId, orderMoney,device)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Null page arguments are passed straight through to the service.
     */
    @Override
    public Observable<BaseResponse<ErrandOrderInfo>> getRunningOrders(Integer currentPage, Integer showCount) {
        return getApi().getRunningOrders(currentPage, showCount)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<RefundInfo>> getRefundDetail(String orderId) {
        return getApi().getRefundDetail(orderId).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * orderType is passed through unchanged, both here and in submitEvaluation.
     */
    @Override
    public Observable<BaseResponse<RiderEvaluation>> getEvaluation(String orderId, int orderType) {
        return getApi().getEvaluation(orderId, orderType).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> submitEvaluation(String orderId, int orderType, int deliveryScore, String deliveryDesc, String deliveryId) {
        return getApi().submitEvaluation(orderId, orderType, deliveryScore, deliveryDesc, deliveryId).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> applyRefund(String orderId, int remark, String remarkEn) {
        return getApi().applyRefund(orderId, remark, remarkEn).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<PayWayInfo>> getPaymentList(String payPermission, String orderMoney) {
        return getApi().getPaymentList(payPermission, orderMoney).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> cancelOrder(String orderId) {
        return getApi().cancelOrder(orderId).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Called anew by every request method. It asks ApiClient for an ErrandApi bound to a fixed
     * base URL, and this class keeps no reference to the result.
     */
    public ErrandApi getApi(){
        return ApiClient.createService(ErrandApi.class, "https://api.example/waimai/");
    }

    @Override
    public Observable<BaseResponse<ErrandOrderDetailBean>> getOrderDetail(String orderId) {
        return getApi().getOrderDetail(orderId).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<OrderAgainBean>> reorder(String orderId) {
        return getApi().reorder(orderId).compose(RxSchedulers.ioToMainTransformer());
    }
}
