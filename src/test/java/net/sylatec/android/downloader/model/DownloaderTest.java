package net.sylatec.android.downloader.model;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sylatec.android.downloader.interfaces.IDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The download job through Downloader: every tag waiting on a url hears its start and result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	IDownloader.IDownloadCb recorder(final String name) {
		return new IDownloader.IDownloadCb() {
			public void onDwonloadingCb(String tagId, String filePath, long current, long count,
					float progress, String url) {
			}

			public void onDownloadStart(String tagId, String url) {
				events.add(name + " start " + tagId + " " + url);
			}

			public void onDwonloadSuccessCb(String tagId, String filePath, String url) {
				events.add(name + " success " + tagId);
			}

			public void onDwonloadFailedCb(String tagId, String filePath, String errorMsg, String url) {
				events.add(name + " fail " + tagId);
			}
		};
	}

	@Test
	public void twoTagsOnOneUrlBothHearTheResult() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", ex -> {
			ex.sendResponseHeaders(200, DownloadTaskTest.BODY.length);
			ex.getResponseBody().write(DownloadTaskTest.BODY);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
		File a = new File(tmp.getRoot(), "a.bin");
		try {
			Downloader downloader = new Downloader(RuntimeEnvironment.getApplication());
			downloader.download("a", url, false, a.getPath(), recorder("A"));
			downloader.download("b", url, false, new File(tmp.getRoot(), "b.bin").getPath(), recorder("B"));

			long end = System.currentTimeMillis() + 10000;
			while (!(events.contains("A success a") && events.contains("B success b"))
					&& System.currentTimeMillis() < end) {
				shadowOf(getMainLooper()).idle();
				Thread.sleep(10);
			}
		} finally {
			server.stop(0);
		}
		assertTrue(events.toString(), events.contains("A success a") && events.contains("B success b"));
		assertTrue(events.contains("A start a " + url));
		assertArrayEquals(DownloadTaskTest.BODY, Files.readAllBytes(a.toPath()));
	}
}
