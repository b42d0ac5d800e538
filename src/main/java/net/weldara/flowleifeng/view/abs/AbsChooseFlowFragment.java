/*
 * Base Fragment for choosing and ordering a data package: it reads cached DBFlowEntity rows for
 * one operator, falls back to a server fetch when the cache is empty, submits orders and looks up
 * where a phone number belongs. Subclasses must call init before the other methods, because init
 * sets up the database, the request manager and the loading dialog those methods use. Server
 * results come back through three listener fields that forward to the abstract hooks, so the
 * subclass decides how each outcome is shown.
 */
package net.weldara.flowleifeng.view.abs;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.weldara.flowleifeng.model.entity.ClientGetFlowEntity;
import net.weldara.flowleifeng.model.entity.ClientOrderFlowEntity;
import net.weldara.flowleifeng.model.entity.ClientPhoneHLREntity;
import net.weldara.flowleifeng.model.entity.DBFlowEntity;
import net.weldara.flowleifeng.model.entity.ServerPhonePlEntity;
import net.weldara.flowleifeng.model.utils.AttributeUtils;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;
import net.weldara.flowleifeng.view.custom.LoadingDialog;

public abstract class AbsChooseFlowFragment extends Fragment {
	protected View pMainLayout = null;// 主界面布局
	/**
	 * The same list is reused across queries: it is cleared and refilled each time, so anything
	 * holding it sees the new rows.
	 */
	protected ArrayList<DBFlowEntity> entities;
	private IServerRequest mManager;
	private IDataAccessDb mDataAccessDb;
	protected LoadingDialog mLoadingDialog;

	/**
	 * 初始化
	 */
	protected void init() {

		mDataAccessDb = DbManager.getDb(getActivity(), Utils.getCacheDir(getActivity()), "leifeng.db", false);
		mManager = LFServerRequestManager.getInstance(getActivity());
		mLoadingDialog = new LoadingDialog(getActivity());
	}

	/**
	 * 查询所有流量记录
	 */
	protected void queryAllFlowEntity(final int operator, final boolean isRequest) {
		try {
			if (entities == null) {
				entities = new ArrayList<DBFlowEntity>();
			}
			List<DBFlowEntity> dbEntities = null;
			// Each case's set holds exactly the codes from 1 to 7 whose binary form has that
			// operator's bit set, e.g. operator 1 gives 1, 3, 5 and 7, so one code can appear
			// under several operators.
			switch (operator) {
			case 1: // 移动
				dbEntities = mDataAccessDb.queryAllEntity(DBFlowEntity.class, "OperatorCode in(1,3,5,7)");
				break;
			case 2: // 联通
				dbEntities = mDataAccessDb.queryAllEntity(DBFlowEntity.class, "OperatorCode in(2,3,6,7)");
				break;
			case 4: // 电信
				dbEntities = mDataAccessDb.queryAllEntity(DBFlowEntity.class, "OperatorCode in(4,5,6,7)");
				break;

			// An unknown operator leaves dbEntities null, so it is handled like an empty cache.
			default:
				break;
			}
			entities.clear();
			if (dbEntities != null && dbEntities.size() > 0) {
				entities.addAll(dbEntities);
				setGVApater();
			} else {
				// With an empty cache, isRequest chooses between a server fetch and reporting
				// failure; passing false stops an empty cache from starting another fetch.
				if (isRequest) {
					setLoading();
					// 请求数据
					requestFlowList();
				} else {
					setGetFlowFailed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器请求数据回调
	 */
	private IServerRequest.OnRequestFlowListener mFlowListener = new IServerRequest.OnRequestFlowListener() {

		@Override
		public void onRequestSuccessCb(boolean isRequestSucss, boolean isDownSuccess) {

			// Only both flags true refreshes, and only both false reports failure; a mixed result
			// calls neither hook.
			if (isRequestSucss && isDownSuccess) {
				refreshFlowList();
			} else if (!isRequestSucss && !isDownSuccess) {
				setGetFlowFailed();
			}
		}
	};
	private IServerRequest.OnOrderFlowListener listener = new IServerRequest.OnOrderFlowListener() {

		@Override
		public void onRequestSuccessCb(String orderId) {
			// Both outcomes close the dialog that order opened before telling the subclass, with a
			// null order id on failure.
			mLoadingDialog.dismissDialog();
			getOrderIdState(true, orderId);
		}

		@Override
		public void onRequestFailedCb() {
			mLoadingDialog.dismissDialog();
			getOrderIdState(false, null);
		}
	};
	private IServerRequest.OnGetPhoneHLRListener mPhoneHLRListener = new IServerRequest.OnGetPhoneHLRListener() {

		@Override
		public void onRequestSuccessCb(ServerPhonePlEntity entity) {
			setPhonePlace(entity);
		}

		@Override
		public void onRequestFailedCb() {
			requsetPlaceFailed();
		}
	};

	/**
	 * 向服务端请求数据
	 */
	protected void requestFlowList() {
		ClientGetFlowEntity entity = new ClientGetFlowEntity();
		entity.setOrgId("2015052914271123200001");
		mManager.requestLFGetToCFlowsets(entity, mFlowListener, AttributeUtils.TIME_OUT);
	}

	/**
	 * 禁止EditText长按时弹出菜单
	 * 
	 * @param et
	 */
	@SuppressLint("NewApi")
	protected void setLongClick(EditText et) {

		// Returning false from onCreateActionMode stops the selection action mode from starting,
		// so no cut, copy or paste menu appears.
		et.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}
		});
	}

	/**
	 * 提交订单
	 * 
	 * @param areaCode
	 * @param phone
	 * @param setCode
	 */
	protected void order(String areaCode, String phone, String setCode) {
		mLoadingDialog.showDialog();
		ClientOrderFlowEntity entity = new ClientOrderFlowEntity();
		entity.setOpenUId(PhoneInfoGenerator.getInstance(getActivity()).machineKey);
		entity.setAreaCode(areaCode);
		entity.setOrgId("2015052914271123200001");
		entity.setPhone(phone);
		entity.setSetCode(setCode);
		mManager.requestLFOrderFlow(entity, listener);
	}

	/**
	 * 按手机号前缀请求手机归属地
	 * 
	 * @param phonePrefix
	 */
	protected void getPhonePrefix(String phonePrefix) {
		ClientPhoneHLREntity entity = new ClientPhoneHLREntity();
		// The input needs at least eight characters, or substring throws. Spaces are removed after
		// cutting, e.g. "138 1234 5678" becomes "138 1234" and then "1381234".
		entity.setPhonePrefix(phonePrefix.substring(0, 8).replace(" ", ""));
		mManager.requestGetPhoneHLR(entity, mPhoneHLRListener);
	}

	/**
	 * 下单回调
	 * 
	 * @param isSuccess
	 *            请求是否成功
	 * @param orderId
	 *            订单号
	 */
	protected abstract void getOrderIdState(boolean isSuccess, String orderId);

	/**
	 * 设置适配器
	 */
	protected abstract void setGVApater();

	/**
	 * 向服务器请求数据失败
	 */
	protected abstract void setGetFlowFailed();

	/**
	 * 显示正在加载中
	 */
	protected abstract void setLoading();

	/**
	 * 刷新所有流量套餐数据
	 */
	protected abstract void refreshFlowList();

	/**
	 * 手机归属地回调
	 * 
	 * @param phonePlEntity
	 *            :手机归属地实体
	 */
	protected abstract void setPhonePlace(ServerPhonePlEntity phonePlEntity);

	/**
	 * 手机归属地失败回调
	 */
	protected abstract void requsetPlaceFailed();
}
