/*
 * Loads a UTF-8 data file into _Datas when the test object is constructed, passing each line that
 * does not start with "//" to the subclass's AddDataLine. getDatas loads the file if _Datas is
 * still null, and reloadData rereads the default file or a given one.
 */
package net.sylatec.android.unittest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class AndroidFileDataTestCaseBase extends AndroidDataTestCase {

	protected List<String> _Datas;


	final String COMMENT_PRFIX = "//";

	final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * getClass() gives the runtime subclass, so a test class pkg.MyTest reads
	 * /sdcard/jblib/testfile/pkg.MyTest.dat.
	 */
	final String DEFAULT_DATA_FILE_PATH = "/sdcard/jblib/testfile/"
			+ getClass().getName() + ".dat";
	int totalCount;

	public AndroidFileDataTestCaseBase() {
		// This runs during construction, so AddDataLine is called before any subclass field
		// initializer or constructor body has run.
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
			// The lock is AndroidFileDataTestCase.class, one lock shared by all instances.
			synchronized (AndroidFileDataTestCase.class) {
				loadDataInner(filePath);
			}
		} else if (_Datas == null) {
			synchronized (AndroidFileDataTestCase.class) {
				if (_Datas == null)
					loadDataInner(filePath);
			}
		}
	}

	private void loadDataInner(String filePath) {
		Helper.getLogger().I_M_F("jblib", "读取数据文件路径【{0}】", filePath);
		// A fresh list replaces any earlier data, so a reload does not append to it.
		_Datas = new ArrayList<String>();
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
				// Only lines that begin with "//" are skipped; indented comments and blank lines
				// count as data. Example: the lines "//x", "5", "a" give AddDataLine("5",1,2) and
				// then AddDataLine("a",2,3).
				if (line.startsWith(COMMENT_PRFIX))							
					continue;						
				else{
					dataLineCount++;
					AddDataLine(line,dataLineCount,totalCount);					
				}
			}
		} catch (Exception e) {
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

	@Override
	public List<String> getDatas() {
		loadData();
		return _Datas;
	}
	public abstract void AddDataLine(String s,int dataLineCount,int totalLineCount);
}
