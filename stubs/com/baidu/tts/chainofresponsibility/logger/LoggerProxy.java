// Stand-in for the Baidu speech SDK's log switch: keeps the flag, nothing more.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    static boolean printable;

    public static void printable(boolean on) {
        printable = on;
    }
}
