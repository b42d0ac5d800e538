/*
 * Holds one activity's detail row: id, title, start and end time strings, jump URL, join flag,
 * limit text and procedure steps. The steps exist both as JSON text in procedureJson and as a
 * parsed ActivityProcedure list. Nothing links the two, so a caller passes the text to toEntity
 * and stores the result with setActivityProcedures.
 */
package net.weldara.flowleifeng.model.entity;

import java.util.List;

import net.sylatec.android.afinal.annotation.sqlite.Id;
import net.sylatec.android.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

public class DBActivityDetailEntity {
	@Id
	private int _id;
	private String ActivityId;
	private String Title;
	private String StartTime;
	private String EndTime;
	private String JumpUrl;
	private String procedureJson;
	private int IsJoin;

	private String LimitInfo;

	public int get_id() {
		return _id;
	}

	public String getProcedureJson() {
		return procedureJson;
	}

	public void setProcedureJson(String procedureJson) {
		this.procedureJson = procedureJson;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getLimitInfo() {
		return LimitInfo;
	}

	public void setLimitInfo(String limitInfo) {
		LimitInfo = limitInfo;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getIsJoin() {
		return IsJoin;
	}

	public void setIsJoin(int isJoin) {
		IsJoin = isJoin;
	}

	public String getJumpUrl() {
		return JumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		JumpUrl = jumpUrl;
	}

	private List<ActivityProcedure> ActivityProcedures;

	public List<ActivityProcedure> getActivityProcedures() {
		return ActivityProcedures;
	}

	public void setActivityProcedures(
			List<ActivityProcedure> activityProcedures) {
		ActivityProcedures = activityProcedures;
	}

	/**
	 * Turns a JSON array into an ActivityProcedure list through the shared JsonUtil. The anonymous
	 * TypeToken subclass keeps the generic element type that erasure would otherwise drop. It
	 * reads only its argument and does not touch this object's fields.
	 */
	public List<ActivityProcedure> toEntity(String json) {
		return JsonUtil.getInstance().getEntity(json,
				new TypeToken<List<ActivityProcedure>>() {
				}.getType());

	}
}
