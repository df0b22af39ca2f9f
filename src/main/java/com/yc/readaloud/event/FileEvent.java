/*
 * An event object carrying one string flag, set when it is constructed.
 */
package com.yc.readaloud.event;

public class FileEvent {
    public String flag;

    public FileEvent(String flag) {
        this.flag = flag;
    }
}
