/*
 * Reads and changes the device's network state through Android system services. getNetworkType
 * sorts the active connection into one of this class's int codes: Wi-Fi, or a 2G/3G/4G/unknown
 * bucket chosen from the connection's subtype. The availability check, the type lookup and the
 * mobile-data toggle go through the ConnectivityManager helper. The Wi-Fi toggle and the MAC
 * lookup go through the WifiManager helper. No state is kept between calls: each call fetches the
 * service again from the given Context.
 */
package net.sylatec.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class NetworkUtil {

    /*
     * 联网的各种方式
     */
    public static final int	NETWORKTYPE_INVALID	= 0;

    public static final int	NETWORKTYPE_WIFI	= 1;

    public static final int	NETWORKTYPE_2G		= 2;

    public static final int	NETWORKTYPE_3G		= 3;

    public static final int	NETWORKTYPE_4G		= 4;

    /**
     * Returned only when the subtype is reported as NETWORK_TYPE_UNKNOWN; subtypes that match no
     * case in getNetworkType give NETWORKTYPE_INVALID instead.
     */
    public static final int	NETWORKTYPE_UNKNOW	= 5;

    /**
     * 检查网络是否畅通
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager cm = getConnetivityManager(context);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // With no active network at all, the result is false rather than an exception.
        return activeNetInfo != null ? activeNetInfo.isConnected() : false;
    }

    /**
     * 启用关闭wifi网络
     * 
     * @param isAvaliable
     *            true 启用。 false 关闭
     * @param context
     */
    public static void changeWifiNetworkStatus(boolean isAvaliable, Context context) {
        WifiManager wm = getWifiManager(context);
        wm.setWifiEnabled(isAvaliable);
    }

    /**
     * 启用关闭移动网络
     * 
     * @param isAvalable
     *            true 启用。 false 关闭
     * @param context
     * @throws Exception
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void changeMobileNetworkStatus(boolean isAvalable, Context context) throws Exception {
        ConnectivityManager cm = getConnetivityManager(context);
        Class cmclass = cm.getClass();
        Class[] argClasses = new Class[1];
        argClasses[0] = Boolean.TYPE;
        // The method is looked up by name on the manager's runtime class; getDeclaredMethod sees
        // only methods declared on that exact class. A lookup or invoke failure reaches the caller
        // through the declared Exception.
        Method method = cmclass.getDeclaredMethod("setMobileDataEnabled", argClasses);
        // The boolean is autoboxed to fit invoke's Object varargs, and reflection unboxes it for
        // the primitive parameter.
        method.invoke(cm, isAvalable);
    }

    /**
     * 获取当前网络类型
     * 
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        int netType = NETWORKTYPE_INVALID;
        ConnectivityManager cm = getConnetivityManager(context);

        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

        if (activeNetInfo == null) {
            // Returning here keeps getType from being called on a null info when nothing is
            // connected.
            return NETWORKTYPE_INVALID;
        }

        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = NETWORKTYPE_WIFI;
        } else {
            // Any non-Wi-Fi connection is classified by its subtype. For example, an LTE subtype
            // gives NETWORKTYPE_4G (4), and HSPA gives NETWORKTYPE_3G (3).
            int subType = activeNetInfo.getSubtype();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_GSM:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = NETWORKTYPE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    netType = NETWORKTYPE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NETWORKTYPE_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    netType = NETWORKTYPE_UNKNOW;
                    break;
                // A subtype not listed above leaves netType at NETWORKTYPE_INVALID (0), the same
                // code as "no connection".
                default:
                    break;
            }
        }
        return netType;
    }

    private static ConnectivityManager getConnetivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取wifi mac地址
     * 
     * @param context
     * @return
     */
    public static String getMacAddr(Context context) {
        String mac = getWifiManager(context).getConnectionInfo().getMacAddress();
        // A null or empty address from getMacAddress is turned into "", so this step never hands
        // null back to the caller.
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        return mac;
    }

}
