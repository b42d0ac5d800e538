package net.weldara.flowleifeng.model.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LongToStringUtil
{

	/**
	 * formatType must be a valid SimpleDateFormat pattern or the constructor throws; the time zone
	 * is the device default.
	 */
	public static String	longToString(long currentTime, String formatType)
	{
		String result = null;
		Date date = new Date(currentTime);
		result =new SimpleDateFormat( formatType).format(date);
		return result;
	}
	
	
	
	public static String formatCurrentTime(){
		// This default is always overwritten by the result of format.
		String result = "00:00";
		Date d = new Date(System.currentTimeMillis());  
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); 
        result = sdf.format(d);
        return result;
	}

}
