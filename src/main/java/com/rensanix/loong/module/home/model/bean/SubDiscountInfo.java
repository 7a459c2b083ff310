/*
 * Serializable holder of two public doubles, limitcontent and discountAmount, with no logic.
 */
package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;

public class SubDiscountInfo implements Serializable {
    public static final long serialVersionUID = 1L;

    public double limitcontent;

    public double discountAmount;

}
