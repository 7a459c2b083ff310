package com.rensanix.loong.module.errand.model.bean;

/**
 * One time band of the errand price rules: the extra cost between stime and etime
 * (an entry of ErrandInfo.timeCost).
 */
public class TimeCostBean {
    private String cost;
    private String stime;
    private String etime;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }
}
