package net.weldara.flowleifeng.presenter.pay.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class PayUtil {

	/**
	 * The bitmap as PNG bytes, e.g. for a share thumbnail; recycles it when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect; only the format matters here.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycle only after compress has written the pixels; once it is recycled the caller must
		// not use bmp again.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
