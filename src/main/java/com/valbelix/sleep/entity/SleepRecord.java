/*
 * Row model for a sleep record, built empty or from a Cursor; the superclass reads the shared
 * columns and this class adds column 3.
 */
package com.valbelix.sleep.entity;

import android.database.Cursor;

/**
 * record_table 中的一条睡眠记录：Record 加上记录类型
 */
public class SleepRecord extends Record {
	/** 记录类型：1 睡眠 */
	public int recordType;

	public SleepRecord() {
	}

	/**
	 * Reads columns by position in RecordSchema.columns order (0 _id, 1 type, 2 time,
	 * 3 record_type).
	 */
	public SleepRecord(Cursor c) {
		super(c);
		recordType = c.getInt(3);
	}
}
