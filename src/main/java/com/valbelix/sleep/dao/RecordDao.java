/*
 * Declares adding one sleep record and reading back all stored records.
 */
package com.valbelix.sleep.dao;

import com.valbelix.sleep.entity.Record;

import java.util.List;

public interface RecordDao {
	/** 添加一条历史纪录 */
	public long addRecord(Record record);
	/** 获取所有睡眠记录 */
	public List<Record> getRecords();
}
