package com.valbelix.lib;

import android.app.Activity;

/**
 * 所有页面的基类
 */
public class CommonBaseActivity extends Activity {
}
