// Stand-in for android.test.AndroidTestCase of the Android test framework (android.test.*), which
// Robolectric does not supply: a JUnit TestCase holding the Context the tests run against.
package android.test;

import android.content.Context;

import junit.framework.TestCase;

/**
 * Unlike Android's class, this adds no testAndroidTestCaseSetupProperly check that a context was
 * set.
 */
public class AndroidTestCase extends TestCase {

	protected Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
