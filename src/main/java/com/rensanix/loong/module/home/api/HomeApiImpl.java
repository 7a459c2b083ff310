/*
 * Implements HomeApi as a shared object. Each method asks ApiClient for a HomeApi proxy, invokes
 * the same-named endpoint with the caller's arguments unchanged, and passes the resulting
 * Observable through the transformer from RxSchedulers.ioToMainTransformer before returning it.
 * The network request itself happens when the caller subscribes, not inside these methods. Most
 * calls use ApiClient's default base URL, while getGoogleGeocode and getNearbyPlaces pass a maps
 * host as a second argument so their relative paths resolve against that host. The only state is
 * the lazily created singleton.
 */
package com.rensanix.loong.module.home.api;

import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.ApiClient;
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
import com.rensanix.loong.utils.RxSchedulers;

import rx.Observable;

/**
 * Callers reach one shared instance through getInstance. There is no declared constructor, so the
 * implicit public one also exists, but the class keeps no per-instance state and any instance
 * forwards calls the same way.
 */
public class HomeApiImpl implements HomeApi {
    /**
     * volatile ensures other threads see this reference only after construction has finished, so
     * the unlocked null check in getInstance cannot hand out a half-built object.
     */
    private volatile static HomeApiImpl instance;

    /**
     * Lazily creates the single HomeApiImpl with double-checked locking and returns it; every call
     * after the first returns that same object.
     */
    public static HomeApiImpl getInstance() {
        // This first check skips the lock once the instance exists, which is the usual path after
        // the first call.
        if (instance == null) {
            synchronized (HomeApiImpl.class) {
                // This second check runs under the class lock and stops two threads that both saw
                // null from each creating an instance; only the first thread to enter builds it.
                if (instance == null) {
                    instance = new HomeApiImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public Observable<BaseResponse<String>> getGoogleApi() {
        // Here the transformer's type argument is left to inference from the compose call. The
        // other methods spell it out, which pins the transformer to their exact response type.
        return ApiClient.createService(HomeApi.class).getGoogleApi().compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Observable<BaseArrayResponse<HomeSellerGoodsInfo>> getHomeActivities(double latitude, double longitude) {
        // Every method below follows the same steps: get the proxy, call the matching endpoint,
        // then compose with the typed transformer. Arguments keep the interface's order, so here
        // latitude comes before longitude.
        return ApiClient.createService(HomeApi.class).getHomeActivities(latitude, longitude).compose(RxSchedulers.<BaseArrayResponse<HomeSellerGoodsInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<SellerCommentInfo>> getOrderCommentInfo(int sellerId) {
        return ApiClient.createService(HomeApi.class).getOrderCommentInfo(sellerId).compose(RxSchedulers.<BaseResponse<SellerCommentInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<SellerInfo.SellerInfoList>> getSellerInfo(int sellerId, double lat, double lon) {
        return ApiClient.createService(HomeApi.class).getSellerInfo(sellerId, lat, lon).compose(RxSchedulers.<BaseResponse<SellerInfo.SellerInfoList>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> collectCoupon(int sellerId, int activityId) {
        return ApiClient.createService(HomeApi.class).collectCoupon(sellerId, activityId).compose(RxSchedulers.<BaseResponse<String>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<SellerInfo>> searchSellers(int page, int count, double longitude, double latitude,
                                                                         String promotionId, String catId, String sortType,
                                                                         String activityType, String deliveryScheme, String promotionType, String keyWord, String allDayOpen) {
        // Arguments pass through in declared order, with longitude third and latitude fourth as in
        // the interface. The lat and lon query names stay correct only as long as callers follow
        // that order.
        return ApiClient.createService(HomeApi.class).searchSellers(page, count, longitude, latitude, promotionId, catId, sortType, activityType, deliveryScheme, promotionType, keyWord, allDayOpen).compose(RxSchedulers.<BaseResponse<SellerInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<SellerCommentInfoList>> getOrderCommentListPage(int currentPage, int showCount, int sellerId) {
        return ApiClient.createService(HomeApi.class).getOrderCommentListPage(currentPage, showCount, sellerId).compose(RxSchedulers.<BaseResponse<SellerCommentInfoList>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<SellerGoodsInfo>> getSellerGoodsListPage(int sellerId, int currentPage, int showCount, Integer catId) {
        // A null catId passes through unchanged, so the catId parameter is omitted from the
        // request rather than sent as a value.
        return ApiClient.createService(HomeApi.class).getSellerGoodsListPage(sellerId, currentPage, showCount, catId).compose(RxSchedulers.<BaseResponse<SellerGoodsInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<Integer>> getGoodsCartCount(Integer sellerId) {
        return ApiClient.createService(HomeApi.class).getGoodsCartCount(sellerId).compose(RxSchedulers.<BaseResponse<Integer>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<ShopCartBean>> getGoodsCart(Integer sellerId, Integer platform, double lat, double lon) {
        return ApiClient.createService(HomeApi.class).getGoodsCart(sellerId, platform, lat, lon).compose(RxSchedulers.<BaseArrayResponse<ShopCartBean>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse> deleteGoodsCart(Integer sellerId, Integer goodsId, Integer specsId, Integer labelId, Integer attributeId, Integer platform) {
        // The raw BaseResponse type is used for both the return value and the transformer
        // argument, so callers get no typed payload, only the wrapper itself.
        return ApiClient.createService(HomeApi.class).deleteGoodsCart(sellerId, goodsId, specsId, labelId, attributeId, platform).compose(RxSchedulers.<BaseResponse>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<ShopCartBean>> addGoodsCart(Integer sellerId, Integer goodsId, Integer goodsNumber, Integer specsId, Integer labelId, Integer attributeId, double lat, double lon) {
        return ApiClient.createService(HomeApi.class).addGoodsCart(sellerId, goodsId, goodsNumber, specsId, labelId, attributeId, lat, lon).compose(RxSchedulers.<BaseArrayResponse<ShopCartBean>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse> addComplaints(Integer sellerId, String phonePre, String phone, String content, String picture) {
        return ApiClient.createService(HomeApi.class).addComplaints(sellerId, phonePre, phone, content, picture).compose(RxSchedulers.<BaseResponse>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> disCollectionSeller(String sellerIds) {
        return ApiClient.createService(HomeApi.class).disCollectionSeller(sellerIds).compose(RxSchedulers.<BaseResponse<String>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<ShopCartBean>> batchAddGoodsCart(String goodsCart, Integer platform, double lat, double lon) {
        // goodsCart goes out as one query value, and Retrofit URL-encodes whatever string the
        // caller built, so a large cart makes a long request URL.
        return ApiClient.createService(HomeApi.class).batchAddGoodsCart(goodsCart, platform, lat, lon).compose(RxSchedulers.<BaseArrayResponse<ShopCartBean>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<SellerGoodsInfo.GoodsInfo>> searchForGoods(String sellerId, String keyWord) {
        return ApiClient.createService(HomeApi.class).searchForGoods(sellerId, keyWord).compose(RxSchedulers.<BaseArrayResponse<SellerGoodsInfo.GoodsInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<PromoCodeInfo>> promoCodeCollection(String code, String sellerId, int platform, String Money, String logistics) {
        // platform is a primitive int here, while getAllIsVoucher and getFullCutInfo take platform
        // as a String. Either way it ends up as the same text in the query.
        return ApiClient.createService(HomeApi.class).promoCodeCollection(code, sellerId, platform, Money, logistics).compose(RxSchedulers.<BaseResponse<PromoCodeInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<VoucherResponse>> getAllIsVoucher(String price, String platform, String sellerId) {
        return ApiClient.createService(HomeApi.class).getAllIsVoucher(price, platform, sellerId).compose(RxSchedulers.<BaseResponse<VoucherResponse>>ioToMainTransformer());
    }

    @Override
    public Observable<GoogleAddress> getGoogleGeocode(String key, String latlon, String sensor, String language) {
        // The second argument to createService sets the base URL for this proxy, so the relative
        // geocode path resolves against the maps host and the app server never sees this call.
        // latlon is forwarded into the latlng query value untouched, so the caller must already
        // have joined the coordinates, for example "31.2,121.5".
        return ApiClient.createService(HomeApi.class, "https://maps.google.cn/").getGoogleGeocode(key, latlon, sensor, language).compose(RxSchedulers.<GoogleAddress>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> createOrder(String GoodsList, String sellerId, String totalPrice
            , String actualPrice, String discountMoney, String logistics, String device
            , String AdderId, String activityRuleId, String remark
            , String totalLunchboxPrice, String deliverySubsidiesType, String sellerVoucher, String isnvite, String distribution, String phonePre, String phone,
                                                                   String nvitetime) {
        // All eighteen values are forwarded positionally in the interface's order. Since every one
        // is a String, the compiler cannot catch two swapped arguments, so keep this call aligned
        // with the parameter list when editing either.
        return ApiClient.createService(HomeApi.class).createOrder(GoodsList, sellerId, totalPrice, actualPrice, discountMoney, logistics, device, AdderId, activityRuleId, remark, totalLunchboxPrice, deliverySubsidiesType, sellerVoucher, isnvite, distribution, phonePre, phone, nvitetime)
                .compose(RxSchedulers.<BaseResponse<String>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<BannerInfo>> getBanners() {
        return ApiClient.createService(HomeApi.class).getBanners().
                compose(RxSchedulers.<BaseArrayResponse<BannerInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<SellerGoodsCatInfo>> getSellerGoodsCats(int sellerId) {
        return ApiClient.createService(HomeApi.class).getSellerGoodsCats(sellerId).
                compose(RxSchedulers.<BaseArrayResponse<SellerGoodsCatInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> addBrowseRecord(Integer sellerId) {
        // sellerId is boxed here, so a null id drops the parameter, whereas collectSeller takes a
        // primitive int that is always sent.
        return ApiClient.createService(HomeApi.class).addBrowseRecord(sellerId).compose(RxSchedulers.<BaseResponse<String>>ioToMainTransformer());
    }

    @Override
    public Observable<GeoCode> getNearbyPlaces(String url) {
        // The url argument is the whole request target. Retrofit resolves a relative value against
        // the nearby-search base given here, while an absolute URL replaces that base entirely.
        return ApiClient.createService(HomeApi.class, "https://maps.googleapis.com/maps/api/place/nearbysearch/").getNearbyPlaces(url).compose(RxSchedulers.<GeoCode>ioToMainTransformer());

    }

    @Override
    public Observable<BaseResponse<FullCutInfo>> getFullCutInfo(String status, String price, String platform, String sellerId) {
        return ApiClient.createService(HomeApi.class).getFullCutInfo(status, price, platform, sellerId).
                compose(RxSchedulers.<BaseResponse<FullCutInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<SellerClassificationInfo>> getSellerClassifications() {
        return ApiClient.createService(HomeApi.class).getSellerClassifications().
                compose(RxSchedulers.<BaseArrayResponse<SellerClassificationInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> collectSeller(int sellerId) {
        return ApiClient.createService(HomeApi.class).collectSeller(sellerId).compose(RxSchedulers.<BaseResponse<String>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<FullCutInfo>> getFullCutInfoAlt(String status, String price, String platform, String sellerId) {
        // Calls the Alt declaration on the proxy, not getFullCutInfo, so editing one interface
        // annotation changes only the matching forwarder here, even though both currently produce
        // identical requests for identical arguments.
        return ApiClient.createService(HomeApi.class).getFullCutInfoAlt(status, price, platform, sellerId).
                compose(RxSchedulers.<BaseResponse<FullCutInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<ScreenInfo>> getIndexLabels() {
        return ApiClient.createService(HomeApi.class).getIndexLabels().
                compose(RxSchedulers.<BaseResponse<ScreenInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<SellerAptitudeInfo>> getSellerAptitude(int sellerId) {
        return ApiClient.createService(HomeApi.class).getSellerAptitude(sellerId).
                compose(RxSchedulers.<BaseResponse<SellerAptitudeInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<FirstReductionInfo>> getFirstFullReduction() {
        return ApiClient.createService(HomeApi.class).getFirstFullReduction().
                compose(RxSchedulers.<BaseResponse<FirstReductionInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<CouponInfo>> getSellerActivities(int sellerId) {
        return ApiClient.createService(HomeApi.class).getSellerActivities(sellerId).
                compose(RxSchedulers.<BaseArrayResponse<CouponInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<CouponInfo>> getPlatformActivities() {
        return ApiClient.createService(HomeApi.class).getPlatformActivities().
                compose(RxSchedulers.<BaseArrayResponse<CouponInfo>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<AdvertiseBean>> getAdvertising(int useApp) {
        // useApp is a primitive int and is always included in the query.
        return ApiClient.createService(HomeApi.class).getAdvertising(useApp).compose(RxSchedulers.<BaseArrayResponse<AdvertiseBean>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseResponse<String>> getImgToken() {
        return ApiClient.createService(HomeApi.class).getImgToken().compose(RxSchedulers.<BaseResponse<String>>ioToMainTransformer());
    }

    @Override
    public Observable<BaseArrayResponse<ReceiveAddressInfo>> getReceivingAddresses() {
        // The list is typed with the mine module's ReceiveAddressInfo, the same module
        // VoucherResponse comes from, though the request goes through this home service proxy.
        return ApiClient.createService(HomeApi.class).getReceivingAddresses().compose(RxSchedulers.<BaseArrayResponse<ReceiveAddressInfo>>ioToMainTransformer());
    }
}
