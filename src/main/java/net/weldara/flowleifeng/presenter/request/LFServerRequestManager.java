/*
 * Fetches and caches this client's server data through one shared ServerRequester, RSA key and
 * local database. Each public request creates a tag from the current time, passes it to requestAll
 * as both tag arguments, and accepts only callbacks carrying that tag. Those callbacks parse the
 * JSON result into an entity and pass it to the caller's listener. The flow-set request continues
 * through isDownloadFlow, downloadFlow, dealZipFile, insertFlowEntity and insertFlowDownEntity, so
 * the stored hash changes only after the new package rows are written. The upgrader is created on
 * first use and cleared by release().
 */
package net.weldara.flowleifeng.presenter.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.downloader.interfaces.IDownloader;
import net.sylatec.android.downloader.model.Downloader;
import net.sylatec.android.logging.LogCatWriter;
import net.sylatec.android.util.IoUtil;
import net.sylatec.android.util.JsonUtil;
import net.sylatec.android.util.ZipUtil;
import net.sylatec.crypto.RsaKey;
import com.google.gson.reflect.TypeToken;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.http.ServerRequester;
import net.sylatec.sdk.http.entity.BaseEntity;
import net.sylatec.sdk.http.interfaces.IRequestResultCb;
import net.weldara.flowleifeng.model.entity.ClientPayParamEntity;
import net.weldara.flowleifeng.model.entity.DBActivityDetailEntity;
import net.weldara.flowleifeng.model.entity.DBFlowDownEntity;
import net.weldara.flowleifeng.model.entity.DBFlowEntity;
import net.weldara.flowleifeng.model.entity.DbMessageNotiEnitity;
import net.weldara.flowleifeng.model.entity.ServerActivityEntity;
import net.weldara.flowleifeng.model.entity.ServerAdvEntity;
import net.weldara.flowleifeng.model.entity.ServerBuyRecordEntity;
import net.weldara.flowleifeng.model.entity.ServerFeedbackEntity;
import net.weldara.flowleifeng.model.entity.ServerOrderEntity;
import net.weldara.flowleifeng.model.entity.ServerPayParamEntity;
import net.weldara.flowleifeng.model.entity.ServerPhonePlEntity;
import net.weldara.flowleifeng.model.entity.ServerSuccessEntity;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.upgrader.IUpgrader;
import net.weldara.upgrader.Upgrader;

public class LFServerRequestManager implements IServerRequest {
	/** 操作升级的接口 **/
	IUpgrader mIUpgrader = null;
	/**
	 * Process-wide instance returned by getInstance; it keeps the context from the first call.
	 */
	private static LFServerRequestManager mManager;
	private Context mContext;
	private ServerRequester mServerRequest;
	/**
	 * Local database in the app cache directory, holding the DBFlowEntity rows and the single
	 * DBFlowDownEntity hash record.
	 */
	private IDataAccessDb mDataAccessDb;
	private Downloader mDownloader;
	/**
	 * Public key passed to every requestAll call; it is built once in the constructor and shared
	 * by all requests.
	 */
	private RsaKey rsaKey;

