/*
 * Checks that AndroidMapDataTestCase calls runTest once for every combination of the values added
 * per key, and runs the whole set again in each round of RepeatCount.
 */
package net.sylatec.android.unittest;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AndroidMapDataTestCase: every combination of the added values, in every round. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapDataTestCaseTest extends AndroidMapDataTestCase {

	private final List<String> seen = new ArrayList<String>();

	@Override
	public boolean runTest(Map<String, String> data) {
		// Joining one value per key gives each combination its own string, so a set's size counts
		// distinct combinations.
		seen.add(data.get("a") + data.get("b"));
		return true;
	}

	@Test
	public void everyCombinationIsVisitedInEveryRound() {
		addData("a", "a0");
		addData("a", "a1");
		addData("b", "b0");
		addData("b", "b1");
		addData("b", "b2");
		RepeatCount = 2;
		runAllData();

		// Two values for "a" times three for "b" gives 6 combinations; times 2 rounds gives 12
		// calls.
		assertEquals(12, seen.size());
		for (int round = 0; round < 2; round++) {
			// Each block of six calls must hold all six combinations with none repeated, so the
			// rounds do not interleave.
			assertEquals("round " + (round + 1), 6, new HashSet<String>(seen.subList(round * 6, round * 6 + 6)).size());
		}
	}
}
