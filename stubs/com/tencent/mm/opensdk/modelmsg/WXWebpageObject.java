// A plain stand-in for the WeChat open SDK's WXWebpageObject, not the real one.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
