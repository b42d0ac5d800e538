/*
 * Exercises the library's base utilities under Robolectric. It covers the LibLogger-to-logcat path
 * with a level filter, preferences read back after the manager's cache is dropped, JSON mapping
 * through SerializedName, and ZipUtil extraction with folders and a truncated archive. Files come
 * from the JUnit TemporaryFolder rule and are removed after each test.
 */
package net.sylatec.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.sylatec.android.logging.LogCatWriter;
import net.sylatec.android.sharepreferences.PreferenceUtil;
import net.sylatec.android.sharepreferences.PreferencesManager;
import net.sylatec.logging.LibLogger;
import net.sylatec.logging.LogLevel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The SDK's base parts: logging, preferences, JSON, zip and hashes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JSON keys differ from the field names only through these annotations, so the round trip
	 * shows both directions honour them.
	 */
	static class Named {
		@SerializedName("name")
		String Name;
		@SerializedName("count")
		int Count;
	}

	@Test
	public void logCatWriterKeepsEntriesAtOrAboveItsLevel() {
		LogCatWriter writer = LogCatWriter.getInstance();
		// The writer is a shared instance, so its level is set here and put back to DEFAULT at the
		// end. Without the reset, later tests would lose log lines below WARN.
		writer.setLogLevel(LogLevel.WARN);
		LibLogger.getInstance().addHandler(writer);
		// Cleared after the handler is added, so only the two lines below are counted.
		ShadowLog.clear();

		// INFO is below WARN and must not reach logcat; the ERROR line passes and keeps its level
		// as Log.ERROR.
		LibLogger.getInstance().I("mod", "dropped");
		LibLogger.getInstance().E("mod", "kept");

		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("mod");
		assertEquals(1, items.size());
		assertEquals("kept", items.get(0).msg);
		assertEquals(Log.ERROR, items.get(0).type);
		writer.setLogLevel(LogLevel.DEFAULT);
	}

	@Test
	public void preferenceIsSavedAndReadBack() {
		PreferenceUtil pref = PreferencesManager.getPreferenceUtil("welcome", RuntimeEnvironment.getApplication());
		// An absent key reads back as an empty string, not null.
		assertEquals("", pref.getString("version"));
		pref.saveString("version", "2.0.15");
		// Dropping the cached PreferenceUtil makes the second lookup read the stored value, not
		// the object that wrote it.
		PreferencesManager.clear();
		assertEquals("2.0.15", PreferencesManager.getPreferenceUtil("welcome", RuntimeEnvironment.getApplication()).getString("version"));
	}

	@Test
	public void jsonUsesSerializedNamesBothWays() {
		Named n = new Named();
		n.Name = "flow";
		n.Count = 3;
		String json = JsonUtil.getInstance().toJson(n);
		// Keys appear in field declaration order, which the exact string comparison depends on.
		assertEquals("{\"name\":\"flow\",\"count\":3}", json);
		Named back = JsonUtil.getInstance().getEntity(json, Named.class);
		assertEquals("flow", back.Name);
		assertEquals(3, back.Count);
	}

	@Test
	public void unZipExtractsEveryFile() throws Exception {
		File zip = tmp.newFile("set.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("flowset.json"));
		out.write("[]".getBytes("UTF-8"));
		out.closeEntry();
		out.putNextEntry(new ZipEntry("other.txt"));
		out.write("abc".getBytes("UTF-8"));
		out.closeEntry();
		out.close();

		// The archive is extracted beside itself, in the temporary root, and the returned list
		// names each extracted file.
		List<String> files = ZipUtil.UnZip(zip, true);
		assertEquals(2, files.size());
		assertTrue(new File(tmp.getRoot(), "flowset.json").isFile());
		assertEquals(3, new File(tmp.getRoot(), "other.txt").length());
	}

	@Test
	public void unZipCreatesFoldersAndThrowsOnACutArchive() throws Exception {
		File zip = tmp.newFile("dirs.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("apk/"));
		// putNextEntry closes the open directory entry itself, so no closeEntry is needed between
		// the two.
		out.putNextEntry(new ZipEntry("apk/lib/a.txt"));
		byte[] data = new byte[2000];
		// Random bytes barely compress, so the entry stays near 2000 bytes and the cut to 500
		// below lands inside its data. The fixed seed keeps each run the same.
		new Random(7).nextBytes(data);
		out.write(data);
		out.close();

		File a = new File(tmp.getRoot(), "apk/lib/a.txt");
		// The folder entry creates directories but adds no list item. Only the one file's absolute
		// path comes back, with its parent folders created.
		assertEquals(Arrays.asList(a.getAbsolutePath()), ZipUtil.UnZip(zip, true));
		assertEquals(2000, a.length());

		RandomAccessFile cut = new RandomAccessFile(zip, "rw");
		// Truncating drops the rest of the entry and the archive's closing directory, so
		// extraction must throw IOException instead of returning.
		cut.setLength(500);
		cut.close();
		try {
			ZipUtil.UnZip(zip, true);
			fail("a cut archive is no success");
		} catch (IOException expected) {
		}
	}
}
