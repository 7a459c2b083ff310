/*
 * Implements MineApi as a lazily created singleton that forwards each call to a Retrofit service.
 * Each method gets a service from ApiClient.createService, invokes the endpoint of the same name
 * with its arguments in the same order, and passes the resulting Observable through
 * RxSchedulers.ioToMainTransformer before returning it. Some methods give createService an
 * explicit base URL, while the rest use the one-argument overload and leave the base URL to
 * ApiClient. The only state is the singleton field, and callers must subscribe to the returned
 * Observable, since no request goes out before that.
 */
package com.rensanix.loong.module.mine.api;

import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.ApiClient;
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
import com.rensanix.loong.utils.RxSchedulers;

import java.util.List;

import rx.Observable;

/**
 * 个人模块的所有接口
 */
public class MineApiClient implements MineApi {
    /**
     * The field is public and non-final, so code elsewhere can read it before getInstance has run
     * and find null; getInstance is the path that creates it.
     */
    public static MineApiClient instance;

    /**
     * Being private, the constructor leaves getInstance as the way to obtain an instance.
     */
    private MineApiClient() {
    }

    /**
     * Uses double-checked lazy creation. The outer null test skips locking once the instance
     * exists. The inner test runs under the class lock and stops a thread that waited for the lock
     * from building a second instance after another thread has already set the field.
     */
    public static MineApiClient getInstance() {
        if (instance == null) {
            synchronized (MineApiClient.class) {
                if (instance == null) {
                    instance = new MineApiClient();
                }
            }
        }
        // The object holds no per-call state, so every caller can share it.
        return instance;
    }

