package com.yc.basis.entity;

/** Posted on EventBus when a payment went through. */
public class PayEntity {
    public String msg;

    public PayEntity(String msg) {
        this.msg = msg;
    }
}
