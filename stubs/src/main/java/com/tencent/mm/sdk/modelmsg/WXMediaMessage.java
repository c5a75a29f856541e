// Stand-in for the WeChat SDK's WXMediaMessage: title, text, thumbnail and shared object of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title, description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
