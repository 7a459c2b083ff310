/*
 * Wraps one certificate string, null until set, behind a getter and setter.
 */
package com.rensanix.loong.module.mine.model.bean;

public class RiderBean {
    String certificate;

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
