/*
 * Declares a runner that judges one data string and reports pass or fail.
 */
package net.sylatec.android.unittest;

public interface ITestRunner
{
    public boolean run(String data);
}
