/*
 * Base Activity for the purchase-record screen: it pages records from the server, hands each page
 * to the subclass's adapter hooks and mirrors the records into a local DBBuyRecord table.
 * requestPayRecord stores the start row, and the shared listener uses it to tell a first page
 * (start row 1) from a later one. A first page replaces both the adapter contents and the whole
 * table; later pages are appended to the adapter and merged into the table by order id.
 * queryAllRecord lets subclasses read the table back and returns null if the query fails.
 */
package net.weldara.flowleifeng.view.abs;

import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.ClientActivityEntity;
import net.weldara.flowleifeng.model.entity.DBBuyRecord;
import net.weldara.flowleifeng.model.entity.ServerBuyRecordEntity;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;
import net.weldara.flowleifeng.view.activity.BaseActivity;

public abstract class AbsBuyRecordActivity extends BaseActivity{

	/**
	 * Start row of the most recent request. The listener reads this field, not the row the
	 * answered request asked for, so overlapping requests share one value.
	 */
	private int startRow = 0;
	private IServerRequest mServerRequest;
	private IDataAccessDb mDataAccessDb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_record);
		init();
	}
	/**
	 * 初始化
	 */
	private void init(){
		mServerRequest = LFServerRequestManager.getInstance(this);
		mDataAccessDb = DbManager.getDb(this, Utils.getCacheDir(this), "leifeng.db", false);
	}
	/**
	 * 充值记录回调
	 */
	private IServerRequest.OnPayRecordsListener listener = new IServerRequest.OnPayRecordsListener() {
		@Override
		public void onRequestSuccessCb(ServerBuyRecordEntity entity) {
			List<DBBuyRecord> entities = entity.getRecords();
			// Only start row 1 resets the list; any other value, 0 included, is treated as a
			// following page and appended.
			if(startRow != 1){
				setNextListAdapter(entities, entity.getTotalCount());
			}else{
				setListAdapter(entities, entity.getTotalCount());
			}
			//插入记录到数据库
			insertRecordToDb(entities);
		}
		@Override
		public void onRequestFailedCb() {
			requestFailed();
		}
	};
	/**
	 * 请求充值记录
	 * @param startNum
	 * @param PageRowNum
	 */
	protected void requestPayRecord(int startNum, int PageRowNum){
		this.startRow = startNum;
		ClientActivityEntity entity = new ClientActivityEntity();
		entity.setUserId(PhoneInfoGenerator.getInstance(this).machineKey);
		entity.setStartRow(startNum);
		entity.setPageRow(PageRowNum);
		mServerRequest.requestPayRecords(entity, listener);
	}
	/**
	 * 插入数据库
	 * @param entities
	 */
	private void insertRecordToDb(List<DBBuyRecord> entities){
		try {
			// For a first page the table is emptied, so afterwards it holds only that page.
			if(startRow == 1){//先删除数据库，然后插入
				mDataAccessDb.deleteAllEntity(DBBuyRecord.class);
			}else{
				Iterator<DBBuyRecord> iterator = entities.iterator();
				while (iterator.hasNext()) {
					DBBuyRecord dbBuyRecord = iterator.next();
					// Single quotes are doubled for the SQL literal, e.g. order id O'1 becomes
					// 'O''1'.
					String orderId = String.valueOf(dbBuyRecord.getOrderId()).replace("'", "''");
					DBBuyRecord buyRecord = mDataAccessDb.queryEntity(DBBuyRecord.class, "OrderId ='"+orderId+"'");
					if(buyRecord!=null){
						buyRecord.setCreateTime(dbBuyRecord.getCreateTime());
						buyRecord.setFlowsetName(dbBuyRecord.getFlowsetName());
						buyRecord.setId(dbBuyRecord.getId());
						buyRecord.setOperatorName(dbBuyRecord.getOperatorName());
						buyRecord.setOrderId(dbBuyRecord.getOrderId());
						buyRecord.setResult(dbBuyRecord.getResult());
						buyRecord.setPrice(dbBuyRecord.getPrice());
						buyRecord.setPhone(dbBuyRecord.getPhone());
						mDataAccessDb.updateEntity(buyRecord);
						// 已更新的记录不再插入
						iterator.remove();
					}
				}
			}
			// Whatever is left after the merge is inserted: every record on a first page,
			// otherwise only the order ids not yet in the table.
			if(entities!=null && entities.size()>0){
				mDataAccessDb.insert(entities);
			}
		} catch (Exception e) {
			// A database failure is only printed; the page has already gone to the adapter hooks.
			e.printStackTrace();
		}
	}
	/**
	 * 查询数据库所有记录
	 * @return DBBuyRecord
	 */
	protected List<DBBuyRecord> queryAllRecord(){
		List<DBBuyRecord> entities = null;
		try {
			entities = mDataAccessDb.queryAllEntity(DBBuyRecord.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	/**
	 * 请求充值记录失败
	 */
	protected abstract void requestFailed();
	/**
	 * 设置或者绑定适配器
	 * @param entities
	 */
	protected abstract void setListAdapter(List<DBBuyRecord> entities, long totalNum);
	/**
	 * 向适配器追加数据
	 * @param entities
	 */
	protected abstract void setNextListAdapter(List<DBBuyRecord> entities, long totalNum);
}
