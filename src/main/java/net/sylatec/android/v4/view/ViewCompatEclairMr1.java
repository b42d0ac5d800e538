/*
 * Passes the opacity query straight through to the view's own isOpaque.
 */
package net.sylatec.android.v4.view;

import android.view.View;

class ViewCompatEclairMr1 {
	public static boolean isOpaque(View view) {
		return view.isOpaque();
	}
}
