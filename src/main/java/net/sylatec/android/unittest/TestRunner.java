/*
 * Implements ITestRunner with a run that accepts any data and always reports success.
 */
package net.sylatec.android.unittest;

public class TestRunner implements ITestRunner
{
    @Override
    public boolean run(String data)
    {
        return true;
    }
}
