/*
 * Holds errand pricing and setup data as plain mutable beans: the outer class carries cost
 * figures, a seller address, a tip ceiling, and lists of categories and tips, and four nested
 * static classes hold the grouped parts. Nothing here computes or checks a value; every getter
 * returns the stored reference or primitive as is, and every setter overwrites it. Each class
 * implements Serializable, so a whole instance, including nested beans and lists, can go through
 * Java serialization together. Unset object fields stay null and unset numeric fields stay 0, so
 * readers must handle both.
 */
package com.rensanix.loong.module.errand.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it and makes earlier serialized copies fail to read with an
 * InvalidClassException.
 */
public class ErrandInfo implements Serializable{

    /**
     * The cost, radius and time values are kept as text, not numbers, so any sum or comparison
     * needs parsing first, and Double.parseDouble throws on a null or non-numeric string.
     */
    private String baseCost;
    private String baseRadius;
    private CollectionInfoBean collectionInfo;
    private String cost;
    private SellerAddressBean sellerAddress;
    private String timeCost;
    /**
     * Unlike the string costs, the tip ceiling is a primitive double; it reads 0.0 when never set,
     * which cannot be told apart from a real zero.
     */
    private double tipMaxMoney;
    /**
     * The field starts with a capital letter while its accessors use weightInfo, so anything that
     * maps by field name sees WeightInfo and anything that maps by accessor sees weightInfo.
     */
    private WeightInfoBean WeightInfo;
    /**
     * Both lists are stored by reference: the getters hand back the same list object, so a caller
     * that adds or removes items changes this bean's contents. For serialization the list
     * instances themselves must also be serializable, as ArrayList is.
     */
    private List<OrderCatListBean> orderCatList;
    private List<TipLiatBean> tipLiat;

    public String getBaseCost() {
        return baseCost;
    }

    public void setBaseCost(String baseCost) {
        this.baseCost = baseCost;
    }

    public String getBaseRadius() {
        return baseRadius;
    }

    public void setBaseRadius(String baseRadius) {
        this.baseRadius = baseRadius;
    }

