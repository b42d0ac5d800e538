/*
 * Returns the configuration's scaled paging touch slop as is, with no extra computation.
 */
package net.sylatec.android.v4.view;

import android.view.ViewConfiguration;

class ViewConfigurationCompatFroyo {
	public static int getScaledPagingTouchSlop(ViewConfiguration config) {
		return config.getScaledPagingTouchSlop();
	}
}
