/*
 * Declares the Retrofit service for the personal-account area, where each method maps to one POST
 * endpoint and every argument goes out as a URL query parameter under the name in its @Query
 * annotation, never as a request body. Paths are relative, so the host comes from the base URL
 * chosen when Retrofit builds the instance, which MineApiClient does on each call. Single-object
 * results arrive as BaseResponse and list results as BaseArrayResponse, except searchUsers, which
 * wraps a List inside BaseResponse. Each call yields an rx Observable, and Retrofit's RxJava
 * adapter sends the request only when that Observable is subscribed.
 */
package com.rensanix.loong.module.mine.api;

import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.module.mine.model.bean.BalanceDetail;
import com.rensanix.loong.module.mine.model.bean.CouponInfo;
import com.rensanix.loong.module.mine.model.bean.CustomerInfo;
import com.rensanix.loong.module.mine.model.bean.FavoriteInfo;
import com.rensanix.loong.module.mine.model.bean.HelpServiceBean;
import com.rensanix.loong.module.mine.model.bean.InvitationBean;
import com.rensanix.loong.module.mine.model.bean.MobileBindStatusInfo;
import com.rensanix.loong.module.mine.model.bean.MsgInfo;
import com.rensanix.loong.module.mine.model.bean.MyComment;
import com.rensanix.loong.module.mine.model.bean.QuestDetailInfo;
import com.rensanix.loong.module.mine.model.bean.QuestInfo;
import com.rensanix.loong.module.mine.model.bean.QuestItemInfo;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.module.mine.model.bean.RechargeAmountInfo;
import com.rensanix.loong.module.mine.model.bean.RiderBean;
import com.rensanix.loong.module.mine.model.bean.TransferRecordBean;
import com.rensanix.loong.module.mine.model.bean.TransforSearchBean;
import com.rensanix.loong.module.mine.model.bean.TransforUserBean;
import com.rensanix.loong.module.mine.model.bean.UserBalance;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.model.bean.VersionInfo;
import com.rensanix.loong.module.mine.model.bean.VoucherResponse;
import com.rensanix.loong.module.order.bean.PayWayInfo;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * MineApiClient implements this same interface, so any method added here must also be overridden
 * there or the client stops compiling; the Retrofit proxy and the wrapper share these exact
 * signatures.
 */
public interface MineApi {
    /**
     * Takes no arguments and sends no query parameters of its own.
     */
    @POST("innerService/userinfo")
    Observable<BaseResponse<UserInfo>> getUserInfo();

    /**
     * The path segment here is lowercase innerservice, and Retrofit sends it exactly as written.
     * Longitude comes before latitude, and both are double, so swapped arguments still compile and
     * send the wrong coordinates. Paging uses currentPage and showCount, as most list calls in
     * this interface do.
     */
    @POST("innerservice/getCollectionSellerListPage")
    Observable<BaseResponse<FavoriteInfo>> getCollectionSellers(@Query("currentPage") int pageIndex,
                                                                           @Query("showCount") int pageSize,
                                                                           @Query("lon") double longitude,
                                                                           @Query("lat") double latitude);

    /**
     * The platform value is a primitive int, so it is always sent; getUnavailableVouchers and
     * getUsedVouchers take the same three parameters against their own paths.
     */
    @POST("innerService/getVoucher")
    Observable<BaseResponse<VoucherResponse>> getVouchers(@Query("currentPage") int pageIndex,
                                                                     @Query("showCount") int pageSize,
                                                                     @Query("platform") int platform);

    @POST("openService/devices")
    Observable<BaseResponse<VersionInfo>> reportDevice(@Query("platformType") int platformType,
                                                                  @Query("deviceCode") String deviceCode,
                                                                  @Query("appName") String appName,
                                                                  @Query("deviceName") String deviceName,
                                                                  @Query("appVersion") String appVersion,
                                                                  @Query("deviceWide") int deviceWide,
                                                                  @Query("deviceHeight") int deviceHeight,
                                                                  @Query("deviceVersion") String deviceVersion,
                                                                  @Query("deviceSystemName") String deviceSystemName,
                                                                  @Query("deviceIp") String deviceIp,
                                                                  @Query("deviceRam") String deviceRam,
                                                                  @Query("deviceLanguage") String deviceLanguage);

