/*
 * Holds a tree of mutable, serializable data holders: a top-level int status, one logistics record
 * with an optional nested multiplier record, and one order record that carries a list of status
 * entries. Nothing is computed anywhere in the tree. Each getter returns its field exactly as
 * stored and each setter replaces it, so nested objects and lists are shared by reference with
 * whoever set them. Unset numeric fields read as 0 and unset object fields read as null, and both
 * defaults pass through every level unchanged.
 */
package com.rensanix.loong.module.errand.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value, and bytes written by the earlier shape then fail to
 * deserialize with InvalidClassException. The same holds for each nested class below.
 */
public class OrderAgainBean implements Serializable {

    /**
     * A primitive int, so a value that was never set reads 0, exactly the same as a stored 0.
     */
    private int againStatus;
    /**
     * Null until set. Code that reads nested fields through it must check for null first, or it
     * gets a NullPointerException.
     */
    private LogisticsInfoEntity logisticsInfo;
    /**
     * Also null until set. The getter hands back this exact instance, so edits made through it
     * change this bean.
     */
    private OrderRunningInfoEntity orderRunningInfo;

    public int getAgainStatus() {
        return againStatus;
    }

    public void setAgainStatus(int againStatus) {
        this.againStatus = againStatus;
    }

    public LogisticsInfoEntity getLogisticsInfo() {
        return logisticsInfo;
    }

