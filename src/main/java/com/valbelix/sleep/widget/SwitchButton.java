/*
 * A two-state view that draws fixed on and off bitmaps and is toggled by clicks or by setChecked.
 * Every state change, whether from a click or from code, goes through setChecked, which stores the
 * flag, redraws, and notifies the listener. Its size is always the on bitmap's size.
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

public class SwitchButton extends View implements View.OnClickListener {

	private boolean checked = false;
	Bitmap onBitmap;
	Bitmap offBitmap;
	int height;
	int width;
	
	CompoundButton.OnCheckedChangeListener checkedListener;
	
	public SwitchButton(Context context) {
        super(context);
        initView();
    }
	
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
	/**
	 * Shared by all three constructors; registers the view as its own click listener so that a tap
	 * reaches onClick.
	 */
	private void initView() {
		setFocusable(true);
		setDuplicateParentStateEnabled(false);
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_on_holo_dark);
		offBitmap =BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_off_holo_dark);
		height = onBitmap.getHeight();
		width = onBitmap.getWidth();
		
		setClickable(true);
		setOnClickListener(this);
	}
	
	public final void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
		this.checkedListener = checkedListener;
	}
	
	/**
	 * Notifies the listener even when the value is unchanged, and passes null as the button
	 * argument.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
		if(checkedListener != null) {
			checkedListener.onCheckedChanged(null, this.checked);
		}
	}
	
	public final boolean isChecked() {
		return this.checked;
	}
	
	@Override
	public void onClick(View v) {
		// Toggles through setChecked, so the listener also fires on taps.
		this.setChecked(!checked);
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
		// Ignores the measure specs and uses the on bitmap's dimensions for both states.
		setMeasuredDimension(width, height);
	}
	
}
