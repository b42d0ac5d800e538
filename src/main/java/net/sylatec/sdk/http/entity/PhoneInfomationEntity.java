/*
 * Data holder for a device profile: hardware, identifiers, OS level, display and network details,
 * with a second set of IMEI, IMSI and Phone fields, plus a list of per-SDK entries in the inner
 * SdkEntity class. Every field is set and read through plain accessors with no validation or
 * defaults, so unset fields stay null, or 0 for Memory.
 */
package net.sylatec.sdk.http.entity;

import java.util.List;

/**
 * 手机信息
 */
public class PhoneInfomationEntity {
	private String Machinekey;
	private String Cpu;
	/**
	 * Memory is the only numeric field of the device data; every other field, width and height
	 * included, is a String.
	 */
	private int Memory;
	private String Mac;
	private String Brand;
	private String Model;
	private String IMEI;
	private String IMSI;
	private String Phone;
	private String IMEI2;
	private String IMSI2;
	private String Phone2;
	private String VersionName;
	private String Level; // android版本
	private String ScreenSize;
	
	
	/**
	 * Width and height are Strings, so any unit or format is up to whoever fills them.
	 */
	private String DisplayWidth;
	private String DisplayHeight;
	private String NetworkStandard;
	private String OperatorCode;
	private String BuildMsg;
	
	
	
	/**
	 * Holds the caller's list itself, not a copy, so later changes to that list show up here.
	 */
	private List<SdkEntity> sdks;

	public List<SdkEntity> getSdks() {
		return sdks;
	}

	public void setSdks(List<SdkEntity> sdks) {
		this.sdks = sdks;
	}

	public String getMachinekey() {
		return Machinekey;
	}

	/**
	 * The parameter is lower-case and the field upper-case, so this bare assignment reaches the
	 * field; renaming the parameter to match the field would make it assign to itself and leave
	 * the field unchanged. The same holds for the other setters written this way.
	 */
	public void setMachinekey(String machinekey) {
		Machinekey = machinekey;
	}

	public String getCpu() {
		return Cpu;
	}

	public void setCpu(String cpu) {
		Cpu = cpu;
	}

	public int getMemory() {
		return Memory;
	}

	public void setMemory(int memory) {
		Memory = memory;
	}

	public String getMac() {
		return Mac;
	}

	public void setMac(String mac) {
		Mac = mac;
	}

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getIMEI2() {
		return IMEI2;
	}

	public void setIMEI2(String iMEI2) {
		IMEI2 = iMEI2;
	}

	public String getIMSI2() {
		return IMSI2;
	}

	public void setIMSI2(String iMSI2) {
		IMSI2 = iMSI2;
	}

	public String getPhone2() {
		return Phone2;
	}

	public void setPhone2(String phone2) {
		Phone2 = phone2;
	}

	public String getVersionName() {
		return VersionName;
	}

	/**
	 * Parameter and field share a name here, so the this prefix is required.
	 */
	public void setVersionName(String VersionName) {
		this.VersionName = VersionName;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String Level) {
		this.Level = Level;
	}

	public String getDisplayWidth() {
		return DisplayWidth;
	}

	public void setDisplayWidth(String displayWidth) {
		DisplayWidth = displayWidth;
	}

	public String getDisplayHeight() {
		return DisplayHeight;
	}

	public void setDisplayHeight(String displayHeight) {
		DisplayHeight = displayHeight;
	}

	public String getNetworkStandard() {
		return NetworkStandard;
	}

	public void setNetworkStandard(String networkStandard) {
		NetworkStandard = networkStandard;
	}

	public String getOperatorCode() {
		return OperatorCode;
	}

	public void setOperatorCode(String operatorCode) {
		OperatorCode = operatorCode;
	}

	public String getBuildMsg() {
		return BuildMsg;
	}

	public void setBuildMsg(String buildMsg) {
		BuildMsg = buildMsg;
	}

	public String getScreenSize() {
		return ScreenSize;
	}

	public void setScreenSize(String screenSize) {
		ScreenSize = screenSize;
	}

	/**
	 * SdkEntity is a non-static inner class, so creating one in Java code needs an enclosing
	 * PhoneInfomationEntity, as in outer.new SdkEntity().
	 */
	public class SdkEntity {
		private String SdkChannelId;
		private String SdkVersion;
		/**
		 * Stored as an int, not a boolean; nothing here limits it to particular values.
		 */
		private int IsRequestSdk;
		private String HostChannelId;
		private String HostVersion;
		private String HostPackageName;

		public int getIsRequestSdk() {
			return IsRequestSdk;
		}

		public void setIsRequestSdk(int isRequestSdk) {
			IsRequestSdk = isRequestSdk;
		}

		public String getSdkChannelId() {
			return SdkChannelId;
		}

		public void setSdkChannelId(String sdkChannelId) {
			SdkChannelId = sdkChannelId;
		}

		public String getSdkVersion() {
			return SdkVersion;
		}

		public void setSdkVersion(String sdkVersion) {
			SdkVersion = sdkVersion;
		}

		public String getHostChannelId() {
			return HostChannelId;
		}

		public void setHostChannelId(String hostChannelId) {
			HostChannelId = hostChannelId;
		}

		public String getHostVersion() {
			return HostVersion;
		}

		public void setHostVersion(String hostVersion) {
			HostVersion = hostVersion;
		}

		public String getHostPackageName() {
			return HostPackageName;
		}

		public void setHostPackageName(String hostPackageName) {
			HostPackageName = hostPackageName;
		}
	}
}
