/*
 * Runs the SDK's services end to end against StandInServer on the local host. It covers requests
 * through ServerRequester, device identity from PhoneInfoGenerator, the channel store, SDK log and
 * record uploads, and the exit-recommend dialog. Before each test, setUp starts the server,
 * registers its services and points SdkGlobal at a new SdkInfo and database in the temporary
 * folder. After each test the server stops and cached databases are dropped. Answers are recorded
 * by Cb, whose await drives the main looper until the expected number has arrived.
 */
package net.sylatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.sylatec.android.util.HashUtil;
import net.sylatec.crypto.RsaKey;
import net.sylatec.jni.Invoker;
import net.sylatec.logging.Log;
import net.sylatec.logging.LogHelper;
import net.sylatec.logging.LogLevel;
import net.sylatec.sdk.channel.entity.ChannelInfoEntity;
import net.sylatec.sdk.channel.module.ChannelDataDb;
import net.sylatec.sdk.config.ConfigFile;
import net.sylatec.sdk.config.SdkConfig;
import net.sylatec.sdk.config.Server;
import net.sylatec.sdk.config.Service;
import net.sylatec.sdk.dataupload.SdkLog;
import net.sylatec.sdk.dataupload.UploadRecorder;
import net.sylatec.sdk.dataupload.entity.DownloadApkEntity;
import net.sylatec.sdk.dataupload.entity.InstallEntity;
import net.sylatec.sdk.dataupload.entity.InstallListEntity;
import net.sylatec.sdk.dataupload.entity.LogEntity;
import net.sylatec.sdk.dataupload.entity.OperationDataEntity;
import net.sylatec.sdk.dataupload.model.InstallUpload;
import net.sylatec.sdk.exitrecommend.ExitRecommend;
import net.sylatec.sdk.exitrecommend.RecommendDialogPageView;
import net.sylatec.sdk.exitrecommend.entity.ExitRecommendEntity;
import net.sylatec.sdk.http.ServerRequester;
import net.sylatec.sdk.http.entity.BaseEntity;
import net.sylatec.sdk.http.entity.MobileIdEntity;
import net.sylatec.sdk.http.entity.ResponseEnity;
import net.sylatec.sdk.http.interfaces.IRequestResultCb;
import net.sylatec.sdk.http.util.StatusCodeUtil;
import net.sylatec.sdk.http.util.WebSafeRegisterUtil;
import net.sylatec.sdk.info.SdkInfo;
import net.weldara.flowleifeng.presenter.address.LfWsRegister;
import net.weldara.flowleifeng.presenter.address.LfWsSettings;
import net.weldara.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SDK services against the stand-in server, started where LfWsSettings points and registered
 * through LfWsRegister; the test hands SdkGlobal its fields as the library's caller does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkServicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The Robolectric application, passed to SdkInfo and to every service.
	 */
	private Application app;
	/**
	 * The temporary folder path, used as the SDK's public dir; the databases and the SdkLog text
	 * folder are created under it.
	 */
	private String dir;
	/**
	 * The main SDK database, also set on SdkGlobal. Tests insert MobileIdEntity and
	 * ExitRecommendEntity rows into it directly.
	 */
	private IDataAccessDb store;

	/** A request body of GetPhoneHLR_1215. */
	static class Hlr extends BaseEntity {
		/**
		 * Sent as the request's parameter; a null prefix makes the server refuse the call.
		 */
		String PhonePrefix;

		Hlr(String prefix) {
			PhonePrefix = prefix;
		}
	}

	/** Records one answer and lets the main looper and the request threads run until it comes. */
	static class Cb implements IRequestResultCb {
		/**
		 * Holds the latest answer's fields. code stays -1 until an answer arrives, and a success
		 * sets it to 100.
		 */
		String tag, data, msg;
		int code = -1;
		/**
		 * Counts answers so far, successes and failures alike; await compares it with the expected
		 * count.
		 */
		int answers;

		public void onRequestSuccessCb(String tag, String data) {
			this.tag = tag;
			this.data = data;
			code = 100;
			answers++;
		}

		public void onRequestFailedCb(String tag, int code, String msg) {
			this.tag = tag;
			this.code = code;
			this.msg = msg;
			answers++;
		}

		Cb await(int count) throws InterruptedException {
			// Up to 400 passes, each idling the main looper and then sleeping 25 ms, about ten
			// seconds in all. The loop ends as soon as enough answers are in.
			for (int i = 0; i < 400 && answers < count; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			// Asserts the exact count, so one answer too many fails just as one too few does.
			assertEquals(count, answers);
			return this;
		}

		Cb await() throws InterruptedException {
			return await(1);
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		dir = tmp.getRoot().getPath();
		// The server listens on the port LfWsSettings names, which is where the services
		// registered through LfWsRegister point.
		StandInServer.start(LfWsSettings.PORT);
		WebSafeRegisterUtil.register(new LfWsRegister());
		SdkInfo info = new SdkInfo();
		info.setPublicDir(dir);
		info.setContext(app);
		// SdkGlobal is shared across tests, so each test replaces its SdkInfo, database and
		// channel store. Nulling the channel store keeps a channel set by an earlier test out of
		// this one.
		SdkGlobal.getInstance().mSdkInfo = info;
		store = DbManager.getDb(app, dir, "sdk.db");
		SdkGlobal.getInstance().mDataAccessDb = store;
		SdkGlobal.getInstance().mChannelData = null;
	}

	@After
	public void tearDown() {
		StandInServer.stop();
		// Dropping the cached handles makes the next test open its databases in its own new folder
		// instead of reusing this one's.
		DbManager.clearDbCach();
	}

	private <T> int count(String db, Class<T> clazz) throws Exception {
		// Counts the rows of one entity type in a named database file under the public dir.
		return DbManager.getLockDb(app, dir, db).queryAllCount(clazz);
	}

	/**
	 * Builds a complete install record; across the tests only the app id differs.
	 */
	private static InstallEntity install(String appId) {
		InstallEntity e = new InstallEntity();
		e.setCompleteTime(System.currentTimeMillis());
		e.setAppId(appId);
		e.setSource(1);
		e.setUrl("http://127.0.0.1/" + appId + ".apk");
		return e;
	}

	/**
	 * An operation record stamped with the current time.
	 */
	private static OperationDataEntity operation(String operateId, int type) {
		OperationDataEntity e = new OperationDataEntity();
		e.setOperateId(operateId);
		e.setOperateType(type);
		e.setOperateTime(System.currentTimeMillis());
		return e;
	}

	// ---- ServerRequester: the app's path to its server

	@Test
	public void everyRequestEntryAnswersWithTheServersData() throws Exception {
		ServerRequester requester = ServerRequester.getInstance(app);
		Cb request = new Cb(), all = new Cb(), one = new Cb(), many = new Cb();
		// Four entry points run at once, each with its own callback and tag, and the assertions
		// below await each one in turn.
		requester.request("GetPhoneHLR_1215", new Hlr("1380013"), request, "hlr");
		requester.requestAll("GetPhoneHLR_1215", new Hlr("1890210"), "2.0.15", "all", "uid", null, false, all);
		InstallListEntity installs = new InstallListEntity();
		installs.setApkInstalls(Arrays.asList(install("a1")));
		requester.requestWithMobileId("Report_Install_1200", installs, one, "one");
		requester.requestWithMobileIds("Report_Exception_1200", new ArrayList<BaseEntity>(Arrays.asList(new BaseEntity(), new BaseEntity())), many, "many");

		assertEquals("hlr", request.await().tag);
		// The answer's data is the server's JSON text, checked here for its CName value.
		assertTrue(request.data, request.data.contains("\"CName\":\"广州\""));
		assertEquals("all", all.await().tag);
		assertTrue(all.data, all.data.contains("\"OperatorType\":4"));
		one.await();
		assertEquals(100, one.code);
		// The report entry answers with success and no data.
		assertNull(one.data);
		assertEquals(100, many.await().code);

		// requestFlow is synchronous: it returns the response entity instead of calling back.
		ResponseEnity flow = requester.requestFlow("GetPhoneHLR_1215", "{\"PhonePrefix\":\"1860001\"}", "2.0.15", "flow", "uid", null);
		assertEquals(100, flow.getStatusCode());
		assertTrue(flow.getData(), flow.getData().contains("\"OperatorType\":2"));

		// a plain URL has no registered service: the caller's SDK config supplies the server's key
		ConfigFile config = new ConfigFile();
		// The key is the server's RSA key text from LfWsSettings. setConfig must accept the saved
		// config before the URL request can use it.
		config.RsaKey = RsaKey.importNetKey(LfWsSettings.RSA_KEY);
		assertTrue(SdkConfig.setConfig(config.save(null)));
		ResponseEnity byUrl = requester.postsByUrl(LfWsSettings.BASE_URL + "/GetPhoneHLR_1215", "{\"PhonePrefix\":\"1301234\"}", "url");
		assertEquals(100, byUrl.getStatusCode());
		assertEquals("url", byUrl.getTag());
		assertTrue(byUrl.getData(), byUrl.getData().contains("\"CName\":\"上海\""));
	}

	@Test
	public void failuresReachTheCallbackWithTheirCodeAndExplanation() throws Exception {
		ServerRequester requester = ServerRequester.getInstance(app);
		// the server refuses a request without its parameter
		Cb refused = new Cb();
		// A null prefix leaves out the parameter the server requires.
		requester.request("GetPhoneHLR_1215", new Hlr(null), refused, "refused");
		refused.await();
		assertEquals("refused", refused.tag);
		assertEquals(StatusCodeUtil.PARAMETER_ERROR, refused.code);
		// The message must be the explanation StatusCodeUtil gives for number 123, looked up by
		// the number itself, not through the constant.
		assertEquals(StatusCodeUtil.getStatusCodeExplain(123), refused.msg);

		// HTTP error, and a server that can't be reached
		assertTrue(Invoker.registerServer(new Server("down", "http://127.0.0.1:1/ws", null).getRegistStr().getBytes("UTF-8"), null));
		assertTrue(Invoker.registerService(new Service("Down_1", "down", null, RsaKey.importNetKey(LfWsSettings.RSA_KEY)).getRegistStr().getBytes("UTF-8"), null));
		// NoSuch_1 points at the running server's id, but that server does not offer it.
		assertTrue(Invoker.registerService(new Service("NoSuch_1", LfWsSettings.SERVER_ID, null, RsaKey.importNetKey(LfWsSettings.RSA_KEY)).getRegistStr().getBytes("UTF-8"), null));
		Cb http = new Cb(), unreached = new Cb();
		requester.request("NoSuch_1", new Hlr("1"), http, "http");
		requester.request("Down_1", new Hlr("1"), unreached, "down");
		assertEquals(StatusCodeUtil.NDK_HTTPERROR, http.await().code);
		assertEquals(StatusCodeUtil.getStatusCodeExplain(12), http.msg);
		assertEquals(StatusCodeUtil.NotAccess, unreached.await().code);
		// The unreachable server gives NotAccess with a fixed message text.
		assertEquals("向服务器请求失败", unreached.msg);

		// no network at all
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Cb offline = new Cb();
		requester.request("GetPhoneHLR_1215", new Hlr("1380013"), offline, "offline");
		// Checked without await: on this path the failure reaches the callback during the request
		// call itself.
		assertEquals(StatusCodeUtil.NETWORK_ISNOI_CONNECT, offline.code);
		assertEquals(StatusCodeUtil.getStatusCodeExplain(700), offline.msg);
	}

	@Test
	public void unknownMobileIdIsFetchedAgainAndTheRequestRetried() throws Exception {
		MobileIdEntity stale = new MobileIdEntity();
		stale.setMobileId("M-stale");
		// A stored mobile id the server does not know; the request that uses it must fetch a new
		// id and retry.
		store.insert(stale);
		InstallListEntity installs = new InstallListEntity();
		installs.setApkInstalls(Arrays.asList(install("a1")));

		Cb cb = new Cb();
		ServerRequester.getInstance(app).requestWithMobileId("Report_Install_1200", installs, cb, "retry");

		assertEquals(100, cb.await().code);
		List<MobileIdEntity> kept = store.queryAllEntity(MobileIdEntity.class);
		// The stale id is replaced, not added to. One row remains, it is the id the retried
		// request carried, and it has the "M1" prefix.
		assertEquals(1, kept.size());
		assertEquals(kept.get(0).getMobileId(), installs.getMobileId());
		assertTrue(kept.get(0).getMobileId().startsWith("M1"));
	}

	// ---- device identity

	@Test
	public void phoneInfoComesFromTheDeviceAndTheMobileIdIsKept() throws Exception {
		// Clears the generator's cached instance by reflection, so getInstance builds a new one
		// from the shadowed telephony state.
		Field instance = PhoneInfoGenerator.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

		PhoneInfoGenerator info = PhoneInfoGenerator.getInstance(app);

		assertEquals("356938035643809", info.IMEI);
		assertFalse(info.mac.isEmpty());
		// The machine key is the MD5 of the device id's SHA-1 joined to the MAC's SHA-1, and the
		// same key is stored in SdkConfig.
		assertEquals(HashUtil.getMD5(HashUtil.getSHA1("356938035643809") + HashUtil.getSHA1(info.mac)), info.machineKey);
		assertEquals(info.machineKey, SdkConfig.getMachineKey());
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, info.displayWith);
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, info.displayHeight);
		// Build fields are serialized as JSON, and under Robolectric the model reads
		// "robolectric".
		assertTrue(info.buildMsg.contains("\"MODEL\":\"robolectric\""));

		String mobileId = ServerRequester.getInstance(app).getMobileId("id");
		assertTrue(mobileId, mobileId.startsWith("M1"));
		assertEquals(mobileId, store.queryAllEntity(MobileIdEntity.class).get(0).getMobileId());
		StandInServer.stop();
		// With the server stopped, the same id still comes back, so a stored id is reused without
		// a request.
		assertEquals(mobileId, ServerRequester.getInstance(app).getMobileId("id"));
	}

	@Test
	public void withoutPhonePermissionsTheKeyComesFromTheMacAndIsPublished() throws Exception {
		Field instance = PhoneInfoGenerator.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Without the phone-state permission, no device id can be read.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// A previous key that generating a new one must overwrite.
		SdkConfig.setMachineKey("old");

		PhoneInfoGenerator info = PhoneInfoGenerator.getInstance(app);

		// The device id part is hashed from an empty string in its place; the MAC part is hashed
		// as before.
		assertEquals(HashUtil.getMD5(HashUtil.getSHA1("") + HashUtil.getSHA1(info.mac)), info.machineKey);
		assertEquals(info.machineKey, SdkConfig.getMachineKey());
	}

	// ---- channel store

	@Test
	public void channelStoreLivesInThePublicDirAndMarksTheCurrentChannel() throws Exception {
		ChannelDataDb channels = new ChannelDataDb(app);
		ChannelInfoEntity current = channel("c1", "p.host", "3.0.7");
		channels.put(current);
		channels.put(channel("c2", "p.other", "3.0.1"));
		// Marks c1 as current. In the loaded rows, only the current channel has isIsRequestSdk
		// set.
		channels.setMcurrentChannel(current);
		SdkGlobal.getInstance().mChannelData = channels;

		// The store keeps its table at channelData/Channeldata.db under the SDK's public dir.
		assertTrue(new File(dir, "channelData/Channeldata.db").isFile());
		List<ChannelInfoEntity> all = SdkGlobal.getInstance().mChannelData.Load();
		assertEquals(2, all.size());
		for (ChannelInfoEntity e : all) {
			assertEquals(e.getSdkChannelId(), "c1".equals(e.getSdkChannelId()), e.isIsRequestSdk());
		}
		// A second store on the same folder sees the same two rows, so they were written to the
		// table.
		assertEquals(2, new ChannelDataDb(app).Load().size());
		// a cleared cache loads again from the table
		channels.clear();
		assertEquals(2, channels.Load().size());
		channels.release();
	}

	private static ChannelInfoEntity channel(String id, String pkg, String version) {
		ChannelInfoEntity e = new ChannelInfoEntity();
		e.setSdkChannelId(id);
		e.setHostPackageName(pkg);
		e.setSdkVersion(version);
		return e;
	}

	// ---- SDK log upload

	@Test
	public void sdkLogRecordsUploadsAndKeepsATextCopy() throws Exception {
		ChannelDataDb channels = new ChannelDataDb(app);
		// SdkLog takes the client version from the current channel, here 3.0.7.
		channels.setMcurrentChannel(channel("c1", "p.host", "3.0.7"));
		SdkGlobal.getInstance().mChannelData = channels;
		SdkLog log = SdkLog.getInstance(app, true);
		// With a count of 2, the second entry starts the upload.
		log.setMixCount(2);
		Cb cb = new Cb();
		// Registers the callback that the upload answers.
		log.onCheckReport(cb);

		log.onLogException(new IllegalStateException("boom"));
		// The first entry is only stored.
		assertEquals(1, count(SdkLog.LOG_DB, LogEntity.class));
		log.onLogProceduresError(7, "step failed");

		assertEquals(100, cb.await().code);
		// After a successful upload the uploaded rows are deleted, and one text file in the SdkLog
		// folder holds both messages and the version.
		assertEquals(0, count(SdkLog.LOG_DB, LogEntity.class));
		File[] texts = new File(dir, "SdkLog").listFiles();
		assertEquals(1, texts.length);
		String text = new String(Files.readAllBytes(texts[0].toPath()), "UTF-8");
		assertTrue(text, text.contains("boom") && text.contains("step failed") && text.contains("3.0.7"));
		log.release();
		channels.release();
	}

	@Test
	public void sdkLogStoresTestingVersionWithoutACurrentChannelVersion() throws Exception {
		ChannelDataDb channels = new ChannelDataDb(app);
		channels.setMcurrentChannel(channel("c1", "p.host", null));
		SdkGlobal.getInstance().mChannelData = channels;
		SdkLog log = SdkLog.getInstance(app, true);
		// A count of 10 keeps all four entries stored without an upload, so they can be read back.
		log.setMixCount(10);
		log.onLogProceduresError(7, "step failed");
		log.onLogException(new IllegalStateException("boom"));
		// Covers the second case: no current channel at all.
		channels.setMcurrentChannel(null);
		log.onLogProceduresError(8, "no channel");
		log.onLogException(new IllegalStateException("bang"));

		List<LogEntity> stored = DbManager.getLockDb(app, dir, SdkLog.LOG_DB).queryAllEntity(LogEntity.class);
		assertEquals(4, stored.size());
		for (LogEntity e : stored) {
			// A null version and a missing channel both give the "testing version" label.
			assertEquals("testing version", e.getClientVersionCode());
		}
		log.release();
		channels.release();
	}

	@Test
	public void logEntriesFormattedOnTwoThreadsAtOnceKeepTheirTimes() throws Exception {
		// Two distinct fixed times, one per thread.
		final Date[] times = { new Date(1000000000000L), new Date(1500000000123L) };
		final AtomicInteger wrong = new AtomicInteger();
		Thread[] threads = new Thread[2];
		for (int i = 0; i < 2; i++) {
			final Date time = times[i];
			// The expected prefix is the time in LogHelper.LOG_TIME_FORMAT followed by " --
			// ERROR". The SimpleDateFormat here is local to this line and not shared.
			final String want = new SimpleDateFormat(LogHelper.LOG_TIME_FORMAT).format(time) + " -- ERROR";
			threads[i] = new Thread(new Runnable() {
				public void run() {
					// 50000 formats per thread make overlap between the threads likely. Any wrong
					// prefix or runtime exception shows formatting state mixed across threads.
					for (int n = 0; n < 50000; n++) {
						try {
							if (!new Log(time, "m", LogLevel.ERROR, "x").getFormatLog().startsWith(want)) {
								wrong.incrementAndGet();
							}
						} catch (RuntimeException e) {
							wrong.incrementAndGet();
						}
					}
				}
			});
			threads[i].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		// Both threads are joined first, so the count is final.
		assertEquals(0, wrong.get());
	}

	// ---- install, download and operation records

	@Test
	public void uploadRecorderSendsItsThreeKindsOfRecords() throws Exception {
		UploadRecorder recorder = UploadRecorder.getInstance(app, true);
		Cb installs = new Cb(), downloads = new Cb(), operations = new Cb();
		recorder.onCheckReportInstallInfo(installs);
		recorder.onCheckReportApkDownInfo(downloads);
		recorder.onCheckReportOperationInfo(operations);
		recorder.onSetOperationMixCount(2);

		recorder.onInstallRecord(install("a1"));
		DownloadApkEntity down = new DownloadApkEntity();
		down.setStartTime(1);
		down.setEndTime(2);
		down.setAppId("a1");
		down.setSource(1);
		down.setUrl("http://127.0.0.1/a1.apk");
		recorder.onDownloadRecord(down);
		recorder.onUseOperationRecords(Arrays.asList(operation("op1", 100), operation("op1", 101)));
		// Both operation records are stored before the explicit check below.
		assertEquals(2, count("Oper.db", OperationDataEntity.class));
		// Asks for the operation report again without a callback; the answer is still expected on
		// the callback registered above.
		recorder.onCheckReportOperationInfo(null);

		assertEquals(100, installs.await().code);
		assertEquals(100, downloads.await().code);
		assertEquals(100, operations.await().code);
		// The server answers with one R-numbered record id per operation sent, two here.
		assertTrue(operations.data, operations.data.matches("\\{\"RecordId\":\\[\"R\\d+\",\"R\\d+\"\\]\\}"));
		assertEquals(0, count("Install.db", InstallEntity.class));
		assertEquals(0, count("App.db", DownloadApkEntity.class));
		// Each kind of record is deleted from its own database file after success.
		assertEquals(0, count("Oper.db", OperationDataEntity.class));
		recorder.release();
	}

	@Test
	public void uploaderSendsOnlyAtItsCountAndDeletesOnlyWhatTheServerTook() throws Exception {
		InstallUpload uploader = new InstallUpload(app);
		// Nothing is sent until three records are stored.
		uploader.setMixSaveCount(3);
		Cb cb = new Cb();
		uploader.addCallBack(cb);

		uploader.put(install("a1"), true);
		uploader.put(install("a2"), true);
		// Gives any upload time to run; no answer may come while only two records exist.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cb.answers);

		StandInServer.stop();
		uploader.put(install("a3"), true);
		// The third record reaches the count and starts an upload, which fails with the server
		// down, so all three records stay.
		assertTrue(cb.await().code != 100);
		assertEquals(3, count("Install.db", InstallEntity.class));

		StandInServer.start(LfWsSettings.PORT);
		// After the restart the three stored records are reported and deleted on success. a4, put
		// after this check, is the only one left.
		uploader.onCheckReport();
		uploader.put(install("a4"));
		// The second answer overall, this time a success.
		assertEquals(100, cb.await(2).code);
		List<InstallEntity> left = DbManager.getLockDb(app, dir, "Install.db").queryAllEntity(InstallEntity.class);
		assertEquals(1, left.size());
		assertEquals("a4", left.get(0).getAppId());
		uploader.release();
	}

	// ---- exit-recommend dialog

	@Test
	public void exitFinishesWithNothingToRecommendElseShowsTheDialog() throws Exception {
		// Creates the recorder before any exit; the operation checked below is read from Oper.db,
		// the file the recorder's operations go to. It is released at the end through the
		// no-argument getInstance.
		UploadRecorder.getInstance(app, true);
		Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
		ExitRecommend.onExit(plain);
		// With no recommendation stored, the activity simply finishes.
		assertTrue(plain.isFinishing());

		ExitRecommendEntity entry = new ExitRecommendEntity();
		entry.setTitle("Try the flow app");
		entry.setLinkUrl("http://127.0.0.1/app");
		// In effect since a minute ago, so it qualifies now.
		entry.setEffectieTime(System.currentTimeMillis() - 60000);
		store.insert(entry);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ExitRecommend.onExit(host);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// While the dialog shows, the host stays open.
		assertFalse(host.isFinishing());
		assertEquals("Try the flow app", ((TextView) dialog.findViewById(RecommendDialogPageView.dialog_title_text)).getText().toString());
		List<OperationDataEntity> ops = DbManager.getLockDb(app, dir, "Oper.db").queryAllEntity(OperationDataEntity.class);
		assertEquals(1, ops.size());
		// Showing the dialog stores one operation record, of type 600.
		assertEquals(600, ops.get(0).getOperateType());

		dialog.findViewById(RecommendDialogPageView.dialog_right_bt).performClick();
		assertFalse(dialog.isShowing());
		// The right button dismisses the dialog and finishes the host.
		assertTrue(host.isFinishing());

		// an exit from another activity shows a dialog over that one, whose right button finishes it
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		ExitRecommend.onExit(second);
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		// The dialog's context wraps the second activity, so the dialog belongs to that activity
		// and not to the first host.
		assertSame(second, ((ContextWrapper) again.getContext()).getBaseContext());
		again.findViewById(RecommendDialogPageView.dialog_right_bt).performClick();
		assertTrue(second.isFinishing());
		UploadRecorder.getInstance().release();
	}
}
