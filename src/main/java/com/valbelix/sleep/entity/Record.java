/*
 * Models one stored result row, where type is TYPE_SUCCESS or TYPE_FAILED, and converts it to and
 * from database values.
 */
package com.valbelix.sleep.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class Record {
	public final static int TYPE_SUCCESS = 1;
	public final static int TYPE_FAILED = 2;
	
	public int id;
	public long time;
	public int type;
	
	public Record(){
	}
	
	/**
	 * Columns are read by position, so the query must select id, type and time in that order.
	 */
	public Record(Cursor c){
		id = c.getInt(0);
		type = c.getInt(1);
		time = c.getLong(2);
	}
	/**
	 * 将记录转换为contentValues
	 */
	public ContentValues toContentValues(){
		// Only time and type are put; id is left out of the values.
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("type", type);
		return values;
	}
}
