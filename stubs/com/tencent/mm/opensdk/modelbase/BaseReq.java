// A plain stand-in for the WeChat open SDK's BaseReq, not the real one.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