    public CollectionInfoBean getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(CollectionInfoBean collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public SellerAddressBean getSellerAddress() {
        return sellerAddress;
    }

    public void setSellerAddress(SellerAddressBean sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    public String getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }

    public double getTipMaxMoney() {
        return tipMaxMoney;
    }

    public void setTipMaxMoney(double tipMaxMoney) {
        this.tipMaxMoney = tipMaxMoney;
    }

    public WeightInfoBean getWeightInfo() {
        return WeightInfo;
    }

    public void setWeightInfo(WeightInfoBean weightInfo) {
        // Needs no this prefix because the field and parameter differ only in case, which Java
        // treats as distinct names.
        WeightInfo = weightInfo;
    }

    public List<OrderCatListBean> getOrderCatList() {
        return orderCatList;
    }

    public void setOrderCatList(List<OrderCatListBean> orderCatList) {
        this.orderCatList = orderCatList;
    }

    public List<TipLiatBean> getTipLiat() {
        return tipLiat;
    }

    public void setTipLiat(List<TipLiatBean> tipLiat) {
        this.tipLiat = tipLiat;
    }

    /**
     * Kept as a static nested class, so it holds no hidden reference to an outer ErrandInfo and
     * can be created on its own.
     */
    public static class CollectionInfoBean  implements Serializable{

        /**
         * Money values here are doubles, which are binary fractions: for example 0.1 plus 0.2
         * gives 0.30000000000000004, so amounts should be rounded before display or comparison.
         */
        private double addMoney;
        private long createTime;
        private int creator;
        private int deleteStatus;
        private int disableStatus;
        private int id;
        private long lastUpdateTime;
        private int lastUpdateUser;
        private double maxMoney;
        private int onOff;
        /**
         * Remark and versions are typed Object, so any value can be stored; serializing throws
         * NotSerializableException if the stored object is not serializable, and readers must
         * check the type before casting.
         */
        private Object remark;
        private Object versions;

        public double getAddMoney() {
            return addMoney;
        }

        public void setAddMoney(double addMoney) {
            this.addMoney = addMoney;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCreator() {
            return creator;
        }

        public void setCreator(int creator) {
            this.creator = creator;
        }

        public int getDeleteStatus() {
            return deleteStatus;
        }

        public void setDeleteStatus(int deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public int getDisableStatus() {
            return disableStatus;
        }

        public void setDisableStatus(int disableStatus) {
            this.disableStatus = disableStatus;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public int getLastUpdateUser() {
            return lastUpdateUser;
        }

        public void setLastUpdateUser(int lastUpdateUser) {
            this.lastUpdateUser = lastUpdateUser;
        }

        public double getMaxMoney() {
            return maxMoney;
        }

        public void setMaxMoney(double maxMoney) {
            this.maxMoney = maxMoney;
        }

        public int getOnOff() {
            return onOff;
        }

        public void setOnOff(int onOff) {
            this.onOff = onOff;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public Object getVersions() {
            return versions;
        }

        public void setVersions(Object versions) {
            this.versions = versions;
        }
    }

    public static class SellerAddressBean  implements Serializable{

        private String address;
        /**
         * The coordinates are primitive doubles, so a missing latitude or longitude reads as 0.0
         * rather than null.
         */
        private double lat;
        private double lon;
        private String name;
        private String phone;
        private String tel;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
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

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }

    public static class WeightInfoBean  implements Serializable{

        private int baseWeight;
        private long createTime;
        private int creator;
        private int deleteStatus;
        private int disableStatus;
        private int id;
        /**
         * Weights are whole ints while the per-kilogram rate is a double; a product such as
         * maxWeight 5 times kgMoney 2.5 is promoted to double and yields 12.5.
         */
        private double kgMoney;
        private long lastUpdateTime;
        private int lastUpdateUser;
        private int maxWeight;
        private Object remark;
        private Object versions;

        public int getBaseWeight() {
            return baseWeight;
        }

        public void setBaseWeight(int baseWeight) {
            this.baseWeight = baseWeight;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCreator() {
            return creator;
        }

        public void setCreator(int creator) {
            this.creator = creator;
        }

        public int getDeleteStatus() {
            return deleteStatus;
        }

        public void setDeleteStatus(int deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public int getDisableStatus() {
            return disableStatus;
        }

        public void setDisableStatus(int disableStatus) {
            this.disableStatus = disableStatus;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getKgMoney() {
            return kgMoney;
        }

        public void setKgMoney(double kgMoney) {
            this.kgMoney = kgMoney;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public int getLastUpdateUser() {
            return lastUpdateUser;
        }

        public void setLastUpdateUser(int lastUpdateUser) {
            this.lastUpdateUser = lastUpdateUser;
        }

        public int getMaxWeight() {
            return maxWeight;
        }

        public void setMaxWeight(int maxWeight) {
            this.maxWeight = maxWeight;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public Object getVersions() {
            return versions;
        }

        public void setVersions(Object versions) {
            this.versions = versions;
        }
    }

    /**
     * Pairs an int id with a name; with no equals or hashCode override, two instances with the
     * same id and name are still unequal, so list lookups by object match only the same instance.
     */
    public static class OrderCatListBean  implements Serializable{
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class TipLiatBean  implements Serializable{

        /**
         * Does no work beyond keeping a public no-argument constructor present, so both fields
         * start at 0.0 and 0.
         */
        public TipLiatBean() {
        }

        /**
         * tipType is a plain int with no range check; any integer is accepted.
         */
        private double tipMoney;
        private int tipType;

        public double getTipMoney() {
            return tipMoney;
        }

        public void setTipMoney(double tipMoney) {
            this.tipMoney = tipMoney;
        }

        public int getTipType() {
            return tipType;
        }

        public void setTipType(int tipType) {
            this.tipType = tipType;
        }

    }
}
