/*
 * Backs the settings screen. onCreate fills a LinearLayout with recommended apps from a JSON array
 * cached in preferences, then requests a fresh list over HTTP with a callback that holds this
 * activity. Each recommended row leads to openRecommendedApp, which launches an installed package
 * or downloads it, asking first when not on Wi-Fi. The share button shows a dialog of installed
 * share targets gathered by loadShareTargets. A selection reaches shareToApp, which copies a
 * bundled image to storage and sends it with text, either by explicit intent or through the WeChat
 * SDK. onCreate must set inflater, appListLayout and appViews before loadCachedRecommendations
 * uses them.
 */
package com.valbelix.sleep.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.lib.net.HttpClient;
import com.valbelix.lib.net.NetworkUtils;
import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.FileUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.R;
import com.valbelix.sleep.SleepApplication;
import com.valbelix.sleep.config.StoragePaths;
import com.valbelix.sleep.entity.RecommendedApp;
import com.valbelix.sleep.scheduler.AppDownloader;
import com.valbelix.sleep.scheduler.PackageChecker;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingActivity extends BaseAppActivity implements View.OnClickListener {
	public LayoutInflater inflater;

	LinearLayout appListLayout;
	/**
	 * Pool of inflated recommendation rows, indexed by position in the cached list; it only grows,
	 * so rows are reused when the list is rebuilt.
	 */
	List appViews;

	HttpClient httpClient;
	int retryCount = 0;

	/**
	 * Created on the first share click and reused for every later share dialog.
	 */
	AppListAdapter shareDialogAdapter;

	/**
	 * Builds a request transaction id from the prefix and the current millis: type "html" at 12345
	 * ms gives "html12345", and a null type gives just "12345".
	 */
	private static String newTransactionId(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) :
			(type + System.currentTimeMillis());    
	}

	// Collects the installed apps offered in the share dialog
	static List loadShareTargets(SettingActivity activity) {
		List targets = new ArrayList();
		PackageManager pm = activity.getPackageManager();
		Intent imageIntent = new Intent(Intent.ACTION_SEND);
		imageIntent.setType("image/*");
		List<ResolveInfo> imageApps = activity.getPackageManager().queryIntentActivities(imageIntent, PackageManager.GET_INTENT_FILTERS);
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		textIntent.setType("text/plain");
		List<ResolveInfo> textApps = activity.getPackageManager().queryIntentActivities(textIntent, PackageManager.GET_INTENT_FILTERS);
		// Both ACTION_SEND queries ask for intent filters. Image handlers are kept by package
		// prefix, while text handlers are kept only under the com.renren prefix.
		if((imageApps!=null && imageApps.size()!=0) || (textApps!=null && textApps.size()!=0)){
			for(ResolveInfo info : imageApps){
				String packageName = info.activityInfo.packageName;
				// Keeps any com.tencent package except the listed mail package, plus com.sina,
				// com.qzone, com.facebook and com.twitter prefixes. One entry is added per
				// matching activity, so a package with two share activities appears twice;
				// shareToApp tells com.tencent.mm entries apart by activity name.
				if(!"com.tencent.androidqqmail".equals(packageName) && (packageName.startsWith("com.tencent")
						|| packageName.startsWith("com.sina") || packageName.equals("com.qzone")
						|| packageName.startsWith("com.facebook") || packageName.startsWith("com.twitter"))){
					AppEntry entry = new AppEntry(activity);
					entry.packageName = packageName;
					entry.activity = info.activityInfo.name;
					entry.label = info.loadLabel(pm).toString();
					entry.icon = info.loadIcon(pm);
					targets.add(entry);
				}
			}
			for(ResolveInfo info : textApps){
				String packageName = info.activityInfo.packageName;
				// Text-only handlers are taken just for this prefix, and shareToApp sends them
				// plain text without the image.
				if(packageName.startsWith("com.renren")){
					AppEntry entry = new AppEntry(activity);
					entry.packageName = packageName;
					entry.activity = info.activityInfo.name;
					entry.label = info.loadLabel(pm).toString();
					entry.icon = info.loadIcon(pm);
					targets.add(entry);
				}
			}
		}
		return targets;
	}

	/**
	 * Rebuilds the recommendation rows from the "cache_app_rec" JSON string. A null or empty
	 * string leaves the current rows untouched.
	 */
	public final void loadCachedRecommendations(){
		SharedPreferences sp = PrefsHelper.getPrefs(this);
		String json = sp.getString("cache_app_rec", null);
		if(!TextUtils.isEmpty(json)){
			try {
				JSONArray apps = new JSONArray(json);
				// Rows are cleared only after the text parses as an array, so malformed text keeps
				// the old list. A bad element later in the array leaves the rows added before it.
				appListLayout.removeAllViews();
				int count = apps.length();
				RecommendedApp app;
				for(int i=0; i<count; i++){
					app = new RecommendedApp(apps.getJSONObject(i));
					SettingViewHolder viewHolder;
					View view;
					// Grows the pool only when index i has no row yet. With 2 pooled rows and 3
					// apps, i=0 and i=1 reuse existing rows and i=2 inflates a third.
					if(i>appViews.size()-1){
						view = inflater.inflate(R.layout.setting_item, null);
						viewHolder = new SettingViewHolder(this);
						viewHolder.title = (TextView) view.findViewById(R.id.setting_item_title);
						viewHolder.summary = (TextView) view.findViewById(R.id.setting_item_summary);
						viewHolder.arrow = (ImageView) view.findViewById(R.id.setting_item_arrow);
						viewHolder.icon = (ImageView) view.findViewById(R.id.setting_item_icon_image);
						view.setTag(viewHolder);
						appViews.add(view);
					}

					view = (View) appViews.get(i);
					// The listener is replaced on every pass, so a reused row opens the app now at
					// its position rather than the one it showed before.
					view.setOnClickListener(new SettingItemClickListener(this, app));
					viewHolder = (SettingViewHolder) view.getTag();
					viewHolder.title.setText(app.name);
					viewHolder.summary.setText(app.intro);
					((SleepApplication)getApplication()).imageLoader.loadImage(app.icon, viewHolder.icon);
					appListLayout.addView(view);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens an installed app, using its identifier as the package name. Otherwise it logs a
	 * btn_app event with the app name and then downloads at once on Wi-Fi, asks first on other
	 * networks, or shows a toast when offline.
	 */
	public final void openRecommendedApp(RecommendedApp app) {
		if(PackageChecker.isPackageInstalled(this, app.identifier)){
			String packageName = app.identifier;
			try { 
				// getLaunchIntentForPackage gives null for a package without a launch activity;
				// any exception from starting it is swallowed.
				startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
			} catch (Exception e) { 
			}
		} else {
			HashMap<String, String> tag = new HashMap<String, String>();
			tag.put("name", app.name);
			MobclickAgent.onEvent(this, "btn_app", tag);
			if(!NetworkUtils.isConnected(this)){
				AppUtils.showToast(this, "没有网络连接");
			}else if(NetworkUtils.getNetworkType(this)==ConnectivityManager.TYPE_WIFI){
				AppDownloader.download(this, app);
			}else{
				// The positive button gets a listener holding this activity and the app. The
				// negative button has no listener and only closes the dialog.
				new AlertDialog.Builder(this)
				.setTitle("提醒")
				.setMessage(R.string.dialog_not_wifi)
				.setPositiveButton(
						getString(R.string.dialog_yes),
						new SettingConfirmListener(this, app))
						.setNegativeButton(getString(R.string.dialog_no), null).create()
						.show();
			}
		}
	}

	/**
	 * The branch is picked by package and, for com.tencent.mm, by activity name. Each branch sets
	 * a platform tag that is logged with share_app at the end. Any exception ends the method
	 * silently, so that event is skipped.
	 */
	public final void shareToApp(AppEntry appEntry){
		try{
			FileOutputStream out = null;
			// Copies the bundled asset to the share image path so image intents can attach it as a
			// file Uri.
			final String destPath = StoragePaths.getShareImagePath();
			InputStream in = null;
			try{
				in = getAssets().open("zaoshui_rec.jpg");
				out = new FileOutputStream(new File(destPath));
				byte[] buf = new byte[4096];
				int len;
				// Copies in 4096-byte chunks until read returns -1 at the end of the asset.
				while((len = in.read(buf))!=-1){
					out.write(buf, 0, len);
				}
				out.flush();
				out.close();
				in.close();
			}catch(Exception e){
				e.printStackTrace();
				try {
					if(out!=null){
						out.close();
					}
					if(in!=null){
						in.close();
					}
				} catch (IOException e1) {
					e.printStackTrace();
				}
				FileUtils.deleteFile(destPath);
			}

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// Explicit component, so the intent goes straight to the activity picked in the
			// dialog, with no chooser.
			sendIntent.setComponent(new ComponentName(appEntry.packageName, appEntry.activity));
			HashMap<String, String> tag = new HashMap<String, String>();
			// Sends no EXTRA_STREAM, matching how these targets were gathered from text/plain
			// handlers.
			if(appEntry.packageName.startsWith("com.renren")){
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "我要早睡");
				sendIntent.putExtra(Intent.EXTRA_TITLE, "我要早睡");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "推荐软件「我要早睡」，能有效改善作息时间，提高睡眠质量，居家旅行必备。http://sleepapp.example/scripts/app/recommend.php?app=sleep");
				startActivity(sendIntent);
				tag.put("平台", "人人");
			}else if(appEntry.packageName.equals("com.tencent.mm")){
				if(appEntry.activity.equals("com.tencent.mm.ui.tools.ShareImgUI")){
					tag.put("平台", "微信好友");
					IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
					api.registerApp("YOUR_WECHAT_APP_ID");
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://sleepapp.example/scripts/app/recommend.php?app=sleep";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "我要早睡";
					msg.description = "推荐软件「我要早睡」，能有效改善作息时间，提高睡眠质量，居家旅行必备。";
					msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = newTransactionId("html");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}else if(appEntry.activity.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
					tag.put("平台", "朋友圈");
					IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
					api.registerApp("YOUR_WECHAT_APP_ID");
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://sleepapp.example/scripts/app/recommend.php?app=sleep";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "我要早睡";
					msg.description = "推荐软件「我要早睡」，能有效改善作息时间，提高睡眠质量，居家旅行必备。";
					msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = newTransactionId("html");
					req.message = msg;
					// The two branches differ only in the tag and in req.scene, which is WXSceneSession
					// above and WXSceneTimeline here.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
			}else if(appEntry.packageName.startsWith("com.sina")){
				tag.put("平台", "新浪");
				sendIntent.setType("image/*");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "我要早睡");
				sendIntent.putExtra(Intent.EXTRA_TITLE, "我要早睡");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "推荐软件「我要早睡」，能有效改善作息时间，提高睡眠质量，居家旅行必备。http://app.sina.com.cn/appdetail.php?appID=1107375");
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(StoragePaths.getShareImagePath())));
				startActivity(sendIntent);
			}else{
				tag.put("平台", appEntry.packageName);
				sendIntent.setType("image/*");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "我要早睡");
				sendIntent.putExtra(Intent.EXTRA_TITLE, "我要早睡");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "推荐软件「我要早睡」，能有效改善作息时间，提高睡眠质量，居家旅行必备。http://sleepapp.example/scripts/app/recommend.php?app=sleep");
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(StoragePaths.getShareImagePath())));
				startActivity(sendIntent);
			}
			// Reached after every branch unless an exception was thrown first.
			MobclickAgent.onEvent(this, "share_app", tag);
		}catch(Exception e){
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		appListLayout = (LinearLayout) findViewById(R.id.apps);

		inflater = LayoutInflater.from(this);
		appViews = new ArrayList();

		loadCachedRecommendations();

		httpClient = new HttpClient(this);

		String url = "http://api.sleepapp.example/app/rec_apps";
		Bundle params = new Bundle();
		// Identifies the caller by this app's own package name.
		params.putString("app", getPackageName());
		// The response is handled by SettingCacheCallback, which is given this activity.
		httpClient.request(url, params, new SettingCacheCallback(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; an id with no case does nothing.
		switch(v.getId()){
		case R.id.btn_milestone:
			Intent milestoneActivity = new Intent(this, MileStoneActivity.class);
			startActivity(milestoneActivity);
			break;
		case R.id.btn_share:
			if(shareDialogAdapter==null)
				shareDialogAdapter = new AppListAdapter(this, this);
			// Picks in the dialog go to SettingAppClickListener, which holds this activity.
			new AlertDialog.Builder(this).setTitle(R.string.share_app_dialog_title)
			.setAdapter(shareDialogAdapter, new SettingAppClickListener(this))
			.create().show();
			break;
		case R.id.btn_professional_help:
			Intent helpIntent = new Intent(this, WebActivity.class);
			// Help pages are local asset HTML files, opened by WebActivity through the intent_url
			// extra.
			helpIntent.putExtra("intent_url", "file:///android_asset/html/help/stable.html");
			startActivity(helpIntent);
			break;
		case R.id.btn_music_help:
			Intent musicIntent = new Intent(this, WebActivity.class);
			musicIntent.putExtra("intent_url", "file:///android_asset/html/aboutmusic/aboutmusic.html");
			startActivity(musicIntent);
			break;
		case R.id.btn_about:
			Intent aboutActivity = new Intent(this, AboutActivity.class);
			startActivity(aboutActivity);
			MobclickAgent.onEvent(this, "btn_about");
			break;
		}
	}
}
