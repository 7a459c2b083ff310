/*
 * Event of a picked map point or changed address, carrying the address text, latitude, longitude
 * and a type code that tells receivers which event it is. lat and lon have no getters and are read
 * through the public fields.
 */
package com.rensanix.loong.module.home.model.bean;

/**
 * 地图选点/地址事件：地址、经纬度，type 为事件码（AppConstants.MAP_TYPE_*）
 */
public class MapInfo {
    public String address;
    public double lat;
    public double lon;
    public int type;

    public MapInfo(String address, double lat, double lon, int type) {
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public int getType() {
        return type;
    }
}
