/*
 * Carries one errand order's details as public fields read and written directly, with no accessors
 * or checks, plus a nested list of status rows. Boxed fields such as Double and Integer can be
 * null while primitive ones default to 0 or false, so auto-unboxing a null one throws
 * NullPointerException.
 */
package com.rensanix.loong.module.errand.model.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ErrandOrderDetailBean implements Serializable {

    /**
     * Some money values are BigDecimal and others double; compare BigDecimal with compareTo, since
     * equals also checks scale and treats 1.0 and 1.00 as different.
     */
    public  BigDecimal logistics;
    public  double goodsWeightPrice;
    public  double collectingFee;
    public  Double goodsWeight;
    public  String sendAddress;
    public  String takeAddress;
    public  Double distance;
    /**
     * Compare these Integer codes with equals or after unboxing; == compares references and only
     * matches reliably for cached values from -128 to 127.
     */
    public  Integer orderStatus;
    public  Integer rerundStatus;
    public  String deliveryName;
    public  String deliveryTel;
    public  Double deliveryLat;
    public  String id;
    public  Double deliveryLon;
    public  BigDecimal totalPrice;
    public  BigDecimal actualPrice;
    public Integer cancelType;            //用户订单取消类型
    public long createTime;
    public List<OrderRunningStatusListBean> orderRunningStatusList;
    public String deliveryId;
    public String goodsType;
    public String remark;
    public String deliveryPhoto;
    public float deliveryScore;
    public BigDecimal collectingPrice;            //代收款
    public BigDecimal tipPrice;                   //小费
    public Integer isCollecting;                 //是否代收款
    public boolean isFlag;

    public String takePhone;                 //开始地址信息
    public String takeHouseNumber;
    public String takeName;
    public Double takeLat;
    public Double takeLon;

    public String sendPhone;                 //结束地址信息
    public String sendHouseNumber;
    public String sendName;
    public Double sendLat;
    public Double sendLon;

    public Double pickDistance;                  //接单距离
    public String takePhonePre;             //开始地址区号手机
    public String sendPhonePre;             //结束地址区号手机

    public static class OrderRunningStatusListBean implements Serializable{

        public Integer orderStatus;
        public Integer rerundStatus;
        public String orderId;
        public long createTime;
    }
}
