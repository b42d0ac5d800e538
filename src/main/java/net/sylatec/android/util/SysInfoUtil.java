/*
 * Reads the first line of a Linux /proc file and splits it on whitespace to report the CPU model
 * and the total memory. Both methods depend on the layout of that first line, and an I/O failure
 * reaches the caller as IOException.
 */
package net.sylatec.android.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SysInfoUtil {

    private static final String PATH_CPU_INFO = "/proc/cpuinfo";

    private static final String PATH_MEM_INFO = "/proc/meminfo";

    /**
     * 获取CPU的型号
     */
    public static String getCpuType() throws IOException {
        FileReader fr = new FileReader(PATH_CPU_INFO);
        BufferedReader br = new BufferedReader(fr, 8192);
        // Only the first line is read. Tokens from index 2 onward are joined with no separator, so
        // "Processor : ARMv7 rev 2" becomes "ARMv7rev2".
        String[] arrayOfString = br.readLine().split("\\s+");
        br.close();

        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < arrayOfString.length; i++) {
            if (i > 1) {
                sb.append(arrayOfString[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 获取内存总量（MB）
     */
    public static int getMemTotal() throws IOException {
        FileReader fr = new FileReader(PATH_MEM_INFO);
        BufferedReader br = new BufferedReader(fr, 8192);

        String[] arrayOfString = br.readLine().split("\\s+");
        br.close();
        // The value is in kB and is divided by 1024 with truncation: "MemTotal: 2048000 kB" gives
        // token 1 = 2048000, which becomes 2000 MB.
        return Integer.valueOf(arrayOfString[1]) / 1024;
    }
}
