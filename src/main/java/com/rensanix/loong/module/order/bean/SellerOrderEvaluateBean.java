/*
 * Carries one order evaluation: buyer and delivery scores, the buyer's text, a picture, location
 * data, and the seller's name, logo and reply. It is a plain data holder with one getter and one
 * setter per field. No checks or conversions happen here.
 */
package com.rensanix.loong.module.order.bean;

public class SellerOrderEvaluateBean {

    /**
     * delivery_desc, lat, lon and reply_time are typed Object, so their runtime type depends on
     * whatever sets them. Check the type before casting.
     */
    private Object delivery_desc;
    private int delivery_score;
    private String goodsName;
    /**
     * An int flag that defaults to 0. This class does not interpret it.
     */
    private int is_reply;
    private Object lat;
    private String location;
    private Object lon;
    /**
     * Both scores default to 0 when unset, which cannot be told apart from an explicit 0.
     */
    private int order_score;
    private String picture;
    private String reply;
    private Object reply_time;
    private String seller_logo;
    private String seller_name;
    /**
     * A long, so values beyond the int range fit. No unit conversion is done here.
     */
    private long time;
    /**
     * The accessor names keep the snake_case field names, such as getUser_desc, so property-name
     * mapping must use them as spelled.
     */
    private String user_desc;

    public Object getDelivery_desc() {
        return delivery_desc;
    }

    public void setDelivery_desc(Object delivery_desc) {
        this.delivery_desc = delivery_desc;
    }

    public int getDelivery_score() {
        return delivery_score;
    }

    public void setDelivery_score(int delivery_score) {
        this.delivery_score = delivery_score;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(int is_reply) {
        this.is_reply = is_reply;
    }

    public Object getLat() {
        return lat;
    }

    public void setLat(Object lat) {
        this.lat = lat;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Object getLon() {
        return lon;
    }

    public void setLon(Object lon) {
        this.lon = lon;
    }

    public int getOrder_score() {
        return order_score;
    }

    public void setOrder_score(int order_score) {
        this.order_score = order_score;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public Object getReply_time() {
        return reply_time;
    }

    public void setReply_time(Object reply_time) {
        this.reply_time = reply_time;
    }

    public String getSeller_logo() {
        return seller_logo;
    }

    public void setSeller_logo(String seller_logo) {
        this.seller_logo = seller_logo;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUser_desc() {
        return user_desc;
    }

    public void setUser_desc(String user_desc) {
        this.user_desc = user_desc;
    }
}
