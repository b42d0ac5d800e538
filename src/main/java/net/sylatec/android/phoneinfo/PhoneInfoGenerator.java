/*
 * Gathers device identifiers plus hardware, display and network details into the public fields of
 * one shared instance, and derives a hashed machine key from the IMEI, MAC address and Android ID,
 * which it passes to SdkConfig. getInstance builds the instance on its first call, and the
 * constructor runs update, which refills the collected fields through generateInfos. generateInfos
 * reads the identifiers before generateMachineKey uses them, and calls generateBuildMsg last.
 * Callers read the fields directly and may call update again to refresh them.
 */
package net.sylatec.android.phoneinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sylatec.android.util.DisplayUtil;
import net.sylatec.android.util.HashUtil;
import net.sylatec.android.util.JsonUtil;
import net.sylatec.android.util.NetworkUtil;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.config.SdkConfig;

public class PhoneInfoGenerator {
	
	/**
	 * Context from the first getInstance call, kept for the life of the singleton and used for the
	 * Android ID, MAC and display lookups.
	 */
	private Context mContext;
	private TelephonyManager tm;
	/**
	 * volatile, so a thread that sees a non-null instance in getInstance's unlocked check also
	 * sees it fully constructed.
	 */
	private static volatile PhoneInfoGenerator instance;
	
	public String machineKey ="";
	public String cpuType = "";
	public int totalMem = 0;
	
	public String brand = Build.BRAND;
	public String model =  Build.MODEL;
	public String IMEI = "";
	
	public String IMSI = "";
	public String phoneNum = "";
	
	public String IMEI2= "";
	public String IMSI2 = "";
	public String phoneNum2 = "";
	
	public int androidLevel = Build.VERSION.SDK_INT;
	public String androidVersion = Build.VERSION.RELEASE;
	
	public String networkStandard = "";
	public String operatorCode = "";
	
	public String buildMsg = "";
	
	public String screenSize = "";
	public int displayWith = 0;
	public int displayHeight =0;
	
	public String mac = "";
	
	/**
	 * Read from Settings.Secure in generateInfos. generateMachineKey uses it as the fallback
	 * identifier, and generateBuildMsg stores it under the ANDROID_ID key.
	 */
	private String android_Id  = "";
	private final static String ANDROID_ID = "ANDROID_ID";
	
	private PhoneInfoGenerator(Context context){
		
		mContext = context;
		tm = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
		update();
	}
	
