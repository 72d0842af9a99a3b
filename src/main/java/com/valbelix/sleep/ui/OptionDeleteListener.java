/*
 * Dialog button handler that deletes the option screen's alarm by its id through AlarmScheduler,
 * then closes the screen. It ignores the button index.
 */
package com.valbelix.sleep.ui;

import android.content.DialogInterface;

import com.valbelix.sleep.scheduler.AlarmScheduler;

final class OptionDeleteListener implements DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialog, int i)
    {
        AlarmScheduler.deleteAlarm(activity, activity.alarm.id);
        activity.finish();
    }

    OptionDeleteListener(OptionActivity optionActivity)
    {
        activity = optionActivity;
    }

    final OptionActivity activity;
}
