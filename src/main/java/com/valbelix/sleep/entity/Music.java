/*
 * Plain data holder for a music entry: index, label and limit, where limit starts at 20.
 */
package com.valbelix.sleep.entity;

public final class Music {
	public int index;
	public String label;
	public int limit = 20;// 默认为20
}
