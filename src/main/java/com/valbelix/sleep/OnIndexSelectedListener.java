package com.valbelix.sleep;

public interface OnIndexSelectedListener {
	/**
	 * Called with the chosen row's index.
	 */
	public void onSelected(int index);
}
