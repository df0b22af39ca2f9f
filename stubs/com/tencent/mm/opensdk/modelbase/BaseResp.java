// Stand-in for the WeChat open SDK's BaseResp: the pay app's answer (0 paid, -1 failed, -2 cancelled).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
