/* Stand-in for the WeChat SDK, which can't be had here: a message to share. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** What a message can carry: WXTextObject, WXImageObject or WXWebpageObject. */
	public interface MediaObject {
	}

	public MediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(MediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
