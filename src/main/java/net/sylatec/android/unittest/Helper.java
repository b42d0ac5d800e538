/*
 * Provides static checks that compare an expected and an actual value, log the result and return
 * it as a boolean instead of throwing. Callers such as runTest can therefore combine many checks
 * into one verdict. Every check goes through log, which uses one shared logger built on first use
 * with a LogCatWriter handler. Passes are logged at verbose level and failures at error level.
 * AnalyseData and getTestFileStr form an encoding for test data strings: null and blank values
 * become marker tokens, and values are joined by SPLITTER.
 */
package net.sylatec.android.unittest;

import net.sylatec.android.logging.LogCatWriter;
import net.sylatec.logging.ILogger;
import net.sylatec.logging.Logger;

public class Helper
{
    /**
     * Set once by getLogger, and every check writes to it.
     */
    private static ILogger _Logger;

    public static final String LOGTAG = "jblib";
    /**
     * Marker tokens that stand for null and the empty string inside encoded test data.
     */
    public static final String NULL = "null";
    public static final String ERROR = "$$$$$ERROR$$$$$";
    public static final String SPACE = "$$$$$$";
    public static final String SPLITTER = "---";

    /**
     * Decodes a SPLITTER-joined string into values, mapping the NULL marker to null and the SPACE
     * marker to "". Example: "a---null---$$$$$$" gives ["a", null, ""]. Null or empty input gives
     * an empty array.
     */
    public static String[] AnalyseData(String data)
    {
        String[] parts;
        if (data == null || data.equals(""))
        {
            parts = new String[0];
        }
        else
        {
            // String.split drops trailing empty parts, so "a---" gives ["a"]. A leading empty part
            // is kept: "---a" gives ["", "a"].
            parts = data.split(SPLITTER);
            for (int i = parts.length - 1; i >= 0; i--)
            {
                if (parts[i].equals(NULL))
                {
                    parts[i] = null;
                }
                else if (parts[i].equals(SPACE))
                {
                    parts[i] = "";
                }
            }
        }
        return parts;
    }

    /**
     * Encodes one value for such data. Null becomes the NULL marker, anything that trims to empty
     * becomes the SPACE marker, and other values are trimmed, so " x " gives "x".
     */
    public static String getTestFileStr(String d)
    {
        if (d == null)
        {
            return NULL;
        }
        d = d.trim();
        if ("".equals(d))
        {
            return SPACE;
        }
        return d;
    }

    /**
     * Double-checked locking: the lock is taken only while no logger exists, and the inner check
     * stops two threads from each building one.
     */
    public static ILogger getLogger()
    {
        if (_Logger == null)
        {
            synchronized (Helper.class)
            {
                if (_Logger == null)
                {
                    _Logger = new Logger();
                    _Logger.addHandler(LogCatWriter.getInstance());
                }
            }
        }
        return _Logger;
    }

    /**
     * The expect text arrives already prefixed with its operator, such as "> 3", so the log shows
     * the condition that was tested. It returns success unchanged.
     */
    private static boolean log(boolean success, String expect, String actual, String logPre)
    {
        if (success)
        {
            getLogger().V_M_F(LOGTAG, "{0} 期望【{1}】  实际【{2}】,【成功】", logPre, expect, actual);
        }
        else
        {
            getLogger().E_M_F(LOGTAG, "{0} 期望【{1}】  实际【{2}】,【失败】", logPre, expect, actual);
        }
        return success;
    }

    /**
     * Null-safe equality: two nulls count as equal, and otherwise String.equals decides.
     */
    public static boolean areEqual(String expect, String actual, String logPre)
    {
        boolean success;
        if (expect == null)
        {
            success = actual == null;
        }
        else
        {
            success = expect.equals(actual);
        }
        return log(success, expect, actual, logPre);
    }

    public static boolean areNotEqual(String expect, String actual, String logPre)
    {
        boolean success;
        if (expect == null)
        {
            success = actual == null;
        }
        else
        {
            success = expect.equals(actual);
        }
        // Computes equality exactly as areEqual does, then passes when it is false. For a null
        // expect the label reads "!= null".
        return log(!success, "!= " + expect, actual, logPre);
    }

