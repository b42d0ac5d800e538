/*
 * Base activity for the main screen that keeps MessageService running and bound, watches
 * connectivity, and loads banners and a paged activity list from the server while caching them in
 * a local database. onCreate builds the views, starts and binds the service, and registers a
 * network receiver; when the network comes back, pending feedback rows are uploaded and later
 * marked uploaded. Server callbacks fill adapters through abstract methods that subclasses
 * implement, and a failed banner request falls back to cached rows. The activity also shows share
 * results and handles a two-press exit, and onDestroy undoes the receiver, service listeners,
 * binding and request manager.
 */
package net.weldara.flowleifeng.view.abs;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.sylatec.logging.LibLogger;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.ActivityRecord;
import net.weldara.flowleifeng.model.entity.ClientActivityEntity;
import net.weldara.flowleifeng.model.entity.ClientFeedbackEntity;
import net.weldara.flowleifeng.model.entity.DBFeedbackEntity;
import net.weldara.flowleifeng.model.entity.DbMessageNotiEnitity;
import net.weldara.flowleifeng.model.entity.OpinionEntity;
import net.weldara.flowleifeng.model.entity.Record;
import net.weldara.flowleifeng.model.entity.ServerActivityEntity;
import net.weldara.flowleifeng.model.entity.ServerAdvEntity;
import net.weldara.flowleifeng.model.utils.AttributeUtils;
import net.weldara.flowleifeng.model.utils.ScreenUtils;
import net.weldara.flowleifeng.model.utils.ToastUtils;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.broadcast.NetworkChangeBroadcast;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;
import net.weldara.flowleifeng.view.service.MessageService;
import net.weldara.flowleifeng.view.service.OnFeedbackServiceListener;
import net.weldara.flowleifeng.view.service.OnMessageNotifyServiceListener;
import net.weldara.upgrader.IUpgrader;
import net.weldara.upgrader.entity.UpgraderEntity;

