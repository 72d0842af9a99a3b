/*
 * A row of seven day labels bound to one RepeatDays instance. Each label's DayClickListener
 * toggles its day through setDay. Every change, single or bulk, ends in refreshColors, so enabled
 * days show teal and the others show the plain day color.
 */
package com.valbelix.sleep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.sleep.R;
import com.valbelix.sleep.entity.RepeatDays;

/**
 * 闹钟重复日期选项
 *
 */
public class WeekdayPicker extends LinearLayout {

    TextView[] dayViews;
    /**
     * Package-visible so that DayClickListener can read the current flags; setWeekdays updates it
     * through copyFrom rather than replacing the reference.
     */
    RepeatDays weekdays = new RepeatDays(0);
    String[] dayNames;

    public WeekdayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public WeekdayPicker(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        dayViews = new TextView[7];
        dayNames = getResources().getStringArray(R.array.weekdays);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_alarm_repeat, this);
        LinearLayout dayLayout = (LinearLayout) view.findViewById(R.id.layout_day);

        // Assumes layout_day holds at least seven TextView children and the weekdays array has at
        // least seven names. Index i is both the label position and the RepeatDays day index.
        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = (TextView) dayLayout.getChildAt(i);
            dayViews[i].setText(dayNames[i]);
            dayViews[i].setOnClickListener(new DayClickListener(this, i));
        }
        // Colors must be applied once here, because no change has happened yet to trigger a
        // refresh.
        refreshColors();
    }

    private void refreshColors() {
        boolean[] days = weekdays.getDays();
        for (int i = 0; i < dayViews.length; i++) {
            if (days[i]) {
                dayViews[i].setTextColor(getResources().getColor(R.color.teal));
            } else {
                dayViews[i].setTextColor(getResources().getColor(R.color.repeat_day_text));
            }
        }
    }

    /**
     * Returns the live instance, so later taps change what the caller holds.
     */
    public final RepeatDays getWeekdays() {
        return weekdays;
    }

    /**
     * 设置重复日期是否启用
     *
     * @param day
     * @param value true：启用  false：禁用
     */
    public final void setDay(int day, boolean value) {
        weekdays.setDay(day, value);
        refreshColors();
    }

    /**
     * 设置启用的重复日期
     *
     * @param weekdays
     */
    public final void setWeekdays(RepeatDays weekdays) {
        this.weekdays.copyFrom(weekdays);
        refreshColors();
    }

}
