/*
 * Applies the given enter and exit animation resources to an activity's next transition, as a side
 * effect of construction.
 */
package com.valbelix.lib.util;

import android.app.Activity;

/**
 * Class Name  : ActivityTransition<br/>
 * Description : Activity切换时的动画<br/>
 */
public final class ActivityTransition {
	public ActivityTransition(Activity activity, int enterAnim, int exitAnim){
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