    /**
     * sellerId and userPlatform are boxed Integer, so passing null drops those keys from the
     * request, while orderMoney is a primitive double and is always present. The Java name
     * orderAmount is sent under the key orderMoney.
     */
    @POST("innerService/UserOrderAddress")
    Observable<BaseArrayResponse<ReceiveAddressInfo>> getOrderAddresses(@Query("sellerId") Integer sellerId,
                                                                                    @Query("userPlatform") Integer userPlatform,
                                                                                    @Query("orderMoney") double orderAmount);

    /**
     * commentId is the only parameter, and the reply carries a String payload.
     */
    @POST("innerService/deleteUserComment")
    Observable<BaseResponse<String>> deleteComment(@Query("commentId") String commentId);

    /**
     * Returns PayWayInfo from the order module; orderMoney is always sent because it is a
     * primitive double.
     */
    @POST("innerService/getTopUpPaymentList")
    Observable<BaseResponse<PayWayInfo>> getTopUpPaymentWays(@Query("payPermission") String payPermission,
                                                                         @Query("orderMoney") double orderMoney);

    /**
     * The path uses lowercase innerservice. sellerId may be null to leave it out, but activityId
     * is a primitive int, so some number is always sent for it.
     */
    @POST("innerservice/getCouponCode")
    Observable<BaseResponse<String>> redeemCouponCode(@Query("couponCode") String couponCode,
                                                                  @Query("sellerId") Integer sellerId,
                                                                  @Query("activityId") int activityId);

    /**
     * Page index and size are Strings here, not ints as in the voucher calls, so the caller
     * decides their text form.
     */
    @POST("innerService/userComment")
    Observable<BaseResponse<MyComment>> getUserComments(@Query("currentPage") String pageIndex,
                                                                    @Query("showCount") String pageSize);

    /**
     * startTime and endTime pass through as raw strings, and no format is checked on this side.
     */
    @POST("innerService/balanceTransfersListPage")
    Observable<BaseResponse<TransferRecordBean>> getTransferRecords(@Query("startTime") String startTime,
                                                                                @Query("endTime") String endTime,
                                                                                @Query("currentPage") int page,
                                                                                @Query("showCount") int pageSize);

    /**
     * The paging keys here are pageNum and pageSize rather than currentPage and showCount, and the
     * values are Strings; the result is a BaseArrayResponse of MsgInfo.
     */
    @POST("innerService/getUserMessageList")
    Observable<BaseArrayResponse<MsgInfo>> getMessages(@Query("pageNum") String pageIndex,
                                                                   @Query("pageSize") String pageSize,
                                                                   @Query("broadcastType") String broadcastType);

    /**
     * Four String keys are sent exactly as annotated, including newpayPassword with its lowercase
     * p.
     */
    @POST("innerService/ChangeThePayPassword")
    Observable<BaseResponse<String>> changePayPassword(@Query("payPasswordStatus") String payPasswordStatus,
                                                                   @Query("payPassword") String payPassword,
                                                                   @Query("newpayPassword") String newpayPassword,
                                                                   @Query("cfmPayPassword") String cfmPayPassword);

    /**
     * picture is a single String value, so several images must already be joined into one string
     * by the caller.
     */
    @POST("innerService/userInsertFeedback")
    Observable<BaseResponse<String>> submitFeedback(@Query("phonePre") String phonePre,
                                                                @Query("phone") String phone,
                                                                @Query("content") String content,
                                                                @Query("picture") String picture,
                                                                @Query("source") String source);

