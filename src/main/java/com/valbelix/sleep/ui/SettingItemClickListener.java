/*
 * Click handler bound to one RecommendedApp when created. Each click passes that same app to the
 * activity's openRecommendedApp, whichever view fired it.
 */
package com.valbelix.sleep.ui;

import android.view.View;

import com.valbelix.sleep.entity.RecommendedApp;

final class SettingItemClickListener implements View.OnClickListener
{

    SettingItemClickListener(SettingActivity settingActivity, RecommendedApp recommendedApp)
    {
        activity = settingActivity;
        item = recommendedApp;
    }

    public final void onClick(View view)
    {
        activity.openRecommendedApp(item);
    }

    private final RecommendedApp item;
    final SettingActivity activity;
}
