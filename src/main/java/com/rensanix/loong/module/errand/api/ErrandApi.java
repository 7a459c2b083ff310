/*
 * Retrofit description of the errand service endpoints. Each is a POST whose arguments travel as
 * query parameters and whose reply is wrapped in BaseResponse inside an RxJava Observable.
 * ErrandApiClient implements the same interface and forwards each call to a Retrofit-built
 * instance.
 */
package com.rensanix.loong.module.errand.api;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.module.errand.model.bean.ErrandInfo;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderDetailBean;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderInfo;
import com.rensanix.loong.module.errand.model.bean.OrderAgainBean;
import com.rensanix.loong.module.errand.model.bean.RecAddressInfo;
import com.rensanix.loong.module.errand.model.bean.RefundInfo;
import com.rensanix.loong.module.errand.model.bean.RiderEvaluation;
import com.rensanix.loong.module.order.bean.PayWayInfo;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ErrandApi {


    /**
     * Returns ErrandInfo, the type whose nested OrderCatListBean and TipLiatBean items the goods
     * and tip adapters display.
     */
    @POST("innerService/SelectItems")
    Observable<BaseResponse<ErrandInfo>> getErrandItems();

    /**
     * Prices and weight are sent as strings, and device, goodsType and isCollecting as ints; the
     * reply body is a string.
     */
    @POST("innerService/waimaiOrderInfo")
    Observable<BaseResponse<String>> submitOrder(@Query("device") int device, @Query("goodsType") int goodsType, @Query("goodsWeight") String goodsWeight,
                                                            @Query("isCollecting") int isCollecting, @Query("collectingPrice") String collectingPrice,
                                                            @Query("tipPrice") String tipPrice, @Query("logistics") String logistics, @Query("totalPrice") String totalPrice,
                                                            @Query("actualPrice") String actualPrice, @Query("harvestAddress") String harvestAddress,
                                                            @Query("pickupAddress") String pickupAddress, @Query("remark") String remark);

    /**
     * Coordinates are sent as strings, alongside a status and an id filter.
     */
    @POST("innerService/selectAddressListByUserId")
    Observable<BaseResponse<RecAddressInfo>> getAddressList(@Query("status") int status,@Query("id") String id, @Query("lon") String lon,@Query("lat") String lat);
    //便民呼服务支付
    @POST("innerService/runningErrandsPay")
    Observable<BaseResponse<String>> payErrand(@Query("paymentId")int paymentId, @Query("payOrderType")String payOrderType,
                                                          @Query("orderId")String orderId, @Query("orderMoney")String orderMoney,@Query("device")int device);

    /**
     * Paged list. currentPage and showCount are boxed, so a null value makes Retrofit leave that
     * parameter out.
     */
    @POST("innerService/getOrderRunningListPage")
    Observable<BaseResponse<ErrandOrderInfo>> getRunningOrders(@Query("currentPage") Integer currentPage, @Query("showCount") Integer showCount);

    /**
     * Takes only the order id; the evaluation calls below also take an int orderType.
     */
    @POST("innerService/getOrderRefundDetails")
    Observable<BaseResponse<RefundInfo>> getRefundDetail(@Query("orderId")String orderId);

    //获取骑手评价
    @POST("innerService/getOrderEvaluation")
    Observable<BaseResponse<RiderEvaluation>> getEvaluation(@Query("orderId")String orderId, @Query("orderType")int orderType);

    //创建订单评价
    @POST("innerService/evaluationOrder")
    Observable<BaseResponse<String>> submitEvaluation(@Query("orderId")String orderId, @Query("orderType")int orderType, @Query("deliveryScore")int deliveryScore,
                                                                 @Query("deliveryDesc")String deliveryDesc, @Query("deliveryId")String deliveryId);
    //申请退款
    @POST("innerService/applyRefund")
    Observable<BaseResponse<String>> applyRefund(@Query("orderId")String orderId, @Query("remark")int remark, @Query("remarkEn")String remarkEn);

    /**
     * The only endpoint under the openService path; the rest use innerService. It takes the order
     * amount as a string and returns the payment methods.
     */
    @POST("openService/getRunningrrandsPaymentList")
    Observable<BaseResponse<PayWayInfo>> getPaymentList(@Query("payPermission") String payPermission, @Query("orderMoney") String orderMoney);

    /**
     * Cancel, detail and reorder each take only the order id.
     */
    @POST("innerService/cancelOrderRunning")
    Observable<BaseResponse<String>> cancelOrder(@Query("orderId") String orderId);

    @POST("innerService/getOrderRunningDetail")
    Observable<BaseResponse<ErrandOrderDetailBean>> getOrderDetail(@Query("orderId") String orderId);

    /**
     * Returns an OrderAgainBean rather than a plain string.
     */
    @POST("innerService/orderRunningAgain")
    Observable<BaseResponse<OrderAgainBean>> reorder(@Query("orderId") String orderId);

}
