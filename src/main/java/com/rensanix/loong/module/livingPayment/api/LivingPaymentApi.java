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

import rx.c_2;

public interface LivingPaymentApi {

    /**
     * 获取网络支付方式
     */
    @POST("innerService/getPaymentList")
    c_2<BaseResponse<PayWayInfo>> getPaymentList(@Query("payPermission") String payPermission);

    /**
     * 校验优惠券码
     *
     * @param couponCode  优惠券代码
     * @param orderMoney  订单金额
     */
    @GET("innerService/checkCouponCode")
    c_2<BaseResponse<PromoBean>> checkCouponCode(@Query("couponType") String couponType, @Query("device") int device,
                                                 @Query("couponCode") String couponCode, @Query("orderMoney") String orderMoney);

    /**
     * 生成订单
     *
     * @param billerCode 供应商
     * @param orderMoney 支付金额
     * @param preferentialPrice 面值
     */
    @POST("innerService/addPayOrder")
    c_2<BaseResponse<String>> addPayOrder(@Query("payOrderNo") String payOrderNo, @Query("paymentId") int paymentId,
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
    c_2<BaseResponse<PayRecordBean>> getLifePayCostListPage(@QueryMap Map<String, Object> params);

    /**
     * Looks up one payment record by order number. A null orderNo sends the request with no
     * orderNo parameter.
     */
    @GET("innerService/getLifePayCostByOrderNo")
    c_2<BaseResponse<PayDetailBean>> getLifePayCostByOrderNo(@Query("orderNo") String orderNo);


    /**
     * Posts only the phone number. A null phone sends the request without it.
     */
    @POST("innerService/checkPhone")
    c_2<BaseResponse<CheckPhoneBean>> checkPhone(@Query("phone") String phone);

    /**
     * 查询供应商
     *
     * @param electricityLookup 供应商tag值
     */
    @POST("innerService/getElectricityList")
    c_2<BaseArrayResponse<BillBean>> getElectricityList(@Query("electricityLookup") String electricityLookup);

    /**
     * 查询供应商
     *
     * @param waterOperator 供应商tag值
     */
    @POST("innerService/getWaterOperatorList")
    c_2<BaseArrayResponse<BillBean>> getWaterOperatorList(@Query("waterOperator") String waterOperator);

    /**
     * 查询供应商
     *
     * @param networkFeeSupplier 供应商tag值
     */
    @POST("innerService/getBillerList")
    c_2<BaseArrayResponse<BillBean>> getBillerList(@Query("networkFeeSupplier") String networkFeeSupplier);

}
