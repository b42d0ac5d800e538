package net.weldara.flowleifeng.model.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import net.sylatec.android.util.IoUtil;

public class Utils {

    /**
     * Folder on the SD card that holds the picture sent with a share.
     */
    private static final String SHARE_IMAGE_DIR = "/FlowLeiFeng";

    /**
     * Directory of the app's cache: the database and the downloaded catalogue live here.
     */
    public static String getCacheDir(Context context) {
        // The system may clear its cache directory, so anything stored here must be reproducible.
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean isExistSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Where saveImage writes the share picture: <sd>/FlowLeiFeng/image.png.
     */
    public static String getShareImagePath() {
        // The file name is fixed, so each save overwrites the previous share picture.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + SHARE_IMAGE_DIR + "/image.png";
    }

    /**
     * Saves the picture for a share to getShareImagePath(); false when it could not be written.
     */
    public static boolean saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(getShareImagePath());
        // Creates the folder if it is missing. The result is not checked; if creation fails,
        // opening the stream below fails instead.
        file.getParentFile().mkdirs();
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including a false return from compress.
            IoUtil.closeStream(os);
        }
    }

    /**
     * Whether the text holds digits only. The empty text counts as numeric, so clearing the phone
     * field from its own text watcher does not clear it again.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]*");
    }

    /**
     * 用浏览器打开网页
     */
    public static void openbrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an Activity, for example an Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole UTF-8 text file.
     */
    public static String readString(String path) throws IOException {
        InputStream is = new FileInputStream(path);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole file is held in memory, so this suits small text files.
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // Decoding starts only after all bytes are in, so a multi-byte character split across
            // two reads stays intact.
            return bos.toString("UTF-8");
        } finally {
            IoUtil.closeStream(is);
        }
    }

    /**
     * A price in fen as yuan with two decimals, e.g. 1050 gives "10.50".
     */
    public static String twoDecimalPoint(int fen) {
        // Locale.US keeps the dot; a locale with a decimal comma would give "10,50".
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    /**
     * Decodes a drawable resource, scaled down by a power of two to about width x height; 0 for
     * either keeps the full size.
     */
    public static Bitmap getBitmapFromFile(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // The first pass reads only the size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, options);
            int sampleSize = 1;
            // Doubles while the halved image still covers the target. For 1000x800 to 200x200, 2
            // and then 4 pass (250x200), but 8 would give 125 wide, so sampleSize ends at 4.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            // Must be reset, or the second decode would also return no bitmap.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
