/*
 * Identifies one goods line by goods id, optional attribute, label and specification ids, and a
 * quantity.
 */
package com.rensanix.loong.module.home.model.bean;

public class GoodList {

    /**
     * The ids are boxed Integers so they can be null when a goods line has no attribute, label or
     * specification; unboxing a null one into an int throws NullPointerException.
     */
    private Integer goodsAttributeId;
    private String goodsId;
    private Integer goodsLabelId;
    private Integer goodsSpecificationsId;
    /**
     * Quantity defaults to 0 until set.
     */
    private int num;

    public Integer getGoodsAttributeId() {
        return goodsAttributeId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public Integer getGoodsLabelId() {
        return goodsLabelId;
    }

    public Integer getGoodsSpecificationsId() {
        return goodsSpecificationsId;
    }

    public int getNum() {
        return num;
    }

    public void setGoodsAttributeId(Integer goodsAttributeId) {
        this.goodsAttributeId = goodsAttributeId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsLabelId(Integer goodsLabelId) {
        this.goodsLabelId = goodsLabelId;
    }

    public void setGoodsSpecificationsId(Integer goodsSpecificationsId) {
        this.goodsSpecificationsId = goodsSpecificationsId;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
