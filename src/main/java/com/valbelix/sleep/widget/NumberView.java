/*
 * A horizontal LinearLayout whose children are centered vertically; it adds no children or
 * behaviour of its own.
 */
package com.valbelix.sleep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class NumberView extends LinearLayout {

	public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
	}

}
