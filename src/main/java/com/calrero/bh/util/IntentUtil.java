/*
 * Applies the app's slide transitions. Call openActivityAnim right after starting an Activity, and
 * finishActivityAnim right after finishing one.
 */
package com.calrero.bh.util;

import android.app.Activity;

import com.calrero.bh.R;

public class IntentUtil {

	public static void openActivityAnim(Activity activity) {
		activity.overridePendingTransition(R.anim.tran_next_in,
				R.anim.tran_next_out);
	}

	public static void finishActivityAnim(Activity activity) {
		activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

}
