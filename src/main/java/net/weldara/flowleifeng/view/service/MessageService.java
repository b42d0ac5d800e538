/*
 * Background service that polls a server on two independent single-thread schedules, one for
 * feedback replies and one for message notices, each request carrying the device's machine key.
 * Each poll's success callback drops results already in the local database, posts notifications
 * for the new ones and stores them. It then tells a bound listener to refresh and reports the
 * newest stored timestamp back to the server. init runs in onCreate, before onStartCommand can
 * start the schedules, and the runnables depend on the request manager and database it sets. Bound
 * clients use MyBinder to restart a schedule with another interval or to register listeners.
 */
package net.weldara.flowleifeng.view.service;

import android.app.Service;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.sylatec.logging.LibLogger;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.BaseEntity;
import net.weldara.flowleifeng.model.entity.ClientTimeFeedbackEntity;
import net.weldara.flowleifeng.model.entity.DBFeedbackEntity;
import net.weldara.flowleifeng.model.entity.DbMessageNotiEnitity;
import net.weldara.flowleifeng.model.entity.ServerFeedbackEntity;
import net.weldara.flowleifeng.model.entity.ServerFeedbackEntity.FeedbackInnerEntity;
import net.weldara.flowleifeng.model.utils.NotificationUtils;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;

/**
 * <strong>功能：</strong> 消息更新服务 <br/>
 */
public class MessageService extends Service {

	/**
	 * The same binder instance is returned to every client, so all bound callers act on this one
	 * service's fields.
	 */
	private IBinder binder = new MyBinder();
	
	private IServerRequest mManager;
	/**
	 * Each executor is replaced rather than reused on every restart, and is set to null by
	 * onDestroy.
	 */
	private ScheduledExecutorService mFeedbackExecutorService;
	private ScheduledExecutorService mMessageExecutorService;
	private IDataAccessDb mDataAccessDb;
	private OnFeedbackServiceListener mFeedbackServiceListener;
	private OnMessageNotifyServiceListener mNotifyServiceListener;
	
	/**
	 * Initial delays in seconds: the first message poll waits 120 s and the first feedback poll
	 * waits 180 s after each restart.
	 */
	private static final long CHECK_MESSAGE_INIT_TIME = 120;
	private static final long CHECK_FEEDBACK_INIT_TIME = 180;
	/**
	 * Seconds, so one hour; the default repeat interval for both schedules.
	 */
	public static final int CHECK_FEEDBACK_TIME = 3600;
	
	
	//**********意见反馈*******************************
	//开启服务
	private void startFeedbackService(long intervalTime){
		LibLogger.getInstance().E("意见反馈：intervalTime" + intervalTime);
		// Shutting down the old executor cancels its periodic task, though a poll already running
		// still finishes, so only one feedback schedule is live after a restart.
		if (mFeedbackExecutorService != null) {
			mFeedbackExecutorService.shutdown();
		}
		mFeedbackExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Fixed delay counts from the end of each run; from onStartCommand the first poll comes at
		// 180 s, then one about every 3600 s after each previous run returns.
		mFeedbackExecutorService.scheduleWithFixedDelay(mFeedbackRunnable, CHECK_FEEDBACK_INIT_TIME, intervalTime, TimeUnit.SECONDS);
	}
	
	/**
	 * Runs on the executor thread; the server's answer is handled by mFeedbackListener.
	 */
	private Runnable mFeedbackRunnable = new Runnable() {
		@Override
		public void run() {
			BaseEntity baesEntity = new BaseEntity();
			baesEntity.setUserId(PhoneInfoGenerator.getInstance(MessageService.this).machineKey);
			mManager.requestFeedbacks(baesEntity, mFeedbackListener);
		}
	};
	
