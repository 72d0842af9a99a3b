/*
 * Logs debug messages under a tag made from the class's simple name in brackets, such as
 * "[DetectService]".
 */
package com.valbelix.lib.util;

import android.util.Log;

public final class LogTag {
    private String tag = null;

	public LogTag(Class cls) {
        this.tag = "[" + cls.getSimpleName() + "]";
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}
}