public abstract class AbsMainActivity extends FragmentActivity implements
		IWeiboHandler.Response, OnMessageNotifyServiceListener,
		OnFeedbackServiceListener {

	protected IServerRequest mManager;
	/**
	 * Set only once the service connects, so onDestroy checks it for null in case binding never
	 * completed.
	 */
	private MessageService.MyBinder mBinder;
	private ServiceConnection connection;
	private TextView mStatuView;
	private NetworkChangeBroadcast mNetworkBroadcast;
	/**
	 * Static, so every instance shares the handle opened by the latest initView; queries either
	 * check it for null or catch the exception a null handle raises.
	 */
	private static IDataAccessDb mDataAccessDb;
	/**
	 * Start row of the latest requestActivityList call; the activity callback and the cache write
	 * read it, treating 1 as the first page.
	 */
	private int startRow = 1;
	/**
	 * The feedback rows sent by the last upload request; its success marks these alone as uploaded.
	 */
	private List<DBFeedbackEntity> mUploadingFeedback;
	
    /** 微博微博分享接口实例 */
	private IWeiboShareAPI  mWeiboShareAPI;

	/**
	 * The connection is built once so bindService and unbindService use the same object; on
	 * connect it casts the binder and registers this activity for feedback and message callbacks.
	 */
	public AbsMainActivity() {
		super();
		connection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				LibLogger.getInstance().E("绑定服务成功！");
				mBinder = (MessageService.MyBinder) service;
				if (mBinder != null) {
					mBinder.setFeedbackListener(AbsMainActivity.this);
					mBinder.setMessageNotityListener(AbsMainActivity.this);
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because immersion uses the status view and the share-response
		// handling uses the share API it creates.
		setContentView(R.layout.activity_main);

		// 初始化视图
		initView();
		// 适配状态栏
		immersion();
		// 启动服务
		startService();
		// 绑定服务
		bindService();
		
		// Only a recreated activity handles a share response from its launch intent; a fresh
		// launch skips this.
		if (savedInstanceState != null) {
			// 微博回调
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 微博回调
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	private void initView() {
		// Sizing this view to the status bar height keeps content below a translucent status bar;
		// immersion hides it on older devices.
		mStatuView = (TextView) findViewById(R.id.status_view);
		LinearLayout.LayoutParams mStatuParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusHeight(this));
		mStatuView.setLayoutParams(mStatuParams);
		mNetworkBroadcast = new NetworkChangeBroadcast();
		mManager = LFServerRequestManager.getInstance(this);
		mDataAccessDb = DbManager.getDb(this,
				Utils.getCacheDir(this), "leifeng.db", false);
		
		registerNetworkBroadcast();
		
		//微博分享
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 将应用注册到微博
        mWeiboShareAPI.registerApp();
	}

	private void startService() {
		Intent mIntent = new Intent(this, MessageService.class);
		// Starting the service before binding keeps it running after onDestroy unbinds.
		startService(mIntent);
	}

	private void bindService() {
		Intent mIntent = new Intent(this, MessageService.class);
		bindService(mIntent, connection, Context.BIND_AUTO_CREATE);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void immersion() {
		// API 19 and up gets a translucent status bar with the spacer view under it; older
		// versions remove the spacer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			mStatuView.setVisibility(View.GONE);
		}
	}

	private void registerNetworkBroadcast() {
		if (mNetworkBroadcast != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mNetworkBroadcast, intentFilter);
			mNetworkBroadcast.setOnNetworkChangeListener(mNetworkListener);
		}
	}

	private void unRegisterBroadcast() {
		if (mNetworkBroadcast != null) {
			unregisterReceiver(mNetworkBroadcast);
		}
	}
	
	/**
	 * Shows cached banners without a network call; an empty table leaves the adapter untouched and
	 * errors are only printed.
	 */
	protected void queryDBBanner() {
		try {
			List<Record> records = mDataAccessDb
					.queryAllEntity(Record.class);
			if (records != null && records.size() > 0) {
				setBannerAdapter(records);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void requestUpgrade(boolean isUserClick) {
		// Sends fixed identifiers and an RSA key value in XML form to the upgrade check;
		// isUserClick is forwarded unchanged and results arrive in mUpgraderCb.
		mManager.requestUpgrade(this, "2.0.15.2015052914271123200001",
				"2015052914271123200001",
				"<RSAKeyValue><Modulus>2yNc687ZcpFld7DEow5Su0sydaPika7ldcN7KWoS4otZFqloEgQrsNo5eJ2nWwppxSyLVcRnzyz684yVC/t+E97d4AT4hZiZvZkU8wEWgMgk+65QI6PJ064WjYXtF11UB/k0EN/+2PgtyLB2iKW9of2D+U/+LhLqedZp01kbt98=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>",
				mUpgraderCb, isUserClick);
	}

	protected void requestBanner() {
		// The device machine key serves as user id, with the fixed banner page constants; the
		// reply goes to mBannaerListener.
		ClientActivityEntity entity = new ClientActivityEntity();
		entity.setUserId(PhoneInfoGenerator
				.getInstance(this).machineKey);
		entity.setPageRow(AttributeUtils.BANNER_PAGEROW);
		entity.setStartRow(AttributeUtils.BANNGER_PAGE);
		mManager.requsetBanners(entity, mBannaerListener);
	}

	private void insertBannerToDb(List<Record> banneRecords) {
		try {
			// Old rows are deleted before the insert, so the table holds only the latest server
			// banners.
			mDataAccessDb.deleteAllEntity(
					Record.class);
			mDataAccessDb.insert(banneRecords);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void requestActivityList(int startRow, int pageRow) {
		// Stored before the request because the callback gets no page number. Example:
		// requestActivityList(1, 10) leads to setActivityAdapter and a cleared table;
		// requestActivityList(11, 10) leads to setNextAdapter and appended rows.
		this.startRow = startRow;
		ClientActivityEntity entity = new ClientActivityEntity();
		entity.setUserId(PhoneInfoGenerator
				.getInstance(this).machineKey);
		entity.setStartRow(startRow);
		entity.setPageRow(pageRow);
		mManager.requestFlowActivity(entity, mActivityListener);
	}

	protected List<ActivityRecord> queryActivityDb() {
		List<ActivityRecord> records = null;
		try {
			records = mDataAccessDb.queryAllEntity(
					ActivityRecord.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	private void insertActivityToDb(List<ActivityRecord> activityRecords) {
		try {
			// A first page replaces the cached list and later pages append to it; an empty first
			// page still clears the table.
			if (startRow == 1) {
				mDataAccessDb.deleteAllEntity(
						ActivityRecord.class);
			}
			if(activityRecords != null && activityRecords.size() > 0){
				mDataAccessDb.insert(activityRecords);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 上传意见反馈到服务器
	 */
	private void uploadFeedback() {
		try {
			ClientFeedbackEntity uploadEntity = new ClientFeedbackEntity();
			List<OpinionEntity> opinions = new ArrayList<OpinionEntity>();

			List<DBFeedbackEntity> dbEntities = mDataAccessDb
					.queryAllEntity(DBFeedbackEntity.class,
							"isUpload=0");
			// Only rows with isUpload=0 are sent, each as an OpinionEntity carrying its content
			// and creation time; nothing is requested when none are pending.
			if (dbEntities != null && dbEntities.size() > 0) {
				for (DBFeedbackEntity dbFeedbackEntity : dbEntities) {
					OpinionEntity opinionEntity = new OpinionEntity();
					opinionEntity.setContent(dbFeedbackEntity.getContent());
					opinionEntity.setCreateTime(dbFeedbackEntity
							.getCreateTime());
					opinions.add(opinionEntity);
				}
			}

			if(opinions.size() > 0) {
				// Kept here because the success callback receives no data of its own.
				mUploadingFeedback = dbEntities;
				uploadEntity.setOpinions(opinions);
				uploadEntity
						.setUserId(PhoneInfoGenerator.getInstance(
								this).machineKey);
				mManager.requestClientOpinion(uploadEntity, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts unread feedback rows of type 1, returning 0 when the database is unset, nothing
	 * matches, or the query throws.
	 */
	protected int queryFeedback() {
		try {
			if (mDataAccessDb != null) {
				List<DBFeedbackEntity> dbEntities = mDataAccessDb
						.queryAllEntity(DBFeedbackEntity.class,
								"isWatch=0 and type = 1");
				if (dbEntities != null && dbEntities.size() > 0) {
					return dbEntities.size();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	/**
	 * Counts unread message notifications with the same 0 fallback.
	 */
	protected int queryMessage() {
		try {
			if (mDataAccessDb != null) {
				List<DbMessageNotiEnitity> dbEntities = mDataAccessDb
						.queryAllEntity(
								DbMessageNotiEnitity.class,
								"isWatch=0");
				if (dbEntities != null && dbEntities.size() > 0) {
					return dbEntities.size();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * True only when external storage exists and the app icon is saved to it; without storage a
	 * toast is shown and false returned.
	 */
	protected boolean isSavaImg() {
		boolean isSuccess = false;
		if (Utils.isExistSD()) {
			isSuccess = Utils.saveImage(BitmapFactory.decodeResource(
					getResources(), R.drawable.icon));
		}else {
			Toast.makeText(this, "没有SD卡，无法进行分享", Toast.LENGTH_LONG).show();
		}
		return isSuccess;
	}
	
	/**
	 * Time in ms of the last first press; starting at 0, the first call shows the hint.
	 */
	private long exitTime = 0;
	protected void exitApp() {
		// Two calls within 3000 ms close the activity. Example: a call at 10000 shows the toast
		// and stores 10000; a call at 11500 differs by 1500 and finishes, while one at 14000
		// differs by 4000 and shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 3000) {
			Toast.makeText(this, getResources().getString(R.string.exit_text),
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBroadcast();
		// The service outlives this activity, so it must no longer call back into it.
		if (mBinder != null) {
			mBinder.setFeedbackListener(null);
			mBinder.setMessageNotityListener(null);
		}
		unbindService(connection);
		if (mManager != null) {
			mManager.release();
		}
		LibLogger.getInstance().E("解绑服务！");
	}

	/**
	 * Only onExit acts, finishing this activity; upgrade and error callbacks are ignored.
	 */
	private IUpgrader.UpgraderCb mUpgraderCb = new IUpgrader.UpgraderCb() {

		@Override
		public void onUpgrade(UpgraderEntity entity) {

		}

		@Override
		public void onErrorCb(String errMsg) {

		}

		@Override
		public void onExit() {
			AbsMainActivity.this.finish();
		}
	};
	
	private IServerRequest.OnClientBannaerListener mBannaerListener = new IServerRequest.OnClientBannaerListener() {

		@Override
		public void onRequestSuccessCb(ServerAdvEntity entity) {
			// A null list leaves adapter and cache alone; an empty non-null list still reaches the
			// adapter and empties the cache.
			List<Record> banneRecords = entity.getRecords();
			if (banneRecords != null) {
				setBannerAdapter(banneRecords);
				insertBannerToDb(banneRecords);
			}
		}

		@Override
		public void onRequestFailedCb() {
			// Failure falls back to cached banners and calls requestBannerFailed only when the
			// cache is empty; an exception skips both.
			try {
				List<Record> banneRecords = mDataAccessDb
						.queryAllEntity(Record.class);
				if (banneRecords != null && banneRecords.size() > 0) {
					setBannerAdapter(banneRecords);
				}else {
					requestBannerFailed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	};

	private IServerRequest.OnFlowActivityListener mActivityListener = new IServerRequest.OnFlowActivityListener() {

		@Override
		public void onRequestSuccessCb(ServerActivityEntity entity) {
			List<ActivityRecord> activityRecords = entity.getRecords();
			// Later pages go to setNextAdapter with the total count for paging, while the first
			// page resets the list; records may be null here.
			if (startRow != 1) {
				setNextAdapter(activityRecords, entity.getTotalCount());
			} else {
				setActivityAdapter(activityRecords);
			}
			//给数据库添加数据
			if(activityRecords != null){
				insertActivityToDb(activityRecords);
			}
		}

		@Override
		public void onRequestFailedCb() {
			requestActivityFailed();
		}
	};

	protected abstract void requestBannerFailed();
	
	protected abstract void requestActivityFailed();

	protected abstract void setBannerAdapter(List<Record> banneRecords);

	protected abstract void setNextAdapter(List<ActivityRecord> activityRecords,
			long totalCount);

	protected abstract void setActivityAdapter(
			List<ActivityRecord> activityRecords);

	/***
	 * 显示网络状态提示
	 * 
	 * @param isNetworkAvailable
	 */
	protected abstract void showNetworkHint(boolean isNetworkAvailable);
	
	/** 监听网络状态的改变 */
	private NetworkChangeBroadcast.OnNetworkChangeListener mNetworkListener = new NetworkChangeBroadcast.OnNetworkChangeListener() {

		@Override
		public void onNetworkChange(boolean isNetworkAvailable) {
			// A returning network retries pending feedback; losing it only updates the hint.
			if (isNetworkAvailable) {
				showNetworkHint(true);
				uploadFeedback();
			} else {
				showNetworkHint(false);
			}
		}
	};

	private IServerRequest.OnUploadOpinionListener listener = new IServerRequest.OnUploadOpinionListener() {

		@Override
		public void onRequestSuccessCb() {
			// Marks as uploaded the rows the request sent; rows added after it stay pending.
			try {
				// Each sent row is updated one by one; an exception stops the remaining updates
				// and leaves them pending.
				List<DBFeedbackEntity> dbEntities = mUploadingFeedback;
				if (dbEntities != null && dbEntities.size() > 0) {
					for (DBFeedbackEntity dbFeedbackEntity : dbEntities) {
						dbFeedbackEntity.setUpload(true);
						mDataAccessDb.updateEntity(dbFeedbackEntity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Failure leaves rows at isUpload=0, so the next network-available broadcast sends them
		// again.
		@Override
		public void onRequestFailedCb() {
			
		}
	};

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than these three show nothing.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this, 
					getString(R.string.weibosdk_demo_toast_share_failed), 
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * Shows a short toast for each share outcome and does nothing else.
	 */
	protected IUiListener mIUiListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			ToastUtils.getInstance().showShortToast(AbsMainActivity.this, "分享成功");
		}
		@Override
		public void onError(UiError e) {
			ToastUtils.getInstance().showShortToast(AbsMainActivity.this, "分享出错");
		}
		@Override
		public void onCancel() {
			ToastUtils.getInstance().showShortToast(AbsMainActivity.this, "取消分享");
		}
	};
}
