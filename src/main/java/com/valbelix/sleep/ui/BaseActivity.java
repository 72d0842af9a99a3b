package com.valbelix.sleep.ui;

import com.valbelix.lib.CommonBaseActivity;
import com.valbelix.sleep.R;
import com.valbelix.sleep.config.AppConfig;

public class BaseActivity extends CommonBaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume into shared AppConfig fields. FailedActivity reads
		// textColor after calling super.onResume.
		AppConfig.background = getResources().getDrawable(
				R.drawable.activity_bg);
		AppConfig.textColor = getResources()
				.getColor(R.color.pending_count);
		getWindow().setBackgroundDrawable(AppConfig.background);
	}

}
