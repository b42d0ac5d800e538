/*
 * Records one operation as an UploadBaseEntity: its task id, numeric type, time, result, extension
 * fields, record id and operation id. The underscore-prefixed fields implement the base class's
 * abstract accessors and are marked with @Override here. The seven-argument constructor fills
 * every field except RecordId and the bookkeeping fields, which are left for setters; the
 * no-argument constructor leaves every field at its Java default. checkDataIsLegal gates the
 * record. toString serialises through JsonUtil and falls back to a TaskId/OperateId string.
 */
package net.sylatec.sdk.dataupload.entity;

import android.text.TextUtils;

import net.sylatec.android.afinal.annotation.sqlite.Id;
import net.sylatec.android.util.JsonUtil;

/**
 * Class Name OperationDataEntity
 *
 * function 操作数据实体类
 */
public class OperationDataEntity extends UploadBaseEntity {
	@Id
	private int _id;
	private String _M_Tag;
	private long _Elapsed_Time;
	private long _Abs_Time;

	@Override
	public int get_id() {
		return _id;
	}

	@Override
	public void set_id(int _id) {
		this._id = _id;
	}

	@Override
	public String get_M_Tag() {
		return _M_Tag;
	}

	@Override
	public void set_M_Tag(String _M_Tag) {
		this._M_Tag = _M_Tag;
	}

	@Override
	public long get_Elapsed_Time() {
		return _Elapsed_Time;
	}

	@Override
	public void set_Elapsed_Time(long _Elapsed_Time) {
		this._Elapsed_Time = _Elapsed_Time;
	}

	@Override
	public long get_Abs_Time() {
		return _Abs_Time;
	}

	@Override
	public void set_Abs_Time(long _Abs_Time) {
		this._Abs_Time = _Abs_Time;
	}

	public OperationDataEntity() {

	}

	/**
	 * Arguments come in the order task id, type, time, result, extension parameter, extension
	 * content, operation id. For example, ("t1", 200, 0L, 1, null, null, "op") passes
	 * checkDataIsLegal, and RecordId stays null.
	 */
	public OperationDataEntity(String taskId, int operateType,
							   long operateTime, int operateResult, String extendPara,
							   String extendContent,String operateId) {
		TaskId=taskId;
		OperateType = operateType;
		OperateTime = operateTime;
		OperateResult = operateResult;
		ExtendPara = extendPara;
		ExtendContent = extendContent;
		OperateId=operateId;
	}

	/**
	 *任务运行时的标识
	 */
	public String TaskId;

	/**
	 * 操作数据类型
	 */
	private int OperateType;

	/**
	 * 操作时间
	 */
	private long OperateTime;

	/**
	 * 操作结果 0:失败 1:成功 2:等同于成功
	 */
	private int OperateResult;

	/**
	 * 待扩展的数据
	 */
	private String ExtendPara;

	/**
	 * 扩展内容
	 */
	private String ExtendContent;

	/**
	 * 记录id
	 */
	private String RecordId;

	/**
	 * 操作id
	 */
	private String OperateId;

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String taskId) {
		TaskId = taskId;
	}

	public int getOperateType() {
		return OperateType;
	}

	public void setOperateType(int operateType) {
		OperateType = operateType;
	}

	public long getOperateTime() {
		return OperateTime;
	}

	public void setOperateTime(long operateTime) {
		OperateTime = operateTime;
	}

	public int getOperateResult() {
		return OperateResult;
	}

	public void setOperateResult(int operateResult) {
		OperateResult = operateResult;
	}

	public String getRecordId() {
		return RecordId;
	}

	public void setRecordId(String recordId) {
		RecordId = recordId;
	}

	public String getOperateId() {
		return OperateId;
	}

	public void setOperateId(String operateId) {
		OperateId = operateId;
	}

	@Override
	public String toString() {
		try {
			return JsonUtil.getInstance().toJson(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if JSON conversion threw; it keeps only TaskId and OperateId.
		return String.format("{\"TaskId\"=\"%s\",\"OperateId\"=\"%s\"}",TaskId,OperateId);
	}

	public String getExtendPara() {
		return ExtendPara;
	}

	public void setExtendPara(String extendPara) {
		ExtendPara = extendPara;
	}

	public String getExtendContent() {
		return ExtendContent;
	}

	public void setExtendContent(String extendContent) {
		ExtendContent = extendContent;
	}

	@Override
	public boolean checkDataIsLegal() {

		// Any positive OperateType passes, since OperateType > 0 already covers every code listed
		// after it, so 0 or a negative value is the only failure for this clause. OperateTime may
		// be 0, OperateResult must be 0, 1 or 2, and OperateId must be non-null and non-empty.
		// TaskId, RecordId and both extension fields are not checked; for example, type 7, time 0,
		// result 2 and OperateId "a" pass.
		return (OperateType > 0 || OperateType == 100 || OperateType == 101
				|| OperateType == 102 || OperateType == 103 || OperateType == 104
				|| OperateType == 105 || OperateType == 106 || OperateType == 200
				|| OperateType == 201 || OperateType == 202 || OperateType == 203
				|| OperateType == 204 || OperateType == 206 || OperateType == 207
				|| OperateType == 301 || OperateType == 302 || OperateType == 303
				|| OperateType == 309 || OperateType == 305 || OperateType == 306
				|| OperateType == 307 || OperateType == 308 || OperateType == 400
				|| OperateType == 401 || OperateType == 402 || OperateType == 500
				|| OperateType == 600 || OperateType == 601)
                && OperateTime >= 0
				&& (OperateResult == 0 || OperateResult == 1 || OperateResult == 2)
				&& !TextUtils.isEmpty(OperateId);
	}

}
