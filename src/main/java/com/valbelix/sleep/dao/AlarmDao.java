/*
 * Declares alarm storage: insert one alarm, read all alarms, read only enabled ones, or read one
 * by id.
 */
package com.valbelix.sleep.dao;

import com.valbelix.sleep.entity.Alarm;

import java.util.List;

public interface AlarmDao {
	/** 插入一个闹钟模型 */
	public long insertAlarm(Alarm alarm);
	/** 返回所有闹钟 */
	public List<Alarm> getAlarms();
	/** 返回所有活动闹钟 */
	public List<Alarm> getEnabledAlarms();
	/** 获取指定id的闹钟 */
	public Alarm getAlarm(int id);
}
