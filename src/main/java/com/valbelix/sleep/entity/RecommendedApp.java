/*
 * Plain data for one promoted app, filled field by field from a JSON object or left at defaults by
 * the no-argument constructor.
 */
package com.valbelix.sleep.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广应用
 *
 */
public final class RecommendedApp {
	public String appId;
	/** 应用类型*/
	public int type;
	/** 应用来源*/
	public int source;
	/** 应用名称*/
	public String name;
	/** 应用标识符*/
	public String identifier;
	/** 应用图标*/
	public String icon;
	/** 应用下载地址*/
	public String downloadUrl;
	/** 应用简介*/
	public String briefIntro;
	/** 应用介绍*/
	public String intro;
	/** 应用排序*/
	public int order;
	
	/**
	 * 从JSON解析
	 * @param jsonObject
	 * @throws JSONException
	 */
	public RecommendedApp(JSONObject jsonObject) throws JSONException {
		// Every key is required: getString and getInt throw JSONException for a missing key or a
		// value that can't be converted, so one bad field fails the whole object.
		appId = jsonObject.getString("app_id");
		type = jsonObject.getInt("type");
		source = jsonObject.getInt("source");
		name = jsonObject.getString("name");
		identifier = jsonObject.getString("identifier");
		icon = jsonObject.getString("icon");
		downloadUrl = jsonObject.getString("download_url");
		briefIntro = jsonObject.getString("brief_intro");
		intro = jsonObject.getString("intro");
		order = jsonObject.getInt("order");
	}
	
	public RecommendedApp() {
	}
}
