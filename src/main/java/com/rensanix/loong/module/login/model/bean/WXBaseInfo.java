package com.rensanix.loong.module.login.model.bean;

/**
 * WeChat's reply to sns/oauth2/access_token (not wrapped in BaseResponse). Only the openid is
 * read: it is the id the login and bind calls send.
 */
public class WXBaseInfo {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
