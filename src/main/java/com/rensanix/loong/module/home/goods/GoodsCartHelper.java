/*
 * Adds one unit of a goods item to the cart from screens outside the shop page, then posts a
 * ShopCarEvent with the given eventCode, the window position of the tapped view and that seller's
 * cart rows. Goods with no stock are refused with a toast. Goods with specs or attributes go to
 * SellerGoodsDialog instead. For a logged-in user the add goes to the server, and the cart it
 * returns replaces the seller's rows in the local DaoSession. Otherwise the matching local rows
 * are created or increased directly.
 */
package com.rensanix.loong.module.home.goods;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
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
import com.rensanix.loong.utils.RxBus;

import java.util.List;

/**
 * 店铺页以外（首页推荐商品、推广网页）加一件商品到购物车：有规格或属性时弹出规格框，
 * 登录时加到服务器购物车，未登录时加到本地购物车，完成后发 ShopCarEvent(eventCode)
 */
public class GoodsCartHelper {

    public static void addGoods(final Context context, final SellerGoodsInfo.GoodsInfo goods, View view, final int eventCode) {
        // 加购动画的起点，没有 view 时为 0,0（不做动画）
        final int[] position = new int[2];
        if (view != null) {
            view.getLocationInWindow(position);
        }
        // stock must be a numeric string. Null, "0" or a negative count stops here before any
        // dialog or request.
        if (goods.stock == null || Integer.parseInt(goods.stock) <= 0) {
            ToastUtil.showToast(context, context.getString(R.string.store_detail_stock_of_lack));
            return;
        }
        // Specs only count when isSpecs is 1 and the spec list exists. Any non-null attribute list
        // opens the dialog, even an empty one. The dialog gets the same eventCode and position so
        // it can finish the add itself.
        if ((goods.isSpecs == 1 && goods.goodsSpecsList != null) || goods.goodsAttributeList != null) {
            new SellerGoodsDialog(context, goods, eventCode, position).show();
            return;
        }
        final DaoSession daoSession = App.getInstance().getDaoSession();
        if (AppPrefs.isLoggedIn()) {
            // The server add needs the stored location. Without a latitude, no request is sent and
            // nothing changes locally.
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.showToast(context, R.string.store_detail_location_fail);
                return;
            }
            double lat = Double.parseDouble(AppPrefs.getLatitude());
            double lon = Double.parseDouble(AppPrefs.getLongitude());
            // Quantity 1, with the three spec/attribute arguments null, because only plain goods
            // reach this point.
            HomeApiImpl.getInstance().addGoodsCart(goods.sellerId, goods.id, 1, null, null, null, lat, lon)
                    .subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(context, true) {
                        @Override
                        public void onSuccess(BaseArrayResponse<ShopCartBean> response) {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.showToast(context, response.message);
                            }
                            // 服务器返回整个购物车，本地该商家的记录换成它
                            List<ShopCarGoodsInfo> cartList = ShopCartHelper.convertToCartItems(response.data);
                            // The old rows of this seller are deleted before the server's rows are
                            // inserted. Inserting alone would leave the stale rows beside the new
                            // ones.
                            daoSession.getShopCarGoodsInfoDao().deleteInTx(ShopCartHelper.findCartItemsBySeller(daoSession, goods.sellerId));
                            daoSession.getShopCarGoodsInfoDao().insertInTx(cartList);
                            // Here the count is the number of cart rows the server returned, not a
                            // number of units.
                            RxBus.getInstance().post(new ShopCarEvent(eventCode, position[0], position[1], cartList.size(), cartList));
                        }
                    });
        } else {
            // Offline path. num starts at 1 for the unit being added and then adds every existing
            // row's num. Example: rows of 2 and 1 give num 4; with stock 3 the toast shows and the
            // rows stay unchanged.
            List<ShopCarGoodsInfo> goodsRows = ShopCartHelper.findCartItemsByGoods(daoSession, goods);
            int num = 1;
            if (goodsRows == null || goodsRows.size() == 0) {
                ShopCartHelper.addNewCartItem(daoSession, goods);
            } else {
                for (ShopCarGoodsInfo row : goodsRows) {
                    num += row.getNum();
                }
                if (Integer.parseInt(goods.stock) < num) {
                    ToastUtil.showToast(context, context.getString(R.string.store_detail_stock_of_lack));
                    return;
                }
                // Every matching row is set to the new total, not increased by one.
                ShopCartHelper.updateCartItemsNum(daoSession, goodsRows, num);
            }
            // The count is the new unit total of this goods. The seller's rows are read again
            // after the change, so the event carries the updated cart.
            RxBus.getInstance().post(new ShopCarEvent(eventCode, position[0], position[1], num,
                    ShopCartHelper.findCartItemsBySeller(daoSession, goods.sellerId)));
        }
    }
}
