package com.yc.readaloud.entity;

import java.io.Serializable;

/**
 * A voice: its name, its icon (a drawable id) and the engine's speaker id.
 */
public class IconType implements Serializable {
    public String name;
    public int icon;
    public String id;

    public IconType(String name, int icon, String id) {
        this.name = name;
        this.icon = icon;
        this.id = id;
    }
}
