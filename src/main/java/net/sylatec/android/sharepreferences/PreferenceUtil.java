/*
 * Reads and writes string values in one SharedPreferences file, opened privately under the name
 * given at construction.
 */
package net.sylatec.android.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个首选项文件的读写封装
 */
public class PreferenceUtil {

	private final SharedPreferences preferences;

	public PreferenceUtil(Context context, String confFileName) {
		preferences = context.getSharedPreferences(confFileName, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，不存在时返回空字符串
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void saveString(String key, String value) {
		// commit writes synchronously on the calling thread and returns once the write is done,
		// unlike apply.
		preferences.edit().putString(key, value).commit();
	}
}
