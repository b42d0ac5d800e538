/*
 * Holds one app download record as an UploadBaseEntity: start and end times, outcome, retry count,
 * error text, app id, source page, recommendation type, URL, task id and app source. The four
 * underscore-prefixed fields implement the base class's abstract accessors, and _id carries the
 * afinal @Id key. checkDataIsLegal accepts or rejects a record by the ranges of its fields.
 * toString renders the whole object as JSON through JsonUtil, and falls back to a short TaskId/Url
 * string if that throws.
 */
package net.sylatec.sdk.dataupload.entity;

import android.text.TextUtils;

import net.sylatec.android.afinal.annotation.sqlite.Id;
import net.sylatec.android.util.JsonUtil;

/**
 * Class Name DownloadApkEntity
 *
 * function 有关应用下载的数据
 *
 */
public class DownloadApkEntity extends UploadBaseEntity {

	@Id
	private int _id;
	private String _M_Tag;
	private long _Elapsed_Time;
	private long _Abs_Time;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_M_Tag() {
		return _M_Tag;
	}

	public void set_M_Tag(String _M_Tag) {
		this._M_Tag = _M_Tag;
	}

	public long get_Elapsed_Time() {
		return _Elapsed_Time;
	}

	public void set_Elapsed_Time(long _Elapsed_Time) {
		this._Elapsed_Time = _Elapsed_Time;
	}

	public long get_Abs_Time() {
		return _Abs_Time;
	}

	public void set_Abs_Time(long _Abs_Time) {
		this._Abs_Time = _Abs_Time;
	}

	/**
	 * 开始时间
	 */
	public long StartTime = 0;
	/**
	 * 结束时间
	 */
	private long EndTime = 0;
	/**
	 * 完成状态 0:失败 1:成功
	 */
	private int Status = 0;
	/**
	 * 重复次数 ，即失败时重试的次数
	 */
	private int RepeatTimes = 0;
	/**
	 * 错误日志
	 */
	private String ErrorMsg = "";
	/**
	 * 应用guid
	 */
	public String AppId = "";

	/**
	 * 来源页面
	 */
	private int Source = 0;

	/**
	 * 推荐类型
	 */
	private int RecommendType = 0;
	/**
	 * 下载地址
	 */
	private String Url = "";

	//用于定位任务的唯一标识
	private String TaskId="";

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String taskId) {
		TaskId = taskId;
	}

	public long getStartTime() {
		return StartTime;
	}

	public void setStartTime(long startTime) {
		StartTime = startTime;
	}

	public long getEndTime() {
		return EndTime;
	}

	public void setEndTime(long endTime) {
		EndTime = endTime;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getRepeatTimes() {
		return RepeatTimes;
	}

	public void setRepeatTimes(int repeatTimes) {
		RepeatTimes = repeatTimes;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public int getSource() {
		return Source;
	}

	public void setSource(int source) {
		Source = source;
	}

	public int getRecommendType() {
		return RecommendType;
	}

	public void setRecommendType(int recommendType) {
		RecommendType = recommendType;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	@Override
	public String toString() {
		try {
			return JsonUtil.getInstance().toJson(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if JSON conversion threw; it keeps just TaskId and Url, so the text still
		// identifies the task.
		return String.format("{\"TaskId\"=\"%s\",\"Url\"=\"%s\"}",TaskId,Url);
	}

	private int AppSource;

	/**
	 * 下载来源
	 */
	public int getAppSource() {
		return AppSource;
	}

	public void setAppSource(int appSource) {
		AppSource = appSource;
	}

	@Override
	public boolean checkDataIsLegal() {
		// Every clause must hold: both times positive, Status 0 or 1, AppId non-empty, Source at
		// least 1, RecommendType 0 to 2, Url non-empty and AppSource not negative;
		// TextUtils.isEmpty also counts null as empty. For example, StartTime 5, EndTime 9, Status
		// 1, AppId "a", Source 1, RecommendType 2, Url "u" and AppSource 0 pass, while the same
		// values with Source 0 fail. EndTime is not compared with StartTime.
		return StartTime > 0 && EndTime > 0
				&& (Status == 1 || Status == 0)
				&& !TextUtils.isEmpty(AppId)
				&& Source > 0
				&& (RecommendType == 0 || RecommendType == 1 || RecommendType == 2)
				&& !TextUtils.isEmpty(Url) && AppSource >= 0;
	}
}
