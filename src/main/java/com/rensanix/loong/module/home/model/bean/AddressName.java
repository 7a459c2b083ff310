/*
 * Describes a place by kind, coordinates and address text, with constructors for coordinates only,
 * address only, or both.
 */
package com.rensanix.loong.module.home.model.bean;

public class AddressName {
    // 0.我的位置 1.公司2.家
    public int type;
    public double latitude;
    public double longitude;
    public String address;

    public AddressName(int type, double latitude, double longitude) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Leaves latitude and longitude at 0.0, so a 0.0 pair here cannot be told apart from
     * coordinates never given.
     */
    public AddressName(int type, String address) {
        this.type = type;
        this.address = address;
    }

    public AddressName(int type, String address, double latitude, double longitude) {
        this.type = type;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
