/*
 * Dialog item handler that maps the clicked position to an AppEntry in the activity's
 * shareDialogAdapter and hands it to shareToApp.
 */
package com.valbelix.sleep.ui;

import android.content.DialogInterface;

final class SettingAppClickListener implements DialogInterface.OnClickListener
{

    SettingAppClickListener(SettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        AppEntry appEntry = activity.shareDialogAdapter.getApp(i);
        activity.shareToApp(appEntry);
    }

    final SettingActivity activity;
}
