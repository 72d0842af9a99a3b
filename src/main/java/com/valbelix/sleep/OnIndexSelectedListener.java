package com.valbelix.sleep;

public interface OnIndexSelectedListener {
	/**
	 * Called with the chosen value as an int.
	 */
	public void onSelected(int value);
}
