/*
 * Fixed package names that AppBlocker copies first into its whitelist.
 */
package com.valbelix.sleep.config;

/**
 * 始终放行、不会被拦截的包名。
 */
public final class PackageWhitelist {
    public static final String[] protectedPackages = {
            "com.android.phone",
            "com.valbelix.xueba"
    };
}
