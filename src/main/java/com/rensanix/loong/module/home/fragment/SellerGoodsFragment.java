/*
 * Lists a seller's goods page by page under a horizontal category strip, with the seller taken
 * from the host activity's intent extra "list". changeCategory stores a busFlag and runs
 * loadCategories; if views do not exist yet, initView runs it later. loadCategories saves the
 * categories, reloads page one of all goods and rebuilds the strip with an "all" entry in front.
 * ShopMainEvent messages on RxBus reload page one either filtered by the event's category id or
 * unfiltered. Load-more fetches further pages with the current catId. Each loaded item gets
 * busFlag parsed as an integer, and tapping an item opens the goods detail screen.
 */
package com.rensanix.loong.module.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.GoodTypeEnAdapter;
import com.rensanix.loong.module.home.adapter.SellerGoodsAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.SellerGoodsCatInfo;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.event.ShopMainEvent;
import com.rensanix.loong.module.home.ui.SellerGoodsDetailActivity;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SellerGoodsFragment extends BaseFragment {

    // 商品
    private RecyclerView goodsList;
    private RecyclerView goodTypeList;

    private GoodTypeEnAdapter goodTypeAdapter;
    private LinearLayoutManager layoutManager;
    private SellerGoodsAdapter goodsAdapter;

    // 店铺信息
    private SellerInfo.SellerInfoList sellerInfoList;
    /**
     * Set in initView; changeCategory checks it for null to tell whether the views exist yet.
     */
    private Activity activity;

    // 商品分类
    private ArrayList<SellerGoodsCatInfo> goodsCategories = new ArrayList<>();
    /**
     * Initial adapter data; the click handler reassigns it from the adapter.
     */
    private ArrayList<SellerGoodsInfo.GoodsInfo> goodsInfos = new ArrayList<>();

    /**
     * pageSize 20 is sent with each request, but the last page is judged by the server's
     * totalPage, not by this size.
     */
    private int pageSize = 20, pageNum = 1;
    /**
     * null means no category filter; it is kept so load-more pages use the same filter.
     */
    private Integer catId = null;
    /**
     * Holds the busFlag given to changeCategory; loadGoods parses it as an integer for every item.
     */
    private String categoryName;


    @Override
    protected int getLayout() {
        return R.layout.fragment_seller_goods;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        activity = getActivity();
        goodsList = getViewById(R.id.rv_goods);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(layoutManager);
        goodsList.setNestedScrollingEnabled(false);
        goodTypeList = getViewById(R.id.rv_type_en);
        getViewById(R.id.view_line);

        LinearLayoutManager goodsManager = new LinearLayoutManager(activity);
        goodsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodTypeList.setLayoutManager(goodsManager);

        // Reads the seller and subscribes to ShopMainEvent; runs on each initView call.
        loadSellerInfo();

        goodsAdapter = new SellerGoodsAdapter(goodsInfos);
        goodsList.setAdapter(goodsAdapter);

        // 跳转
        goodsAdapter.setOnGoodsClickListener(new SellerGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Taken from the adapter so pos indexes the list as currently shown, appended
                // pages included.
                goodsInfos = (ArrayList<SellerGoodsInfo.GoodsInfo>) goodsAdapter.getData();
                if (goodsInfos.size() > 0) {
                    Intent intent = new Intent(getActivity(), SellerGoodsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen gets the tapped goods under "sellerGoodsInfo", its
                    // position under "pos" and the seller under "list".
                    bundle.putSerializable("sellerGoodsInfo", goodsInfos.get(pos));
                    intent.putExtra("pos", pos);
                    intent.putExtra("list", sellerInfoList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Advances the page, then loads it with the stored busFlag and catId and without the
        // dialog flag.
        goodsAdapter.setOnLoadMoreListener(() -> {
            pageNum++;
            loadGoods(categoryName,catId,false);
        }, goodsList);
        // If changeCategory ran before the views existed, the stored flag loads the categories
        // now.
        if (categoryName != null) {
            loadCategories(categoryName);
        }
    }

    /**
     * Page 1 replaces the data and later non-empty pages append. The end comes from totalPage:
     * with totalPage 3, page 2 calls loadMoreComplete and page 3 calls loadMoreEnd.
     */
    private void showGoods(int page, List<SellerGoodsInfo.GoodsInfo> newData, int totalPage) {
        int itemSize = newData == null ? 0 : newData.size();
        if (page == 1) {
            goodsAdapter.setNewData(newData);
        } else {
            if (itemSize > 0) {
                goodsAdapter.addData(newData);
            }
        }
        if (page >= totalPage) {
            goodsAdapter.loadMoreEnd(false);
        } else {
            goodsAdapter.loadMoreComplete();
        }
    }

    /**
     * The request sends the pageNum and pageSize fields and the catId argument; busFlag is not
     * sent but is written onto every returned item.
     */
    private void loadGoods(String busFlag, Integer catId,boolean isShowDialog) {
        HomeApiImpl.getInstance().getSellerGoodsListPage(sellerInfoList.id, pageNum, pageSize, catId)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<SellerGoodsInfo>>(activity,isShowDialog) {
                    @Override
                    public void onSuccess(BaseResponse<SellerGoodsInfo> response) {
                        // A null list returns early, so neither the data nor the load-more state
                        // changes.
                        if (response.data.goodsList == null) {
                            return;
                        }
                        for (int i = 0; i < response.data.goodsList.size(); i++ ){
                            // Integer.valueOf needs a decimal string: "2" sets busFlag 2 on each
                            // item, and a non-numeric value throws NumberFormatException.
                            response.data.goodsList.get(i).busFlag = Integer.valueOf(busFlag);
                        }

                        showGoods(pageNum, response.data.goodsList, response.data.totalPage);
                    }

                    @Override
                    public void onFail(int errCode, String e) {
                        super.onFail(errCode, e);
                        // Redraws the current items; only a failed load-more (pageNum above 1)
                        // steps the page back and marks load-more as failed.
                        if (goodsAdapter != null) {
                            goodsAdapter.notifyDataSetChanged();
                            if (pageNum > 1) {
                                pageNum--;
                                goodsAdapter.loadMoreFail();
                            }
                        }
                    }
                });
    }


    /**
     * Returns the list from the latest category response, which is empty before any response.
     */
    public List<SellerGoodsCatInfo> getCategories(){
        return  goodsCategories;
    }


    /**
     * Success resets pageNum to 1 and catId to null, so goods reload unfiltered from page one
     * before the strip is rebuilt.
     */
    private void loadCategories(final String busFlag) {

        HomeApiImpl.getInstance().getSellerGoodsCats(sellerInfoList.id)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<SellerGoodsCatInfo>>(activity) {
                    @Override
                    public void onSuccess(BaseArrayResponse<SellerGoodsCatInfo> response) {
                        goodsCategories = response.data;
                        pageNum = 1;
                        catId = null;
                        loadGoods(busFlag,null,true);

                        // 商品分类 从服务器 获取数据
                        ArrayList<SellerGoodsCatInfo> goodTypes = new ArrayList<>();
                        String strTitle = activity.getResources().getString(R.string.all);
                        SellerGoodsCatInfo goodsTypeItem = new SellerGoodsCatInfo(strTitle);
                        // The "all" entry is checked only when no server category comes back
                        // checked; if any one has isCheck true, the loop stops and "all" stays
                        // unchecked.
                        boolean isFirst = true;

                        for (SellerGoodsCatInfo goodsCategory : goodsCategories) {
                            if (goodsCategory.isCheck) {
                                isFirst = false;
                                break;
                            }
                        }

                        goodsTypeItem.isCheck = isFirst;
                        // -1 sets the "all" entry's id apart from the server categories that
                        // follow it.
                        goodsTypeItem.id = -1;
                        goodTypes.add(goodsTypeItem);
                        goodTypes.addAll(goodsCategories);

                        // A new strip adapter is built per category load; its tap handler only
                        // moves the selection and requests no goods itself.
                        goodTypeAdapter = new GoodTypeEnAdapter(goodTypes);
                        goodTypeList.setAdapter(goodTypeAdapter);
                        goodTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                goodTypeAdapter.setSelectedPosition(position);
                            }
                        });
                    }
                });
    }

    /**
     * Stores busFlag for all later loads and reloads the categories, unless the host activity is
     * finishing or the page has no views yet (initView then loads them).
     */
    public void changeCategory(final String busFlag){
       categoryName = busFlag;
       if (activity != null && !activity.isFinishing()){
           loadCategories(categoryName);
       }

    }

    /**
     * Redraws the current items without a request; goodsAdapter is null until initView runs.
     */
    public void refreshGoods(){
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Event type eventCodeThirtySeven reloads page one filtered by event.mCatId,
     * eventCodeThirtySix reloads page one unfiltered, and other types are ignored. The
     * subscription is kept in mCompositeDisposable.
     */
    public void bindShopEvents() {
        Disposable disposable = RxBus.getInstance().observe(ShopMainEvent.class)
                .subscribe(new Consumer<ShopMainEvent>() {
                    @Override
                    public void accept(final ShopMainEvent event) {
                        if (event.type == AppConstants.eventCodeThirtySeven) {
                             pageNum = 1;
                            // Empties the adapter's list before the page-one request, and
                            // setNewData then replaces it.
                            goodsAdapter.getData().clear();
                             catId = event.mCatId;
                            loadGoods(categoryName,catId,true);
                        } else if(event.type == AppConstants.eventCodeThirtySix){
                             pageNum = 1;
                             goodsAdapter.getData().clear();
                             catId = null;
                            loadGoods(categoryName,null,true);
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Each call re-reads the seller and adds another ShopMainEvent subscription.
     */
    public void loadSellerInfo() {
        sellerInfoList = (SellerInfo.SellerInfoList) activity.getIntent().getSerializableExtra("list");
        bindShopEvents();
    }
}
