/*
 * Click handler that closes the AboutActivity it was built with, whichever view was clicked.
 */
package com.valbelix.sleep.ui;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener
{

    AboutCloseListener(AboutActivity aboutActivity)
    {
        activity = aboutActivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final AboutActivity activity;
}
