/*
 * Reads the default display's metrics through the window service and converts between pixels,
 * density-independent units and a diagonal size in inches. Each getter fetches fresh
 * DisplayMetrics, while the conversion methods are plain arithmetic on values the caller supplies.
 */
package net.sylatec.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * 获取手机窗口管理器
     * 
     * @param context 上下文
     * @return
     */
    private static WindowManager getWindowManager(Context context) {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 获取显示的一些信息，比如：屏幕宽度、高度、dpi等
     * 
     * @return
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager(context).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取显示宽度(像素)
     * 
     * @return 宽度(像素为单位)
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    /**
     * 获取显示高度(像素)
     * 
     * @return 高度(像素为单位)
     */
    public static int getDisplayHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

    /**
     * 获取dpi参数
     * 
     * @return DPI大小，参考 DisplayMetrics.DENSITY_HIGH
     */
    public static int getDisplayDpi(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.densityDpi;
    }

    /**
     * 获取屏幕英寸大小
     * 
     * @return 手机屏幕英寸大小
     */
    public static String getDiaplayScreenInch(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        int with = dm.widthPixels;
        int height = dm.heightPixels;
        int dpi = dm.densityDpi;
        return calculateScreenInch(with, height, dpi);
    }

    public static String calculateScreenInch(int with, int height, int dpi) {
        // For 1080x1920 at 480 dpi, sqrt(1166400 + 3686400) ≈ 2202.9 and /480 ≈ 4.59, formatted as
        // "4.6" with the default locale's decimal separator; a dpi of 0 gives infinity rather than
        // an exception.
        double screenLength = Math.sqrt(Math.pow(with, 2) + Math.pow(height, 2)) / dpi; // 底边平方和的平方根再除以DPI，得到的是几英寸
        return String.format("%.1f", screenLength);
    }

    /**
     * 根据手机分辨率从dip转成像素
     */
    public static int dipToPx(int dip, int dpi) {
        // Multiplies before dividing by DENSITY_DEFAULT (160) to keep integer precision, then
        // truncates: 10 dip at 480 dpi is 4800 / 160 = 30 px.
        return dip * dpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * 根据手机分辨率从像素转成dip
     */
    public static int pxToDip(int px, int dpi) {
        // Also truncates, and a dpi of 0 throws ArithmeticException; 45 px at 480 dpi is 7200 /
        // 480 = 15 dip.
        return px * DisplayMetrics.DENSITY_DEFAULT / dpi;
    }


    public static  int dip2px(float scale,float dpValue) {

        // Adding 0.5 before the int cast rounds non-negative results to nearest: scale 3 and 10.2
        // dp give 30.6 + 0.5 = 31.1, so 31 px.
        return (int) (dpValue * scale + 0.5f);
    }

  
    public static int px2dip(float scale,float pxValue) {
       
        // Same rounding in reverse: 31 px at scale 3 gives 10.33 + 0.5 = 10.83, so 10 dip.
        return (int) (pxValue / scale + 0.5f);
    }
}
