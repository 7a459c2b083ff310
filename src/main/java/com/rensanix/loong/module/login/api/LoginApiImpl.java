/*
 * Gives the login module one shared LoginApi implementation, in which each method forwards its
 * arguments unchanged to a Retrofit-generated service and returns that call's Observable. The
 * service is looked up through ApiClient on every call rather than kept in a field, so the only
 * state held here is the singleton itself. As with any Retrofit Observable, no request is made
 * until the caller subscribes.
 */
package com.rensanix.loong.module.login.api;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.ApiClient;
import com.rensanix.loong.module.login.model.bean.Area;
import com.rensanix.loong.module.login.model.bean.CheckVercodeInfo;
import com.rensanix.loong.module.login.model.bean.LoginInfo;
import com.rensanix.loong.module.login.model.bean.WXBaseInfo;
import com.rensanix.loong.utils.RxSchedulers;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Thin wrapper. Each method builds the LoginApi service through ApiClient and applies
 * RxSchedulers.ioToMainTransformer. LoginFragment updates views directly from its callbacks, so a
 * new method here needs both steps.
 */
public class LoginApiImpl implements LoginApi {
    /**
     * Lazily filled by getInstance and shared by every caller.
     */
    public static LoginApiImpl instance;

    /**
     * Uses double-checked locking. The unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static LoginApiImpl getInstance() {
        if (instance == null) {
            synchronized (LoginApiImpl.class) {
                if (instance == null) {
                    instance = new LoginApiImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public Observable<BaseResponse<List<Area.Provice>>> fetchAreaRegions() {
        // Gets the service from the default-base-URL factory, and then the scheduler transformer
        // is composed onto the Observable that comes back.
        return ApiClient.createService(LoginApi.class)
                .fetchAreaRegions()
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<List<Area.City>>> fetchAreaCities(String regionId) {
        // Passes regionId through untouched, so a null here drops the parameter from the query.
        return ApiClient.createService(LoginApi.class)
                .fetchAreaCities(regionId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * 获取到的图片...byte数组转java..BitMap
     */
    @Override
    public Observable<ResponseBody> fetchCaptchaImage(String clientType, String vCodeId) {
        // Returns the raw ResponseBody unwrapped, so the subscriber reads the image bytes itself
        // from byteStream.
        return ApiClient.createService(LoginApi.class)
                .fetchCaptchaImage(clientType, vCodeId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> resetPassword(String certificate, String password, String cfmPassword) {
        // The three arguments are forwarded in declaration order, and swapping password and
        // cfmPassword would send each value under the other's parameter name.
        return ApiClient.createService(LoginApi.class)
                .resetPassword(certificate, password, cfmPassword)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<CheckVercodeInfo>> checkPhoneVcode(String clientType, String globalCode, String mobile, String mCode) {
        // Same forwarding pattern, and the CheckVercodeInfo reaches the subscriber unchanged.
        return ApiClient.createService(LoginApi.class)
                .checkPhoneVcode(clientType, globalCode, mobile, mCode)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> saveSellerEntry(String clientType, String mCode, String userName, String globalCode, String tel, int sex, String sellerName, String regionId, String city, String location, int entrySource) {
        // Eleven positional arguments are passed in the interface's order, and Java only catches
        // an ordering mistake between the two int parameters and the Strings.
        return ApiClient.createService(LoginApi.class)
                .saveSellerEntry(clientType, mCode, userName, globalCode, tel, sex, sellerName, regionId, city, location, entrySource)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> getPhoneVcode(String clientType, String module, String globalCode, String mobile, String vCode, String vCodeId) {
        // vCodeId must match the id used when the captcha was fetched so the server checks vCode
        // against the right image.
        return ApiClient.createService(LoginApi.class)
                .getPhoneVcode(clientType, module, globalCode, mobile, vCode, vCodeId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<LoginInfo>> login(String loginType, String clientType, String globalCode, String userName, String password, String vCode, String mCode, String authorizeToken, String flag, String vCodeId) {
        // Ten String arguments are forwarded positionally, so only their order ties each value to
        // its query name.
        return ApiClient.createService(LoginApi.class)
                .login(loginType, clientType, globalCode, userName, password, vCode, mCode, authorizeToken, flag, vCodeId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> mobileRegister(String certificate, String password, String cfmPassword) {
        // Forwarded unchanged, like resetPassword.
        return ApiClient.createService(LoginApi.class)
                .mobileRegister(certificate, password, cfmPassword)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<CheckVercodeInfo>> checkPhoneRegVcode(String clientType, String globalCode, String mobile, String mCode) {
        // Forwarded unchanged, like checkPhoneVcode.
        return ApiClient.createService(LoginApi.class)
                .checkPhoneRegVcode(clientType, globalCode, mobile, mCode)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<CheckVercodeInfo>> checkMailCode(String clientType, String mailAddress, String mailCode) {
        // Forwarded unchanged.
        return ApiClient.createService(LoginApi.class)
                .checkMailCode(clientType, mailAddress, mailCode)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<WXBaseInfo> fetchWxAccessToken(String appid, String secret, String wxCode, String type) {
        // The only method that uses the two-argument createService overload, and its base URL ends
        // in a slash so the relative path access_token is appended beneath it rather than
        // replacing the last segment.
        return ApiClient.createService(LoginApi.class, "https://api.weixin.qq.com/sns/oauth2/")
                .fetchWxAccessToken(appid, secret, wxCode, type)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<Boolean>> isCaptchaRequired(String clientType, String mobile, String globalCode, String module) {
        // Forwarded unchanged. The Boolean arrives inside BaseResponse.
        return ApiClient.createService(LoginApi.class)
                .isCaptchaRequired(clientType, mobile, globalCode, module)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
