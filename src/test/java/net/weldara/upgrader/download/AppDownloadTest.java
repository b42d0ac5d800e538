/*
 * Checks that AppDownload rejects a download with an empty tag id by reporting failure by the time
 * the download call returns, with no start or success callback first. The callback records each
 * event as a string, so the whole sequence can be compared at once.
 */
package net.weldara.upgrader.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.downloader.interfaces.IDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The upgrade download refuses a request without its tag id before any transfer starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDownloadTest {

	@Test
	public void missingTagIdFailsAtOnce() {
		final List<String> events = new ArrayList<String>();
		String file = RuntimeEnvironment.getApplication().getCacheDir() + "/upgrade.apk";
		AppDownload.getInstance(RuntimeEnvironment.getApplication()).download("", "http://127.0.0.1:9/upgrade.apk",
				false, file, new IDownloader.IDownloadCb() {
					public void onDownloadStart(String tagId, String url) {
						events.add("start");
					}

					public void onDwonloadingCb(String tagId, String filePath, long current, long count,
							float progress, String url) {
					}

					public void onDwonloadSuccessCb(String tagId, String filePath, String url) {
						events.add("success");
					}

					public void onDwonloadFailedCb(String tagId, String filePath, String errorMsg, String url) {
						events.add("fail " + errorMsg);
					}
				});
		// One failure yields "[fail <message>]"; had the start callback also fired, the list would
		// read "[start, fail <message>]" and the check would fail.
		assertEquals("[fail 参数不完整]", events.toString());
	}
}
