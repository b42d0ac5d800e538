/*
 * Result object for a game collection: its name and icon, the games already in it as plain
 * strings, and recommended games as full RecomGame records. Lists are kept by reference, and no
 * field has a default beyond null or 0.
 */
package net.sylatec.sdk.http.entity.getgamecollection;

import java.util.List;

public class ResultGameCollectionEntity {

	private String CollectionName; // 合集名称
	private String CollectionIcon; // 合集图标
	private List<String> SelfGames; // 合集中已有游戏
	private List<RecomGame> RecomGames; // 合集中推荐安装游戏

	public String getCollectionName() {
		return CollectionName;
	}

	public void setCollectionName(String collectionName) {
		CollectionName = collectionName;
	}

	public String getCollectionIcon() {
		return CollectionIcon;
	}

	public void setCollectionIcon(String collectionIcon) {
		CollectionIcon = collectionIcon;
	}

	public List<String> getSelfGames() {
		return SelfGames;
	}

	public void setSelfGames(List<String> selfGames) {
		SelfGames = selfGames;
	}

	public List<RecomGame> getRecomGames() {
		return RecomGames;
	}

	/**
	 * Stores the passed list itself, so later changes to it show through here.
	 */
	public void setRecomGames(List<RecomGame> recomGames) {
		RecomGames = recomGames;
	}

	/**
	 * Non-static inner class: an instance needs an enclosing ResultGameCollectionEntity, for
	 * example outer.new RecomGame().
	 */
	public class RecomGame {
		private String AppId;
		private String Icon;
		private String GameName;
		private String PackageName;
		private String VersionName;
		/**
		 * VersionCode is an int and VersionName a String, so the two are set independently and
		 * nothing keeps them consistent.
		 */
		private int VersionCode;
		/**
		 * Size is a long, the one 64-bit field, so values above Integer.MAX_VALUE fit.
		 */
		private long Size;
		/**
		 * Star and Type are plain ints with no range checks in this class.
		 */
		private int Star;
		private int Type;
		private String Url;
		private String Brief;
		private String VerifyValue;

		public String getAppId() {
			return AppId;
		}

		/**
		 * As in the outer class, the lower-case parameter is what lets this bare assignment reach
		 * the upper-case field.
		 */
		public void setAppId(String appId) {
			AppId = appId;
		}

		public String getIcon() {
			return Icon;
		}

		public void setIcon(String icon) {
			Icon = icon;
		}

		public String getGameName() {
			return GameName;
		}

		public void setGameName(String gameName) {
			GameName = gameName;
		}

		public String getPackageName() {
			return PackageName;
		}

		public void setPackageName(String packageName) {
			PackageName = packageName;
		}

		public String getVersionName() {
			return VersionName;
		}

		public void setVersionName(String versionName) {
			VersionName = versionName;
		}

		public int getVersionCode() {
			return VersionCode;
		}

		public void setVersionCode(int versionCode) {
			VersionCode = versionCode;
		}

		public long getSize() {
			return Size;
		}

		public void setSize(long size) {
			Size = size;
		}

		public int getStar() {
			return Star;
		}

		public void setStar(int star) {
			Star = star;
		}

		public int getType() {
			return Type;
		}

		public void setType(int type) {
			Type = type;
		}

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}

		public String getVerifyValue() {
			return VerifyValue;
		}

		public void setVerifyValue(String verifyValue) {
			VerifyValue = verifyValue;
		}

		public String getBrief() {
			return Brief;
		}

		public void setBrief(String brief) {
			Brief = brief;
		}
	}
}
