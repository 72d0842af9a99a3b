/* Stand-in for the WeChat SDK, which can't be had here (the name is the one the app calls): a request to
 * send a message. */
package com.tencent.mm.sdk.openapi;

public class j {
	/** The transaction id. */
	public String a;
	/** The message. */
	public WXMediaMessage b;
	/** The scene: 0 a chat, 1 the timeline. */
	public int c_3;
}
