/*
 * Serializable category entry: a name, a nullable Integer id and an isCheck flag that starts
 * false.
 */
package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;

public class SellerGoodsCatInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public String name;
    public Integer id;
    public boolean isCheck;
    public SellerGoodsCatInfo(String name){
        this.name = name;
    }
}
