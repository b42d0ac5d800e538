/*
 * Adds together the received and sent byte counters from TrafficStats for the whole device, for
 * mobile interfaces, and for one uid. The Wi-Fi figure is not read directly; it is derived from
 * the first two.
 */
package net.sylatec.android.util;

import android.net.TrafficStats;

public class TrafficUtil {
    /**
     * 获取该设备总的流量和
     * 
     * @return
     */
    public static long getTotalBytes() {
        return TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    }

    /**
     * 当前设备移动网络流量
     * 
     * @return
     */
    public static long getTotalMobileBytes() {
        return TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
    }

    /**
     * 当前wifi的流量
     * 
     * @return
     */
    public static long getTotalWifiBytes() {
        // Everything not counted as mobile is reported as Wi-Fi, so traffic on any other interface
        // lands here too. For example, 5000 total minus 1200 mobile gives 3800.
        return getTotalBytes() - getTotalMobileBytes();
    }

    /**
     * 根据uid获取总流量
     * 
     * @param uid
     * @return
     */
    public static long getTotalBytesByUid(int uid) {
        // When a uid counter is unsupported, TrafficStats returns UNSUPPORTED (-1), so the sum can
        // be negative.
        return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
    }
}
