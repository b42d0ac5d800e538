/*
 * Robolectric tests that run a DownloadTask over DownloadHttp against a com.sun HttpServer on a
 * random loopback port, started before and stopped after each test. The server contexts serve the
 * same 20000-byte BODY in whole or from a Range offset, without a declared length, as a 404, or
 * slowly with a pause the test controls. Each task records its callbacks in events and marks any
 * that run off the test thread. waitFor idles the main looper until an expected event appears, and
 * the tests then compare files and the order of events.
 */
package net.sylatec.android.downloader.model;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A download task on DownloadHttp against a loopback server: whole, without a length, resumed,
 * failed, stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final byte[] BODY = new byte[20000];
	static {
		for (int i = 0; i < BODY.length; i++) {
			BODY[i] = (byte) (i * 31 + i / 255);
		}
	}

	HttpServer server;
	String base;
	/**
	 * release lets the slow handler go on after its first 4 KB; sent counts down once a handler
	 * has finished sending or given up on a client that went away.
	 */
	final CountDownLatch release = new CountDownLatch(1);
	final CountDownLatch sent = new CountDownLatch(1);
	final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * The JUnit thread, which runs the Robolectric main looper; callbacks on any other thread are
	 * recorded with an off-main prefix.
	 */
	final Thread testThread = Thread.currentThread();

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// Only the digits of the Range header are kept as the start offset, e.g. bytes=7000-
			// gives 7000, which is then answered with 206 and the rest of BODY.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			send(ex, range == null ? 200 : 206, from, false);
		});
		server.createContext("/slow", ex -> send(ex, 200, 0, true));
		server.createContext("/chunked", ex -> {
			// Length 0 makes the com.sun server send the body chunked, with no Content-Length.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(BODY);
			ex.close();
		});
		server.createContext("/missing", ex -> {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Sends BODY from the given offset; slow sends 4 KB, waits for release, then the rest. */
	void send(HttpExchange ex, int status, int from, boolean slow) throws IOException {
		// Declares the remaining length, e.g. 13000 from offset 7000.
		ex.sendResponseHeaders(status, BODY.length - from);
		OutputStream out = ex.getResponseBody();
		try {
			int pos = from;
			if (slow) {
				out.write(BODY, 0, 4096);
				out.flush();
				// The wait is bounded at ten seconds, and stopServer also counts release down, so
				// a handler never waits on after a test.
				release.await(10, TimeUnit.SECONDS);
				pos = 4096;
			}
			// The rest goes out in flushed 1000-byte pieces, 20 ms apart when slow, so a stop can
			// land in the middle of the body.
			for (; pos < BODY.length; pos += 1000) {
				out.write(BODY, pos, Math.min(1000, BODY.length - pos));
				out.flush();
				if (slow) {
					Thread.sleep(20);
				}
			}
			out.close();
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
		ex.close();
		sent.countDown();
	}

	@After
	public void stopServer() {
		release.countDown();
		server.stop(0);
	}

	DownloadTask task(String path, String file, boolean isResume) {
		String url = base + path;
		// Every task here has tag t1, which the start and success events carry; its real url is
		// set to the same url.
		DownloadTask task = new DownloadTask("t1", url, file, isResume, new DownloadHttp(), null);
		task.setRealUrl(url);
		task.setDownLoadTaskCb(new DownloadTask.IDownLoadTaskCb() {
			void add(String e) {
				events.add(Thread.currentThread() == testThread ? e : "off-main " + e);
			}

			public void onTaskDownloading(String tagId, String url, long count, long current) {
				add("loading " + current + "/" + count);
			}

			public void onTaskDownloadSucc(String tagId, String url) {
				add("success " + tagId);
			}

			public void onTaskDownloadFail(String tagId, int errorCode, String url, String errorMSg) {
				add("fail " + errorCode);
			}

			public void onTaskDownStart(String tagId, String url) {
				add("start " + tagId);
			}
		});
		return task;
	}

	/**
	 * Polls for up to ten seconds, idling the main looper each turn so that callbacks posted to it
	 * run, then fails and lists every event seen.
	 */
	void waitFor(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			synchronized (events) {
				for (String e : events) {
					if (e.startsWith(prefix)) {
						return;
					}
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + prefix + " in " + events);
	}

	@Test
	public void downloadsAWholeFileReportingOnTheMainThread() throws Exception {
		File target = new File(tmp.getRoot(), "a/whole.bin");
		task("/file", target.getPath(), false).run();
		waitFor("success");

		assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
		assertEquals("start t1", events.get(0));
		// There must be more than the start, success and a single progress event, and none of them
		// may be delivered off the test thread.
		assertTrue(events.size() > 3 && !events.toString().contains("off-main"));
		assertEquals("loading 20000/20000", events.get(events.size() - 2));
		assertEquals("success t1", events.get(events.size() - 1));
	}

	@Test
	public void resumeFetchesOnlyTheMissingRange() throws Exception {
		// The file already holds the first 7000 bytes. If the task appended a full 200 body
		// instead of the missing range, the file would be 27000 bytes and fail the compare.
		File target = tmp.newFile("part.bin");
		FileOutputStream out = new FileOutputStream(target);
		out.write(BODY, 0, 7000);
		out.close();

		task("/file", target.getPath(), true).run();
		waitFor("success");

		assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void aBodyWithoutLengthIsReadToItsEnd() throws Exception {
		File target = new File(tmp.getRoot(), "chunked.bin");
		task("/chunked", target.getPath(), false).run();
		waitFor("success");
		assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void notFoundFailsWithItsStatus() throws Exception {
		task("/missing", new File(tmp.getRoot(), "x.bin").getPath(), false).run();
		waitFor("fail");
		// A 404 gives exactly the start event and a fail event with the status, and no progress.
		assertEquals("[start t1, fail 404]", events.toString());
	}

	@Test
	public void stopEndsARunningDownload() throws Exception {
		File target = new File(tmp.getRoot(), "slow.bin");
		DownloadTask task = task("/slow", target.getPath(), false);
		task.run();
		// Progress at 4096 bytes means the transfer is paused at the slow handler's wait when stop
		// is called.
		waitFor("loading 4096/");
		task.stop();
		release.countDown();

		// After release, the handler writes until it finishes or fails; the sleep and idle let the
		// task's last callback reach events.
		assertTrue(sent.await(10, TimeUnit.SECONDS));
		Thread.sleep(200);
		shadowOf(getMainLooper()).idle();
		assertTrue(target.length() < BODY.length);
		// A stopped download ends in a fail event with code 705 and leaves a short file.
		assertEquals("fail 705", events.get(events.size() - 1));
	}
}
