package com.rensanix.loong.module.livingPayment.api;

import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.ApiClient;
import com.rensanix.loong.module.livingPayment.model.bean.BillBean;
import com.rensanix.loong.module.livingPayment.model.bean.CheckPhoneBean;
import com.rensanix.loong.module.livingPayment.model.bean.PayDetailBean;
import com.rensanix.loong.module.livingPayment.model.bean.PayRecordBean;
import com.rensanix.loong.module.livingPayment.model.bean.PromoBean;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.utils.RxSchedulers;

import java.util.Map;

import rx.c_2;

/**
 * Each method gets a service from ApiClient, forwards its arguments in the interface's order and
 * applies RxSchedulers.ioToMainTransformer before returning.
 */
public class LivingPaymentApiImpl implements LivingPaymentApi {
    /**
     * Public and assignable from outside. getInstance creates a new object only while this field
     * is null.
     */
    public static LivingPaymentApiImpl instance;

    /**
     * The outer null test skips the lock once an instance exists. The inner test stops a thread
     * that waited on the lock from creating a second one. The monitor is LoginApiImpl.class, so
     * any other code synchronizing on that class contends for the same lock.
     */
    public static LivingPaymentApiImpl getInstance() {
        if (instance == null) {
            synchronized (LoginApiImpl.class) {
                if (instance == null) {
                    instance = new LivingPaymentApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public c_2<BaseResponse<PayWayInfo>> getPaymentList(String payPermission) {
        // A service is obtained from ApiClient on every call; this class keeps no service field.
        return ApiClient.createService(LivingPaymentApi.class)
                .getPaymentList(payPermission)
                .a(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public c_2<BaseResponse<PromoBean>> checkCouponCode(String couponType, int device, String couponCode, String orderMoney) {
        return ApiClient.createService(LivingPaymentApi.class)
                .checkCouponCode(couponType,device,couponCode,orderMoney)
                .a(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public c_2<BaseResponse<String>> addPayOrder(String payOrderNo, int paymentId, String payOrderType,
                                                 String phone, String phoneType, String billerCode, String extTag,
                                                 String orderMoney, String preferentialPrice, String validyDate,
                                                 String billNumber, String accountNumber, int device, String promoId) {
        // Argument order must match the interface exactly. All but paymentId and device are
        // Strings, so a misordered pair compiles and sends values under the wrong query names.
        return ApiClient.createService(LivingPaymentApi.class)
                .addPayOrder(payOrderNo, paymentId, payOrderType, phone, phoneType, billerCode, extTag, orderMoney, preferentialPrice,
                        validyDate, billNumber, accountNumber, device, promoId)
                .a(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public c_2<BaseResponse<PayRecordBean>> getLifePayCostListPage(Map<String, Object> params) {
        // params is passed through unchanged. Each entry becomes a query parameter, and Retrofit
        // rejects a null key or value in the map.
        return ApiClient.createService(LivingPaymentApi.class)
                .getLifePayCostListPage(params)
                .a(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public c_2<BaseResponse<PayDetailBean>> getLifePayCostByOrderNo(String orderNo) {
        return ApiClient.createService(LivingPaymentApi.class)
                .getLifePayCostByOrderNo(orderNo)
                .a(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public c_2<BaseResponse<CheckPhoneBean>> checkPhone(String phone) {
        return ApiClient.createService(LivingPaymentApi.class)
                .checkPhone(phone)
                .a(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public c_2<BaseArrayResponse<BillBean>> getElectricityList(String electricityLookup) {
        return ApiClient.createService(LivingPaymentApi.class)
                .getElectricityList(electricityLookup)
                .a(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public c_2<BaseArrayResponse<BillBean>> getWaterOperatorList(String waterOperator) {
        return ApiClient.createService(LivingPaymentApi.class)
                .getWaterOperatorList(waterOperator)
                .a(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public c_2<BaseArrayResponse<BillBean>> getBillerList(String networkFeeSupplier) {
        return ApiClient.createService(LivingPaymentApi.class)
                .getBillerList(networkFeeSupplier)
                .a(RxSchedulers.ioToMainTransformer());
    }
}
