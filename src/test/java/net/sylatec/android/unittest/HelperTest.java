/*
 * Checks Helper's comparison asserts. Each returns its result as a boolean instead of throwing,
 * and writes one logcat line under Helper.LOGTAG: verbose when the check holds, error when it
 * fails. Also checks how AnalyseData splits a line and which argument CompareLog compares against
 * which.
 */
package net.sylatec.android.unittest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Helper's asserts: the result, logged to logcat (verbose on success, error on failure). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelperTest {

	@Test
	public void assertsReturnAndLogTheirResult() {
		// Called before the log is cleared, so anything the logger writes while being set up is
		// not counted below.
		Helper.getLogger();
		ShadowLog.clear();
		assertTrue(Helper.areBig(3, 5, "big"));
		assertFalse(Helper.in(new String[] { "a", null }, "b", "in"));

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Helper.LOGTAG);
		// Exactly one line per assert, in call order.
		assertEquals(2, logs.size());
		assertEquals(Log.VERBOSE, logs.get(0).type);
		assertTrue(logs.get(0).msg.startsWith("big "));
		assertEquals(Log.ERROR, logs.get(1).type);

		// Fields split on "---", and the text "null" becomes a null element. The field built by
		// getTestFileStr(" ") must come back as an empty string.
		assertArrayEquals(new String[] { "a", null, "" }, Helper.AnalyseData("a---null---" + Helper.getTestFileStr(" ")));
	}

	@Test
	public void compareLogTypesAgreeWithAreBigAndAreSmall() {
		// 1 greater, -1 less, 2 less or equal, -2 greater or equal: actual against expect
		assertTrue(Helper.CompareLog(3, 5, 1, "p"));
		// Swapping the arguments makes the same check false, so the second value is the one
		// compared against the first.
		assertFalse(Helper.CompareLog(5, 3, 1, "p"));
		assertTrue(Helper.CompareLog(5, 3, -1, "p"));
		assertTrue(Helper.CompareLog(3, 5, -2, "p"));
		assertTrue(Helper.CompareLog(5, 3, 2, "p"));
		// Type 0 passes on equal values.
		assertTrue(Helper.CompareLog(4, 4, 0, "p"));
	}
}
