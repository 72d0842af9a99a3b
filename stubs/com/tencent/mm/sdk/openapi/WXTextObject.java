/* Stand-in for the WeChat SDK, which can't be had here: a text to share. */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.MediaObject {
	public String text;
}
