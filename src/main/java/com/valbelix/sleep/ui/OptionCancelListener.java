/*
 * Click handler that simply finishes the OptionActivity it was given, whichever view was clicked.
 */
package com.valbelix.sleep.ui;

import android.view.View;

final class OptionCancelListener implements View.OnClickListener
{

    OptionCancelListener(OptionActivity optionActivity)
    {
        activity = optionActivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final OptionActivity activity;
}
