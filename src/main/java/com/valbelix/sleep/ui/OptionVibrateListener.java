/*
 * Copies a switch's checked state into the option screen's alarm vibrate flag on every change;
 * nothing else is written here.
 */
package com.valbelix.sleep.ui;

import android.widget.CompoundButton;

final class OptionVibrateListener
    implements CompoundButton.OnCheckedChangeListener
{

    OptionVibrateListener(OptionActivity optionActivity)
    {
        activity = optionActivity;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean flag)
    {
        activity.alarm.vibrate = flag;
    }

    final OptionActivity activity;
}
