/*
 * The first non-comment line of the data file sets DataRepeatCount, and each later line becomes a
 * data item.
 */
package net.sylatec.android.unittest;

public class AndroidFileDataTestCase extends AndroidFileDataTestCaseBase {

	@Override
	public void AddDataLine(String line, int dataLineCount,int lineCount) {
		if (dataLineCount==1) {
			DataRepeatCount = Integer.parseInt(line);
		} else {
			_Datas.add(line);
		}
	}
}
