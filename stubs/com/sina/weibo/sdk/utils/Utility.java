/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: its helper for a
 * unique id.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
