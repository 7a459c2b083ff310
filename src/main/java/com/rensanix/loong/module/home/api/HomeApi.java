/*
 * Declares the Retrofit endpoints for sellers, goods, carts, coupons, addresses and orders. Each
 * method maps one HTTP call to an RxJava Observable of the parsed response. Every parameter is
 * sent as a URL query parameter, even on POST, so no request carries a body. Calls to the app's
 * server come back wrapped in BaseResponse for one object or BaseArrayResponse for a list, while
 * the two map calls return raw GoogleAddress and GeoCode types. HomeApiImpl implements this same
 * interface and forwards each call to a Retrofit-built proxy of it.
 */
package com.rensanix.loong.module.home.api;

import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.module.home.model.bean.AdvertiseBean;
import com.rensanix.loong.module.home.model.bean.BannerInfo;
import com.rensanix.loong.module.home.model.bean.CouponInfo;
import com.rensanix.loong.module.home.model.bean.FirstReductionInfo;
import com.rensanix.loong.module.home.model.bean.FullCutInfo;
import com.rensanix.loong.module.home.model.bean.GeoCode;
import com.rensanix.loong.module.home.model.bean.GoogleAddress;
import com.rensanix.loong.module.home.model.bean.HomeSellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.PromoCodeInfo;
import com.rensanix.loong.module.home.model.bean.ScreenInfo;
import com.rensanix.loong.module.home.model.bean.SellerAptitudeInfo;
import com.rensanix.loong.module.home.model.bean.SellerClassificationInfo;
import com.rensanix.loong.module.home.model.bean.SellerCommentInfo;
import com.rensanix.loong.module.home.model.bean.SellerCommentInfoList;
import com.rensanix.loong.module.home.model.bean.SellerGoodsCatInfo;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.module.mine.model.bean.VoucherResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Paths are relative, so each one resolves against the base URL of the Retrofit instance that
 * builds the proxy. Casing is sent exactly as written, and both openservice/openService and
 * innerservice/innerService spellings appear, so copy a path verbatim when adding or moving a
 * call. Boxed parameters such as Integer may be null, and Retrofit then leaves that query
 * parameter out; primitive int and double are always sent.
 */
public interface HomeApi {
    /**
     * A GET with no query values. The Observable sends the request only once it is subscribed, and
     * each new subscription repeats it.
     */
    @GET("openservice/getGoogleAPI")
    Observable<BaseResponse<String>> getGoogleApi();

    /**
     * Latitude and longitude go out as the lat and lon query values in their plain string form, so
     * 31.2 is sent as lat=31.2. The response is a list of HomeSellerGoodsInfo.
     */
    @POST("openService/selectHomeActivity")
    Observable<BaseArrayResponse<HomeSellerGoodsInfo>> getHomeActivities(@Query("lat") double latitude, @Query("lon") double longitude);

    /**
     * Asks for the comment summary of one seller. sellerId is a primitive int, so it is always
     * present in the query, even when the caller passes 0.
     */
    @POST("openservice/getOrderCommentInfo")
    Observable<BaseResponse<SellerCommentInfo>> getOrderCommentInfo(@Query("sellerId") int sellerId);

    /**
     * Unlike searchSellers, the payload type here is the nested SellerInfo.SellerInfoList. The
     * caller's lat/lon go in the same request as the seller id.
     */
    @POST("openservice/getSellerInfo")
    Observable<BaseResponse<SellerInfo.SellerInfoList>> getSellerInfo(@Query("sellerId") int sellerId, @Query("lat") double lat, @Query("lon") double lon);

    /**
     * 领取商家优惠券
     *
     * @param sellerId   卖家ID
     * @param activityId 活动ID
     */
    @POST("innerservice/collectCoupon")
    Observable<BaseResponse<String>> collectCoupon(@Query("sellerId") int sellerId, @Query("activityId") int activityId);

    /**
     * The parameter order puts longitude before latitude, the reverse of getHomeActivities, and
     * only the annotations decide which query name gets which value, so a caller that swaps the
     * two arguments sends lat and lon swapped. page and count go out as currentPage and showCount.
     * Every filter from promotionId to allDayOpen is a String, and any filter passed as null is
     * dropped from the query rather than sent empty.
     */
    @POST("openservice/getSortSellerListPageELK")
    Observable<BaseResponse<SellerInfo>> searchSellers(@Query("currentPage") int page, @Query("showCount") int count, @Query("lon") double longitude,
                                                                  @Query("lat") double latitude, @Query("promotionId") String promotionId,
                                                                  @Query("catId") String catId, @Query("sortType") String sortType, @Query("activityType") String activityType,
                                                                  @Query("deliveryScheme") String deliveryScheme, @Query("promotionType") String promotionType, @Query("keyWord") String keyWord, @Query("allDayOpen") String allDayOpen);

