/* Stand-in for the TimePicker of the simonvt number-picker library, which the served apklib lacks: the
 * platform TimePicker does the work under the same names. */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the library's own TimePicker, which extends FrameLayout, this one is a platform
 * TimePicker.
 */
public class TimePicker extends android.widget.TimePicker {

	public TimePicker(Context context) {
		super(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
