package net.weldara.flowleifeng.presenter.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sylatec.crypto.RsaKey;
import net.sylatec.sdk.http.util.WebSafeRegisterUtil;
import net.sylatec.webSafe.ClientRequest;
import net.sylatec.webSafe.Helper;
import net.sylatec.webSafe.HttpStatus;
import net.sylatec.webSafe.ServerResponse;
import net.weldara.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's backend as the app reaches it: LfWsRegister's registration, the web-safe Helper by
 * service id, and the stand-in server started where LfWsSettings points (fresh for each test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LfBackendTest {
	private static final String VERSION = "2.0.15.2015052914271123200001";

	@Before
	public void setUp() throws Exception {
		StandInServer.start(LfWsSettings.PORT);
		WebSafeRegisterUtil.register(new LfWsRegister());
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void catalogueZipIsServedWithItsHash() throws Exception {
		JsonObject down = ok("LFGetZipFile_1215", "{'OrgId':'2015052914271123200001'}");

		byte[] zip = get(down.get("DownloadUrl").getAsString());
		assertEquals(sha1(zip), down.get("HashValue").getAsString());
		ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip));
		ZipEntry entry = in.getNextEntry();
		assertTrue(entry.getName().contains("flowset"));
		JsonObject set = new JsonParser().parse(new String(readAll(in), "UTF-8")).getAsJsonArray().get(0).getAsJsonObject();
		for (String field : new String[] { "SetCode", "AreaCode", "AreaName", "Flow", "Price", "RealPayPrice", "DisplayName", "OperatorCode" }) {
			assertTrue(field, set.has(field));
		}
	}

	@Test
	public void numberPlaceOrderPayParamsAndPayRecords() throws Exception {
		JsonObject place = ok("GetPhoneHLR_1215", "{'PhonePrefix':'1380013'}");
		assertEquals("1380013", place.get("PhonePrefix").getAsString());
		assertEquals("广州", place.get("CName").getAsString());
		assertEquals(1, place.get("OperatorType").getAsInt());

		String order = "{'OpenUId':'mk1','OrgId':'2015052914271123200001','Phone':'13800138000','AreaCode':'000','SetCode':'%s'}";
		String orderId = ok("LFOrderFlow_1215", String.format(order, "CM10")).get("OrderId").getAsString();
		// a China Unicom package for a China Mobile number is refused
		assertEquals("123", send("LFOrderFlow_1215", String.format(order, "CU20")).ErrorCode);

		JsonObject pay = ok("LFGetPayParam_1215", "{'OrgId':'2015052914271123200001','OrderId':'" + orderId + "','PlatformNo':2}");
		assertEquals(2, pay.get("PlatformNo").getAsInt());
		assertTrue(pay.get("OrderParam").getAsString().contains("out_trade_no=\"" + pay.get("PayOrderId").getAsString() + "\""));
		assertTrue(pay.get("OrderParam").getAsString().contains("total_fee=\"2.85\""));
		assertEquals("123", send("LFGetPayParam_1215", "{'OrderId':'LF0','PlatformNo':2}").ErrorCode);

		String records = "{'UserId':'mk1','StartRow':1,'PageRow':10}";
		assertEquals(0, ok("GetPayRecords_1215", records).get("TotalCount").getAsInt());
		assertEquals("OK " + orderId, admin("pay", "OrderId=" + orderId + "&Result=1"));
		JsonObject record = ok("GetPayRecords_1215", records).getAsJsonArray("Records").get(0).getAsJsonObject();
		assertEquals(orderId, record.get("OrderId").getAsString());
		assertEquals(1, record.get("Result").getAsInt());
		assertEquals("13800138000", record.get("Phone").getAsString());
		assertEquals(285, record.get("Price").getAsInt());
	}

	@Test
	public void bannersActivitiesPagedAndActivityDetail() throws Exception {
		JsonArray banners = ok("GetClientBanners_1215", "{'UserId':'mk1','StartRow':1,'PageRow':5}").getAsJsonArray("Records");
		assertEquals(3, banners.size());
		JsonObject banner = banners.get(0).getAsJsonObject();
		byte[] png = get(banner.get("PicUrl").getAsString());
		assertEquals(sha1(png), banner.get("Sha1").getAsString());
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

		// the second page of ten holds the last two of twelve
		JsonObject page = ok("GetClientFlowActivitys_1215", "{'UserId':'mk1','StartRow':11,'PageRow':10}");
		assertEquals(12, page.get("TotalCount").getAsInt());
		assertEquals(2, page.getAsJsonArray("Records").size());
		String activityId = page.getAsJsonArray("Records").get(1).getAsJsonObject().get("ActivityId").getAsString();

		JsonObject detail = ok("GetClientActivityDetail_1215", "{'UserId':'mk1','ActivityId':'" + activityId + "'}");
		assertEquals(activityId, detail.get("ActivityId").getAsString());
		String pic = detail.getAsJsonArray("ActivityProcedures").get(0).getAsJsonObject().get("PicUrl").getAsString();
		assertEquals(200, status(pic));
		assertEquals("123", send("GetClientActivityDetail_1215", "{'UserId':'mk1','ActivityId':'none'}").ErrorCode);
	}

	@Test
	public void feedbackRepliesAndNotificationsNewerThanTheLastTime() throws Exception {
		assertTrue(ok("AddClientOpinion_1215", "{'UserId':'mk1','Opinions':[{'Content':'充值很快，谢谢','CreateTime':1000}]}").get("IsSucceed").getAsBoolean());
		admin("reply", "UserId=mk1&Content=" + java.net.URLEncoder.encode("不客气", "UTF-8"));
		JsonObject feedback = ok("GetClientOpinionAndFeedbacks_1215", "{'UserId':'mk1'}");
		JsonArray opinions = feedback.getAsJsonArray("Opinions");
		assertEquals(2, opinions.size());
		assertEquals(1000, opinions.get(0).getAsJsonObject().get("CreateTime").getAsLong());
		assertEquals(0, opinions.get(1).getAsJsonObject().get("CreatorType").getAsInt());
		assertEquals("不客气", feedback.get("Content").getAsString());
		long entryTime = opinions.get(1).getAsJsonObject().get("EntryTime").getAsLong();
		ok("AddClientOpinionLastTime_1215", "{'UserId':'mk1','LastTime':" + entryTime + "}");
		assertEquals(0, ok("GetClientOpinionAndFeedbacks_1215", "{'UserId':'mk1'}").getAsJsonArray("Opinions").size());

		admin("notify", "Title=t1&Content=all");
		admin("notify", "Title=t2&Content=other&UserId=mk2");
		JsonArray notifys = okArray("GetClientNotifys_1215", "{'UserId':'mk1'}");
		assertEquals(1, notifys.size());
		long createTime = notifys.get(0).getAsJsonObject().get("CreateTime").getAsLong();
		ok("AddClientNotifyLastTime_1215", "{'UserId':'mk1','LastTime':" + createTime + "}");
		admin("notify", "Title=t3&Content=later");
		notifys = okArray("GetClientNotifys_1215", "{'UserId':'mk1'}");
		assertEquals(1, notifys.size());
		assertEquals("t3", notifys.get(0).getAsJsonObject().get("Title").getAsString());
	}

	@Test
	public void mobileIdPerMachineKeyReportsAndUpgrade() throws Exception {
		String mobileId = mobileId("key-a");
		assertEquals(mobileId, mobileId("key-a"));
		assertNotEquals(mobileId, mobileId("key-b"));

		JsonObject operations = ok("Report_UserOperation_1200", "{'MobileId':'" + mobileId + "','Operates':[{'OperateId':'600'},{'OperateId':'601'}]}");
		assertEquals(2, operations.getAsJsonArray("RecordId").size());
		assertEquals("100", send("Report_Exception_1200", "[{'MobileId':'" + mobileId + "','ErrorCode':'1'}]").ErrorCode);
		assertEquals("501", send("Report_Install_1200", "{'MobileId':'M0','ApkInstalls':[]}").ErrorCode);

		JsonObject upgrade = ok("Get_UpgradeClient_1210", "null");
		assertEquals(1, upgrade.get("NeedUpgrade").getAsInt());
		byte[] zip = get(upgrade.get("Url").getAsString());
		assertEquals(sha1(zip), upgrade.get("SHA1").getAsString());
		assertTrue(new ZipInputStream(new java.io.ByteArrayInputStream(zip)).getNextEntry().getName().endsWith(".apk"));
		ServerResponse current = Helper.webSafePostByServiceId("Get_UpgradeClient_1210",
				new ClientRequest("2.0.16." + VERSION.substring(7), "mk1", "tag", "null"), null);
		assertEquals(0, new JsonParser().parse(current.Content).getAsJsonObject().get("NeedUpgrade").getAsInt());
	}

	@Test
	public void unknownServiceAndBadContentGetErrorCodes() throws Exception {
		ServerResponse none = Helper.webSafePost(LfWsSettings.BASE_URL + "/Nope_1215",
				new ClientRequest(VERSION, "mk1", "tag", "null"), RsaKey.importNetKey(LfWsSettings.RSA_KEY));
		assertEquals(HttpStatus.valueOf(404), none.Status);
		assertEquals("124", send("GetPhoneHLR_1215", "{'PhonePrefix':").ErrorCode);
		assertEquals("123", send("GetPhoneHLR_1215", "{}").ErrorCode);
	}

	private static ServerResponse send(String serviceId, String content) {
		ClientRequest request = new ClientRequest(VERSION, "mk1", "tag", content.replace('\'', '"'));
		ServerResponse response = Helper.webSafePostByServiceId(serviceId, request, null);
		assertEquals("tag", response.Flag);
		return response;
	}

	private static JsonObject ok(String serviceId, String content) {
		ServerResponse response = send(serviceId, content);
		assertEquals(response.Content, "100", response.ErrorCode);
		return new JsonParser().parse(response.Content).getAsJsonObject();
	}

	private static JsonArray okArray(String serviceId, String content) {
		ServerResponse response = send(serviceId, content);
		assertEquals("100", response.ErrorCode);
		return new JsonParser().parse(response.Content).getAsJsonArray();
	}

	private static String mobileId(String machineKey) {
		ClientRequest request = new ClientRequest(VERSION, machineKey, true, machineKey, "tag", "{\"Machinekey\":\"" + machineKey + "\"}");
		ServerResponse response = Helper.webSafePostByServiceId("GetMobileID_1200", request, null);
		assertEquals("100", response.ErrorCode);
		return new JsonParser().parse(response.Content).getAsJsonObject().get("MobileId").getAsString();
	}

	/** A staff post to the stand-in's /admin/<action>; the other app tests use it too. */
	public static String admin(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + LfWsSettings.PORT + "/admin/" + action).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		return new String(readAll(c.getInputStream()), "UTF-8");
	}

	private static int status(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		return readAll(c.getInputStream());
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String sha1(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
