/*
 * Holds a price, a type code and a type name for an errand as three strings with plain getters and
 * setters; the price is text, so it must be parsed before any arithmetic.
 */
package com.rensanix.loong.module.errand.model.bean;

public class ErrandValuationBean {

    private String errandPrice;
    private String errandType;
    private String errandTypeName;

    public String getErrandPrice() {
        return errandPrice;
    }

    public void setErrandPrice(String errandPrice) {
        this.errandPrice = errandPrice;
    }

    public String getErrandType() {
        return errandType;
    }

    public void setErrandType(String errandType) {
        this.errandType = errandType;
    }

    public String getErrandTypeName() {
        return errandTypeName;
    }

    public void setErrandTypeName(String errandTypeName) {
        this.errandTypeName = errandTypeName;
    }
}
