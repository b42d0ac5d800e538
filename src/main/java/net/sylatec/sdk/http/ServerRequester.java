/*
 * Sends SDK requests to the server through the webSafe Helper and turns each ServerResponse into a
 * ResponseEnity. The asynchronous entry points check the callback, tag and network first. An
 * AsyncTask then optionally stamps a mobile id on the entity, serializes it to JSON and posts it
 * through requestInner; if the server reports the mobile id record missing, it fetches a new id
 * and retries once, and dealResult calls the callback. The mobile id is kept in SdkGlobal's
 * database: it is read locally first, fetched from the server when absent, and rewritten on each
 * successful fetch. requestFlow and postsByUrl run synchronously on the caller's thread.
 */
package net.sylatec.sdk.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.sylatec.android.util.JsonUtil;
import net.sylatec.android.util.NetworkUtil;
import net.sylatec.crypto.RsaKey;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.SdkGlobal;
import net.sylatec.sdk.channel.entity.ChannelInfoEntity;
import net.sylatec.sdk.config.SdkConfig;
import net.sylatec.sdk.dataupload.SdkLog;
import net.sylatec.sdk.dataupload.model.LogCode;
import net.sylatec.sdk.http.entity.BaseEntity;
import net.sylatec.sdk.http.entity.MobileIdEntity;
import net.sylatec.sdk.http.entity.PhoneInfomationEntity;
import net.sylatec.sdk.http.entity.ResponseEnity;
import net.sylatec.sdk.http.interfaces.IRequestResultCb;
import net.sylatec.sdk.http.interfaces.IServerRequester;
import net.sylatec.sdk.http.util.StatusCodeUtil;
import net.sylatec.webSafe.ClientRequest;
import net.sylatec.webSafe.Helper;
import net.sylatec.webSafe.HttpAccessStatus;
import net.sylatec.webSafe.HttpStatus;
import net.sylatec.webSafe.ServerResponse;

public class ServerRequester implements IServerRequester{
	
	private static final String TAG = "ServerRequester";
	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile ServerRequester mServerRequester = null;
	private Context mContext;
	
	/**
	 * Only the Context from the first call is kept; later calls return the same instance and
	 * ignore their argument.
	 */
	public static ServerRequester getInstance(Context context){
		if(mServerRequester == null){
			synchronized (ServerRequester.class) {
				if(mServerRequester == null){
					mServerRequester = new ServerRequester(context);
				}
			}
		}
		return mServerRequester;
	}

	private ServerRequester(Context context){
		mContext = context;
	}
	
	@Override
	public String getMobileId(String tag) {
		// The database is tried first. Only when it gives null or empty is the server asked, which
		// blocks the calling thread on network I/O and may still return null.
		String  strMobileId = getLocalMobileId();
		if(TextUtils.isEmpty(strMobileId)){
			strMobileId = getServerMobileId(tag);
		}
		return strMobileId;
	}
	
	
	
