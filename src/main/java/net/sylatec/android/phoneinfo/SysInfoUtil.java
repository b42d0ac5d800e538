/*
 * Parses a CPU name and the total memory in megabytes from the first line of /proc/cpuinfo and
 * /proc/meminfo. An IOException, an unparsable number, or an empty file (readLine returns null, so
 * split throws NullPointerException) propagates to the caller.
 */
package net.sylatec.android.phoneinfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SysInfoUtil {

	private final static String PATH_CPU_INFO = "/proc/cpuinfo";
	private final static String PATH_MEM_INFO = "/proc/meminfo";
	
	/**
	 * 获取cpu信息
	 */
	public static String getCpuType() throws IOException{
		FileReader fr = new FileReader(PATH_CPU_INFO);
		BufferedReader br = new BufferedReader(fr, 8192);
		// Example: the first line "Processor : AArch64 Processor rev 4" splits into words, and the
		// words from index 2 on are joined without spaces, giving "AArch64Processorrev4".
		String[] arr = br.readLine().split("\\s+");
		br.close();
	    StringBuffer sb = new StringBuffer("");
	    for (int i = 0; i < arr.length; i++){
	    	if(i>1)
	    		sb.append(arr[i]);
	    	}
		return sb.toString();
	}
	
	/**
	 * 获取内存信息,返回MBytes
	 */
	public static int getMemTotal() throws IOException{
		int result = 0;
		
		FileReader fr = new FileReader(PATH_MEM_INFO);
		BufferedReader br = new BufferedReader(fr, 8192);
		String[] arr = br.readLine().split("\\s+");
		
		br.close();
		// Example: "MemTotal:  3906604 kB" gives arr[1] = "3906604", and integer division by 1024
		// yields 3815.
		result = Integer.valueOf(arr[1]) / 1024;
		
		return result;
	}
}
