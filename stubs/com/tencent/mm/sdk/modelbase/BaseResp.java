// Stand-in for the WeChat SDK: base of the answers the WeChat app sends back (errCode 0 = done).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
}
