/*
 * One row for CheckableListAdapter: title is displayed, and value is compared with the adapter's
 * selected value.
 */
package com.valbelix.sleep;

public final class OptionItem {
	
	public String title;
	public Object value;
	
}
