package com.rensanix.loong.module.order.bean;

import java.util.List;

/**
 * The goods ratings sent with EvaluationOfTheOrder, as JSON in its goodsId parameter.
 */
public class DiscussShopListInfo {

    private List<GoodsListBean> goodsList;

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public static class GoodsListBean {
        private String goodsId;
        // 0 thumbs up, 1 thumbs down
        private int evaluation;

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setEvaluation(int evaluation) {
            this.evaluation = evaluation;
        }
    }
}
