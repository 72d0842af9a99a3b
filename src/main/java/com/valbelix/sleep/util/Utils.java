/*
 * Helpers that move the user off any foreground app outside a whitelist. getConstantPackages
 * builds that whitelist once from Config.APP_PACKAGES, home launchers, dial handlers and this app
 * itself. sleepingCheck and failedCheck each read the top running task's package, skip it when
 * whitelisted, and look up its label with getAppNameByPackage. They then hand off to
 * preventUsageOfRecentApp or showFailedActivity, both of which send the user to the home screen
 * before showing a notice. Separate helpers give midnight of the current day and formatted
 * timestamps.
 */
package com.valbelix.sleep.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.sleep.R;
import com.valbelix.sleep.config.Config;
import com.valbelix.sleep.entity.Mode;
import com.valbelix.sleep.ui.FailedActivity;
import com.valbelix.sleep.ui.HintActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86400000.
     */
    public static final long DAY_OFFSET = 86400000;

    /**
     * 获取今天0点时间毫秒数
     */
    public static long getTodayTimeStart() {
        // Uses the default time zone, so at 15:30:20.500 local time the result is that same day's
        // 00:00:00.000 local, not UTC midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获得指定格式的日期时间
     */
    public static String getStrTime(String pattern, long time) {
        // A new formatter is built on each call, using the default locale and time zone; pattern
        // "HH:mm" applied to the value from getTodayTimeStart gives "00:00".
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }

    /**
     * Activity class names that failedCheck lets through even when their package is not in the
     * whitelist.
     */
    private static String[] ACTIVITYS = {
            "com.tencent.mm.ui.transmit.SendAppMessageWrapperUI",
            "com.tencent.mm.plugin.base.stub.WXEntryActivity",
            "com.tencent.mm.plugin.base.stub.UIEntryStub",
            "com.tencent.mm.ui.login.SimpleLoginUI"};
    public static List<String> constantActivitys = Arrays
            .asList(ACTIVITYS);
    /**
     * Null until getConstantPackages first runs, then reused as the whitelist.
     */
    public static List<String> constantPackage;

    /**
     * 根据包名获取应用名称
     * 
     * @param packageName 包名
     */
    public static String getAppNameByPackage(Context activity, String packageName) {
        // Stays null when the package is not installed or has no info, and both check methods stop
        // without intercepting in that case.
        String str = null;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                str = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获得所有桌面应用的包名，含默认及其它第三方桌面
     */
    public static List<String> getLauncherPackages(Context context) {
        // The query matches every activity that can act as a home screen.
        Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.addCategory("android.intent.category.HOME");
        localIntent.addCategory("android.intent.category.DEFAULT");
        List<ResolveInfo> resolveInfoList = (context.getPackageManager())
                .queryIntentActivities(localIntent, PackageManager.GET_INTENT_FILTERS);
        List<String> list = new ArrayList<String>();
        String myPackageName = context.getPackageName();
        for (ResolveInfo localResolveInfo : resolveInfoList) {
            // This app's own package is left out here and added back separately by
            // getConstantPackages. A package with more than one home activity appears once per
            // activity.
            if (!myPackageName.equals(localResolveInfo.activityInfo.packageName)) {
                String str = localResolveInfo.activityInfo.packageName;
                list.add(str);
            }
        }
        return list;
    }

    public static List<String> getConstantPackages(Context context) {
        // Built only on the first call. Later calls return the same list whatever context is
        // passed, so launchers or dialers installed afterwards are not picked up.
        if (constantPackage == null) {
            constantPackage = new ArrayList<String>();
            for (String appPackage : Config.APP_PACKAGES) {
                constantPackage.add(appPackage);
            }
            constantPackage.addAll(Utils.getLauncherPackages(context));
            constantPackage.addAll(Utils.getCallPackages(context));
            constantPackage.add(context.getPackageName());
            return constantPackage;
        } else {
            return constantPackage;
        }
    }

    /**
     * 获得所有可以调用电话界面的应用包名
     */
    public static List<String> getCallPackages(Context context) {
        // The intent is only resolved, never started, to find apps that handle ACTION_DIAL for a
        // tel: URI.
        Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + "10000000000"));
        List<ResolveInfo> resolveInfoList = (context.getPackageManager())
                .queryIntentActivities(myIntentDial, PackageManager.GET_INTENT_FILTERS);
        List<String> list = new ArrayList<String>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            // Entries lacking activity info or a package name are skipped rather than added as
            // null.
            if (resolveInfo != null && resolveInfo.activityInfo != null
                    && resolveInfo.activityInfo.packageName != null) {
                list.add(resolveInfo.activityInfo.packageName);
            }
        }
        return list;
    }

    /**
     * 正在睡眠时检测是否在使用最近运行的软件
     */
    public static void sleepingCheck(Context context) {
        ActivityManager activitymanager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task, the most recent, is requested, so the loop runs at most once and break or
        // continue both just end the check.
        List<RunningTaskInfo> taskinfo = activitymanager.getRunningTasks(1);
        for (RunningTaskInfo info : taskinfo) {
            if (info == null || info.topActivity == null) {
                break;
            }
            String packageName = info.topActivity.getPackageName();
            if (packageName == null) {
                break;
            }

            // 白名单某些应用无需制止
            if (getConstantPackages(context).contains(packageName)) {
                continue;
            }

            // A label that cannot be resolved ends the check without intercepting.
            String appName = getAppNameByPackage(context, packageName);
            if (appName == null) {
                break;
            }
            preventUsageOfRecentApp(context, appName, packageName);
        }
    }

    /**
     * 处理拦截事件
     * 
     * @param appName 应用名称
     * @param appPackage 应用包名
     */
    public static void preventUsageOfRecentApp(Context context, String appName, String appPackage) {
        try {
            // Home is launched first so the blocked app leaves the foreground before any notice
            // appears. A failure here is only logged, so the notice still shows.
            // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
            Intent localIntent = new Intent("android.intent.action.MAIN");
            localIntent.addCategory("android.intent.category.HOME");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // RUDE mode opens HintActivity with both the name and the package. Any other mode only
        // shows a toast of the gentle-message string followed by the app name.
        if (Mode.getMode(context) == Mode.RUDE) {
            Intent intent = new Intent(context, HintActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", appName);
            intent.putExtra("appPackage", appPackage);
            context.startActivity(intent);
        } else {
            AppUtils.showToast(context, context.getString(R.string.sleeping_gentle_click_app)
                    + appName);
        }
    }

    /**
     * 清醒任务中，检测到白名单以外的应用运行时弹出失败提示
     */
    public static void failedCheck(Context context) {
        ActivityManager activitymanager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskinfo = activitymanager.getRunningTasks(1);
        for (RunningTaskInfo info : taskinfo) {
            if (info == null || info.topActivity == null) {
                break;
            }
            String packageName = info.topActivity.getPackageName();
            if (packageName == null) {
                break;
            }

            // The top activity's class is checked against constantActivitys, so a listed activity
            // passes even inside a package that is not whitelisted.
            String weixinClassName = info.topActivity.getClassName();

            // 白名单内的任务无视掉
            if (getConstantPackages(context).contains(packageName)
                    || constantActivitys.contains(weixinClassName)) {
                continue;
            }

            String appName = getAppNameByPackage(context, packageName);
            if (appName == null) {
                break;
            }

            // Called for each non-whitelisted top app, which is at most once per check because
            // only one task is read.
            showFailedActivity(context, appName);
        }
    }

    /**
     * 失败拦截时
     * 
     * @param appName 打开程序名称
     */
    public static void showFailedActivity(Context context, String appName) {
        try {
            Intent localIntent = new Intent("android.intent.action.MAIN");
            localIntent.addCategory("android.intent.category.HOME");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike preventUsageOfRecentApp, the failure screen is shown whatever the mode and
        // receives only the app name, not the package.
        Intent intent = new Intent(context, FailedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", appName);
        context.startActivity(intent);
    }

    /**
     * 微信是否已安装
     */
    public static boolean isWeixinInstalled(Context context) {
        // 微信包名
        String weixinPackageName = "com.tencent.mm";
        boolean isInstalled;
        try {
            // Only whether this call throws matters; the returned info is discarded and any
            // exception counts as not installed.
            context.getPackageManager().getApplicationInfo(weixinPackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }
}
