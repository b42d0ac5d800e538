/*
 * Base class for data-driven tests. runAllData passes each item from getDatas to a caller-supplied
 * ITestRunner, repeats the whole list DataRepeatCount times, logs timings, and finally asserts
 * that every run succeeded. The empty hooks are for subclasses to override; they wrap each item,
 * each pass over the list, and the whole run.
 */
package net.sylatec.android.unittest;

import android.test.AndroidTestCase;

import java.util.Date;
import java.util.List;

public abstract class AndroidDataTestCase extends AndroidTestCase {

	/**
	 * Number of passes in runAllData. A value of zero or less runs nothing, and on a fresh
	 * instance the final assertion then compares 0 with 0.
	 */
	public int DataRepeatCount = 1;
	/**
	 * Nothing in this class resets these counters, so a second runAllData on the same instance
	 * asserts over both runs together.
	 */
	public int TotalCount = 0;
	public int SuccessCount = 0;

	public void beforeAllData() {

	}

	public void afterAllData() {

	}

	public void beforeGroupData() {

	}

	public void afterGroupData() {

	}

	public void beforeOneData() {

	}

	public void afterOneData() {

	}
	
	public abstract List<String> getDatas();

	protected void runOneData(String data, String testName, int testGroup,
			int testCount, ITestRunner runner) {
		
		TotalCount++;
		Helper.getLogger().I_M_F("jblib",
				"{0} 第 【 {1}-{2} 】 次测试 ", testName, testGroup, testCount);
		beforeOneData();
		Date start = new Date();
		if (runner.run(data))
			SuccessCount++;
		afterOneData();
		Helper.getLogger().I_M_F("jblib", "耗时【{0}毫秒】",
				(new Date().getTime() - start.getTime()));
	}

	protected void runGroupData(String testName, int testGroup,
			ITestRunner runner) {

		List<String> datas = getDatas();
		// A null list skips this group and its hooks without counting as a failure.
		if (datas == null) {
			Helper.getLogger().W_M_F("jblib",
					"{0}测试 无数据", testName);
			return;
		}
		beforeGroupData();
		Date start = new Date();
		for (int i = 0; i < datas.size(); i++) {
			String data = datas.get(i);
			runOneData(data, testName, testGroup, i + 1, runner);
		}
		afterGroupData();
		Helper.getLogger().I_M_F("jblib",
				"{0} 第 【 {1} 】组【{2}】次测试耗时【{3}毫秒】 ", testName,
				testGroup, datas.size(),
				(new Date().getTime() - start.getTime()));
	}

	protected void runAllData(String testName, ITestRunner runner) {
		
		this.beforeAllData();
		Date start = new Date();
		for (int i = 0; i < DataRepeatCount; i++) {
			runGroupData(testName, i + 1, runner);
		}
		Helper.getLogger().I_M_F("jblib",
				"{0} 重复测试【{1}】 次【{2}】组数据耗时【{3}毫秒】 ", testName,
				DataRepeatCount, getDatas() == null ? 0
						: getDatas().size(),
				(new Date().getTime() - start.getTime()));
		this.afterAllData();

		Helper.getLogger().I_M_F("jblib",
				"共【{0}】次测试，成功【{1}】次,失败【{2}】次", TotalCount, SuccessCount,
				TotalCount - SuccessCount);
		// Example: DataRepeatCount 2 and three items give six runner calls. One false return
		// leaves TotalCount 6 and SuccessCount 5, which fails here.
		assertEquals(TotalCount, SuccessCount);
	}
	

}