	/**
	 * 获取PhoneInfoGenerator实例
	 */
	public static PhoneInfoGenerator getInstance(Context context) {
		
		// Only the first call's context is used, and later calls get the existing instance
		// whatever they pass. The second null check inside the lock stops two threads that both
		// saw null from building two instances.
		if (instance == null) {
			synchronized (PhoneInfoGenerator.class) {
				if (instance == null) {
					instance = new PhoneInfoGenerator(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 更新
	 * 更新机器信息
	 */
	public synchronized void update() {
		
		// An exception from generateInfos stops its remaining steps and is only logged. Fields set
		// before the throw keep their new values, later fields keep their old ones, and SdkConfig
		// gets no key for that run.
		try{
			generateInfos();
			SdkConfig.setMachineKey(machineKey);
		}
		catch (Exception e) {
			LibLogger.getInstance().Ex(e);
		}
	}

	/**
	 * 生成机器序列号
	 * Imei和mac都不存在时使用android id
	 */
	private String generateMachineKey() throws Exception {

		// Copies are taken before IMEI may be overwritten below, so the key uses the IMEI actually
		// read from the device.
		String imeikey = IMEI ;
		String mackey = mac ;
		
		if (TextUtils.isEmpty(IMEI)) {
			// From here on, the public IMEI field shows the MAC when no IMEI was read, while
			// imeikey still holds the empty value.
			IMEI = mac;
		}

		String key ;

		// Example: with IMEI and MAC both null or empty, the key is MD5 of SHA1(android id). With
		// only a MAC, it is MD5 of SHA1("") + SHA1(mac), so the Android ID plays no part.
		if (TextUtils.isEmpty(imeikey) && TextUtils.isEmpty(mackey)) {
			String Android_Id = android_Id ;
			if (TextUtils.isEmpty(Android_Id)) {
				Android_Id = "";
			}
			key = HashUtil.getSHA1(Android_Id);
		} else {
			
			if (TextUtils.isEmpty(imeikey))
				imeikey = "";

			if (TextUtils.isEmpty(mackey))
				mackey = "";

			String Imei_sha1 = HashUtil.getSHA1(imeikey);
			String Mac_sha1 = HashUtil.getSHA1(mackey);
			key = Imei_sha1 + Mac_sha1;
		}

		return HashUtil.getMD5(key);
	}
	
	/**
	 * 获取设备SN号明码信息
	 */
	private String generateBuildMsg() throws IllegalAccessException {
		
		// Insertion order is kept: Build fields, then Build.VERSION fields, then ANDROID_ID. A
		// repeated name keeps its first position but takes the later value.
		Map<String ,String> buildMsgMap = new LinkedHashMap<String ,String >();
		orgFieldMsg(new Build(), buildMsgMap);
		orgFieldMsg(new Build.VERSION(),buildMsgMap);
		
		if (TextUtils.isEmpty(android_Id)) {
			android_Id = "";
		}
		buildMsgMap.put(ANDROID_ID, android_Id);
		
		return JsonUtil.getInstance().toJson(buildMsgMap);
	}
	
	/**
	 * 获取指定类对象的字段信息
	 */
	private Map<String, String> orgFieldMsg(Object object, Map<String, String> source) throws IllegalAccessException {

		// getFields returns the public fields, including static and inherited ones, in no set
		// order. Each is stored under its simple name.
		Field[] buildFields = object.getClass().getFields();
		for (Field field : buildFields) {
			field.setAccessible(true);
			// Arrays are listed by their items, and a null value becomes "null".
			Object value = field.get(object);
			source.put(field.getName(), value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
			field.setAccessible(false);
		}

		return source;
	}
	
	/**
	 * 获取设备SN信息
	 */
	private void generateInfos() throws Exception {
		
		// The android id and MAC must be read before generateMachineKey, which depends on both;
		// buildMsg comes last because it embeds the android id. Without the phone-state permission
		// (from Android 10 on, a privileged one) IMEI and IMSI stay empty.
		IMEI = "";
		IMSI = "";
		// SecurityException is caught here so that a missing permission leaves the identifiers
		// empty instead of aborting update. TextUtils.isEmpty later treats a null result as empty.
		try {
			IMEI = tm.getDeviceId();
			IMSI = tm.getSubscriberId();
		} catch (SecurityException ex) {
			LibLogger.getInstance().Ex(ex);
		}
		
		// These calls go to SysInfoUtil in the util package, not the class of that name in this
		// package.
		cpuType = net.sylatec.android.util.SysInfoUtil.getCpuType();
		totalMem = net.sylatec.android.util.SysInfoUtil.getMemTotal();
		
		if (mContext != null) {
			try {
				android_Id = Settings.Secure.getString(
						mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception ex) {
				LibLogger.getInstance().Ex(ex);
			}
		}
		mac = NetworkUtil.getMacAddr(mContext);
		machineKey = generateMachineKey();
		
		displayWith = DisplayUtil.getDisplayWidth(mContext);
		displayHeight = DisplayUtil.getDisplayHeight(mContext);
		screenSize = DisplayUtil.getDiaplayScreenInch(mContext);
		
		networkStandard = getNetworkType();
		operatorCode = tm.getSimOperator();
		
		buildMsg = generateBuildMsg();
	}
	
	/**
	 * Maps the network type to "2G", "3G" or "unknow". Unlisted types such as NETWORK_TYPE_LTE
	 * fall to default and stay "unknow". So does a SecurityException, which leaves netType at
	 * NETWORK_TYPE_UNKNOWN.
	 */
	private String getNetworkType(){

		int netType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		try {
			netType = tm.getNetworkType();
		} catch (SecurityException ex) {
			LibLogger.getInstance().Ex(ex);
		}
		String type = "unknow";
		switch (netType) {
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
			type = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
			type = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			break;
		}

		return type;
	}
	
}
