// Stand-in for the Afinal library's Base64Utils (not available from a registry): the one member
// the project calls, standard padded Base64, on android.util.Base64.
package net.sylatec.android.afinal.utils;

import android.util.Base64;

public class Base64Utils {

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
