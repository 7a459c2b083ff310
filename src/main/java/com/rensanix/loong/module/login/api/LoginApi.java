/*
 * Declares the login module's HTTP endpoints as a Retrofit service interface, with each method
 * mapping one relative path to an RxJava Observable of the decoded reply. LoginApiImpl obtains a
 * live implementation from ApiClient and adds thread switching, and LoginFragment chains captcha,
 * login and user-info calls built on it. Every argument travels as a URL query parameter,
 * including on POST routes, so no method sends a request body. Most replies come wrapped in
 * BaseResponse. The two exceptions are the captcha image, which arrives as a raw body, and the
 * OAuth2 token reply, which is decoded directly.
 */
package com.rensanix.loong.module.login.api;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.module.login.model.bean.Area;
import com.rensanix.loong.module.login.model.bean.CheckVercodeInfo;
import com.rensanix.loong.module.login.model.bean.LoginInfo;
import com.rensanix.loong.module.login.model.bean.WXBaseInfo;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths are relative, so the base URL given to ApiClient.createService decides the host. Retrofit
 * omits a query parameter whose value is null, but it still sends an empty string as an empty
 * parameter.
 */
public interface LoginApi {
    /**
     * Takes no arguments. The returned regionId values are what fetchAreaCities and
     * saveSellerEntry expect.
     */
    @POST("openService/getAreaRegionList")
    Observable<BaseResponse<List<Area.Provice>>> fetchAreaRegions();

    /**
     * regionId comes from an entry returned by fetchAreaRegions.
     */
    @POST("openService/getAreaCityList")
    Observable<BaseResponse<List<Area.City>>> fetchAreaCities(@Query("regionId") String regionId);

    /**
     * 获取到的图片...byte数组转java..BitMap
     */
    @GET("openService/getCaptchaImage")
    Observable<ResponseBody> fetchCaptchaImage(@Query("clientType") String clientType,
                                               @Query("vCodeId") String vCodeId);

    /**
     * Uses the same certificate, password and confirmation shape as mobileRegister, but targets a
     * different route.
     */
    @POST("openService/resetPassword")
    Observable<BaseResponse<String>> resetPassword(@Query("certificate") String certificate,
                                                   @Query("password") String password,
                                                   @Query("cfmPassword") String cfmPassword);

    /**
     * Returns a CheckVercodeInfo rather than a plain string. The caller reads the result of the
     * code check from that object.
     */
    @POST("openService/checkPhoneVcode")
    Observable<BaseResponse<CheckVercodeInfo>> checkPhoneVcode(@Query("clientType") String clientType,
                                                               @Query("globalCode") String globalCode,
                                                               @Query("mobile") String mobile,
                                                               @Query("mCode") String mCode);

    /**
     * sex and entrySource are ints, and Retrofit writes them into the query as their decimal text.
     */
    @POST("openService/saveSellerEntry")
    Observable<BaseResponse<String>> saveSellerEntry(@Query("clientType") String clientType,
                                                     @Query("mCode") String mCode,
                                                     @Query("userName") String userName,
                                                     @Query("globalCode") String globalCode,
                                                     @Query("tel") String tel,
                                                     @Query("sex") int sex,
                                                     @Query("sellerName") String sellerName,
                                                     @Query("regionId") String regionId,
                                                     @Query("city") String city,
                                                     @Query("location") String location,
                                                     @Query("entrySource") int entrySource);

    /**
     * vCode is the text the user reads off the captcha image, and vCodeId must be the same id
     * passed to fetchCaptchaImage so both refer to one captcha.
     */
    @POST("openService/getPhoneVcode")
    Observable<BaseResponse<String>> getPhoneVcode(@Query("clientType") String clientType,
                                                   @Query("module") String module,
                                                   @Query("globalCode") String globalCode,
                                                   @Query("mobile") String mobile,
                                                   @Query("vCode") String vCode,
                                                   @Query("vCodeId") String vCodeId);

    /**
     * Every field is sent on every call. LoginFragment fills the ones it does not use with empty
     * strings and passes the device id as vCodeId, matching its captcha request.
     */
    @POST("openService/login")
    Observable<BaseResponse<LoginInfo>> login(@Query("loginType") String loginType,
                                              @Query("clientType") String clientType,
                                              @Query("globalCode") String globalCode,
                                              @Query("userName") String userName,
                                              @Query("password") String password,
                                              @Query("vCode") String vCode,
                                              @Query("mCode") String mCode,
                                              @Query("authorizeToken") String authorizeToken,
                                              @Query("flag") String flag,
                                              @Query("vCodeId") String vCodeId);

    /**
     * Same parameter shape as resetPassword, sent to the registration route.
     */
    @POST("openService/mobileRegister")
    Observable<BaseResponse<String>> mobileRegister(@Query("certificate") String certificate,
                                                    @Query("password") String password,
                                                    @Query("cfmPassword") String cfmPassword);

    /**
     * Mirrors checkPhoneVcode on a separate route used for the registration flow.
     */
    @POST("openService/checkPhoneRegVcode")
    Observable<BaseResponse<CheckVercodeInfo>> checkPhoneRegVcode(@Query("clientType") String clientType,
                                                                  @Query("globalCode") String globalCode,
                                                                  @Query("mobile") String mobile,
                                                                  @Query("mCode") String mCode);

    /**
     * Checks an emailed code instead of a phone code, so it takes a mail address instead of
     * globalCode and mobile.
     */
    @POST("openService/checkMailCode")
    Observable<BaseResponse<CheckVercodeInfo>> checkMailCode(@Query("clientType") String clientType,
                                                             @Query("mailAddress") String mailAddress,
                                                             @Query("mailCode") String mailCode);

    /**
     * This path only resolves correctly against the separate base URL that LoginApiImpl passes for
     * it. The reply is decoded straight into WXBaseInfo with no BaseResponse wrapper.
     */
    @GET("access_token")
    Observable<WXBaseInfo> fetchWxAccessToken(@Query("appid") String appid,
                                              @Query("secret") String secret,
                                              @Query("code") String wxCode,
                                              @Query("grant_type") String type);

    /**
     * Asks the server whether a captcha must be solved for this mobile number and module before a
     * code is sent.
     */
    @GET("openService/getCaptchaImageFlag")
    Observable<BaseResponse<Boolean>> isCaptchaRequired(@Query("clientType") String clientType,
                                                        @Query("mobile") String mobile,
                                                        @Query("globalCode") String globalCode,
                                                        @Query("module") String module);
}
