/*
 * Integer message codes for handler use, implemented by the synthesizer wrapper so it can refer to
 * them unqualified.
 */
package com.yc.readaloud.baidu.control;

/**
 * handler中需要使用到的常量
 */
public interface MainHandlerConstantKx {

    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

    int INIT_SUCCESS = 2;

    int PRINT = 0;

}
