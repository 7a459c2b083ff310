/*
 * Models one reply envelope: a status code, a message and a success flag wrap a DataBean whose
 * result list holds one ResultBean per matched seller. Each ResultBean nests that seller's goods
 * as InnerBean entries and its promotions as Activitys entries, so a reader goes from getData to
 * getResult and then, for each row, into getInner or preferentialActivities. The classes only
 * store what setters or direct field assignment put in, and no getter supplies a default, so data,
 * result, inner and preferentialActivities stay null until filled.
 */
package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * getData returns null when no data was set, so callers reading the result list must check both
 * data and its result.
 */
public class SearchBean {

    /**
     * Kept apart from success; neither setter touches the other field, so code and success are not
     * forced to agree.
     */
    private int code;
    private DataBean data;
    private String message;
    private boolean success;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Single-list wrapper; getResult returns the stored list reference itself, so changes made
     * through it are seen by this bean.
     */
    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        /**
         * One seller row. distance and km are strings with no conversion here, while
         * limitDeliveryCost and score are doubles that read 0.0 when never set.
         */
        public static class ResultBean {

            private String deliScheme;
            private String distance;
            private String id;
            private String km;
            /**
             * Primitive double, so an unset value reads 0.0 and looks the same as a real zero.
             */
            private double limitDeliveryCost;
            private String location;
            /**
             * Typed Object, so callers must check the runtime type before using it as text.
             */
            private Object locationEn;
            private String logistics;
            private String logo;
            private double score;
            private int sel;
            private String sellerName;
            private String sellerNameEn;
            /**
             * This seller's goods; null until setInner is called.
             */
            private List<InnerBean> inner;
            /**
             * Public with no getter or setter, unlike the fields above, so it is read and written
             * directly; null until assigned.
             */
            public List<Activitys> preferentialActivities;

            /**
             * Non-static inner class, so each instance belongs to an enclosing ResultBean and
             * cannot be created without one.
             */
            public class Activitys implements Serializable{

                /**
                 * Selects the label getActivityName returns; unset it reads 0.
                 */
                public int control_type;

                /**
                 * Maps control_type to a display label: 1 gives the coupon label, 2 the
                 * spend-and-save-on-payment label, 3 the payment-discount label. Any other value,
                 * such as the default 0 or a 4, falls to default and also returns the coupon
                 * label, so type 1 and unknown types display the same.
                 */
                public String getActivityName(){
                    switch (control_type){
                        case 1:
                            return "优惠券";
                        case 2:
                            return "支付满减";
                        case 3:
                            return "支付折扣";
                        default:
                            return "优惠券";
                    }
                }
            }



            public String getDeliScheme() {
                return deliScheme;
            }

            public String getDistance() {
                return distance;
            }

            public String getId() {
                return id;
            }

            public String getKm() {
                return km;
            }

            public double getLimitDeliveryCost() {
                return limitDeliveryCost;
            }

            public String getLocation() {
                return location;
            }

            public Object getLocationEn() {
                return locationEn;
            }

            public String getLogistics() {
                return logistics;
            }

            public String getLogo() {
                return logo;
            }

            public double getScore() {
                return score;
            }

            public int getSel() {
                return sel;
            }

            public String getSellerName() {
                return sellerName;
            }

            public String getSellerNameEn() {
                return sellerNameEn;
            }

            public void setDeliScheme(String deliScheme) {
                this.deliScheme = deliScheme;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setKm(String km) {
                this.km = km;
            }

            public void setLimitDeliveryCost(double limitDeliveryCost) {
                this.limitDeliveryCost = limitDeliveryCost;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setLocationEn(Object locationEn) {
                this.locationEn = locationEn;
            }

            public void setLogistics(String logistics) {
                this.logistics = logistics;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public void setSel(int sel) {
                this.sel = sel;
            }

            public void setSellerName(String sellerName) {
                this.sellerName = sellerName;
            }

            public void setSellerNameEn(String sellerNameEn) {
                this.sellerNameEn = sellerNameEn;
            }

            public List<InnerBean> getInner() {
                return inner;
            }

            public void setInner(List<InnerBean> inner) {
                this.inner = inner;
            }

            /**
             * One goods item in a seller row. originalPrice is a double, but presentPrice,
             * recommendNum and soldNum are typed Object, so their getters return whatever was
             * stored and callers must check the type before doing arithmetic.
             */
            public static class InnerBean {

                private String goodsName;
                private String goodsNameEn;
                private String id;
                private double originalPrice;
                private String photo;
                private Object presentPrice;
                private Object recommendNum;
                private String sellerId;
                private Object soldNum;

                public String getGoodsName() {
                    return goodsName;
                }

                public String getGoodsNameEn() {
                    return goodsNameEn;
                }

                public String getId() {
                    return id;
                }

                public double getOriginalPrice() {
                    return originalPrice;
                }

                public String getPhoto() {
                    return photo;
                }

                public Object getPresentPrice() {
                    return presentPrice;
                }

                public Object getRecommendNum() {
                    return recommendNum;
                }

                public String getSellerId() {
                    return sellerId;
                }

                public Object getSoldNum() {
                    return soldNum;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public void setGoodsNameEn(String goodsNameEn) {
                    this.goodsNameEn = goodsNameEn;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setOriginalPrice(double originalPrice) {
                    this.originalPrice = originalPrice;
                }

                public void setPhoto(String photo) {
                    this.photo = photo;
                }

                public void setPresentPrice(Object presentPrice) {
                    this.presentPrice = presentPrice;
                }

                public void setRecommendNum(Object recommendNum) {
                    this.recommendNum = recommendNum;
                }

                public void setSellerId(String sellerId) {
                    this.sellerId = sellerId;
                }

                public void setSoldNum(Object soldNum) {
                    this.soldNum = soldNum;
                }
            }
        }
    }
}
