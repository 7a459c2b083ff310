/*
 * Shows a bottom-sheet dialog for one goods item in which the user picks a specification and
 * attribute labels, keeps the price, discount and purchase-limit texts in step with that choice,
 * and on confirm adds one unit to the shopping cart. show() must run first: it builds the views,
 * the adapter reports each selection back through refreshSelectionText, and the confirm button
 * calls submitGoods. submitGoods validates the choice with checkSelection, then either calls the
 * server through requestAddToCart when the user is logged in, or writes the local cart database
 * directly otherwise. Both paths post ShopCarEvent messages on RxBus, chosen by sourceType and
 * carrying the positions pair, so other screens can refresh their cart state.
 */
package com.rensanix.loong.module.home.widget.popup;

import com.easytools.util.ToastUtil;
import com.easytools.util.StringUtil;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfoDao;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the dialog's views and the current selection in fields so the adapter callback, the price
 * refresh and the submit step all read the same state; every view field stays null until show()
 * has run.
 */
public class SellerGoodsDialog {
    private Context context;
    private TextView typeText;
    private ImageView iconImage;
    private TextView moneyText;
    private TextView presentPriceText;
    private TextView limitText;
    private TextView nameText;
    private Button confirmButton;
    private Dialog dialog;
    private final LayoutInflater inflater;
    /**
     * Current specification selection. It starts empty and is replaced by the adapter's list on
     * each selection; submit reads the last entry, while the price refresh reads the first.
     */
    private List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> specs;
    private RecyclerView recyclerView;
    private SellerGoodsInfo.GoodsInfo goods;
    /**
     * Current attribute-label selection, replaced by the adapter's list on each selection; when
     * several entries are present, only the last one's id, attribute id and name reach the cart.
     */
    private List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean> labels;
    /**
     * Together with latitude, starts at 0 and is filled lazily from AppPrefs in requestAddToCart,
     * then kept for later requests made through this instance.
     */
    private double longitude;
    private double latitude;
    /**
     * Local database session taken once from the App instance; cart rows are read, inserted and
     * deleted through its ShopCarGoodsInfoDao.
     */
    private final DaoSession daoSession;
    /**
     * Compared against four AppConstants event codes to decide which source-specific ShopCarEvent
     * is posted; a value matching none of them gets no source-specific event.
     */
    private int sourceType;
    private int position;
    /**
     * Entries 0 and 1 are read whenever an event is posted, so the array needs at least two
     * elements if sourceType matches a code or the local cart path runs, since that path always
     * posts.
     */
    private int[] positions;

    /**
     * Only stores the inputs and creates empty selection lists; no view exists until show() is
     * called, so none of the private helpers may run before that.
     */
    public SellerGoodsDialog(Context context, SellerGoodsInfo.GoodsInfo goods, int sourceType, int[] positions) {
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
        specs = new ArrayList<>();
        labels = new ArrayList<>();
        daoSession = App.getInstance().getDaoSession();
        this.sourceType = sourceType;
        this.positions = positions;
    }

    /**
     * Shows one specification's prices. When ShopCartHelper.isPromotionWindowOpen accepts the
     * spec's discount flag, all-day flag, date range and two time ranges, moneyText shows the
     * present price and presentPriceText the original price (struck through by show()), and the
     * limit line appears only for a positive limit. Example: present 8, original 10, limit 2 gives
     * "8" plus unit, "10" plus unit, and purchase_limitation + "2" + part. Outside the window only
     * the original price is shown and both other texts are hidden.
     */
    private void updateSpecPrice(SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo data) {
        String price_unit = context.getResources().getString(R.string.price_unit);
        Long mStartDate = data.getStartDate();
        Long mEndDate = data.getEndDate();
        String mStartTime = data.getStartTime();
        String mEndTime = data.getEndTime();
        String mStartTimea = data.getStartTimeA();
        String mEndTimea = data.getEndTimeA();
        String purchase_limitation = context.getResources().getString(R.string.purchase_limitation);
        String part = context.getResources().getString(R.string.part);
        if (ShopCartHelper.isPromotionWindowOpen(data.getIsDiscount(), data.getIsAllDay(), data.getStartDate(), data.getEndDate(), data.getStartTime(), data.getEndTime(), data.getStartTimeA(), data.getEndTimeA())) {
            moneyText.setText(DoubleUtil.formatNumber(data.getPresentPrice()) + price_unit);
            presentPriceText.setText(DoubleUtil.formatNumber(data.getOriginalPrice()) + price_unit);
            presentPriceText.setVisibility(View.VISIBLE);
            if (data.getLimitNum() > 0) {
                limitText.setVisibility(View.VISIBLE);
                limitText.setText(purchase_limitation + data.getLimitNum() + part);
            } else {
                limitText.setVisibility(View.GONE);
            }
        } else {
            moneyText.setText(DoubleUtil.formatNumber(data.getOriginalPrice()) + price_unit);
            presentPriceText.setVisibility(View.GONE);
            limitText.setVisibility(View.GONE);
        }
    }

