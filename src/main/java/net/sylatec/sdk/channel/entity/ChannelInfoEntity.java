/*
 * Plain data holder for one channel record: an SDK's channel id and version paired with the host
 * app's channel id, version and package name. ChannelDataDb stores it as a table row, keeps the
 * instances in its memory cache, and rewrites IsRequestSdk on them when they are read.
 */
package net.sylatec.sdk.channel.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;

//それぞれのremoteSdkのチャンネル情報
public class ChannelInfoEntity {
	
    private String  SdkChannelId;  //SDKのチャンネルID
	private String  SdkVersion;    //SDKのversion
	private String  HostChannelId; //ホストのチャンネルId
    private String  HostVersion;   //ホストのversion
    private String  HostPackageName;// ホストのパッケージ名
    private boolean IsRequestSdk;  //現在のチャンネルと同じホストのパッケージ名かどうか
    
	/**
	 * Row key. The store's queries sort on it in descending order to pick the newest row for a
	 * package, and Java serialization skips it because it is transient.
	 */
	@Id
    private transient int id;
    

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
	public boolean isIsRequestSdk() {
		return IsRequestSdk;
	}
	public void setIsRequestSdk(boolean isRequestSdk) {
		IsRequestSdk = isRequestSdk;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

}
