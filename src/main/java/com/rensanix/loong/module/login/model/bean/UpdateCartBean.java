/*
 * Request model for uploading a shopping cart. It holds a list of GoodsCartBean rows, and each row
 * is a set of int ids plus a current and an original quantity. BindPhoneActivity.syncShopCart
 * builds one row per locally stored cart item. Gson then serializes the row list itself, not this
 * wrapper.
 */
package com.rensanix.loong.module.login.model.bean;

import java.util.List;

/**
 * 同步购物车的商品列表
 */

public class UpdateCartBean {
    private List<GoodsCartBean> goodsCart;

    public List<GoodsCartBean> getGoodsCart() {
        return goodsCart;
    }

    public void setGoodsCart(List<GoodsCartBean> goodsCart) {
        this.goodsCart = goodsCart;
    }

    /**
     * Every field is a primitive int. An id the local cart item doesn't have stays 0 unless
     * syncShopCart copies a value into it.
     */
    public static class GoodsCartBean {

        private int goodsId;
        private int goodsNumber;
        private int labelId;
        private int specsId;
        private int sellerId;
        private int attributeId;
        /**
         * Filled from the local item's original number. goodsNumber sits beside it and takes the
         * item's current num.
         */
        private int originalNumber;

        public int getAttributeId() {
            return attributeId;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public int getGoodsNumber() {
            return goodsNumber;
        }

        public int getLabelId() {
            return labelId;
        }

        public int getOriginalNumber() {
            return originalNumber;
        }

        public int getSellerId() {
            return sellerId;
        }

        public int getSpecsId() {
            return specsId;
        }


        public void setAttributeId(int attributeId) {
            this.attributeId = attributeId;
        }


        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsNumber(int goodsNumber) {
            this.goodsNumber = goodsNumber;
        }

        public void setLabelId(int labelId) {
            this.labelId = labelId;
        }

        public void setOriginalNumber(int originalNumber) {
            this.originalNumber = originalNumber;
        }

        public void setSellerId(int sellerId) {
            this.sellerId = sellerId;
        }

        public void setSpecsId(int specsId) {
            this.specsId = specsId;
        }
    }
}
