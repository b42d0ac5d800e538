/*
 * Robolectric test of AndroidDataTestCase.runAllData fed the three items from getDatas. With
 * DataRepeatCount at 2, every item runs once per pass in order, and a runner that returns false
 * for b makes the run throw AssertionFailedError.
 */
package net.sylatec.android.unittest;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AndroidDataTestCase: every data item once per repeat, and the run fails if one fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataTestCaseTest extends AndroidDataTestCase {

	@Override
	public List<String> getDatas() {
		return Arrays.asList("a", "b", "c");
	}

	@Test
	public void everyDataRunsInEveryRepeatAndOneFailureFailsTheRun() {
		final List<String> seen = new ArrayList<String>();
		DataRepeatCount = 2;
		runAllData("letters", new ITestRunner() {
			public boolean run(String data) {
				seen.add(data);
				return true;
			}
		});
		// Two passes over a, b and c give six calls in list order.
		assertEquals(Arrays.asList("a", "b", "c", "a", "b", "c"), seen);

		try {
			// DataRepeatCount is still 2 for this run.
			runAllData("letters", new ITestRunner() {
				public boolean run(String data) {
					return !"b".equals(data);
				}
			});
			fail("a failed data item must fail the run");
		} catch (AssertionFailedError expected) {
		}
	}
}
