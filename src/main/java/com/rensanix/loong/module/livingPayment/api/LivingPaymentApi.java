/*
 * Retrofit service interface for the living-payment HTTP endpoints: payment methods, coupon
 * checks, order creation, payment records and details, phone checks, and supplier lists for
 * electricity, water and network fees. Every method returns an RxJava 1 Observable of a
 * BaseResponse, or a BaseArrayResponse for supplier lists. Every argument is sent as a query
 * parameter, POST calls included. LivingPaymentApiImpl builds this service through ApiClient and
 * forwards to it.
 */
package com.rensanix.loong.module.livingPayment.api;

import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.module.livingPayment.model.bean.BillBean;
import com.rensanix.loong.module.livingPayment.model.bean.CheckPhoneBean;
import com.rensanix.loong.module.livingPayment.model.bean.PayDetailBean;
import com.rensanix.loong.module.livingPayment.model.bean.PayRecordBean;
import com.rensanix.loong.module.livingPayment.model.bean.PromoBean;
import com.rensanix.loong.module.order.bean.PayWayInfo;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface LivingPaymentApi {

    /**
     * 获取网络支付方式
     */
    @POST("innerService/getPaymentList")
    Observable<BaseResponse<PayWayInfo>> getPaymentList(@Query("payPermission") String payPermission);

    /**
     * 校验优惠券码
     *
     * @param couponCode  优惠券代码
     * @param orderMoney  订单金额
     */
    @GET("innerService/checkCouponCode")
    Observable<BaseResponse<PromoBean>> checkCouponCode(@Query("couponType") String couponType, @Query("device") int device,
                                                 @Query("couponCode") String couponCode, @Query("orderMoney") String orderMoney);

    /**
     * 生成订单
     *
     * @param billerCode 供应商
     * @param orderMoney 支付金额
     * @param preferentialPrice 面值
     */
    @POST("innerService/addPayOrder")
    Observable<BaseResponse<String>> addPayOrder(@Query("payOrderNo") String payOrderNo, @Query("paymentId") int paymentId,
                                          @Query("payOrderType") String payOrderType, @Query("phone") String phone,
                                          @Query("phoneType") String phoneType, @Query("supplierId") String billerCode,
                                          @Query("extTag") String extTag, @Query("orderMoney") String orderMoney,
                                          @Query("preferentialPrice") String preferentialPrice, @Query("deadline") String validyDate,
                                          @Query("billNumber") String billNumber, @Query("accountNumber") String accountNumber,
                                          @Query("device") int device, @Query("promoId") String promoId);

    /**
     * 缴费记录
     */
    @GET("innerService/getLifePayCostListPage")
    Observable<BaseResponse<PayRecordBean>> getLifePayCostListPage(@QueryMap Map<String, Object> params);

    /**
     * Fetches the detail of one payment, sending the order number as the orderNo query parameter.
     */
    @GET("innerService/getLifePayCostByOrderNo")
    Observable<BaseResponse<PayDetailBean>> getLifePayCostByOrderNo(@Query("orderNo") String orderNo);


    /**
     * Sends the phone number for checking; the nested CheckPhoneBean.CheckPhoneList type is the
     * item type PhoneFeeAmountAdapter displays.
     */
    @POST("innerService/checkPhone")
    Observable<BaseResponse<CheckPhoneBean>> checkPhone(@Query("phone") String phone);

    /**
     * 查询供应商
     *
     * @param electricityLookup 供应商tag值
     */
    @POST("innerService/getElectricityList")
    Observable<BaseArrayResponse<BillBean>> getElectricityList(@Query("electricityLookup") String electricityLookup);

    /**
     * 查询供应商
     *
     * @param waterOperator 供应商tag值
     */
    @POST("innerService/getWaterOperatorList")
    Observable<BaseArrayResponse<BillBean>> getWaterOperatorList(@Query("waterOperator") String waterOperator);

    /**
     * 查询供应商
     *
     * @param networkFeeSupplier 供应商tag值
     */
    @POST("innerService/getBillerList")
    Observable<BaseArrayResponse<BillBean>> getBillerList(@Query("networkFeeSupplier") String networkFeeSupplier);

}
