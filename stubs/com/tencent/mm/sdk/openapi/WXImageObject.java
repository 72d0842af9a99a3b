/* Stand-in for the WeChat SDK, which can't be had here: an image to share. It keeps the image's compressed
 * bytes, taken when it is made (the app recycles the bitmap right after). */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.MediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		imageData = com.tencent.mm.sdk.platformtools.o.a(bitmap);
	}
}
