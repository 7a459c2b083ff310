/*
 * Holds one carousel entry: link, link kind, picture and picture name.
 */
package com.rensanix.loong.module.home.model.bean;

//轮播图实体类
public class BannerInfo {

    public String link;

    public int linkType;//0表示正常， 1表示广告

    public String picture;

    public String pictureName;
}
