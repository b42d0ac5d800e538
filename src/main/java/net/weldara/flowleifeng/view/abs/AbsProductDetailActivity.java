/*
 * Base activity for an activity detail screen that requests the detail from the server, shows it
 * through requestSuccess, and caches it in the local database keyed by activity id. onCreate
 * inflates the layout and init gets the request manager and opens the cache database, so both
 * exist before requestProductDetail or queryActivityDetail run. Subclasses read the cached row
 * with queryActivityDetail and handle outcomes through requestSuccess and requestFailed.
 */
package net.weldara.flowleifeng.view.abs;

import android.os.Bundle;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.sylatec.android.util.JsonUtil;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.ClientActivityDetailEntity;
import net.weldara.flowleifeng.model.entity.DBActivityDetailEntity;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;
import net.weldara.flowleifeng.view.activity.BaseActivity;

public abstract class AbsProductDetailActivity extends BaseActivity {
	
	private IDataAccessDb mDataAccessDb;
	
	private IServerRequest mManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		init();
	}
	
	
	private void init(){ 
		mManager = LFServerRequestManager.getInstance(this);
		mDataAccessDb = DbManager.getDb(this, Utils.getCacheDir(this), "leifeng.db", false);
	}
	
	protected void requestProductDetail(String activityId) {
		ClientActivityDetailEntity clientAcDetailEntity = new ClientActivityDetailEntity();
		clientAcDetailEntity.setActivityId(activityId + "");
		// The device machine key serves as user id for the detail request.
		clientAcDetailEntity.setUserId(PhoneInfoGenerator.getInstance(getApplicationContext()).machineKey);
		mManager.requestActivityDetail(clientAcDetailEntity, listener);
	}
	
	private IServerRequest.OnActivityDetailListener listener = new IServerRequest.OnActivityDetailListener() {

		@Override
		public void onRequestSuccessCb(DBActivityDetailEntity entity) {
			// The subclass sees the entity before it is cached; caching errors are only printed.
			requestSuccess(entity);
			insertDetailToDb(entity);
		}

		@Override
		public void onRequestFailedCb() {
			requestFailed();
		}
	};
	
	/** 转义单引号，防止拼接进查询条件时破坏语句 */
	private static String escapeSql(Object value) {
		// Doubles each single quote so a value can sit inside a quoted condition, for example it's
		// becomes it''s; a null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}
	
	private void insertDetailToDb(DBActivityDetailEntity entity) {
		try {
			// An existing row for the id is updated in place, otherwise the server entity is
			// inserted; in both cases the procedures are stored as a JSON string.
			DBActivityDetailEntity dbDetailEntity = mDataAccessDb.queryEntity(DBActivityDetailEntity.class, "ActivityId ='" + escapeSql(entity.getActivityId()) + "'");
		    String procedureJson=JsonUtil.getInstance().toJson(entity.getActivityProcedures());
			if ( dbDetailEntity == null ) {
				entity.setProcedureJson(procedureJson);
				mDataAccessDb.insert(entity);
			}else {
				// Only these fields and the procedure JSON are copied, so other columns of the
				// stored row keep their old values.
				dbDetailEntity.setEndTime(entity.getEndTime());
				dbDetailEntity.setIsJoin(entity.getIsJoin());
				dbDetailEntity.setJumpUrl(entity.getJumpUrl());
				dbDetailEntity.setLimitInfo(entity.getLimitInfo());
				dbDetailEntity.setStartTime(entity.getStartTime());
				dbDetailEntity.setTitle(entity.getTitle());
				dbDetailEntity.setProcedureJson(procedureJson);
				mDataAccessDb.updateEntity(dbDetailEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the cached detail matching the id, or null if the query throws.
	 */
	protected DBActivityDetailEntity queryActivityDetail(String activityId) {
		DBActivityDetailEntity entity = null;
		try {
			entity = mDataAccessDb
					.queryEntity(DBActivityDetailEntity.class,
							"activityId='" + escapeSql(activityId) + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	protected abstract void requestFailed();
	
	protected abstract void requestSuccess(DBActivityDetailEntity entity);
	
}
