/*
 * Stand-in for the Afinal library's HTTP part (not available here): only the members this project
 * calls.
 */
package net.sylatec.android.afinal.http.entityhandler;

/**
 * Progress of a response body being read.
 */
public interface EntityCallBack {

	/**
	 * @param mustNoticeUI true for the last call, which must reach the user
	 */
	void callBack(long count, long current, boolean mustNoticeUI);
}
