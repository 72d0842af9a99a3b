package com.valbelix.lib.util;

public final class LogTag {
    private String tag = null;

	public LogTag(Class cls) {
        this.tag = "[" + cls.getSimpleName() + "]";
	}
}
