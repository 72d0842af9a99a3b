/*
 * Dialog button handler bound to one RecommendedApp at construction. A click starts
 * AppDownloader.download for that app with the activity as context, and the button index is
 * ignored.
 */
package com.valbelix.sleep.ui;

import android.content.DialogInterface;

import com.valbelix.sleep.entity.RecommendedApp;
import com.valbelix.sleep.scheduler.AppDownloader;

final class SettingConfirmListener implements DialogInterface.OnClickListener
{

    SettingConfirmListener(SettingActivity settingActivity, RecommendedApp recommendedApp)
    {
        activity = settingActivity;
        item = recommendedApp;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        AppDownloader.download(activity, item);
    }

    private final RecommendedApp item;
    final SettingActivity activity;
}
