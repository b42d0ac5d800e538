/*
 * AbsUploader subclass for user operation records that keeps the RecordId values a successful
 * response returns for each operation group. The constructor gives mDatas an empty operates list
 * and passes that list to setGettingReportData. On success, the entries read from it are matched
 * against the response's RecordId array and the list is then cleared. On failure, the id map is
 * emptied only once it reaches RECORD_ID_COUNT_MAX.
 */
package net.sylatec.sdk.dataupload.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sylatec.sdk.dataupload.entity.OperationDataEntity;
import net.sylatec.sdk.http.entity.PhoneOperationEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserOperationUploader extends
		AbsUploader<OperationDataEntity> {

	/** RecordID最多存5000个 **/
	private static final int RECORD_ID_COUNT_MAX = 5000;
	/** 打印日志TAG **/
	private static final String TAG = "UserOperation+++";

	/** 用于保存每个操作项的RecordID **/
	private HashMap<String, String> mRecordID = new HashMap<String, String>();

	/** 用于处理操作记录的数据类 **/
	private PhoneOperationEntity mDatas = new PhoneOperationEntity();

	public UserOperationUploader(Context mContext)
			throws NullPointerException {
		super(mContext, OperationDataEntity.class,
				PhoneOperationEntity.class, "Oper.db");
		this.mDatas.setOperates(new ArrayList<OperationDataEntity>());
		setGettingReportData(this.mDatas.getOperates());
	}

	@Override
	protected String getModulesName() {
		return "UserOperation";
	}

	@Override
	protected String getNetURLID() {
		return "Report_UserOperation_1200";
	}

	@Override
	protected String getUploadName() {
		return TAG;
	}

	/**
	 * 上次请求成功回调，保存每个操作项返回的RecordId
	 *
	 * @param data
	 */
	@Override
	public void onRequestSuccessCb(final String ID, final String data) {
		super.onRequestSuccessCb(ID, data);
		try {
			this.mRecordID.clear();
			final List<OperationDataEntity> uploadedData = mDatas.getOperates();
			String OperatID = "";
			// Consecutive entries with the same operateId form one group, and the first entry of
			// each group takes the RecordId at its own index. Example: ids A, A, B with RecordId
			// [r0, r1, r2] map A to r0 and B to r2; with only [r0, r1], the loop stops at index 2
			// and B gets nothing.
			JSONArray recordIDs = new JSONObject(data).getJSONArray("RecordId");
			if (uploadedData != null) {
				for (int i = 0; i < uploadedData.size(); i++) {
					String operat = uploadedData.get(i).getOperateId();
					if (!OperatID.equals(operat)) {
						OperatID = operat;
						if (recordIDs.length() <= i)
							break;
						String id = recordIDs.getString(i);
						if (id != null)
							this.mRecordID.put(OperatID, id);
					}
				}
			}
			// If parsing the response throws, this clear is skipped and the list keeps its
			// entries.
			uploadedData.clear();
		} catch (final Exception e) {
			if (e != null)
				e.printStackTrace();
		}
	}

	/**
	 * 发送失败回调
	 *
	 * @param statuscode
	 * @param statusdataJSON
	 */
	@Override
	public void onRequestFailedCb(String ID, int statuscode,
			String statusdataJSON) {
		super.onRequestFailedCb(ID, statuscode, statusdataJSON);
		if (mRecordID.size() >= RECORD_ID_COUNT_MAX) { // 如果超过最大记录数，全部清空
			mRecordID.clear();
			System.gc();
		}
	}
}
