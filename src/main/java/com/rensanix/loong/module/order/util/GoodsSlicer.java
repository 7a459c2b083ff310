/*
 * Splits an order's goods list into the part shown first and the remainder, building new GoodsBean
 * copies rather than handing back the caller's objects. copyFirstTwoGoods takes indices 0 and 1,
 * and copyGoodsFromThird takes index 2 onward. Used together, they cover each item exactly once.
 * For five goods, the first call gives items 0–1 and the second gives items 2–4.
 */
package com.rensanix.loong.module.order.util;

import com.rensanix.loong.module.order.bean.OrderDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 截取商品（最多显示2个）
 */

public class GoodsSlicer {
    /**
     * A null or empty input gives an empty list, never null. Each copy is a new GoodsBean that
     * carries only the nine properties set below, so any property not listed here is left unset on
     * the copy.
     */
    public static ArrayList<OrderDetailInfo.GoodsBean> copyFirstTwoGoods(List<OrderDetailInfo.GoodsBean> goods) {
        ArrayList<OrderDetailInfo.GoodsBean> resultArray = new ArrayList<>();
        if (goods != null) {
            // With more than two goods, the loop stops at 2. Otherwise it copies all of them, so a
            // list of one yields one copy and a list of two yields two.
            if (goods.size() > 2) {
                for (int i = 0; i < 2; i++) {
                    OrderDetailInfo.GoodsBean goodsBean = new OrderDetailInfo.GoodsBean();
                    goodsBean.setGoodsId(goods.get(i).getGoodsId());
                    goodsBean.setGoodsName(goods.get(i).getGoodsName());
                    goodsBean.setGoodsPhoto(goods.get(i).getGoodsPhoto());
                    goodsBean.setNum(goods.get(i).getNum());
                    goodsBean.setPresentPrice(goods.get(i).getPresentPrice());
                    goodsBean.setTotalPrice(goods.get(i).getTotalPrice());
                    goodsBean.setGoodsAttributeLabel(goods.get(i).getGoodsAttributeLabel());
                    goodsBean.setGoodsSpecifications(goods.get(i).getGoodsSpecifications());
                    goodsBean.setGoodsActualPrice(goods.get(i).getGoodsActualPrice());
                    resultArray.add(goodsBean);
                }
            } else {
                // Copying is done property by property. A property later added to GoodsBean must
                // be added in all three copy blocks, or it is lost.
                for (int i = 0; i < goods.size(); i++) {
                    OrderDetailInfo.GoodsBean goodsBean = new OrderDetailInfo.GoodsBean();
                    goodsBean.setGoodsId(goods.get(i).getGoodsId());
                    goodsBean.setGoodsName(goods.get(i).getGoodsName());
                    goodsBean.setGoodsPhoto(goods.get(i).getGoodsPhoto());
                    goodsBean.setNum(goods.get(i).getNum());
                    goodsBean.setPresentPrice(goods.get(i).getPresentPrice());
                    goodsBean.setTotalPrice(goods.get(i).getTotalPrice());
                    goodsBean.setGoodsAttributeLabel(goods.get(i).getGoodsAttributeLabel());
                    goodsBean.setGoodsSpecifications(goods.get(i).getGoodsSpecifications());
                    goodsBean.setGoodsActualPrice(goods.get(i).getGoodsActualPrice());
                    resultArray.add(goodsBean);
                }
            }
        }

        // The result is always a new list, so changing it does not change the caller's list.
        return resultArray;
    }

    /**
     * Returns an empty list for null input or for two goods or fewer. For three goods, it returns
     * a copy of only the item at index 2.
     */
    public static ArrayList<OrderDetailInfo.GoodsBean> copyGoodsFromThird(List<OrderDetailInfo.GoodsBean> goods) {
        ArrayList<OrderDetailInfo.GoodsBean> resultArray = new ArrayList<>();
        if (goods != null) {
            if (goods.size() > 2) {
                for (int i = 2; i < goods.size(); i++) {
                    OrderDetailInfo.GoodsBean goodsBean = new OrderDetailInfo.GoodsBean();
                    goodsBean.setGoodsId(goods.get(i).getGoodsId());
                    goodsBean.setGoodsName(goods.get(i).getGoodsName());
                    goodsBean.setGoodsPhoto(goods.get(i).getGoodsPhoto());
                    goodsBean.setNum(goods.get(i).getNum());
                    goodsBean.setPresentPrice(goods.get(i).getPresentPrice());
                    goodsBean.setTotalPrice(goods.get(i).getTotalPrice());
                    goodsBean.setGoodsAttributeLabel(goods.get(i).getGoodsAttributeLabel());
                    goodsBean.setGoodsSpecifications(goods.get(i).getGoodsSpecifications());
                    goodsBean.setGoodsActualPrice(goods.get(i).getGoodsActualPrice());
                    resultArray.add(goodsBean);
                }
            }
        }

        // An empty result here means the first call already showed the whole list.
        return resultArray;
    }

}
