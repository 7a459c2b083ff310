/*
 * Public fields for a user; the Double balance may be null, unlike a primitive double.
 */
package com.rensanix.loong.module.mine.model.bean;

public class TransforUserBean {

    public Double accountBalance;
    public String accountId;
    public String globalCode;
    public String memberProfilePhoto;
    public String tel;
    public String userName;
}
