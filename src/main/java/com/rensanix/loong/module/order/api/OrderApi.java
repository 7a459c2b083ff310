/*
 * Declares the order and payment endpoints as a Retrofit interface; OrderApiClient gets its
 * implementation from ApiClient.createService and wraps it. Each method maps to one POST request.
 * Every argument travels as a URL query parameter rather than in a request body. Each method
 * returns an rx Observable of the server's BaseResponse envelope, and no request goes out until
 * that Observable is subscribed.
 */
package com.rensanix.loong.module.order.api;

import com.rensanix.loong.base.BaseResponse;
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

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL of whichever
 * service instance is used, and the innerService or openservice prefix stays part of that relative
 * path. Boxed parameters such as sellerId, deliveryScore and orderScore may be null; Retrofit then
 * leaves that query parameter out, while primitive int and double arguments are always sent.
 * Methods typed with a raw BaseResponse declare no payload type, so callers must cast its data
 * themselves. getOrderList takes its page number and page size as strings.
 */
public interface OrderApi {
    /**
     * 添加支付单
     */
    @POST("innerService/addPayOrder")
    Observable<BaseResponse<String>> addPayOrder(
            @Query("paymentId") int paymentId,
            @Query("payOrderType") String payOrderType,
            @Query("orderId") String orderId,
            @Query("payOrderNo") String payOrderNo,
            @Query("balanceTopUpId") String balanceTopUpId,
            @Query("device") int device
    );

    /**
     * 根据商家 id 和经纬度判断距离
     */
    @POST("innerService/distanceJudgment")
    Observable<BaseResponse<Boolean>> judgeDistance(
            @Query("sellerId") Integer sellerId,
            @Query("lon") double lon,
            @Query("lat") double lat
    );

    /**
     * 订单详情
     */
    @POST("innerService/TheOrderDetails")
    Observable<BaseResponse<OrderDetailInfo>> getOrderDetail(
            @Query("orderId") String orderId
    );

    /**
     * 再来一单
     */
    @POST("innerService/OrderAgain")
    Observable<BaseResponse<AgainInfo>> reorder(
            @Query("orderId") String orderId,
            @Query("lon") double lon,
            @Query("lat") double lat
    );

    /**
     * 取消生活缴费订单
     * orderNo 订单编号
     */
    @POST("innerService/lifePayCostCancelOrder")
    Observable<BaseResponse<String>> cancelLifePayOrder(
            @Query("orderNo") String orderNo,
            @Query("payCostType") int payCostType
    );

    /**
     * 余额支付订单
     */
    @POST("innerService/balancePaymentOrder")
    Observable<BaseResponse<String>> payBalanceOrder(
            @Query("payOrderNo") String payOrderNo,
            @Query("moneyPassword") String moneyPassword
    );

    /**
     * 获取支付方式的列表 传 payPermission,orderId,orderMoney
     */
    @POST("innerService/getPaymentList")
    Observable<BaseResponse<PayWayInfo>> getPaymentList(
            @Query("payPermission") String payPermission,
            @Query("orderId") String orderId,
            @Query("orderMoney") double orderMoney
    );

    /**
     * 订单列表
     */
    @POST("innerService/TheOrderList")
    Observable<BaseResponse<OrderInfo>> getOrderList(
            @Query("status") String status,
            @Query("currentPage") String currentPage,
            @Query("showCount") String showCount
    );

    /**
     * 设置支付密码
     *
     * @param clientType        客户端类型
     * @param mCode             验证码
     * @param payPwd            支付密码
     * @param cfmPwd            确认支付密码
     * @param payPasswordStatus 支付密码状态
     */
    @POST("innerService/setPaymentPassword")
    Observable<BaseResponse> setPaymentPassword(
            @Query("clientType") String clientType,
            @Query("mCode") String mCode,
            @Query("payPwd") String payPwd,
            @Query("cfmPwd") String cfmPwd,
            @Query("payPasswordStatus") String payPasswordStatus
    );

