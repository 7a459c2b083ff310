/*
 * Holds one address record as a mutable bean: contact name, sex and phone, address text and house
 * number, coordinates, a tag and status code, and delivery pricing values such as distance,
 * logistics fee, km, subsidy and user pay amount. Each getter and setter copies a value in or out
 * with no checks, so any value, including null strings, is stored as given. The class is
 * Serializable, so an instance can be passed whole through Java serialization.
 */
package com.rensanix.loong.module.mine.model.bean;

import java.io.Serializable;

public class ReceiveAddressInfo implements Serializable{


    private int id;

    private String name;

    private int sex;

    private String address;

    private String houseNumber;

    private int tag;

    /**
     * Distance is text while km is a double; the two are set separately, and nothing keeps them in
     * step.
     */
    private String distance;

    private String deliverySubsidiesType;

    /**
     * Latitude and longitude are kept as strings, so callers must parse them before any
     * arithmetic; a null or non-numeric value reaches the parser unchanged.
     */
    private String lat;
    private String lon;

    private String phone;


    private double logistics;//物流费用
    private double km;
    private String tel;

    private int status;

    /**
     * Boxed and preset to 0.0, so a fresh instance reports 0.0 rather than null; only
     * setSubsidyMoney(null) can make it null.
     */
    private Double subsidyMoney = 0.0;
    private double userPayMoney;

    public String getAddress() {
        return address;
    }

    public String getDeliverySubsidiesType() {
        return deliverySubsidiesType;
    }

    public String getDistance() {
        return distance;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public int getId() {
        return id;
    }

    public double getKm() {
        return km;
    }

    public String getLat() {
        return lat;
    }

    public double getLogistics() {
        return logistics;
    }

    public String getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public Double getSubsidyMoney() {
        return subsidyMoney;
    }

    public int getTag() {
        return tag;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Returns the primitive field boxed, so the result is never null even though the return type
     * is Double.
     */
    public Double getUserPayMoney() {
        return userPayMoney;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeliverySubsidiesType(String deliverySubsidiesType) {
        this.deliverySubsidiesType = deliverySubsidiesType;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKm(double km) {
        this.km = km;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLogistics(double logistics) {
        this.logistics = logistics;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubsidyMoney(Double subsidyMoney) {
        this.subsidyMoney = subsidyMoney;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUserPayMoney(double userPayMoney) {
        this.userPayMoney = userPayMoney;
    }
}
