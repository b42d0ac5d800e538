/*
 * Runs AndroidFileMapDataTestCaseBase over its key---value resource file. runTest records each
 * row's phone and flow values so the test can check their content and their repetition across
 * rounds.
 */
package net.sylatec.android.unittest;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AndroidFileMapDataTestCaseBase on its key---value data file, supplied from the test resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileMapDataTestCaseTest extends AndroidFileMapDataTestCaseBase {

	/**
	 * Filled by runTest with one "phone|flow" entry per call, across all rounds.
	 */
	private final List<String> seen = new ArrayList<String>();

	@Override
	public void loadData() {
		loadData(FileDataTestCaseTest.dataFile(getClass()), false);
	}

	@Override
	public boolean runTest(Map<String, String> data) {
		seen.add(data.get("phone") + "|" + data.get("flow"));
		return true;
	}

	@Test
	public void valuesComeFromTheFileUnderTheirKeysAndRepeat() throws Exception {
		setUp();
		runAllData();
		// Eight calls with a repeat count of 2 means four calls per round.
		assertEquals(2, RepeatCount);
		assertEquals(8, seen.size());
		// Only the first separator splits key from value, so the flow value keeps its "---null"
		// tail as plain text.
		assertTrue(seen.containsAll(Arrays.asList("13800138000|10", "13900139000|30---null")));
		// The second round must replay the first four entries in the same order.
		assertEquals(new ArrayList<String>(seen.subList(0, 4)), seen.subList(4, 8));
	}
}
