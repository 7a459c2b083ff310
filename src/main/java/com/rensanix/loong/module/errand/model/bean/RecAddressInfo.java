/*
 * Holds a list of address records, each with contact, location, cost and time fields plus an
 * optional nested multiplier record, all as mutable serializable holders. Getters return stored
 * references and setters replace them, so lists and nested objects are shared with the caller. The
 * record shape is close to OrderAgainBean.LogisticsInfoEntity, with two differences:
 * multiplyingPower is a String here instead of a double, and ListMapBean adds ip, sellerId and sex
 * while lacking userId and lineKm.
 */
package com.rensanix.loong.module.errand.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so changing any field in this class or its nested classes makes
 * previously serialized bytes unreadable.
 */
public class RecAddressInfo implements Serializable {

    /**
     * Null until set rather than empty, so callers must check for null before looping over it or
     * calling size().
     */
    private List<ListMapBean> listMap;

    public List<ListMapBean> getListMap() {
        return listMap;
    }

    public void setListMap(List<ListMapBean> listMap) {
        this.listMap = listMap;
    }

    /**
     * Static nested and Serializable, so entries can be created without a RecAddressInfo, and the
     * outer list stays serializable when it holds them.
     */
    public static class ListMapBean implements Serializable {

        /**
         * The cost fields are doubles, so summing them carries binary rounding, as in 0.1 + 0.2
         * giving 0.30000000000000004.
         */
        private double additionalLogistics;
        private String address;
        private double baseCost;
        private String distanceAdditional;
        private double distanceAdditionalCost;
        private String etime;
        private String houseNumber;
        private int id;
        private String ip;
        private double km;
        /**
         * lat and lon are Strings while km is a double, so any distance math needs
         * Double.parseDouble first, which throws on null or non-numeric text.
         */
        private String lat;
        private double logistics;
        private String lon;
        /**
         * A String, unlike the double of the same name in OrderAgainBean's logistics record.
         * Copying from there to here uses String.valueOf, where 1.5 becomes "1.5". Copying back
         * needs Double.parseDouble, which throws on null or non-numeric text.
         */
        private String multiplyingPower;
        private MultiplyingPowerInfoMapBean multiplyingPowerInfoMap;
        private String name;
        private String phone;
        private String sellerId;
        /**
         * A primitive int, so an unset value reads 0, the same as a stored 0.
         */
        private int sex;
        /**
         * Also reads 0 when never set.
         */
        private int status;
        private String stime;
        private String tel;
        private double timeAdditionalCost;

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

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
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

        public String getMultiplyingPower() {
            return multiplyingPower;
        }

        public void setMultiplyingPower(String multiplyingPower) {
            this.multiplyingPower = multiplyingPower;
        }

        /**
         * Returns the nested record itself, so edits through it change this entry. It is null when
         * never set.
         */
        public MultiplyingPowerInfoMapBean getMultiplyingPowerInfoMap() {
            return multiplyingPowerInfoMap;
        }

        public void setMultiplyingPowerInfoMap(MultiplyingPowerInfoMapBean multiplyingPowerInfoMap) {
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

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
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

        /**
         * Static nested and Serializable like its parent. Its multiplyingPower is a String too,
         * while the peaktime and weather factors beside it are doubles.
         */
        public static class MultiplyingPowerInfoMapBean implements Serializable {

            private String etime;
            private String multiplyingPower;
            /**
             * Stored separately from multiplyingPower; nothing here combines the factors.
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

            public String getMultiplyingPower() {
                return multiplyingPower;
            }

            public void setMultiplyingPower(String multiplyingPower) {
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
}
