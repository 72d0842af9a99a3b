/*
 * A clickable view that draws one of two fixed bitmaps for its checked or unchecked state. A click
 * flips the private flag, redraws, and notifies whatever listener is in checkedListener. The view
 * always measures to the size of the checked bitmap.
 */
package com.valbelix.sleep.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.valbelix.sleep.R;

public class CheckBox extends View implements View.OnClickListener {

	/**
	 * Starts unchecked, and only onClick changes it.
	 */
	private boolean checked = false;
	Bitmap onBitmap;
	Bitmap offBitmap;
	int height;
	int width;
	
	CompoundButton.OnCheckedChangeListener checkedListener;
	
	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setDuplicateParentStateEnabled(false);
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_select_on_holo_dark);
		offBitmap =BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_select_off_holo_dark);
		// Both states are measured from the on bitmap's size.
		height = onBitmap.getHeight();
		width = onBitmap.getWidth();
		
		this.setClickable(true);
		this.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		checked = !checked;
		invalidate();
		if(checkedListener != null) {
			// The listener gets null instead of a CompoundButton, so it has to rely on the boolean
			// alone.
			checkedListener.onCheckedChanged(null, checked);
		}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(checked) {
            canvas.drawBitmap(onBitmap, new Matrix(), new Paint());
		} else {
            canvas.drawBitmap(offBitmap, new Matrix(), new Paint());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever the parent's measure specs asked for with the bitmap size.
		setMeasuredDimension(width, height);
	}

	
}
