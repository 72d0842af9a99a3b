/* Stand-in for the WeChat SDK, which can't be had here (the name is the one the app calls): turns a bitmap
 * into its compressed (PNG) bytes. */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class o {

	private o() {
	}

	public static byte[] a(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
