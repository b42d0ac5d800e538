/*
 * Stand-in for the Afinal library's HTTP part (not available here): only the members this project
 * calls.
 */
package net.sylatec.android.afinal.http;

/**
 * Receives the events of one request; every method does nothing unless overridden.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/**
	 * @param count the total length in bytes
	 * @param current the bytes received so far
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status, or 0 when no response was had
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
