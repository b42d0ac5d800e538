/*
 * Caches one PreferenceUtil per preference file name, so every request for that name shares one
 * instance until clear empties the cache.
 */
package net.sylatec.android.sharepreferences;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferencesManager {
	
	private static Map<String,PreferenceUtil> preferences = new ConcurrentHashMap<String,PreferenceUtil>();
	
	/**
	 * 获取指定首选项文件的PreferenceUtil，首次获取时创建并缓存
	 */
	public static synchronized PreferenceUtil getPreferenceUtil(String confFileName,Context context){
		
		// Only the context of the first request for a name is used. A null name makes
		// ConcurrentHashMap throw NullPointerException.
		PreferenceUtil pUtil = preferences.get(confFileName);
		
		if(pUtil == null){
			pUtil = new PreferenceUtil(context,confFileName);
			preferences.put(confFileName,pUtil);
		}
		
		return pUtil;
	}
	
	/**
	 * 清除缓存的PreferenceUtil
	 */
	public static void clear(){
		preferences.clear();
	}
}