    /**
     * 获取评论列表
     */
    @POST("openservice/getOrderCommentListPage")
    Observable<BaseResponse<SellerCommentInfoList>> getOrderCommentListPage(@Query("currentPage") int currentPage, @Query("showCount") int showCount, @Query("sellerId") int sellerId);

    /**
     * catId is boxed so it can be null, which removes catId from the query. sellerId, currentPage
     * and showCount are primitives and always sent, with paging named the same way as in
     * getOrderCommentListPage.
     */
    @POST("openservice/getSellerGoodsListPage")
    Observable<BaseResponse<SellerGoodsInfo>> getSellerGoodsListPage(@Query("sellerId") int sellerId, @Query("currentPage") int currentPage, @Query("showCount") int showCount, @Query("catId") Integer catId);

    //购物车商品数量
    @GET("innerService/getGoodsCartCount")
    Observable<BaseResponse<Integer>> getGoodsCartCount(
            @Query("sellerId") Integer sellerId);

    //获取购物车商品
    @GET("innerService/getGoodsCart")
    Observable<BaseArrayResponse<ShopCartBean>> getGoodsCart(@Query("sellerId") Integer sellerId, @Query("platform") Integer platform, @Query("lat") double lat, @Query("lon") double lon);

    /**
     * 删除购物车
     */
    @GET("innerService/deleteGoodsCart")
    Observable<BaseResponse> deleteGoodsCart(@Query("sellerId") Integer sellerId, @Query("goodsId") Integer goodsId, @Query("specsId") Integer specsId, @Query("labelId") Integer labelId, @Query("attributeId") Integer attributeId, @Query("platform") Integer platform);

    /**
     * 加入/添加购物车
     */
    @POST("innerService/addGoodsCart")
    Observable<BaseArrayResponse<ShopCartBean>> addGoodsCart(@Query("sellerId") Integer sellerId, @Query("goodsId") Integer goodsId, @Query("goodsNumber") Integer goodsNumber, @Query("specsId") Integer specsId, @Query("labelId") Integer labelId, @Query("attributeId") Integer attributeId, @Query("lat") double lat, @Query("lon") double lon);

    /**
     * 添加投诉
     */
    @POST("innerservice/addComplaints")
    Observable<BaseResponse> addComplaints(@Query("sellerId") Integer sellerId, @Query("phonePre") String phonePre, @Query("phone") String phone
            , @Query("content") String content, @Query("picture") String picture);

    /**
     * 取消商店收藏
     */
    @POST("innerservice/disCollectionSeller")
    Observable<BaseResponse<String>> disCollectionSeller(@Query("sellerIds") String sellerIds);


    /**
     * 批量添加购车
     */
    @POST("innerService/batchAddGoodsCart")
    Observable<BaseArrayResponse<ShopCartBean>> batchAddGoodsCart(@Query("goodsCart") String goodsCart, @Query("platform") Integer platform, @Query("lat") double lat, @Query("lon") double lon);

    /**
     * Here sellerId is typed as String rather than int as in most other seller calls, so callers
     * convert it first. A null keyWord or sellerId omits that parameter. The result is a list of
     * the nested SellerGoodsInfo.GoodsInfo items.
     */
    @POST("openservice/searchForGoods")
    Observable<BaseArrayResponse<SellerGoodsInfo.GoodsInfo>> searchForGoods(@Query("sellerId") String sellerId, @Query("keyWord") String keyWord);


    /**
     * 优惠码数量查询
     */
    @POST("innerService/promoCodeCollection")
    Observable<BaseResponse<PromoCodeInfo>> promoCodeCollection(@Query("code") String code, @Query("sellerId") String sellerId, @Query("platform") int platform, @Query("Money") String Money, @Query("logistics") String logistics);


    /**
     * 优惠卷数量查询
     */
    @POST("innerService/getAllIsVoucher")
    Observable<BaseResponse<VoucherResponse>> getAllIsVoucher(@Query("price") String price, @Query("platform") String platform, @Query("sellerId") String sellerId);

