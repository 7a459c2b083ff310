/*
 * Renders a shopping cart as one row per seller, each row holding a nested list of that seller's
 * goods, the money totals, a checkout button, and actions to delete or expand. convert casts each
 * item to ShopCartBean and passes it to bindSeller, which fills the row, builds a full goods list
 * and a preview of at most three, and wires every click handler. Checkout sends the user to the
 * store page while the total is below the seller's minimum; otherwise goToPlaceOrder re-fetches
 * that seller's cart and opens PlaceOrderActivity with only the goods whose status is 1. Deletions
 * pass through a confirmation dialog into deleteCartGoods, which calls the server and, only on
 * success, removes the matching local DAO rows and posts a ShopCarEvent on RxBus. The coordinate
 * fields are shared across rows and loaded once from AppPrefs.
 */
package com.rensanix.loong.module.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfoDao;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.ui.PlaceOrderActivity;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CallPhoneDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车适配器
 */
public class ShoppingCartAdapter extends BaseQuickAdapter {

    /**
     * Coordinates sent with the checkout cart request. A latitude of 0 means "not loaded yet", so
     * goToPlaceOrder reads both from AppPrefs and keeps them for later calls.
     */
    private double latitude, longitude;
    /**
     * Reassigned on every bindSeller call, so it points at the distribution layout of whichever
     * row was bound last, not at any particular row.
     */
    private RelativeLayout distributionLayout;

    /**
     * Each row inflates item_shopping_car, and the list holds one ShopCartBean per seller.
     */
    public ShoppingCartAdapter(List<ShopCartBean> data) {
        super(R.layout.item_shopping_car, data);
    }