    /**
     * Six Strings go out in order: page, count, status, id, start date and end date. Any null
     * among them is left out of the query.
     */
    @POST("innerService/balanceLog")
    Observable<BaseResponse<BalanceDetail>> getBalanceLog(@Query("currentPage") String pageIndex,
                                                                      @Query("showCount") String pageSize,
                                                                      @Query("status") String status,
                                                                      @Query("id") String id,
                                                                      @Query("startDate") String startDate,
                                                                      @Query("endDate") String endDate);

    /**
     * Coordinates arrive as Strings with lat before lon, the reverse of getCollectionSellers,
     * which takes doubles. The Java name contactName is sent as name and gender as sex.
     */
    @POST("innerService/insertReceivingAddress")
    Observable<BaseResponse<String>> addReceivingAddress(@Query("address") String address,
                                                                     @Query("houseNumber") String houseNumber,
                                                                     @Query("lat") String latitude,
                                                                     @Query("lon") String longitude,
                                                                     @Query("name") String contactName,
                                                                     @Query("sex") String gender,
                                                                     @Query("tel") String tel,
                                                                     @Query("phone") String phone);

    /**
     * Uses the same keys and order as addReceivingAddress with the record id added in front, so
     * both methods must change together when the address fields change.
     */
    @POST("innerService/updateReceivingAddress")
    Observable<BaseResponse<String>> updateReceivingAddress(@Query("id") String id,
                                                                        @Query("address") String address,
                                                                        @Query("houseNumber") String houseNumber,
                                                                        @Query("lat") String latitude,
                                                                        @Query("lon") String longitude,
                                                                        @Query("name") String contactName,
                                                                        @Query("sex") String gender,
                                                                        @Query("tel") String tel,
                                                                        @Query("phone") String phone);

    /**
     * Takes no parameters; the reply is typed UserBalance.
     */
    @POST("innerService/userAccountBalance")
    Observable<BaseResponse<UserBalance>> getUserBalance();

    /**
     * Has the same parameter shape as getVouchers; only the path differs.
     */
    @POST("innerService/getNoVoucher")
    Observable<BaseResponse<VoucherResponse>> getUnavailableVouchers(@Query("currentPage") int page,
                                                                                 @Query("showCount") int pageSize,
                                                                                 @Query("platform") int platform);

    /**
     * The Java name lookTypeCode is sent under the key lookupItemCode.
     */
    @POST("openService/getHelpListByCode")
    Observable<BaseArrayResponse<QuestItemInfo>> getHelpItemsByCode(@Query("lookupItemCode") String lookTypeCode);

    /**
     * Sends the question id with a status string; both are Strings, so null drops either key.
     */
    @POST("innerService/resolveHelpQuestion")
    Observable<BaseResponse<String>> resolveHelpQuestion(@Query("id") String id,
                                                                     @Query("status") String status);

    /**
     * The keys are deviceToken, platform and language, in that order.
     */
    @POST("innerService/saveDeviceTokenforWaimai")
    Observable<BaseResponse<String>> saveDeviceToken(@Query("deviceToken") String deviceToken,
                                                                 @Query("platform") String platform,
                                                                 @Query("language") String language);

    /**
     * Mirrors changePayPassword with its own keys, and the key newpassword is all lowercase.
     */
    @POST("innerService/ChangeThePassword")
    Observable<BaseResponse<String>> changePassword(@Query("passwordStatus") String passwordStatus,
                                                                @Query("password") String password,
                                                                @Query("newpassword") String newPassword,
                                                                @Query("cfmPassword") String cfmPassword);

    /**
     * Sends clientType, globalCode, mobile, mCode and password as Strings, in that order.
     */
    @POST("innerService/updateMobileBind")
    Observable<BaseResponse<String>> updateMobileBinding(@Query("clientType") String clientType,
                                                                     @Query("globalCode") String globalCode,
                                                                     @Query("mobile") String mobile,
                                                                     @Query("mCode") String mCode,
                                                                     @Query("password") String password);

