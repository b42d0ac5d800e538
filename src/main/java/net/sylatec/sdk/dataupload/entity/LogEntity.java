/*
 * Holds one error-log record as an UploadBaseEntity: error code, exception text and stack, user
 * name, time, client version, machine key, remark and tag. Every descriptive field is a String
 * initialised to "", so these fields hold null only if a setter passes null. The
 * underscore-prefixed fields back the base class's abstract accessors, and _id carries the afinal
 * @Id key. checkDataIsLegal decides whether the record is complete enough to keep.
 */
package net.sylatec.sdk.dataupload.entity;

import android.text.TextUtils;

import net.sylatec.android.afinal.annotation.sqlite.Id;

/**
 * Class Name LogEntity
 *
 * function 错误日志数据
 *
 */
public class LogEntity extends UploadBaseEntity {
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
	 * 错误码
	 */
	private String ErrorCode = "";

	/**
	 * 错误内容
	 */
	private String ExceptionInfo = "";
	/**
	 * 用户名
	 */
	private String UserName = "";
	/**
	 * 错误时间
	 */
	private String OperateTime = "";
	/**
	 * 错误堆栈
	 */
	private String ExceptionStack = "";
	/**
	 * 客户端版本号
	 */
	private String ClientVersionCode = "";
	/**
	 * 机器标识
	 */
	private String MachineKey = "";

	/**
	 * 备注
	 */
	private String Remark = "";

	/**
	 * 标签
	 */
	private String Tag = "";

	public String getExceptionInfo() {
		return ExceptionInfo;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	/**
	 * Writes ExceptionInfo, one of the four fields that checkDataIsLegal insists on.
	 */
	public void setExceptionInfo(String errorMsg) {
		ExceptionInfo = errorMsg;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getOperateTime() {
		return OperateTime;
	}

	public void setOperateTime(String operateTime) {
		OperateTime = operateTime;
	}

	public String getExceptionStack() {
		return ExceptionStack;
	}

	public void setExceptionStack(String exceptionStack) {
		ExceptionStack = exceptionStack;
	}

	public String getClientVersionCode() {
		return ClientVersionCode;
	}

	public void setClientVersionCode(String clientVersionCode) {
		ClientVersionCode = clientVersionCode;
	}

	public String getMachineKey() {
		return MachineKey;
	}

	public void setMachineKey(String machineKey) {
		MachineKey = machineKey;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	@Override
	public boolean checkDataIsLegal() {
		// Only four fields are required: OperateTime, ExceptionInfo, ClientVersionCode and
		// MachineKey must each be non-null and non-empty. ErrorCode, UserName, ExceptionStack,
		// Remark and Tag may stay blank. A fresh object fails, since all four required fields
		// start as "".
		return !TextUtils.isEmpty(OperateTime) && !TextUtils.isEmpty(ExceptionInfo)
				&& !TextUtils.isEmpty(ClientVersionCode)
				&& !TextUtils.isEmpty(MachineKey);
	}
}