	private IServerRequest.OnFeedbackListener mFeedbackListener = new IServerRequest.OnFeedbackListener() {

		@Override
		public void onRequestSuccessCb(ServerFeedbackEntity entity) {
			// A null response is ignored: nothing is notified, stored or reported.
			if(entity != null){
				// Must run before insertFeedbackEntity, because it only notifies when some
				// opinion's createTime is not yet stored; after the insert, every opinion would be
				// found.
				showFeedbackNoti(entity);
				insertFeedbackEntity(entity.getOpinions());
				dealFeedbackSize();
                //填充时间
                requestOpinionLastTime();
			}
		}

		// Failures are dropped; the schedule simply polls again after the next delay.
		@Override
		public void onRequestFailedCb() {}
	};
	

	
	//显示消息点点点提示
	private void showFeedbackNoti(ServerFeedbackEntity entity) {
		try {
			List<FeedbackInnerEntity> entities = entity.getOpinions();
			if(entities != null && entities.size() > 0){
				for(FeedbackInnerEntity serverFeedbackEntity : entities){
						// A missing row for this createTime means the opinion is new.
						DBFeedbackEntity  dbEntity = mDataAccessDb.queryEntity(DBFeedbackEntity.class,"createTime=" + serverFeedbackEntity.getCreateTime());
						if (dbEntity == null) {
							// Title and content come from the outer response, not from the opinion
							// itself.
							String title = entity.getTitle();
							String content = entity.getContent();
							if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)){
								NotificationUtils.getIntance(MessageService.this).show(title, content, getResources().getString(R.string.hint_message), "1");							
							}
							// Stops at the first unseen opinion, so a poll posts at most one
							// feedback notification however many opinions are new.
							break;
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//处理反馈条数
	private void dealFeedbackSize(){
		// Stays null until a bound client registers a listener through MyBinder.
		if(mFeedbackServiceListener != null){
			mFeedbackServiceListener.onFeedback();
		}
	}
	//******************************
	
	
	
	//********消息通知************************************
	//开启服务
	private void startMessageService(long intervalTime){
		LibLogger.getInstance().E("消息通知：intervalTime" + intervalTime);
		if (mMessageExecutorService != null) {
			mMessageExecutorService.shutdown();
		}
		mMessageExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Same scheme as the feedback schedule, but with a 120 s initial delay.
		mMessageExecutorService.scheduleWithFixedDelay(mMessageRunnable, CHECK_MESSAGE_INIT_TIME, intervalTime, TimeUnit.SECONDS);
	}
			
	private Runnable mMessageRunnable = new Runnable() {
		@Override
		public void run() {
			BaseEntity baesEntity = new BaseEntity();
			baesEntity.setUserId(PhoneInfoGenerator.getInstance(MessageService.this).machineKey);
			mManager.requestClientNotity(baesEntity, mMessgeListener);
		}
	};
	
	private IServerRequest.OnMessageNotityListener mMessgeListener = new IServerRequest.OnMessageNotityListener() {
		@Override
		public void onRequestSuccessCb(List<DbMessageNotiEnitity> enitities) {
			if(enitities != null){
				// Runs after insertMessageToDb, which strips already-stored messages from the
				// list; notifications therefore go out for new messages only.
				insertMessageToDb(enitities);
				showNotification(enitities);
				dealMessage();
				requestNotityLastTime();
				// Each successful poll resets the schedule to the hourly interval, replacing any
				// interval set through the binder, with a fresh 120 s initial delay; not once
				// onDestroy has shut the schedule down.
				if (mMessageExecutorService != null) {
					startMessageService(CHECK_FEEDBACK_TIME);
				}
			}
		}

		@Override
		public void onRequestFailedCb() {}
	};
	
	//处理数字消息
	private void dealMessage(){
		if(mNotifyServiceListener != null){
			mNotifyServiceListener.onMessage();
		}
	}
	
	//显示通知，由用户决定是否需要打开
	private void showNotification(List<DbMessageNotiEnitity> enitities){
		// Unlike feedback, each new message gets its own notification; three new messages give
		// three notifications.
		for(DbMessageNotiEnitity dbMessageNotiEnitity : enitities ){
			String title = dbMessageNotiEnitity.getTitle();
			String content = dbMessageNotiEnitity.getContent();
			// Only null is filtered here, so empty strings still post a notification, whereas
			// showFeedbackNoti rejects empty text.
			if(title != null && content != null){
				NotificationUtils.getIntance(this).show(title, content, getResources().getString(R.string.hint_message),"0");
			}
		}	
	}
	
	//*************************************************************

	
	//插入意见反馈到数据库
	private void insertFeedbackEntity(List<FeedbackInnerEntity> entities) {
		try {
			if(entities != null){
				// Prunes the caller's own list in place, removing opinions whose createTime is
				// already stored, so the list must support removal.
				Iterator<FeedbackInnerEntity> iterator = entities.iterator();
				while (iterator.hasNext()) {
					FeedbackInnerEntity serverFeedbackEntity = iterator.next();
					DBFeedbackEntity dbFeedbackEntity = mDataAccessDb.queryEntity(DBFeedbackEntity.class,"createTime=" + serverFeedbackEntity.getCreateTime());
					if (dbFeedbackEntity != null) {
						iterator.remove();
					}
				}
			}else{
				// A null list means nothing to store, and the method returns before the size check
				// below.
				return;
			}
		} catch (Exception e) {
			// If a query throws, the opinions not yet checked stay in the list and are inserted
			// below.
			e.printStackTrace();
		}
		
		// Every opinion was already stored, so nothing is inserted.
		if(entities.size() == 0){
			return;
		}
		
		ArrayList<DBFeedbackEntity> feedbackEntity = new ArrayList<DBFeedbackEntity>();
		for (FeedbackInnerEntity entity : entities) {
			DBFeedbackEntity dbEntity = new DBFeedbackEntity();
			dbEntity.setContent(entity.getContent());
			dbEntity.setCreateTime(entity.getCreateTime());
			dbEntity.setEntryTime(entity.getEntryTime());
			// CreatorType 0 is staff, the service side (type 1); 1 and 2 are the user (type 0)
			dbEntity.setType(entity.getCreatorType() == 0 ? 1 : 0);
			dbEntity.setUpload(true);
			dbEntity.setWatch(false);
			feedbackEntity.add(dbEntity);
		}
		if (mDataAccessDb != null) {
			try {
				mDataAccessDb.insert(feedbackEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	//将意见反馈上次时间刷新到服务器
	private void requestOpinionLastTime() {
		//刷新意见反馈上次时间
		try {
			// The raw clause 1 = 1 lets ordering and limit ride on the where-string; this picks
			// the single row with the newest EntryTime.
			DBFeedbackEntity dbEntity = mDataAccessDb.queryEntity(DBFeedbackEntity.class," 1 = 1 order by EntryTime desc limit 1");
			if(dbEntity!=null){
				ClientTimeFeedbackEntity entity = new ClientTimeFeedbackEntity();
				entity.setLastTime(dbEntity.getEntryTime());
				entity.setUserId(PhoneInfoGenerator.getInstance(this).machineKey);
				// No listener is passed, so the server's reply to this report is not handled.
				mManager.requestOpinionLastTime(entity, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//将消息上次时间刷新到服务器
	private void requestNotityLastTime(){
		try {
			// Messages are ranked by CreateTime, not EntryTime as for feedback.
			DbMessageNotiEnitity dbEntity =  mDataAccessDb.queryEntity(DbMessageNotiEnitity.class," 1 = 1 order by CreateTime desc limit 1");
			if(dbEntity!= null){
				ClientTimeFeedbackEntity entity = new ClientTimeFeedbackEntity();
				entity.setLastTime(dbEntity.getCreateTime());
				entity.setUserId(PhoneInfoGenerator.getInstance(this).machineKey);
				mManager.requestNotityLastTime(entity, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//插入消息到数据库
	private void insertMessageToDb(List<DbMessageNotiEnitity> enitities){
		try {
			Iterator<DbMessageNotiEnitity> iterator = enitities.iterator();
			while (iterator.hasNext()) {
				DbMessageNotiEnitity dbMessageNotiEnitity = iterator.next();
				// Matched on Id, quoted as an SQL string literal; a stored match is removed from
				// the list, and that pruned list is what showNotification later receives.
				DbMessageNotiEnitity enitity = mDataAccessDb.queryEntity(DbMessageNotiEnitity.class, "Id=" + DatabaseUtils.sqlEscapeString(String.valueOf(dbMessageNotiEnitity.getId())));
				if(enitity != null){
					iterator.remove();
				}
			}
			
			if(enitities.size() == 0){
				return;
			}
			
			mDataAccessDb.insert(enitities);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void init() {
		mManager = LFServerRequestManager.getInstance(this);
		// Opens leifeng.db in the directory that Utils.getCacheDir returns for this context.
		mDataAccessDb = DbManager.getDb(this, Utils.getCacheDir(this), "leifeng.db", false);
	}
	
	@Override
	public void onCreate() {
		init();
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LibLogger.getInstance().E("启动服务!");
		// Every start command restarts both schedules from scratch, dropping any interval set
		// through the binder and restarting the initial delays.
		startFeedbackService(CHECK_FEEDBACK_TIME);
		startMessageService(CHECK_FEEDBACK_TIME);
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after killing it, which leads to
		// onStartCommand again and so restarts both schedules.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LibLogger.getInstance().E("服务执行onDestroy");
		// Nulling the fields makes the message listener's null check skip rescheduling after
		// destroy.
		if (mFeedbackExecutorService != null) {
			mFeedbackExecutorService.shutdown();
			mFeedbackExecutorService = null;
		}
		if (mMessageExecutorService != null) {
			mMessageExecutorService.shutdown();
			mMessageExecutorService = null;
		}
	}
	
	/**
     * 向外提供的访问接口
     */
    public class MyBinder extends Binder {
    	/**
    	 * The first poll still waits 120 s, and this interval lasts only until the next successful
    	 * message poll resets it to 3600 s.
    	 */
    	public void startMessageSerice(long intervalTime){
    		startMessageService(intervalTime);
    	}
    	
    	/**
    	 * Unlike the message interval, this one holds until the next start command or binder call.
    	 */
    	public void startFeedbackSerice(long intervalTime){
    		startFeedbackService(intervalTime);
    	}
    	
    	/**
    	 * One listener each; a later call replaces the earlier one, and passing null stops the
    	 * refresh callbacks.
    	 */
    	public void setFeedbackListener(OnFeedbackServiceListener listener){
    		mFeedbackServiceListener = listener;
    	}
    	
    	public void setMessageNotityListener(OnMessageNotifyServiceListener listener){
    		mNotifyServiceListener = listener;
    	}
    }


}
