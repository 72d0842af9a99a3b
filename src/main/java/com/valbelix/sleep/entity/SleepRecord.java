package com.valbelix.sleep.entity;

import android.database.Cursor;

/**
 * record_table 中的一条睡眠记录
 */
public class SleepRecord {
	/** 时间，单位为秒 */
	public long time;
	/** 结果：1 成功，2 失败 */
	public int type;
	/** 记录类型：1 睡眠 */
	public int recordType;

	public SleepRecord() {
	}

	/**
	 * Reads columns by position in RecordSchema.columns order (0 _id, 1 type, 2 time,
	 * 3 record_type); _id is not kept.
	 */
	public SleepRecord(Cursor c) {
		type = c.getInt(1);
		time = c.getLong(2);
		recordType = c.getInt(3);
	}
}
