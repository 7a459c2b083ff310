/*
 * Shows each goods search result as a list row with its name, sales, rating, price, image and the
 * quantity already in the cart, and wires the plus and minus buttons to change that quantity. What
 * a button does depends on login state. For logged-in users, syncCart sends the change to the
 * server and replaces the seller's local cart rows with the server's list. For guests, the change
 * is written straight to the local cart table through ShopCartHelper. Goods with specs or
 * attributes open a SellerGoodsDialog for adding, and cart changes made here post a ShopCarEvent
 * on RxBus with the current cart list.
 */
package com.rensanix.loong.module.home.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easytools.util.StringUtil;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.home.widget.popup.SellerGoodsDialog;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.ViewUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row uses the item_seller_goods layout, and convert hands every bind to bindGoodsView.
 */
public class ShopSearchAdapter
        extends BaseQuickAdapter<SellerGoodsInfo.GoodsInfo, BaseViewHolder> {

    /**
     * Items are added to this list only in the guest new-item branch of addGoodsToCart, and guest
     * add and reduce events carry this list and its size.
     */
    private List<ShopCarGoodsInfo> cartList = new ArrayList<>();
    /**
     * Overwritten on each bind with the local cart rows of the goods being bound.
     */
    private List<ShopCarGoodsInfo> itemCartList;
    /**
     * Holds the cart rows converted from the latest syncCart response; they are written to the
     * local table and sent in the event.
     */
    private List<ShopCarGoodsInfo> latestCartList;

    /**
     * App-wide session passed to every ShopCartHelper call; the guest cart lives in its
     * ShopCarGoodsInfo table.
     */
    private final DaoSession daoSession = App.getInstance().getDaoSession();

    /**
     * Zero means not yet loaded, so syncCart reads latitude and longitude from AppPrefs while this
     * is still 0.
     */
    private double latitude;
    private double longitude;

    /**
     * Only the value "1" shows the add controls; null or any other value hides them in
     * bindGoodsView.
     */
    private String addMode;

    public ShopSearchAdapter(List<SellerGoodsInfo.GoodsInfo> goodsInfos) {
        super(R.layout.item_seller_goods, goodsInfos);
    }

    /**
     * @param reduceText  减
     * @param numText     数量
     * @param view        视图
     * @param goodsInfo   商品信息
     */
    public void addGoodsToCart(TextView numText, TextView reduceText, View view, final SellerGoodsInfo.GoodsInfo goodsInfo) {
        // The window coordinates of the tapped view go into each event posted below.
        int[] l = new int[2];
        view.getLocationInWindow(l);
        // The goods counts as already in the cart when any local row has the same goods id and
        // status 1.
        List<ShopCarGoodsInfo> itemCarts = ShopCartHelper.findCartItemsByGoods(daoSession, goodsInfo);
        boolean isHasGood = false;
        if (itemCarts != null && itemCarts.size() > 0) {
            for (int a = 0; a < itemCarts.size(); a++) {
                if (itemCarts.get(a).getGoodId() == goodsInfo.id && itemCarts.get(a).getStatus() == 1) {
                    isHasGood = true;
                }
            }
        }
        // New-item path: creates one cart row, appends it to cartList, shows quantity 1, then
        // posts two events, the first with the cartList size and the second with count 1.
        if (!isHasGood) {//是否存在本地数据库
            if (l.length != 2) {
                return;
            }
            numText.setText(String.valueOf(1));
            reduceText.setVisibility(View.VISIBLE);
            numText.setVisibility(View.VISIBLE);
            ShopCarGoodsInfo shopCarGoodsInfo = ShopCartHelper.addNewCartItem(daoSession, goodsInfo);
            this.cartList.add(shopCarGoodsInfo);
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyFive, l[0], l[1], cartList.size(), cartList));
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyFive, l[0], l[1], 1, cartList));
        } else {


            //itemCarts有值已经添加到了购物车
            //在购物车中找到这个商品的所有数据(包括属性标签等)
            int num = 0;
            //循环算出这个商品在购物车中的总数量
            for (int i = 0; i < itemCarts.size(); i++) {
                // Total over all rows of this goods, e.g. spec rows holding 1 and 2 give num 3.
                num += itemCarts.get(i).getNum();
            }
            // For discounted goods with a non-zero limitNum, this only warns when the total
            // already equals the limit; with limitNum "2" and num 2 the toast shows and the add
            // still continues to the stock check.
            if (goodsInfo.isDiscount == 1 && !StringUtil.isEmpty(goodsInfo.limitNum) && Integer.parseInt(goodsInfo.limitNum) != 0) {
                if ((num - Integer.parseInt(goodsInfo.limitNum)) == 0) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.store_detail_limit_before) + goodsInfo.limitNum + mContext.getString(R.string.store_detail_limit_behind));
                }
            }

            // The stock check does block the add: with stock "5" and 5 already in the cart it
            // toasts and returns unchanged, and a null or non-numeric stock throws
            // NumberFormatException from parseInt.
            if (Integer.parseInt(goodsInfo.stock) <= num) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.store_detail_stock_of_lack));
                return;
            }
            // The new total is the old total plus one, so num 3 gives 4, which is shown and
            // written to the goods' rows by updateCartItemsNum.
            int addCount = num;//累计添加数量 ++
            addCount = addCount + 1;
            if (l.length != 2) {
                return;
            }
            numText.setText(String.valueOf(addCount));
            reduceText.setVisibility(View.VISIBLE);
            numText.setVisibility(View.VISIBLE);
            ShopCartHelper.updateCartItemsNum(daoSession, itemCarts, addCount);//更新数据库中购物车中的数量

            // Same pair of events as the new-item path, but the second one carries the new total
            // instead of 1.
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyFive, l[0], l[1], cartList.size(), cartList));
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyFive, l[0], l[1], addCount, cartList));


        }
    }

    /**
     * Runs for every row through convert, so it resets and refills all views of the reused holder
     * and attaches new click listeners that capture this row's item and views.
     */
    protected void bindGoodsView(final BaseViewHolder helper, final SellerGoodsInfo.GoodsInfo item) {
        itemCartList = ShopCartHelper.findCartItemsByGoods(daoSession, item);
        final TextView presentView = helper.getView(R.id.item_tv_present_price);

        final TextView textView = helper.getView(R.id.tv_add_goods);
        final TextView reduceText = helper.getView(R.id.tv_reduce_goods);
        final TextView numText = helper.getView(R.id.tv_num);
        final ImageView ivGoodsImg = helper.getView(R.id.item_goods_iv_goods);

        // Guards both the plus and minus views before their listeners are set below.
        ViewUtil2.preventDoubleClick(textView);
        ViewUtil2.preventDoubleClick(reduceText);
        helper.setText(R.id.item_goods_tv_name, item.goodsName);

        helper.setText(R.id.item_tv_month_seller, mContext.getString(R.string.home_monthly_sale) + " " + item.sellNum);

        helper.setText(R.id.item_tv_fabulous, mContext.getString(R.string.goods_ratings) + " " + item.commentNum);
        int limitNum = Integer.parseInt(item.limitNum == null ? "0" : item.limitNum);
        int stockNum = Integer.parseInt(item.num == null ? "0" : item.num);

        // Goods with specs and more than one spec entry show a single price followed by the rise
        // text, and the second price view is hidden. Other discounted goods show presentPrice with
        // originalPrice struck through, and undiscounted goods show only originalPrice.
        if (item.isSpecs == 1) {
            if (item.isDiscount == 1) {
                if (item.goodsSpecsList != null && item.goodsSpecsList.size() > 1) {
                    helper.setText(R.id.item_tv_price, DoubleUtil.formatNumber(item.presentPrice) + mContext.getString(R.string.price_unit) + " " + mContext.getString(R.string.rise));
                    presentView.setVisibility(View.GONE);
                } else {
                    helper.setText(R.id.item_tv_price, DoubleUtil.formatNumber(item.presentPrice) + mContext.getString(R.string.price_unit));
                    presentView.setText(DoubleUtil.formatNumber(item.originalPrice) + mContext.getString(R.string.price_unit));
                    // Strike-through is added to the paint's existing flags.
                    presentView.getPaint().setFlags(presentView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    presentView.setVisibility(View.VISIBLE);
                }
            } else {
                if (item.goodsSpecsList != null && item.goodsSpecsList.size() > 1) {
                    helper.setText(R.id.item_tv_price, DoubleUtil.formatNumber(item.originalPrice) + mContext.getString(R.string.price_unit) + " " + mContext.getString(R.string.rise));
                } else {
                    helper.setText(R.id.item_tv_price, DoubleUtil.formatNumber(item.originalPrice) + mContext.getString(R.string.price_unit));
                }
                presentView.setVisibility(View.GONE);
            }
        } else {
            if (item.isDiscount == 1) {
                helper.setText(R.id.item_tv_price, DoubleUtil.formatNumber(item.presentPrice) + mContext.getString(R.string.price_unit));
                presentView.setText(DoubleUtil.formatNumber(item.originalPrice) + mContext.getString(R.string.price_unit));
                // Same strike-through as the spec branch, so the original price reads as crossed
                // out next to the discount price.
                presentView.getPaint().setFlags(presentView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                presentView.setVisibility(View.VISIBLE);
            } else {
                helper.setText(R.id.item_tv_price, DoubleUtil.formatNumber(item.originalPrice) + mContext.getString(R.string.price_unit));
                presentView.setVisibility(View.GONE);
            }
        }

        // Cleared first because holders are reused; without this a row could keep the count of the
        // item it showed before.
        numText.setText("");
        numText.setVisibility(View.GONE);
        reduceText.setVisibility(View.GONE);
        // Sums num only over rows whose goods id matches, e.g. rows holding 1 and 3 show 4; a
        // non-empty list with no match still shows 0.
        if (itemCartList != null && itemCartList.size() > 0) {
            int num = 0;
            //循环算出这个商品在购物车中的总数量
            for (int i = 0; i < itemCartList.size(); i++) {
                if (item.id == itemCartList.get(i).getGoodId()) {
                    num += itemCartList.get(i).getNum();
                }
            }
            numText.setText(String.valueOf(num));
            numText.setVisibility(View.VISIBLE);
            reduceText.setVisibility(View.VISIBLE);
        }
        GlideUtils.loadBitmap(mContext, item.goodsPhotoPath, ivGoodsImg);
        TextView noGoods = helper.getView(R.id.tv_seller_goods_no);
        LinearLayout ll_add = helper.getView(R.id.ll_add);
        // In add mode, positive stock shows the add controls and any other stock shows the
        // out-of-stock label instead; outside add mode both the controls and the label stay as
        // they are except ll_add, which is hidden.
        if (addMode != null && addMode.equals("1")) {
            ll_add.setVisibility(View.VISIBLE);
            if (item.stock != null && Integer.parseInt(item.stock) > 0) {
                noGoods.setVisibility(View.GONE);
                ll_add.setVisibility(View.VISIBLE);
            } else {
                noGoods.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.GONE);
            }
        } else {
            ll_add.setVisibility(View.GONE);
        }
        // Plus button: out-of-stock goods only toast, goods with specs or attributes go to the
        // dialog, and plain goods go to the server when logged in or to the local cart otherwise.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.stock == null || Integer.parseInt(item.stock) <= 0) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.store_detail_stock_of_lack));

                    return;
                }
                // A non-null attribute list is enough to open the dialog, even when isSpecs is not
                // 1.
                if ((item.isSpecs == 1 && item.goodsSpecsList != null) || (item.goodsAttributeList != null)) {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    SellerGoodsDialog sellerGoodsDialog = new SellerGoodsDialog(mContext, item, AppConstants.eventCodeTwentyFive, location);
                    String countText = numText.getText().toString();
                    // The dialog starts from the count currently shown on the row, with empty text
                    // read as 0.
                    sellerGoodsDialog.setPosition(Integer.parseInt(TextUtils.isEmpty(countText) ? "0" : countText));
                    sellerGoodsDialog.show();
                } else {
                    if (AppPrefs.isLoggedIn()) {
                        if (item.isDiscount == 1 && !StringUtil.isEmpty(item.limitNum) && Integer.parseInt(item.limitNum) != 0) {
                            // Same non-blocking limit warning as addGoodsToCart, but compared
                            // against the displayed count, e.g. shown "3" and limitNum "3" gives
                            // the toast before the add is sent.
                            if (!TextUtils.isEmpty(numText.getText().toString()) && (Integer.parseInt(numText.getText().toString()) - Integer.parseInt(item.limitNum)) == 0) {
                                ToastUtil.showToast(mContext, mContext.getString(R.string.store_detail_limit_before) + item.limitNum + mContext.getString(R.string.store_detail_limit_behind));
                            }
                        }
                        // operate 1 with the clicked view; syncCart reads that view's location
                        // when the server answers.
                        syncCart(item.sellerId, item.id, 1, null, null, null, v);
                    } else {
                        addGoodsToCart(numText, reduceText, v, item);
                    }
                }
            }
        });

        // Minus button: logged-in users reduce on the server, and guests reduce the local rows.
        reduceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.isLoggedIn()) {
                    // removeGoodsBySpecs sends the spec, label and attribute of the row, while
                    // removeGoodsByLabel sends only label and attribute.
                    if (item.isSpecs == 1) {
                        removeGoodsBySpecs(item);
                    } else {
                        removeGoodsByLabel(item);
                    }
                } else {
                    List<ShopCarGoodsInfo> carGoodsInfos = ShopCartHelper.findCartItemsByGoods(daoSession, item);
                    if (item.isSpecs == 1) {
                        // Only a single cart row can be reduced from this row; with more rows the
                        // user is told to use the cart instead.
                        if (carGoodsInfos.size() > 1) {
                            ToastUtil.showToast(App.getInstance(),
                                    mContext.getResources().getString(R.string.delete_items_shopping_cart));
                        } else {
                            reduceGoodsNum(carGoodsInfos, numText, reduceText);
                        }
                    } else {
                        if (carGoodsInfos.size() > 1) {
                            ToastUtil.showToast(App.getInstance(),
                                    mContext.getResources().getString(R.string.delete_items_shopping_cart));
                        } else {

                            // This mirrors reduceGoodsNum but writes through reduceCartItems
                            // instead of reduceCartItemsByStep.
                            int currentNum = 0;
                            for (int i = 0; i < carGoodsInfos.size(); i++) {
                                currentNum += carGoodsInfos.get(i).getNum();
                            }

                             // A total of 1 or less deletes the rows and hides the quantity;
                             // otherwise it is decremented, e.g. 3 becomes 2.
                             if (currentNum <= 1) {
                                numText.setVisibility(View.GONE);
                                reduceText.setVisibility(View.GONE);
                                numText.setText("");
                                ShopCartHelper.deleteCartItems(daoSession, carGoodsInfos);
                                 RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentySix, cartList.size(), cartList));
                            } else {
                                 currentNum = currentNum - 1;
                                 numText.setVisibility(View.VISIBLE);
                                 reduceText.setVisibility(View.VISIBLE);
                                numText.setText(String.valueOf(currentNum));
                                 ShopCartHelper.reduceCartItems(daoSession, carGoodsInfos, currentNum);
                                 RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentySix, cartList.size(), cartList));

                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * Sends operate -1 with the ids of the single row for this goods; with no matching row all
     * three ids stay 0 and are still sent.
     */
    public void removeGoodsBySpecs(SellerGoodsInfo.GoodsInfo item) {
        List<ShopCarGoodsInfo> companyGoodsExits = ShopCartHelper.findCartItemsByGoods(daoSession, item);
        if (companyGoodsExits.size() > 1) {
            ToastUtil.showToast(App.getInstance(), mContext.getResources().getString(R.string.delete_items_shopping_cart));
        } else {
            int specsId = 0, labelId = 0, attributeId = 0;
            for (int i = 0; i < companyGoodsExits.size(); i++) {
                if (companyGoodsExits.get(i).getGoodId() == item.id) {
                    specsId = companyGoodsExits.get(i).getSpecsId();
                    labelId = companyGoodsExits.get(i).getLabelId();
                    attributeId = companyGoodsExits.get(i).getAttributeId();
                    break;
                }
            }

            // The view is null here, which syncCart accepts because it reads the view only when
            // operate is 1.
            syncCart(item.sellerId, item.id, -1, specsId, labelId, attributeId, null);
        }
    }

    /**
     * A single add or remove for one goods is sent to the server, and on success the seller's
     * whole local cart is replaced by the returned list.
     */
    public void syncCart(Integer sellerId, Integer goodsId, Integer operate, Integer specsId, Integer labelId,
                         Integer attributeId, View v) {
        // Coordinates are loaded from AppPrefs once and then cached in the fields; an empty saved
        // latitude stops the request with a toast, and the longitude is parsed without its own
        // empty check.
        if (latitude == 0) {
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.showToast(mContext, R.string.store_detail_location_fail);
                return;
            } else {
                latitude = Double.parseDouble(AppPrefs.getLatitude());
                longitude = Double.parseDouble(AppPrefs.getLongitude());
            }
        }
        HomeApiImpl.getInstance().addGoodsCart(sellerId, goodsId, operate, specsId, labelId, attributeId, latitude, longitude)
                .subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(mContext, true) {

                    public void handleResponse(BaseArrayResponse<ShopCartBean> response) {
                        // The server's array is converted to local cart rows before the old rows
                        // are touched.
                        ArrayList<ShopCartBean> shopCartBeans = response.data;
                        latestCartList = ShopCartHelper.convertToCartItems(shopCartBeans);
                        // The seller's existing rows are read before deletion, so deleteInTx
                        // removes exactly those and insertInTx then adds the server's list.
                        List<ShopCarGoodsInfo> storeCarts = ShopCartHelper.findCartItemsBySeller(daoSession, sellerId);
                        if (!TextUtils.isEmpty(response.message)) {
                            ToastUtil.showToast(App.getContext(), response.message);
                        }
                        // replace the seller's local cart items with the server's list
                        daoSession.getShopCarGoodsInfoDao().deleteInTx(storeCarts);
                        daoSession.getShopCarGoodsInfoDao().insertInTx(latestCartList);
                        // Adds need the tapped view's window position for the event, so every
                        // caller passing operate 1 must pass a non-null view; removals post the
                        // event without a position.
                        if (operate == 1) {
                            int[] location = new int[2];
                            v.getLocationInWindow(location);
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyFive, location[0], location[1], latestCartList.size(), latestCartList));
                        } else {
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyFive, latestCartList.size(), latestCartList));

                        }
                    }

                    @Override
                    public void onSuccess(BaseArrayResponse<ShopCartBean> response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Takes effect for rows bound after the call; nothing here rebinds rows that are already
     * shown.
     */
    public void setAddMode(String addMode) {
        this.addMode = addMode;
    }

    /**
     * 减少商品的数量
     *
     * @param info       商品数据 包含属性
     * @param text       num
     * @param reduceView 减
     */
    public void reduceGoodsNum(List<ShopCarGoodsInfo> info, TextView text, TextView reduceView) {

        //info可能出现两条或多条同一个商品的数据 ，  ShopCarGoodsInfo
        int currentNum = 0;
        // The rows for one goods may be two or more, so the quantity is their sum, e.g. 1 and 2
        // give 3.
        for (int i = 0; i < info.size(); i++) {
            currentNum += info.get(i).getNum();
        }

        // A total of 1 or less removes all the rows and hides the quantity views; otherwise the
        // new total is shown and written by reduceCartItemsByStep, e.g. 3 becomes 2.
        if (currentNum <= 1) {
            text.setVisibility(View.GONE);
            reduceView.setVisibility(View.GONE);
            text.setText("");
            ShopCartHelper.deleteCartItems(daoSession, info);
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentySix, cartList.size(), cartList));
        } else {
            currentNum = currentNum - 1;
            text.setVisibility(View.VISIBLE);
            reduceView.setVisibility(View.VISIBLE);
            text.setText(String.valueOf(currentNum));
            ShopCartHelper.reduceCartItemsByStep(daoSession, info, currentNum);
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentySix, cartList.size(), cartList));
        }

    }

    /**
     * 根据标签移除商品的数量
     */
    public void removeGoodsByLabel(SellerGoodsInfo.GoodsInfo goodsInfo) {
        // With exactly one row, its label and attribute are sent only if its label id is positive;
        // otherwise the goods is reduced with no label or attribute.
        List<ShopCarGoodsInfo> companyGoodsExits = ShopCartHelper.findCartItemsByGoods(daoSession, goodsInfo);

        if (companyGoodsExits.size() > 1) {
            ToastUtil.showToast(App.getInstance(),
                    mContext.getResources().getString(R.string.delete_items_shopping_cart));
        } else {

            boolean isHasGoodsLabel = false;
            int labelId = 0;
            int attributeId = 0;
            // Takes the first row of this goods with a positive label id and stops there.
            for (int n = 0; n < companyGoodsExits.size(); n++) {
                if (companyGoodsExits.get(n).getGoodId() == goodsInfo.id && companyGoodsExits.get(n).getLabelId() > 0) {
                    labelId = companyGoodsExits.get(n).getLabelId();
                    attributeId = companyGoodsExits.get(n).getAttributeId();
                    isHasGoodsLabel = true;
                    break;
                }
            }

            if (isHasGoodsLabel) {
                syncCart(goodsInfo.sellerId, goodsInfo.id, -1, null, labelId, attributeId, null);
            } else {
                syncCart(goodsInfo.sellerId, goodsInfo.id, -1, null, null, null, null);
            }
        }
    }

    /**
     * BaseQuickAdapter calls this for each visible position.
     */
    @Override
    protected void convert(BaseViewHolder helper, SellerGoodsInfo.GoodsInfo item) {
        bindGoodsView(helper, item);
    }
}
