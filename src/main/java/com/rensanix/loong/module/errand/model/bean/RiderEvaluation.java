/*
 * Carries a rider evaluation: a name, a description text, a photo string and a score held as a
 * float, so a fractional score such as 4.5 is kept. There are only plain getters and setters, with
 * no check on the score's range.
 */
package com.rensanix.loong.module.errand.model.bean;

public class RiderEvaluation {

    private String deliveryDesc;
    private String deliveryName;
    private float deliveryScore;
    private String personalPhoto;

    public String getDeliveryDesc() {
        return deliveryDesc;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public float getDeliveryScore() {
        return deliveryScore;
    }

    public String getPersonalPhoto() {
        return personalPhoto;
    }

    public void setDeliveryDesc(String deliveryDesc) {
        this.deliveryDesc = deliveryDesc;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public void setDeliveryScore(float deliveryScore) {
        this.deliveryScore = deliveryScore;
    }

    public void setPersonalPhoto(String personalPhoto) {
        this.personalPhoto = personalPhoto;
    }
}
