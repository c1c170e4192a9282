// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): a web page link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
