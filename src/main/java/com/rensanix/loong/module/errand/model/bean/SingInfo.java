/*
 * Adds a creation time, a phone number and a user name to what BaseResponse provides; the
 * accessors keep the snake_case spelling, as in getCreate_time, so callers must use those exact
 * names.
 */
package com.rensanix.loong.module.errand.model.bean;

import com.rensanix.loong.base.BaseResponse;

public class SingInfo extends BaseResponse {
    private long create_time;
    private String tel;
    private String user_name;

    public long getCreate_time() {
        return create_time;
    }

    public String getTel() {
        return tel;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
