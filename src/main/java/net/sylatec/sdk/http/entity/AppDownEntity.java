/*
 * Mutable record of one download task: url, local file path, task id, progress, state and retry
 * bookkeeping. It is read and written only through plain getters and setters with no checks, and
 * its state starts at waiting.
 */
package net.sylatec.sdk.http.entity;

/**
 * 管理下载的任务信息
 */
public class AppDownEntity {

	/** 等待中 */
	public static final int STATE_DOWNLOAD_WAITING = 0;
	/** 下载中 */
	public static final int STATE_DOWNLOAD_DOING = 1;
	/** 暂停下载 */
	public static final int STATE_DOWNLOAD_STOP = 2;
	/** 取消下载 */
	public static final int STATE_DOWNLOAD_CANCEL = 3;
	/** 下载出错 */
	public static final int STATE_DOWNLOAD_ERROR = 4;
	/** 下载成功 */
	public static final int STATE_DOWNLOAD_SUCC = 5;
	/**
	 * Final stage after STATE_DOWNLOAD_SUCC, giving seven states numbered 0 to 6.
	 */
	public static final int STATE_INSTALL_SUCCESS = 6;

	private String ApkName;// APK名称
	private String AppId;// 游戏APPID
	private String url;
	private String filePath;
	private String TaskId;
	private int Progress;// 进度条
	private int State = STATE_DOWNLOAD_WAITING;// 下载状态 默认为等待中
	/**
	 * Starts at -1 rather than 0; only setRepeatTimes changes it here.
	 */
	private int RepeatTimes = -1; // 重试请求时间
	/**
	 * Zero until setStartTime is called; the unit is whatever the caller passes.
	 */
	private long StartTime = 0;
	private boolean isExecuteInstall = false;

	private int appSource; // 游戏来源

	public int getAppSource() {
		return appSource;
	}

	public void setAppSource(int appSource) {
		this.appSource = appSource;
	}

	public boolean isExecuteInstall() {
		return isExecuteInstall;
	}

	public void setExecuteInstall(boolean isExecuteInstall) {
		this.isExecuteInstall = isExecuteInstall;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String AppId) {
		this.AppId = AppId;
	}

	public String getApkName() {
		return ApkName;
	}

	public void setApkName(String ApkName) {
		this.ApkName = ApkName;
	}

	public int getProgress() {
		return Progress;
	}

	/**
	 * Progress is stored as given, with no clamping to a range.
	 */
	public void setProgress(int Progress) {
		this.Progress = Progress;
	}

	public int getState() {
		return State;
	}

	/**
	 * Takes any int; nothing checks that it is one of the STATE_ constants or that moves between
	 * states follow an order.
	 */
	public void setState(int State) {
		this.State = State;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String TaskId) {
		this.TaskId = TaskId;
	}

	public int getRepeatTimes() {
		return RepeatTimes;
	}

	public void setRepeatTimes(int RepeatTimes) {
		this.RepeatTimes = RepeatTimes;
	}

	public long getStartTime() {
		return StartTime;
	}

	public void setStartTime(long StartTime) {
		this.StartTime = StartTime;
	}

}
