/*
 * Subclasses the platform's instrumentation test runner without adding behaviour.
 */
package net.sylatec.android.unittest;

import android.test.InstrumentationTestRunner;

public class InstrumentTestRunner extends InstrumentationTestRunner
{
}
