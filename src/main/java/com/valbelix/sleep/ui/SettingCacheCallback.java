/*
 * Handles a network response by saving its data array in preferences under cache_app_rec and
 * asking SettingActivity to reload the cached recommendations.
 */
package com.valbelix.sleep.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valbelix.lib.net.RequestCallback;
import com.valbelix.lib.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SettingCacheCallback implements RequestCallback {

	SettingCacheCallback(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	public final void onResponse(String str) {
		// Null or empty responses are ignored.
		if (!(TextUtils.isEmpty(str))) {
			try {
				JSONObject json = new JSONObject(str);
				// Only a response with code 0 and a data field is cached; anything else leaves the
				// old cache untouched.
				if (json.has("code") && json.getInt("code") == 0 && json.has("data")) {
					JSONArray appArray = json.getJSONArray("data");
					// cache the received app list, then refresh the screen from it
					SharedPreferences.Editor editor = PrefsHelper.getPrefs(activity).edit();
					editor.putString("cache_app_rec", appArray.toString());
					// commit() finishes before loadCachedRecommendations reads the new value.
					editor.commit();
					activity.loadCachedRecommendations();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	final SettingActivity activity;
}
