/*
 * Public-field holder for a user's global code, tel, id and name.
 */
package com.rensanix.loong.module.mine.model.bean;

public class TransforSearchBean {

    public String globalCode;
    public String tel;
    public String userId;
    public String userName;
}