    public void setLogisticsInfo(LogisticsInfoEntity logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public OrderRunningInfoEntity getOrderRunningInfo() {
        return orderRunningInfo;
    }

    public void setOrderRunningInfo(OrderRunningInfoEntity orderRunningInfo) {
        this.orderRunningInfo = orderRunningInfo;
    }

    /**
     * Static, so it can be built and deserialized on its own without an OrderAgainBean instance.
     * It implements Serializable because a non-null field of a non-serializable type would make
     * serializing the outer bean throw NotSerializableException.
     */
    public static class LogisticsInfoEntity implements Serializable {

        /**
         * The cost fields are doubles, so sums carry binary rounding: 0.1 + 0.2 gives
         * 0.30000000000000004. Keep that in mind before comparing or displaying totals built from
         * these parts.
         */
        private double additionalLogistics;
        private String address;
        private double baseCost;
        /**
         * Kept as a String while distanceAdditionalCost beside it is a double. Any arithmetic on
         * it needs parsing first, and parsing throws NumberFormatException on non-numeric text.
         */
        private String distanceAdditional;
        private double distanceAdditionalCost;
        /**
         * etime and stime are raw Strings with no parsing or checking here. Any comparison or
         * ordering between them has to be done by whoever reads them.
         */
        private String etime;
        private String houseNumber;
        /**
         * An int id, while the order record below keeps its id as a String, so moving a value
         * between the two needs a conversion.
         */
        private int id;
        private double km;
        /**
         * Latitude and longitude are Strings while km and lineKm are doubles.
         * Double.parseDouble("14.5") gives 14.5, but it throws on null or on non-numeric text.
         */
        private String lat;
        private double lineKm;
        private double logistics;
        private String lon;
        private double multiplyingPower;
        /**
         * Optional nested record, null when not set. It holds its own multiplyingPower alongside
         * this class's multiplyingPower field, and nothing here keeps the two values equal.
         */
        private MultiplyingPowerInfoMapEntity multiplyingPowerInfoMap;
        private String name;
        private String phone;
        /**
         * Reads 0 when never set, just like the outer againStatus.
         */
        private int status;
        private String stime;
        private String tel;
        private double timeAdditionalCost;
        /**
         * A String here, unlike the int userId in OrderRunningInfoEntity, so copying between them
         * needs a conversion.
         */
        private String userId;

        public double getAdditionalLogistics() {
            return additionalLogistics;
        }

        public void setAdditionalLogistics(double additionalLogistics) {
            this.additionalLogistics = additionalLogistics;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getBaseCost() {
            return baseCost;
        }

        public void setBaseCost(double baseCost) {
            this.baseCost = baseCost;
        }

        public String getDistanceAdditional() {
            return distanceAdditional;
        }

        public void setDistanceAdditional(String distanceAdditional) {
            this.distanceAdditional = distanceAdditional;
        }

        public double getDistanceAdditionalCost() {
            return distanceAdditionalCost;
        }

        public void setDistanceAdditionalCost(double distanceAdditionalCost) {
            this.distanceAdditionalCost = distanceAdditionalCost;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public void setHouseNumber(String houseNumber) {
            this.houseNumber = houseNumber;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getKm() {
            return km;
        }

        public void setKm(double km) {
            this.km = km;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public double getLineKm() {
            return lineKm;
        }

        public void setLineKm(double lineKm) {
            this.lineKm = lineKm;
        }

        public double getLogistics() {
            return logistics;
        }

        public void setLogistics(double logistics) {
            this.logistics = logistics;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public double getMultiplyingPower() {
            return multiplyingPower;
        }

        public void setMultiplyingPower(double multiplyingPower) {
            this.multiplyingPower = multiplyingPower;
        }

        /**
         * Returns the nested record itself, not a copy, so changes made through the returned
         * object show up in this bean.
         */
        public MultiplyingPowerInfoMapEntity getMultiplyingPowerInfoMap() {
            return multiplyingPowerInfoMap;
        }

        /**
         * Stores the given reference as is; passing null removes the nested record.
         */
        public void setMultiplyingPowerInfoMap(MultiplyingPowerInfoMapEntity multiplyingPowerInfoMap) {
            this.multiplyingPowerInfoMap = multiplyingPowerInfoMap;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public double getTimeAdditionalCost() {
            return timeAdditionalCost;
        }

        public void setTimeAdditionalCost(double timeAdditionalCost) {
            this.timeAdditionalCost = timeAdditionalCost;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Static despite being two levels deep, so it needs no enclosing LogisticsInfoEntity. Its
         * fields are only Strings and doubles, all of which serialize without extra work.
         */
        public static class MultiplyingPowerInfoMapEntity implements Serializable {

            private String etime;
            private double multiplyingPower;
            /**
             * The peaktime and weather factors are stored separately from multiplyingPower, and
             * nothing in this class combines them or picks among them.
             */
            private double peaktimeMultiplyingPower;
            private String stime;
            private double weatherMultiplyingPower;

            public String getEtime() {
                return etime;
            }

            public void setEtime(String etime) {
                this.etime = etime;
            }

            public double getMultiplyingPower() {
                return multiplyingPower;
            }

            public void setMultiplyingPower(double multiplyingPower) {
                this.multiplyingPower = multiplyingPower;
            }

            public double getPeaktimeMultiplyingPower() {
                return peaktimeMultiplyingPower;
            }

            public void setPeaktimeMultiplyingPower(double peaktimeMultiplyingPower) {
                this.peaktimeMultiplyingPower = peaktimeMultiplyingPower;
            }

            public String getStime() {
                return stime;
            }

            public void setStime(String stime) {
                this.stime = stime;
            }

            public double getWeatherMultiplyingPower() {
                return weatherMultiplyingPower;
            }

            public void setWeatherMultiplyingPower(double weatherMultiplyingPower) {
                this.weatherMultiplyingPower = weatherMultiplyingPower;
            }
        }
    }

    /**
     * Static and Serializable for the same reasons as LogisticsInfoEntity. Because it also holds a
     * list, serializing it succeeds only if the List object and every entry in it are
     * serializable.
     */
    public static class OrderRunningInfoEntity implements Serializable {

        /**
         * The price fields are independent doubles. Nothing here ties totalPrice or actualPrice to
         * the sum of tipPrice, collectingFee, goodsWeightPrice and the rest; each holds whatever
         * was set.
         */
        private double actualPrice;
        private int cancelType;
        private double collectingFee;
        private double collectingPrice;
        /**
         * A long, so values above 2,147,483,647 fit without the overflow an int would hit.
         */
        private long createTime;
        private int deliveryType;
        private int device;
        private double distance;
        private double fullTimeLogistics;
        private double fullTimeRate;
        /**
         * goodsType, goodsTypeEn and goodsTypeId are stored side by side with no check that they
         * describe the same thing.
         */
        private String goodsType;
        private String goodsTypeEn;
        private int goodsTypeId;
        private double goodsWeight;
        private double goodsWeightPrice;
        /**
         * A String id, unlike the int id fields elsewhere in this tree.
         */
        private String id;
        /**
         * An int rather than a boolean, so it can carry any value. It reads 0 when never set.
         */
        private int isCollecting;
        private double lineDistance;
        private double logistics;
        private double multiplyingPower;
        /**
         * Null until set, not an empty list, so loops over it need a null check first.
         */
        private List<OrderRunningStatusListEntity> orderRunningStatusList;
        private int orderStatus;
        private double partTimeLogistics;
        private double partTimeRate;
        private String remark;
        private String rerundRemark;
        private int rerundStatus;
        private int runningType;
        /**
         * The send and take groups mirror each other field for field: address, house number, int
         * id, String lat and lon, name, phone and phonePre.
         */
        private String sendAddress;
        private String sendHouseNumber;
        private int sendId;
        /**
         * Coordinates are Strings on both sides, while distance and lineDistance are doubles, so
         * computing a distance from them needs parsing first.
         */
        private String sendLat;
        private String sendLon;
        private String sendName;
        private String sendPhone;
        private String sendPhonePre;
        private String takeAddress;
        private String takeHouseNumber;
        private int takeId;
        private String takeLat;
        private String takeLon;
        private String takeName;
        private String takePhone;
        private String takePhonePre;
        private double tipPrice;
        private double totalPrice;
        /**
         * An int here, while LogisticsInfoEntity stores its userId as a String.
         */
        private int userId;
        private int userIdentityId;
        private int versions;

        public double getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(double actualPrice) {
            this.actualPrice = actualPrice;
        }

        public int getCancelType() {
            return cancelType;
        }

        public void setCancelType(int cancelType) {
            this.cancelType = cancelType;
        }

        public double getCollectingFee() {
            return collectingFee;
        }

        public void setCollectingFee(double collectingFee) {
            this.collectingFee = collectingFee;
        }

        public double getCollectingPrice() {
            return collectingPrice;
        }

        public void setCollectingPrice(double collectingPrice) {
            this.collectingPrice = collectingPrice;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }

        public int getDevice() {
            return device;
        }

        public void setDevice(int device) {
            this.device = device;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getFullTimeLogistics() {
            return fullTimeLogistics;
        }

        public void setFullTimeLogistics(double fullTimeLogistics) {
            this.fullTimeLogistics = fullTimeLogistics;
        }

        public double getFullTimeRate() {
            return fullTimeRate;
        }

        public void setFullTimeRate(double fullTimeRate) {
            this.fullTimeRate = fullTimeRate;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public String getGoodsTypeEn() {
            return goodsTypeEn;
        }

        public void setGoodsTypeEn(String goodsTypeEn) {
            this.goodsTypeEn = goodsTypeEn;
        }

        public int getGoodsTypeId() {
            return goodsTypeId;
        }

        public void setGoodsTypeId(int goodsTypeId) {
            this.goodsTypeId = goodsTypeId;
        }

        public double getGoodsWeight() {
            return goodsWeight;
        }

        public void setGoodsWeight(double goodsWeight) {
            this.goodsWeight = goodsWeight;
        }

        public double getGoodsWeightPrice() {
            return goodsWeightPrice;
        }

        public void setGoodsWeightPrice(double goodsWeightPrice) {
            this.goodsWeightPrice = goodsWeightPrice;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsCollecting() {
            return isCollecting;
        }

        public void setIsCollecting(int isCollecting) {
            this.isCollecting = isCollecting;
        }

        public double getLineDistance() {
            return lineDistance;
        }

        public void setLineDistance(double lineDistance) {
            this.lineDistance = lineDistance;
        }

        public double getLogistics() {
            return logistics;
        }

        public void setLogistics(double logistics) {
            this.logistics = logistics;
        }

        public double getMultiplyingPower() {
            return multiplyingPower;
        }

        public void setMultiplyingPower(double multiplyingPower) {
            this.multiplyingPower = multiplyingPower;
        }

        /**
         * Returns the stored List itself, so adding or removing entries through it changes this
         * bean's content.
         */
        public List<OrderRunningStatusListEntity> getOrderRunningStatusList() {
            return orderRunningStatusList;
        }

        /**
         * Stores the caller's list reference, so later changes the caller makes to that list
         * appear here. Passing null clears it.
         */
        public void setOrderRunningStatusList(List<OrderRunningStatusListEntity> orderRunningStatusList) {
            this.orderRunningStatusList = orderRunningStatusList;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public double getPartTimeLogistics() {
            return partTimeLogistics;
        }

        public void setPartTimeLogistics(double partTimeLogistics) {
            this.partTimeLogistics = partTimeLogistics;
        }

        public double getPartTimeRate() {
            return partTimeRate;
        }

        public void setPartTimeRate(double partTimeRate) {
            this.partTimeRate = partTimeRate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRerundRemark() {
            return rerundRemark;
        }

        public void setRerundRemark(String rerundRemark) {
            this.rerundRemark = rerundRemark;
        }

        public int getRerundStatus() {
            return rerundStatus;
        }

        public void setRerundStatus(int rerundStatus) {
            this.rerundStatus = rerundStatus;
        }

        public int getRunningType() {
            return runningType;
        }

        public void setRunningType(int runningType) {
            this.runningType = runningType;
        }

        public String getSendAddress() {
            return sendAddress;
        }

        public void setSendAddress(String sendAddress) {
            this.sendAddress = sendAddress;
        }

        public String getSendHouseNumber() {
            return sendHouseNumber;
        }

        public void setSendHouseNumber(String sendHouseNumber) {
            this.sendHouseNumber = sendHouseNumber;
        }

        public int getSendId() {
            return sendId;
        }

        public void setSendId(int sendId) {
            this.sendId = sendId;
        }

        public String getSendLat() {
            return sendLat;
        }

        public void setSendLat(String sendLat) {
            this.sendLat = sendLat;
        }

        public String getSendLon() {
            return sendLon;
        }

        public void setSendLon(String sendLon) {
            this.sendLon = sendLon;
        }

        public String getSendName() {
            return sendName;
        }

        public void setSendName(String sendName) {
            this.sendName = sendName;
        }

        public String getSendPhone() {
            return sendPhone;
        }

        public void setSendPhone(String sendPhone) {
            this.sendPhone = sendPhone;
        }

        public String getSendPhonePre() {
            return sendPhonePre;
        }

        public void setSendPhonePre(String sendPhonePre) {
            this.sendPhonePre = sendPhonePre;
        }

        public String getTakeAddress() {
            return takeAddress;
        }

        public void setTakeAddress(String takeAddress) {
            this.takeAddress = takeAddress;
        }

        public String getTakeHouseNumber() {
            return takeHouseNumber;
        }

        public void setTakeHouseNumber(String takeHouseNumber) {
            this.takeHouseNumber = takeHouseNumber;
        }

        public int getTakeId() {
            return takeId;
        }

        public void setTakeId(int takeId) {
            this.takeId = takeId;
        }

        public String getTakeLat() {
            return takeLat;
        }

        public void setTakeLat(String takeLat) {
            this.takeLat = takeLat;
        }

        public String getTakeLon() {
            return takeLon;
        }

        public void setTakeLon(String takeLon) {
            this.takeLon = takeLon;
        }

        public String getTakeName() {
            return takeName;
        }

        public void setTakeName(String takeName) {
            this.takeName = takeName;
        }

        public String getTakePhone() {
            return takePhone;
        }

        public void setTakePhone(String takePhone) {
            this.takePhone = takePhone;
        }

        public String getTakePhonePre() {
            return takePhonePre;
        }

        public void setTakePhonePre(String takePhonePre) {
            this.takePhonePre = takePhonePre;
        }

        public double getTipPrice() {
            return tipPrice;
        }

        public void setTipPrice(double tipPrice) {
            this.tipPrice = tipPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserIdentityId() {
            return userIdentityId;
        }

        public void setUserIdentityId(int userIdentityId) {
            this.userIdentityId = userIdentityId;
        }

        public int getVersions() {
            return versions;
        }

        public void setVersions(int versions) {
            this.versions = versions;
        }

        /**
         * Each entry pairs an orderId String with an int orderStatus and a long createTime. The
         * containing list enforces no ordering or uniqueness of entries.
         */
        public static class OrderRunningStatusListEntity implements Serializable {

            private long createTime;
            /**
             * Nothing checks that this matches the id of the enclosing OrderRunningInfoEntity.
             */
            private String orderId;
            private int orderStatus;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }
        }
    }
}
