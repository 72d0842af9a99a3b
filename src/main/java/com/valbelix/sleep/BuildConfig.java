package com.valbelix.sleep;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
