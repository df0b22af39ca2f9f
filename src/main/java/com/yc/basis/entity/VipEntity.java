package com.yc.basis.entity;

/** One VIP plan with its price for each pay channel. */
public class VipEntity {
    public String id, name, zfbMoney, wxMoney;
}
