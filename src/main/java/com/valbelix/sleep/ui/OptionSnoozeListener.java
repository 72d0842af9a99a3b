/*
 * Copies a switch's checked state into the option screen's alarm snoozeEnabled flag on every
 * change; nothing else is written here.
 */
package com.valbelix.sleep.ui;

import android.widget.CompoundButton;

final class OptionSnoozeListener
    implements CompoundButton.OnCheckedChangeListener
{

    OptionSnoozeListener(OptionActivity optionActivity)
    {
        activity = optionActivity;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean flag)
    {
        activity.alarm.snoozeEnabled = flag;
    }

    final OptionActivity activity;
}
