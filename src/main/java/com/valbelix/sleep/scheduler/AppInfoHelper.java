/*
 * Stateless package-manager helpers: look up an app's label, list packages whose activities handle
 * the home or dial intents, check for WeChat's package, and show a list dialog whose row taps
 * reach an OnIndexSelectedListener as indices through ItemClickListener.
 */
package com.valbelix.sleep.scheduler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.BaseAdapter;

import com.valbelix.sleep.OnIndexSelectedListener;
import com.valbelix.sleep.R;

import java.util.ArrayList;
import java.util.List;

public final class AppInfoHelper {
	
	/**
	 * 获取应用名称
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getAppLabel(Context context, String packageName) {
		// Stays null when the package is not found; the exception is printed, not rethrown.
		String label = null;
		try {
			PackageInfo pkgInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			if (pkgInfo != null) {
				label = pkgInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return label;
	}
	
	/**
	 * 获取除本应用外的所有桌面启动器包名
	 * @return
	 */
	public static List getLauncherPackages(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);  
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> infos = context.getPackageManager()
        		.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        List launchers = new ArrayList();
        String tempPackage = context.getPackageName();
        // This app's own package is skipped; a package with several matching home activities is
        // added once per activity.
        for (ResolveInfo info : infos) {
        	if(tempPackage.equals(info.activityInfo.packageName)) {
        		continue;
        	}
        	launchers.add(info.activityInfo.packageName);
        }
        
		return  launchers;
	}
	
	/**
	 * 通用弹出对话框
	 * @param context
	 */
	public static void showListDialog(Context context, String title, BaseAdapter adapter,
			OnIndexSelectedListener listener) {
		// Rows come from the adapter; the close button only dismisses.
		new AlertDialog.Builder(context).setTitle(title)
			.setAdapter(adapter, new ItemClickListener(adapter, listener))
			.setNegativeButton(R.string.close, null).create().show();
	}
	
	/**
	 * 获取所有可拨号的应用程序包名
	 * @return
	 */
	public static List getDialerPackages(Context context) {
		// Collects packages of activities accepting ACTION_DIAL for a tel: URI, skipping entries
		// without an activity or package name; duplicates are kept.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12345678901"));
        List<ResolveInfo> infos = context.getPackageManager()
        		.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        List launchers = new ArrayList();
        for (ResolveInfo info : infos) {
        	if (info != null && info.activityInfo != null && info.activityInfo.packageName != null) {
        		launchers.add(info.activityInfo.packageName);
        	}
        }
        
		return  launchers;
	}
	
	/**
	 * 是否安装微信
	 * @param context
	 * @return
	 */
	public static boolean isWeChatInstalled(Context context) {
		// getApplicationInfo throws NameNotFoundException when the package is absent, and any
		// exception here counts as not installed; GET_UNINSTALLED_PACKAGES also matches a package
		// uninstalled with its data kept.
		try {
			context.getPackageManager().getApplicationInfo("com.tencent.mm",
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
}
