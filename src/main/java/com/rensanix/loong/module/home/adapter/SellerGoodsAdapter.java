/*
 * Binds a seller's goods into list rows and lets the user add or remove them from a shopping cart
 * kept in a local database reached through daoSession. convert hands each item to bindItem, which
 * reads that item's stored cart rows to set price, quantity and sold-out state, and wires the add
 * and minus buttons. A logged-in user's changes go to the server through submitShopCart, whose
 * response replaces the seller's stored rows. A logged-out user's changes are written to the
 * database directly by addGoods, reduceLocalGoods and the minus handler. Cart changes are
 * announced on RxBus as a ShopCarEvent, and server callbacks re-enable the row and post a
 * NestedViewEvent with true.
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
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.NestedViewEvent;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.widget.popup.SellerGoodsDialog;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.ViewUtil2;

import java.util.ArrayList;
import java.util.List;

public class SellerGoodsAdapter extends BaseQuickAdapter<SellerGoodsInfo.GoodsInfo, BaseViewHolder> {
    /**
     * Database session taken from the application in the constructor; every cart read and write in
     * this adapter goes through it.
     */
    private final DaoSession daoSession;
    /**
     * Rows created by addGoods during this adapter's life, used as the payload of logged-out
     * ShopCarEvents; removeDeletedRows drops rows deleted by the minus paths. It is never reloaded
     * from the database, so rows stored earlier are not in it.
     */
    private List<ShopCarGoodsInfo> localCartList = new ArrayList<>();
    /**
     * Overwritten by each bindItem call with the rows of the item being bound, so it holds the
     * last bound item's rows; the click handlers query their own lists instead.
     */
    private List<ShopCarGoodsInfo> shopCarList;
    /**
     * Cart rows built from the last successful server response, the same rows that replace the
     * seller's stored rows.
     */
    private List<ShopCarGoodsInfo> remoteShopCarList;

    /**
     * data is the raw list handed to BaseQuickAdapter; each row inflates item_seller_goods.
     */
    public SellerGoodsAdapter(List data) {
        super(R.layout.item_seller_goods, data);
        daoSession = App.getInstance().getDaoSession();
    }

    //判断商品的加减关系
    public void addGoods(TextView textNum, TextView textReduce, View view, SellerGoodsInfo.GoodsInfo info) {
        // Logged-out add. The add button's window coordinates are captured first so the posted
        // ShopCarEvent carries where the tap happened.
        int[] position = new int[2];
        view.getLocationInWindow(position);
        // The item counts as already in the cart only if a stored row has the same goods id and
        // status 1; otherwise a fresh row is created below.
        List<ShopCarGoodsInfo> shopCarList = ShopCartHelper.findCartItemsByGoods(daoSession, info);
        boolean isShopCart;
        if (shopCarList != null && shopCarList.size() > 0) {
            isShopCart = false;
            for (int i = 0; i < shopCarList.size(); i++) {
                if (shopCarList.get(i).getGoodId() == info.id) {
                    if (shopCarList.get(i).getStatus() == 1) {
                        isShopCart = true;
                    }
                }
            }
        } else {
            isShopCart = false;
        }
        // First add: the row starts at quantity 1 and is put in localCartList before the event is
        // posted, so the event's list includes it.
        if (!isShopCart) {
            if (position.length != 2) return;
            textNum.setText(String.valueOf(1));
            textReduce.setVisibility(View.VISIBLE);
            textNum.setVisibility(View.VISIBLE);
            ShopCarGoodsInfo goodsInfo = ShopCartHelper.addNewCartItem(daoSession, info);
            localCartList.add(goodsInfo);
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeOneFirst, position[0], position[1], 1, localCartList));
        } else {
            //已经有了商品需要判断是否能添加
            int num = 0;
            // The total adds every returned row's quantity, with no goods id or status filter,
            // e.g. rows of 2 and 1 give num 3.
            for (int i = 0; i <shopCarList.size(); i++) {
                num = num+shopCarList.get(i).getNum();
            }
            // A blank or zero limitNum means no limit. When the total already equals the limit a
            // toast is shown, and the steps below still run.
            if (!StringUtil.isEmpty(info.limitNum) && Integer.parseInt(info.limitNum) != 0) {// 限购数量
                if (num - Integer.parseInt(info.limitNum) == 0) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.store_detail_limit_before) + info.limitNum + mContext.getString(R.string.store_detail_limit_behind));
                }
            }
            // This returns when stock does not exceed the current total, so the new total never
            // goes past stock. Integer.parseInt throws on a null or non-numeric stock.
            if (Integer.parseInt(info.stock) <= num) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.store_detail_stock_of_lack));
                return;
            }
            // Worked case: stock 5 and a total of 4 pass the check and give 5; a total of 5
            // returns above.
            int tempNum = num + 1;
            if (position.length != 2) return;
            textNum.setText(String.valueOf(tempNum));
            textReduce.setVisibility(View.VISIBLE);
            textNum.setVisibility(View.VISIBLE);
            // The new total is written to the stored rows and posted; localCartList is sent
            // unchanged because no row was created here.
            ShopCartHelper.updateCartItemsNum(daoSession, shopCarList, tempNum);
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeOneFirst, position[0], position[1], tempNum, localCartList));
        }
    }

    /**
     * Runs on every bind, so each view state is set on each call: recycled holders keep whatever
     * the previous item left.
     */
    protected void bindItem(BaseViewHolder holder, SellerGoodsInfo.GoodsInfo info) {
        shopCarList = ShopCartHelper.findCartItemsByGoods(daoSession, info);
        TextView tvPresentPrice = holder.getView(R.id.item_tv_present_price);
        TextView tvAddGoods = holder.getView(R.id.tv_add_goods);
        TextView tvReduceGoods = holder.getView(R.id.tv_reduce_goods);
        TextView tvNum = holder.getView(R.id.tv_num);
        ImageView imageView = holder.getView(R.id.item_goods_iv_goods);
        LinearLayout linearLayout = holder.getView(R.id.item_goods_ll);
        ViewUtil2.setupClickView(tvAddGoods);
        ViewUtil2.setupClickView(tvReduceGoods);

        // Row and picture both report the holder's adapter position at click time, not the bound
        // one, so later moves are reflected; it is RecyclerView.NO_POSITION (-1) while the row is
        // being removed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.setText(R.id.item_goods_tv_name, info.goodsName);
        holder.setText(R.id.item_tv_month_seller, mContext.getString(R.string.home_monthly_sale) + " " + info.sellNum);
        holder.setText(R.id.item_tv_fabulous, mContext.getString(R.string.goods_ratings) + " " + info.commentNum);
        // 是否有规格
        if (info.isSpecs == 1) {
            // 是否有特价
            if (info.isDiscount == 1) {
                // 有特价,是否有不同价格
                if (info.goodsSpecsList == null || info.goodsSpecsList.size() <= 1) {
                    // Discounted with zero or one spec (a null list counts as none): the present
                    // price is the main price and the original sits beside it struck through.
                    holder.setText(R.id.item_tv_price, DoubleUtil.formatNumber(info.presentPrice) + mContext.getString(R.string.price_unit));
                    tvPresentPrice.setText(DoubleUtil.formatNumber(info.originalPrice) + mContext.getString(R.string.price_unit));
                    // Strike-through is added to the paint's existing flags.
                    tvPresentPrice.getPaint().setFlags(tvPresentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tvPresentPrice.setVisibility(View.VISIBLE);
                } else {//有规格,有特价,有不同价格
                    // Several specs: the present price is followed by the rise string and the
                    // struck original is hidden.
                    holder.setText(R.id.item_tv_price, DoubleUtil.formatNumber(info.presentPrice) + mContext.getString(R.string.price_unit) + " " + mContext.getString(R.string.rise));
                    tvPresentPrice.setVisibility(View.GONE);
                }
            } else {
                // 有规格,没有特价
                if (info.goodsSpecsList != null && info.goodsSpecsList.size() > 1) {
                    holder.setText(R.id.item_tv_price, DoubleUtil.formatNumber(info.originalPrice) + mContext.getString(R.string.price_unit) + " " + mContext.getString(R.string.rise));
                } else {
                    holder.setText(R.id.item_tv_price, DoubleUtil.formatNumber(info.originalPrice) + mContext.getString(R.string.price_unit));
                }
                // The struck price view is hidden in every case that does not set it, so the
                // strike flag left on a recycled view only shows where it is wanted.
                tvPresentPrice.setVisibility(View.GONE);
            }
        } else {
            // 没有规格
            if (info.isDiscount == 1) {
                // 有特价
                holder.setText(R.id.item_tv_price, DoubleUtil.formatNumber(info.presentPrice) + mContext.getString(R.string.price_unit));
                tvPresentPrice.setText(DoubleUtil.formatNumber(info.originalPrice) + mContext.getString(R.string.price_unit));
                tvPresentPrice.getPaint().setFlags(tvPresentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPresentPrice.setVisibility(View.VISIBLE);
            } else {
                // 没有特价
                holder.setText(R.id.item_tv_price, DoubleUtil.formatNumber(info.originalPrice) + mContext.getString(R.string.price_unit));
                tvPresentPrice.setVisibility(View.GONE);
            }
        }
        // Quantity views are reset first so a recycled holder shows nothing for an item with no
        // stored rows.
        tvNum.setText("");
        tvNum.setVisibility(View.INVISIBLE);
        tvReduceGoods.setVisibility(View.INVISIBLE);
        // The shown quantity sums rows whose goods id matches; whenever rows exist the count and
        // minus button appear, even if that sum is 0.
        if (shopCarList != null && shopCarList.size() > 0) {
            int num = 0;
            for (int i = 0; i < shopCarList.size(); i++) {
                if (info.id == shopCarList.get(i).getGoodId()) {
                    num = num+shopCarList.get(i).getNum();
                }
            }
            tvNum.setText(String.valueOf(num));
            tvNum.setVisibility(View.VISIBLE);
            tvReduceGoods.setVisibility(View.VISIBLE);
        } else {
            tvNum.setVisibility(View.INVISIBLE);
            tvReduceGoods.setVisibility(View.INVISIBLE);
        }
        //加载200x200的缩略图
        GlideUtils.loadBitmap(mContext, info.goodsPhotoPath + "?imageView2/1/w/" + 200 + "/h/" + 200, imageView);

        TextView tvGoodsNo = holder.getView(R.id.tv_seller_goods_no);
        LinearLayout llAdd = holder.getView(R.id.ll_add);

        // && binds tighter than ||: the add area shows when busFlag is null or neither 2 nor 3.
        // Inside that case a null or non-positive stock swaps it for the sold-out label; parseInt
        // throws on non-numeric stock.
        if (info.busFlag == null || info.busFlag != 2 && info.busFlag != 3) {
            llAdd.setVisibility(View.VISIBLE);

            if (info.stock == null || Integer.parseInt(info.stock) <= 0) {//是否售馨
                tvGoodsNo.setVisibility(View.VISIBLE);
                llAdd.setVisibility(View.GONE);
            } else {
                tvGoodsNo.setVisibility(View.GONE);
                llAdd.setVisibility(View.VISIBLE);
            }
        } else {
            llAdd.setVisibility(View.GONE);
        }

        // Stock is rechecked at tap time with the same null or non-positive test as the sold-out
        // label, stopping the add with a toast.
        tvAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.stock == null || Integer.parseInt(info.stock) <= 0) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.store_detail_stock_of_lack));
                    return;
                }
                //添加购物车此时有三种场景，一种是有规格的，一种是有属性的，一种是无规格无属性的。此处无规格要考虑不用弹出规格类
                if ((info.isSpecs == 1 && info.goodsSpecsList != null) || info.goodsAttributeList != null) {
                    int[] position = new int[2];
                    view.getLocationInWindow(position);
                    SellerGoodsDialog dialog = new SellerGoodsDialog(mContext, info, AppConstants.eventCodeOneFirst, position);
                    String posittion = tvNum.getText().toString();
                    // The dialog gets the displayed quantity: an empty count label passes 0, and
                    // "3" passes 3.
                    dialog.setPosition(Integer.parseInt(TextUtils.isEmpty(posittion) ? "0" : posittion));
                    dialog.show();
                } else {
                    int[] position = new int[2];
                    view.getLocationInWindow(position);
                    if (AppPrefs.isLoggedIn()) {//登录
                        // Row and picture clicks are disabled and a NestedViewEvent with false is
                        // posted; submitShopCart's success and failure callbacks both enable them
                        // again and post true.
                        linearLayout.setEnabled(false);
                        imageView.setEnabled(false);
                        RxBus.getInstance().post(new NestedViewEvent(AppConstants.eventCodeThirtyEight, false));


                        // Discounted item whose shown count already equals a non-zero limit, e.g.
                        // limit 2 and shown 2: a toast appears and the request below is still
                        // sent.
                        if (info.isDiscount == 1 && !StringUtil.isEmpty(info.limitNum) && Integer.parseInt(info.limitNum) != 0 && !TextUtils.isEmpty(tvNum.getText().toString()) && Integer.parseInt(tvNum.getText().toString()) - Integer.parseInt(info.limitNum) == 0) {// 限购数量
                            ToastUtil.showToast(mContext, mContext.getString(R.string.store_detail_limit_before) + info.limitNum + mContext.getString(R.string.store_detail_limit_behind));
                        }


                        // Count 1 asks for one more unit with no spec, label or attribute;
                        // position must be non-null here because the success path reads it when
                        // count is 1.
                        submitShopCart(info.sellerId, info.id, 1, null, null, null, position, linearLayout, imageView);
                    } else {//未登录

                        // Logged out: addGoods updates the database and the count label itself.
                        addGoods(tvNum, tvReduceGoods, view, info);
                    }
                }
            }
        });

        // Logged in, items with specs go to removeSpecsGoods and all others to
        // removeAttributeGoods; logged out, the stored rows are changed here or in
        // reduceLocalGoods.
        tvReduceGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.isLoggedIn()) {//登录
                    //删除一个商品
                    if (info.isSpecs == 1) {//有规格
                        removeSpecsGoods(info, linearLayout, imageView);
                    } else if (true) {//无规格,有属性（不会删除商品只会删除属性）√
                        removeAttributeGoods(info, linearLayout, imageView);
                    }
                } else {//没有登录
                    //判断 商品是哪种商品,多规格删除并存，显示删除才显示，有无属性只能显示商品数量
                    List<ShopCarGoodsInfo> shopCarList = ShopCartHelper.findCartItemsByGoods(daoSession, info);
                    // When the item has more than one stored row, removal from this list is
                    // refused with a toast.
                    if (info.isSpecs == 1) {//多规格,只需要判断当前商品的个数,如果大于一不让删除
                        if (shopCarList.size() <= 1) {
                            reduceLocalGoods(shopCarList, tvNum, tvReduceGoods);
                        } else {
                            ToastUtil.showToast(App.getInstance(), mContext.getResources().getString(R.string.delete_items_shopping_cart));
                        }
                    } else {//无属性无规格,需要判断当前商品个数，如果大于1不让删除
                        if (shopCarList.size() <= 1) {
                            // With one row, a total above 1 drops by one, e.g. 3 becomes 2 and the
                            // label reads 2; a total of 1, or an empty list giving 0, deletes the
                            // rows and hides the count and minus button.
                            int delectGoodsNum = 0;
                            for (int i = 0; i < shopCarList.size(); i++) {
                                delectGoodsNum = delectGoodsNum+shopCarList.get(i).getNum();
                            }
                            if (delectGoodsNum > 1) {
                                delectGoodsNum--;
                                tvNum.setVisibility(View.VISIBLE);
                                tvReduceGoods.setVisibility(View.VISIBLE);
                                tvNum.setText(String.valueOf(delectGoodsNum));
                                ShopCartHelper.reduceCartItems(daoSession, shopCarList, delectGoodsNum);
                                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, localCartList.size(), localCartList));
                            } else {
                                tvNum.setVisibility(View.INVISIBLE);
                                tvReduceGoods.setVisibility(View.INVISIBLE);
                                tvNum.setText("");
                                ShopCartHelper.deleteCartItems(daoSession, shopCarList);
                                removeDeletedRows(shopCarList);
                                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, localCartList.size(), localCartList));
                            }

                        } else {
                            ToastUtil.showToast(App.getInstance(), mContext.getResources().getString(R.string.delete_items_shopping_cart));
                        }
                    }
                }
            }
        });
    }

    /**
     * Null until setOnGoodsClickListener is called; row and picture taps are ignored while it is
     * null.
     */
    OnGoodsClickListener listener;

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsClickListener {
        void onItemClick(int position);
    }

    /**
     * Logged-in removal for items with specs. With one row, its spec, label and attribute ids are
     * sent with count -1; with no rows all three stay 0 and are still sent; more rows give a toast
     * instead.
     */
    public void removeSpecsGoods(SellerGoodsInfo.GoodsInfo info, LinearLayout linearLayout, ImageView imageView) {
        //判断商品中是否有规格,删除时一定只有一条数据，如果超过一条就提示一件一件删
        List<ShopCarGoodsInfo> shopCarList = ShopCartHelper.findCartItemsByGoods(daoSession, info);
        if (shopCarList.size() <= 1) {
            int specificationId = 0;
            int labelId = 0;
            int attributeId = 0;
            for (int i = 0; i < shopCarList.size(); i++) {
                if (shopCarList.get(i).getGoodId() == info.id) {
                    specificationId = shopCarList.get(i).getSpecsId();
                    labelId = shopCarList.get(i).getLabelId();
                    attributeId = shopCarList.get(i).getAttributeId();
                    break;
                }
            }
            // position is null here; submitShopCart reads it only when count is 1.
            submitShopCart(info.sellerId, info.id, -1, specificationId, labelId, attributeId, null, linearLayout, imageView);
        } else {
            ToastUtil.showToast(App.getInstance(), mContext.getResources().getString(R.string.delete_items_shopping_cart));
        }
    }

    /**
     * Coordinates cached from preferences after the first successful read; lat equal to 0 means
     * not yet loaded, so a stored latitude of exactly 0 is parsed again on every call.
     */
    private double lat = 0, lon = 0;

    /**
     * Sends a cart change to the server; callers pass count 1 to add or -1 to remove. On success
     * the server's cart rows replace the rows stored for sellerId and a ShopCarEvent reports them.
     */
    public void submitShopCart(final Integer sellerId, final Integer goodsId, final Integer count, Integer specificationId, Integer labelId, Integer attributeId, final int[] position, final LinearLayout linearLayout, final ImageView imageView) {
        if (lat == 0) {
            // An empty stored latitude stops the request with a toast before anything is sent; the
            // longitude is parsed without that check, so non-numeric text makes parseDouble throw.
            if(TextUtils.isEmpty(AppPrefs.getLatitude()))
            {
                ToastUtil.showToast(mContext, R.string.store_detail_location_fail);
                return;
            }
            lat = Double.parseDouble(AppPrefs.getLatitude());
            lon = Double.parseDouble(AppPrefs.getLongitude());
        }
        HomeApiImpl.getInstance().addGoodsCart(sellerId, goodsId, count, specificationId, labelId, attributeId, lat, lon).subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(mContext, true) {
             @Override
             public void onSuccess(BaseArrayResponse<ShopCartBean> requestData) {
                 ArrayList<ShopCartBean> data = requestData.data;
                 remoteShopCarList = ShopCartHelper.convertToCartItems(data);
                 // The seller's stored rows are fetched before the delete so exactly those are
                 // removed, then the server rows are inserted, each step in its own transaction.
                 List<ShopCarGoodsInfo> localCartItems = ShopCartHelper.findCartItemsBySeller(daoSession, sellerId);
                 String message = requestData.message;
                 if (!TextUtils.isEmpty(message)) {
                     ToastUtil.showToast(App.getContext(), message);
                 }
                 daoSession.getShopCarGoodsInfoDao().deleteInTx(localCartItems);
                 daoSession.getShopCarGoodsInfoDao().insertInTx(remoteShopCarList);
                 if (count == 1) {
                     // Adds report the button's coordinates and the number of returned rows, which
                     // counts rows rather than units, e.g. one row of quantity 3 gives 1.
                     RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeOneFirst, position[0], position[1], remoteShopCarList.size(), remoteShopCarList));
                 } else {
                     RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, remoteShopCarList.size(), remoteShopCarList));
                 }
                 linearLayout.setEnabled(true);
                 imageView.setEnabled(true);
                 RxBus.getInstance().post(new NestedViewEvent(AppConstants.eventCodeThirtyEight, true));



             }

             @Override
             public void onFail(int state, String msg) {
                 // The base class's failure handling runs first; the stored cart is left untouched
                 // and only the row is enabled again.
                 super.onFail(state, msg);
                 linearLayout.setEnabled(true);
                 imageView.setEnabled(true);
                 RxBus.getInstance().post(new NestedViewEvent(AppConstants.eventCodeThirtyEight, true));
             }
         });



    }

    /**
     * Logged-out reduce: the total quantity across the given rows decides, e.g. 2 becomes 1
     * through reduceCartItemsByStep, while 1 or less deletes the rows and hides the count and
     * minus button.
     */
    public void reduceLocalGoods(List<ShopCarGoodsInfo> shopCarList, TextView tvNum, TextView tvReduceGoods) {
        int delectGoodsNum = 0;
        for (int i = 0; i < shopCarList.size(); i++) {
            delectGoodsNum = delectGoodsNum+shopCarList.get(i).getNum();
        }
        if (delectGoodsNum <= 1) {
            tvNum.setVisibility(View.INVISIBLE);
            tvReduceGoods.setVisibility(View.INVISIBLE);
            tvNum.setText("");
            ShopCartHelper.deleteCartItems(daoSession, shopCarList);
            removeDeletedRows(shopCarList);
            // The event reports localCartList, which holds only rows added in this adapter, less
            // the stored rows just deleted.
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, localCartList.size(), localCartList));
        } else {
            delectGoodsNum--;
            tvNum.setVisibility(View.VISIBLE);
            tvReduceGoods.setVisibility(View.VISIBLE);
            tvNum.setText(String.valueOf(delectGoodsNum));
            ShopCartHelper.reduceCartItemsByStep(daoSession, shopCarList, delectGoodsNum);
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, localCartList.size(), localCartList));
        }
    }

    /**
     * Drops from localCartList the rows just deleted. Rows are matched by id, because the cart
     * helpers store a changed row as a new object with the same id.
     */
    private void removeDeletedRows(List<ShopCarGoodsInfo> deleted) {
        // The inner loop walks backwards so removing index i does not shift an entry not yet
        // visited; rows with a null id are never matched.
        for (ShopCarGoodsInfo row : deleted) {
            for (int i = localCartList.size() - 1; i >= 0; i--) {
                Long id = localCartList.get(i).getId();
                if (id != null && id.equals(row.getId())) {
                    localCartList.remove(i);
                }
            }
        }
    }

    /**
     * Logged-in removal for items without specs. More than one stored row gives a toast; otherwise
     * a row of this goods with a positive label id sends its label and attribute ids with count
     * -1, and anything else sends count -1 with no ids.
     */
    public void removeAttributeGoods(SellerGoodsInfo.GoodsInfo info, LinearLayout linearLayout, ImageView imageView) {
        int labelId = 0;
        int attributeId = 0;
        boolean flag = false;
        List<ShopCarGoodsInfo> shopCarList = ShopCartHelper.findCartItemsByGoods(daoSession, info);
        if (shopCarList.size() > 1) {
            ToastUtil.showToast(App.getInstance(), mContext.getResources().getString(R.string.delete_items_shopping_cart));
            return;
        }
        for (int i = 0; i < shopCarList.size(); i++) {
            if (shopCarList.get(i).getGoodId() == info.id) {
                if (shopCarList.get(i).getLabelId() > 0) {
                    labelId = shopCarList.get(i).getLabelId();
                    attributeId = shopCarList.get(i).getAttributeId();
                    flag = true;
                    break;
                }
            }
        }
        if (flag) {
            submitShopCart(info.sellerId, info.id, -1, null, labelId, attributeId, null, linearLayout, imageView);
        } else {
            submitShopCart(info.sellerId, info.id, -1, null, null, null, null, linearLayout, imageView);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, SellerGoodsInfo.GoodsInfo item) {
        // BaseQuickAdapter calls this for each position being bound; all binding work is in
        // bindItem.
        bindItem(holder, item);
    }

}
