/*
 * Public-field seller label holder: an int id, with name, picture path, type and state stored as
 * strings.
 */
package com.rensanix.loong.module.home.model.bean;

public class SellerClassificationInfo {

    public int sellerLabelId;
    public String sellerLabelName;
    public String sellerLabelPicPath;
    public String sellerLabelType;
    public String remark;
    public String labelState;
    public String sellerLabelPoint;
}