	/**
	 * Collects the device description that getServerMobileId posts as JSON and that getMachineKey
	 * falls back on.
	 */
	private PhoneInfomationEntity getPhoneInfocationEntity(){
		PhoneInfoGenerator phoneInfoGenerator = PhoneInfoGenerator.getInstance(mContext);
		PhoneInfomationEntity phoneInfomationEntity = new PhoneInfomationEntity();
		phoneInfomationEntity.setMachinekey(phoneInfoGenerator.machineKey);
		phoneInfomationEntity.setCpu(phoneInfoGenerator.cpuType);
		phoneInfomationEntity.setMemory(phoneInfoGenerator.totalMem);
		phoneInfomationEntity.setMac(phoneInfoGenerator.mac);
		phoneInfomationEntity.setBrand(phoneInfoGenerator.brand);
		phoneInfomationEntity.setModel(phoneInfoGenerator.model);
		phoneInfomationEntity.setIMEI(phoneInfoGenerator.IMEI);
		phoneInfomationEntity.setIMSI(phoneInfoGenerator.IMSI);
		phoneInfomationEntity.setPhone(phoneInfoGenerator.phoneNum);
		// 目前只支持一卡机型，第二张卡的信息都传空字符串
		phoneInfomationEntity.setIMEI2("");
		phoneInfomationEntity.setIMSI2("");
		phoneInfomationEntity.setPhone2("");
		phoneInfomationEntity.setVersionName(phoneInfoGenerator.androidVersion);
		// Numeric values become strings by concatenation; for example, a level of 28 becomes "28".
		phoneInfomationEntity.setLevel(phoneInfoGenerator.androidLevel + "");
		phoneInfomationEntity.setDisplayWidth(phoneInfoGenerator.displayWith + "");
		phoneInfomationEntity.setDisplayHeight(phoneInfoGenerator.displayHeight + "");
		phoneInfomationEntity.setNetworkStandard(phoneInfoGenerator.networkStandard);
		phoneInfomationEntity.setOperatorCode(phoneInfoGenerator.operatorCode);
		phoneInfomationEntity.setBuildMsg(phoneInfoGenerator.buildMsg);
		phoneInfomationEntity.setScreenSize(phoneInfoGenerator.screenSize);
		
		// Stays null when SdkGlobal has no channel data or Load gives null or an empty list, so
		// sdks is then set to null rather than to an empty list.
		List<PhoneInfomationEntity.SdkEntity> sdkchannellist = null;
		if(SdkGlobal.getInstance().mChannelData != null){
			List<ChannelInfoEntity> sdkEntities = SdkGlobal.getInstance().mChannelData.Load();
		
		if(sdkEntities != null && sdkEntities.isEmpty() == false){
			sdkchannellist = new ArrayList<PhoneInfomationEntity.SdkEntity>();
			for(ChannelInfoEntity channelInfoEntity : sdkEntities){
				PhoneInfomationEntity.SdkEntity item = phoneInfomationEntity.new SdkEntity();
				item.setHostChannelId(channelInfoEntity.getHostChannelId());
				item.setHostPackageName(channelInfoEntity.getHostPackageName());
				item.setHostVersion(channelInfoEntity.getHostVersion());
				
				// The flag is inverted when copied: true becomes 0 and false becomes 1.
				item.setIsRequestSdk(channelInfoEntity.isIsRequestSdk()? 0 : 1);
				
				
				item.setSdkChannelId(channelInfoEntity.getSdkChannelId());
				item.setSdkVersion(channelInfoEntity.getSdkVersion());
				sdkchannellist.add(item);
			}
		}
		}
		
		phoneInfomationEntity.setSdks(sdkchannellist);
		return phoneInfomationEntity;
	}
	
	/**
	 * 业务逻辑请求
	 * @param urlID 请求服务id
	 * @param baseEntity 请求条件
	 * @param iRequestResultCb 请求结果回调
	 * @param tag 标识
	 */
	@Override
	public void request(String urlID,BaseEntity baseEntity, IRequestResultCb iRequestResultCb,String tag){
			// Delegates with isWithMobileId false and the SDK version from SdkConfig, so no mobile
			// id is looked up or attached.
			request(urlID,baseEntity, iRequestResultCb, tag,false);
	}
	
	private String getMachineKey(){
		// A configured key wins. Only when it is empty is the full phone information built, which
		// reads every device field just to take its machine key.
		String mk = SdkConfig.getMachineKey();
		if(TextUtils.isEmpty(mk)){
			mk = getPhoneInfocationEntity().getMachinekey();
		}
		return mk;
	}
	
