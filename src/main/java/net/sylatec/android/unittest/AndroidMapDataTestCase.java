/*
 * Runs a data-driven test over every combination of one value per key. Values are collected per
 * key through addData. runAllData walks the combinations like an odometer, with the key that comes
 * last in the map's iteration order changing fastest. The whole walk is repeated RepeatCount
 * times. The hooks fire in a fixed order: beforeAllData, then per round beforeGroupData, then per
 * combination beforeOneData, runTest and afterOneData, then afterGroupData, and finally
 * afterAllData. The test fails unless every call to runTest returned true.
 */
package net.sylatec.android.unittest;

import android.test.AndroidTestCase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AndroidMapDataTestCase extends AndroidTestCase
{
    /**
     * Number of rounds. Each round replays every combination once, so 2 rounds over 6 combinations
     * make 12 calls to runTest.
     */
    public int RepeatCount = 1;
    /**
     * Totals across all rounds of the latest runAllData call. Both are reset to zero at its start
     * and compared by the closing assertion.
     */
    public long TotalDataCount;
    public long TotalSuccessCount;
    /**
     * Per-round counts, reset before each beforeGroupData call and reported in that round's
     * summary log.
     */
    public long GroupDataCount = 0;
    public long GroupSuccessCount = 0;
    /**
     * Used only to label log messages.
     */
    public String TestName;
    /**
     * Maps each key to its candidate values, kept in insertion order. It is created lazily by
     * addData.
     */
    public Map<String, List<String>> Datas;

    /**
     * Appends data to the list for key, creating the map and the list on first use. A repeated
     * value is kept, so that value is tested once more. A null value is stored as is. A null or
     * empty key throws, but only after the map has been created.
     */
    public void addData(String key, String data)
    {
        if (Datas == null)
        {
            Datas = new HashMap<String, List<String>>();
        }
        if (key == null || "".equals(key))
        {
            throw new IllegalArgumentException("data key is null or empty");
        }
        else if (!Datas.containsKey(key))
        {
            Datas.put(key, new ArrayList<String>());
        }

        List<String> list = Datas.get(key);
        list.add(data);
    }

    public void beforeAllData()
    {
    }

    public void afterAllData()
    {
    }

    public void beforeGroupData()
    {
    }

    public void afterGroupData()
    {
    }

    public void beforeOneData()
    {

    }

    public void afterOneData()
    {
    }

    /**
     * Throws if nothing was ever added. Otherwise it snapshots the keys and lists into arrays,
     * then runs each round over the full Cartesian product.
     */
    protected void runAllData()
    {
        if (Datas == null)
        {
            throw new IllegalArgumentException("no datas to be test");
        }

        // pos, max, dataNames and datas are parallel arrays indexed by a key's position in the
        // HashMap's iteration order. That order is not the order of insertion.
        int mapSize = Datas.size();
        String[] dataNames = new String[mapSize];
        List<List<String>> datas = new ArrayList<List<String>>();
        int[] pos = new int[mapSize];
        int[] max = new int[mapSize];
        Map<String, String> nowData = new HashMap<String, String>();
        List<String> value;
        int i = 0;
        for (Map.Entry<String, List<String>> data : Datas.entrySet())
        {
            dataNames[i] = data.getKey();
            value = data.getValue();
            datas.add(value);
            max[i] = value.size();
            // pos[i] is still zero here, so this seeds the first combination. Reading index 0
            // needs every list to hold at least one value, which lists built by addData always do.
            nowData.put(data.getKey(), value.get(pos[i]));
            i++;
        }

        Date startGroup;
        beforeAllData();
        Date startAll = new Date();
        Helper.getLogger().I_M_F(Helper.LOGTAG, "开始进行【{0}】测试", TestName);

        boolean success;
        TotalDataCount = 0;
        TotalSuccessCount = 0;
        // With RepeatCount at zero or below no round runs, both totals stay 0 and the assertion
        // passes.
        for (i = 0; i < RepeatCount; i++)
        {
            for (int j = 0; j < mapSize; j++)
            {
                // Resets the counter for a new round, and nowData to the first combination again.
                pos[j] = 0;
                nowData.put(dataNames[j], datas.get(j).get(0));
            }

            GroupDataCount = 0;
            GroupSuccessCount = 0;
            beforeGroupData();
            Helper.getLogger().I_M_F(Helper.LOGTAG, "开始进行第【{0}】轮【{1}】测试", i + 1, TestName);
            startGroup = new Date();
            // Each pass tests one combination. The loop exits only through the break, once the
            // first key's counter runs past its list.
            while (true)
            {
                GroupDataCount++;
                TotalDataCount++;
                beforeOneData();
                Helper.getLogger().I_M_F(Helper.LOGTAG, "开始进行第【{0}】轮第【{1}】组数据【{2}】测试", i + 1, GroupDataCount, TestName);
                success = runTest(nowData);
                if (success)
                {
                    GroupSuccessCount++;
                    TotalSuccessCount++;
                    Helper.getLogger().I_M_F(Helper.LOGTAG, "测试【{0}】第【{1}】轮第【{2}】组数据【{3}】", TestName, i + 1, GroupDataCount, "成功");
                }
                else
                {
                    Helper.getLogger().E_M_F(Helper.LOGTAG, "测试【{0}】第【{1}】轮第【{2}】组数据【{3}】", TestName, i + 1, GroupDataCount, "失败");
                }
                afterOneData();

                // Advance the combination counter, carrying into the previous key when one overflows
                int mapIndex = mapSize - 1;
                // Example with key A holding 2 values and key B holding 3, A first: from pos
                // [0,2], pos[1] becomes 3 and equals max, so the carry makes pos [1,3].
                pos[mapIndex]++;
                // The carry stops at index 0 even when that counter overflows, so the check below
                // can detect the end. From [1,2] the carry gives [2,3].
                while (pos[mapIndex] == max[mapIndex] && mapIndex > 0)
                {
                    mapIndex--;
                    pos[mapIndex]++;
                }

                // pos[0] reaching max[0] means all combinations have run. In the example that is 2
                // × 3 = 6 calls.
                if (pos[0] >= max[0])
                {
                    break;
                }
                // Zeroes every counter that overflowed and reloads its first value. The loop stops
                // at the index that was just incremented, whose new value the next line loads.
                // From [1,3] this resets B to index 0, then loads A's second value.
                for (mapIndex = mapSize - 1; pos[mapIndex] == max[mapIndex]; mapIndex--)
                {
                    pos[mapIndex] = 0;
                    nowData.put(dataNames[mapIndex], datas.get(mapIndex).get(pos[mapIndex]));
                }
                nowData.put(dataNames[mapIndex], datas.get(mapIndex).get(pos[mapIndex]));
            }

            Helper.getLogger().I_M_F(Helper.LOGTAG, "第【{0}】轮测试【{1}】，耗时【{2}毫秒】，共【{3}】组数据，成功【{4}】组数据 ", i + 1, TestName,
                    (new Date().getTime() - startGroup.getTime()), GroupDataCount, GroupSuccessCount);

            afterGroupData();
        }

        Helper.getLogger().I_M_F(Helper.LOGTAG, "进行【{0}】测试【{1}】轮，耗时【{2}毫秒】，共【{3}】组数据，成功【{4}】组数据", TestName, RepeatCount, new Date().getTime() - startAll.getTime(),
                TotalDataCount, TotalSuccessCount);
        afterAllData();

        // Checked after afterAllData, so every hook has already run when one combination fails.
        assertEquals(TotalDataCount, TotalSuccessCount);
    }

    /**
     * Return true when the combination passes. The same map instance is passed on every call and
     * overwritten between calls.
     */
    public abstract boolean runTest(Map<String, String> data);
}
