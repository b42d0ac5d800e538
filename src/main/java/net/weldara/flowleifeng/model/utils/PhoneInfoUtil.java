/*
 * Reads the device's line-one phone number through TelephonyManager, using a lazily created shared
 * instance that keeps the context from the first getInstance call.
 */
package net.weldara.flowleifeng.model.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoUtil {

    private Context mContext;
    private static PhoneInfoUtil mPhoneInfoUtil;


    public PhoneInfoUtil(Context mContext){
        this.mContext = mContext;
    }

    public static PhoneInfoUtil getInstance(Context mContext){
        if(mPhoneInfoUtil == null){
            synchronized (PhoneInfoUtil.class){
                if(mPhoneInfoUtil == null){
                    mPhoneInfoUtil = new PhoneInfoUtil(mContext);
                }
            }
        }
        return mPhoneInfoUtil;
    }


    public String getLineNumber(){
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Can return null or an empty string when the SIM does not store the number.
        return mTelephonyMgr.getLine1Number();
    }


}
