package com.rensanix.loong.module.order.bean;

import java.util.List;

/**
 * Reply of EvaluationOrderInfo: the shop, the rider and the goods of the order to be rated.
 */
public class OrderEvaluateInfo {

    private int sellerId;
    private String sellerPhoto;
    private String deliveryId;
    private List<OrderGoodsListBean> orderGoodsList;

    public int getSellerId() {
        return sellerId;
    }

    public String getSellerPhoto() {
        return sellerPhoto;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public List<OrderGoodsListBean> getOrderGoodsList() {
        return orderGoodsList;
    }

    /**
     * One goods of the order. evaluation: -1 not rated, 0 thumbs up, 1 thumbs down.
     */
    public static class OrderGoodsListBean {
        private String goodsId;
        private String goodsName;
        private int evaluation = -1;

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(int evaluation) {
            this.evaluation = evaluation;
        }
    }
}
