/* Stand-in for the WeChat SDK, which can't be had here: a web page link to share. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.MediaObject {
	public String webpageUrl;
}
