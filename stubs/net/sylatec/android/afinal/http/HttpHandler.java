/*
 * Stand-in for the Afinal library's HTTP part (not available here): only the members this project
 * calls.
 */
package net.sylatec.android.afinal.http;

import android.os.AsyncTask;

/**
 * One running request: it runs in the background with executeOnExecutor, cancel(boolean) drops
 * its pending callbacks, and stop ends the transfer.
 */
public abstract class HttpHandler<T> extends AsyncTask<Object, Object, Object> {

	public abstract void stop();
}
