/*
 * Holds one upgrade-check result as plain fields with getters and setters: upgrade-needed and
 * forced flags stored as ints, a frequency int, and string version code, notice text, package URL
 * and SHA1 value. Setters assign directly without any checks.
 */
package net.weldara.upgrader.entity;

public class UpgraderEntity {
	private int NeedUpgrade;
	private int Forced;
	private String VersionCode;
	private String NotiMsg;
	private String Url;
	private String SHA1;
	private int Frequency;

	public int getNeedUpgrade() {
		return NeedUpgrade;
	}

	public void setNeedUpgrade(int needUpgrade) {
		NeedUpgrade = needUpgrade;
	}

	public int getForced() {
		return Forced;
	}

	public void setForced(int forced) {
		Forced = forced;
	}

	public int getFrequency() {
		return Frequency;
	}

	public void setFrequency(int frequency) {
		Frequency = frequency;
	}

	public String getNotiMsg() {
		return NotiMsg;
	}

	public void setNotiMsg(String notiMsg) {
		NotiMsg = notiMsg;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}

	public String getSHA1() {
		return SHA1;
	}

	public void setSHA1(String sHA1) {
		SHA1 = sHA1;
	}

}
