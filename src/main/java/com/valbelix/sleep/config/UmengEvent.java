/*
 * Names the analytics event ids for sleep mode, adding, editing and deleting alarms, clicks on the
 * settings screen's app entry and on each main button, and a successful WeChat share.
 */
package com.valbelix.sleep.config;

/**
 * Each value is the id string sent with its event, so changing one makes later events report under
 * a different id from earlier ones.
 */
public class UmengEvent {
	/** 睡眠模式 */
	public static final String SLEEP_MODE = "sleep_mode";
	/** 增加闹钟 */
	public static final String ADD_ALARM = "add_alarm";
	/** 编辑闹钟 */
	public static final String EDIT_ALARM = "edit_alarm";
	/** 删除闹钟 */
	public static final String DELETE_ALARM = "delete_alarm";
	/** 点击设置界面广告条目 */
	public static final String CLICK_APP = "click_app";
	/** 添加提醒按钮 */
	public static final String BTN_ADD_ALARM = "btn_add_alarm";
	/** 开始睡觉按钮 */
	public static final String BTN_SLEEP_NOW = "btn_sleep_now";
	/** 放弃睡眠按钮 */
	public static final String BTN_GIVEUP = "btn_giveup";
	/** 稍后提醒按钮 */
	public static final String BTN_DELAY = "btn_delay";
	/** 成就按钮 */
	public static final String BTN_MILESTONE = "btn_milestone";
	/** 记录按钮 */
	public static final String BTN_RECORD = "btn_record";
	/** 更多按钮 */
	public static final String BTN_MORE = "btn_more";
	/** 应用分享按钮 */
	public static final String BTN_APP = "btn_app";
	/** 微信分享按钮 */
	public static final String BTN_WEIXIN = "btn_weixin";
	/** 检查更新按钮 */
	public static final String BTN_UPDATE = "btn_update";
	/** 关于按钮 */
	public static final String BTN_ABOUT = "btn_about";
	/** 微信分享成功 */
	public static final String SHARE_WEIXIN_SUCCESS = "share_weixin_success";
}
