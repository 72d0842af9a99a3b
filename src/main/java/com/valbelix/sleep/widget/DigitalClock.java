/*
 * Shows a time as a horizontal row of digit images: two hour digits, a colon, then two minute
 * digits. setTime shows the hour and minute of a millisecond timestamp in the default time zone,
 * while setFixedTime shows the values it is given. Both record a mode and then rebuild every child
 * view from scratch.
 */
package com.valbelix.sleep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.sleep.R;

import java.util.Calendar;

/**
 * 将当前时间或者某个时间设置成图片数字显示出来，数字之间用冒号分隔
 *
 */
public class DigitalClock extends LinearLayout {

    /**
     * Index i holds the drawable for digit i, so a digit value maps straight to its image.
     */
    public final static int[] digitImages = new int[] {R.drawable.count_0, R.drawable.count_1, R.drawable.count_2, R
            .drawable.count_3, R.drawable.count_4, R.drawable.count_5, R.drawable.count_6, R.drawable.count_7, R.drawable
            .count_8, R.drawable.count_9};

    /**
     * Chooses the source in rebuildViews: 2 reads hour and minute, and any other value reads
     * calendar.
     */
    private int mode = 1; // 1为显示指定时间戳，2为显示自定义的时和分

    /**
     * Set only by setTime; rebuilds in mode 1 depend on it.
     */
    private Calendar calendar;
    private int hour;
    private int minute;

    public DigitalClock(Context context) {
        super(context);
        init();
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigitalClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 设置样式：水平排列，垂直居中
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    // 20:00
    private void rebuildViews() {
        // Clears the old images first; otherwise each call would append another five images.
        removeAllViews();
        if (mode == 2) {
            addHourDigits(hour);
            addMinuteDigits(minute);
        } else {
            // HOUR_OF_DAY runs from 0 to 23, so 14:05 shows 1, 4, colon, 0, 5.
            addHourDigits(calendar.get(Calendar.HOUR_OF_DAY));
            addMinuteDigits(calendar.get(Calendar.MINUTE));
        }
    }

    // 根据小时显示数字
    private void addHourDigits(int hour) {
        ImageView hourFirst;
        ImageView hourSecond;
        ImageView separate;
        // Splits the value into tens and units, which must each stay within digitImages, so the
        // value must be 0 to 99; e.g. 7 gives decade 0 and number 7.
        int number = hour % 10;
        int decade = hour / 10;

        hourFirst = createDigitView(digitImages[decade]);
        hourSecond = createDigitView(digitImages[number]);

        // The colon is added along with the hour digits, so hours must be added before minutes.
        separate = createDigitView(R.drawable.count_colon);
        int padding = AppUtils.sixDpToPx(getContext());
        separate.setPadding(padding, 0, padding, 0);

        this.addView(hourFirst);
        this.addView(hourSecond);
        this.addView(separate);
    }

    // 根据分钟显示数字
    private void addMinuteDigits(int minute) {
        ImageView minuteFirst;
        ImageView minuteSecond;
        int number = minute % 10;
        int decade = minute / 10;

        minuteFirst = createDigitView(digitImages[decade]);
        minuteSecond = createDigitView(digitImages[number]);
        this.addView(minuteFirst);
        this.addView(minuteSecond);
    }

    private ImageView createDigitView(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        return imageView;
    }

    /**
     * 设置自定义时间
     *
     * @param hour
     * @param minute
     */
    public final void setFixedTime(int hour, int minute) {
        mode = 2;
        this.hour = hour;
        this.minute = minute;
        rebuildViews();
    }

    /**
     * 设置显示某个时间的数字
     *
     * @param time
     */
    public final void setTime(long time) {
        mode = 1;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        rebuildViews();
    }

}
