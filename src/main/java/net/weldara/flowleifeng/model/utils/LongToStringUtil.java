/*
 * Formats millisecond timestamps as text with SimpleDateFormat, using a caller's pattern or, in
 * formatCurrentTime, the current time as HH:mm, e.g. 14:05.
 */
package net.weldara.flowleifeng.model.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LongToStringUtil
{

	public static String	longToString(long currentTime, String formatType)
	{
		Date date = new Date(currentTime);
		return new SimpleDateFormat( formatType).format(date);
	}
	
	
	
	public static String formatCurrentTime(){
		Date d = new Date(System.currentTimeMillis());  
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); 
        return sdf.format(d);
	}

}