	public LFServerRequestManager(Context context) {
		this.mContext = context;
		mServerRequest = ServerRequester.getInstance(context);
		// The database file lives under Utils.getCacheDir, the same directory downloadFlow later
		// uses for the zip file.
		mDataAccessDb = DbManager.getDb(context, Utils.getCacheDir(context),
				"leifeng.db", false);
		mDownloader = new Downloader(context);

		// The key is parsed from an XML key value holding a modulus and exponent, so no network or
		// file access is needed to obtain it.
		rsaKey = RsaKey
				.importNetKey("<RSAKeyValue><Modulus>2yNc687ZcpFld7DEow5Su0sydaPika7ldcN7KWoS4otZFqloEgQrsNo5eJ2nWwppxSyLVcRnzyz684yVC/t+E97d4AT4hZiZvZkU8wEWgMgk+65QI6PJ064WjYXtF11UB/k0EN/+2PgtyLB2iKW9of2D+U/+LhLqedZp01kbt98=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>");
		// Routes LibLogger output to LogCat. A handler is added each time the constructor runs.
		LibLogger.getInstance().addHandler(LogCatWriter.getInstance());
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first callers share one
	 * instance; later calls ignore the context they pass.
	 */
	public static LFServerRequestManager getInstance(Context context) {
		if (mManager == null) {
			synchronized (LFServerRequestManager.class) {
				if (mManager == null) {
					mManager = new LFServerRequestManager(context);
				}
			}
		}
		return mManager;
	}

	@Override
	public void requestLFGetToCFlowsets(final BaseEntity entity,
			final OnRequestFlowListener listener, long time) {
		// A millisecond count such as "123456789" becomes the tag, so a callback for an earlier
		// request carries a different tag and is ignored below.
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll("LFGetZipFile_1215",
				entity, "2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false, time,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						// An empty body is dropped silently here and the listener gets no
						// callback, unlike the failure path below.
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("获取流量下载地址成功：" + result);
							DBFlowDownEntity downEntity = JsonUtil.getInstance()
									.getEntity(result, DBFlowDownEntity.class);

							// If parsing yields null, nothing is reported. Otherwise the hash
							// check decides whether the package zip must be fetched again.
							if (downEntity != null) {
								// 查询数据库，跟原有的哈希值比较，不同的话下载，否则不下载
								isDownloadFlow(downEntity, listener);
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							LibLogger.getInstance().E(
									"获取流量失败：" + "statusCode:" + errorCode
											+ "statusExplain:" + errorMsg
											+ "tag:" + tagId);
							if (listener != null) {
								// Transport failure is reported as the (false, false) pair, the
								// same pair used for download, unzip and database errors further
								// down.
								listener.onRequestSuccessCb(false, false);
							}
						}
					}
				});
	}

	@Override
	public void requestLFOrderFlow(final BaseEntity entity,
			final OnOrderFlowListener listener) {
		// The tag scheme and the filtering of callbacks follow requestLFGetToCFlowsets; this
		// request calls back with only the order id from the parsed entity.
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll("LFOrderFlow_1215",
				entity, "2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("获取订单成功：" + result);
							ServerOrderEntity serverOrderEntity = JsonUtil
									.getInstance().getEntity(result,
											ServerOrderEntity.class);
							if (serverOrderEntity != null) {
								if (listener != null) {
									listener.onRequestSuccessCb(serverOrderEntity
											.getOrderId());
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							if (listener != null) {
								LibLogger.getInstance().E(
										"获取订单失败：" + errorCode + errorMsg + "TAG"
												+ tagId);
								// The failure callback and its log line are both skipped when no
								// listener is set.
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * The pay request sends a ClientPayParamEntity and hands the whole parsed ServerPayParamEntity
	 * to the listener.
	 */
	@Override
	public void requestPayParams(final ClientPayParamEntity entity,
			final OnPayParamsListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll("LFGetPayParam_1215",
				entity, "2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("获取支付参数成功：" + result);
							ServerPayParamEntity serverPayParamEntity = JsonUtil
									.getInstance().getEntity(result,
											ServerPayParamEntity.class);
							if (serverPayParamEntity != null) {
								if (listener != null) {
									listener.onRequestSuccessCb(serverPayParamEntity);
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							if (listener != null) {
								LibLogger.getInstance().E(
										"获取支付参数失败："
												+ errorCode
												+ errorMsg
												+ "TAG:"
												+ tagId);
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * Banner data is parsed into ServerAdvEntity. A null parse or an empty body produces no
	 * callback at all.
	 */
	@Override
	public void requsetBanners(final BaseEntity entity,
			final OnClientBannaerListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll(
				"GetClientBanners_1215",
				entity,
				"2.0.15.2015052914271123200001",
				TAG,
				TAG,
				rsaKey,
				false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("获取Banner成功：" + result);
							// This local shadows the request parameter named entity inside the
							// callback, so only the parsed result is in scope here.
							ServerAdvEntity entity = JsonUtil.getInstance()
									.getEntity(result, ServerAdvEntity.class);
							if (entity != null) {
								if (listener != null) {
									listener.onRequestSuccessCb(entity);
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							LibLogger.getInstance().E(
									"获取Banner失败：" + errorCode + errorMsg
											+ "TAG:" + tagId);
							if (listener != null) {
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * The flow-activity list arrives as one ServerActivityEntity, and that object is passed to the
	 * listener unchanged.
	 */
	@Override
	public void requestFlowActivity(final BaseEntity entity,
			final OnFlowActivityListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll(
				"GetClientFlowActivitys_1215", entity,
				"2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("获取活动列表成功：" + result);
							ServerActivityEntity serverActivityEntity = JsonUtil
									.getInstance().getEntity(result,
											ServerActivityEntity.class);
							if (serverActivityEntity != null) {
								if (listener != null) {
									listener.onRequestSuccessCb(serverActivityEntity);
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							LibLogger.getInstance().E(
									"获取活动列表失败：" + errorCode + errorMsg
											+ "TAG:" + tagId);
							if (listener != null) {
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * Activity details are parsed straight into the database entity type DBActivityDetailEntity
	 * and passed on without being stored here.
	 */
	@Override
	public void requestActivityDetail(final BaseEntity entity,
			final OnActivityDetailListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll(
				"GetClientActivityDetail_1215", entity,
				"2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("获取活动详情成功：" + result);
							DBActivityDetailEntity activityDetailEntity = JsonUtil
									.getInstance().getEntity(result,
											DBActivityDetailEntity.class);
							if (activityDetailEntity != null) {
								if (listener != null) {
									listener.onRequestSuccessCb(activityDetailEntity);
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							LibLogger.getInstance().E(
									"获取活动列表失败：" + errorCode + errorMsg
											+ "TAG:" + tagId);
							if (listener != null) {
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * After a successful HTTP response, the outcome comes from the server's succeed flag rather
	 * than from the response itself.
	 */
	@Override
	public void requestClientOpinion(final BaseEntity entity,
			final OnUploadOpinionListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll("AddClientOpinion_1215",
				entity, "2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("上报用户反馈成功：" + result);
							ServerSuccessEntity serverSuccess = JsonUtil
									.getInstance().getEntity(result,
											ServerSuccessEntity.class);
							if (serverSuccess != null) {
								// Returning early means a missing listener gets neither callback,
								// even when the server reports a failure.
								if (listener == null) {
									return;
								}
								boolean isSucess = serverSuccess.isIsSucceed();
								if (isSucess) {
									listener.onRequestSuccessCb();
								} else {
									// A server reply with the flag false goes to the same failure
									// callback as a transport error, so the listener cannot tell
									// the two apart.
									listener.onRequestFailedCb();
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							LibLogger.getInstance().E(
									"上报用户反馈失败：" + errorCode + errorMsg
											+ "TAG:" + tagId);
							if (listener != null) {
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * The feedback list is parsed into ServerFeedbackEntity and passed on once the tag matches and
	 * the body is not empty.
	 */
	@Override
	public void requestFeedbacks(final BaseEntity entity,
			final OnFeedbackListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll(
				"GetClientOpinionAndFeedbacks_1215",
				entity, "2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						// This success line is logged before the tag check, so it is also written
						// for responses that carry another tag.
						LibLogger.getInstance().E("查询用户反馈成功：" + result);
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							ServerFeedbackEntity resultEntity = JsonUtil
									.getInstance().getEntity(result,
											ServerFeedbackEntity.class);
							if (resultEntity != null) {
								if (listener != null) {
									listener.onRequestSuccessCb(resultEntity);
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							LibLogger.getInstance().E(
									"查询用户反馈失败：" + errorCode + errorMsg
											+ "TAG:" + tagId);
							if (listener != null) {
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * Like requestClientOpinion, the HTTP success is turned into a success or failure callback
	 * from ServerSuccessEntity.isIsSucceed.
	 */
	@Override
	public void requestOpinionLastTime(final BaseEntity entity,
			final OnLastTimeListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll(
				"AddClientOpinionLastTime_1215", entity,
				"2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E(
									"最后查询反馈时间成功：" + result);
							ServerSuccessEntity successEntity = JsonUtil
									.getInstance().getEntity(result,
											ServerSuccessEntity.class);
							if (successEntity != null) {
								if (listener != null) {
									boolean isSucess = successEntity
											.isIsSucceed();
									if (isSucess) {
										listener.onRequestSuccessCb();
									} else {
										listener.onRequestFailedCb();
									}
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							if (listener != null) {
								LibLogger.getInstance().E(
										"上报最后查询反馈时间失败：" + errorCode + errorMsg
												+ "TAG:" + tagId);
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * Unlike the other requests, an empty body still reaches the listener as a success, with a
	 * null list.
	 */
	@Override
	public void requestClientNotity(final BaseEntity entity,
			final OnMessageNotityListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll("GetClientNotifys_1215",
				entity, "2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG)) {
							LibLogger.getInstance().E("查询消息成功：" + result);
							List<DbMessageNotiEnitity> entities = null;
							if (!TextUtils.isEmpty(result)) {
								// A Gson TypeToken keeps the generic
								// ArrayList<DbMessageNotiEnitity> type, so the JSON array is
								// parsed into that element type.
								entities = JsonUtil
										.getInstance()
										.getEntity(
												result,
												new TypeToken<ArrayList<DbMessageNotiEnitity>>() {
												}.getType());
							}
							if (listener != null) {
								listener.onRequestSuccessCb(entities);
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							if (listener != null) {
								LibLogger.getInstance().E(
										"查询消息失败：" + errorCode + errorMsg
												+ "TAG:" + tagId);
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * The same succeed-flag handling as requestOpinionLastTime applies, for the notification
	 * last-time upload.
	 */
	@Override
	public void requestNotityLastTime(final BaseEntity entity,
			final OnNotityLastTimeListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll(
				"AddClientNotifyLastTime_1215",
				entity, "2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("上报消息最后时间成功：" + result);
							ServerSuccessEntity successEntity = JsonUtil
									.getInstance().getEntity(result,
											ServerSuccessEntity.class);
							if (successEntity != null) {
								if (listener != null) {
									boolean isSuccess = successEntity
											.isIsSucceed();
									if (isSuccess) {
										listener.onRequestSuccessCb();
									} else {
										listener.onRequestFailedCb();
									}
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							if (listener != null) {
								LibLogger.getInstance().E(
										"上报消息最后时间失败：" + errorCode + errorMsg
												+ "TAG:" + tagId);
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * The phone location lookup passes the parsed ServerPhonePlEntity to the listener.
	 */
	@Override
	public void requestGetPhoneHLR(final BaseEntity entity,
			final OnGetPhoneHLRListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll("GetPhoneHLR_1215", entity,
				"2.0.15.2015052914271123200001", TAG, TAG, rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("获取归属地成功：" + result);
							ServerPhonePlEntity serverPhonePlEntity = JsonUtil
									.getInstance().getEntity(result,
											ServerPhonePlEntity.class);
							if (serverPhonePlEntity != null) {
								if (listener != null) {
									listener.onRequestSuccessCb(serverPhonePlEntity);
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							if (listener != null) {
								LibLogger.getInstance().E(
										"获取归属地失败：" + errorCode + errorMsg
												+ "TAG:" + tagId);
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * Pay records are parsed into one ServerBuyRecordEntity and passed on unchanged.
	 */
	@Override
	public void requestPayRecords(final BaseEntity entity,
			final OnPayRecordsListener listener) {
		final String TAG = String.valueOf(System.currentTimeMillis());
		mServerRequest.requestAll(
				"GetPayRecords_1215",
				entity,
				"2.0.15.2015052914271123200001",
				TAG,
				TAG,
				rsaKey, false,
				new IRequestResultCb() {
					@Override
					public void onRequestSuccessCb(String tagId, String result) {
						if (tagId.equals(TAG) && !TextUtils.isEmpty(result)) {
							LibLogger.getInstance().E("充值记录成功：" + result);
							ServerBuyRecordEntity buyRecordEntity = JsonUtil
									.getInstance().getEntity(result,
											ServerBuyRecordEntity.class);
							if (buyRecordEntity != null) {
								if (listener != null) {
									listener.onRequestSuccessCb(buyRecordEntity);
								}
							}
						}
					}

					@Override
					public void onRequestFailedCb(String tagId, int errorCode,
							String errorMsg) {
						if (tagId.equals(TAG)) {
							if (listener != null) {
								LibLogger.getInstance().E(
										"获取充值记录失败：" + errorCode + errorMsg
												+ "TAG:" + tagId);
								listener.onRequestFailedCb();
							}
						}
					}
				});
	}

	/**
	 * isUserClick selects the user-triggered check (operationCheck) or the automatic one
	 * (autoCheck). Both use the same Upgrader and callback.
	 */
	@Override
	public void requestUpgrade(Activity activity, String strVersion,
			String strUId, String strRSA, IUpgrader.UpgraderCb upgraderCb,
			boolean isUserClick) {
		if (null == mIUpgrader) {
			synchronized (LFServerRequestManager.class) {
				// The Upgrader is bound to the activity from the first call after creation or
				// release. Later calls reuse it even when they pass a different activity.
				mIUpgrader = new Upgrader(activity);
			}
		}
		if (isUserClick) {
			mIUpgrader.operationCheck(strVersion, strUId, strRSA, upgraderCb);
		} else {
			mIUpgrader.autoCheck(strVersion, strUId, strRSA, upgraderCb);
		}
	}

	/**
	 * 查询数据库中已有的下载记录，哈希值不同或无记录时下载
	 * 
	 * @param dbFlowDownEntity
	 */
	private void isDownloadFlow(final DBFlowDownEntity dbFlowDownEntity,
			OnRequestFlowListener listener) {
		// The download URL and the hash both come from the server response. The hash is compared
		// with the one record kept by insertFlowDownEntity.
		String downurl = dbFlowDownEntity.getDownloadUrl();
		String filePath = Utils.getCacheDir(mContext);
		// An empty URL or cache path ends the flow here without any listener callback.
		if (!TextUtils.isEmpty(downurl) && !TextUtils.isEmpty(filePath)) {
			try {
				List<DBFlowDownEntity> downList = mDataAccessDb
						.queryAllEntity(DBFlowDownEntity.class);
				// A download is skipped only when there is exactly one stored record and its hash
				// matches. Zero rows (first run) or several rows always lead to a download.
				if (downList != null && downList.size() == 1) {
					// A null hash in the new entity throws here. The catch below then reports
					// (false, false).
					if (!dbFlowDownEntity.getHashValue().equals(
							downList.get(0).getHashValue())) {
						System.out.println("");
						downloadFlow(downurl, filePath, dbFlowDownEntity,
								listener);
					} else {
						LibLogger.getInstance().E("HashMa一样！！不下载");
						// 数据库中的套餐已是最新
						if (listener != null) {
							// A matching hash means the stored packages are current, so this is
							// reported as success with (true, true) and no download.
							listener.onRequestSuccessCb(true, true);
						}
					}
				} else {
					downloadFlow(downurl, filePath, dbFlowDownEntity, listener);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onRequestSuccessCb(false, false);
				}
			}
		}
	}

	private void downloadFlow(String url, String filePath,
			final DBFlowDownEntity dbFlowDownEntity,
			final OnRequestFlowListener listener) {
		// The fixed tag and fixed target file name mean each download writes to the same
		// download_flow.zip in the cache directory.
		final String TAGID = "download_flow";
		mDownloader.download(TAGID, url, false,
				filePath + "/" + "download_flow.zip", new IDownloader.IDownloadCb() {

					// Start and progress events are not used; only the success and failure
					// callbacks reach the listener.
					@Override
					public void onDownloadStart(String tagId, String downloadUrl) {

					}

					@Override
					public void onDwonloadingCb(String tagId, String filePath,
							long currentCount, long totalCount,
							float progress, String downloadUrl) {

					}

					@Override
					public void onDwonloadSuccessCb(String tagId,
							String filePath, String downloadUrl) {
						// A success with an empty path, or one for another tag, ends the flow here
						// with no listener callback.
						if (TAGID.equals(tagId) && !TextUtils.isEmpty(filePath)) {
							LibLogger.getInstance().E("下载成功：" + filePath);
							// 下载完成解压文件并,写入数据库对应的hashmap值（解压、解析、写入都成功后才记下哈希值）
							if (dealZipFile(filePath, listener)) {
								// The hash is recorded only when the rows were stored. After an
								// unzip, parse or insert failure the old hash stays, so the next
								// request downloads again.
								insertFlowDownEntity(dbFlowDownEntity);
							}
						}
					}

					@Override
					public void onDwonloadFailedCb(String tagId,
							String filePath, String errorMsg, String downloadUrl) {
						// Only download failures for this tag reach the listener, and they are
						// reported as (false, false).
						if (TAGID.equals(tagId)) {
							if (listener != null) {
								listener.onRequestSuccessCb(false, false);
							}
							LibLogger.getInstance().E("下载失败：" + errorMsg);
						}
					}
				});
	}

	/**
	 * 处理压缩文件
	 * 
	 * @param filePath
	 * @return 套餐数据是否已写入数据库
	 */
	private boolean dealZipFile(String filePath, OnRequestFlowListener listener) {
		// Declared before the try block so that the catch can also delete any files already
		// extracted.
		List<String> result = null;
		try {
			result = ZipUtil.UnZip(new File(filePath), true);
			ArrayList<DBFlowEntity> dbFlowEntities = new ArrayList<DBFlowEntity>();
			for (int i = 0; i < result.size(); i++) {
				File file = new File(result.get(i));
				String name = file.getName();
				// Only extracted files whose name contains "flowset" are parsed. For example,
				// "flowset_1.json" is read and "readme.txt" is skipped, but both are deleted
				// afterwards.
				if (name.contains("flowset")) {
					String json = Utils.readString(file.getAbsolutePath());
					ArrayList<DBFlowEntity> list = JsonUtil
							.getInstance()
							.getEntity(
									json,
									new TypeToken<ArrayList<DBFlowEntity>>() {
									}.getType());
					// If a flowset file parses to null, addAll throws, and the catch cleans up and
					// reports failure. Rows from all matching files are collected before anything
					// is written.
					dbFlowEntities.addAll(list);
				}
			}
			// The database is written before the files are deleted. A zip with no flowset files
			// still reaches insertFlowEntity with an empty list, which first deletes all existing
			// rows.
			boolean inserted = insertFlowEntity(dbFlowEntities, listener);
			// The zip and every extracted file are deleted after the insert, whatever its result,
			// so the cache directory keeps no package files.
			IoUtil.deleteFile(filePath);
			for (int i = 0; i < result.size(); i++) {
				IoUtil.deleteFile(result.get(i));
			}
			return inserted;
		} catch (Exception e) {
			e.printStackTrace();
			IoUtil.deleteFile(filePath);
			// The null check covers a failure inside UnZip itself, when result was never assigned.
			for (int i = 0; result != null && i < result.size(); i++) {
				IoUtil.deleteFile(result.get(i));
			}
			if (listener != null) {
				listener.onRequestSuccessCb(false, false);
			}
			return false;
		}
	}

	/**
	 * 插入此次解析的流量套餐数据
	 * 
	 * @param dbFlowEntities
	 */
	private boolean insertFlowEntity(ArrayList<DBFlowEntity> dbFlowEntities,
			OnRequestFlowListener listener) {
		try {
			// The table is replaced rather than merged: all old package rows are deleted, then the
			// new list is inserted. If the insert fails after the delete, the listener is told
			// (false, false).
			mDataAccessDb.deleteAllEntity(DBFlowEntity.class);
			mDataAccessDb.insert(dbFlowEntities);
			if (listener != null) {
				// This is the listener's success signal for a new download. dealZipFile then
				// reports true so that downloadFlow stores the new hash.
				listener.onRequestSuccessCb(true, true);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onRequestSuccessCb(false, false);
			}
			return false;
		}
	}

	/**
	 * Writes the hash record that isDownloadFlow compares against on the next request.
	 */
	private void insertFlowDownEntity(DBFlowDownEntity dbFlowDownEntity) {
		try {
			// Deleting first leaves at most one DBFlowDownEntity row, which is the size() == 1
			// case that isDownloadFlow relies on.
			mDataAccessDb.deleteAllEntity(DBFlowDownEntity.class);
			mDataAccessDb.insert(dbFlowDownEntity);
		} catch (Exception e) {
			// Errors are only printed. A failed write leaves no matching record, so the next
			// request downloads the package again.
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		if (mIUpgrader != null) {
			mIUpgrader.release();
		}
		mIUpgrader = null;
	}
}
