/*
 * Toggles one weekday in a WeekdayPicker when that day's label is clicked; setDay then repaints
 * the labels.
 */
package com.valbelix.sleep.widget;

import android.view.View;

final class DayClickListener implements View.OnClickListener {
    final WeekdayPicker picker;
    private final int dayIndex;

    DayClickListener(WeekdayPicker picker, int dayIndex) {
        this.picker = picker;
        this.dayIndex = dayIndex;
    }

    @Override
    public final void onClick(View view) {
        // Reads the current flag and writes its inverse, e.g. an unset index 2 becomes setDay(2,
        // true).
        picker.setDay(dayIndex, !picker.weekdays.getDays()[dayIndex]);
    }
}
