/*
 * Runs AndroidFileDataTestCase over a data file found on the test classpath, and checks that every
 * line of it reaches the runner once in each repeat. The static dataFile lookup is also used by
 * FileMapDataTestCaseTest.
 */
package net.sylatec.android.unittest;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * AndroidFileDataTestCase on its data file, named &lt;FQCN&gt;.dat like the one it looks for under
 * /sdcard/jblib/testfile/, but supplied from the test resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDataTestCaseTest extends AndroidFileDataTestCase {

	/**
	 * Turns the classpath resource "/<fully qualified class name>.dat" into a file path. If the
	 * resource is missing, getResource returns null and the failure surfaces as a RuntimeException
	 * wrapping the cause.
	 */
	static String dataFile(Class<?> c) {
		try {
			return new File(c.getResource("/" + c.getName() + ".dat").toURI()).getPath();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void loadData() {
		// Loads from the test resource in place of the device path the base class would use.
		loadData(dataFile(getClass()), false);
	}

	@Test
	public void theFilesLinesRunAsOftenAsItsRepeatCountSays() {
		final List<String> seen = new ArrayList<String>();
		runAllData("file", new ITestRunner() {
			public boolean run(String data) {
				seen.add(data);
				return true;
			}
		});
		// With a repeat count of 2, both lines arrive twice, in file order each round, and the
		// text "null" passes through unchanged inside the line.
		assertEquals(2, DataRepeatCount);
		assertEquals(Arrays.asList("13800138000---10", "13900139000---null", "13800138000---10", "13900139000---null"), seen);
	}
}
