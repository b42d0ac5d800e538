/*
 * Stand-in for the Afinal library's HTTP part (not available here): only the members this project
 * calls. The project's DownloadHttp extends it and supplies the transfer itself.
 */
package net.sylatec.android.afinal;

import java.io.File;

import net.sylatec.android.afinal.http.AjaxCallBack;
import net.sylatec.android.afinal.http.HttpHandler;

/**
 * HTTP client that fetches a URL into a file and reports to an AjaxCallBack.
 */
public abstract class FinalHttp {

	public FinalHttp() {
	}

	/**
	 * Downloads url into the file target; with isResume an existing file is continued rather than
	 * replaced.
	 *
	 * @return the running request, which can be stopped
	 */
	public abstract HttpHandler<File> download(String url, String target, boolean isResume,
			AjaxCallBack<File> callBack);
}