    /**
     * Belongs to the explicit-base-URL group. It returns the composed Observable instead of
     * subscribing, so the request runs only when the caller subscribes.
     */
    @Override
    public Observable<BaseResponse<UserInfo>> getUserInfo() {
        // A service is requested from ApiClient on every call; whether it is reused across calls
        // is decided inside ApiClient.
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getUserInfo()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Arguments pass straight through in interface order, and longitude must stay ahead of
     * latitude because both are doubles.
     */
    @Override
    public Observable<BaseResponse<FavoriteInfo>> getCollectionSellers(int pageIndex, int pageSize, double longitude, double latitude) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getCollectionSellers(pageIndex, pageSize, longitude, latitude)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument createService overload, so this call's base URL comes from ApiClient
     * rather than from this class, unlike getUserInfo. All three voucher methods use this
     * overload.
     */
    @Override
    public Observable<BaseResponse<VoucherResponse>> getVouchers(int pageIndex, int pageSize, int
            platform) {
        return ApiClient.createService(MineApi.class)
                .getVouchers(pageIndex, pageSize, platform)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload and forwards the twelve arguments by position.
     */
    @Override
    public Observable<BaseResponse<VersionInfo>> reportDevice(int platformType, String
            deviceCode, String appName, String deviceName, String appVersion, int
                                                                          deviceWide, int deviceHeight, String deviceVersion, String deviceSystemName,
                                                                  String deviceIp, String deviceRam, String deviceLanguage) {
        return ApiClient.createService(MineApi.class)
                .reportDevice(platformType, deviceCode, appName, deviceName, appVersion, deviceWide,
                        deviceHeight, deviceVersion, deviceSystemName, deviceIp, deviceRam, deviceLanguage)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL. A null sellerId or userPlatform drops that key, while orderMoney
     * is always sent.
     */
    @Override
    public Observable<BaseArrayResponse<ReceiveAddressInfo>> getOrderAddresses(Integer sellerId, Integer userPlatform, double orderMoney) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/").getOrderAddresses(sellerId, userPlatform, orderMoney)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The argument commendId is forwarded as the interface's commentId, because mapping follows
     * position, not name.
     */
    @Override
    public Observable<BaseResponse<String>> deleteComment(String commendId) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .deleteComment(commendId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload.
     */
    @Override
    public Observable<BaseResponse<PayWayInfo>> getTopUpPaymentWays(String payPermission, double orderMoney) {
        return ApiClient.createService(MineApi.class)
                .getTopUpPaymentWays(payPermission, orderMoney)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload; activityId is an int and is always sent.
     */
    @Override
    public Observable<BaseResponse<String>> redeemCouponCode(String couponCode, Integer sellerId, int
            activityId) {
        return ApiClient.createService(MineApi.class)
                .redeemCouponCode(couponCode, sellerId, activityId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL; page index and size stay Strings end to end.
     */
    @Override
    public Observable<BaseResponse<MyComment>> getUserComments(String pageIndex, String pageSize) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getUserComments(pageIndex, pageSize)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload.
     */
    @Override
    public Observable<BaseResponse<TransferRecordBean>> getTransferRecords(String startTime, String endTime, int page, int pageSize) {
        return ApiClient.createService(MineApi.class)
                .getTransferRecords(startTime, endTime, page, pageSize)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The broadcast argument is sent under the key broadcastType.
     */
    @Override
    public Observable<BaseArrayResponse<MsgInfo>> getMessages(String pageIndex, String pageSize, String broadcast) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getMessages(pageIndex, pageSize, broadcast)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * status is sent as payPasswordStatus and newPayPassword as newpayPassword, matched by
     * position.
     */
    @Override
    public Observable<BaseResponse<String>> changePayPassword(String status, String payPassword, String
            newPayPassword, String cfmPayPassword) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .changePayPassword(status, payPassword, newPayPassword, cfmPayPassword)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Arguments map by position to phonePre, phone, content, picture and source, so gloableCode
     * goes out as phonePre and opinionType as source.
     */
    @Override
    public Observable<BaseResponse<String>> submitFeedback(String gloableCode, String mobile, String
            content, String photoArray, String opinionType) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .submitFeedback(gloableCode, mobile, content, photoArray, opinionType)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * accountBalanceId is sent under the key id.
     */
    @Override
    public Observable<BaseResponse<BalanceDetail>> getBalanceLog(String pageIndex, String
            pageSize, String status, String accountBalanceId, String startDate, String endDate) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getBalanceLog(pageIndex, pageSize, status, accountBalanceId, startDate, endDate)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * lat and lon are Strings passed through unparsed, in lat-then-lon order.
     */
    @Override
    public Observable<BaseResponse<String>> addReceivingAddress(String address, String houseNumber,
                                                                    String lat, String lon, String name, String sex, String tel, String phone) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .addReceivingAddress(address, houseNumber, lat, lon, name, sex, tel, phone)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Forwards the same fields as addReceivingAddress with the record id first.
     */
    @Override
    public Observable<BaseResponse<String>> updateReceivingAddress(String id, String
            address, String houseNumber, String lat, String lon, String name, String sex, String tel, String phone) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .updateReceivingAddress(id, address, houseNumber, lat, lon, name, sex, tel, phone)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL and has no arguments.
     */
    @Override
    public Observable<BaseResponse<UserBalance>> getUserBalance() {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getUserBalance()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload; currentPage and showCount fill the interface's page and
     * pageSize.
     */
    @Override
    public Observable<BaseResponse<VoucherResponse>> getUnavailableVouchers(int currentPage, int
            showCount, int platform) {
        return ApiClient.createService(MineApi.class)
                .getUnavailableVouchers(currentPage, showCount, platform)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * code is sent under the key lookupItemCode.
     */
    @Override
    public Observable<BaseArrayResponse<QuestItemInfo>> getHelpItemsByCode(String code) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getHelpItemsByCode(code)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * questionId goes out as id and resolveStatus as status.
     */
    @Override
    public Observable<BaseResponse<String>> resolveHelpQuestion(String questionId, String
            resolveStatus) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .resolveHelpQuestion(questionId, resolveStatus)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The third argument, named pushChannel here, is sent under the key language.
     */
    @Override
    public Observable<BaseResponse<String>> saveDeviceToken(String deviceToken, String
            platform, String pushChannel) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .saveDeviceToken(deviceToken, platform, pushChannel)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Forwards the four password values unchanged and in order.
     */
    @Override
    public Observable<BaseResponse<String>> changePassword(String passwordStatus, String
            password, String newPassword, String cfmPassword) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .changePassword(passwordStatus, password, newPassword, cfmPassword)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL; all five Strings pass through in order.
     */
    @Override
    public Observable<BaseResponse<String>> updateMobileBinding(String clientType, String
            globalCode, String mobile, String mCode, String password) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .updateMobileBinding(clientType, globalCode, mobile, mCode, password)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * fileUrl is sent under the key registrationForm.
     */
    @Override
    public Observable<BaseResponse<String>> saveDeliveryInfo(String certificate, String deliveryName, String
            gender, String age, String workType, String provinceId, String cityId, String fileUrl) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .saveDeliveryInfo(certificate, deliveryName, gender, age, workType, provinceId, cityId, fileUrl)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload and has no arguments.
     */
    @Override
    public Observable<BaseArrayResponse<RechargeAmountInfo>> getBalanceTopUpOptions() {
        return ApiClient.createService(MineApi.class)
                .getBalanceTopUpOptions()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The deviceType argument is sent under the key platform.
     */
    @Override
    public Observable<BaseResponse<VoucherResponse>> getUsedVouchers(int currentPage, int showCount, int
            deviceType) {
        return ApiClient.createService(MineApi.class)
                .getUsedVouchers(currentPage, showCount, deviceType)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL.
     */
    @Override
    public Observable<BaseResponse<QuestDetailInfo>> getHelpQuestion(String id) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getHelpQuestion(id)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * activityId is sent under the key status and sellerId under id, since mapping follows
     * position.
     */
    @Override
    public Observable<BaseResponse<String>> reportUserShare(String activityId, String
            sellerId) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .reportUserShare(activityId, sellerId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL.
     */
    @Override
    public Observable<BaseResponse<String>> bindMailAddress(String clientType, String
            mailAddress, String mailCode) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .bindMailAddress(clientType, mailAddress, mailCode)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * phone is sent under the key mobile.
     */
    @Override
    public Observable<BaseResponse<RiderBean>> recruitDeliveryRider(String clientType, String
            globalCode, String phone, String mCode) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .recruitDeliveryRider(clientType, globalCode, phone, mCode)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL and has no arguments.
     */
    @Override
    public Observable<BaseArrayResponse<QuestInfo>> getHelpList() {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getHelpList()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload; platform is sent under the key type.
     */
    @Override
    public Observable<BaseArrayResponse<CustomerInfo>> getHelpPhones(String platform) {
        return ApiClient.createService(MineApi.class)
                .getHelpPhones(platform)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * isUse goes out as status and isBusiness as platform.
     */
    @Override
    public Observable<BaseArrayResponse<CouponInfo>> getUserCoupons(String isUse, String isBusiness) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getUserCoupons(isUse, isBusiness)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL; the Boolean payload passes through as typed.
     */
    @Override
    public Observable<BaseResponse<Boolean>> sendMailAuthCode(String clientType, String
            module, String mailAddress) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/").sendMailAuthCode(clientType, module, mailAddress)
                .compose(RxSchedulers.ioToMainTransformer());

    }

    /**
     * Uses the one-argument overload. tranferMoney becomes transferMoney, tranferRemark becomes
     * remark, and freceiveAccountBalanceId becomes orterAccountBalanceId.
     */
    @Override
    public Observable<BaseResponse<String>> transferBalance(String moneyPassword, String tranferMoney, String
            tranferRemark, String freceiveAccountBalanceId) {
        return ApiClient.createService(MineApi.class)
                .transferBalance(moneyPassword, tranferMoney, tranferRemark, freceiveAccountBalanceId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload. This class keeps no session data, so nothing here changes on
     * logout.
     */
    @Override
    public Observable<BaseResponse<String>> logout() {
        return ApiClient.createService(MineApi.class)
                .logout()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL.
     */
    @Override
    public Observable<BaseResponse<String>> deleteMessage(String messageId) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .deleteMessage(messageId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * profilePhoto fills the interface's photoUrl parameter, which is sent under the key
     * profilePhoto.
     */
    @Override
    public Observable<BaseResponse<String>> updateProfile(String profilePhoto, String userName) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .updateProfile(profilePhoto, userName)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL and has no arguments.
     */
    @Override
    public Observable<BaseArrayResponse<ReceiveAddressInfo>> getReceivingAddresses() {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getReceivingAddresses()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL.
     */
    @Override
    public Observable<BaseResponse<String>> deleteReceivingAddress(String id) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .deleteReceivingAddress(id)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL.
     */
    @Override
    public Observable<BaseResponse<String>> unbindMailAddress(String clientType, String mailCode) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .unbindMailAddress(clientType, mailCode)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL and has no arguments.
     */
    @Override
    public Observable<BaseResponse<String>> unbindWeChat() {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .unbindWeChat()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * openId is sent under the key authorizeToken.
     */
    @Override
    public Observable<BaseResponse<String>> bindWeChat(String openId) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .bindWeChat(openId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload, unlike getMessages and readMessage; broadcast is sent under
     * the key platform.
     */
    @Override
    public Observable<BaseResponse<String>> getUnreadMessageCount(String appType, String broadcast) {
        return ApiClient.createService(MineApi.class)
                .getUnreadMessageCount(appType, broadcast)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL and has no arguments.
     */
    @Override
    public Observable<BaseResponse<String>> unbindFacebook() {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .unbindFacebook()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * openId is sent under the key authorizeToken, as in bindWeChat.
     */
    @Override
    public Observable<BaseResponse<String>> bindFacebook(String openId) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .bindFacebook(openId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL.
     */
    @Override
    public Observable<BaseResponse<MobileBindStatusInfo>> getMobileBindStatus() {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .getMobileBindStatus()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * lan is sent under the key language.
     */
    @Override
    public Observable<BaseResponse<String>> changeLanguage(String lan) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .changeLanguage(lan)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the explicit base URL.
     */
    @Override
    public Observable<BaseResponse<InvitationBean>> selectInvitePrize() {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .selectInvitePrize()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * messageId is sent under the key taskId.
     */
    @Override
    public Observable<BaseResponse<String>> readMessage(String messageId) {
        return ApiClient.createService(MineApi.class, "https://takeout.example/waimai/")
                .readMessage(messageId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload, unlike readMessage.
     */
    @Override
    public Observable<BaseResponse<String>> readAllMessages(String appType) {
        return ApiClient.createService(MineApi.class)
                .readAllMessages(appType)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload; type is sent as serviceType.
     */
    @Override
    public Observable<BaseResponse<HelpServiceBean>> getOnlineCustomerService(String type) {
        return ApiClient.createService(MineApi.class)
                .getOnlineCustomerService(type)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload; name is sent as userNameOrTel, and the reply is a List
     * inside BaseResponse.
     */
    @Override
    public Observable<BaseResponse<List<TransforSearchBean>>> searchUsers(String name) {
        return ApiClient.createService(MineApi.class)
                .searchUsers(name)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uses the one-argument overload.
     */
    @Override
    public Observable<BaseResponse<TransforUserBean>> searchTransferInfo(String userId) {
        return ApiClient.createService(MineApi.class)
                .searchTransferInfo(userId)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
