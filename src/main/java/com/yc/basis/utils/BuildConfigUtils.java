package com.yc.basis.utils;

public class BuildConfigUtils {
    /** The channel this build is published on. */
    public static final String CHANNEL = "official";

    public static boolean isHuaWei() {
        return "huawei".equals(CHANNEL);
    }
}