    /**
     * Eight String fields share one type with registrationForm last, so their order is the only
     * thing that keeps them apart.
     */
    @POST("openService/saveDeliveryInfo")
    Observable<BaseResponse<String>> saveDeliveryInfo(@Query("certificate") String certificate,
                                                                  @Query("deliveryName") String deliveryName,
                                                                  @Query("gender") String gender,
                                                                  @Query("age") String age,
                                                                  @Query("workType") String workType,
                                                                  @Query("provinceId") String provinceId,
                                                                  @Query("cityId") String cityId,
                                                                  @Query("registrationForm") String registrationForm);

    /**
     * Takes no parameters and returns a list of RechargeAmountInfo.
     */
    @POST("innerService/getBalanceTopUpList")
    Observable<BaseArrayResponse<RechargeAmountInfo>> getBalanceTopUpOptions();

    /**
     * Takes the same three int parameters as getVouchers.
     */
    @POST("innerService/getUsedVoucher")
    Observable<BaseResponse<VoucherResponse>> getUsedVouchers(@Query("currentPage") int page,
                                                                          @Query("showCount") int pageSize,
                                                                          @Query("platform") int platform);

    /**
     * Returns one QuestDetailInfo for the id, unlike the help calls that return lists.
     */
    @POST("openService/getHelpQuestion")
    Observable<BaseResponse<QuestDetailInfo>> getHelpQuestion(@Query("id") String id);

    /**
     * Only the generic keys status and id are sent; what they hold is up to the caller.
     */
    @POST("innerService/userShare")
    Observable<BaseResponse<String>> reportUserShare(@Query("status") String status,
                                                                 @Query("id") String id);

    /**
     * Sends clientType, mailAddress and mailCode.
     */
    @POST("innerService/bindingMailAddress")
    Observable<BaseResponse<String>> bindMailAddress(@Query("clientType") String clientType,
                                                                 @Query("mailAddress") String mailAddress,
                                                                 @Query("mailCode") String mailCode);

    /**
     * Returns a RiderBean rather than a plain String.
     */
    @POST("openService/deliveryRecruit")
    Observable<BaseResponse<RiderBean>> recruitDeliveryRider(@Query("clientType") String clientType,
                                                                         @Query("globalCode") String globalCode,
                                                                         @Query("mobile") String mobile,
                                                                         @Query("mCode") String mCode);

    /**
     * Takes no parameters and returns a list of QuestInfo.
     */
    @POST("openService/getHelpList")
    Observable<BaseArrayResponse<QuestInfo>> getHelpList();

    /**
     * A single type key selects the phone list.
     */
    @POST("openService/getHelpPhone")
    Observable<BaseArrayResponse<CustomerInfo>> getHelpPhones(@Query("type") String type);

    /**
     * Both status and platform are Strings here, unlike the int platform of the voucher calls.
     */
    @POST("innerService/selectUserCouponList")
    Observable<BaseArrayResponse<CouponInfo>> getUserCoupons(@Query("status") String status,
                                                                         @Query("platform") String platform);

    /**
     * The reply payload is Boolean, while the binding calls in this interface return String.
     */
    @POST("openService/getMailAuthenticationCode")
    Observable<BaseResponse<Boolean>> sendMailAuthCode(@Query("clientType") String clientType,
                                                                   @Query("module") String module,
                                                                   @Query("mailAddress") String mailAddress);

    /**
     * The receiver is sent under the key spelled orterAccountBalanceId. The amount is a String, so
     * the caller decides its decimal format.
     */
    @POST("innerService/balanceTransfers")
    Observable<BaseResponse<String>> transferBalance(@Query("moneyPassword") String moneyPassword,
                                                                 @Query("transferMoney") String transferMoney,
                                                                 @Query("remark") String remark,
                                                                 @Query("orterAccountBalanceId") String receiverAccountId);

    /**
     * Takes no parameters.
     */
    @POST("openService/logout")
    Observable<BaseResponse<String>> logout();

