/*
 * Holds the default data-file constants. Its path and encoding fields hide the base's fields of
 * the same name, and base-class code keeps using its own copies.
 */
package net.sylatec.android.unittest;

public abstract class AndroidFileDataTestCase2 extends
		AndroidFileDataTestCaseBase {

	static final String DEFAULT_DATA_FILE_DIR = "/sdcard/jblib/testfile/";
	final String DEFAULT_DATA_FILE_PATH = DEFAULT_DATA_FILE_DIR
			+ getClass().getName() + ".dat";

	final String DEFAULT_ENCODING = "UTF-8";

	public static String getDefaultDir() {
		return DEFAULT_DATA_FILE_DIR;
	}
}
