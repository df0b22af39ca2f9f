package com.yc.basis.entity;

import java.util.List;

/** The VIP plans and the pay channels on offer. */
public class PayType {
    public boolean isWxPay, isZfbPay;
    public List<VipEntity> list;
}
