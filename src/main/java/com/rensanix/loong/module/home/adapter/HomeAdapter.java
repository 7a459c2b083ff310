/*
 * Feeds the home screen list: each row's position doubles as its view type, and bindItem switches
 * on it to fill a banner carousel, a category grid with a coupon button, a recommended-seller
 * list, a sort bar and a nearby-store list. Most clicks open other screens through Intents and log
 * an analytics event, and some first send logged-out users to the login screen. Sort-bar and store
 * clicks are not handled here but forwarded to the ConditionChooseListener. The sort bar reads
 * which tab to highlight from the static HomeFragment.sortMode. The nearby-store list keeps its
 * RecyclerView, adapter and last row count in fields across binds, so rows appended later can be
 * reported as insertions.
 */
package com.rensanix.loong.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easytools.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.fragment.HomeFragment;
import com.rensanix.loong.module.home.model.bean.BannerInfo;
import com.rensanix.loong.module.home.model.bean.HomeMultiItemType;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.GetCouponListActivity;
import com.rensanix.loong.module.home.ui.LivingPaymentActivity;
import com.rensanix.loong.module.home.ui.ShopListActivity;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.login.ui.MerchantsSettledActivity;
import com.rensanix.loong.module.mine.ui.InvitationActivity;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.module.mine.ui.RiderRecruitActivity;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据适配器
 */

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeMultiItemType, BaseViewHolder> {
    /**
     * Current location. A value of exactly 0 is treated as no fix, and the category clicks then
     * fall back to the item's mLat/mLon.
     */
    public double latitude;
    public double longitude;
    /**
     * Pool handed to the nearby-store list, so that list takes its row views from this shared
     * pool.
     */
    RecyclerView.RecycledViewPool sharedViewPool;
    private ConditionChooseListener conditionChooseListener;
    /**
     * Size of item.mSellerList at the previous bind of the nearby-store row, used to work out how
     * many rows were appended since.
     */
    private int nearStoreCount;
    /**
     * Kept in a field, unlike the other sort tabs, which are locals captured by the click
     * listeners.
     */
    private TextView comprehensiveRankingView;

    /**
     * Passes null as the initial data list to the base adapter.
     */
    protected HomeAdapter() {
        super(null);
    }

    /**
     * Returns the position unchanged, so the row at position N is bound as type N and bindItem's
     * cases 0 to 5 match positions 0 to 5.
     */
    @Override
    public int getItemViewType(int viewType) {
        return viewType;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMultiItemType item) {
        bindItem(helper, item);

    }

    /**
     * The nearby-store view and adapter are created on the first bind of that row and reused on
     * later binds, while the promote adapter is replaced on every bind.
     */
    private RecyclerView nearStoreRecyclerView;
    private HomePromoteBusinessAdapter promoteBusinessAdapter;
    private HomeNearStoreAdapter nearStoreAdapter;

    /**
     * 更新列表数据
     */
    protected void bindItem(BaseViewHolder helper, final HomeMultiItemType item) {
        // Used only by the recommended-seller case.
        RecyclerView rv;
        switch (helper.getItemViewType()) {
            case 0: //轮播图
                Banner mBanner = helper.getView(R.id.index_banner);
                // A null or empty banner list leaves the carousel untouched, with no images or
                // click handler set.
                if (item.mBanner != null && item.mBanner.size() > 0) {
                    // URLs are added in the same order as item.mBanner, so a click position
                    // indexes straight back into the banner list.
                    List<String> images = new ArrayList<>();
                    for (int i = 0; i < item.mBanner.size(); i++) {
                        images.add(item.mBanner.get(i).picture);
                    }
                    mBanner.setImageLoader(new GlideImageLoader());
                    mBanner.setImages(images);
                    mBanner.start();
                    mBanner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            MobclickAgent.onEvent(mContext,"click_banner");//轮点击轮播图
                            BannerInfo bannerInfo = item.mBanner.get(position);
                            // linkType 1 opens the link as a web page, passing type "3" and the
                            // picture name as the title. Any linkType other than 1 or 2 does
                            // nothing on click.
                            if (bannerInfo.linkType == 1) {//网页
                                Bundle bundle = new Bundle();
                                bundle.putString("url", bannerInfo.link);
                                bundle.putString("type", "3");
                                bundle.putString("title", bannerInfo.pictureName);
                                IntentUtil.startActivityWithBundle(mContext, ProtocolActivity.class, bundle);
                            } else if (bannerInfo.linkType == 2) {//内容
                                // For linkType 2 the link is a JSON object whose "type" picks the
                                // screen and, for sellers, whose "id" names the shop; e.g.
                                // {"type":"1","id":"42"} opens ShopMainActivity with a
                                // SellerInfoList of id 42.
                                String s = bannerInfo.link;
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String type = jsonObject.getString("type");
                                    Intent intent = new Intent();
                                    // Type strings other than "1" to "4" start nothing.
                                    switch (type) {
                                        case "1": //商家
                                            SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                                            sellerInfoList.id = Integer.parseInt(jsonObject.getString("id"));
                                            intent.setClass(mContext, ShopMainActivity.class);
                                            intent.putExtra("list", sellerInfoList);
                                            mContext.startActivity(intent);
                                            break;
                                        case "2": //商家入住
                                            intent.setClass(mContext, MerchantsSettledActivity.class);
                                            mContext.startActivity(intent);
                                            break;
                                        case "3": //邀请
                                            // Invitation needs a login; logged-out users get the
                                            // login screen instead.
                                            if (AppPrefs.isLoggedIn()) {
                                                intent.setClass(mContext, InvitationActivity.class);
                                                mContext.startActivity(intent);
                                            } else {
                                                IntentUtil.startActivity(mContext, LoginMainTabActivity.class);
                                            }
                                            break;
                                        case "4": //骑手招募
                                            intent.setClass(mContext, RiderRecruitActivity.class);
                                            mContext.startActivity(intent);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                break;
            case 1: //商家分类
                RecyclerView storeRecyclerView = helper.getView(R.id.item_home_rv_store);
                // Turned off so the grid does not scroll on its own inside the outer list.
                storeRecyclerView.setNestedScrollingEnabled(false); //嵌套滑动
                storeRecyclerView.setHasFixedSize(true);
                // Five category cells per row.
                storeRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
                ImageView couponView = helper.getView(R.id.img_platform_coupons);
                if (item.mPlatformSize == 0) {//没有领取入口，隐藏平台优惠券按钮
                    couponView.setVisibility(View.GONE);
                } else {
                    couponView.setVisibility(View.VISIBLE);
                }
                // A new grid adapter is built on every bind of this row, and the click listener
                // below is attached to it each time.
                HomeGridStoreAdapter storeAdapter = new HomeGridStoreAdapter(item.mSellerClassification);
                storeRecyclerView.setAdapter(storeAdapter);
                storeAdapter.notifyDataSetChanged();
                storeAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        // Label type "1" opens a shop list filtered by category id, type "2" a
                        // shop list marked with deliveryScheme "1", and type "5" the
                        // living-payment screen after a login check. Any other type starts nothing
                        // but still reaches the analytics switch below.
                        if (TextUtils.equals(item.mSellerClassification.get(position).sellerLabelType, "1")) {//在附近
                            // labelState "1" shows a not-open toast and returns before the
                            // analytics switch, so disabled entries log no event.
                            if (TextUtils.equals(item.mSellerClassification.get(position).labelState, "1")) {//功能未开通
                                ToastUtil.show(mContext, mContext.getString(R.string.the_function_is_not_open));
                                return;
                            }
                            intent.setClass(mContext, ShopListActivity.class);
                            intent.putExtra("catId", item.mSellerClassification.get(position).sellerLabelPoint);
                            // A latitude of exactly 0 counts as no fix; e.g. latitude 0 with
                            // item.mLat 22.3 sends 22.3.
                            intent.putExtra("lat", latitude == 0 ? item.mLat : latitude);
                            intent.putExtra("lon", longitude == 0 ? item.mLon : longitude);
                            intent.putExtra("catName", item.mSellerClassification.get(position).sellerLabelName);
                            mContext.startActivity(intent);
                        } else if (TextUtils.equals(item.mSellerClassification.get(position).sellerLabelType, "2")) {//附近配送
                            if (TextUtils.equals(item.mSellerClassification.get(position).labelState, "1")) {
                                ToastUtil.show(mContext, mContext.getString(R.string.the_function_is_not_open));
                                return;
                            }
                            intent.setClass(mContext, ShopListActivity.class);
                            intent.putExtra("deliveryScheme", "1");
                            intent.putExtra("lat", latitude == 0 ? item.mLat : latitude);
                            intent.putExtra("lon", longitude == 0 ? item.mLon : longitude);
                            intent.putExtra("catName", item.mSellerClassification.get(position).sellerLabelName);
                            mContext.startActivity(intent);
                        } else if (TextUtils.equals(item.mSellerClassification.get(position).sellerLabelType, "5")) {
                            // Logged-out users go to login before labelState is checked, and their
                            // click still logs the analytics event.
                            if (!AppPrefs.isLoggedIn()) {
                                IntentUtil.startActivity(mContext, LoginMainTabActivity.class);
                            } else if (TextUtils.equals(item.mSellerClassification.get(position).labelState, "1")) {
                                ToastUtil.show(mContext, mContext.getString(R.string.the_function_is_not_open));
                                return;
                            } else {
                                intent.setClass(mContext, LivingPaymentActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                        // Events are chosen by grid position, not by label, so a cell's event
                        // follows its slot rather than its content. Positions past 9 log nothing.
                        switch (position) {
                            case 0: //到店自取
                                MobclickAgent.onEvent(mContext, "click_local");
                                break;
                            case 1: //中国菜
                                MobclickAgent.onEvent(mContext, "click_China");
                                break;
                            case 2: //水果
                                MobclickAgent.onEvent(mContext, "click_Fruits");
                                break;
                            case 3: //西餐
                                MobclickAgent.onEvent(mContext, "click_western");
                                break;
                            case 4: //甜点饮品
                                MobclickAgent.onEvent(mContext, "click_Dessert");
                                break;
                            case 5: //超市买菜
                                MobclickAgent.onEvent(mContext, "click_Store");
                                break;
                            case 6: //鲜花
                                MobclickAgent.onEvent(mContext, "click_Flower");
                                break;
                            case 7: //药房挂号
                                MobclickAgent.onEvent(mContext, "click_Pharmacy");
                                break;
                            case 8: //Loong tv
                                MobclickAgent.onEvent(mContext, "click_LOONG");
                                break;
                            case 9: //24小时零售
                                MobclickAgent.onEvent(mContext, "click_24h");
                                break;
                        }
                    }
                });
                // Language "zh" selects the Chinese coupon artwork, and any other language the
                // English one.
                if (TextUtils.equals(AppPrefs.getLanguage(), "zh")) {
                    GlideUtils.loadImageObject(mContext, R.mipmap.icon_get_coupon, R.mipmap.icon_get_coupon,
                            R.mipmap.icon_get_coupon, couponView);
                } else {
                    GlideUtils.loadImageObject(mContext, R.mipmap.icon_get_coupon_en, R.mipmap.icon_get_coupon_en,
                            R.mipmap.icon_get_coupon_en, couponView);
                }
                couponView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(mContext, "click_To_receive");
                        // Claiming coupons needs a login and opens the coupon list with couponType
                        // "1".
                        if (AppPrefs.isLoggedIn()) {
                            Intent intent = new Intent(mContext, GetCouponListActivity.class);
                            intent.putExtra("couponType", "1");
                            mContext.startActivity(intent);
                        } else {
                            IntentUtil.startActivity(mContext, LoginMainTabActivity.class);
                        }
                    }
                });
                break;
            case 2: //推荐商家
                rv = helper.getView(R.id.item_home_rv_promote_business);
                rv.setNestedScrollingEnabled(false);
                // The item animator is removed.
                rv.setItemAnimator(null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv.setLayoutManager(layoutManager);
                // Rebuilt from item.mSellerGoodsInfo on every bind and stored in the field.
                promoteBusinessAdapter = new HomePromoteBusinessAdapter(item.mSellerGoodsInfo);
                //分别设置缓存数、绘图缓存、绘图缓存像素大小以及是否具有固定尺寸优化性能
                rv.setItemViewCacheSize(20);
                rv.setDrawingCacheEnabled(true);
                rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                rv.setHasFixedSize(true);
                rv.setAdapter(promoteBusinessAdapter);
                break;
            case 3: //排序条件
                final LinearLayout conditionChooseLayout = helper.getView(R.id.home_condition_choose);
                comprehensiveRankingView = helper.getView(R.id.item_home_tv_comprehensive_ranking); //综合排序条件筛选
                final TextView salesPriorityView = helper.getView(R.id.item_home_tv_sales_priority); //销售优先
                final TextView distanceView = helper.getView(R.id.item_home_tv_nearest_distance); //由近到远
                LinearLayout screeningLayout = helper.getView(R.id.item_near_store_ll_screening); //条件筛选筛选
                final TextView screeningView = helper.getView(R.id.item_near_store_tv_screening); //条件筛选
                // The highlighted tab comes from the static HomeFragment.sortMode, so it persists
                // when this row is rebound. Values outside 0 to 3 leave the layout's own colours.
                if (HomeFragment.sortMode == 0) {//综合排序
                    updateTabColors(comprehensiveRankingView, salesPriorityView, distanceView, screeningView);
                } else if (HomeFragment.sortMode == 1) {//销量
                    updateTabColors(salesPriorityView, comprehensiveRankingView, distanceView, screeningView);
                } else if (HomeFragment.sortMode == 2) {//距离
                    updateTabColors(distanceView, comprehensiveRankingView, salesPriorityView, screeningView);
                } else if (HomeFragment.sortMode == 3) {//筛选
                    updateTabColors(screeningView, comprehensiveRankingView, salesPriorityView, distanceView);
                }
                // Each tab click recolours the tabs at once and then notifies the listener; with
                // no listener set, only the colours change. The ranking and screening clicks pass
                // the whole condition bar layout to the callback.
                comprehensiveRankingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateTabColors(comprehensiveRankingView, salesPriorityView, distanceView, screeningView);
                        if (conditionChooseListener != null) {
                            conditionChooseListener.onRankingClick(conditionChooseLayout);
                        }
                    }
                });
                salesPriorityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateTabColors(salesPriorityView, comprehensiveRankingView, distanceView, screeningView);
                        if (conditionChooseListener != null) {
                            conditionChooseListener.onSalesPriorityClick();
                        }
                    }
                });
                distanceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateTabColors(distanceView, comprehensiveRankingView, salesPriorityView, screeningView);
                        if (conditionChooseListener != null) {
                            conditionChooseListener.onDistanceClick();
                        }
                    }
                });
                // The click target is the enclosing screening layout, while its TextView is what
                // gets recoloured.
                screeningLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateTabColors(screeningView, comprehensiveRankingView, salesPriorityView, distanceView);
                        if (conditionChooseListener != null) {
                            conditionChooseListener.onScreeningClick(conditionChooseLayout);
                        }
                    }
                });
                break;
            case 4: //附近商家
                // The RecyclerView is captured, and given its animator and cache size, only on the
                // first bind. Later binds keep using that stored view instead of looking it up in
                // helper.
                if (nearStoreRecyclerView == null) {
                    nearStoreRecyclerView = helper.getView(R.id.item_home_rv_store);
                    nearStoreRecyclerView.setItemAnimator(null);
                    nearStoreRecyclerView.setItemViewCacheSize(666);
                }
                // A new layout manager is set on every bind. setRecycleChildrenOnDetach returns
                // its children to the recycled pool when the list is detached.
                nearStoreRecyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                linearLayoutManager.setRecycleChildrenOnDetach(true);
                nearStoreRecyclerView.setLayoutManager(linearLayoutManager);
                nearStoreRecyclerView.setRecycledViewPool(sharedViewPool);
                // Change animations are turned off only if an animator of that kind is still
                // attached.
                RecyclerView.ItemAnimator itemAnimator = nearStoreRecyclerView.getItemAnimator();
                if (itemAnimator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                }
                // The first bind creates the adapter on item.mSellerList, records its size and
                // forwards store clicks to the listener when one is set.
                if (nearStoreAdapter == null) {
                    nearStoreCount = item.mSellerList.size();
                    nearStoreAdapter = new HomeNearStoreAdapter(item.mSellerList,
                            new HomeNearStoreAdapter.OnStoreClickListener() {
                                @Override
                                public void onClick(SellerInfo.SellerInfoList sellerInfo) {
                                    if (conditionChooseListener != null) {
                                        conditionChooseListener.onStoreClick(sellerInfo);
                                    }
                                }
                            });
                    nearStoreRecyclerView.setAdapter(nearStoreAdapter);
                } else {
                    // Later binds report growth since the previous bind as an insertion at the
                    // end, then refresh everything. For example, 20 stored and 30 now gives an
                    // insertion of 10 rows starting at 20, and nearStoreCount becomes 30.
                    nearStoreAdapter.notifyItemRangeInserted(nearStoreCount, item.mSellerList.size() - nearStoreCount);
                    nearStoreCount = item.mSellerList.size();
                    nearStoreAdapter.notifyDataSetChanged();
                }
                break;
            // The title row needs no binding.
            case 5: //标题
                break;
        }
    }

    /**
     * Shows the first view as selected in dull_black and the other three in light_gray. Callers
     * pass the tab just chosen first.
     */
    private void updateTabColors(TextView changeTv, TextView one, TextView two, TextView three) {
        changeTv.setTextColor(mContext.getResources().getColor(R.color.dull_black));
        one.setTextColor(mContext.getResources().getColor(R.color.light_gray));
        two.setTextColor(mContext.getResources().getColor(R.color.light_gray));
        three.setTextColor(mContext.getResources().getColor(R.color.light_gray));
    }

    /**
     * Receives sort-bar and nearby-store clicks. Every call site checks the listener for null
     * first.
     */
    public interface ConditionChooseListener {
        void onRankingClick(LinearLayout conditionChooseLayout);

        void onSalesPriorityClick();

        void onDistanceClick();

        void onScreeningClick(LinearLayout conditionChooseLayout);

        void onStoreClick(SellerInfo.SellerInfoList sellerInfo);
    }

    /**
     * Glide加载图片
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (context != null) {
                //Glide 加载图片简单用法
                Glide.with(context).load(path).apply(
                        new RequestOptions()
                                .centerCrop()
                                .placeholder(R.mipmap.icon_default_banner)
                                .error(R.mipmap.icon_default_banner)
                                .fitCenter()
                ).into(imageView);
            }
        }
    }
}
