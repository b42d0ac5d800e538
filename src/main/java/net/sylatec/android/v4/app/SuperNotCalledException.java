/*
 * Unchecked Android runtime exception that carries only the message it is given.
 */
package net.sylatec.android.v4.app;

import android.util.AndroidRuntimeException;

final class SuperNotCalledException extends AndroidRuntimeException {
	public SuperNotCalledException(String msg) {
		super(msg);
	}
}
