/* Stand-in for the TimePicker of the simonvt number-picker library, which the served apklib lacks: the
 * platform TimePicker does the work, under the names OptionActivity calls. */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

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

	/** Sets the 24-hour view. */
	public void a(boolean is24Hour) {
		setIs24HourView(is24Hour);
	}

	/** Sets the hour, 0..23. */
	public void a(int hour) {
		setHour(hour);
	}

	/** Sets the minute. */
	public void b(int minute) {
		setMinute(minute);
	}

	/** The hour, 0..23. */
	public int a() {
		return getHour();
	}

	/** The minute. */
	public int c() {
		return getMinute();
	}
}
