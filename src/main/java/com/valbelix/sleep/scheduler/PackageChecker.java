/*
 * Asks PackageManager for a package's info to tell whether it is installed; a null context, an
 * empty name or any lookup exception gives false.
 */
package com.valbelix.sleep.scheduler;

import android.content.Context;
import android.text.TextUtils;

/**
 * 检查某个包是否已安装。
 */
public final class PackageChecker {
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        if (ctx == null || TextUtils.isEmpty(packageName)) return false;
        try {
            return ctx.getPackageManager().getPackageInfo(packageName, 0) != null;
        }
        catch (Exception e) {
            return false;
        }
    }
}