    //删除提示框
    private void confirmDeleteGoods(int sellerId, int goodId, final Integer specsId, final Integer labelId, final Integer attributeId) {
        // Asks before deleting a single cart line. Cancel only closes the dialog. The ids passed
        // in decide, through deleteCartGoods, whether one exact variant or every variant of the
        // good is removed.
        final CallPhoneDialog dialog = new CallPhoneDialog(mContext);
        dialog.show();
        dialog.setHint(mContext.getResources().getString(R.string.del_shopping));
        dialog.setLeftButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The anonymous listener below can only capture final variables, so the non-final
        // parameters are copied here.
        final int finalSellerId = sellerId;
        final int finalGoodId = goodId;
        dialog.setRightButton(mContext.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request starts. Any result is handled inside
                // deleteCartGoods's callback.
                dialog.dismiss();
                deleteCartGoods(finalSellerId, finalGoodId, specsId, labelId, attributeId);
            }
        });
    }

    //设置drawableRight的方法
    private void setTextWithDrawable(TextView mTv, int resDrawable, String content) {
        Drawable left = mContext.getResources().getDrawable(resDrawable);

        // setCompoundDrawables draws nothing until the drawable has bounds, so the bounds are
        // sized to its minimum width and height. The drawable then goes in the right-hand slot.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());

        mTv.setCompoundDrawables(null, null, left, null);
        mTv.setText(content);
    }

    //清空店铺提示框
    private void confirmClearShop(final BaseViewHolder holder, final ShopCartBean seller) {
        // Confirms clearing the whole store. On confirm, only the seller id is passed and all
        // other ids are null, which sends deleteCartGoods into its seller-wide branch.
        final CallPhoneDialog dialog = new CallPhoneDialog(mContext);
        dialog.show();
        dialog.setHint(mContext.getResources().getString(R.string.delete_the_shoop_all_goods));
        dialog.setLeftButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(mContext.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteCartGoods(seller.getSellerId(), null, null, null, null);
            }
        });
    }

    //跳转到下单界面
    private void goToPlaceOrder(final ShopCartBean seller) {
        // Coordinates are read from AppPrefs only while latitude is still 0. If no saved latitude
        // exists, checkout stops with a toast and no request is made. Longitude is parsed
        // alongside the latitude.
        if (latitude == 0d) {
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.show(mContext, mContext.getString(R.string.store_detail_location_fail));
                return;
            }
            latitude = Double.parseDouble(AppPrefs.getLatitude());
            longitude = Double.parseDouble(AppPrefs.getLongitude());
        }
        // Re-fetches this seller's cart with the current coordinates. Navigation happens only when
        // the response list is non-null and non-empty; otherwise the tap silently does nothing.
        HomeApiImpl.getInstance().getGoodsCart(seller.getSellerId(), AppConstants.eventCodeOne, latitude, longitude).subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(mContext, true) {
            @Override
            public void onSuccess(BaseArrayResponse<ShopCartBean> data) {
                ArrayList<ShopCartBean> shopCartBeen = data.data;
                if (shopCartBeen != null && !shopCartBeen.isEmpty()) {
                    Intent intent = new Intent(mContext, PlaceOrderActivity.class);
                    intent.putExtra("sellerId", seller.getSellerId());
                    // Logistics is always passed as 0. The invite map comes from the first entry
                    // of the fresh response, not from the bound seller.
                    intent.putExtra("logistics", 0d);
                    intent.putExtra("sellerName", seller.getSellerName());
                    intent.putExtra("sellerLogo", seller.getSellerLogo());
                    intent.putExtra("sellerInviteMap", shopCartBeen.get(0).sellerInviteMap);
                    // getMealTime is only added when the first entry has at least one meal time,
                    // and it is computed from that first time only.
                    if (shopCartBeen.get(0).sellerInviteMap != null && shopCartBeen.get(0).sellerInviteMap.mealTime != null && shopCartBeen.get(0).sellerInviteMap.mealTime.size() > 0) {
                        intent.putExtra("getMealTime", DateUtils.minutesUntil(shopCartBeen.get(0).sellerInviteMap.mealTime.get(0)));
                    }
                    intent.putExtra("ShoppingCartAdapter", "ShoppingCartAdapter");
                    // The goods sent to the order screen are built from the row's bound data, not
                    // from the response just fetched. Only entries with status 1 are kept.
                    List<ShopCarGoodsInfo> shopCarGoodsInfoList = buildGoodsList(seller);
                    List<ShopCarGoodsInfo> shopCarGoodsInfoLists = new ArrayList<>();
                    for (int i = 0; i < shopCarGoodsInfoList.size(); i++) {
                        if (shopCarGoodsInfoList.get(i).getStatus() == 1) {
                            shopCarGoodsInfoLists.add(shopCarGoodsInfoList.get(i));
                        }
                    }
                    // ArrayList implements Serializable, so this cast holds and selects the
                    // Serializable overload of putExtra.
                    intent.putExtra("shopCar", (Serializable) shopCarGoodsInfoLists);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * 封装数据
     */
    public List<ShopCarGoodsInfo> buildGoodsList(ShopCartBean seller) {
        // Maps each line item to a ShopCarGoodsInfo. Item fields come from the line, while
        // seller-level totals are copied into every entry, so a reader can take them from any
        // element. A null goods list yields an empty list. Prices become strings by concatenation,
        // so a numeric 12.5 is stored as "12.5".
        List<ShopCartBean.SellerListBean> sellList = seller.getSellerList();
        List<ShopCarGoodsInfo> shopCarGoodsInfoList = new ArrayList<>();

        if (sellList != null) {
            for (int i = 0; i < sellList.size(); i++) {
                ShopCartBean.SellerListBean sellerList = sellList.get(i);
                ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
                shopCarGoodsInfo.setPrice("" + sellerList.getOriginalPrice());
                shopCarGoodsInfo.setPresentPrice("" + sellerList.getPresentPrice());
                shopCarGoodsInfo.setGoodName(sellerList.getGoodsName());
                shopCarGoodsInfo.setGoodPicture(sellerList.getGoodsPhoto());
                shopCarGoodsInfo.setGoodId(sellerList.getId());
                shopCarGoodsInfo.setNum(sellerList.getNumber());
                shopCarGoodsInfo.setSellerId(seller.getSellerId());
                shopCarGoodsInfo.setLabelId(sellerList.getLabelId());
                shopCarGoodsInfo.setSpecsId(sellerList.getSpecsId());
                shopCarGoodsInfo.setAttributeId(sellerList.getAttributeId());
                shopCarGoodsInfo.setStatus(sellerList.getStatus());
                shopCarGoodsInfo.setLabel(sellerList.getLabel());
                shopCarGoodsInfo.setSpecs(sellerList.getSpecs());
                shopCarGoodsInfo.setTotalMoney(seller.getTotalMoney());
                shopCarGoodsInfo.setMoney(sellerList.getMoney());
                shopCarGoodsInfo.setLunchboxPrice(seller.getLunchboxPrice());
                shopCarGoodsInfo.setLimitNum(""+sellerList.getLimitNum());
                shopCarGoodsInfo.setStatus(sellerList.getStatus());
                shopCarGoodsInfo.setIsDiscount(sellerList.getIsDiscount());
                shopCarGoodsInfo.setIsAllDay(sellerList.getIsAllDay());
                shopCarGoodsInfo.setStartTimeA(sellerList.getStartTimeA());
                shopCarGoodsInfo.setEndTimeA(sellerList.getEndTimeA());
                shopCarGoodsInfo.setStartTime(sellerList.getStartTime());
                shopCarGoodsInfo.setEndTime(sellerList.getEndTime());
                shopCarGoodsInfo.setStartDate(sellerList.getStartDate());
                shopCarGoodsInfo.setEndDate(sellerList.getEndDate());
                shopCarGoodsInfo.setOriginalMoney(seller.getOriginalMoney());
                shopCarGoodsInfo.setOriginalNumber(sellerList.getOriginalNumber());
                shopCarGoodsInfo.setActivityMoney(seller.getActivityMoney());
                // buildPreviewGoodsList does not copy these two totals; only this builder does.
                shopCarGoodsInfo.setOriginalTotalMoney(seller.getOriginalTotalMoney());
                shopCarGoodsInfo.setGoodsMoney(seller.getGoodsMoney());
                shopCarGoodsInfoList.add(shopCarGoodsInfo);
            }
        }
        return shopCarGoodsInfoList;
    }

    /**
     * Fills one seller row and is called once per bind from convert. Because rows are recycled,
     * each visibility and text branch sets both of its states. The per-bind arrays below give the
     * listeners state that starts fresh each time the row is bound.
     */
    protected void bindSeller(final BaseViewHolder holder, final ShopCartBean seller) {
        RecyclerView recyclerView = holder.getView(R.id.rv_shop_car_good);
        final TextView balance = holder.getView(R.id.tv_balance);
        holder.getView(R.id.view_bg);
        final TextView price = holder.getView(R.id.tv_price);
        final TextView clearShop = holder.getView(R.id.tv_expand_good);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Holds the seller total in an array so the click listener further down can read the value
        // assigned later in this method.
        final double[] totalMoney = new double[1];

        final LinearLayout shoppingLose = holder.getView(R.id.ll_shopping_is_lose_efficacy);

        // A null seller returns after the layout manager is set, leaving the rest of the row as it
        // was from its previous binding.
        if(seller==null){
            return;
        }

        // sellerStatus 1 shows the ll_shopping_is_lose_efficacy layout, and any other value hides
        // it.
        if(seller.getSellerStatus()==1){
            shoppingLose.setVisibility(View.VISIBLE);
        }else {
            shoppingLose.setVisibility(View.GONE);
        }

        distributionLayout=holder.getView(R.id.rl_shopping_car_distribution);
        LinearLayout line=holder.getView(R.id.layout_shop_cart_line);
        // A lunchbox fee of exactly 0 hides both the distribution row and its divider line.
        if(seller.getLunchboxPrice()==0){
            distributionLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else {
            distributionLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        holder.setText(R.id.tv_seller_name, seller.getSellerName());
        holder.setText(R.id.tv_shopping_lunchboxprice, DoubleUtil.formatNumber(DoubleUtil.formatNumber(seller.getLunchboxPrice())) + mContext.getResources().getString(R.string.price_unit));//餐盒费

        // The discount line appears only when activityMoney is above 0. The minimum-order check
        // further down may still show it and replace its text.
        if (seller.getActivityMoney() > 0d) {
            holder.setVisible(R.id.tv_shopping_activity_money, true);
            holder.setText(R.id.tv_shopping_activity_money, mContext.getResources().getString(R.string.have_enjoyed_full_reduction) + " " + DoubleUtil.formatNumber(DoubleUtil.formatNumber(seller.getActivityMoney())) + " " + mContext.getResources().getString(R.string.price_unit));
        } else {
            holder.setVisible(R.id.tv_shopping_activity_money, false);
        }

        // The full list drives the expanded view, the three-item threshold and the long-press
        // lookup. The preview list, with at most three items, is shown first.
        final List<ShopCarGoodsInfo> shopCarGoodsInfoList = buildGoodsList(seller);

        final List<ShopCarGoodsInfo> itemList = buildPreviewGoodsList(seller);
        final ShoppingCartGoodsAdapter adapter = new ShoppingCartGoodsAdapter(itemList);

        recyclerView.setAdapter(adapter);

        // The minimum-order check uses totalMoney, while the shown price is originalTotalMoney
        // minus activityMoney. For example, 50 minus 8 shows the formatted value of 42 between the
        // total label and the price unit.
        totalMoney[0] = seller.getTotalMoney();
        double strSub = DoubleUtil.sub(seller.getOriginalTotalMoney(), seller.getActivityMoney());
        price.setText(mContext.getResources().getString(R.string.total) + " " + DoubleUtil.formatNumber(strSub) + " " + mContext.getString(R.string.price_unit));


        // Opens the seller's store with its id, minimum cost and logo, using request code 0. This
        // cast requires the adapter's context to be an Activity.
        holder.setOnClickListener(R.id.ll_seller_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerInfo.SellerInfoList params = new SellerInfo.SellerInfoList();
                params.id = seller.getSellerId();
                params.limitDeliveryCost = seller.getLimitCost();
                params.sellerLogoPath = seller.getSellerLogo();
                IntentUtil.startActivityForResultWithList((Activity) mContext, ShopMainActivity.class, params, 0);
            }
        });

        /**
         * 清空店铺操作
         */
        holder.setOnClickListener(R.id.tv_clear_shop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearShop(holder, seller);
            }
        });

        // Below the minimum, the discount TextView is reused to show how much is still missing,
        // replacing any discount text. With a minimum of 20 and a total of 15, DoubleUtil.sub
        // gives 5.0, and this unformatted double is appended, so the text reads difference + "5.0"
        // + unit + takeOff.
        if (totalMoney[0] < seller.getLimitCost()) {
            balance.setText(mContext.getResources().getString(R.string.to_gather_order));
            // Both branches enable the button here. The flag check at the end of the method sets
            // its final enabled state and color.
            balance.setEnabled(true);
            balance.setBackgroundResource(R.drawable.radius4_red_shape);
            holder.setVisible(R.id.tv_shopping_activity_money, true);
            String difference = mContext.getResources().getString(R.string.store_detail_difference);
            double subtraction = DoubleUtil.sub(seller.getLimitCost(), totalMoney[0]);
            String takeOff = mContext.getResources().getString(R.string.home_take_off);
            holder.setText(R.id.tv_shopping_activity_money, difference + subtraction + mContext.getResources().getString(R.string.price_unit) + takeOff);
        } else {
            balance.setText(mContext.getResources().getString(R.string.settlement));
            balance.setEnabled(true);
            balance.setBackgroundResource(R.drawable.radius4_red_shape);
        }

        /**
         * 立即结算
         */
        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, not at bind time, so a user who logs in later can
                // check out without a rebind.
                if(!AppPrefs.isLoggedIn()){
                    IntentUtil.startActivity(mContext, LoginMainTabActivity.class);
                    return;
                }
                // Re-applies the same bind-time comparison. Below the minimum it opens the store,
                // the same way a tap on the seller name does.
                if (totalMoney[0] < seller.getLimitCost()) {
                    SellerInfo.SellerInfoList params = new SellerInfo.SellerInfoList();
                    params.id = seller.getSellerId();
                    params.limitDeliveryCost = seller.getLimitCost();
                    params.sellerLogoPath = seller.getSellerLogo();
                    IntentUtil.startActivityForResultWithList((Activity) mContext, ShopMainActivity.class, params, 0);
                } else {
                    goToPlaceOrder(seller);
                }

            }
        });


        // The toggle appears only when there are more than three goods, which matches the preview
        // limit of three.
        if (shopCarGoodsInfoList.size() > 3) {
            clearShop.setVisibility(View.VISIBLE);
        } else {
            clearShop.setVisibility(View.GONE);
        }

        // Each bind starts collapsed, so the label is reset to "view all" along with isOpen.
        setTextWithDrawable(clearShop, R.mipmap.icon_searchlist_arrow_down, mContext.getString(R.string.click_to_view_all));

        // This state belongs to a single binding and is lost when the row is rebound.
        final boolean[] isOpen = {false};

        /**
         * 收起展开
         */
        clearShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding swaps the nested adapter's data to the full list, and collapsing swaps
                // it back to the preview. The arrow and label are switched to match each time.
                if (!isOpen[0]) {
                    adapter.setVisibleFirst(true);
                    adapter.setNewData(shopCarGoodsInfoList);

                    isOpen[0] = true;

                    setTextWithDrawable(clearShop, R.mipmap.icon_searchlist_arrow_up, mContext.getString(R.string.click_on_the_fold));
                } else {

                    adapter.setVisibleFirst(false);
                    adapter.setNewData(itemList);

                    isOpen[0] = false;
                    setTextWithDrawable(clearShop, R.mipmap.icon_searchlist_arrow_down, mContext.getString(R.string.click_to_view_all));
                }
            }
        });


        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The nested position indexes the full list. Because the preview holds its first
                // three entries in the same order, the index is correct whether the list is
                // collapsed or expanded.
                int goodId = shopCarGoodsInfoList.get(position).getGoodId();
                final int sellerId = shopCarGoodsInfoList.get(position).getSellerId();
                final Integer specsId = shopCarGoodsInfoList.get(position).getSpecsId();
                final Integer labelId = shopCarGoodsInfoList.get(position).getLabelId();
                final Integer attributeId = shopCarGoodsInfoList.get(position).getAttributeId();
                confirmDeleteGoods(sellerId, goodId, specsId, labelId, attributeId);
                return false;
            }
        });
        TextView takeABreak = holder.getView(R.id.tv_take_a_break);
        String colorString;
        // Runs last, so it overrides the enabled state and background set earlier.
        // setBackgroundColor replaces the rounded drawable with a flat color. Flag 1 enables
        // checkout and hides tv_take_a_break; any other value disables checkout and shows it.
        if (seller.getFlag() == 1) {
            balance.setEnabled(true);
            takeABreak.setVisibility(View.GONE);
            colorString = "#FF644D";
        } else {
            balance.setEnabled(false);
            takeABreak.setVisibility(View.VISIBLE);
            colorString = "#FFCDCC";
        }
        balance.setBackgroundColor(Color.parseColor(colorString));
    }

    /**
     * 删除购物车中的商品
     */
    public void deleteCartGoods(final Integer sellerId, final Integer goodId, final Integer specsId, final Integer labelId, final Integer attributeId) {
        // Deletes on the server first, and touches the local store only in onSuccess. The scope
        // depends on which ids are null: all three variant ids present removes the exact variant,
        // seller plus good removes the whole good, and anything else removes every row of the
        // seller.
        HomeApiImpl.getInstance().deleteGoodsCart(sellerId, goodId, specsId, labelId, attributeId, AppConstants.eventCodeOne).subscribe(new HttpCallback<BaseResponse>(mContext, true) {
            @Override
            public void onSuccess(BaseResponse data) {
                DaoSession daoSession = App.getInstance().getDaoSession();

                // The exact-variant branch requires specs, label and attribute ids to be non-null.
                // Only those three are checked before they are matched together with seller and
                // good.
                if (specsId != null && labelId != null && attributeId != null) {
                    List<ShopCarGoodsInfo> shopCarGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId),
                            ShopCarGoodsInfoDao.Properties.GoodId.eq(goodId),
                            ShopCarGoodsInfoDao.Properties.SpecsId.eq(specsId),
                            ShopCarGoodsInfoDao.Properties.LabelId.eq(labelId),
                            ShopCarGoodsInfoDao.Properties.AttributeId.eq(attributeId)).list();

                    // Each matching row is removed by its primary key. Several rows can share the
                    // same ids, and all of them are deleted.
                    for (int i = 0; i < shopCarGoodsInfoList.size(); i++) {
                        Long id = shopCarGoodsInfoList.get(i).getId();
                        daoSession.getShopCarGoodsInfoDao().deleteByKey(id);
                    }
                }
                // When goodId is given, every local row of that good for this seller is removed,
                // whatever its variant. This runs only when the variant step above did not.
                else if (sellerId != null && goodId != null) {
                    List<ShopCarGoodsInfo> shopCarGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId),
                            ShopCarGoodsInfoDao.Properties.GoodId.eq(goodId)).list();
                    for (int i = 0; i < shopCarGoodsInfoList.size(); i++) {
                        Long id = shopCarGoodsInfoList.get(i).getId();
                        daoSession.getShopCarGoodsInfoDao().deleteByKey(id);
                    }
                } else {
                    // Reached from the clear-shop dialog, which passes only the seller id. This
                    // branch removes every local row for that seller.
                    List<ShopCarGoodsInfo> shopCarGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId)).list();
                    for (int i = 0; i < shopCarGoodsInfoList.size(); i++) {
                        Long id = shopCarGoodsInfoList.get(i).getId();
                        daoSession.getShopCarGoodsInfoDao().deleteByKey(id);
                    }
                }
                // Posted after whichever branch ran, so listeners are told to refresh once the
                // local rows are gone.
                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThirtyNine));
            }
        });
    }

    //封装前三条商品数据，用于收起时显示
    public List<ShopCarGoodsInfo> buildPreviewGoodsList(ShopCartBean seller) {

        // Same mapping as buildGoodsList, but it stops once the index passes 2, so at most three
        // entries are built. Five goods yield indices 0, 1 and 2.
        List<ShopCartBean.SellerListBean> sellList = seller.getSellerList();
        List<ShopCarGoodsInfo> shopCarGoodsInfoList = new ArrayList<>();

        if (sellList != null) {
            for (int i = 0; i < sellList.size(); i++) {

                // Breaking here, rather than skipping, ends the loop as soon as the third entry
                // has been added.
                if (i > 2)
                    break;

                ShopCartBean.SellerListBean sellerList = sellList.get(i);
                ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
                shopCarGoodsInfo.setPrice("" + sellerList.getOriginalPrice());
                shopCarGoodsInfo.setPresentPrice("" + sellerList.getPresentPrice());
                shopCarGoodsInfo.setGoodName(sellerList.getGoodsName());
                shopCarGoodsInfo.setGoodPicture(sellerList.getGoodsPhoto());
                shopCarGoodsInfo.setGoodId(sellerList.getId());
                shopCarGoodsInfo.setNum(sellerList.getNumber());
                shopCarGoodsInfo.setSellerId(seller.getSellerId());
                shopCarGoodsInfo.setLabelId(sellerList.getLabelId());
                shopCarGoodsInfo.setSpecsId(sellerList.getSpecsId());
                shopCarGoodsInfo.setAttributeId(sellerList.getAttributeId());
                shopCarGoodsInfo.setStatus(sellerList.getStatus());
                shopCarGoodsInfo.setLabel(sellerList.getLabel());
                shopCarGoodsInfo.setSpecs(sellerList.getSpecs());
                shopCarGoodsInfo.setTotalMoney(seller.getTotalMoney());
                shopCarGoodsInfo.setMoney(sellerList.getMoney());
                shopCarGoodsInfo.setLunchboxPrice(seller.getLunchboxPrice());
                shopCarGoodsInfo.setLimitNum(""+sellerList.getLimitNum());
                shopCarGoodsInfo.setStatus(sellerList.getStatus());
                shopCarGoodsInfo.setIsDiscount(sellerList.getIsDiscount());
                shopCarGoodsInfo.setIsAllDay(sellerList.getIsAllDay());
                shopCarGoodsInfo.setStartTimeA(sellerList.getStartTimeA());
                shopCarGoodsInfo.setEndTimeA(sellerList.getEndTimeA());
                shopCarGoodsInfo.setStartTime(sellerList.getStartTime());
                shopCarGoodsInfo.setEndTime(sellerList.getEndTime());
                shopCarGoodsInfo.setStartDate(sellerList.getStartDate());
                shopCarGoodsInfo.setEndDate(sellerList.getEndDate());
                shopCarGoodsInfo.setOriginalMoney(seller.getOriginalMoney());
                shopCarGoodsInfo.setOriginalNumber(sellerList.getOriginalNumber());
                shopCarGoodsInfo.setActivityMoney(seller.getActivityMoney());

                shopCarGoodsInfoList.add(shopCarGoodsInfo);
            }
        }
        return shopCarGoodsInfoList;
    }

    /**
     * Every item is cast to ShopCartBean, so the adapter's data must contain only that type.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSeller(helper, (ShopCartBean) item);
    }
}
