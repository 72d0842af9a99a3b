/*
 * Base activity that owns a BaseAppFailReceiver for its whole lifetime: built and registered after
 * the superclass onCreate, unregistered and dropped in onDestroy.
 */
package com.valbelix.sleep.ui;

import android.os.Bundle;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.LogTag;

/**
 * 普通页面的基类：失败或闹钟响起时关闭页面。
 */
public class BaseAppActivity extends BaseActivity {
	public static final LogTag logTag = AppUtils.createTag(BaseAppActivity.class);

	protected BaseAppFailReceiver failReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		failReceiver = new BaseAppFailReceiver(this);
		// Registered here and unregistered once in onDestroy, as BaseTabActivity does.
		failReceiver.register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset make a second pass through onDestroy do nothing.
		if (failReceiver != null) {
			failReceiver.unregister();
			failReceiver = null;
		}
	}

}
