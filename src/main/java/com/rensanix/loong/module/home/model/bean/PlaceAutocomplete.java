/*
 * One address-search suggestion, set once in the constructor. It holds the place id, the main
 * description and the country/region line shown as secondary text.
 */
package com.rensanix.loong.module.home.model.bean;

/**
 * 地址搜索联想结果：地点 id、描述（主文字）、国家/地区（次文字）
 */
public class PlaceAutocomplete {
    public String placeId;
    public String description;
    public String country;

    public PlaceAutocomplete(String placeId, String description, String country) {
        this.placeId = placeId;
        this.description = description;
        this.country = country;
    }
}
