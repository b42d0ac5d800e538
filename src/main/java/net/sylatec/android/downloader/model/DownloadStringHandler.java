/*
 * Reads an HTTP response body fully into memory and decodes it with the given charset. Byte
 * progress goes to an optional EntityCallBack after each read and once more at the end.
 */
package net.sylatec.android.downloader.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import net.sylatec.android.afinal.http.entityhandler.EntityCallBack;
import net.sylatec.android.util.IoUtil;

public class DownloadStringHandler {

    /**
     * 返回类型为字符串的请求回调
     */
    public Object handleEntity(HttpURLConnection conn, EntityCallBack callBack, String charSet)
            throws IOException {
        if (conn == null)
            return null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len = 0;
        long count = 0;
        long current = 0;

        // getContentLength returns -1 when the length is unknown; count then stays -1 in the
        // callbacks and the short-body check is skipped.
        count = conn.getContentLength();
        InputStream input = null;
        byte[] data = null;

        try {
            input = conn.getInputStream();

            while ((len = input.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                current += len;
                if (callBack != null)
                    callBack.callBack(count, current, false);
            }
            if (callBack != null)
                callBack.callBack(count, current, true);
            // A body shorter than the declared length, say 600 of 1000 bytes, throws instead of
            // returning partial text, after the final callback has already fired.
            if (count >= 0 && current < count)
                throw new IOException("stream ended at " + current + " of " + count + " bytes");
            data = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            IoUtil.closeStream(input);
            IoUtil.closeStream(bos);
        }

        // A null charset name throws NullPointerException here, and an unknown one throws
        // UnsupportedEncodingException.
        return new String(data, charSet);
    }

}
