/*
 * Decodes image bytes into a Drawable.
 */
package net.sylatec.android.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 类型转换工具类
 */
public class ConversionUtil {

	/**
	 * 图片字节转为 Drawable，无法解码时返回 null
	 */
	public static Drawable bytesToDrawable(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		// decodeByteArray returns null for bytes it cannot decode, and that becomes a null result
		// rather than an exception.
		android.graphics.Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
