/*
 * Click handler that passes any click on to the OptionActivity's onBtnOk method.
 */
package com.valbelix.sleep.ui;

import android.view.View;

final class OptionOkListener implements View.OnClickListener
{

    OptionOkListener(OptionActivity optionActivity)
    {
        activity = optionActivity;
    }

    public final void onClick(View view)
    {
        activity.onBtnOk();
    }

    final OptionActivity activity;
}