	/**
	 * 将服务器响应转换为请求结果
	 * @param receive 服务器响应
	 * @param tag 标识
	 * @return 请求结果，响应为空时返回null
	 */
	private static ResponseEnity getDatabyresponse(ServerResponse receive,String tag){
		ResponseEnity reEntity = null;
		if (receive != null) {
			reEntity = new ResponseEnity();
			// The transport did not complete, so only the status code and the caller's tag are set
			// and data stays null.
			if(receive.AccessStatus != HttpAccessStatus.Done){
				reEntity.setStatusCode(StatusCodeUtil.NotAccess);
				reEntity.setTag(tag);
			}else if(receive.Status != HttpStatus.OK){
				// The data becomes the explanation text with the numeric HTTP code appended.
				reEntity.setStatusCode(StatusCodeUtil.NDK_HTTPERROR);
				reEntity.setData(StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.NDK_HTTPERROR) + receive.Status.getCode());
				reEntity.setTag(tag);
			}else{
				// "100" is the only error code treated as success. On success and on server errors
				// the tag comes from the response's Flag, not from the caller's tag.
				if(TextUtils.equals(receive.ErrorCode, "100")){
					reEntity.setStatusCode(StatusCodeUtil.SUCCESS);
					reEntity.setTag(receive.Flag);
					String data = receive.Content;		//服务器返回的业务数据
					// Content equal to the word null in any letter case, such as "NULL", becomes a
					// real null; an empty string is kept as it is.
					if(!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "null")){
						data = null;
					}
					reEntity.setData(data);
				}else{  //JNI服务返回的错误码
					// Any other error code must be numeric. A value such as "E1" makes parseInt
					// throw NumberFormatException, which requestInner and postsByUrl catch and
					// report as status 20.
					reEntity.setStatusCode(Integer.parseInt(receive.ErrorCode));
					reEntity.setTag(receive.Flag);
					reEntity.setData(StatusCodeUtil.getStatusCodeExplain(reEntity.getStatusCode()));
				}
			}
		}
		return reEntity;
	}
	
	/**
	 * Runs on the caller's thread without a machine key and with time -1. When the network is down
	 * it answers NETWORK_ISNOI_CONNECT without posting anything.
	 */
	@Override
	public ResponseEnity requestFlow(final String serviceID,final String operationData,final String versionCode,final String tag,final String uId,RsaKey rsaKey){
		ResponseEnity enity = null;
		if(!NetworkUtil.isNetworkAvaliable(mContext)){
			enity = new ResponseEnity();
			enity.setTag(tag);
			enity.setStatusCode(StatusCodeUtil.NETWORK_ISNOI_CONNECT);
			enity.setData(StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.NETWORK_ISNOI_CONNECT));
		}else{
			enity = requestInner(serviceID, operationData, versionCode, tag, uId,false,-1L,rsaKey);
		}
		return enity;
	}
	
	/**
	 * Common path for every service-id post. Any time of 10 or less becomes -1, so 5 and 0 are
	 * sent as -1 while 30 is sent unchanged. A machine key is looked up only when useMk is true.
	 * The result is null when Helper returns no response; any exception is logged and reported as
	 * status 20 with the caller's tag.
	 */
	ResponseEnity requestInner(String serviceID,String operationData,String versionCode,String tag,String uId,boolean useMk,long time,RsaKey rsaKey){
		ResponseEnity reitem = null;
		if(time <= 10){
			time = -1;
		}
		String machineKey = null;
		try {
			if(useMk){
				machineKey = getMachineKey();
			}
			ClientRequest send = new ClientRequest(versionCode,uId,useMk,machineKey,tag, time,operationData);
			ServerResponse receive = Helper.webSafePostByServiceId(serviceID, send,rsaKey);
			reitem = getDatabyresponse(receive,tag);
		} catch (Exception e) {
			LibLogger.getInstance().Ex(e);
			reitem = new ResponseEnity();
			reitem .setTag(tag);
			reitem.setStatusCode(20);
			SdkLog.getInstance().onLogException(e);
		}
		return reitem;
	}
	
	/**
	 * Shortcut that always sends the machine key.
	 */
	ResponseEnity requestInner(String serviceID,String operationData,String versionCode,String tag,String uId,long time,RsaKey rsaKey){
		return requestInner(serviceID, operationData, versionCode, tag, uId,true,time,rsaKey);
	}
	
	/**
	 * Shortcut that sends the machine key with time -1.
	 */
	ResponseEnity requestInner(String serviceID,String operationData,String versionCode,String tag,String uId,RsaKey rsaKey){
		return requestInner(serviceID, operationData, versionCode, tag, uId,-1L,rsaKey);
	}
	
	/**
	 * 业务逻辑请求,请求依赖手机Id不存在时，自动获取并重新请求一次
	 * @param urlID 请求服务id
	 * @param baseEntity 请求条件
	 * @param iRequestResultCb 请求结果回调
	 * @param tag 标识
	 * @param isWithMobileId 是否需要标识
	 */
	@Override
	public void requestAll(
			final String urlID,
			final BaseEntity baseEntity,
			final String version,
			final String tag,
			final String uId,
			final RsaKey rsaKey,
			final Boolean isWithMobileId,
			final long time,
			final IRequestResultCb iRequestResultCb){
		// With a null callback the method returns without doing anything. The checks run in order:
		// empty urlID, then empty tag, then network. Each failure goes to onRequestFailedCb before
		// any background work starts.
		if(iRequestResultCb != null){
			if(TextUtils.isEmpty(urlID)){
				ResponseEnity response = new ResponseEnity();
				response.setStatusCode(StatusCodeUtil.ERRO_BOTTOMPOST_URL_EMPTY_ERROR);
				response.setTag(tag);
				iRequestResultCb.onRequestFailedCb(tag,StatusCodeUtil.ERRO_BOTTOMPOST_URL_EMPTY_ERROR, StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.ERRO_BOTTOMPOST_URL_EMPTY_ERROR));
				return;
			}
			if(tag == null || tag.length() < 1){
				if(iRequestResultCb != null)iRequestResultCb.onRequestFailedCb(tag,StatusCodeUtil.PARAMETER_ISNULL,StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.PARAMETER_ISNULL));
				return;
			}
			
			if(!NetworkUtil.isNetworkAvaliable(mContext)){
				iRequestResultCb.onRequestFailedCb(tag, StatusCodeUtil.NETWORK_ISNOI_CONNECT, StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.NETWORK_ISNOI_CONNECT));
				return;
			}
			
		 
			// doInBackground does the blocking work off the main thread. onPostExecute hands the
			// result to dealResult on the main thread, where a null result becomes BOTTOM_ERROR.
			new AsyncTask<Void, Void, ResponseEnity>(){
				@Override
				protected ResponseEnity doInBackground(Void... params) {
					ResponseEnity enity = null;  
					try {
						//需要从服务器获取标识
						if(isWithMobileId && baseEntity != null){
							// isWithMobileId is a Boolean, so a null value throws on unboxing
							// here, and the catch below turns that into a null result. When no id
							// can be found at all, nothing is posted and the caller gets
							// BOTTOM_ERROR.
							String strMobileId = getLocalMobileId();
							if(TextUtils.isEmpty(strMobileId)){
								strMobileId = getServerMobileId(tag);
							}
							
							if(TextUtils.isEmpty(strMobileId)){
								return null;
							}
							baseEntity.setMobileId(strMobileId);
						}
						// Without an entity, the literal text "null" is posted as the operation
						// data.
						String operationData = "null";
						if(baseEntity != null){
							operationData  = JsonUtil.getInstance().toJson(baseEntity);
						}
						
						// Sent with the machine key plus the caller's uId and time. A null result
						// from requestInner ends as BOTTOM_ERROR, whether or not the status check
						// below throws on it.
						enity = requestInner(urlID,operationData ,version,tag, uId,time,rsaKey);
						// 业务请求带 手机标识，服务器返回标识不存在,重新获取标识，并重新请求一次
						if(isWithMobileId && enity.getStatusCode() == StatusCodeUtil.MOBILEDID_ERROR/*手机ID记录不存在*/){
							// The retry happens once and only for requests that asked for a mobile
							// id. The fresh server id replaces the stored one, and the entity is
							// serialized again before resending.
							String mobileId = getServerMobileId(tag);
							if(TextUtils.isEmpty(mobileId)){
								return null;
							}
							if(baseEntity != null){
								baseEntity.setMobileId(mobileId);
								operationData = JsonUtil.getInstance().toJson(baseEntity);
							}
							enity = requestInner(urlID,operationData ,version,tag, uId,time,rsaKey);
						}
					} catch (Exception e) {
						e.printStackTrace();
						enity = null;
					}
					return enity;
				}
				
				@Override
				protected void onPostExecute(ResponseEnity result) {
					dealResult(result, iRequestResultCb, tag);
				}
			}.execute();
		
			}
	}
	
	
	/**
	 * Passes time -1, which requestInner sends unchanged.
	 */
	@Override
	public void requestAll(
			final String urlID,
			final BaseEntity baseEntity,
			final String version,
			final String tag,
			final String uId,
			final RsaKey rsaKey,
			final Boolean isWithMobileId,
			final IRequestResultCb iRequestResultCb){
		requestAll(urlID, baseEntity, version, tag, uId, rsaKey, isWithMobileId, -1, iRequestResultCb);
	}
	
	
	@Override
	public void requestWithMobileId(String urlID,
			BaseEntity baseEntity, IRequestResultCb iRequestResultCb,
			String tag) {
		// Like request, but the entity gets a mobile id before it is sent.
		request(urlID,baseEntity, iRequestResultCb, tag,true);
	}
	
	@Override
	public void requestWithMobileIds(String urlID,
			List<BaseEntity> baseEntity, IRequestResultCb iRequestResultCb,
			String tag) {
		// List form of requestWithMobileId; every entity in the list receives the same id.
		requestWithArray(urlID,baseEntity, iRequestResultCb, tag,true);
	}

	/**
	 * 业务逻辑异步请求
	 * @param urlID 请求服务id
	 * @param baseEntity 请求条件
	 * @param iRequestResultCb 请求结果回调
	 * @param tag 标识
	 * @param isWithMobileId 是否需要标识
	 */
	private void request(final String urlID,final BaseEntity baseEntity, final IRequestResultCb iRequestResultCb,final String tag,final boolean isWithMobileId,final String version){
		// A null callback or an empty tag ends the call here; the failure callback runs only when
		// a callback exists.
		if(iRequestResultCb == null || tag == null || tag.length() < 1){
			if(iRequestResultCb != null)iRequestResultCb.onRequestFailedCb(tag,StatusCodeUtil.PARAMETER_ISNULL,StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.PARAMETER_ISNULL));
			return;
		}
		
		if(!NetworkUtil.isNetworkAvaliable(mContext)){
			iRequestResultCb.onRequestFailedCb(tag, StatusCodeUtil.NETWORK_ISNOI_CONNECT, StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.NETWORK_ISNOI_CONNECT));
			return;
		}
		
		new AsyncTask<Void, Void, ResponseEnity>(){
			@Override
			protected ResponseEnity doInBackground(Void... params) {
				ResponseEnity enity = null;  
				try {
					//需要从服务器获取标识
					if(isWithMobileId && baseEntity != null){
						// The mobile id is attached only when it was asked for and an entity
						// exists. With a null entity the id lookup is skipped and "null" is
						// posted.
						String strMobileId = getLocalMobileId();
						if(TextUtils.isEmpty(strMobileId)){
							strMobileId = getServerMobileId(tag);
						}
						
						if(TextUtils.isEmpty(strMobileId)){
							return null;
						}
						baseEntity.setMobileId(strMobileId);
					}
					String operationData = "null";
					if(baseEntity != null){
						operationData  = JsonUtil.getInstance().toJson(baseEntity);
					}
					// The machine key goes out as uId as well as in the machine-key field that
					// requestInner fills, and no RSA key is passed.
					String machineKey = getMachineKey();
					enity = requestInner(urlID,operationData ,version,tag, machineKey,null);
					// 业务请求带 手机标识，服务器返回标识不存在,重新获取标识，并重新请求一次
					if(enity.getStatusCode() == StatusCodeUtil.MOBILEDID_ERROR/*手机ID记录不存在*/){
						// Unlike requestAll, this retry runs whenever the server reports
						// MOBILEDID_ERROR, even for requests that did not ask for a mobile id.
						String mobileId = getServerMobileId(tag);
						if(TextUtils.isEmpty(mobileId)){
							return null;
						}
						if(baseEntity != null){
							baseEntity.setMobileId(mobileId);
							operationData = JsonUtil.getInstance().toJson(baseEntity);
						}
						enity = requestInner(urlID,operationData ,version,tag, machineKey,null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					enity = null;
				}
				return enity;
			}
			
			@Override
			protected void onPostExecute(ResponseEnity result) {
				dealResult(result, iRequestResultCb, tag);
			}
		}.execute();
	}
	
	/**
	 * Fills in the SDK version from SdkConfig at each call.
	 */
	private void request(final String urlID,final BaseEntity baseEntity, final IRequestResultCb iRequestResultCb,final String tag,final boolean isWithMobileId){
		request(urlID, baseEntity, iRequestResultCb, tag, isWithMobileId, SdkConfig.getSdkVersion());
	}

	

	/**
	 * 业务逻辑请求
	 * @param urlID 请求服务id
	 * @param baseEntities 请求条件
	 * @param iRequestResultCb 请求结果回调
	 * @param tag 标识
	 * @param isWithMobileId 是否需要标识
	 */
	private void requestWithArray(final String urlID,final List<BaseEntity> baseEntities, final IRequestResultCb iRequestResultCb,final String tag,final boolean isWithMobileId){
		// Only null values are rejected here: an empty tag or an empty list passes, while the
		// single-entity request also rejects an empty tag.
		if(baseEntities == null || iRequestResultCb == null || tag == null){
			if(iRequestResultCb != null)iRequestResultCb.onRequestFailedCb(tag,StatusCodeUtil.PARAMETER_ISNULL,StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.PARAMETER_ISNULL));
			return;
		}
		
		if(!NetworkUtil.isNetworkAvaliable(mContext)){
			iRequestResultCb.onRequestFailedCb(tag, StatusCodeUtil.NETWORK_ISNOI_CONNECT, StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.NETWORK_ISNOI_CONNECT));
			return;
		}
		
		new AsyncTask<Void, Void, ResponseEnity>(){
			@Override
			protected ResponseEnity doInBackground(Void... params) {
				ResponseEnity enity = null;  
				try {
					//需要从服务器获取标识
					if(isWithMobileId){
						String strMobileId = getLocalMobileId();
						if(TextUtils.isEmpty(strMobileId)){
							strMobileId = getServerMobileId(tag);
						}
						
						if(TextUtils.isEmpty(strMobileId)){
							return null;
						}
						// Every entity in the caller's list is changed in place to carry the same
						// id.
						addArrayMobileId(baseEntities,strMobileId);
						
					}
					// The whole list is serialized into one payload, so all entities travel in a
					// single request.
					String operationData = JsonUtil.getInstance().toJson(baseEntities);
					String versionCode = SdkConfig.getSdkVersion();
					String machineKey = getMachineKey();
					String uId = machineKey;
					
					enity = requestInner(urlID,operationData ,versionCode,tag,uId,null);
					// 业务请求带 手机标识，服务器返回标识不存在,重新获取标识，并重新请求一次
					if(enity.getStatusCode() == StatusCodeUtil.MOBILEDID_ERROR/*手机ID记录不存在*/){
						// Retries once on MOBILEDID_ERROR whatever isWithMobileId is, stamping the
						// fresh id on every entity and serializing the list again.
						String strMobileId = getServerMobileId(tag);
						if(TextUtils.isEmpty(strMobileId)){
							return null;
						}
						addArrayMobileId(baseEntities,strMobileId);
						operationData = JsonUtil.getInstance().toJson(baseEntities);
						enity = requestInner(urlID,operationData ,versionCode,tag,uId,null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					enity = null;
				}
				return enity;
			}
			
			@Override
			protected void onPostExecute(ResponseEnity result) {
				dealResult(result, iRequestResultCb, tag);
			}
			}.execute();
	}
	

	/**
	 * 请求结果处理，回调
	 * @param result
	 * @param iRequestResultCb
	 * @param tag
	 */
	private void dealResult(ResponseEnity result, IRequestResultCb iRequestResultCb,
			String tag) {
		// A null result becomes BOTTOM_ERROR with the caller's tag. Otherwise the reported tag is
		// the one stored on the result, which for server replies is the response Flag. Exceptions
		// thrown by the callbacks are caught and logged here, so they do not escape onPostExecute.
		try {
			if (result == null ) {
				iRequestResultCb.onRequestFailedCb(tag,StatusCodeUtil.BOTTOM_ERROR, StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.BOTTOM_ERROR));
			} else {
				int statusCode = result.getStatusCode();
				if (statusCode == StatusCodeUtil.SUCCESS) {	
					iRequestResultCb.onRequestSuccessCb(result.getTag(), result.getData());
				} else {
					iRequestResultCb.onRequestFailedCb(result.getTag(), statusCode, StatusCodeUtil.getStatusCodeExplain(statusCode));
				}
			}

		} catch (Exception e) {
			LibLogger.getInstance().E(TAG, "serverrequest请求返回结果处理出现异常");
			e.printStackTrace();
		}
	}
	
    private void addArrayMobileId(List<BaseEntity> baseEntities,String mobileId){
		for(BaseEntity baseEntity : baseEntities){
			// Sets the id on each element of the caller's list in place.
			baseEntity.setMobileId(mobileId);
		}
	}
	
	/**
	 * 获取本地保存的手机id
	 * @return
	 */
	private String getLocalMobileId(){
		// Reads every stored MobileIdEntity row and uses the first one. Any failure, including a
		// null database in SdkGlobal, is caught and yields null, so callers fall back to the
		// server.
		String strMobileId = null;
		try {
			IDataAccessDb dataAccessDb = SdkGlobal.getInstance().mDataAccessDb;
			List<MobileIdEntity> entityList = dataAccessDb.queryAllEntity(MobileIdEntity.class);
			if (entityList != null && entityList.size() > 0) {
				strMobileId = entityList.get(0).getMobileId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMobileId;
	}

	/**
	 * synchronized on the instance, so concurrent background tasks do not interleave their delete
	 * and insert on the stored id. It posts the phone information to GetMobileID_1200; on success
	 * the stored rows are replaced by the parsed entity and its id is returned. A non-success
	 * reply leaves the table untouched and returns null. An exception clears the table, is logged,
	 * and also returns null.
	 */
	private synchronized String getServerMobileId(String tag) {
		String mobileID = null;
		IDataAccessDb dataAccessDb = null;
		try {
			dataAccessDb = SdkGlobal.getInstance().mDataAccessDb;
			PhoneInfomationEntity phoneinfo = getPhoneInfocationEntity();

			String operationData = JsonUtil.getInstance().toJson(phoneinfo);
			String versionCode = SdkConfig.getSdkVersion();
			String machineKey = getMachineKey();
			String uId = machineKey;
			ResponseEnity responseEntity = requestInner("GetMobileID_1200", operationData, versionCode, tag, uId,null);
			if (responseEntity.getStatusCode() == StatusCodeUtil.SUCCESS) {
				String strMobileId = responseEntity.getData();
				MobileIdEntity mobileEntity = JsonUtil.getInstance().getEntity(strMobileId,MobileIdEntity.class);

				// Rows are deleted even when parsing yields null, which leaves no stored id, so
				// the next lookup goes to the server again.
				dataAccessDb.deleteAllEntity(MobileIdEntity.class);
				if (mobileEntity != null) {
					dataAccessDb.insert(mobileEntity);
				}
				mobileID = mobileEntity != null ? mobileEntity.getMobileId(): null;
				return mobileID;
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
			if (dataAccessDb != null) {
				try {
					// Clearing the table after a failure makes the next lookup fetch a fresh id
					// instead of reusing an old one.
					dataAccessDb.deleteAllEntity(MobileIdEntity.class);
				} catch (Exception e1) {
					e1.printStackTrace();
					if( SdkLog.getInstance(mContext) != null)SdkLog.getInstance(mContext).onLogException(e1);
				}
			}
			if( SdkLog.getInstance(mContext) != null)SdkLog.getInstance(mContext).onLogException(e);
		}
		return mobileID;
	}
	
	/**
	 * 获取页面数据，仅做兼容处理
	 * @param url
	 * @param operationData
	 * @param tag
	 * @return
	 */
	@Override
	public ResponseEnity postsByUrl(String url,String operationData,String tag){
		// Posts synchronously to a full URL rather than a service id, sending the machine key both
		// as uId and as the key. There is no network check here. An empty url returns
		// ERRO_BOTTOMPOST_URL_EMPTY_ERROR at once and skips translateNDKCode.
		ResponseEnity reitem = null;
		if(TextUtils.isEmpty(url)){
			reitem = new ResponseEnity();
			reitem.setStatusCode(StatusCodeUtil.ERRO_BOTTOMPOST_URL_EMPTY_ERROR);
			reitem.setTag(tag);
			return reitem;
		}
		String machineKey = getMachineKey();
		try {
			ClientRequest send = new ClientRequest(SdkConfig.getSdkVersion(),machineKey,true,machineKey,tag,operationData);
			ServerResponse receive = Helper.webSafePost(url, send);
			reitem = getDatabyresponse(receive,tag);
		} catch (Exception e) {
			if(e != null) {
				e.printStackTrace();
			}
			reitem = new ResponseEnity();
			reitem.setTag(tag);
			reitem.setStatusCode(20);
			SdkLog.getInstance().onLogException(e);
		}
		// Applied to every result that reached the post, including the status 20 from a caught
		// exception.
		LogCode.translateNDKCode(reitem);
		return reitem;
	}
	
}
