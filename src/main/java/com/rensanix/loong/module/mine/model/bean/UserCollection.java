/*
 * Models a paged list response: an envelope with code, message, success flag and a DataBean, which
 * holds paging counters and a list of ContentBean entries. Each ContentBean describes one seller
 * with names, location, coordinates, scores, delivery cost and a list of YhhdBean entries, plus a
 * checked flag. All nested types are static, so each can be built without an outer instance. Every
 * accessor stores or returns the reference unchanged.
 */
package com.rensanix.loong.module.mine.model.bean;

import java.util.List;

/**
 * The envelope fields are independent; success and code are set separately, so nothing ties a true
 * success to any particular code.
 */
public class UserCollection {

    private int code;
    /**
     * Data may be null when never set, so callers reading getData().getContent() must check both
     * steps.
     */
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

    /**
     * Named isSuccess, the standard boolean getter form, so introspection reports a property named
     * success.
     */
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
     * Static nested, so it holds no hidden link to a UserCollection and can be created directly.
     */
    public static class DataBean {

        /**
         * Page counters are ints copied as given; nothing checks that number stays below
         * totalPages or that size matches the content length.
         */
        private int number;
        private int size;
        /**
         * An int, so element counts above 2147483647 cannot be held.
         */
        private int totalElements;
        private int totalPages;
        private List<ContentBean> content;

        public int getNumber() {
            return number;
        }

        public int getSize() {
            return size;
        }

        public int getTotalElements() {
            return totalElements;
        }

        public int getTotalPages() {
            return totalPages;
        }

        /**
         * Returns the stored list itself, so changes made through the result show up in this bean.
         */
        public List<ContentBean> getContent() {
            return content;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotalElements(int totalElements) {
            this.totalElements = totalElements;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        /**
         * Keeps the caller's list reference; later changes to that list are seen here too.
         */
        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * One entry in content; static nested like DataBean.
         */
        public static class ContentBean {

            private String collectionId;
            private int count;
            /**
             * Creation time as a long with no unit fixed by this class.
             */
            private long create_time;
            private double delivScore;
            /**
             * Disable is a string, not a boolean, so its meaning rests on the exact text stored.
             */
            private String disable;
            /**
             * Distance and km are both strings here while lat and lon are doubles; nothing derives
             * one from the others.
             */
            private String distance;
            private String id;
            private String km;
            /**
             * Coordinates are primitive doubles, so an entry never set reads 0.0 rather than null.
             */
            private double lat;
            /**
             * Limit delivery cost is a double defaulting to 0.0, so an unset value cannot be told
             * apart from a real zero.
             */
            private double limitDeliveryCost;
            private String location;
            /**
             * English location and seller name sit beside the plain ones; each is set on its own,
             * so either may be null while the other is filled.
             */
            private String locationEn;
            private String logo;
            private double lon;
            /**
             * Score and delivScore are separate doubles; nothing here combines them.
             */
            private double score;
            private int sel;
            private String sellerName;
            private String sellerNameEn;
            /**
             * Null until set; an entry with no yhhd data returns null, not an empty list.
             */
            private List<YhhdBean> yhhd;

            /**
             * False by default; changed only through setChecked.
             */
            private boolean isChecked;
            /**
             * The is/set pair makes this the bean property named checked, not isChecked.
             */
            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }



            public String getCollectionId() {
                return collectionId;
            }

            public int getCount() {
                return count;
            }

            public long getCreate_time() {
                return create_time;
            }

            public double getDelivScore() {
                return delivScore;
            }

            public String getDisable() {
                return disable;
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

            public double getLat() {
                return lat;
            }

            public double getLimitDeliveryCost() {
                return limitDeliveryCost;
            }

            public String getLocation() {
                return location;
            }

            public String getLocationEn() {
                return locationEn;
            }

            public String getLogo() {
                return logo;
            }

            public double getLon() {
                return lon;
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

            public List<YhhdBean> getYhhd() {
                return yhhd;
            }

            public void setCollectionId(String collectionId) {
                this.collectionId = collectionId;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public void setDelivScore(double delivScore) {
                this.delivScore = delivScore;
            }

            public void setDisable(String disable) {
                this.disable = disable;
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

            public void setLat(double lat) {
                this.lat = lat;
            }

            public void setLimitDeliveryCost(double limitDeliveryCost) {
                this.limitDeliveryCost = limitDeliveryCost;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setLocationEn(String locationEn) {
                this.locationEn = locationEn;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setLon(double lon) {
                this.lon = lon;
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

            public void setYhhd(List<YhhdBean> yhhd) {
                this.yhhd = yhhd;
            }

            /**
             * One entry in yhhd, holding amounts, ids and platform text; static nested, so it is
             * built without an outer ContentBean.
             */
            public static class YhhdBean {

                /**
                 * Host and control type are int codes that read 0 when never set.
                 */
                private int activity_host;
                private int control_type;
                private String create_id;
                /**
                 * Discount amount and limitcontent are doubles, so binary rounding applies to any
                 * sums made with them.
                 */
                private double discount_amount;
                private String id;
                private double limitcontent;
                /**
                 * Maximum discount and pay discount are typed Object; readers must check the
                 * runtime type, since a wrong cast throws ClassCastException.
                 */
                private Object maximum_discount;
                private Object pay_discount;
                private String seller_id;
                /**
                 * Supported platforms are held as free text, not as a list or enum.
                 */
                private String support_platform;
                private String user;

                public int getActivity_host() {
                    return activity_host;
                }

                public int getControl_type() {
                    return control_type;
                }

                public String getCreate_id() {
                    return create_id;
                }

                public double getDiscount_amount() {
                    return discount_amount;
                }

                public String getId() {
                    return id;
                }

                public double getLimitcontent() {
                    return limitcontent;
                }

                public Object getMaximum_discount() {
                    return maximum_discount;
                }

                public Object getPay_discount() {
                    return pay_discount;
                }

                public String getSeller_id() {
                    return seller_id;
                }

                public String getSupport_platform() {
                    return support_platform;
                }

                public String getUser() {
                    return user;
                }

                public void setActivity_host(int activity_host) {
                    this.activity_host = activity_host;
                }

                public void setControl_type(int control_type) {
                    this.control_type = control_type;
                }

                public void setCreate_id(String create_id) {
                    this.create_id = create_id;
                }

                public void setDiscount_amount(double discount_amount) {
                    this.discount_amount = discount_amount;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setLimitcontent(double limitcontent) {
                    this.limitcontent = limitcontent;
                }

                public void setMaximum_discount(Object maximum_discount) {
                    this.maximum_discount = maximum_discount;
                }

                public void setPay_discount(Object pay_discount) {
                    this.pay_discount = pay_discount;
                }

                public void setSeller_id(String seller_id) {
                    this.seller_id = seller_id;
                }

                public void setSupport_platform(String support_platform) {
                    this.support_platform = support_platform;
                }

                public void setUser(String user) {
                    this.user = user;
                }
            }
        }
    }
}
