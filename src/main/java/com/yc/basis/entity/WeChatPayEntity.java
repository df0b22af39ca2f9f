package com.yc.basis.entity;

/** A WeChat order: the fields of the pay app's pay request. */
public class WeChatPayEntity {
    public String appid, partnerid, prepayid, packageValue, noncestr, timestamp, sign;
}
