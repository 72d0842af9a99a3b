/*
 * Mutable static fields that cache shared values; each starts as null or zero.
 */
package com.valbelix.sleep.config;

import android.graphics.drawable.Drawable;

/**
 * 全局共享的运行时缓存。
 */
public final class AppConfig {
    public static String[] wxMessages = null;
    public static Drawable background = null;
    public static int textColor = 0;
}
