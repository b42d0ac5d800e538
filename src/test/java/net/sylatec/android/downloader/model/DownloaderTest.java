/*
 * Robolectric tests of Downloader.download and stopAll against a com.sun HttpServer on a random
 * loopback port, started and stopped by each test. recorder callbacks append lines of name, event
 * and tag to events, and the tests idle the main looper while they poll for those lines. One test
 * starts tags a and b on one url and expects both to succeed. One downloads tag a again while its
 * first transfer is paused and checks that only the second transfer completes the file. One checks
 * that stopAll returns within two seconds while the server holds the first request.
 */
package net.sylatec.android.downloader.model;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.sylatec.android.downloader.interfaces.IDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The download job through Downloader: every tag waiting on a url hears its start and result, a
 * tag downloaded again replaces its running transfer, and stopping needs no wait for a lookup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Progress callbacks are ignored; start lines also carry the url, so a test can count the
	 * starts for one url.
	 */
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
			// Tag b asks for the same url right after a, into its own file, and each tag must get
			// its own success line.
			downloader.download("b", url, false, new File(tmp.getRoot(), "b.bin").getPath(), recorder("B"));

			long end = System.currentTimeMillis() + 10000;
			// Loops until both successes appear or ten seconds pass, idling the main looper so
			// posted callbacks run; the assert after the server stops lists all events if one is
			// missing.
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

	/**
	 * Works like that loop, but fails the test at the ten-second limit with the events seen so
	 * far.
	 */
	void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("no " + what + " in " + events, System.currentTimeMillis() < end);
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void downloadingARunningTagAgainStopsItsFirstTransfer() throws Exception {
		final byte[] body = DownloadTaskTest.BODY;
		final AtomicInteger requests = new AtomicInteger();
		// release frees request 1 after its pause, releaseSecond lets request 2 answer, and
		// firstSent shows that request 1 has ended.
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch releaseSecond = new CountDownLatch(1);
		final CountDownLatch firstSent = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", ex -> {
			// Request 0 is the redirect lookup; 1, the first transfer, waits after 4 KB; 2 waits
			// before it answers.
			int n = requests.getAndIncrement();
			try {
				if (n == 2) {
					releaseSecond.await(10, TimeUnit.SECONDS);
				}
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body, 0, 4096);
				out.flush();
				if (n == 1) {
					events.add("stalled");
					release.await(10, TimeUnit.SECONDS);
				}
				out.write(body, 4096, body.length - 4096);
				out.close();
			} catch (IOException | InterruptedException e) {
				// the client went away
			}
			ex.close();
			if (n == 1) {
				firstSent.countDown();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
		File file = new File(tmp.getRoot(), "a.bin");
		try {
			Downloader downloader = new Downloader(RuntimeEnvironment.getApplication());
			downloader.download("a", url, false, file.getPath(), recorder("A"));
			// Request 1 has sent 4 KB and is paused, so the first transfer is still running when
			// tag a is downloaded again.
			idleUntil("stalled", () -> events.contains("stalled"));
			downloader.download("a", url, false, file.getPath(), recorder("A"));
			// Two start lines for a on this url show that the second call began a transfer of its
			// own.
			idleUntil("second start", () -> Collections.frequency(events, "A start a " + url) == 2);
			release.countDown();
			// Request 1 may now send the rest; the sleep and idle give any success from the first
			// transfer time to arrive, and none may.
			assertTrue(firstSent.await(10, TimeUnit.SECONDS));
			Thread.sleep(300);
			shadowOf(getMainLooper()).idle();
			assertFalse("the first transfer went on: " + events, events.contains("A success a"));

			// Only request 2, the second transfer, can now produce the success and the full file.
			releaseSecond.countDown();
			idleUntil("success", () -> events.contains("A success a"));
			assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		} finally {
			// Counting down again frees any handler still waiting if an assertion failed.
			release.countDown();
			releaseSecond.countDown();
			server.stop(0);
		}
	}

	@Test
	public void stopAllDoesNotWaitForARedirectLookup() throws Exception {
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler reports the request, then holds it for up to ten seconds before answering
		// 404.
		server.createContext("/file", ex -> {
			asked.countDown();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// answer at once
			}
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
		try {
			final Downloader downloader = new Downloader(RuntimeEnvironment.getApplication());
			downloader.download("a", url, false, tmp.newFile().getPath(), recorder("A"));
			assertTrue(asked.await(10, TimeUnit.SECONDS));
			// stopAll runs on its own thread so the test can tell, within two seconds, whether it
			// blocks while the server holds the request.
			Thread stopper = new Thread(downloader::stopAll);
			stopper.start();
			stopper.join(2000);
			assertFalse("stopAll waits for the lookup", stopper.isAlive());
		} finally {
			release.countDown();
			server.stop(0);
		}
	}
}
