// Stand-in for android.test.InstrumentationTestRunner of the Android test framework (android.test.*),
// which Robolectric does not supply: the Instrumentation that net.sylatec.android.unittest.InstrumentTestRunner
// extends; it adds nothing here.
package android.test;

import android.app.Instrumentation;

public class InstrumentationTestRunner extends Instrumentation {
}
