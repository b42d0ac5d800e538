/*
 * Holds one install record for a package as an UploadBaseEntity: completion time, outcome, install
 * type, error text, task id, app id, source page, recommendation type, URL and app source. The
 * underscore-prefixed fields back the base class's abstract accessors, and _id carries the afinal
 * @Id key. Unlike DownloadApkEntity, its fields have no initial values, so its strings start null.
 * checkDataIsLegal decides whether a record is well formed, and toString goes through JsonUtil
 * with a TaskId/Url string as fallback.
 */
package net.sylatec.sdk.dataupload.entity;

import android.text.TextUtils;

import net.sylatec.android.afinal.annotation.sqlite.Id;
import net.sylatec.android.util.JsonUtil;

/**
 * Class Name InstallEntity
 * 
 * function 安装包数据
 *
 */
public class InstallEntity extends UploadBaseEntity {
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
	 * 本地文件安装完成时间
	 */
	private long CompleteTime;
	/**
	 * 安装状态 0:失败 1:成功
	 */
	private int Status;
	/**
	 * 安装类型 0:新安装 1:升级 2：覆盖安装
	 */
	private int InstallType;
	/**
	 * 错误日志
	 */
	private String ErrorMsg;

	//用于定位任务的唯一标识
	private String TaskId;

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String taskId) {
		TaskId = taskId;
	}


	/**
	 * 应用guid
	 */
	private String AppId;
	/**
	 * 来源页面
	 */
	private int Source;
	/**
	 * 推荐类型
	 */
	private int RecommendType;
	/**
	 * 地址
	 */
	private String Url;

	public long getCompleteTime() {
		return CompleteTime;
	}

	public void setCompleteTime(long completeTime) {
		CompleteTime = completeTime;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getInstallType() {
		return InstallType;
	}

	public void setInstallType(int installType) {
		InstallType = installType;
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

	public void setAppId(String apkId) {
		AppId = apkId;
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
		// Fallback after a JSON failure; String.format prints null for a TaskId or Url that was
		// never set.
		return String.format("{\"TaskId\"=\"%s\",\"Url\"=\"%s\"}",TaskId,Url);
	}

	private int AppSource;

	public int getAppSource() {
		return AppSource;
	}

	public void setAppSource(int appSource) {
		AppSource = appSource;
	}

	@Override
	public boolean checkDataIsLegal() {
		// A freshly built object fails here, since CompleteTime is 0 and AppId and Url are null,
		// which TextUtils.isEmpty counts as empty. For example, CompleteTime 7, Status 0,
		// InstallType 2, AppId "x", Source 3, RecommendType 0, Url "u" and AppSource 0 pass, while
		// InstallType 3 or Source 0 fails. ErrorMsg and TaskId are not checked.
		return CompleteTime > 0 && (Status == 0 || Status == 1)
				&& (InstallType == 0 || InstallType == 1 || InstallType == 2)
				&& !TextUtils.isEmpty(AppId)
				&& Source > 0
				&& (RecommendType == 0 || RecommendType == 1 || RecommendType == 2)
				&& !TextUtils.isEmpty(Url) && AppSource >= 0;
	}

}