    /**
     * 根据 经纬度逆向解析 地址
     */
    @GET("maps/api/geocode/json")
    Observable<GoogleAddress> getGoogleGeocode(@Query("key") String key, @Query("latlng") String latlng, @Query("sensor") String sensor, @Query("language") String language);

    /**
     * 创建订单
     */
    @POST("innerService/orderInfo")
    Observable<BaseResponse<String>> createOrder(@Query("GoodsList") String GoodsList, @Query("sellerId") String sellerId, @Query("totalPrice") String totalPrice
            , @Query("actualPrice") String actualPrice, @Query("discountMoney") String discountMoney, @Query("logistics") String logistics, @Query("device") String device
            , @Query("AdderId") String AdderId, @Query("activityRuleId") String activityRuleId, @Query("remark") String remark
            , @Query("totalLunchboxPrice") String totalLunchboxPrice, @Query("deliverySubsidiesType") String deliverySubsidiesType
            , @Query("sellerVoucher") String sellerVoucher, @Query("isnvite") String isnvite
            , @Query("distribution") String distribution, @Query("phonePre") String phonePre, @Query("phone") String phone
            , @Query("nvitetime") String nvitetime
    );


    /**
     * 获取 Banner 图
     */
    @POST("openService/selectBanner")
    Observable<BaseArrayResponse<BannerInfo>> getBanners();

    /**
     * 获取商店商品的分类
     */
    @POST("openservice/getSellerGoodsCat")
    Observable<BaseArrayResponse<SellerGoodsCatInfo>> getSellerGoodsCats(@Query("sellerId") int sellerId);


    /**
     * 增加用户浏览店铺记录
     */
    @POST("innerService/browseRecord")
    Observable<BaseResponse<String>> addBrowseRecord(@Query("sellerId") Integer sellerId);


    /**
     * 附近地址查询
     */
    @GET
    Observable<GeoCode> getNearbyPlaces(@Url String url);


    /**
     * Takes status, price, platform and sellerId all as Strings. getFullCutInfoAlt further down
     * repeats this exact path, parameters and return type, so a change to this endpoint's contract
     * has to be applied to both declarations.
     */
    @POST("innerService/PreferentialInformation")
    Observable<BaseResponse<FullCutInfo>> getFullCutInfo(@Query("status") String status, @Query("price") String price, @Query("platform") String platform, @Query("sellerId") String sellerId);

    /**
     * 店铺等级分类
     */
    @POST("openservice/getIndexSellerLabel")
    Observable<BaseArrayResponse<SellerClassificationInfo>> getSellerClassifications();

    /**
     * 店铺收藏
     */
    @POST("innerservice/collectionSeller")
    Observable<BaseResponse<String>> collectSeller(@Query("sellerId") int sellerId);


    /**
     * 与 getFullCutInfo 请求同一接口
     */
    @POST("innerService/PreferentialInformation")
    Observable<BaseResponse<FullCutInfo>> getFullCutInfoAlt(@Query("status") String status, @Query("price") String price, @Query("platform") String platform, @Query("sellerId") String sellerId);


    /**
     * 首页接口查询
     */
    @POST("openservice/getIndexLable")
    Observable<BaseResponse<ScreenInfo>> getIndexLabels();


    /**
     * 获取店铺相关证书
     */
    @POST("openservice/getSellerSaterial")
    Observable<BaseResponse<SellerAptitudeInfo>> getSellerAptitude(@Query("sellerId") int sellerId);

    /**
     * 首次满减送
     */
    @POST("openService/firstFullReductionOne")
    Observable<BaseResponse<FirstReductionInfo>> getFirstFullReduction();


    /**
     * 获取店铺优惠活动接口
     */
    @POST("openservice/getSellerActivity")
    Observable<BaseArrayResponse<CouponInfo>> getSellerActivities(@Query("sellerId") int sellerId);


    /**
     * 获取平台优惠活动接口
     */
    @POST("openservice/getPlatformActivity")
    Observable<BaseArrayResponse<CouponInfo>> getPlatformActivities();

    /**
     * 广告图片
     */
    @POST("openService/getAdvertising")
    Observable<BaseArrayResponse<AdvertiseBean>> getAdvertising(@Query("useApp") int useApp);


    /**
     * 图片获取token
     */
    @POST("openservice/getImgToken")
    Observable<BaseResponse<String>> getImgToken();

    /**
     * 收货地址查询
     */
    @POST("innerService/getReceivingAddress")
    Observable<BaseArrayResponse<ReceiveAddressInfo>> getReceivingAddresses();
}
