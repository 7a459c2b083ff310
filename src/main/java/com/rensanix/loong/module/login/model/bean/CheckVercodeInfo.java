/*
 * Response bean that adds one certificate string to the fields inherited from BaseResponse, with a
 * plain getter and setter.
 */
package com.rensanix.loong.module.login.model.bean;

import com.rensanix.loong.base.BaseResponse;

/**
 * 验证码校验返回的凭证信息
 */
public class CheckVercodeInfo extends BaseResponse{
    String certificate;

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