    /**
     * Deletes by messageId.
     */
    @POST("innerService/deleteUserMessage")
    Observable<BaseResponse<String>> deleteMessage(@Query("messageId") String messageId);

    /**
     * The Java name photoUrl is sent under the key profilePhoto.
     */
    @POST("innerService/ChangeThePhotoAndName")
    Observable<BaseResponse<String>> updateProfile(@Query("profilePhoto") String photoUrl,
                                                               @Query("userName") String userName);

    /**
     * Takes no parameters and returns the saved addresses as a list.
     */
    @POST("innerService/getReceivingAddress")
    Observable<BaseArrayResponse<ReceiveAddressInfo>> getReceivingAddresses();

    /**
     * Deletes the address by id.
     */
    @POST("innerService/deleteReceivingAddress")
    Observable<BaseResponse<String>> deleteReceivingAddress(@Query("id") String id);

    /**
     * Takes clientType and mailCode but no address.
     */
    @POST("innerService/unbundlingMailAddress")
    Observable<BaseResponse<String>> unbindMailAddress(@Query("clientType") String clientType,
                                                                   @Query("mailCode") String mailCode);

    /**
     * Takes no parameters.
     */
    @POST("innerService/unbundlingWeChat")
    Observable<BaseResponse<String>> unbindWeChat();

    /**
     * The token is sent under the key authorizeToken.
     */
    @POST("innerService/bindingWeChat")
    Observable<BaseResponse<String>> bindWeChat(@Query("authorizeToken") String authorizeToken);

    /**
     * The key is app_type with an underscore, while readAllMessages uses appType.
     */
    @POST("innerService/getUnreadMessageCount")
    Observable<BaseResponse<String>> getUnreadMessageCount(@Query("app_type") String appType,
                                                                       @Query("platform") String platform);

    /**
     * Takes no parameters.
     */
    @POST("innerService/unbundlingFacebook")
    Observable<BaseResponse<String>> unbindFacebook();

    /**
     * Uses the same authorizeToken key as bindWeChat.
     */
    @POST("innerService/bindingFacebook")
    Observable<BaseResponse<String>> bindFacebook(@Query("authorizeToken") String authorizeToken);

    /**
     * Takes no parameters and returns MobileBindStatusInfo.
     */
    @POST("innerService/getUserMobileBindStatus")
    Observable<BaseResponse<MobileBindStatusInfo>> getMobileBindStatus();

    /**
     * The path segment is lowercase openservice.
     */
    @POST("openservice/changeLanguage")
    Observable<BaseResponse<String>> changeLanguage(@Query("language") String language);

    /**
     * Takes no parameters and returns InvitationBean.
     */
    @POST("openService/selectInvitePrize")
    Observable<BaseResponse<InvitationBean>> selectInvitePrize();

    /**
     * The message is identified under the key taskId.
     */
    @POST("innerService/readMessage")
    Observable<BaseResponse<String>> readMessage(@Query("taskId") String taskId);

    /**
     * The key here is appType, without the underscore used by getUnreadMessageCount.
     */
    @POST("innerService/readAllMessage")
    Observable<BaseResponse<String>> readAllMessages(@Query("appType") String appType);

    /**
     * Sends a single serviceType key.
     */
    @POST("openService/getOnlineCustomerService")
    Observable<BaseResponse<HelpServiceBean>> getOnlineCustomerService(@Query("serviceType") String serviceType);

    /**
     * Wraps a List in BaseResponse rather than using BaseArrayResponse, so callers read the list
     * from the single-object wrapper. The search text goes under userNameOrTel.
     */
    @POST("innerService/searchUserInfo")
    Observable<BaseResponse<List<TransforSearchBean>>> searchUsers(@Query("userNameOrTel") String keyword);

    /**
     * Looks up by userId.
     */
    @POST("innerService/searchTransferInfo")
    Observable<BaseResponse<TransforUserBean>> searchTransferInfo(@Query("userId") String userId);
}
