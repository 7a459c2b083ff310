/*
 * Implements the living-payment service by forwarding each call to a Retrofit proxy and returning
 * its Observable. getInstance lazily creates one shared instance with double-checked locking. Each
 * method asks ApiClient.createService for a LivingPaymentApi proxy, calls the same-named method
 * with unchanged arguments, and composes RxSchedulers.ioToMainTransformer onto the result. No
 * request is made until the returned Observable is subscribed.
 */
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

import rx.Observable;

public class LivingPaymentApiImpl implements LivingPaymentApi {
    /**
     * Holds the shared instance; it is public, so other code can also read or replace it directly.
     */
    public static LivingPaymentApiImpl instance;

    /**
     * The first null test skips locking once the instance exists; the second, inside the lock,
     * makes two threads that both passed the first test construct only one instance.
     */
    public static LivingPaymentApiImpl getInstance() {
        if (instance == null) {
            // The lock is taken on LoginApiImpl.class, so it is shared with any other code that
            // synchronizes on that class.
            synchronized (LoginApiImpl.class) {
                if (instance == null) {
                    instance = new LivingPaymentApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<BaseResponse<PayWayInfo>> getPaymentList(String payPermission) {
        // createService is called on every request, so each call gets its proxy from ApiClient
        // instead of from a field stored here.
        return ApiClient.createService(LivingPaymentApi.class)
                .getPaymentList(payPermission)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<PromoBean>> checkCouponCode(String couponType, int device, String couponCode, String orderMoney) {
        return ApiClient.createService(LivingPaymentApi.class)
                .checkCouponCode(couponType,device,couponCode,orderMoney)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> addPayOrder(String payOrderNo, int paymentId, String payOrderType,
                                                 String phone, String phoneType, String billerCode, String extTag,
                                                 String orderMoney, String preferentialPrice, String validyDate,
                                                 String billNumber, String accountNumber, int device, String promoId) {
        // Arguments are forwarded in the interface's declaration order; most are Strings, so the
        // compiler cannot catch two swapped values.
        return ApiClient.createService(LivingPaymentApi.class)
                .addPayOrder(payOrderNo, paymentId, payOrderType, phone, phoneType, billerCode, extTag, orderMoney, preferentialPrice,
                        validyDate, billNumber, accountNumber, device, promoId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<PayRecordBean>> getLifePayCostListPage(Map<String, Object> params) {
        // The map is passed unchanged, so its keys are exactly the query parameter names sent.
        return ApiClient.createService(LivingPaymentApi.class)
                .getLifePayCostListPage(params)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<PayDetailBean>> getLifePayCostByOrderNo(String orderNo) {
        return ApiClient.createService(LivingPaymentApi.class)
                .getLifePayCostByOrderNo(orderNo)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<CheckPhoneBean>> checkPhone(String phone) {
        return ApiClient.createService(LivingPaymentApi.class)
                .checkPhone(phone)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<BillBean>> getElectricityList(String electricityLookup) {
        // The three supplier queries differ only in endpoint and query name; each returns a
        // BaseArrayResponse of BillBean, the item type ElectricitySupplierAdapter displays.
        return ApiClient.createService(LivingPaymentApi.class)
                .getElectricityList(electricityLookup)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<BillBean>> getWaterOperatorList(String waterOperator) {
        return ApiClient.createService(LivingPaymentApi.class)
                .getWaterOperatorList(waterOperator)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<BillBean>> getBillerList(String networkFeeSupplier) {
        return ApiClient.createService(LivingPaymentApi.class)
                .getBillerList(networkFeeSupplier)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
