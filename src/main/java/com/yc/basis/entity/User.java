package com.yc.basis.entity;

import java.io.Serializable;

/** The signed-in user. vipId non-empty means VIP; time is the VIP end in ms (<= 1000: no end date). */
public class User implements Serializable {
    public String name, photo, vipId;
    public long time;
}