    /**
     * 提交评价
     *
     * @param orderId       订单编号
     * @param userId        用户ID
     * @param sellerId      商家ID
     * @param deliveryId    配送员
     * @param goodsId       商品id
     * @param userDesc      用户评语
     * @param picture       图片信息
     * @param deliveryScore 配送员评分
     * @param deliveryDesc  配送员评语
     * @param orderScore    订单评分
     */
    @POST("innerService/EvaluationOfTheOrder")
    Observable<BaseResponse> submitEvaluation(
            @Query("orderId") String orderId,
            @Query("userId") String userId,
            @Query("sellerId") String sellerId,
            @Query("deliveryId") String deliveryId,
            @Query("goodsId") String goodsId,
            @Query("userDesc") String userDesc,
            @Query("picture") String picture,
            @Query("deliveryScore") Integer deliveryScore,
            @Query("deliveryDesc") String deliveryDesc,
            @Query("orderScore") Integer orderScore
    );

    /**
     * 获取图片的 token
     */
    @POST("openservice/getImgToken")
    Observable<BaseResponse<String>> getImgToken();

    /**
     * 取消订单
     */
    @POST("innerService/CancelTheOrder")
    Observable<BaseResponse> cancelOrder(
            @Query("orderId") String orderId
    );

    /**
     * 根据支付单号更新支付单
     */
    @POST("innerService/updatePayOrderbyPayOrderNo")
    Observable<BaseResponse<String>> updatePayOrderByNo(
            @Query("payOrderNo") String payOrderNo,
            @Query("checkoutId") String checkoutId
    );

    /**
     * 申请退款
     */
    @POST("innerService/ToApplyForARefund")
    Observable<BaseResponse<String>> applyRefund(
            @Query("orderId") String orderId,
            @Query("remark") String remark,
            @Query("remarkEn") String remarkEn
    );

    /**
     * 获取配送员位置
     */
    @POST("innerService/DistributionLocation")
    Observable<BaseResponse<DispatchingInfo>> getDistributionLocation(
            @Query("orderId") String orderId
    );

    /**
     * 更新paypal支付单
     */
    @POST("innerService/updatePayOrderbyPaypal")
    Observable<BaseResponse<String>> updatePayPalOrder(
            @Query("payOrderNo") String payOrderNo,
            @Query("paypalPayno") String paypalPayno
    );

    /**
     * 退款详情
     */
    @POST("innerService/DetailsOfTheRefund")
    Observable<BaseResponse<DetailsOfRefundInfo>> getRefundDetails(
            @Query("orderId") String orderId
    );

    /**
     * 获取货到付款信息
     */
    @POST("openservice/cashOnDelivery")
    Observable<BaseResponse<CODInfo>> getCashOnDelivery(
            @Query("orderId") String orderId
    );

    /**
     * 设置货到付款
     */
    @POST("innerService/orderCodSalesSetting")
    Observable<BaseResponse> setCodSalesSetting(
            @Query("orderId") String orderId
    );

    /**
     * 获取评价信息
     */
    @POST("innerService/EvaluationOrderInfo")
    Observable<BaseResponse<OrderEvaluateInfo>> getEvaluationInfo(
            @Query("orderId") String orderId
    );

    /**
     * 催单
     */
    @POST("innerService/reminderOrder")
    Observable<BaseResponse> remindOrder(
            @Query("orderId") String orderId
    );

    /**
     * 分享红包
     */
    @POST("innerService/redPacketShare")
    Observable<BaseResponse<RedPacketBean>> shareRedPacket(
            @Query("orderId") String orderId
    );

    /**
     * 订单评价详情
     */
    @POST("innerService/OrderCommentDetailsInfo")
    Observable<BaseResponse<SellerOrderEvaluateBean>> getOrderCommentDetails(
            @Query("orderId") String orderId
    );

    /**
     * 订单邀请
     */
    @POST("innerService/orderInvite")
    Observable<BaseResponse> inviteToOrder(
            @Query("orderId") String orderId
    );
}
