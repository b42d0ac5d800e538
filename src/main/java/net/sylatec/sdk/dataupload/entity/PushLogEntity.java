/*
 * Holds one push log entry as an UploadBaseEntity: an int error code, starting at 0, and a content
 * string, starting as "". The underscore-prefixed fields back the base class's abstract accessors,
 * and _id carries the afinal @Id key.
 */
package net.sylatec.sdk.dataupload.entity;

import android.text.TextUtils;

import net.sylatec.android.afinal.annotation.sqlite.Id;

public class PushLogEntity extends UploadBaseEntity {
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

	private int ErrorCode = 0;
	private String Content = "";

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String errorMsg) {
		Content = errorMsg;
	}

	@Override
	public boolean checkDataIsLegal() {
		// Only Content is checked; ErrorCode may be any int, including 0, and a null or empty
		// Content fails.
		return !TextUtils.isEmpty(Content);
	}

}
