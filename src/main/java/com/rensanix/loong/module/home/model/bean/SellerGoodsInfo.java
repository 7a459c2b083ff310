/*
 * Models a seller's goods category and its items: SellerGoodsInfo carries the category name, sort,
 * page count and a check flag, and its goodsList holds GoodsInfo items. Each GoodsInfo holds
 * pricing, time window and stock fields plus two nested lists: attribute groups, each with its
 * label options, and specification variants, each with its own prices, limit and time window.
 * Every class here implements Serializable, so the whole nested graph can go through Java
 * serialization as long as the lists stored in it are serializable too.
 */
package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;
import java.util.List;

public class SellerGoodsInfo implements Serializable {

    /**
     * SellerGoodsInfo and GoodsInfo fix their UID at 1. GoodsAttributeInfo, GoodsLabelListBean and
     * GoodsSpecsInfo declare none, so Java derives their UID from the class shape, and any field
     * change alters it.
     */
    public static final long serialVersionUID = 1L;

    public int flag;
    public String desc;
    public String descEn;
    public String name;
    public String nameEn;
    public int id;
    /**
     * Stored as a String; this class does no numeric parsing of it.
     */
    public String sort;
    public int sellerId;
    /**
     * Page count for paging goodsList; reads 0 when never set.
     */
    public int totalPage;
    /**
     * Selection flag starting false; nothing in this class changes it.
     */
    public boolean isCheck;
    /**
     * Null until assigned, because the constructor sets only name.
     */
    public List<GoodsInfo> goodsList;

    /**
     * Sets only the name. Every other field keeps its default of null, 0 or false, so a category
     * built by hand needs id and goodsList filled in afterwards.
     */
    public SellerGoodsInfo(String name) {
        this.name = name;
    }

    /**
     * One goods item. Prices are primitive doubles that read 0.0 when unset, while busFlag is an
     * Integer that can be null. Counts such as stock, num and limitNum are strings here, unlike
     * sellNum, commentNum and monthSel.
     */
    public static class GoodsInfo implements Serializable {

        public static final long serialVersionUID = 1L;

        public Integer busFlag;
        public String limitNum;
        public String sellerLogoPath;
        public String isNew;
        public String tag;
        public String sellerName;
        public String stock;
        public String goodsDesc;
        public String goodsName;
        public String num;
        public String goodsPhoto;
        /**
         * originalPrice and presentPrice are independent doubles; nothing here keeps presentPrice
         * at or below originalPrice or links either to isDiscount.
         */
        public double originalPrice;
        public String isHot;
        public String typeName;
        public int sellNum;
        public int sellerId;
        public int id;
        public int commentNum;
        public String goodsPhotoPath;
        /**
         * Attribute groups for this item, each carrying its selectable labels; null until
         * assigned.
         */
        public List<GoodsAttributeInfo> goodsAttributeList;
        /**
         * Specification variants, each with prices and a time window of its own that can differ
         * from this item's fields.
         */
        public List<GoodsSpecsInfo> goodsSpecsList;
        /** 是否是分类标题 */
        public boolean isTitle;
        public double presentPrice;
        /**
         * The date bounds are longs while the daily times below are strings; no conversion between
         * them happens here.
         */
        public long endDate;
        public long startDate;
        public double logistics;
        public double limitDeliveryCost;
        public int catId;
        public String goodsNumber;
        public int number;
        public double lunchboxPrice;
        public int status;
        public String startTime;
        public String startTimeA;
        public String endTime;
        public String endTimeA;
        public String sort;
        /**
         * Flags kept as ints with no range check; they read 0 when unset.
         */
        public int isDiscount;
        public int isAllDay;
        public int isSpecs;
        /** 月售 */
        public int monthSel;
        /** 制作时间 */
        public String cookingTime;

        /**
         * Leaves every field at its default. It must exist beside the typeName constructor,
         * because declaring that constructor removes Java's implicit no-argument one.
         */
        public GoodsInfo() {
        }

        /**
         * Sets only typeName; prices, ids and lists stay at their defaults.
         */
        public GoodsInfo(String typeName) {
            this.typeName = typeName;
        }

        /**
         * The only accessor on GoodsInfo; all other fields are read directly.
         */
        public String getTypeName() {
            return typeName;
        }

