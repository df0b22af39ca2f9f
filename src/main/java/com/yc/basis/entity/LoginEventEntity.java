package com.yc.basis.entity;

/** Posted on EventBus after a login attempt: flag "1" logged in, "0" failed. */
public class LoginEventEntity {
    public String flag;

    public LoginEventEntity(String flag) {
        this.flag = flag;
    }
}
