/*
 * Sends the user to the home screen when the top task belongs to a package outside the whitelist,
 * then shows why. Both entry points read only the single top task, skip whitelisted packages and
 * look up the app label through AppInfoHelper. They stop if any lookup gives null. showHintForApp
 * then shows HintActivity or a toast, depending on the mode. showFailedForApp always opens
 * FailedActivity, but also lets through the activity class names in blockedActivities.
 */
package com.valbelix.sleep.scheduler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.sleep.R;
import com.valbelix.sleep.config.PackageWhitelist;
import com.valbelix.sleep.entity.Mode;
import com.valbelix.sleep.entity.ModeHelper;
import com.valbelix.sleep.ui.FailedActivity;
import com.valbelix.sleep.ui.HintActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拦截前台应用：回到桌面，并显示提示或失败页。
 */
public final class AppBlocker {
    // 放行的包名，首次使用时加载。
    public static List whitelist = null;

    /**
     * Fully qualified activity class names compared against the top activity's class name in
     * showFailedForApp.
     */
    private static String[] blockedClassNames = {
            "com.tencent.mm.ui.transmit.SendAppMessageWrapperUI",
            "com.tencent.mm.plugin.base.stub.WXEntryActivity",
            "com.tencent.mm.plugin.base.stub.UIEntryStub",
            "com.tencent.mm.ui.account.SimpleLoginUI",
            "com.tencent.mm.ui.login.SimpleLoginUI"};

    // 拦截失败页时放行的微信 Activity。
    public static List blockedActivities = Arrays.asList(blockedClassNames);

    /**
     * 回到桌面，并根据模式显示 HintActivity 或提示 Toast。
     */
    public static void showHintForApp(Context ctx){
        ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks;
        String pkgName = "";
        String appName = "";
        // Asking for one task means the loop body runs at most once.
        runningTasks = activityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            if ((info == null) || (info.topActivity == null))
                break;
            pkgName = info.topActivity.getPackageName();
            if (pkgName == null)
                break;
            // With only one task, continue simply ends the loop, so a whitelisted app gets no
            // action.
            if (getWhitelist(ctx).contains(pkgName))
                continue;
            appName = AppInfoHelper.getAppLabel(ctx, pkgName);
            if (appName == null)
                break;
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK is required because ctx may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Home is started first in both modes; the mode only chooses between HintActivity,
            // which also gets the package name, and a toast.
            if (ModeHelper.getMode(ctx) == Mode.RUDE) {
                Intent intent = new Intent(ctx, HintActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("name", appName);
                intent.putExtra("appPackage", pkgName);
                ctx.startActivity(intent);
            } else {
                AppUtils.showToast(ctx, ctx.getString(R.string.app_not_allow_forbidden) + appName);
            }
        }
    }

    /**
     * 回到桌面并显示 FailedActivity。
     */
    public static void showFailedForApp(Context ctx){
        ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks;
        String pkgName = "";
        String appName = "";
        runningTasks = activityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            if ((info == null) || (info.topActivity == null))
                break;
            pkgName = info.topActivity.getPackageName();
            // The class name is checked as well, so a listed activity passes even when its package
            // is not whitelisted.
            String className = info.topActivity.getClassName();
            if (pkgName == null)
                break;
            if (getWhitelist(ctx).contains(pkgName) || blockedActivities.contains(className))
                continue;
            appName = AppInfoHelper.getAppLabel(ctx, pkgName);
            if (appName == null)
                break;
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Intent intent = new Intent(ctx, FailedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", appName);
            ctx.startActivity(intent);
        }
    }

    /**
     * Built on the first call and then reused as is, so it holds the launcher and dialer packages
     * present at that moment.
     */
    private static List getWhitelist(Context ctx){
        // 固定放行的包、桌面与拨号应用，以及本应用自身
        if (whitelist == null) {
            whitelist = new ArrayList();
            for (String protectedPkg : PackageWhitelist.protectedPackages) {
                whitelist.add(protectedPkg);
            }
            whitelist.addAll(AppInfoHelper.getLauncherPackages(ctx));
            whitelist.addAll(AppInfoHelper.getDialerPackages(ctx));
            whitelist.add(ctx.getPackageName());
        }
        return whitelist;
    }
}