        /**
         * One attribute group of a goods item, with goodsId and sellerId stored alongside it and a
         * label list holding the choices within the group. Unlike GoodsInfo, its fields are
         * private and reached only through getters and setters.
         */
        public static class GoodsAttributeInfo implements Serializable {
            private String goodsAttribute;
            private int goodsId;
            private int id;
            private int sellerId;
            private List<GoodsLabelListBean> goodsLabelList;

            public String getGoodsAttribute() {
                return goodsAttribute;
            }

            public void setGoodsAttribute(String goodsAttribute) {
                this.goodsAttribute = goodsAttribute;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getSellerId() {
                return sellerId;
            }

            public void setSellerId(int sellerId) {
                this.sellerId = sellerId;
            }

            public List<GoodsLabelListBean> getGoodsLabelList() {
                return goodsLabelList;
            }

            public void setGoodsLabelList(List<GoodsLabelListBean> goodsLabelList) {
                this.goodsLabelList = goodsLabelList;
            }

            /**
             * One label option. It stores attributeId, goodsId and sellerId as plain ints that
             * read 0 when unset, and nothing here checks them against the enclosing group.
             */
            public static class GoodsLabelListBean implements Serializable{
                private String goodsAttributeLabel;
                private int attributeId;
                private int goodsId;
                private int id;
                private int sellerId;

                public String getGoodsAttributeLabel() {
                    return goodsAttributeLabel;
                }

                public void setGoodsAttributeLabel(String goodsAttributeLabel) {
                    this.goodsAttributeLabel = goodsAttributeLabel;
                }

                public int getAttributeId() {
                    return attributeId;
                }

                public void setAttributeId(int attributeId) {
                    this.attributeId = attributeId;
                }

                public int getGoodsId() {
                    return goodsId;
                }

                public void setGoodsId(int goodsId) {
                    this.goodsId = goodsId;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getSellerId() {
                    return sellerId;
                }

                public void setSellerId(int sellerId) {
                    this.sellerId = sellerId;
                }
            }
        }

        /**
         * One specification variant with its own prices, purchase limit and time window. limitNum
         * is an int here but a String in GoodsInfo, so copying between the two needs a parse.
         */
        public static class GoodsSpecsInfo implements Serializable{
            private String goodsSpecs;
            private int goodsId;
            private int id;
            private long endDate;
            private int sellerId;
            private int isAllDay;
            private long startDate;
            private String startTime;
            private String startTimeA;
            private String endTime;
            private String endTimeA;
            private int isDiscount;
            private double originalPrice;
            private double presentPrice;
            private int limitNum;

            public String getGoodsSpecs() {
                return goodsSpecs;
            }

            public void setGoodsSpecs(String goodsSpecs) {
                this.goodsSpecs = goodsSpecs;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public long getEndDate() {
                return endDate;
            }

            public void setEndDate(long endDate) {
                this.endDate = endDate;
            }

            public int getSellerId() {
                return sellerId;
            }

            public void setSellerId(int sellerId) {
                this.sellerId = sellerId;
            }

            public int getIsAllDay() {
                return isAllDay;
            }

            public void setIsAllDay(int isAllDay) {
                this.isAllDay = isAllDay;
            }

            public long getStartDate() {
                return startDate;
            }

            public void setStartDate(long startDate) {
                this.startDate = startDate;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getStartTimeA() {
                return startTimeA;
            }

            public void setStartTimeA(String startTimeA) {
                this.startTimeA = startTimeA;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getEndTimeA() {
                return endTimeA;
            }

            public void setEndTimeA(String endTimeA) {
                this.endTimeA = endTimeA;
            }

            public int getIsDiscount() {
                return isDiscount;
            }

            public void setIsDiscount(int isDiscount) {
                this.isDiscount = isDiscount;
            }

            public double getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(double originalPrice) {
                this.originalPrice = originalPrice;
            }

            public double getPresentPrice() {
                return presentPrice;
            }

            public void setPresentPrice(double presentPrice) {
                this.presentPrice = presentPrice;
            }

            public int getLimitNum() {
                return limitNum;
            }

            public void setLimitNum(int limitNum) {
                this.limitNum = limitNum;
            }
        }


    }
}
