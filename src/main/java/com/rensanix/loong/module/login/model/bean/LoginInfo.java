/*
 * Response bean that adds three strings to BaseResponse: token, flag and authorizeToken, each with
 * a plain getter and setter.
 */
package com.rensanix.loong.module.login.model.bean;

import com.rensanix.loong.base.BaseResponse;

public class LoginInfo extends BaseResponse{

    String token;            //接口校验的登录标识

    String flag;

    String authorizeToken;

    public String getAuthorizeToken() {
        return authorizeToken;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * BindPhoneActivity reads this after a successful login and writes it to preferences under the
     * key "token".
     */
    public String getToken() {
        return token;
    }

    public void setAuthorizeToken(String authorizeToken) {
        this.authorizeToken = authorizeToken;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
