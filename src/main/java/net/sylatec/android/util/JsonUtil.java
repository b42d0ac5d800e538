/*
 * Holds one shared Gson instance behind a lazily created singleton and offers serialization plus
 * deserialization that swallows parse errors.
 */
package net.sylatec.android.util;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * 
 * gson 配置
 * 
 * 
 */
public class JsonUtil {

	private Gson mGson;
	private static JsonUtil instance;

	public static JsonUtil getInstance() {
		if (instance == null) {
			instance = new JsonUtil();
		}
		return instance;
	}

	private JsonUtil() {
		mGson = new Gson();
	}

	/**
	 * json序列化
	 * 
	 * @param obj
	 *            实体
	 * @return json
	 */
	public <T> String toJson(T obj) {
		return mGson.toJson(obj);
	}

	/**
	 * 
	 * describe 获取gjson
	 * 
	 * @return
	 */
	public Gson getGson() {
		return mGson;
	}

	/**
	 * Parse failures are printed and become null, so null does not tell bad input from a JSON
	 * null; this overload takes a Type for generic targets such as lists.
	 */
	public <T> T getEntity(String json, Type type) {
		T m = null;
		try {
			m = mGson.fromJson(json, type);
		} catch (Exception ex) {
			if (ex != null)
				ex.printStackTrace();
		}
		return m;
	}

	public <T> T getEntity(String json, Class<T> clazz) {
		T m = null;
		try {
			m = mGson.fromJson(json, clazz);
		} catch (Exception ex) {
			if (ex != null)
				ex.printStackTrace();
		}
		return m;
	}

}
