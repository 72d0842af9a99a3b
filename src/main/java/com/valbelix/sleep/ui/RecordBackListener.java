/*
 * Click handler that finishes the RecordActivity it holds, whichever view was clicked.
 */
package com.valbelix.sleep.ui;

import android.view.View;

final class RecordBackListener implements View.OnClickListener
{

    RecordBackListener(RecordActivity recordActivity)
    {
        activity = recordActivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final RecordActivity activity;
}
