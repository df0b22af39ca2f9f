package com.yc.readaloud.entity;

import java.io.Serializable;

/**
 * A saved entry: its text (name), when and how it was made (time) and, for audio, its file (path).
 */
public class OneEntity implements Serializable {
    public String name;
    public String time;
    public String path;
}
