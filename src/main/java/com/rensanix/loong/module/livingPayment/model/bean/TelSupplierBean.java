/*
 * Holds one supplier lookup entry: item code, type code and display name.
 */
package com.rensanix.loong.module.livingPayment.model.bean;

/**
 * <p>通讯服务提供商
 */
public class TelSupplierBean {

    public String lookupItemCode;
    public String lookupTypeCode;
    public String lookupItemName;
}
