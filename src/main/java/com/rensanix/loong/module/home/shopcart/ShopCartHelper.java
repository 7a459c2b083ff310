/*
 * Keeps a locally stored shopping cart of ShopCarGoodsInfo rows, accessed through greenDAO, in
 * step with quantity changes and promotional pricing. Each row splits its quantity into a count
 * charged at the present (promotional) price and a count charged at the original price, and its
 * money field is rebuilt from those two counts whenever a row is added, raised, lowered or
 * re-split. The add and limit-aware update paths sum the quantities of sibling rows for the same
 * seller and goods, often narrowed by specs or label, compare that sum with a per-goods purchase
 * limit, and show a toast on the step that first passes the limit while a promotion runs. Several
 * equivalent predicates decide whether a promotion is running from a discount flag, a date range
 * and, unless all-day, one or two daily time windows. Every method is static, holds no state of
 * its own and works through the DaoSession passed in.
 */
package com.rensanix.loong.module.home.shopcart;

import android.text.TextUtils;

import com.easytools.util.StringUtil;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfoDao;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.utils.DoubleUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Stateless holder of static helpers; each method takes the DaoSession it reads and writes, so the
 * caller decides which session the cart rows live in.
 */
public class ShopCartHelper {

    /** 根据商品和规格查询购物车项 */
    public static ShopCarGoodsInfo findCartItem(DaoSession session,
                                                SellerGoodsInfo.GoodsInfo goods,
                                                Integer specId,
                                                Integer specGroupId,
                                                Integer specLabelId) {
        // Picks one of two queries from which selection ids are present: all three ids match
        // goods, seller, specs, attribute and label, while specId alone matches goods, seller and
        // specs whatever the attribute and label of the stored row.
        QueryBuilder<ShopCarGoodsInfo> qb;
        if (specId != null && specGroupId != null && specLabelId != null) {
            qb = session.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.id),
                    ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId),
                    ShopCarGoodsInfoDao.Properties.SpecsId.eq(specId),
                    ShopCarGoodsInfoDao.Properties.AttributeId.eq(specGroupId),
                    ShopCarGoodsInfoDao.Properties.LabelId.eq(specLabelId));
        } else if (specId != null && specGroupId == null && specLabelId == null) {
            qb = session.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.id),
                    ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId),
                    ShopCarGoodsInfoDao.Properties.SpecsId.eq(specId));
        } else {
            // Any other mix returns null without touching the database, for example specId 3 with
            // a group id of 5 but a null label id, or a null specId.
            return null;
        }
        // greenDAO's unique() returns null when no row matches and throws a DaoException when more
        // than one row matches, so in the specId-only branch two stored rows of the same specs
        // with different labels make this call throw.
        return qb.unique();
    }

    /** 查询所有购物车项 */
    public static List<ShopCarGoodsInfo> findAllCartItems(DaoSession session) {
        // Loads every stored cart row across all sellers; no ordering clause is applied, so rows
        // come back in the database's default order.
        return session.getShopCarGoodsInfoDao().queryBuilder().list();
    }

    /** 根据商品与商家查询所有购物车项 */
    public static List<ShopCarGoodsInfo> findCartItemsByGoods(DaoSession session,
                                                             SellerGoodsInfo.GoodsInfo goods) {
        // Matches on both goods id and seller id but ignores specs and label, so every spec and
        // label variant of the goods is returned; greenDAO's list() gives an empty list when
        // nothing matches.
        return session.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.id),
                ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId)).list();
    }

    /** 将购物车数据转换为ShopCarGoodsInfo列表 */
    public static List<ShopCarGoodsInfo> convertToCartItems(ArrayList<ShopCartBean> shopCartList) {
        // Flattens the server's per-seller cart groups into one ShopCarGoodsInfo per goods entry,
        // copying each group's seller-level amounts into every item of that group; the result is
        // built in memory only, never persisted here, and carries no row id.
        List<ShopCarGoodsInfo> items = new ArrayList<>();
        // A null input list, or a seller group whose goods list is null, contributes nothing, so
        // the method returns an empty list rather than null in those cases.
        if (shopCartList != null) {
            for (int i = 0; i < shopCartList.size(); i++) {
                List<ShopCartBean.SellerListBean> goodsList = shopCartList.get(i).getSellerList();
                // Seller-level values are read once per group and repeated on each goods item, so
                // a seller with three goods yields three items that all carry the same lunchbox
                // price, delivery threshold and total money.
                double lunchboxPrice = shopCartList.get(i).getLunchboxPrice();
                int sellerId = shopCartList.get(i).getSellerId();
                String sellerName = shopCartList.get(i).getSellerName();
                String sellerLogo = shopCartList.get(i).getSellerLogo();
                double totalMoney = shopCartList.get(i).getTotalMoney();
                double limitDeliveryCost = shopCartList.get(i).getLimitCost();
                double activityMoney = shopCartList.get(i).getActivityMoney();
                double originalMoney = shopCartList.get(i).getOriginalMoney();
                double originalTotalMoney = shopCartList.get(i).getOriginalTotalMoney();
                double goodsMoney = shopCartList.get(i).getGoodsMoney();
                if (goodsList != null) {
                    for (int j = 0; j < goodsList.size(); j++) {
                        ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
                        shopCarGoodsInfo.setStatus(goodsList.get(j).getStatus());
                        shopCarGoodsInfo.setSpecs(goodsList.get(j).getSpecs());
                        shopCarGoodsInfo.setLabel(goodsList.get(j).getLabel());
                        shopCarGoodsInfo.setAttributeId(goodsList.get(j).getAttributeId());
                        shopCarGoodsInfo.setLunchboxPrice(lunchboxPrice);
                        shopCarGoodsInfo.setNum(goodsList.get(j).getNumber());
                        // The server entry's id becomes goodId, not the row id, which stays unset;
                        // inserting these items would create new rows rather than overwrite stored
                        // ones.
                        shopCarGoodsInfo.setGoodId(goodsList.get(j).getId());
                        shopCarGoodsInfo.setGoodName(goodsList.get(j).getGoodsName());
                        shopCarGoodsInfo.setGoodPicture(goodsList.get(j).getGoodsPhoto());
                        shopCarGoodsInfo.setSellerId(sellerId);
                        shopCarGoodsInfo.setSellerName(sellerName);
                        shopCarGoodsInfo.setSellerPicture(sellerLogo);
                        shopCarGoodsInfo.setLabelId(goodsList.get(j).getLabelId());
                        shopCarGoodsInfo.setSpecsId(goodsList.get(j).getSpecsId());
                        // String concatenation stores the numbers as their decimal text, e.g. 12.5
                        // becomes "12.5"; the pricing methods below read these back with
                        // Double.parseDouble and Integer.parseInt, so they must stay numeric text.
                        shopCarGoodsInfo.setPrice("" + goodsList.get(j).getOriginalPrice());
                        shopCarGoodsInfo.setPresentPrice("" + goodsList.get(j).getPresentPrice());
                        shopCarGoodsInfo.setLimitNum("" + goodsList.get(j).getLimitNum());
                        shopCarGoodsInfo.setLimitDeliveryCost(limitDeliveryCost);
                        shopCarGoodsInfo.setStock(goodsList.get(j).getStock());
                        shopCarGoodsInfo.setEndTimeA(goodsList.get(j).getEndTimeA());
                        shopCarGoodsInfo.setStartTimeA(goodsList.get(j).getStartTimeA());
                        shopCarGoodsInfo.setStartTime(goodsList.get(j).getStartTime());
                        shopCarGoodsInfo.setEndTime(goodsList.get(j).getEndTime());
                        shopCarGoodsInfo.setStartDate(goodsList.get(j).getStartDate());
                        shopCarGoodsInfo.setEndDate(goodsList.get(j).getEndDate());
                        shopCarGoodsInfo.setIsDiscount(goodsList.get(j).getIsDiscount());
                        shopCarGoodsInfo.setMoney(goodsList.get(j).getMoney());
                        // These four totals are seller-wide amounts, not per-item amounts, and are
                        // simply copied onto every item of the seller.
                        shopCarGoodsInfo.setTotalMoney(totalMoney);
                        shopCarGoodsInfo.setActivityMoney(activityMoney);
                        shopCarGoodsInfo.setIsAllDay(goodsList.get(j).getIsAllDay());
                        shopCarGoodsInfo.setOriginalMoney(originalMoney);
                        shopCarGoodsInfo.setOriginalNumber(goodsList.get(j).getOriginalNumber());
                        shopCarGoodsInfo.setOriginalTotalMoney(originalTotalMoney);
                        shopCarGoodsInfo.setGoodsMoney(goodsMoney);
                        items.add(shopCarGoodsInfo);
                    }
                }
            }
        }
        return items;
    }

    /** 根据卖家ID批量删除购物车项 */
    public static void deleteCartItemsBySeller(DaoSession session, int sellerId) {
        // Loads the seller's rows first and then deletes them one key at a time, issuing one
        // delete per row; any row of another seller is untouched.
        List<ShopCarGoodsInfo> list = session.getShopCarGoodsInfoDao().queryBuilder().where(
                ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId)).list();
        // An empty result deletes nothing; greenDAO's list() does not return null, so the null
        // test only guards the size check.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Long id = list.get(i).getId();
                session.getShopCarGoodsInfoDao().deleteByKey(id);
            }
        }
    }

    /** 加入购物车 */
    public static void addGoodsToCart(DaoSession session,
                                     SellerGoodsInfo.GoodsInfo goods,
                                     Integer specsId,
                                     Integer attributeId,
                                     Integer labelId,
                                     double originalPrice,
                                     double presentPrice,
                                     String specsLabel,
                                     String specsLabelDesc,
                                     long startDate,
                                     long endDate,
                                     int isDiscount,
                                     String startTime,
                                     String endTime,
                                     String startTimeA,
                                     String endTimeA,
                                     String limitNum,
                                     Integer isAllDay) {
        // Adds one unit of a chosen spec/label selection as a brand-new row: goods supplies the
        // display and seller fields, the caller supplies prices, limit and promotion fields of the
        // chosen spec, and the code decides whether this unit is charged at the present or the
        // original price before inserting.
        ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
        shopCarGoodsInfo.setGoodId(goods.id);
        // Every call adds exactly one unit; repeated adds of the same selection create further
        // rows instead of raising the num of an existing row.
        shopCarGoodsInfo.setNum(1);
        shopCarGoodsInfo.setSellerId(goods.sellerId);
        shopCarGoodsInfo.setGoodName(goods.goodsName);
        shopCarGoodsInfo.setGoodPicture(goods.goodsPhotoPath);
        shopCarGoodsInfo.setLimitNum(limitNum);
        shopCarGoodsInfo.setLimitDeliveryCost(goods.limitDeliveryCost);
        shopCarGoodsInfo.setSellerName(goods.sellerName);
        shopCarGoodsInfo.setSellerPicture(goods.sellerLogoPath);
        shopCarGoodsInfo.setLogistics(goods.logistics);
        shopCarGoodsInfo.setPrice(String.valueOf(originalPrice));
        shopCarGoodsInfo.setPresentPrice(String.valueOf(presentPrice));
        shopCarGoodsInfo.setStock(goods.stock);
        shopCarGoodsInfo.setSpecsId(specsId);
        shopCarGoodsInfo.setLabelId(labelId);
        shopCarGoodsInfo.setAttributeId(attributeId);
        shopCarGoodsInfo.setLunchboxPrice(goods.lunchboxPrice);

        // New rows start with status 1, matching addNewCartItem and addGoodsToCartWithSpecs.
        shopCarGoodsInfo.setStatus(1);
        shopCarGoodsInfo.setSpecs(specsLabel);
        shopCarGoodsInfo.setLabel(specsLabelDesc);
        shopCarGoodsInfo.setStartDate(startDate);
        shopCarGoodsInfo.setEndDate(endDate);
        shopCarGoodsInfo.setIsDiscount(isDiscount);
        shopCarGoodsInfo.setIsSpecs(goods.isSpecs);
        shopCarGoodsInfo.setIsAllDay(isAllDay);
        shopCarGoodsInfo.setLabelId(labelId);
        shopCarGoodsInfo.setStartTime(startTime);
        shopCarGoodsInfo.setEndTime(endTime);
        shopCarGoodsInfo.setStartTimeA(startTimeA);
        shopCarGoodsInfo.setEndTimeA(endTimeA);

        // With a positive label id the limit is counted over every row of the goods for this
        // seller, whatever their specs; without one, the else branch counts only rows with the
        // same specsId.
        if (labelId != null && labelId > 0) {
            List<ShopCarGoodsInfo> existingGoodCart = session.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId),
                    ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.id)).list();
            // sumSpecs is the number of units already in the cart before this one; isSpecsNum
            // records the total including the new unit, e.g. existing rows with num 2 and 1 give
            // sumSpecs 3 and isSpecsNum 4.
            int sumSpecs = 0;
            for (int k = 0; k < existingGoodCart.size(); k++) {
                sumSpecs += existingGoodCart.get(k).getNum();
            }
            shopCarGoodsInfo.setIsSpecsNum(sumSpecs + 1);
            // A null limit string becomes 0, so sumSpecs < maxSpecs can never hold and the unit is
            // charged at the original price; a non-numeric string makes Integer.parseInt throw
            // NumberFormatException.
            int maxSpecs = (limitNum == null) ? 0 : Integer.parseInt(limitNum);

            // The promotion check here reads the caller's arguments rather than the row, though
            // the row was filled from the same values above.
            boolean promotionValid = isPromotionWindowValid(isDiscount, isAllDay, startDate, endDate, startTime, endTime, startTimeA, endTimeA);
            // The toast fires only on the unit that is exactly one past the limit: with limit 3
            // and 3 units stored, isSpecsNum is 4 and 4 - 3 == 1, so it shows; the next add gives
            // 5 - 3 == 2 and stays silent.
            if (shopCarGoodsInfo.getIsSpecsNum() - maxSpecs == 1 && promotionValid) {
                ToastUtil.show(App.getContext(), App.getInstance().getString(R.string.store_detail_limit_before) + limitNum + App.getInstance().getString(R.string.store_detail_limit_behind));
            }
            // Both counts are cleared first so that exactly one of them is set to 1 below and the
            // pair matches this row's num of 1.
            shopCarGoodsInfo.setPresentPriceNumber(0);
            shopCarGoodsInfo.setOriginalNumber(0);

            // A unit gets the present price only while the stored units are below the limit and
            // the promotion is active; with limit 3, two stored units give the present price,
            // three stored units fall to the else branch and the original price.
            if (sumSpecs < maxSpecs) {
                if (isPromotionActive(shopCarGoodsInfo)) {
                    // Money for a one-unit row is simply one times the chosen price, e.g. a
                    // present price of 8.5 gives money 8.5.
                    shopCarGoodsInfo.setMoney(DoubleUtil.mul(1, presentPrice));
                    shopCarGoodsInfo.setPresentPriceNumber(1);
                } else {
                    shopCarGoodsInfo.setMoney(DoubleUtil.mul(1, originalPrice));
                    shopCarGoodsInfo.setOriginalNumber(1);
                }
            } else {
                shopCarGoodsInfo.setMoney(DoubleUtil.mul(1, originalPrice));
                shopCarGoodsInfo.setOriginalNumber(1);
            }
            // Creation time is stamped in epoch milliseconds just before the insert so the stored
            // row carries it.
            shopCarGoodsInfo.setCreationTime(System.currentTimeMillis());
            // greenDAO's insert assigns a new primary key, so each call produces a separate row
            // for the same selection.
            session.getShopCarGoodsInfoDao().insert(shopCarGoodsInfo);
        } else {
            // Narrows the count to rows with the same specsId, so for unlabelled selections the
            // limit is applied per spec rather than per goods.
            List<ShopCarGoodsInfo> existingGoodCart = session.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId),
                    ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.id),
                    ShopCarGoodsInfoDao.Properties.SpecsId.eq(specsId)).list();
            int sumSpecs = 0;
            for (int k = 0; k < existingGoodCart.size(); k++) {
                sumSpecs += existingGoodCart.get(k).getNum();
            }
            shopCarGoodsInfo.setIsSpecsNum(sumSpecs + 1);
            int maxSpecs = (limitNum == null) ? 0 : Integer.parseInt(limitNum);

            shopCarGoodsInfo.setPresentPriceNumber(0);
            shopCarGoodsInfo.setOriginalNumber(0);

            // Unlike the labelled branch, no limit toast is shown here, and the promotion check
            // reads the row's own fields through isPromotionValid.
            if (sumSpecs < maxSpecs && isPromotionValid(shopCarGoodsInfo)) {
                shopCarGoodsInfo.setMoney(DoubleUtil.mul(1, presentPrice));
                shopCarGoodsInfo.setPresentPriceNumber(1);
            } else {
                shopCarGoodsInfo.setMoney(DoubleUtil.mul(1, originalPrice));
                shopCarGoodsInfo.setOriginalNumber(1);
            }
            shopCarGoodsInfo.setCreationTime(System.currentTimeMillis());
            session.getShopCarGoodsInfoDao().insert(shopCarGoodsInfo);
        }

        if (startTime != null) {
            shopCarGoodsInfo.setStartTime(startTime);
        }
        if (endTime != null) {
            shopCarGoodsInfo.setEndTime(endTime);
        }
        if (startTimeA != null) {
            shopCarGoodsInfo.setStartTimeA(startTimeA);
        }
        if (endTimeA != null) {
            shopCarGoodsInfo.setEndTimeA(endTimeA);
        }
    }

    /** 删除购物车项 */
    public static void deleteCartItem(DaoSession session, ShopCarGoodsInfo item) {
        // A null item is ignored; otherwise the row is removed by the id held on the item.
        if (item != null) {
            session.getShopCarGoodsInfoDao().deleteByKey(item.getId());
        }
    }

    /** 更新购物车项数量及价格信息 */
    public static void updateCartItemNum(DaoSession session, ShopCarGoodsInfo oldItem, int newNum) {
        if (oldItem != null) {
            // Copies the stored item into a fresh object with the same id and newNum, then adds
            // one unit to either the present or the original count; greenDAO's update writes every
            // column from this object, so only the fields copied here keep their stored values.
            ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
            shopCarGoodsInfo.setStock(oldItem.getStock());
            shopCarGoodsInfo.setGoodId(oldItem.getGoodId());
            shopCarGoodsInfo.setGoodPicture(oldItem.getGoodPicture());
            shopCarGoodsInfo.setGoodName(oldItem.getGoodName());
            shopCarGoodsInfo.setPresentPrice(oldItem.getPresentPrice());
            shopCarGoodsInfo.setIsTitle(oldItem.getIsTitle());
            shopCarGoodsInfo.setLimitDeliveryCost(oldItem.getLimitDeliveryCost());
            shopCarGoodsInfo.setLimitNum(oldItem.getLimitNum());
            shopCarGoodsInfo.setLogistics(oldItem.getLogistics());
            shopCarGoodsInfo.setSellerId(oldItem.getSellerId());
            shopCarGoodsInfo.setNum(newNum);
            shopCarGoodsInfo.setSellerName(oldItem.getSellerName());
            shopCarGoodsInfo.setSellerPicture(oldItem.getSellerPicture());
            shopCarGoodsInfo.setPrice(oldItem.getPrice());
            shopCarGoodsInfo.setId(oldItem.getId());
            shopCarGoodsInfo.setAttributeId(oldItem.getAttributeId());
            shopCarGoodsInfo.setSpecsId(oldItem.getSpecsId());
            shopCarGoodsInfo.setLabelId(oldItem.getLabelId());
            shopCarGoodsInfo.setLunchboxPrice(oldItem.getLunchboxPrice());
            shopCarGoodsInfo.setStatus(oldItem.getStatus());
            shopCarGoodsInfo.setEndDate(oldItem.getEndDate());
            shopCarGoodsInfo.setStartDate(oldItem.getStartDate());
            shopCarGoodsInfo.setIsDiscount(oldItem.getIsDiscount());
            shopCarGoodsInfo.setStartTime(oldItem.getStartTime());
            shopCarGoodsInfo.setEndTime(oldItem.getEndTime());
            shopCarGoodsInfo.setStartTimeA(oldItem.getStartTimeA());
            shopCarGoodsInfo.setEndTimeA(oldItem.getEndTimeA());
            shopCarGoodsInfo.setIsAllDay(oldItem.getIsAllDay());
            shopCarGoodsInfo.setIsSpecs(oldItem.getIsSpecs());
            shopCarGoodsInfo.setLunchboxPrice(oldItem.getLunchboxPrice());
            // Carrying both counts over is required because the step below adds one to one of them
            // rather than recomputing the split from newNum.
            shopCarGoodsInfo.setOriginalNumber(oldItem.getOriginalNumber());
            shopCarGoodsInfo.setPresentPriceNumber(oldItem.getPresentPriceNumber());

            // A null limit becomes 0; the toast then fires only when newNum equals limit + 1 and
            // the stored item's promotion is active, e.g. limit 2 and newNum 3.
            int maxLimit = (oldItem.getLimitNum() == null) ? 0 : Integer.parseInt(oldItem.getLimitNum());
            if (shopCarGoodsInfo.getNum() - maxLimit == 1 && isPromotionActive(oldItem)) {
                ToastUtil.show(App.getContext(), App.getInstance().getString(R.string.store_detail_limit_before) + maxLimit + App.getInstance().getString(R.string.store_detail_limit_behind));
            }
            // The split here depends only on whether the promotion is active now: active adds the
            // unit to the present count, inactive adds it to the original count, and newNum itself
            // never enters the split.
            if (isPromotionActive(shopCarGoodsInfo)) {
                shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getPresentPriceNumber() + 1);
            } else {
                shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getPresentPriceNumber());
                shopCarGoodsInfo.setOriginalNumber(shopCarGoodsInfo.getOriginalNumber() + 1);
            }
            // Money is present count times present price plus original count times original price,
            // e.g. 2 × 8.5 + 1 × 10 = 27.0; both price strings must parse, since
            // Double.parseDouble throws on null or non-numeric text.
            shopCarGoodsInfo.setMoney(DoubleUtil.sum(
                    DoubleUtil.mul(shopCarGoodsInfo.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice())),
                    DoubleUtil.mul(shopCarGoodsInfo.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice())))
            );
            // update locates the row by the id copied from oldItem, so the stored row is
            // overwritten in place.
            session.getShopCarGoodsInfoDao().update(shopCarGoodsInfo);
        }
    }

    /** 更新购物车项（含限购逻辑） */
    public static void updateCartItemWithLimit(DaoSession session, ShopCarGoodsInfo oldItem, int newNum, String limitNum) {
        // Raises a row by one unit while enforcing the purchase limit across sibling rows; the
        // caller's limitNum is stored on the row, while the limit checks below read the limit
        // already stored on oldItem, and oldItem must not be null since it is read without a
        // check.
        ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
        shopCarGoodsInfo.setStock(oldItem.getStock());
        shopCarGoodsInfo.setGoodId(oldItem.getGoodId());
        shopCarGoodsInfo.setGoodPicture(oldItem.getGoodPicture());
        shopCarGoodsInfo.setGoodName(oldItem.getGoodName());
        shopCarGoodsInfo.setPresentPrice(oldItem.getPresentPrice());
        shopCarGoodsInfo.setIsTitle(oldItem.getIsTitle());
        shopCarGoodsInfo.setLimitDeliveryCost(oldItem.getLimitDeliveryCost());
        shopCarGoodsInfo.setLimitNum(limitNum);
        shopCarGoodsInfo.setLogistics(oldItem.getLogistics());
        shopCarGoodsInfo.setSellerId(oldItem.getSellerId());
        shopCarGoodsInfo.setNum(newNum);
        shopCarGoodsInfo.setSellerName(oldItem.getSellerName());
        shopCarGoodsInfo.setSellerPicture(oldItem.getSellerPicture());
        shopCarGoodsInfo.setPrice(oldItem.getPrice());
        shopCarGoodsInfo.setId(oldItem.getId());
        shopCarGoodsInfo.setAttributeId(oldItem.getAttributeId());
        shopCarGoodsInfo.setSpecsId(oldItem.getSpecsId());
        shopCarGoodsInfo.setLabelId(oldItem.getLabelId());
        shopCarGoodsInfo.setStatus(oldItem.getStatus());
        shopCarGoodsInfo.setSpecs(oldItem.getSpecs());
        shopCarGoodsInfo.setLabel(oldItem.getLabel());
        shopCarGoodsInfo.setIsDiscount(oldItem.getIsDiscount());
        shopCarGoodsInfo.setStartDate(oldItem.getStartDate());
        shopCarGoodsInfo.setEndDate(oldItem.getEndDate());
        shopCarGoodsInfo.setStartTime(oldItem.getStartTime());
        shopCarGoodsInfo.setEndTime(oldItem.getEndTime());
        shopCarGoodsInfo.setStartTimeA(oldItem.getStartTimeA());
        shopCarGoodsInfo.setEndTimeA(oldItem.getEndTimeA());
        shopCarGoodsInfo.setIsSpecs(oldItem.getIsSpecs());
        shopCarGoodsInfo.setIsAllDay(oldItem.getIsAllDay());
        shopCarGoodsInfo.setPresentPriceNumber(oldItem.getPresentPriceNumber());
        shopCarGoodsInfo.setOriginalNumber(oldItem.getOriginalNumber());
        shopCarGoodsInfo.setLunchboxPrice(oldItem.getLunchboxPrice());
        shopCarGoodsInfo.setLabelId(oldItem.getLabelId());

        // Rows flagged isSpecs == 1 count siblings within the same specs (and label when
        // positive); other rows count every row of the goods for this seller.
        if (oldItem.getIsSpecs() != null && oldItem.getIsSpecs() == 1) {
            int limitValue;
            List<ShopCarGoodsInfo> sellerGoodList;
            // A positive label id narrows the sibling query to the same label as well as the same
            // specs.
            if (oldItem.getLabelId() != null && oldItem.getLabelId() > 0) {
                sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                        ShopCarGoodsInfoDao.Properties.SellerId.eq(oldItem.getSellerId()),
                        ShopCarGoodsInfoDao.Properties.GoodId.eq(oldItem.getGoodId()),
                        ShopCarGoodsInfoDao.Properties.SpecsId.eq(oldItem.getSpecsId()),
                        ShopCarGoodsInfoDao.Properties.LabelId.eq(oldItem.getLabelId())).list();
            } else {
                sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                        ShopCarGoodsInfoDao.Properties.SellerId.eq(oldItem.getSellerId()),
                        ShopCarGoodsInfoDao.Properties.GoodId.eq(oldItem.getGoodId()),
                        ShopCarGoodsInfoDao.Properties.SpecsId.eq(oldItem.getSpecsId())).list();
            }
            // These reads unbox the counts directly, so a null present or original count throws
            // here, unlike the non-spec branch below which treats null as 0.
            int originalCount = shopCarGoodsInfo.getOriginalNumber();
            int presentPriceCount = shopCarGoodsInfo.getPresentPriceNumber();

            int totalQty = 0;
            for (ShopCarGoodsInfo sgi : sellerGoodList) {
                totalQty += sgi.getNum();
            }
            // isSpecsNum is the label-narrowed unit total plus the unit being added, e.g. sibling
            // rows with num 2 and 1 give 4.
            shopCarGoodsInfo.setIsSpecsNum(totalQty + 1);

            int sum = 0;
            // This second query drops the label filter, so total covers every row of the same
            // specs; total drives the toast and the split, while the label-narrowed count above
            // only feeds isSpecsNum.
            List<ShopCarGoodsInfo> allMatching = session.getShopCarGoodsInfoDao().queryBuilder().where(
                    ShopCarGoodsInfoDao.Properties.SellerId.eq(oldItem.getSellerId()),
                    ShopCarGoodsInfoDao.Properties.GoodId.eq(oldItem.getGoodId()),
                    ShopCarGoodsInfoDao.Properties.SpecsId.eq(oldItem.getSpecsId())).list();
            for (ShopCarGoodsInfo sgi : allMatching) {
                sum += sgi.getNum();
            }
            int total = sum + 1;

            // For spec rows the stored limit must be a numeric string: the null guard here gives
            // 0, but the comparison below parses it again without a guard.
            limitValue = (oldItem.getLimitNum() == null) ? 0 : Integer.parseInt(oldItem.getLimitNum());
            // Toast on the unit that first passes the limit, e.g. limit 3 and 3 stored units give
            // total 4 and 4 - 3 == 1.
            if (total - limitValue == 1 && isPromotionValid(oldItem)) {
                ToastUtil.show(App.getContext(), App.getInstance().getString(R.string.store_detail_limit_before) + limitValue + App.getInstance().getString(R.string.store_detail_limit_behind));
            }
            // Three outcomes within the limit: reaching the limit exactly while the promotion runs
            // reprices the row wholly at the present price, staying under it adds one present
            // unit, and an inactive promotion adds one original unit.
            if (total <= Integer.parseInt(oldItem.getLimitNum())) {
                if (total == Integer.parseInt(oldItem.getLimitNum()) && isPromotionValid(oldItem)) {
                    // At the limit the present count is set to isSpecsNum and the original count
                    // to 0, e.g. limit 3 with 2 stored units in the same label gives a present
                    // count of 3.
                    shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getIsSpecsNum());
                    shopCarGoodsInfo.setOriginalNumber(0);
                } else if (isPromotionValid(oldItem)) {
                    shopCarGoodsInfo.setPresentPriceNumber(presentPriceCount + 1);
                    shopCarGoodsInfo.setOriginalNumber(originalCount);
                } else {
                    shopCarGoodsInfo.setOriginalNumber(originalCount + 1);
                    shopCarGoodsInfo.setPresentPriceNumber(presentPriceCount);
                }
            } else {
                // Past the limit the extra unit is always charged at the original price, whatever
                // the promotion state.
                shopCarGoodsInfo.setOriginalNumber(originalCount + 1);
                shopCarGoodsInfo.setPresentPriceNumber(presentPriceCount);
            }
        } else {
            // Rows without specs share one limit across every row of the goods for this seller.
            List<ShopCarGoodsInfo> sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                    ShopCarGoodsInfoDao.Properties.SellerId.eq(oldItem.getSellerId()),
                    ShopCarGoodsInfoDao.Properties.GoodId.eq(oldItem.getGoodId())).list();
            // Null counts are treated as 0 so a row stored without a split can still be raised.
            int originalCount = shopCarGoodsInfo.getOriginalNumber() == null ? 0 : shopCarGoodsInfo.getOriginalNumber();
            int presentPriceCount = shopCarGoodsInfo.getPresentPriceNumber() == null ? 0 : shopCarGoodsInfo.getPresentPriceNumber();
            int totalQty = 0;
            for (ShopCarGoodsInfo sgi : sellerGoodList) {
                totalQty += sgi.getNum();
            }
            shopCarGoodsInfo.setIsSpecsNum(totalQty + 1);

            // A null stored limit gives 0, so isSpecsNum, at least 1, always exceeds it and the
            // original-price branch is taken without reaching the second parse below.
            int maxLimit = (oldItem.getLimitNum() == null) ? 0 : Integer.parseInt(oldItem.getLimitNum());
            if (shopCarGoodsInfo.getIsSpecsNum() - maxLimit == 1 && isPromotionValid(oldItem)) {
                ToastUtil.show(App.getContext(), App.getInstance().getString(R.string.store_detail_limit_before) + maxLimit + App.getInstance().getString(R.string.store_detail_limit_behind));
            }
            // Example with limit 3: 2 stored units and a running promotion give isSpecsNum 3,
            // which equals the limit, so the present count becomes num and the original count 0.
            if (shopCarGoodsInfo.getIsSpecsNum() <= maxLimit) {
                if (shopCarGoodsInfo.getIsSpecsNum() == Integer.parseInt(oldItem.getLimitNum()) && isPromotionValid(oldItem)) {
                    shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getNum());
                    shopCarGoodsInfo.setOriginalNumber(0);
                } else if (isPromotionValid(oldItem)) {
                    shopCarGoodsInfo.setPresentPriceNumber(presentPriceCount + 1);
                    shopCarGoodsInfo.setOriginalNumber(originalCount);
                } else {
                    shopCarGoodsInfo.setOriginalNumber(originalCount + 1);
                    shopCarGoodsInfo.setPresentPriceNumber(presentPriceCount);
                }
            } else {
                shopCarGoodsInfo.setOriginalNumber(originalCount + 1);
                shopCarGoodsInfo.setPresentPriceNumber(presentPriceCount);
            }
        }
        // Money is recomputed from the final split using oldItem's price strings, added with plain
        // double addition of the two products.
        shopCarGoodsInfo.setMoney(
                DoubleUtil.mul(shopCarGoodsInfo.getOriginalNumber(), Double.parseDouble(oldItem.getPrice()))
                        + DoubleUtil.mul(shopCarGoodsInfo.getPresentPriceNumber(), Double.parseDouble(oldItem.getPresentPrice()))
        );
        session.getShopCarGoodsInfoDao().update(shopCarGoodsInfo);
    }

    /** 批量更新购物车项数量 */
    public static void updateCartItemsNum(DaoSession session, List<ShopCarGoodsInfo> goodsList, int newNum) {
        // Applies the same one-unit raise as updateCartItemNum to each row in the list, giving
        // every row the same newNum and writing each row separately; no limit check or toast is
        // involved, and a null or empty list does nothing.
        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
                shopCarGoodsInfo.setStock(goodsList.get(i).getStock());
                shopCarGoodsInfo.setGoodId(goodsList.get(i).getGoodId());
                shopCarGoodsInfo.setGoodPicture(goodsList.get(i).getGoodPicture());
                shopCarGoodsInfo.setGoodName(goodsList.get(i).getGoodName());
                shopCarGoodsInfo.setPresentPrice(goodsList.get(i).getPresentPrice());
                shopCarGoodsInfo.setIsTitle(goodsList.get(i).getIsTitle());
                shopCarGoodsInfo.setLimitDeliveryCost(goodsList.get(i).getLimitDeliveryCost());
                shopCarGoodsInfo.setLimitNum(goodsList.get(i).getLimitNum());
                shopCarGoodsInfo.setLogistics(goodsList.get(i).getLogistics());
                shopCarGoodsInfo.setSellerId(goodsList.get(i).getSellerId());
                shopCarGoodsInfo.setNum(newNum);
                shopCarGoodsInfo.setSellerName(goodsList.get(i).getSellerName());
                shopCarGoodsInfo.setSellerPicture(goodsList.get(i).getSellerPicture());
                shopCarGoodsInfo.setPrice(goodsList.get(i).getPrice());
                shopCarGoodsInfo.setId(goodsList.get(i).getId());
                shopCarGoodsInfo.setAttributeId(goodsList.get(i).getAttributeId());
                shopCarGoodsInfo.setSpecsId(goodsList.get(i).getSpecsId());
                shopCarGoodsInfo.setLabelId(goodsList.get(i).getLabelId());
                shopCarGoodsInfo.setLunchboxPrice(goodsList.get(i).getLunchboxPrice());
                shopCarGoodsInfo.setStatus(goodsList.get(i).getStatus());
                shopCarGoodsInfo.setEndDate(goodsList.get(i).getEndDate());
                shopCarGoodsInfo.setStartDate(goodsList.get(i).getStartDate());
                shopCarGoodsInfo.setIsDiscount(goodsList.get(i).getIsDiscount());
                shopCarGoodsInfo.setStartTime(goodsList.get(i).getStartTime());
                shopCarGoodsInfo.setEndTime(goodsList.get(i).getEndTime());
                shopCarGoodsInfo.setStartTimeA(goodsList.get(i).getStartTimeA());
                shopCarGoodsInfo.setEndTimeA(goodsList.get(i).getEndTimeA());
                shopCarGoodsInfo.setIsAllDay(goodsList.get(i).getIsAllDay());
                shopCarGoodsInfo.setIsSpecs(goodsList.get(i).getIsSpecs());
                shopCarGoodsInfo.setLunchboxPrice(goodsList.get(i).getLunchboxPrice());
                shopCarGoodsInfo.setOriginalNumber(goodsList.get(i).getOriginalNumber());
                shopCarGoodsInfo.setPresentPriceNumber(goodsList.get(i).getPresentPriceNumber());
                // As in updateCartItemNum, an active promotion adds the unit to the present count
                // and otherwise to the original count.
                if (isPromotionActive(shopCarGoodsInfo)) {
                    shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getPresentPriceNumber() + 1);
                } else {
                    shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getPresentPriceNumber());
                    shopCarGoodsInfo.setOriginalNumber(shopCarGoodsInfo.getOriginalNumber() + 1);
                }
                // Money follows the same formula as the single-row update, using each row's own
                // price strings.
                shopCarGoodsInfo.setMoney(DoubleUtil.sum(
                        DoubleUtil.mul(shopCarGoodsInfo.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice())),
                        DoubleUtil.mul(shopCarGoodsInfo.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice())))
                );
                session.getShopCarGoodsInfoDao().update(shopCarGoodsInfo);
            }
        }
    }

    /** 批量删除购物车项 */
    public static void deleteCartItems(DaoSession session, List<ShopCarGoodsInfo> items) {
        // Deletes each listed row by its id in list order, one statement per row; a null or empty
        // list deletes nothing.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                session.getShopCarGoodsInfoDao().deleteByKey(items.get(i).getId());
            }
        }
    }

    /** 判断促销活动是否有效 */
    public static boolean isPromotionActive(ShopCarGoodsInfo item) {
        // Requires the discount flag to be exactly 1; any other value means no promotion.
        if (item.getIsDiscount() != 1) return false;
        Date now = new Date();
        // Date.after and Date.before are strict, so a moment equal to startDate or endDate still
        // counts as inside the promotion range.
        if (now.after(new Date(item.getEndDate())) || now.before(new Date(item.getStartDate())))
            return false;
        // Only an isAllDay of exactly 0 restricts the promotion to daily windows; any other value
        // returns true below.
        if (item.getIsAllDay() == 0) {
            // When both windows are filled in, being inside either one is enough; if neither
            // matches, control falls to the final false below.
            if (!TextUtils.isEmpty(item.getStartTime()) && !TextUtils.isEmpty(item.getEndTime())
                    && !TextUtils.isEmpty(item.getStartTimeA()) && !TextUtils.isEmpty(item.getEndTimeA())) {
                Date now2 = new Date();
                // Each window is rebuilt on today's date from ShopTimeUtil.getToday(); the start
                // gets ":00" and the end ":59" appended, so for a stored end such as 16:30 the
                // whole final minute up to 16:30:59 still counts.
                Date startA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTime() + ":00");
                Date endA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTime() + ":59");
                Date startB = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTimeA() + ":00");
                Date endB = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTimeA() + ":59");
                if (ShopTimeUtil.isBetween(now2, startA, endA)) return true;
                if (ShopTimeUtil.isBetween(now2, startB, endB)) return true;
            } else if (!TextUtils.isEmpty(item.getStartTime()) && !TextUtils.isEmpty(item.getEndTime())) {
                Date now2 = new Date();
                Date startTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTime() + ":00");
                Date endTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTime() + ":59");
                return ShopTimeUtil.isBetween(now2, startTime, endTime);
            } else if (!TextUtils.isEmpty(item.getStartTimeA()) && !TextUtils.isEmpty(item.getEndTimeA())) {
                Date now2 = new Date();
                Date startTm = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTimeA() + ":00");
                Date endTm = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTimeA() + ":59");
                return ShopTimeUtil.isBetween(now2, startTm, endTm);
            }
            // A non-all-day promotion with no complete window, or with now outside both windows,
            // is treated as not running.
            return false;
        }
        // Discounted, within the date range and all-day: running at any time of day.
        return true;
    }

    /** 判断促销时间窗口是否有效 */
    public static boolean isPromotionWindowOpen(Integer isDiscount, Integer isAllDay, long startDate, long endDate, String startTime, String endTime, String startTimeA, String endTimeA) {
        // Same rule as isPromotionActive, read from arguments instead of a stored row; isDiscount
        // and isAllDay are unboxed, so a null value for either throws NullPointerException when
        // reached.
        if (isDiscount == 1) {
            Date now = new Date();
            if (now.after(new Date(endDate)) || now.before(new Date(startDate)))
                return false;
            if (isAllDay == 0) {
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)
                        && !TextUtils.isEmpty(startTimeA) && !TextUtils.isEmpty(endTimeA)) {
                    Date now2 = new Date();
                    Date startA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + startTime + ":00");
                    Date endA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + endTime + ":59");
                    Date startB = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + startTimeA + ":00");
                    Date endB = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + endTimeA + ":59");
                    if (ShopTimeUtil.isBetween(now2, startA, endA)) return true;
                    if (ShopTimeUtil.isBetween(now2, startB, endB)) return true;
                } else if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    Date now2 = new Date();
                    Date startTm = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + startTime + ":00");
                    Date endTm = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + endTime + ":59");
                    return ShopTimeUtil.isBetween(now2, startTm, endTm);
                } else if (!TextUtils.isEmpty(startTimeA) && !TextUtils.isEmpty(endTimeA)) {
                    Date now2 = new Date();
                    Date startTm = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + startTimeA + ":00");
                    Date endTm = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + endTimeA + ":59");
                    return ShopTimeUtil.isBetween(now2, startTm, endTm);
                }
                // Not all-day and not inside any complete window: not running.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Inserts a one-unit row for goods added without a spec selection, taking prices, limit and
     * promotion fields from the goods itself, and returns the inserted object.
     */
    public static ShopCarGoodsInfo addNewCartItem(DaoSession session,
                                                  SellerGoodsInfo.GoodsInfo goods) {
        ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
        shopCarGoodsInfo.setGoodId(goods.id);
        shopCarGoodsInfo.setNum(1);
        shopCarGoodsInfo.setSellerId(goods.sellerId);
        shopCarGoodsInfo.setGoodName(goods.goodsName);
        shopCarGoodsInfo.setGoodPicture(goods.goodsPhotoPath);
        shopCarGoodsInfo.setLimitNum(goods.limitNum);
        shopCarGoodsInfo.setLimitDeliveryCost(goods.limitDeliveryCost);
        shopCarGoodsInfo.setSellerName(goods.sellerName);
        shopCarGoodsInfo.setSellerPicture(goods.sellerLogoPath);
        shopCarGoodsInfo.setLogistics(goods.logistics);
        // Prices are stored as decimal text, e.g. 10.0 becomes "10.0", so the money step below can
        // parse them back.
        shopCarGoodsInfo.setPrice("" + goods.originalPrice);
        shopCarGoodsInfo.setPresentPrice("" + goods.presentPrice);
        shopCarGoodsInfo.setStock(goods.stock);
        shopCarGoodsInfo.setLunchboxPrice(goods.lunchboxPrice);

        shopCarGoodsInfo.setStatus(1);
        shopCarGoodsInfo.setIsDiscount(goods.isDiscount);
        shopCarGoodsInfo.setIsAllDay(goods.isAllDay);
        shopCarGoodsInfo.setStartDate(goods.startDate);
        shopCarGoodsInfo.setEndDate(goods.endDate);
        shopCarGoodsInfo.setStartTime(goods.startTime);
        shopCarGoodsInfo.setEndTime(goods.endTime);
        shopCarGoodsInfo.setStartTimeA(goods.startTimeA);
        shopCarGoodsInfo.setEndTimeA(goods.endTimeA);
        shopCarGoodsInfo.setIsSpecs(goods.isSpecs);
        shopCarGoodsInfo.setIsAllDay(goods.isAllDay);
        // Only the promotion state decides the split here, with no look at the limit or at sibling
        // rows; active gives present count 1, inactive gives original count 1.
        if (isPromotionActive(shopCarGoodsInfo)) {
            shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getNum());
            shopCarGoodsInfo.setOriginalNumber(0);
        } else {
            shopCarGoodsInfo.setOriginalNumber(shopCarGoodsInfo.getNum());
            shopCarGoodsInfo.setPresentPriceNumber(0);
        }
        // Money is 1 × present price when active, otherwise 1 × original price, e.g. present price
        // 8.5 gives money 8.5.
        shopCarGoodsInfo.setMoney(DoubleUtil.sum(
                DoubleUtil.mul(shopCarGoodsInfo.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice())),
                DoubleUtil.mul(shopCarGoodsInfo.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice())))
        );
        // greenDAO writes the generated key back onto the inserted object, so the returned row
        // carries the id later updates and deletes rely on.
        session.getShopCarGoodsInfoDao().insert(shopCarGoodsInfo);
        return shopCarGoodsInfo;
    }

    public static List<ShopCarGoodsInfo> findCartItemsBySeller(DaoSession session, int sellerId) {
        // Returns every row of the seller, across all goods; greenDAO's list() gives an empty list
        // when there are none.
        List<ShopCarGoodsInfo> sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                ShopCarGoodsInfoDao.Properties.SellerId.eq(sellerId)).list();
        return sellerGoodList;
    }

    public static void addGoodsToCartWithSpecs(DaoSession session,
                                               SellerGoodsInfo.GoodsInfo goods,
                                               Integer specsId,
                                               Integer attributeId,
                                               Integer labelId,
                                               double originalPrice,
                                               double presentPrice,
                                               String specsLabel,
                                               String specsLabelDesc,
                                               long startDate,
                                               long endDate,
                                               int isDiscount,
                                               String startTime,
                                               String endTime,
                                               String startTimeA,
                                               String endTimeA,
                                               String limitNum,
                                               Integer isAllDay) {
        // Adds one unit of a chosen spec as a new row, counting the limit over rows with the same
        // specsId regardless of label, showing the limit toast, and inserting only after every
        // field is set.
        ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
        shopCarGoodsInfo.setGoodId(goods.id);
        shopCarGoodsInfo.setNum(1);
        shopCarGoodsInfo.setSellerId(goods.sellerId);
        shopCarGoodsInfo.setGoodName(goods.goodsName);
        shopCarGoodsInfo.setGoodPicture(goods.goodsPhotoPath);
        shopCarGoodsInfo.setLimitNum(limitNum);
        shopCarGoodsInfo.setLimitDeliveryCost(goods.limitDeliveryCost);
        shopCarGoodsInfo.setSellerName(goods.sellerName);
        shopCarGoodsInfo.setSellerPicture(goods.sellerLogoPath);
        shopCarGoodsInfo.setLogistics(goods.logistics);
        shopCarGoodsInfo.setPrice(String.valueOf(originalPrice));
        shopCarGoodsInfo.setPresentPrice(String.valueOf(presentPrice));
        shopCarGoodsInfo.setStock(goods.stock);
        shopCarGoodsInfo.setSpecsId(specsId);
        shopCarGoodsInfo.setLabelId(labelId);
        shopCarGoodsInfo.setAttributeId(attributeId);
        shopCarGoodsInfo.setLunchboxPrice(goods.lunchboxPrice);

        shopCarGoodsInfo.setStatus(1);
        shopCarGoodsInfo.setSpecs(specsLabel);
        shopCarGoodsInfo.setLabel(specsLabelDesc);
        shopCarGoodsInfo.setStartDate(startDate);
        shopCarGoodsInfo.setEndDate(endDate);
        shopCarGoodsInfo.setIsDiscount(isDiscount);
        shopCarGoodsInfo.setIsSpecs(goods.isSpecs);
        shopCarGoodsInfo.setIsAllDay(isAllDay);
        shopCarGoodsInfo.setLabelId(labelId);
        shopCarGoodsInfo.setStartTime(startTime);
        shopCarGoodsInfo.setEndTime(endTime);
        shopCarGoodsInfo.setStartTimeA(startTimeA);
        shopCarGoodsInfo.setEndTimeA(endTimeA);

        // The count ignores the label, so all labels under one spec share the limit.
        List<ShopCarGoodsInfo> existingGoodCart = session.getShopCarGoodsInfoDao().queryBuilder().where(ShopCarGoodsInfoDao.Properties.SellerId.eq(goods.sellerId),
                ShopCarGoodsInfoDao.Properties.GoodId.eq(goods.id),
                ShopCarGoodsInfoDao.Properties.SpecsId.eq(specsId)).list();
        int sumSpecs = 0;
        for (int k = 0; k < existingGoodCart.size(); k++) {
            sumSpecs += existingGoodCart.get(k).getNum();
        }
        shopCarGoodsInfo.setIsSpecsNum(sumSpecs + 1);
        // A null limit becomes 0, making sumSpecs + 1 <= 0 impossible, so the unit is charged at
        // the original price.
        int maxSpecs = (limitNum == null) ? 0 : Integer.parseInt(limitNum);

        // The toast test uses the caller's promotion arguments, while the price choice below reads
        // the row through isPromotionValid; both apply the same rule to the same values.
        boolean promotionValid = isPromotionWindowOpen(isDiscount, isAllDay, startDate, endDate, startTime, endTime, startTimeA, endTimeA);
        // Fires only on the unit exactly one past the limit, e.g. limit 2 with 2 stored units
        // gives isSpecsNum 3.
        if (shopCarGoodsInfo.getIsSpecsNum() - maxSpecs == 1 && promotionValid) {
            ToastUtil.show(App.getContext(), App.getInstance().getString(R.string.store_detail_limit_before) + limitNum + App.getInstance().getString(R.string.store_detail_limit_behind));
        }
        shopCarGoodsInfo.setPresentPriceNumber(0);
        shopCarGoodsInfo.setOriginalNumber(0);

        // sumSpecs + 1 <= maxSpecs is the same integer test as sumSpecs < maxSpecs in
        // addGoodsToCart: limit 2 with 1 stored unit passes, with 2 stored units it does not.
        if (sumSpecs + 1 <= maxSpecs) {
            if (isPromotionValid(shopCarGoodsInfo)) {
                shopCarGoodsInfo.setMoney(DoubleUtil.mul(1, presentPrice));
                shopCarGoodsInfo.setPresentPriceNumber(1);
            } else {
                shopCarGoodsInfo.setMoney(DoubleUtil.mul(1, originalPrice));
                shopCarGoodsInfo.setOriginalNumber(1);
            }
        } else {
            shopCarGoodsInfo.setMoney(DoubleUtil.mul(1, originalPrice));
            shopCarGoodsInfo.setOriginalNumber(1);
        }
        // Creation time is stamped in epoch milliseconds before the insert, so it is stored with
        // the row.
        shopCarGoodsInfo.setCreationTime(System.currentTimeMillis());

        if (startTime != null) {
            shopCarGoodsInfo.setStartTime(startTime);
        }
        if (endTime != null) {
            shopCarGoodsInfo.setEndTime(endTime);
        }
        if (startTimeA != null) {
            shopCarGoodsInfo.setStartTimeA(startTimeA);
        }
        if (endTimeA != null) {
            shopCarGoodsInfo.setEndTimeA(endTimeA);
        }
        // The insert comes last, so every field set above, including the time strings, is
        // persisted with the new row.
        session.getShopCarGoodsInfoDao().insert(shopCarGoodsInfo);
    }

    /**
     * Sets a row to newNum without consulting promotion or limit: the stored present count is kept
     * but capped at newNum and the rest is charged at the original price; item and its present
     * count must be non-null.
     */
    public static void copyAndUpdateCartItem(DaoSession session, ShopCarGoodsInfo item, int newNum) {
        ShopCarGoodsInfo updated = new ShopCarGoodsInfo();
        updated.setStock(item.getStock());
        updated.setGoodId(item.getGoodId());
        updated.setGoodPicture(item.getGoodPicture());
        updated.setGoodName(item.getGoodName());
        updated.setPresentPrice(item.getPresentPrice());
        updated.setIsTitle(item.getIsTitle());
        updated.setLimitDeliveryCost(item.getLimitDeliveryCost());
        updated.setLimitNum(item.getLimitNum());
        updated.setLogistics(item.getLogistics());
        updated.setSellerId(item.getSellerId());
        updated.setNum(newNum);
        updated.setSellerName(item.getSellerName());
        updated.setSellerPicture(item.getSellerPicture());
        updated.setPrice(item.getPrice());
        updated.setId(item.getId());
        updated.setAttributeId(item.getAttributeId());
        updated.setSpecsId(item.getSpecsId());
        updated.setLabelId(item.getLabelId());
        updated.setStatus(item.getStatus());
        updated.setSpecs(item.getSpecs());
        updated.setLabel(item.getLabel());
        updated.setIsDiscount(item.getIsDiscount());
        updated.setStartDate(item.getStartDate());
        updated.setEndDate(item.getEndDate());
        updated.setStartTime(item.getStartTime());
        updated.setEndTime(item.getEndTime());
        updated.setStartTimeA(item.getStartTimeA());
        updated.setEndTimeA(item.getEndTimeA());
        updated.setIsSpecs(item.getIsSpecs());
        updated.setIsAllDay(item.getIsAllDay());
        // Math.min unboxes the stored present count; e.g. present 3 and newNum 2 give present 2
        // and original 0, while present 1 and newNum 4 give present 1 and original 3.
        updated.setPresentPriceNumber(Math.min(item.getPresentPriceNumber(), newNum));
        updated.setOriginalNumber(newNum - updated.getPresentPriceNumber());
        updated.setLunchboxPrice(item.getLunchboxPrice());
        // Money uses the same two-price formula with the item's own price strings.
        updated.setMoney(DoubleUtil.sum(
                DoubleUtil.mul(updated.getPresentPriceNumber(), Double.parseDouble(item.getPresentPrice())),
                DoubleUtil.mul(updated.getOriginalNumber(), Double.parseDouble(item.getPrice()))));
        session.getShopCarGoodsInfoDao().update(updated);
    }

    /** 对购物车项更新并带限购校验 */
    public static void copyAndUpdateCartItemWithLimit(DaoSession session, ShopCarGoodsInfo item, int newNum, String limitNum) {
        // Raises a row by one unit under a purchase limit passed in by the caller, which is stored
        // on the row and, unlike updateCartItemWithLimit, also used for the toast and the split.
        ShopCarGoodsInfo updated = new ShopCarGoodsInfo();
        updated.setStock(item.getStock());
        updated.setGoodId(item.getGoodId());
        updated.setGoodPicture(item.getGoodPicture());
        updated.setGoodName(item.getGoodName());
        updated.setPresentPrice(item.getPresentPrice());
        updated.setIsTitle(item.getIsTitle());
        updated.setLimitDeliveryCost(item.getLimitDeliveryCost());
        updated.setLimitNum(limitNum);
        updated.setLogistics(item.getLogistics());
        updated.setSellerId(item.getSellerId());
        updated.setNum(newNum);
        updated.setSellerName(item.getSellerName());
        updated.setSellerPicture(item.getSellerPicture());
        updated.setPrice(item.getPrice());
        updated.setId(item.getId());
        updated.setAttributeId(item.getAttributeId());
        updated.setSpecsId(item.getSpecsId());
        updated.setLabelId(item.getLabelId());
        updated.setStatus(item.getStatus());
        updated.setSpecs(item.getSpecs());
        updated.setLabel(item.getLabel());
        updated.setIsDiscount(item.getIsDiscount());
        updated.setStartDate(item.getStartDate());
        updated.setEndDate(item.getEndDate());
        updated.setStartTime(item.getStartTime());
        updated.setEndTime(item.getEndTime());
        updated.setStartTimeA(item.getStartTimeA());
        updated.setEndTimeA(item.getEndTimeA());
        updated.setIsSpecs(item.getIsSpecs());
        updated.setIsAllDay(item.getIsAllDay());
        updated.setPresentPriceNumber(item.getPresentPriceNumber());
        updated.setOriginalNumber(item.getOriginalNumber());
        updated.setLunchboxPrice(item.getLunchboxPrice());
        updated.setLabelId(item.getLabelId());

        // getIsSpecs() is compared unboxed, so a row with a null isSpecs throws
        // NullPointerException here.
        if (item.getIsSpecs() == 1) {
            List<ShopCarGoodsInfo> sellerGoodList;
            if (item.getLabelId() != null && item.getLabelId() > 0) {
                sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                        ShopCarGoodsInfoDao.Properties.SellerId.eq(item.getSellerId()),
                        ShopCarGoodsInfoDao.Properties.GoodId.eq(item.getGoodId()),
                        ShopCarGoodsInfoDao.Properties.SpecsId.eq(item.getSpecsId()),
                        ShopCarGoodsInfoDao.Properties.LabelId.eq(item.getLabelId())).list();
            } else {
                sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                        ShopCarGoodsInfoDao.Properties.SellerId.eq(item.getSellerId()),
                        ShopCarGoodsInfoDao.Properties.GoodId.eq(item.getGoodId()),
                        ShopCarGoodsInfoDao.Properties.SpecsId.eq(item.getSpecsId())).list();
            }
            // Unboxed reads: the spec branch needs both counts non-null on the stored item.
            int originalCount2 = updated.getOriginalNumber();
            int presentCount2 = updated.getPresentPriceNumber();
            int totalQty = 0;
            for (ShopCarGoodsInfo sgi : sellerGoodList) {
                totalQty += sgi.getNum();
            }
            // isSpecsNum counts label-narrowed units plus the new one, e.g. siblings with num 1
            // and 2 give 4.
            updated.setIsSpecsNum(totalQty + 1);

            int sum = 0;
            List<ShopCarGoodsInfo> allMatching = session.getShopCarGoodsInfoDao().queryBuilder().where(
                    ShopCarGoodsInfoDao.Properties.SellerId.eq(item.getSellerId()),
                    ShopCarGoodsInfoDao.Properties.GoodId.eq(item.getGoodId()),
                    ShopCarGoodsInfoDao.Properties.SpecsId.eq(item.getSpecsId())).list();
            for (ShopCarGoodsInfo sgi : allMatching) {
                sum += sgi.getNum();
            }
            // total spans every row of the same specs across labels, plus the unit being added,
            // and is what the limit is tested against.
            int total = sum + 1;

            // The toast is skipped for an empty or zero limit; otherwise it fires when total is
            // exactly one past the limit.
            if (!StringUtil.isEmpty(limitNum)) {
                if (Integer.parseInt(limitNum) != 0 && total - Integer.parseInt(limitNum) == 1 && isPromotionValid(item)) {
                    ToastUtil.show(App.getContext(), App.getInstance().getString(R.string.store_detail_limit_before) + limitNum + App.getInstance().getString(R.string.store_detail_limit_behind));
                }
            }
            // The spec branch parses limitNum unconditionally here, so it must be numeric text; an
            // empty or null string makes Integer.parseInt throw NumberFormatException.
            if (total <= Integer.parseInt(limitNum)) {
                if (total == Integer.parseInt(limitNum) && isPromotionValid(item)) {
                    // Reaching the limit exactly while the promotion runs puts the whole row at
                    // the present price, with the present count set to newNum.
                    updated.setPresentPriceNumber(updated.getNum());
                    updated.setOriginalNumber(0);
                } else if (isPromotionValid(item)) {
                    updated.setPresentPriceNumber(presentCount2 + 1);
                    updated.setOriginalNumber(originalCount2);
                } else {
                    updated.setOriginalNumber(originalCount2 + 1);
                    updated.setPresentPriceNumber(presentCount2);
                }
            } else {
                // Past the limit the added unit goes to the original count.
                updated.setOriginalNumber(originalCount2 + 1);
                updated.setPresentPriceNumber(presentCount2);
            }
        } else {
            List<ShopCarGoodsInfo> sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                    ShopCarGoodsInfoDao.Properties.SellerId.eq(item.getSellerId()),
                    ShopCarGoodsInfoDao.Properties.GoodId.eq(item.getGoodId())).list();
            // Null counts default to 0 for rows without specs.
            int originalCount2 = updated.getOriginalNumber() == null ? 0 : updated.getOriginalNumber();
            int presentCount2 = updated.getPresentPriceNumber() == null ? 0 : updated.getPresentPriceNumber();
            int totalQty = 0;
            for (ShopCarGoodsInfo sgi : sellerGoodList) {
                totalQty += sgi.getNum();
            }
            updated.setIsSpecsNum(totalQty + 1);

            // A null limit gives 0, which isSpecsNum (at least 1) always exceeds, so the
            // original-price branch is taken.
            int maxLimit = (limitNum == null) ? 0 : Integer.parseInt(limitNum);
            if (updated.getIsSpecsNum() - maxLimit == 1 && isPromotionValid(item)) {
                ToastUtil.show(App.getContext(), App.getInstance().getString(R.string.store_detail_limit_before) + limitNum + App.getInstance().getString(R.string.store_detail_limit_behind));
            }
            if (updated.getIsSpecsNum() <= maxLimit) {
                if (updated.getIsSpecsNum() == maxLimit && isPromotionValid(item)) {
                    // At the limit the present count becomes isSpecsNum, e.g. limit 3 with 2
                    // stored units of the goods gives 3 present and 0 original.
                    updated.setPresentPriceNumber(updated.getIsSpecsNum());
                    updated.setOriginalNumber(0);
                } else if (isPromotionValid(item)) {
                    updated.setPresentPriceNumber(presentCount2 + 1);
                    updated.setOriginalNumber(originalCount2);
                } else {
                    updated.setOriginalNumber(originalCount2 + 1);
                    updated.setPresentPriceNumber(presentCount2);
                }
            } else {
                updated.setOriginalNumber(originalCount2 + 1);
                updated.setPresentPriceNumber(presentCount2);
            }
        }
        // Money is recomputed from the final split with the stored item's price strings and
        // written back by id.
        updated.setMoney(
                DoubleUtil.mul(updated.getOriginalNumber(), Double.parseDouble(item.getPrice()))
                        + DoubleUtil.mul(updated.getPresentPriceNumber(), Double.parseDouble(item.getPresentPrice()))
        );
        session.getShopCarGoodsInfoDao().update(updated);
    }

    /**
     * Lowers each listed row by one unit, setting num to newNum and taking the unit from whichever
     * count the promotion state favours; each row is written separately and a null or empty list
     * does nothing.
     */
    public static void reduceCartItems(DaoSession session, List<ShopCarGoodsInfo> goodsList, int newNum) {
        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
                shopCarGoodsInfo.setStock(goodsList.get(i).getStock());
                shopCarGoodsInfo.setGoodId(goodsList.get(i).getGoodId());
                shopCarGoodsInfo.setGoodPicture(goodsList.get(i).getGoodPicture());
                shopCarGoodsInfo.setGoodName(goodsList.get(i).getGoodName());
                shopCarGoodsInfo.setPresentPrice(goodsList.get(i).getPresentPrice());
                shopCarGoodsInfo.setIsTitle(goodsList.get(i).getIsTitle());
                shopCarGoodsInfo.setLimitDeliveryCost(goodsList.get(i).getLimitDeliveryCost());
                shopCarGoodsInfo.setLimitNum(goodsList.get(i).getLimitNum());
                shopCarGoodsInfo.setLogistics(goodsList.get(i).getLogistics());
                shopCarGoodsInfo.setSellerId(goodsList.get(i).getSellerId());
                shopCarGoodsInfo.setNum(newNum);
                shopCarGoodsInfo.setSellerName(goodsList.get(i).getSellerName());
                shopCarGoodsInfo.setSellerPicture(goodsList.get(i).getSellerPicture());
                shopCarGoodsInfo.setPrice(goodsList.get(i).getPrice());
                shopCarGoodsInfo.setId(goodsList.get(i).getId());
                shopCarGoodsInfo.setAttributeId(goodsList.get(i).getAttributeId());
                shopCarGoodsInfo.setSpecsId(goodsList.get(i).getSpecsId());
                shopCarGoodsInfo.setLabelId(goodsList.get(i).getLabelId());
                shopCarGoodsInfo.setLunchboxPrice(goodsList.get(i).getLunchboxPrice());
                shopCarGoodsInfo.setStatus(goodsList.get(i).getStatus());
                shopCarGoodsInfo.setEndDate(goodsList.get(i).getEndDate());
                shopCarGoodsInfo.setStartDate(goodsList.get(i).getStartDate());
                shopCarGoodsInfo.setIsDiscount(goodsList.get(i).getIsDiscount());
                shopCarGoodsInfo.setStartTime(goodsList.get(i).getStartTime());
                shopCarGoodsInfo.setEndTime(goodsList.get(i).getEndTime());
                shopCarGoodsInfo.setStartTimeA(goodsList.get(i).getStartTimeA());
                shopCarGoodsInfo.setEndTimeA(goodsList.get(i).getEndTimeA());
                shopCarGoodsInfo.setIsAllDay(goodsList.get(i).getIsAllDay());
                shopCarGoodsInfo.setIsSpecs(goodsList.get(i).getIsSpecs());
                shopCarGoodsInfo.setOriginalNumber(goodsList.get(i).getOriginalNumber());
                shopCarGoodsInfo.setPresentPriceNumber(goodsList.get(i).getPresentPriceNumber());
                // While active, a unit leaves the present count when there is one, otherwise the
                // original count; e.g. present 2 and original 1 become 1 and 1, present 0 and
                // original 3 become 0 and 2.
                if (isPromotionActive(shopCarGoodsInfo)) {
                    // The original count is computed from the present count before that count is
                    // lowered on the next line, so swapping these two lines would change which
                    // count loses the unit.
                    shopCarGoodsInfo.setOriginalNumber(shopCarGoodsInfo.getPresentPriceNumber() == 0 ? shopCarGoodsInfo.getOriginalNumber() - 1 : shopCarGoodsInfo.getOriginalNumber());
                    shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getPresentPriceNumber() > 0 ? shopCarGoodsInfo.getPresentPriceNumber() - 1 : 0);
                } else {
                    // While inactive the order is mirrored: a unit leaves the original count when
                    // there is one, else the present count; e.g. original 0 and present 2 become 0
                    // and 1.
                    shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getOriginalNumber() == 0 ? shopCarGoodsInfo.getPresentPriceNumber() - 1 : shopCarGoodsInfo.getPresentPriceNumber());
                    shopCarGoodsInfo.setOriginalNumber(shopCarGoodsInfo.getOriginalNumber() >= 1 ? shopCarGoodsInfo.getOriginalNumber() - 1 : 0);
                }
                // Money follows the usual two-price formula from the lowered counts.
                shopCarGoodsInfo.setMoney(DoubleUtil.sum(DoubleUtil.mul(shopCarGoodsInfo.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice())), DoubleUtil.mul(shopCarGoodsInfo.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice()))));
                session.getShopCarGoodsInfoDao().update(shopCarGoodsInfo);
            }
        }
    }

    /**
     * Same promotion rule as isPromotionActive, written with early returns; the limit-aware
     * methods use this version.
     */
    public static boolean isPromotionValid(ShopCarGoodsInfo item) {
        if (item.getIsDiscount() == 1) {
            Date now = new Date();
            // 先判断当前日期是否在活动时间范围内
            if (now.after(new Date(item.getEndDate())) || now.before(new Date(item.getStartDate()))) {
                return false;
            }
            // Any isAllDay other than 0 means the promotion runs all day within its date range.
            if (item.getIsAllDay() != 0) {
                return true;
            }

            // With isAllDay 0: for windows 11:00-13:00 and 17:00-20:00, a time of 12:15 or
            // 13:00:30 is inside, 13:01 is not, and 17:30 is inside the second window.
            if (!TextUtils.isEmpty(item.getStartTime()) && !TextUtils.isEmpty(item.getEndTime())
                    && !TextUtils.isEmpty(item.getStartTimeA()) && !TextUtils.isEmpty(item.getEndTimeA())) {
                Date now1 = new Date();
                Date startTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTime() + ":00");
                Date endTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTime() + ":59");
                Date startTimeA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTimeA() + ":00");
                Date endTimeA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTimeA() + ":59");

                if (ShopTimeUtil.isBetween(now1, startTime, endTime)) {
                    return true;
                }
                if (ShopTimeUtil.isBetween(now1, startTimeA, endTimeA)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(item.getStartTime()) && !TextUtils.isEmpty(item.getEndTime())) {
                Date now1 = new Date();
                Date startTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTime() + ":00");
                Date endTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTime() + ":59");
                return ShopTimeUtil.isBetween(now1, startTime, endTime);
            } else if (!TextUtils.isEmpty(item.getStartTimeA()) && !TextUtils.isEmpty(item.getEndTimeA())) {
                Date now1 = new Date();
                Date startTimeA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTimeA() + ":00");
                Date endTimeA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTimeA() + ":59");
                return ShopTimeUtil.isBetween(now1, startTimeA, endTimeA);
            }
            // Reached when both windows were filled in but now lies in neither, or when no
            // complete window exists.
            return false;
        }
        return false;
    }

    /**
     * Argument form of isPromotionValid used by addGoodsToCart's toast; isDiscount and isAllDay
     * are unboxed, so null for either throws NullPointerException when reached.
     */
    public static boolean isPromotionWindowValid(Integer isDiscount, Integer isAllDay, long startDate, long endDate, String startTime, String endTime, String startTimeA, String endTimeA) {
        if (isDiscount == 1) {
            Date now = new Date();
            // 先判断当前日期是否在活动时间范围内
            if (now.after(new Date(endDate)) || now.before(new Date(startDate))) {
                return false;
            }
            if (isAllDay != 0) {
                return true;
            }

            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)
                    && !TextUtils.isEmpty(startTimeA) && !TextUtils.isEmpty(endTimeA)) {
                Date now1 = new Date();
                Date startTime1 = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + startTime + ":00");
                Date endTime1 = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + endTime + ":59");
                Date startTimeA1 = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + startTimeA + ":00");
                Date endTimeA1 = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + endTimeA + ":59");

                if (ShopTimeUtil.isBetween(now1, startTime1, endTime1)) {
                    return true;
                }
                if (ShopTimeUtil.isBetween(now1, startTimeA1, endTimeA1)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                Date now1 = new Date();
                Date startTime1 = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + startTime + ":00");
                Date endTime1 = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + endTime + ":59");
                return ShopTimeUtil.isBetween(now1, startTime1, endTime1);
            } else if (!TextUtils.isEmpty(startTimeA) && !TextUtils.isEmpty(endTimeA)) {
                Date now1 = new Date();
                Date startTimeA1 = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + startTimeA + ":00");
                Date endTimeA1 = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + endTimeA + ":59");
                return ShopTimeUtil.isBetween(now1, startTimeA1, endTimeA1);
            }
            return false;
        }
        return false;
    }

    /**
     * Lowers each listed row by one unit regardless of promotion state, always taking the unit
     * from the original count first and from the present count only once originals run out.
     */
    public static void reduceCartItemsByStep(DaoSession session, List<ShopCarGoodsInfo> goodsList, int newNum) {
        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
                shopCarGoodsInfo.setStock(goodsList.get(i).getStock());
                shopCarGoodsInfo.setGoodId(goodsList.get(i).getGoodId());
                shopCarGoodsInfo.setGoodPicture(goodsList.get(i).getGoodPicture());
                shopCarGoodsInfo.setGoodName(goodsList.get(i).getGoodName());
                shopCarGoodsInfo.setPresentPrice(goodsList.get(i).getPresentPrice());
                shopCarGoodsInfo.setIsTitle(goodsList.get(i).getIsTitle());
                shopCarGoodsInfo.setLimitDeliveryCost(goodsList.get(i).getLimitDeliveryCost());
                shopCarGoodsInfo.setLimitNum(goodsList.get(i).getLimitNum());
                shopCarGoodsInfo.setLogistics(goodsList.get(i).getLogistics());
                shopCarGoodsInfo.setSellerId(goodsList.get(i).getSellerId());
                shopCarGoodsInfo.setNum(newNum);
                shopCarGoodsInfo.setSellerName(goodsList.get(i).getSellerName());
                shopCarGoodsInfo.setSellerPicture(goodsList.get(i).getSellerPicture());
                shopCarGoodsInfo.setPrice(goodsList.get(i).getPrice());
                shopCarGoodsInfo.setId(goodsList.get(i).getId());
                shopCarGoodsInfo.setAttributeId(goodsList.get(i).getAttributeId());
                shopCarGoodsInfo.setSpecsId(goodsList.get(i).getSpecsId());
                shopCarGoodsInfo.setLabelId(goodsList.get(i).getLabelId());
                shopCarGoodsInfo.setStatus(goodsList.get(i).getStatus());
                shopCarGoodsInfo.setEndDate(goodsList.get(i).getEndDate());
                shopCarGoodsInfo.setStartDate(goodsList.get(i).getStartDate());
                shopCarGoodsInfo.setIsDiscount(goodsList.get(i).getIsDiscount());
                shopCarGoodsInfo.setStartTime(goodsList.get(i).getStartTime());
                shopCarGoodsInfo.setEndTime(goodsList.get(i).getEndTime());
                shopCarGoodsInfo.setStartTimeA(goodsList.get(i).getStartTimeA());
                shopCarGoodsInfo.setEndTimeA(goodsList.get(i).getEndTimeA());
                shopCarGoodsInfo.setIsAllDay(goodsList.get(i).getIsAllDay());
                shopCarGoodsInfo.setIsSpecs(goodsList.get(i).getIsSpecs());
                shopCarGoodsInfo.setLunchboxPrice(goodsList.get(i).getLunchboxPrice());
                shopCarGoodsInfo.setOriginalNumber(goodsList.get(i).getOriginalNumber());
                shopCarGoodsInfo.setPresentPriceNumber(goodsList.get(i).getPresentPriceNumber());
                // Example: original 1 and present 2 become 0 and 2; the next call then lowers
                // present to 1.
                if (shopCarGoodsInfo.getOriginalNumber() > 0) {
                    shopCarGoodsInfo.setOriginalNumber(shopCarGoodsInfo.getOriginalNumber() > 0 ? shopCarGoodsInfo.getOriginalNumber() - 1 : 0);
                    shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getPresentPriceNumber());
                } else if (shopCarGoodsInfo.getPresentPriceNumber() > 0) {
                    shopCarGoodsInfo.setOriginalNumber(shopCarGoodsInfo.getOriginalNumber());
                    shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getPresentPriceNumber() - 1);
                }
                // Money is rebuilt from the lowered counts with the row's own price strings.
                shopCarGoodsInfo.setMoney(DoubleUtil.sum(DoubleUtil.mul(shopCarGoodsInfo.getPresentPriceNumber(), Double.parseDouble(shopCarGoodsInfo.getPresentPrice())), DoubleUtil.mul(shopCarGoodsInfo.getOriginalNumber(), Double.parseDouble(shopCarGoodsInfo.getPrice()))));
                session.getShopCarGoodsInfoDao().update(shopCarGoodsInfo);
            }
        }
    }

    /**
     * A third copy of the same promotion rule as isPromotionValid, reading the same row fields.
     */
    public static boolean isPromotionInEffect(ShopCarGoodsInfo item) {
        if (item.getIsDiscount() == 1) {
            Date now = new Date();
            // 先判断当前日期是否在活动时间范围内
            if (now.after(new Date(item.getEndDate())) || now.before(new Date(item.getStartDate()))) {
                return false;
            }
            if (item.getIsAllDay() != 0) {
                return true;
            }

            if (!TextUtils.isEmpty(item.getStartTime()) && !TextUtils.isEmpty(item.getEndTime())
                    && !TextUtils.isEmpty(item.getStartTimeA()) && !TextUtils.isEmpty(item.getEndTimeA())) {
                Date now1 = new Date();
                Date startTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTime() + ":00");
                Date endTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTime() + ":59");
                Date startTimeA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTimeA() + ":00");
                Date endTimeA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTimeA() + ":59");

                if (ShopTimeUtil.isBetween(now1, startTime, endTime)) {
                    return true;
                }
                if (ShopTimeUtil.isBetween(now1, startTimeA, endTimeA)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(item.getStartTime()) && !TextUtils.isEmpty(item.getEndTime())) {
                Date now1 = new Date();
                Date startTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTime() + ":00");
                Date endTime = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTime() + ":59");
                return ShopTimeUtil.isBetween(now1, startTime, endTime);
            } else if (!TextUtils.isEmpty(item.getStartTimeA()) && !TextUtils.isEmpty(item.getEndTimeA())) {
                Date now1 = new Date();
                Date startTimeA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getStartTimeA() + ":00");
                Date endTimeA = ShopTimeUtil.parseDate(ShopTimeUtil.getToday() + " " + item.getEndTimeA() + ":59");
                return ShopTimeUtil.isBetween(now1, startTimeA, endTimeA);
            }
            return false;
        }
        return false;
    }

    /**
     * Lowers a row by one unit under the purchase limit: spec rows may also rebalance their
     * sibling rows, while non-spec rows only re-split this one row; oldItem must not be null.
     */
    public static void recalcCartItemQuantity(DaoSession session, ShopCarGoodsInfo oldItem, int newNum) {
        ShopCarGoodsInfo shopCarGoodsInfo = new ShopCarGoodsInfo();
        shopCarGoodsInfo.setStock(oldItem.getStock());
        shopCarGoodsInfo.setGoodId(oldItem.getGoodId());
        shopCarGoodsInfo.setGoodPicture(oldItem.getGoodPicture());
        shopCarGoodsInfo.setGoodName(oldItem.getGoodName());
        shopCarGoodsInfo.setPresentPrice(oldItem.getPresentPrice());
        shopCarGoodsInfo.setIsTitle(oldItem.getIsTitle());
        shopCarGoodsInfo.setLimitDeliveryCost(oldItem.getLimitDeliveryCost());
        shopCarGoodsInfo.setLimitNum(oldItem.getLimitNum());
        shopCarGoodsInfo.setLogistics(oldItem.getLogistics());
        shopCarGoodsInfo.setSellerId(oldItem.getSellerId());
        shopCarGoodsInfo.setNum(newNum);
        shopCarGoodsInfo.setSellerName(oldItem.getSellerName());
        shopCarGoodsInfo.setSellerPicture(oldItem.getSellerPicture());
        shopCarGoodsInfo.setPrice(oldItem.getPrice());
        shopCarGoodsInfo.setId(oldItem.getId());
        shopCarGoodsInfo.setAttributeId(oldItem.getAttributeId());
        shopCarGoodsInfo.setSpecsId(oldItem.getSpecsId());
        shopCarGoodsInfo.setLabelId(oldItem.getLabelId());
        shopCarGoodsInfo.setStatus(oldItem.getStatus());
        shopCarGoodsInfo.setSpecs(oldItem.getSpecs());
        shopCarGoodsInfo.setLabel(oldItem.getLabel());
        shopCarGoodsInfo.setIsDiscount(oldItem.getIsDiscount());
        shopCarGoodsInfo.setStartDate(oldItem.getStartDate());
        shopCarGoodsInfo.setEndDate(oldItem.getEndDate());
        shopCarGoodsInfo.setStartTime(oldItem.getStartTime());
        shopCarGoodsInfo.setEndTime(oldItem.getEndTime());
        shopCarGoodsInfo.setStartTimeA(oldItem.getStartTimeA());
        shopCarGoodsInfo.setEndTimeA(oldItem.getEndTimeA());
        shopCarGoodsInfo.setIsSpecs(oldItem.getIsSpecs());
        shopCarGoodsInfo.setIsAllDay(oldItem.getIsAllDay());
        shopCarGoodsInfo.setPresentPriceNumber(oldItem.getPresentPriceNumber());
        shopCarGoodsInfo.setOriginalNumber(oldItem.getOriginalNumber());
        shopCarGoodsInfo.setLunchboxPrice(oldItem.getLunchboxPrice());
        // The isSpecs test is null-guarded, so a row with a null flag takes the non-spec path.
        if (oldItem.getIsSpecs() != null && oldItem.getIsSpecs() == 1) {
            // When AppPrefs reports a logged-in user, spec rows are left untouched by this method
            // and nothing is written.
            if (AppPrefs.isLoggedIn()) {
                return;
            } else {
                if (oldItem.getLabelId() != null && oldItem.getLabelId() > 0) {
                    // Although this branch is for labelled rows, the sibling query matches specs
                    // only, so all labels of the spec are counted together.
                    List<ShopCarGoodsInfo> sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                            ShopCarGoodsInfoDao.Properties.SellerId.eq(oldItem.getSellerId()),
                            ShopCarGoodsInfoDao.Properties.GoodId.eq(oldItem.getGoodId()),
                            ShopCarGoodsInfoDao.Properties.SpecsId.eq(oldItem.getSpecsId())).list();
                    // Unboxed reads: both counts must be non-null on the stored row.
                    int originalCount2 = shopCarGoodsInfo.getOriginalNumber();
                    int presentCount2 = shopCarGoodsInfo.getPresentPriceNumber();

                    // 计算过滤后列表的总数量
                    int totalQty = 0;
                    for (ShopCarGoodsInfo sgi : sellerGoodList) {
                        totalQty += sgi.getNum();
                    }
                    // Unlike the add paths, isSpecsNum is the stored total with no +1, since this
                    // path removes a unit.
                    shopCarGoodsInfo.setIsSpecsNum(totalQty);

                    // 根据限购与活动状态计算原价/优惠价数量
                    if (shopCarGoodsInfo.getIsSpecsNum() <= Integer.parseInt(oldItem.getLimitNum())) {
                        // Within the limit and with the promotion running, the present count
                        // carries the change; otherwise a unit is taken from the original count.
                        if (isPromotionValid(oldItem)) {
                            // At exactly the limit the original count drops to 0 and the present
                            // count is kept, or raised to 1 if it was 0.
                            if (shopCarGoodsInfo.getIsSpecsNum() == Integer.parseInt(oldItem.getLimitNum())) {
                                originalCount2 = 0;
                                presentCount2 = presentCount2 == 0 ? 1 : presentCount2;
                            } else {
                                // Under the limit the present count drops by one but is raised
                                // back to 1 if that reaches 0, e.g. 3 becomes 2 while 1 stays 1.
                                presentCount2 = presentCount2 - 1;
                                presentCount2 = presentCount2 == 0 ? 1 : presentCount2;
                            }
                        } else {
                            // With the promotion not running, the removed unit comes from the
                            // original count.
                            originalCount2 = originalCount2 - 1;
                        }
                    } else {
                        originalCount2 = originalCount2 - 1;
                    }
                    // The new split is written before the siblings are re-read, so the sums below
                    // include this row's new values.
                    shopCarGoodsInfo.setOriginalNumber(originalCount2);
                    shopCarGoodsInfo.setPresentPriceNumber(presentCount2);
                    shopCarGoodsInfo.setMoney(
                            DoubleUtil.mul(shopCarGoodsInfo.getOriginalNumber(), Double.parseDouble(oldItem.getPrice()))
                                    + DoubleUtil.mul(shopCarGoodsInfo.getPresentPriceNumber(), Double.parseDouble(oldItem.getPresentPrice()))
                    );
                    session.getShopCarGoodsInfoDao().update(shopCarGoodsInfo);

                    // 重新查询数据库中所有满足条件的商品
                    List<ShopCarGoodsInfo> updatedGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                            ShopCarGoodsInfoDao.Properties.SellerId.eq(oldItem.getSellerId()),
                            ShopCarGoodsInfoDao.Properties.GoodId.eq(oldItem.getGoodId()),
                            ShopCarGoodsInfoDao.Properties.SpecsId.eq(oldItem.getSpecsId())).list();
                    // Both sums unbox each row's values, so every sibling needs a non-null num and
                    // present count.
                    int sumSpecs = 0;
                    int discountSpecsNum = 0;
                    for (ShopCarGoodsInfo sgi : updatedGoodList) {
                        sumSpecs += sgi.getNum();
                        discountSpecsNum += sgi.getPresentPriceNumber();
                    }
                    // Example: limit 4, rows with num 2 and 2 holding present 1 each give sums 4
                    // and 2, both within the limit, so while the promotion runs each row after the
                    // first moves one unit from original to present.
                    if (sumSpecs <= Integer.parseInt(oldItem.getLimitNum()) && discountSpecsNum <= Integer.parseInt(oldItem.getLimitNum())) {
                        // 如果在活动时间内，调整其余规格项的优惠价数量
                        if (isPromotionValid(oldItem)) {
                            // 从第2条开始更新（索引从1开始）
                            for (int k = 1; k < updatedGoodList.size(); k++) {
                                // Each sibling is rebuilt field by field and keeps its own num;
                                // its money below uses oldItem's price strings, not the sibling's
                                // own.
                                ShopCarGoodsInfo updateItem = new ShopCarGoodsInfo();
                                updateItem.setStock(updatedGoodList.get(k).getStock());
                                updateItem.setGoodId(updatedGoodList.get(k).getGoodId());
                                updateItem.setGoodPicture(updatedGoodList.get(k).getGoodPicture());
                                updateItem.setGoodName(updatedGoodList.get(k).getGoodName());
                                updateItem.setPresentPrice(updatedGoodList.get(k).getPresentPrice());
                                updateItem.setIsTitle(updatedGoodList.get(k).getIsTitle());
                                updateItem.setLimitDeliveryCost(updatedGoodList.get(k).getLimitDeliveryCost());
                                updateItem.setLimitNum(updatedGoodList.get(k).getLimitNum());
                                updateItem.setLogistics(updatedGoodList.get(k).getLogistics());
                                updateItem.setSellerId(updatedGoodList.get(k).getSellerId());
                                updateItem.setNum(updatedGoodList.get(k).getNum());
                                updateItem.setSellerName(updatedGoodList.get(k).getSellerName());
                                updateItem.setSellerPicture(updatedGoodList.get(k).getSellerPicture());
                                updateItem.setPrice(updatedGoodList.get(k).getPrice());
                                updateItem.setId(updatedGoodList.get(k).getId());
                                updateItem.setAttributeId(updatedGoodList.get(k).getAttributeId());
                                updateItem.setSpecsId(updatedGoodList.get(k).getSpecsId());
                                updateItem.setLabelId(updatedGoodList.get(k).getLabelId());
                                updateItem.setStatus(updatedGoodList.get(k).getStatus());
                                updateItem.setSpecs(updatedGoodList.get(k).getSpecs());
                                updateItem.setLabel(updatedGoodList.get(k).getLabel());
                                updateItem.setIsDiscount(updatedGoodList.get(k).getIsDiscount());
                                updateItem.setStartDate(updatedGoodList.get(k).getStartDate());
                                updateItem.setEndDate(updatedGoodList.get(k).getEndDate());
                                updateItem.setStartTime(updatedGoodList.get(k).getStartTime());
                                updateItem.setEndTime(updatedGoodList.get(k).getEndTime());
                                updateItem.setStartTimeA(updatedGoodList.get(k).getStartTimeA());
                                updateItem.setEndTimeA(updatedGoodList.get(k).getEndTimeA());
                                updateItem.setIsSpecs(updatedGoodList.get(k).getIsSpecs());
                                updateItem.setIsAllDay(updatedGoodList.get(k).getIsAllDay());
                                updateItem.setLunchboxPrice(updatedGoodList.get(k).getLunchboxPrice());

                                // A null present count is treated as 0 before adding the upgraded
                                // unit.
                                updateItem.setPresentPriceNumber(
                                        (updatedGoodList.get(k).getPresentPriceNumber() == null)
                                                ? 1
                                                : updatedGoodList.get(k).getPresentPriceNumber() + 1);
                                // The original count is lowered by one but never below 0.
                                updateItem.setOriginalNumber(
                                        (updatedGoodList.get(k).getOriginalNumber() > 0)
                                                ? updatedGoodList.get(k).getOriginalNumber() - 1
                                                : 0);
                                updateItem.setIsSpecsNum(sumSpecs);
                                updateItem.setMoney(DoubleUtil.sum(
                                        DoubleUtil.mul(updateItem.getOriginalNumber(), Double.parseDouble(oldItem.getPrice())),
                                        DoubleUtil.mul(updateItem.getPresentPriceNumber(), Double.parseDouble(oldItem.getPresentPrice()))));
                                session.getShopCarGoodsInfoDao().update(updateItem);
                            }
                        }
                    }
                    // Returning here skips the shared money step at the end, since this row was
                    // already written above.
                    return;
                } else {
                    // Unlabelled spec rows re-split only this row and fall through to the shared
                    // money step and update at the end.
                    List<ShopCarGoodsInfo> sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                            ShopCarGoodsInfoDao.Properties.SellerId.eq(oldItem.getSellerId()),
                            ShopCarGoodsInfoDao.Properties.GoodId.eq(oldItem.getGoodId()),
                            ShopCarGoodsInfoDao.Properties.SpecsId.eq(oldItem.getSpecsId())).list();
                    int originalCount2 = shopCarGoodsInfo.getOriginalNumber();
                    int presentCount2 = shopCarGoodsInfo.getPresentPriceNumber();
                    int totalQty = 0;
                    for (ShopCarGoodsInfo sgi : sellerGoodList) {
                        totalQty += sgi.getNum();
                    }
                    shopCarGoodsInfo.setIsSpecsNum(totalQty);
                    // Within the limit and with the promotion running, the present count drops by
                    // one, floored at 1; at exactly the limit the original count is also cleared.
                    if (shopCarGoodsInfo.getIsSpecsNum() <= Integer.parseInt(oldItem.getLimitNum()) && isPromotionValid(oldItem)) {
                        if (shopCarGoodsInfo.getIsSpecsNum() == Integer.parseInt(oldItem.getLimitNum())) {
                            presentCount2 = presentCount2 - 1;
                            presentCount2 = presentCount2 == 0 ? 1 : presentCount2;
                            originalCount2 = 0;
                        } else {
                            presentCount2 = presentCount2 - 1;
                            presentCount2 = presentCount2 == 0 ? 1 : presentCount2;
                        }
                        // The present count is only stored on the promotion path; otherwise it
                        // keeps the value copied from oldItem.
                        shopCarGoodsInfo.setPresentPriceNumber(presentCount2);
                    } else {
                        originalCount2 = originalCount2 - 1;
                    }
                    shopCarGoodsInfo.setOriginalNumber(originalCount2);
                }
            }
        } else {
            // Rows without specs count every row of the goods for this seller.
            List<ShopCarGoodsInfo> sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                    ShopCarGoodsInfoDao.Properties.SellerId.eq(oldItem.getSellerId()),
                    ShopCarGoodsInfoDao.Properties.GoodId.eq(oldItem.getGoodId())).list();
            int originalCount2 = shopCarGoodsInfo.getOriginalNumber();
            int presentCount2 = shopCarGoodsInfo.getPresentPriceNumber();
            int totalQty = 0;
            for (ShopCarGoodsInfo sgi : sellerGoodList) {
                totalQty += sgi.getNum();
            }
            shopCarGoodsInfo.setIsSpecsNum(totalQty);
            // A null limit gives 0, so the promotion path is only reached with a parseable limit,
            // and the parse below is not reached with null.
            int maxLimit = (oldItem.getLimitNum() == null) ? 0 : Integer.parseInt(oldItem.getLimitNum());
            if (shopCarGoodsInfo.getIsSpecsNum() <= maxLimit && isPromotionValid(oldItem)) {
                if (shopCarGoodsInfo.getIsSpecsNum() == Integer.parseInt(oldItem.getLimitNum())) {
                    // At exactly the limit the whole row goes to the present price: present count
                    // equals num and the original count is cleared.
                    shopCarGoodsInfo.setPresentPriceNumber(shopCarGoodsInfo.getNum());
                    originalCount2 = 0;
                } else {
                    // Under the limit the present count drops by one, floored at 1, e.g. 2 becomes
                    // 1 and 1 stays 1.
                    presentCount2 = presentCount2 - 1;
                    presentCount2 = presentCount2 == 0 ? 1 : presentCount2;
                    shopCarGoodsInfo.setPresentPriceNumber(presentCount2);
                }
            } else {
                // Outside the promotion, or past the limit, the unit comes off the original count.
                originalCount2 = originalCount2 - 1;
            }
            shopCarGoodsInfo.setOriginalNumber(originalCount2);
        }
        // Shared final step for the unlabelled spec and non-spec paths: money from the new split
        // using oldItem's price strings, then update by id.
        shopCarGoodsInfo.setMoney(
                DoubleUtil.mul(shopCarGoodsInfo.getOriginalNumber(), Double.parseDouble(oldItem.getPrice()))
                        + DoubleUtil.mul(shopCarGoodsInfo.getPresentPriceNumber(), Double.parseDouble(oldItem.getPresentPrice()))
        );
        session.getShopCarGoodsInfoDao().update(shopCarGoodsInfo);
    }

    /** 折扣重算（包含优惠价与原价数量拆分） */
    public static void recalcCartItemDiscount(DaoSession session, ShopCarGoodsInfo item, int newNum) {
        // Lowers a row by one unit like recalcCartItemQuantity, with different split rules, and
        // for labelled spec rows may reprice the sibling rows afterwards; item must not be null.
        ShopCarGoodsInfo updated = new ShopCarGoodsInfo();
        updated.setStock(item.getStock());
        updated.setGoodId(item.getGoodId());
        updated.setGoodPicture(item.getGoodPicture());
        updated.setGoodName(item.getGoodName());
        updated.setPresentPrice(item.getPresentPrice());
        updated.setIsTitle(item.getIsTitle());
        updated.setLimitDeliveryCost(item.getLimitDeliveryCost());
        updated.setLimitNum(item.getLimitNum());
        updated.setLogistics(item.getLogistics());
        updated.setSellerId(item.getSellerId());
        updated.setNum(newNum);
        updated.setSellerName(item.getSellerName());
        updated.setSellerPicture(item.getSellerPicture());
        updated.setPrice(item.getPrice());
        updated.setId(item.getId());
        updated.setAttributeId(item.getAttributeId());
        updated.setSpecsId(item.getSpecsId());
        updated.setLabelId(item.getLabelId());
        updated.setStatus(item.getStatus());
        updated.setSpecs(item.getSpecs());
        updated.setLabel(item.getLabel());
        updated.setIsDiscount(item.getIsDiscount());
        updated.setStartDate(item.getStartDate());
        updated.setEndDate(item.getEndDate());
        updated.setStartTime(item.getStartTime());
        updated.setEndTime(item.getEndTime());
        updated.setStartTimeA(item.getStartTimeA());
        updated.setEndTimeA(item.getEndTimeA());
        updated.setIsSpecs(item.getIsSpecs());
        updated.setIsAllDay(item.getIsAllDay());
        updated.setPresentPriceNumber(item.getPresentPriceNumber());
        updated.setOriginalNumber(item.getOriginalNumber());
        updated.setLunchboxPrice(item.getLunchboxPrice());
        // getIsSpecs() is unboxed here, so a row with a null flag throws NullPointerException.
        if (item.getIsSpecs() == 1) {
            // As in recalcCartItemQuantity, a logged-in user leaves spec rows untouched and
            // nothing is written.
            if (AppPrefs.isLoggedIn()) {
                return;
            } else {
                if (item.getLabelId() != null && item.getLabelId() > 0) {
                    // The sibling query matches specs only, so all labels of the spec share one
                    // total.
                    List<ShopCarGoodsInfo> sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                            ShopCarGoodsInfoDao.Properties.SellerId.eq(item.getSellerId()),
                            ShopCarGoodsInfoDao.Properties.GoodId.eq(item.getGoodId()),
                            ShopCarGoodsInfoDao.Properties.SpecsId.eq(item.getSpecsId())).list();
                    int originalCount2 = updated.getOriginalNumber();
                    int presentCount2 = updated.getPresentPriceNumber();
                    int totalQty = 0;
                    for (ShopCarGoodsInfo sgi : sellerGoodList) {
                        totalQty += sgi.getNum();
                    }
                    updated.setIsSpecsNum(totalQty);
                    // At exactly the limit while the promotion runs, the unit comes off the
                    // original count and the present count is kept at least 1; under the limit the
                    // present count drops by one, floored at 1.
                    if (updated.getIsSpecsNum() <= Integer.parseInt(item.getLimitNum())
                            && isPromotionValid(item)) {
                        if (updated.getIsSpecsNum() == Integer.parseInt(item.getLimitNum())) {
                            originalCount2 = originalCount2 - 1;
                            presentCount2 = (presentCount2 == 0) ? 1 : presentCount2;
                        } else {
                            presentCount2 = presentCount2 - 1;
                            presentCount2 = (presentCount2 == 0) ? 1 : presentCount2;
                        }
                        updated.setPresentPriceNumber(presentCount2);
                        updated.setOriginalNumber(originalCount2);
                    } else {
                        // Outside the promotion or past the limit, the unit comes off the original
                        // count, or off the present count when there are no originals; both
                        // results are clamped at 0, e.g. original 0 and present 2 become 0 and 1.
                        if (originalCount2 == 0) {
                            presentCount2 = presentCount2 - 1;
                            updated.setOriginalNumber(originalCount2 < 0 ? 0 : originalCount2);
                            updated.setPresentPriceNumber(presentCount2 < 0 ? 0 : presentCount2);
                        } else {
                            originalCount2 = originalCount2 - 1;
                            updated.setOriginalNumber(originalCount2 < 0 ? 0 : originalCount2);
                            updated.setPresentPriceNumber(presentCount2);
                        }
                    }
                    // The row is written before the siblings are re-read, so the sums below
                    // include its new split.
                    updated.setMoney(DoubleUtil.mul(updated.getOriginalNumber(), Double.parseDouble(item.getPrice()))
                            + DoubleUtil.mul(updated.getPresentPriceNumber(), Double.parseDouble(item.getPresentPrice())));
                    session.getShopCarGoodsInfoDao().update(updated);
                    List<ShopCarGoodsInfo> updatedGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                            ShopCarGoodsInfoDao.Properties.SellerId.eq(item.getSellerId()),
                            ShopCarGoodsInfoDao.Properties.GoodId.eq(item.getGoodId()),
                            ShopCarGoodsInfoDao.Properties.SpecsId.eq(item.getSpecsId())).list();
                    // A single row has no siblings to rebalance, so the method ends after the
                    // write above.
                    if (updatedGoodList != null && updatedGoodList.size() == 1) {
                        return;
                    }
                    int sumSpecs = 0;
                    int discountSpecsNum = 0;
                    if (updatedGoodList != null) {
                        for (ShopCarGoodsInfo sgi : updatedGoodList) {
                            sumSpecs += sgi.getNum();
                            discountSpecsNum += sgi.getPresentPriceNumber();
                        }
                    }
                    // When both the unit total and the present total fit within the limit and the
                    // promotion runs, every row of the spec, this one included, is repriced wholly
                    // at the present price.
                    if (sumSpecs <= Integer.parseInt(item.getLimitNum())
                            && discountSpecsNum <= Integer.parseInt(item.getLimitNum())) {
                        if (isPromotionValid(item)) {
                            for (int k = 0; k < updatedGoodList.size(); k++) {
                                ShopCarGoodsInfo uItem = new ShopCarGoodsInfo();
                                uItem.setStock(updatedGoodList.get(k).getStock());
                                uItem.setGoodId(updatedGoodList.get(k).getGoodId());
                                uItem.setGoodPicture(updatedGoodList.get(k).getGoodPicture());
                                uItem.setGoodName(updatedGoodList.get(k).getGoodName());
                                uItem.setPresentPrice(updatedGoodList.get(k).getPresentPrice());
                                uItem.setIsTitle(updatedGoodList.get(k).getIsTitle());
                                uItem.setLimitDeliveryCost(updatedGoodList.get(k).getLimitDeliveryCost());
                                uItem.setLimitNum(updatedGoodList.get(k).getLimitNum());
                                uItem.setLogistics(updatedGoodList.get(k).getLogistics());
                                uItem.setSellerId(updatedGoodList.get(k).getSellerId());
                                uItem.setNum(updatedGoodList.get(k).getNum());
                                uItem.setSellerName(updatedGoodList.get(k).getSellerName());
                                uItem.setSellerPicture(updatedGoodList.get(k).getSellerPicture());
                                uItem.setPrice(updatedGoodList.get(k).getPrice());
                                uItem.setId(updatedGoodList.get(k).getId());
                                uItem.setAttributeId(updatedGoodList.get(k).getAttributeId());
                                uItem.setSpecsId(updatedGoodList.get(k).getSpecsId());
                                uItem.setLabelId(updatedGoodList.get(k).getLabelId());
                                uItem.setStatus(updatedGoodList.get(k).getStatus());
                                uItem.setSpecs(updatedGoodList.get(k).getSpecs());
                                uItem.setLabel(updatedGoodList.get(k).getLabel());
                                uItem.setIsDiscount(updatedGoodList.get(k).getIsDiscount());
                                uItem.setStartDate(updatedGoodList.get(k).getStartDate());
                                uItem.setEndDate(updatedGoodList.get(k).getEndDate());
                                uItem.setStartTime(updatedGoodList.get(k).getStartTime());
                                uItem.setEndTime(updatedGoodList.get(k).getEndTime());
                                uItem.setStartTimeA(updatedGoodList.get(k).getStartTimeA());
                                uItem.setEndTimeA(updatedGoodList.get(k).getEndTimeA());
                                uItem.setIsSpecs(updatedGoodList.get(k).getIsSpecs());
                                uItem.setIsAllDay(updatedGoodList.get(k).getIsAllDay());
                                uItem.setLunchboxPrice(updatedGoodList.get(k).getLunchboxPrice());

                                // Example: limit 5 with rows of num 2 and 2 gives each row present
                                // 2, original 0 and isSpecsNum 4.
                                uItem.setPresentPriceNumber(updatedGoodList.get(k).getNum());
                                uItem.setOriginalNumber(0);
                                uItem.setIsSpecsNum(sumSpecs);
                                // Money uses the price strings of the item passed in for every
                                // sibling.
                                uItem.setMoney(DoubleUtil.sum(
                                        DoubleUtil.mul(uItem.getOriginalNumber(), Double.parseDouble(item.getPrice())),
                                        DoubleUtil.mul(uItem.getPresentPriceNumber(), Double.parseDouble(item.getPresentPrice()))));
                                session.getShopCarGoodsInfoDao().update(uItem);
                            }
                        }
                    } else {
                        // Otherwise, if fewer units than the limit are at the present price and
                        // the promotion runs, one more unit is upgraded among the first rows.
                        int presentSum = 0;
                        // A null stored limit gives 0 here, so presentSum < limitNum cannot hold
                        // and no upgrade happens.
                        int limitNum = (item.getLimitNum() == null) ? 0 : Integer.parseInt(item.getLimitNum());
                        for (int k = 0; k < updatedGoodList.size(); k++) {
                            presentSum += updatedGoodList.get(k).getPresentPriceNumber();
                        }
                        if (presentSum < limitNum && isPromotionValid(item)) {
                            for (int k = 0; k < updatedGoodList.size(); k++) {
                                Integer p = updatedGoodList.get(k).getPresentPriceNumber();
                                Integer qty = updatedGoodList.get(k).getNum();
                                // At most the first two rows in query order are examined; reaching
                                // the third ends the method.
                                if (k >= 2) {
                                    return;
                                }
                                // A one-unit row whose present count is under the limit is set to
                                // present 1, original 0, and the loop moves on to the next row.
                                if (qty == 1 && p < limitNum) {
                                    // 份数为 1，整条记录按优惠价计算
                                    ShopCarGoodsInfo sci1 = new ShopCarGoodsInfo();
                                    sci1.setStock(updatedGoodList.get(k).getStock());
                                    sci1.setGoodId(updatedGoodList.get(k).getGoodId());
                                    sci1.setGoodPicture(updatedGoodList.get(k).getGoodPicture());
                                    sci1.setGoodName(updatedGoodList.get(k).getGoodName());
                                    sci1.setPresentPrice(updatedGoodList.get(k).getPresentPrice());
                                    sci1.setIsTitle(updatedGoodList.get(k).getIsTitle());
                                    sci1.setLimitDeliveryCost(updatedGoodList.get(k).getLimitDeliveryCost());
                                    sci1.setLimitNum(updatedGoodList.get(k).getLimitNum());
                                    sci1.setLogistics(updatedGoodList.get(k).getLogistics());
                                    sci1.setSellerId(updatedGoodList.get(k).getSellerId());
                                    sci1.setNum(updatedGoodList.get(k).getNum());
                                    sci1.setSellerName(updatedGoodList.get(k).getSellerName());
                                    sci1.setSellerPicture(updatedGoodList.get(k).getSellerPicture());
                                    sci1.setPrice(updatedGoodList.get(k).getPrice());
                                    sci1.setId(updatedGoodList.get(k).getId());
                                    sci1.setAttributeId(updatedGoodList.get(k).getAttributeId());
                                    sci1.setSpecsId(updatedGoodList.get(k).getSpecsId());
                                    sci1.setLabelId(updatedGoodList.get(k).getLabelId());
                                    sci1.setStatus(updatedGoodList.get(k).getStatus());
                                    sci1.setSpecs(updatedGoodList.get(k).getSpecs());
                                    sci1.setLabel(updatedGoodList.get(k).getLabel());
                                    sci1.setIsDiscount(updatedGoodList.get(k).getIsDiscount());
                                    sci1.setStartDate(updatedGoodList.get(k).getStartDate());
                                    sci1.setEndDate(updatedGoodList.get(k).getEndDate());
                                    sci1.setStartTime(updatedGoodList.get(k).getStartTime());
                                    sci1.setEndTime(updatedGoodList.get(k).getEndTime());
                                    sci1.setStartTimeA(updatedGoodList.get(k).getStartTimeA());
                                    sci1.setEndTimeA(updatedGoodList.get(k).getEndTimeA());
                                    sci1.setIsSpecs(updatedGoodList.get(k).getIsSpecs());
                                    sci1.setIsAllDay(updatedGoodList.get(k).getIsAllDay());
                                    // The single unit is charged at the present price, so money
                                    // becomes 1 × the item's present price.
                                    sci1.setPresentPriceNumber(1);
                                    sci1.setOriginalNumber(0);
                                    sci1.setIsSpecsNum(sumSpecs);
                                    sci1.setLunchboxPrice(updatedGoodList.get(k).getLunchboxPrice());
                                    sci1.setMoney(DoubleUtil.sum(
                                            DoubleUtil.mul(sci1.getOriginalNumber(), Double.parseDouble(item.getPrice())),
                                            DoubleUtil.mul(sci1.getPresentPriceNumber(), Double.parseDouble(item.getPresentPrice()))));
                                    session.getShopCarGoodsInfoDao().update(sci1);
                                } else {
                                    // 多份：当前记录增加一份优惠价并减少一份原价
                                    ShopCarGoodsInfo sci = new ShopCarGoodsInfo();
                                    sci.setStock(updatedGoodList.get(k).getStock());
                                    sci.setGoodId(updatedGoodList.get(k).getGoodId());
                                    sci.setGoodPicture(updatedGoodList.get(k).getGoodPicture());
                                    sci.setGoodName(updatedGoodList.get(k).getGoodName());
                                    sci.setPresentPrice(updatedGoodList.get(k).getPresentPrice());
                                    sci.setIsTitle(updatedGoodList.get(k).getIsTitle());
                                    sci.setLimitDeliveryCost(updatedGoodList.get(k).getLimitDeliveryCost());
                                    sci.setLimitNum(updatedGoodList.get(k).getLimitNum());
                                    sci.setLogistics(updatedGoodList.get(k).getLogistics());
                                    sci.setSellerId(updatedGoodList.get(k).getSellerId());
                                    sci.setNum(updatedGoodList.get(k).getNum());
                                    sci.setSellerName(updatedGoodList.get(k).getSellerName());
                                    sci.setSellerPicture(updatedGoodList.get(k).getSellerPicture());
                                    sci.setPrice(updatedGoodList.get(k).getPrice());
                                    sci.setId(updatedGoodList.get(k).getId());
                                    sci.setAttributeId(updatedGoodList.get(k).getAttributeId());
                                    sci.setSpecsId(updatedGoodList.get(k).getSpecsId());
                                    sci.setLabelId(updatedGoodList.get(k).getLabelId());
                                    sci.setStatus(updatedGoodList.get(k).getStatus());
                                    sci.setSpecs(updatedGoodList.get(k).getSpecs());
                                    sci.setLabel(updatedGoodList.get(k).getLabel());
                                    sci.setIsDiscount(updatedGoodList.get(k).getIsDiscount());
                                    sci.setStartDate(updatedGoodList.get(k).getStartDate());
                                    sci.setEndDate(updatedGoodList.get(k).getEndDate());
                                    sci.setStartTime(updatedGoodList.get(k).getStartTime());
                                    sci.setEndTime(updatedGoodList.get(k).getEndTime());
                                    sci.setStartTimeA(updatedGoodList.get(k).getStartTimeA());
                                    sci.setEndTimeA(updatedGoodList.get(k).getEndTimeA());
                                    sci.setIsSpecs(updatedGoodList.get(k).getIsSpecs());
                                    sci.setIsAllDay(updatedGoodList.get(k).getIsAllDay());
                                    // A multi-unit row gains one present unit and loses one
                                    // original unit, floored at 0, and the method then stops, so
                                    // at most one such row changes.
                                    sci.setPresentPriceNumber(updatedGoodList.get(k).getPresentPriceNumber() + 1);
                                    sci.setOriginalNumber(
                                            (updatedGoodList.get(k).getOriginalNumber() > 0)
                                                    ? updatedGoodList.get(k).getOriginalNumber() - 1
                                                    : 0);
                                    sci.setIsSpecsNum(sumSpecs);
                                    sci.setLunchboxPrice(updatedGoodList.get(k).getLunchboxPrice());
                                    sci.setMoney(DoubleUtil.sum(
                                            DoubleUtil.mul(sci.getOriginalNumber(), Double.parseDouble(item.getPrice())),
                                            DoubleUtil.mul(sci.getPresentPriceNumber(), Double.parseDouble(item.getPresentPrice()))));
                                    session.getShopCarGoodsInfoDao().update(sci);
                                    return; // 处理完成后直接返回
                                }
                            }
                        }
                    }
                    // Returning here skips the shared money step below, since the labelled path
                    // wrote its rows itself.
                    return;
                } else {
                    // Unlabelled spec rows re-split only this row and fall through to the shared
                    // write at the end.
                    List<ShopCarGoodsInfo> sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                            ShopCarGoodsInfoDao.Properties.SellerId.eq(item.getSellerId()),
                            ShopCarGoodsInfoDao.Properties.GoodId.eq(item.getGoodId()),
                            ShopCarGoodsInfoDao.Properties.SpecsId.eq(item.getSpecsId())).list();
                    int originalCount2 = updated.getOriginalNumber();
                    int presentCount2 = updated.getPresentPriceNumber();
                    int totalQty = 0;
                    for (ShopCarGoodsInfo sgi : sellerGoodList) {
                        totalQty += sgi.getNum();
                    }
                    updated.setIsSpecsNum(totalQty);

                    // Past the limit or outside the promotion, a unit comes off the original
                    // count; if no units are at the present price and the result still exceeds
                    // num, it is capped at num, e.g. num 2, present 0, original 4 gives 3, capped
                    // to 2.
                    if (updated.getIsSpecsNum() > Integer.parseInt(item.getLimitNum()) || !isPromotionValid(item)) {
                        originalCount2 = originalCount2 - 1;
                        updated.setOriginalNumber(presentCount2 == 0 && originalCount2 > updated.getNum()
                                ? updated.getNum() : originalCount2);
                        updated.setPresentPriceNumber(presentCount2);
                    } else {
                        // At exactly the limit the present count is kept at least 1 and the
                        // original count cleared; under the limit the present count drops by one,
                        // floored at 1.
                        if (updated.getIsSpecsNum() == Integer.parseInt(item.getLimitNum())) {
                            presentCount2 = (presentCount2 == 0) ? 1 : presentCount2;
                            originalCount2 = 0;
                        } else {
                            presentCount2 = presentCount2 - 1;
                            presentCount2 = (presentCount2 == 0) ? 1 : presentCount2;
                        }
                        updated.setPresentPriceNumber(presentCount2);
                        updated.setOriginalNumber(originalCount2);
                    }
                }
            }
        } else {
            // Rows without specs count every row of the goods for this seller, and this path uses
            // isPromotionActive for the promotion test.
            List<ShopCarGoodsInfo> sellerGoodList = session.getShopCarGoodsInfoDao().queryBuilder().where(
                    ShopCarGoodsInfoDao.Properties.SellerId.eq(item.getSellerId()),
                    ShopCarGoodsInfoDao.Properties.GoodId.eq(item.getGoodId())).list();
            int originalCount2 = updated.getOriginalNumber();
            int presentCount2 = updated.getPresentPriceNumber();
            int totalQty = 0;
            for (ShopCarGoodsInfo sgi : sellerGoodList) {
                totalQty += sgi.getNum();
            }
            updated.setIsSpecsNum(totalQty);

            // The stored limit is parsed without a null guard here, so it must be numeric text.
            if (updated.getIsSpecsNum() <= Integer.parseInt(item.getLimitNum()) && isPromotionActive(item)) {
                if (updated.getIsSpecsNum() == Integer.parseInt(item.getLimitNum())) {
                    presentCount2 = (presentCount2 == 0) ? 1 : presentCount2;
                    originalCount2 = 0;
                } else {
                    // Under the limit the present count drops by one, floored at 1, e.g. 3 becomes
                    // 2 and 1 stays 1.
                    presentCount2 = presentCount2 - 1;
                    presentCount2 = (presentCount2 == 0) ? 1 : presentCount2;
                }
                updated.setPresentPriceNumber(presentCount2);
            } else {
                // Past the limit or outside the promotion, the unit comes off the original count.
                originalCount2 = originalCount2 - 1;
            }
            updated.setOriginalNumber(originalCount2);
        }

        // Shared final step: money from the new split with the item's price strings, then update
        // by the copied id.
        updated.setMoney(
                DoubleUtil.mul(updated.getOriginalNumber(), Double.parseDouble(item.getPrice()))
                        + DoubleUtil.mul(updated.getPresentPriceNumber(), Double.parseDouble(item.getPresentPrice()))
        );
        session.getShopCarGoodsInfoDao().update(updated);
    }
}
