package net.sylatec.android.v4.app;

import android.view.View;

/**
 * Lets callers look up views by ID without depending on the concrete host class.
 */
interface FragmentContainer {
	/**
	 * Return the view with the given resource ID. May return null if there is
	 * no such view.
	 */
	public View findViewById(int id);
}