    private void requestAddToCart(Integer sellerId, Integer goodId, Integer num, Integer specsId, Integer labeId, Integer attributeId) {
        // A latitude of exactly 0 counts as not yet known. The stored coordinates are then parsed
        // once and cached in the fields; if the stored latitude is empty, a toast is shown and no
        // request is sent.
        if (latitude == 0) {
            if (!TextUtils.isEmpty(AppPrefs.getLatitude())) {
                // Double.parseDouble throws NumberFormatException on non-numeric stored text, and
                // the longitude is parsed without its own emptiness check.
                latitude = Double.parseDouble(AppPrefs.getLatitude());
                longitude = Double.parseDouble(AppPrefs.getLongitude());
            } else {
                ToastUtil.show(context, R.string.store_detail_location_fail);
                return;
            }
        }
        HomeApiImpl.getInstance().addGoodsCart(sellerId, goodId, num, specsId, labeId, attributeId, latitude, longitude)
                .subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(context, true) {
                    @Override
                    public void onSuccess(BaseArrayResponse<ShopCartBean> response) {
                        // The server reply is the seller's whole cart, turned into local rows by
                        // ShopCartHelper.
                        List<ShopCarGoodsInfo> shopCarGoodsInfoList = ShopCartHelper.convertToCartItems(response.data);
                        // The seller's old local rows are deleted before the reply's rows are
                        // inserted, so the local cart mirrors the server for this seller;
                        // inserting first would leave old and new rows side by side. The delete is
                        // skipped when the seller has no rows.
                        List<ShopCarGoodsInfo> deleteInCart = ShopCartHelper.findCartItemsBySeller(daoSession, sellerId);
                        if (deleteInCart.size() > 0) {
                            daoSession.getShopCarGoodsInfoDao().deleteInTx(deleteInCart);
                        }
                        daoSession.getShopCarGoodsInfoDao().insertInTx(shopCarGoodsInfoList);
                        // At most one of these four checks matches. The event carries only the
                        // positions pair, without the cart list that the local path attaches.
                        if (sourceType == AppConstants.eventCodeOneFirst) {
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeOneFirst, positions[0], positions[1]));
                        }
                        if (sourceType == AppConstants.eventCodeFortyOne) {
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeFortyOne, positions[0], positions[1]));
                        }
                        if (sourceType == AppConstants.eventCodeTwentyFive) {
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyFive, positions[0], positions[1]));
                        }
                        if (sourceType == AppConstants.eventCodeThirtyAlt) {
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThirtyAlt, positions[0], positions[1]));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The superclass handling runs first; the server's message is then shown
                        // as a toast only when it is non-empty.
                        super.onFail(code, msg);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(context, msg);
                        }
                    }
                });
    }

    /**
     * Runs after each adapter selection to rebuild the "selected" caption and the price texts from
     * the current specs and labels.
     */
    private void refreshSelectionText() {
        String specString = "", attributeString = "";
        if (specs.size() > 0) {
            // Each loop overwrites its string, so only the last selected entry's text is kept.
            for (int i = 0; i < specs.size(); i++) {
                specString = specs.get(i).getGoodsSpecs();
            }
        }
        if (labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                attributeString = labels.get(i).getGoodsAttributeLabel();
            }
        }
        String selected = context.getResources().getString(R.string.selected);
        // Builds the caption from the two strings. Example: spec "Large" and attribute "Hot" give
        // selected + "Large/Hot"; spec only gives selected + "Large". When both are empty the last
        // branch yields selected + "/".
        if (!TextUtils.isEmpty(specString) && TextUtils.isEmpty(attributeString)) {
            typeText.setText(selected + specString);
        } else if (TextUtils.isEmpty(specString) && !TextUtils.isEmpty(attributeString)) {
            typeText.setText(selected + attributeString);
        } else if (!TextUtils.isEmpty(specString) && !TextUtils.isEmpty(attributeString)) {
            typeText.setText(selected + specString + "/" + attributeString);
        } else {
            typeText.setText(selected + specString + "/" + attributeString);
        }
        // Prices follow the first selected spec, while the caption above uses the last one; with a
        // single selection both are the same entry.
        if (specs.size() > 0) {
            SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo data = specs.get(0);
            updateSpecPrice(data);
        }
        // Goods with no specification list but a chosen label fall back to the goods-level prices.
        if (goods.goodsSpecsList == null && labels.size() > 0) {
            updatePriceText();
        }
    }

    /**
     * 添加购物车或修改数量
     */
    private void submitGoods() {
        // These locals collect the chosen spec's price, promotion window and limit data, or the
        // goods' own values, and are passed unchanged to the cart helpers below.
        String goodsSpecs = null;
        Integer isAllDay = 0;
        long startDate = 0;
        double goodPrice = 0, presentPrice = 0;
        String labelsName = null, limitNum = "";
        int specsId = 0;
        Integer attributeId = null;
        Integer labelId = null;
        long endDate = 0;
        int isDiscount = 0;
        String startTime = null;
        String endTime = null;
        String startTimeA= null;
        String endTimeA= null;
        // Goods with isSpecs 1 need a chosen spec, and the loop keeps the last spec's values.
        // specsId stays 0 for goods without specs, and that 0 also keys the cart query below.
        if (goods.isSpecs == 1 && specs != null) {
            if (specs.size() == 0) {
                ToastUtil.show(App.getInstance(), context.getResources().getString(R.string.please_choose_specification));
                return;
            }
            for (int i = 0; i < specs.size(); i++) {
                goodPrice = specs.get(i).getOriginalPrice();
                presentPrice = specs.get(i).getPresentPrice();
                limitNum = specs.get(i).getLimitNum() + "";
                goodsSpecs = specs.get(i).getGoodsSpecs();
                startDate = specs.get(i).getStartDate();
                endDate = specs.get(i).getEndDate();
                isDiscount = specs.get(i).getIsDiscount();
                startTime = specs.get(i).getStartTime();
                endTime = specs.get(i).getEndTime();
                startTimeA = specs.get(i).getStartTimeA();
                endTimeA = specs.get(i).getEndTimeA();
                isAllDay = specs.get(i).getIsAllDay();
                specsId = specs.get(i).getId();
            }
        } else {
            // Goods without specs take every value from the goods itself; goodsSpecs becomes ""
            // rather than null.
            goodPrice = goods.originalPrice;
            presentPrice = goods.presentPrice;
            limitNum = goods.limitNum;
            startDate = goods.startDate;
            endDate = goods.endDate;
            isDiscount = goods.isDiscount;
            startTime = goods.startTime;
            endTime = goods.endTime;
            startTimeA = goods.startTimeA;
            endTimeA = goods.endTimeA;
            isAllDay = goods.isAllDay;
            goodsSpecs = "";
        }
        // The loop keeps the last label's attribute id, label id and name; with no label all three
        // stay null.
        for (int i = 0; i < labels.size(); i++) {
            attributeId = labels.get(i).getAttributeId();
            labelId = labels.get(i).getId();
            labelsName = labels.get(i).getGoodsAttributeLabel();
        }

        int selfGoodsNum = 0;
        // checkSelection shows its own toast before returning false; in that case nothing is
        // written or sent and the dialog stays open, although the query below still runs.
        boolean isChecked = checkSelection();
        // Sums the quantities of all local rows for this seller, goods and specsId. The sum feeds
        // only the limit toast in the logged-in path.
        List<ShopCarGoodsInfo> queryList = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId),
                ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.id),
                ShopCarGoodsInfoDao.Properties.SpecsId.eq(specsId)).list();
        for (ShopCarGoodsInfo shopCartBean : queryList) {
            selfGoodsNum = selfGoodsNum + shopCartBean.getNum();//已经加入的数量
        }
        if (isChecked) {
            // Logged-in users go through the server, which also refreshes the local rows; everyone
            // else writes only to the local cart database.
            if (AppPrefs.isLoggedIn()) {
                //判断有限制和没限制
                if (goods.isSpecs == 1) {
                    boolean isDiscountPromotionAllow = ShopCartHelper.isPromotionWindowOpen(isDiscount,isAllDay,startDate,endDate,startTime,endTime,startTimeA,endTimeA);
                    // Integer.parseInt throws NumberFormatException on non-numeric limit text. The
                    // toast appears only when the quantity already added equals the limit exactly
                    // and the promotion applies. Example: limit "2", two units already in the cart
                    // and the window open show the toast with "2"; the request below is still
                    // sent.
                    if (!StringUtil.isEmpty(limitNum) && Integer.parseInt(limitNum) != 0) {//表示限购
                        if (selfGoodsNum - Integer.parseInt(limitNum) == 0 && isDiscountPromotionAllow) {
                            ToastUtil.show(App.getContext(), context.getString(R.string.store_detail_limit_before)+limitNum + context.getString(R.string.store_detail_limit_behind));
                        }
                    }
                } else {
                    boolean isDiscountPromotionAllow = ShopCartHelper.isPromotionWindowValid(isDiscount,isAllDay,startDate,endDate,startTime,endTime,startTimeA,endTimeA);
                    if (!StringUtil.isEmpty(goods.limitNum) && Integer.parseInt(goods.limitNum) != 0) {//表示限购
                        if (selfGoodsNum - Integer.parseInt(goods.limitNum) == 0 && isDiscountPromotionAllow) {
                            ToastUtil.show(App.getContext(), context.getString(R.string.store_detail_limit_before)+goods.limitNum + context.getString(R.string.store_detail_limit_behind));
                        }
                    }
                }
                // The server request always asks for a quantity of 1 together with the chosen
                // spec, label and attribute ids.
                requestAddToCart(Integer.valueOf(goods.sellerId), Integer.valueOf(goods.id), Integer.valueOf(1), specsId, labelId, attributeId);
            } else {
                // Looks up an existing local row for this goods, spec, attribute and label. Only a
                // row with the same goods id and status 1 counts as present; it then gets its
                // quantity raised, and any other case adds a new row.
                ShopCarGoodsInfo shopCartBean = ShopCartHelper.findCartItem(daoSession, goods, specsId, attributeId, labelId);
                boolean isProcessing = shopCartBean != null && shopCartBean.getGoodId() == goods.id && shopCartBean.getStatus() == 1;
                if (!isProcessing) {
                    int recordNum = 0;
                    if (goods.isSpecs == 1) {
                        // recordNum takes the quantity of the last row returned for this seller
                        // and goods, across all specs, not a sum. With stock "3" and that row
                        // holding 3, 3 < 4 shows the stock toast and returns with the dialog still
                        // open.
                        List<ShopCarGoodsInfo> shopCarGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId),
                                ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.id)).list();
                        for (ShopCarGoodsInfo cartItem : shopCarGoodsInfoList) {
                            recordNum = cartItem.getNum();
                        }
                        if (goods.stock != null && (Integer.parseInt(goods.stock)) < recordNum+1) {
                            String stock_of_lack = context.getResources().getString(R.string.store_detail_stock_of_lack);
                            String most_add = context.getResources().getString(R.string.most_add);
                            String piece = context.getResources().getString(R.string.goods);
                            ToastUtil.show(App.getContext(), stock_of_lack + most_add + goods.stock + piece);
                            return;
                        } else {
                            // Spec goods are added through addGoodsToCartWithSpecs, and the others
                            // through addGoodsToCart, with the same arguments.
                            ShopCartHelper.addGoodsToCartWithSpecs(daoSession, goods, specsId, attributeId, labelId,
                                    goodPrice, presentPrice, goodsSpecs, labelsName, startDate, endDate, isDiscount, startTime, endTime, startTimeA, endTimeA, limitNum, isAllDay);
                        }
                    } else {
                        List<ShopCarGoodsInfo> shopCarGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId),
                                ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.id)).list();
                        for (ShopCarGoodsInfo cartItem : shopCarGoodsInfoList) {
                            recordNum = cartItem.getNum();
                        }
                        // Same stock rule as the spec branch: the add is refused when the parsed
                        // stock is less than recordNum + 1, and a null stock skips the check.
                        if (goods.stock != null && (Integer.parseInt(goods.stock)) < recordNum+1) {
                            String stock_of_lack = context.getResources().getString(R.string.store_detail_stock_of_lack);
                            String most_add = context.getResources().getString(R.string.most_add);
                            String piece = context.getResources().getString(R.string.goods);
                            String end = stock_of_lack + most_add + goods.stock + piece;
                            ToastUtil.show(App.getContext(), end);
                            return;
                        } else {
                            ShopCartHelper.addGoodsToCart(daoSession, goods, specsId, attributeId, labelId, goodPrice,
                                    presentPrice, goodsSpecs, labelsName, startDate, endDate,isDiscount, startTime, endTime, startTimeA, endTimeA, limitNum, isAllDay);
                        }
                    }

                    // The seller's rows are read again after the write so the events carry the
                    // updated list and its size.
                    List<ShopCarGoodsInfo> shopCarGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId)).list();
                    // Events for three of the codes carry the list and its size, while the
                    // eventCodeFortyOne event carries only the positions.
                    if (sourceType == AppConstants.eventCodeOneFirst) {
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeOneFirst, positions[0], positions[1], shopCarGoodsInfoList.size(), shopCarGoodsInfoList));
                    }
                    if (sourceType == AppConstants.eventCodeFortyOne) {
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeFortyOne, positions[0], positions[1]));
                    }
                    if (sourceType == AppConstants.eventCodeTwentyFive) {
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyFive, positions[0], positions[1], shopCarGoodsInfoList.size(), shopCarGoodsInfoList));
                    }
                    if (sourceType == AppConstants.eventCodeThirtyAlt) {
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThirtyAlt, positions[0], positions[1], shopCarGoodsInfoList.size(), shopCarGoodsInfoList));
                    }
                    // These two posts run whatever sourceType is, after the source-specific one;
                    // the eventCodeTwo event carries no positions.
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThirtyAlt, positions[0], positions[1], shopCarGoodsInfoList.size(), shopCarGoodsInfoList));
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, shopCarGoodsInfoList.size(), shopCarGoodsInfoList));
                } else {
                    // Holds the existing row's quantity plus one, checked against the parsed
                    // stock. Example: stock "5" and quantity 5 give 6, so the toast is shown and
                    // the method returns.
                    Integer price = shopCartBean.getNum();
                    price = price + 1;
                    if (goods.stock != null && Integer.parseInt(goods.stock) < price) {
                        String stock_of_lack = context.getResources().getString(R.string.store_detail_stock_of_lack);
                        String most_add = context.getResources().getString(R.string.most_add);
                        String piece = context.getResources().getString(R.string.goods);
                        String end = stock_of_lack + most_add + goods.stock + piece;
                        ToastUtil.show(App.getContext(), end);
                        return;
                    } else {
                        // The helper receives the raised quantity together with limitNum from the
                        // chosen spec or the goods.
                        ShopCartHelper.copyAndUpdateCartItemWithLimit(daoSession, shopCartBean, price, limitNum);
                    }
                    // Re-reads the cart using the existing row's seller id, so the events reflect
                    // the raised quantity.
                    List<ShopCarGoodsInfo> shopCarGoodsInfoList = daoSession.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(shopCartBean.getSellerId())).list();

                    if (sourceType == AppConstants.eventCodeOneFirst) {
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeOneFirst, positions[0], positions[1], shopCarGoodsInfoList.size(), shopCarGoodsInfoList));
                    }
                    if (sourceType == AppConstants.eventCodeFortyOne) {
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeFortyOne, positions[0], positions[1]));
                    }
                    if (sourceType == AppConstants.eventCodeTwentyFive) {
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwentyFive, positions[0], positions[1], shopCarGoodsInfoList.size(), shopCarGoodsInfoList));
                    }
                    if (sourceType == AppConstants.eventCodeThirtyAlt) {
                        // In this branch the eventCodeThirtyAlt source event carries only the
                        // positions; the posts after it always carry the list.
                        RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThirtyAlt, positions[0], positions[1]));
                    }
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThirtyAlt, positions[0], positions[1], shopCarGoodsInfoList.size(), shopCarGoodsInfoList));
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeTwo, shopCarGoodsInfoList.size(), shopCarGoodsInfoList));
                }
            }

            // Reached only after the selection check passes and neither stock check returned
            // early. On the server path the dialog closes before the response arrives.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Validates the selection against the goods' lists, showing a toast before each false. With
     * both lists present, a missing spec shows the spec message even when a label is chosen, and a
     * missing label alone shows the attribute message. With only specs, a spec is required; with
     * only attributes, a label is required; with neither list, it returns true.
     */
    private boolean checkSelection() {
        if (goods.goodsSpecsList != null) {
            if (goods.goodsAttributeList != null) {
                if (specs.size() == 0 && labels.size() == 0) {
                    ToastUtil.show(App.getInstance(), context.getResources().getString(R.string.please_choose_specification));
                    return false;
                }
                if (specs.size() == 0 && labels.size() > 0) {
                    ToastUtil.show(App.getInstance(), context.getResources().getString(R.string.please_choose_specification));
                    return false;
                }
                if (specs.size() > 0 && labels.size() == 0) {
                    ToastUtil.show(App.getInstance(), context.getResources().getString(R.string.please_attributes));
                    return false;
                }
            } else {
                if (specs.size() == 0) {
                    ToastUtil.show(App.getInstance(), context.getResources().getString(R.string.please_choose_specification));
                    return false;
                }
            }
        } else {
            if (goods.goodsAttributeList != null) {
                if (labels.size() == 0) {
                    ToastUtil.show(App.getInstance(), context.getResources().getString(R.string.please_attributes));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Shows goods-level prices when no single spec price applies. Spec goods with more than one
     * spec get the rise suffix after the price and a hidden second price. A single discounted spec
     * shows both prices and returns early, leaving limitText as it was.
     */
    private void updatePriceText() {
        if (goods.isSpecs == 1) {
            if (goods.isDiscount == 1) {
                if (goods.goodsSpecsList.size() > 1) {
                    moneyText.setText(DoubleUtil.formatNumber((goods.presentPrice)) + context.getString(R.string.price_unit) + " " + context.getString(R.string.rise));
                } else {
                    moneyText.setText(DoubleUtil.formatNumber((goods.presentPrice)) + context.getString(R.string.price_unit));
                    presentPriceText.setText(DoubleUtil.formatNumber((goods.originalPrice)) + context.getString(R.string.price_unit));
                    // OR-ing the flag keeps the paint's other flags, and applying it again has no
                    // further effect.
                    presentPriceText.getPaint().setFlags(presentPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    presentPriceText.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                if (goods.goodsSpecsList.size() > 1) {
                    moneyText.setText(DoubleUtil.formatNumber((goods.originalPrice)) + context.getString(R.string.price_unit) + " " + context.getString(R.string.rise));
                } else {
                    moneyText.setText(DoubleUtil.formatNumber((goods.originalPrice)) + context.getString(R.string.price_unit));
                }
            }
            presentPriceText.setVisibility(View.GONE);
        } else {

            // Discounted goods without specs show the present price, the struck-through original
            // price and, for a positive limit, the limit line; otherwise only the original price
            // shows.
            if (goods.isDiscount == 1) {
                moneyText.setText(DoubleUtil.formatNumber((goods.presentPrice)) + context.getString(R.string.price_unit));
                presentPriceText.setText(DoubleUtil.formatNumber((goods.originalPrice)) + context.getString(R.string.price_unit));
                presentPriceText.getPaint().setFlags(presentPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                presentPriceText.setVisibility(View.VISIBLE);

                // A null limit counts as 0, and non-numeric text makes Integer.parseInt throw.
                // Example: "3" shows purchase_limitation + "3" + part.
                int limitNumber = goods.limitNum == null ? 0 : Integer.parseInt(goods.limitNum);
                String purchase_limitation = context.getResources().getString(R.string.purchase_limitation);
                String part = context.getResources().getString(R.string.part);
                if (limitNumber > 0) {
                    limitText.setVisibility(View.VISIBLE);
                    limitText.setText(purchase_limitation + limitNumber + part);
                } else {
                    limitText.setVisibility(View.GONE);
                }
            } else {
                moneyText.setText(DoubleUtil.formatNumber((goods.originalPrice)) + context.getString(R.string.price_unit));
                presentPriceText.setVisibility(View.GONE);
                limitText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a new Dialog and a new view tree on every call, and rebinds every view field to the
     * new views.
     */
    public void show() {
        dialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_seller_goods_dialog, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        // The sheet takes the full screen width and 60% of the screen height; a 2000-pixel-high
        // screen gives 1200 pixels.
        params.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.60);
        view.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        confirmButton = view.findViewById(R.id.btn_seller_goods);
        recyclerView = view.findViewById(R.id.recycler_seller_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        nameText = view.findViewById(R.id.tv_seller_dialog_name);
        typeText = view.findViewById(R.id.tv_seller_dialog_type);
        iconImage = view.findViewById(R.id.iv_seller_dialog_icon);
        moneyText = view.findViewById(R.id.tv_seller_dialog_money);
        presentPriceText = view.findViewById(R.id.tv_seller_dialog_presentprice);
        limitText = view.findViewById(R.id.tv_seller_dialog_limtnumber);
        // Strike-through is added to the paint's existing flags.
        presentPriceText.getPaint().setFlags(presentPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        GlideUtils.loadBitmap(context, goods.goodsPhotoPath, iconImage);
        nameText.setText(goods.goodsName);
        view.findViewById(R.id.iv_seller_goods_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGoods();
            }
        });
        // The spec map has one entry, keyed by the localized specification title, and stays empty
        // when the goods has no spec list.
        List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> specList = goods.goodsSpecsList;
        HashMap<String, List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo>> list = new HashMap<>();
        String spec = context.getResources().getString(R.string.specification_goods);
        if (goods.goodsSpecsList != null) {
            list.put(spec, specList);
        }
        List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo> goodsAttributeList = goods.goodsAttributeList;
        // Attribute groups are keyed by attribute name, so a repeated name replaces the earlier
        // group, and HashMap keeps no insertion order.
        HashMap<String, List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean>> attributeList = new HashMap<>();
        if (goods.goodsAttributeList != null) {
            for (int i = 0; i < goodsAttributeList.size(); i++) {
                attributeList.put(goodsAttributeList.get(i).getGoodsAttribute(), goodsAttributeList.get(i).getGoodsLabelList());
            }
        }
        // The adapter receives the current selection lists and the three price views, along with
        // the spec and attribute maps.
        SellerGoodsAdapter2 adapter = new SellerGoodsAdapter2(list, attributeList, specs, labels, context, moneyText, presentPriceText, limitText);
        adapter.setListener(new SellerGoodsAdapter2.OnSelectListener() {
            @Override
            public void onSelected(List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> list, List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean> list2) {
                // The fields are replaced by the adapter's lists, so submitGoods and the caption
                // always read the latest selection.
                specs = list;
                labels = list2;
                refreshSelectionText();
            }
        });
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
