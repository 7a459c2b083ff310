/*
 * Carries one advertisement: its link and link kind, picture address and name, and a time length,
 * read and written through plain accessors.
 */
package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so the JVM derives one from the class shape,
 * and adding or removing a field changes it for any stored serialized copy.
 */
public class AdvertiseBean implements Serializable {

    private String link;
    private int linkType;
    private String picture;
    private String pictureName;
    private int timeLength;

    public String getLink() {
        return link;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getPicture() {
        return picture;
    }

    public String getPictureName() {
        return pictureName;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }
}
