package com.rensanix.loong.module.login.model.event;

/**
 * RxBus event of the login screens: eventCodeFourteen carries the WeChat id, eventCodeTwelve
 * closes the login screen.
 */
public class LoginEvent {

    private int type;
    private String id;

    public LoginEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
