/*
 * Loads a UTF-8 data file, by default /sdcard/jblib/testfile/<test class name>.dat, in setUp. Each
 * line not starting with "//" goes to addDataLine, which splits it on "---" into either a key and
 * value for addData or a value for RepeatCount. Reading happens only while Datas is null, unless
 * reloadData forces it.
 */
package net.sylatec.android.unittest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class AndroidFileMapDataTestCaseBase extends
		AndroidMapDataTestCase {

	final String REPEATCOUNT_PREFIX = "REPEATCOUNT---";
	final String COMMENT_PRFIX = "//";

	final String DEFAULT_ENCODING = "UTF-8";
	final String DEFAULT_DATA_FILE_PATH = "/sdcard/jblib/testfile/"
			+ getClass().getName() + ".dat";

	@Override
	public void setUp() throws Exception {
		super.setUp();
		// super.setUp runs first. Because loading happens here rather than in the constructor,
		// subclass fields are already initialized when addDataLine runs.
		loadData();
	}

	public static String getDefaultDir() {
		return "/sdcard/jblib/testfile/";
	}

	public void loadData() {
		loadData(DEFAULT_DATA_FILE_PATH, false);
	}

	public void reloadData() {
		loadData(DEFAULT_DATA_FILE_PATH, true);
	}

	public void reloadData(String filePath) {
		loadData(filePath, true);
	}

	public void loadData(String filePath, boolean forceRead) {
		if (forceRead) {
			// The lock is AndroidFileMapDataTestCaseBase.class, shared by all instances.
			synchronized (AndroidFileMapDataTestCaseBase.class) {
				loadDataInner(filePath);
			}
		} else if (Datas == null) {
			synchronized (AndroidFileMapDataTestCaseBase.class) {
				if (Datas == null)
					loadDataInner(filePath);
			}
		}
	}

	private void loadDataInner(String filePath) {
		Helper.getLogger().D_M_F("jblib", "读取数据文件路径【{0}】", filePath);
		File filename = new File(filePath);
		FileInputStream input = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		try {
			input = new FileInputStream(filename);
			reader = new InputStreamReader(input, DEFAULT_ENCODING);
			br = new BufferedReader(reader);
			String line = "";
			int totalCount = 0;
			int dataLineCount = 0;
			while (line != null) {
				line = br.readLine();
				if (line == null)
					break;
				totalCount++;
				if (line.startsWith(COMMENT_PRFIX))
					continue;
				else {
					dataLineCount++;
					addDataLine(line,dataLineCount,totalCount);
				}
			}
		} catch (Exception e) {
			// Any exception, including one that addDataLine throws for a malformed line, is logged
			// and turned into a test failure by fail.
			Helper.getLogger().Ex("jblib", e);
			fail("read file [" + filePath + "] failure");
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {
					Helper.getLogger().Ex("jblib", e);
				}
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					Helper.getLogger().Ex("jblib", e);
				}
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					Helper.getLogger().Ex("jblib", e);
				}
		}
	}

	public void addDataLine(String line,int dataLineCount,int totalCount){
		// Lines are split on "---"; a REPEATCOUNT--- line sets RepeatCount from the second part,
		// and any other line is stored under its first part as key with the rest of the line as value.
		String[] ss = line.split("---");
		// Example: "REPEATCOUNT---3" sets RepeatCount to 3, and "name---a---b" gives key "name"
		// and value "a---b". A line with no "---" makes substring start past its end and throw
		// StringIndexOutOfBoundsException.
		if (line.startsWith(REPEATCOUNT_PREFIX)) {
			RepeatCount = Integer.valueOf(ss[1]);
		} else {
			addData(ss[0], line.substring(ss[0].length() + 3));
		}
	}
}