    /**
     * Equality is decided by expect's equals. String.valueOf renders null as "null" in the log.
     */
    public static boolean areEqual(Object expect, Object actual, String logPre)
    {
        boolean success;
        if (expect == null)
        {
            success = actual == null;
        }
        else
        {
            success = expect.equals(actual);
        }
        return log(success, String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areNotEqual(Object expect, Object actual, String logPre)
    {
        boolean success;
        if (expect == null)
        {
            success = actual == null;
        }
        else
        {
            success = expect.equals(actual);
        }
        return log(!success, "!=" + expect, String.valueOf(actual), logPre);
    }

    public static boolean areEqual(int expect, int actual, String logPre)
    {
        return log(expect == actual, String.valueOf(expect), String.valueOf(actual), logPre);
    }

    /**
     * The if/else only stores whether the two values are equal. The check passes when they differ.
     */
    public static boolean areNotEqual(int expect, int actual, String logPre)
    {
        boolean success;
        if (expect == actual)
        {
            success = true;
        }
        else
        {
            success = false;
        }
        return log(!success, "!= " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    /**
     * Passes when actual is greater than expect. For example, areBig(3, 5, p) is true and is
     * logged as "> 3".
     */
    public static boolean areBig(int expect, int actual, String logPre)
    {
        return log(expect < actual, "> " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areBigEqual(int expect, int actual, String logPre)
    {
        return log(expect <= actual, ">= " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    /**
     * Passes when actual is less than expect. For example, areSmall(3, 5, p) is false.
     */
    public static boolean areSmall(int expect, int actual, String logPre)
    {
        return log(expect > actual, "< " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areSmallEqual(int expect, int actual, String logPre)
    {
        return log(expect >= actual, "<= " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areEqual(long expect, long actual, String logPre)
    {
        return log(expect == actual, String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areBig(long expect, long actual, String logPre)
    {
        return log(expect < actual, "> " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areBigEqual(long expect, long actual, String logPre)
    {
        return log(expect <= actual, ">= " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areSmall(long expect, long actual, String logPre)
    {
        return log(expect > actual, "< " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areSmallEqual(long expect, long actual, String logPre)
    {
        return log(expect >= actual, "<= " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areEqual(boolean expect, boolean actual, String logPre)
    {
        return log(expect == actual, String.valueOf(expect), String.valueOf(actual), logPre);
    }

    public static boolean areNotEqual(boolean expect, boolean actual, String logPre)
    {
        boolean success;
        if (expect == actual)
        {
            success = true;
        }
        else
        {
            success = false;
        }
        return log(!success, "!= " + String.valueOf(expect), String.valueOf(actual), logPre);
    }

    /**
     * A null argument is logged as the text "null".
     */
    public static boolean isNotNull(Object o, String logPre)
    {
        return log(o != null, "not null", String.valueOf(o), logPre);
    }

    public static boolean isNull(Object o, String logPre)
    {
        return log(o == null, NULL, String.valueOf(o), logPre);
    }

    public static boolean isNullOrEmpty(String o, String logPre)
    {
        return log(o == null || "".equals(o), "null or \"\"", String.valueOf(o), logPre);
    }

    public static boolean isNotNullOrEmpty(String o, String logPre)
    {
        return log(!(o == null || "".equals(o)), "not null and not \"\"", String.valueOf(o), logPre);
    }

    public static boolean isTrue(boolean o, String logPre)
    {
        return log(o, "true", String.valueOf(o), logPre);
    }

    public static boolean isFalse(boolean o, String logPre)
    {
        return log(!o, "false", String.valueOf(o), logPre);
    }

    /**
     * Always logs a failure and returns false, which lets a caller mark an unexpected branch.
     */
    public static boolean fail(String logPre)
    {
        return log(false, "success", "fail", logPre);
    }

    /**
     * Scans the whole array without stopping early, so the label lists every candidate in
     * brackets. A null actual matches a null entry. A null array matches nothing. Example:
     * {"a","b"} with "b" passes.
     */
    public static boolean in(String[] expect, String actual, String logPre)
    {
        StringBuilder sb = new StringBuilder();
        boolean in = false;
        sb.append("为");
        if (expect != null)
        {
            for (int i = 0; i < expect.length; i++)
            {
                sb.append("[");
                sb.append(expect[i]);
                sb.append("]");

                if (actual == null)
                {
                    if (expect[i] == null)
                    {
                        in = true;
                    }
                }
                else if (actual.equals(expect[i]))
                {
                    in = true;
                }
            }
        }
        sb.append("其中之一");
        return log(in, sb.toString(), actual, logPre);
    }

    /**
     * Same scan as the String in check, with the result inverted. A null array therefore passes.
     */
    public static boolean notIn(String[] expect, String actual, String logPre)
    {
        StringBuilder sb = new StringBuilder();
        boolean in = false;
        sb.append("不为");
        if (expect != null)
        {
            for (int i = 0; i < expect.length; i++)
            {
                sb.append("[");
                sb.append(expect[i]);
                sb.append("]");

                if (actual == null)
                {
                    if (expect[i] == null)
                    {
                        in = true;
                    }
                }
                else if (actual.equals(expect[i]))
                {
                    in = true;
                }
            }
        }
        sb.append("其中之一");
        return log(!in, sb.toString(), actual, logPre);
    }

    /**
     * Compares ints with ==. The label still lists every candidate.
     */
    public static boolean in(int[] expect, int actual, String logPre)
    {
        StringBuilder sb = new StringBuilder();
        boolean in = false;
        sb.append("为");
        if (expect != null)
        {
            for (int i = 0; i < expect.length; i++)
            {
                sb.append("[");
                sb.append(expect[i]);
                sb.append("]");

                if (actual == expect[i])
                {
                    in = true;
                }
            }
        }
        sb.append("其中之一");
        return log(in, sb.toString(), String.valueOf(actual), logPre);
    }

    public static boolean notIn(int[] expect, int actual, String logPre)
    {
        StringBuilder sb = new StringBuilder();
        boolean in = false;
        sb.append("不为");
        if (expect != null)
        {
            for (int i = 0; i < expect.length; i++)
            {
                sb.append("[");
                sb.append(expect[i]);
                sb.append("]");

                if (actual == expect[i])
                {
                    in = true;
                }
            }
        }
        sb.append("其中之一");
        return log(!in, sb.toString(), String.valueOf(actual), logPre);
    }

    /**
     * @see #areEqual(String, String, String)
     * @deprecated
     */
    @Deprecated
    public static boolean CompareLog(String expect, String actual, String logPre)
    {
        return areEqual(expect, actual, logPre);
    }

    /**
     * -2:大于等于
     * <p/>
     * -1:小于
     * <p/>
     * 0:等于
     * <p/>
     * 1:大于
     * <p/>
     * 2:小于等于
     *
     * @deprecated
     */
    @Deprecated
    public static boolean CompareLog(long expect, long actual, int type, String logPre)
    {
        boolean success = false;
        // Unlike the newer checks, this one logs the raw numbers with no operator prefix, so the
        // log does not show which type was tested.
        switch (type)
        {
            case 2://小于等于
                success = expect >= actual;
                break;
            case -2://大于等于
                success = expect <= actual;
                break;
            default:
                // Maps the comparison to 1, 0 or -1 and requires type to equal it. For expect 5
                // and actual 7 the value is 1, so only type 1 passes. A type outside -2..2 never
                // passes.
                success = type == (expect < actual ? 1 : (expect == actual ? 0 : -1));
                break;
        }

        if (success)
        {
            getLogger().V_M_F(LOGTAG, "{0} 期望【{1}】  实际【{2}】,【成功】", logPre, String.valueOf(expect), String.valueOf(actual));
        }
        else
        {
            getLogger().E_M_F(LOGTAG, "{0} 期望【{1}】  实际【{2}】,【失败】", logPre, String.valueOf(expect), String.valueOf(actual));
        }

        return success;
    }

    /**
     * @see #areEqual(int, int, String)
     * @deprecated
     */
    @Deprecated
    public static boolean CompareLog(int expect, int actual, String logPre)
    {
        return areEqual(expect, actual, logPre);
    }

    /**
     * @see #areEqual(boolean, boolean, String)
     * @deprecated
     */
    @Deprecated
    public static boolean CompareLog(boolean expect, boolean actual, String logPre)
    {
        return areEqual(expect, actual, logPre);
    }

    /**
     * @see #isNotNull(Object, String)
     * @deprecated
     */
    @Deprecated
    public static boolean NotNullLog(Object o, String logPre)
    {
        return isNotNull(o, logPre);
    }

    /**
     * @see #isNull(Object, String)
     * @deprecated
     */
    @Deprecated
    public static boolean NullLog(Object o, String logPre)
    {
        return isNull(o, logPre);
    }
}
