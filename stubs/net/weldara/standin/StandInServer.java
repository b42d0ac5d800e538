/*
 * Stand-in for the app's backend server, which can't be had: the web-safe services that
 * LfWsRegister registers (package catalogue, phone number place, orders and pay parameters, pay
 * records, banners, activities, feedback, notifications) and the SDK's (GetMobileID_1200, the
 * Report_*_1200 uploads, the upgrader's Get_UpgradeClient_1210).
 * <p>
 * It listens on 127.0.0.1. {@code POST /ws/<service id>} (or GET with the parameter {@code data})
 * is read with ClientRequest.serverAnalyse and the private key in data/server_key.xml and
 * answered with ServerResponse.genSendInfo; an unknown service id gets HTTP 404, bad input and
 * unknown ids or orders the codes of StatusCodeUtil. {@code GET /files/<name>} serves the
 * pictures, the zipped catalogue and the update. Staff work comes in as plain form posts:
 * {@code /admin/reply} (UserId, Content), {@code /admin/notify} (Title, Content, optional
 * UserId), {@code /admin/pay} (OrderId, Result 0 paid, 1 topped up, 2 refunded) and
 * {@code /admin/upgrade} (VersionCode and/or Forced 0 or 1, over data/upgrade.json from then on).
 * Its data are the plain files of data/, read on each request; what users do is kept in memory.
 * The single dispatcher thread handles every exchange, so the state needs no locks.
 */
package net.weldara.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.sylatec.crypto.RsaKey;
import net.sylatec.sdk.http.util.StatusCodeUtil;
import net.sylatec.webSafe.ClientRequest;
import net.sylatec.webSafe.ServerResponse;
import net.weldara.flowleifeng.presenter.address.LfWsSettings;

public class StandInServer {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String[] OPERATORS = { null, "中国移动", "中国联通", null, "中国电信" };
	private static StandInServer running;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final File data = new File(System.getProperty("standin.data", "stubs/net/weldara/standin/data"));
	private final HttpServer http;
	private final String filesUrl;
	private final RsaKey privateKey;

	private final Map<String, String> mobileIds = new HashMap<String, String>();
	private final Map<String, List<String>> reports = new HashMap<String, List<String>>();
	private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	private final Map<String, String> orderUsers = new HashMap<String, String>();
	private final Map<String, List<JsonObject>> opinions = new HashMap<String, List<JsonObject>>();
	private final List<JsonObject> notifys = new ArrayList<JsonObject>();
	private final Map<String, String> notifyUsers = new HashMap<String, String>();
	private final Map<String, Long> opinionMarks = new HashMap<String, Long>();
	private final Map<String, Long> notifyMarks = new HashMap<String, Long>();
	private final JsonObject upgradeChanges = new JsonObject();
	private long lastTime;
	private int seq;

	/** Starts the server on 127.0.0.1:port, or returns the one this process already runs. */
	public static synchronized StandInServer start(int port) throws IOException {
		if (running == null) {
			running = new StandInServer(port);
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : LfWsSettings.PORT;
		start(port);
		System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ws/<service id>, /files/, /admin/{reply,notify,pay,upgrade}");
	}

	private StandInServer(int port) throws IOException {
		privateKey = readKey(new String(read(new File(data, "server_key.xml")), UTF8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		filesUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/";
		http.createContext("/ws/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { ws(ex); }
		});
		http.createContext("/files/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { files(ex); }
		});
		http.createContext("/admin/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { admin(ex); }
		});
		http.start();
	}

	/** A request the service refuses, with its StatusCodeUtil code. */
	private static class Refused extends Exception {
		final int code;

		Refused(int code) {
			this.code = code;
		}
	}

	//region web-safe services
	private void ws(HttpExchange ex) throws IOException {
		try {
			String id = ex.getRequestURI().getPath().substring("/ws/".length());
			String msg = "GET".equals(ex.getRequestMethod()) ? params(ex.getRequestURI().getRawQuery()).get("data")
					: new String(readAll(ex.getRequestBody()), UTF8);
			ClientRequest q = ClientRequest.serverAnalyse(msg, privateKey);
			String code = q.ServerReceiveStatus;
			String content = null;
			if ("100".equals(code)) {
				try {
					JsonElement answer = answer(id, q, parse(q.Content));
					if (answer == null) {
						send(ex, 404, "text/plain", "no service " + id);
						return;
					}
					content = gson.toJson(answer);
				} catch (Refused r) {
					code = String.valueOf(r.code);
				}
			}
			ServerResponse r = new ServerResponse(System.currentTimeMillis(), q.Flag, code, content);
			r.genSendInfo(q.AesKey != null ? q.AesKey : LfWsSettings.DEFAULT_AES_KEY.getBytes(UTF8));
			send(ex, 200, "application/json; charset=utf-8", r.SendStr);
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** The service's answer (JSON null for the reports that answer nothing), or null for an unknown id. */
	private JsonElement answer(String id, ClientRequest q, JsonElement content) throws Exception {
		JsonObject in = content != null && content.isJsonObject() ? content.getAsJsonObject() : null;
		JsonObject out = new JsonObject();
		if ("LFGetZipFile_1215".equals(id)) {
			str(in, "OrgId");
			out.addProperty("DownloadUrl", filesUrl + "flowset.zip");
			out.addProperty("HashValue", sha1(zipOf("flowset.zip")));
		} else if ("GetPhoneHLR_1215".equals(id)) {
			String[] place = place(str(in, "PhonePrefix"));
			out.addProperty("PhonePrefix", place[0]);
			out.addProperty("PName", place[1]);
			out.addProperty("CName", place[2]);
			out.addProperty("OperatorType", Integer.parseInt(place[3]));
		} else if ("LFOrderFlow_1215".equals(id)) {
			out.addProperty("OrderId", order(in));
		} else if ("LFGetPayParam_1215".equals(id)) {
			JsonObject order = orders.get(str(in, "OrderId"));
			long platformNo = num(in, "PlatformNo");
			JsonElement template = json("payparams.json").getAsJsonObject().get(String.valueOf(platformNo));
			if (order == null || template == null) throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
			String payOrderId = order.get("OrderId").getAsString() + "-" + platformNo;
			int fen = order.get("Price").getAsInt();
			out.addProperty("PayOrderId", payOrderId);
			out.addProperty("OrderParam", template.getAsString().replace("{PayOrderId}", payOrderId)
					.replace("{OrderId}", order.get("OrderId").getAsString())
					.replace("{Subject}", order.get("FlowsetName").getAsString())
					.replace("{Fee}", String.format("%d.%02d", fen / 100, fen % 100)).replace("{Fen}", String.valueOf(fen))
					.replace("{Time}", String.valueOf(System.currentTimeMillis() / 1000)));
			out.addProperty("PlatformNo", platformNo);
		} else if ("GetPayRecords_1215".equals(id)) {
			String user = str(in, "UserId");
			List<JsonElement> records = new ArrayList<JsonElement>();
			for (JsonObject order : orders.values()) {
				if (user.equals(orderUsers.get(order.get("OrderId").getAsString())) && order.has("Result")) {
					records.add(0, order);
				}
			}
			return page(records, in);
		} else if ("GetClientBanners_1215".equals(id)) {
			List<JsonElement> banners = new ArrayList<JsonElement>();
			for (JsonElement e : json("banners.json").getAsJsonArray()) {
				JsonObject b = e.getAsJsonObject();
				b.addProperty("Sha1", sha1(read(new File(data, "files/" + b.get("PicUrl").getAsString()))));
				banners.add(urls(b, "PicUrl", "JumpUrl", "ApkUrl"));
			}
			return page(banners, in);
		} else if ("GetClientFlowActivitys_1215".equals(id)) {
			List<JsonElement> rows = new ArrayList<JsonElement>();
			for (JsonElement e : json("activities.json").getAsJsonArray()) {
				JsonObject a = e.getAsJsonObject(), row = new JsonObject();
				for (String name : new String[] { "ActivityId", "IconUrl", "Title", "SnapUpValue" }) {
					row.add(name, a.get(name));
				}
				row.addProperty("Sha1", sha1(read(new File(data, "files/" + a.get("IconUrl").getAsString()))));
				rows.add(urls(row, "IconUrl"));
			}
			return page(rows, in);
		} else if ("GetClientActivityDetail_1215".equals(id)) {
			String activityId = str(in, "ActivityId");
			for (JsonElement e : json("activities.json").getAsJsonArray()) {
				JsonObject a = e.getAsJsonObject();
				if (activityId.equals(a.get("ActivityId").getAsString())) {
					a.remove("IconUrl");
					a.remove("SnapUpValue");
					for (JsonElement p : a.getAsJsonArray("ActivityProcedures")) {
						urls(p.getAsJsonObject(), "PicUrl");
					}
					return urls(a, "JumpUrl");
				}
			}
			throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
		} else if ("AddClientOpinion_1215".equals(id)) {
			List<JsonObject> list = opinions(str(in, "UserId"));
			JsonArray sent = in.has("Opinions") && in.get("Opinions").isJsonArray() ? in.getAsJsonArray("Opinions") : new JsonArray();
			if (sent.size() == 0) throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
			for (JsonElement e : sent) {
				long createTime = num(e.isJsonObject() ? e.getAsJsonObject() : null, "CreateTime");
				boolean known = false;
				for (JsonObject o : list) {
					known |= o.get("CreatorType").getAsInt() != 0 && o.get("CreateTime").getAsLong() == createTime;
				}
				if (!known) {
					list.add(opinion(str(e.getAsJsonObject(), "Content"), createTime, 1));
				}
			}
			out.addProperty("IsSucceed", true);
		} else if ("GetClientOpinionAndFeedbacks_1215".equals(id)) {
			String user = str(in, "UserId");
			JsonArray newer = new JsonArray();
			for (JsonObject o : opinions(user)) {
				if (o.get("EntryTime").getAsLong() > mark(opinionMarks, user)) {
					newer.add(o);
					if (o.get("CreatorType").getAsInt() == 0) {
						out.addProperty("Title", "意见反馈有新回复");
						out.add("Content", o.get("Content"));
					}
				}
			}
			out.add("Opinions", newer);
		} else if ("AddClientOpinionLastTime_1215".equals(id) || "AddClientNotifyLastTime_1215".equals(id)) {
			(id.startsWith("AddClientOpinion") ? opinionMarks : notifyMarks).put(str(in, "UserId"), num(in, "LastTime"));
			out.addProperty("IsSucceed", true);
		} else if ("GetClientNotifys_1215".equals(id)) {
			String user = str(in, "UserId");
			JsonArray newer = new JsonArray();
			for (JsonObject n : notifys) {
				String to = notifyUsers.get(n.get("Id").getAsString());
				if ((to == null || to.equals(user)) && n.get("CreateTime").getAsLong() > mark(notifyMarks, user)) {
					newer.add(n);
				}
			}
			return newer;
		} else if ("GetMobileID_1200".equals(id)) {
			String machineKey = q.MachineKey;
			if ((machineKey == null || machineKey.length() == 0) && in != null && in.has("Machinekey")) {
				machineKey = in.get("Machinekey").getAsString();
			}
			if (machineKey == null || machineKey.length() == 0) throw new Refused(StatusCodeUtil.MACHINEKEY_ERROR);
			if (!mobileIds.containsKey(machineKey)) {
				mobileIds.put(machineKey, "M" + (100000 + mobileIds.size() + 1));
			}
			out.addProperty("MobileId", mobileIds.get(machineKey));
		} else if (id.startsWith("Report_") && id.endsWith("_1200")) {
			if (!"Report_UserOperation_1200".equals(id)) {
				report(id, content);
				return JsonNull.INSTANCE;
			}
			if (in == null || !in.has("Operates") || !in.get("Operates").isJsonArray()) throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
			report(id, content);
			JsonArray recordIds = new JsonArray();
			for (int i = 0; i < in.getAsJsonArray("Operates").size(); i++) {
				recordIds.add(new JsonPrimitive("R" + (++seq)));
			}
			out.add("RecordId", recordIds);
		} else if ("Get_UpgradeClient_1210".equals(id)) {
			JsonObject upgrade = json("upgrade.json").getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : upgradeChanges.entrySet()) {
				upgrade.add(e.getKey(), e.getValue());
			}
			String file = upgrade.remove("File").getAsString();
			String zip = file.substring(0, file.lastIndexOf('.')) + ".zip";
			if (q.Version == null) throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
			try {
				out.addProperty("NeedUpgrade", older(q.Version, upgrade.get("VersionCode").getAsString()) ? 1 : 0);
			} catch (NumberFormatException e) {
				throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
			}
			for (Map.Entry<String, JsonElement> e : upgrade.entrySet()) {
				out.add(e.getKey(), e.getValue());
			}
			out.addProperty("Url", filesUrl + zip);
			out.addProperty("SHA1", sha1(zipOf(zip)));
		} else {
			return null;
		}
		return out;
	}

	/** Makes an order for a package of the catalogue that the number's operator offers. */
	private String order(JsonObject in) throws Exception {
		String phone = str(in, "Phone"), setCode = str(in, "SetCode"), areaCode = str(in, "AreaCode");
		if (!phone.matches("1\\d{10}")) throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
		int operator = Integer.parseInt(place(phone.substring(0, 7))[3]);
		for (JsonElement e : json("flowset.json").getAsJsonArray()) {
			JsonObject set = e.getAsJsonObject();
			if (setCode.equals(set.get("SetCode").getAsString()) && areaCode.equals(set.get("AreaCode").getAsString())
					&& (set.get("OperatorCode").getAsInt() & operator) != 0) {
				JsonObject order = new JsonObject();
				order.addProperty("OrderId", "LF" + System.currentTimeMillis() + (++seq));
				order.addProperty("Id", String.valueOf(seq));
				order.addProperty("CreateTime", System.currentTimeMillis());
				order.addProperty("Phone", phone);
				order.add("FlowsetName", set.get("DisplayName"));
				order.add("Price", set.get("RealPayPrice"));
				order.addProperty("OperatorName", OPERATORS[operator]);
				orders.put(order.get("OrderId").getAsString(), order);
				orderUsers.put(order.get("OrderId").getAsString(), str(in, "OpenUId"));
				return order.get("OrderId").getAsString();
			}
		}
		throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
	}

	/** PhonePrefix, PName, CName, OperatorType of a 7-digit prefix from hlr.txt. */
	private String[] place(String prefix) throws IOException, Refused {
		for (String line : new String(read(new File(data, "hlr.txt")), UTF8).split("\n")) {
			String[] cols = line.trim().split(",");
			if (cols.length == 4 && cols[0].equals(prefix)) {
				return cols;
			}
		}
		throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
	}

	/** Stores an upload whose MobileId (of the list, or of each entry) this server gave out. */
	private void report(String id, JsonElement content) throws Refused {
		JsonArray entries = new JsonArray();
		if (content != null && content.isJsonArray()) {
			entries = content.getAsJsonArray();
		} else if (content != null && content.isJsonObject()) {
			entries.add(content);
		}
		for (JsonElement e : entries) {
			JsonElement mobileId = e.isJsonObject() ? e.getAsJsonObject().get("MobileId") : null;
			if (mobileId == null || !mobileIds.containsValue(mobileId.getAsString())) {
				throw new Refused(StatusCodeUtil.MOBILEDID_ERROR);
			}
		}
		if (entries.size() == 0) throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
		if (!reports.containsKey(id)) {
			reports.put(id, new ArrayList<String>());
		}
		reports.get(id).add(content.toString());
	}

	private List<JsonObject> opinions(String user) {
		if (!opinions.containsKey(user)) {
			opinions.put(user, new ArrayList<JsonObject>());
		}
		return opinions.get(user);
	}

	/** A feedback entry; CreatorType 0 staff, 1 the user in the app. */
	private JsonObject opinion(String content, long createTime, int creatorType) {
		JsonObject o = new JsonObject();
		o.addProperty("Content", content);
		o.addProperty("CreateTime", createTime);
		o.addProperty("EntryTime", now());
		o.addProperty("CreatorType", creatorType);
		return o;
	}

	private static long mark(Map<String, Long> marks, String user) {
		return marks.containsKey(user) ? marks.get(user) : 0;
	}

	/** Server time that never repeats, so "newer than the last time" never loses an entry. */
	private long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	private static JsonObject page(List<JsonElement> rows, JsonObject in) throws Refused {
		long start = num(in, "StartRow"), size = num(in, "PageRow");
		if (start < 1 || size < 1) throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
		JsonArray records = new JsonArray();
		for (int i = (int) start - 1; i < rows.size() && i - (start - 1) < size; i++) {
			records.add(rows.get(i));
		}
		JsonObject out = new JsonObject();
		out.addProperty("TotalCount", rows.size());
		out.add("Records", records);
		return out;
	}

	private static boolean older(String version, String latest) {
		String[] have = version.split("\\."), want = latest.split("\\.");
		for (int i = 0; i < want.length; i++) {
			long a = i < have.length ? Long.parseLong(have[i]) : 0, b = Long.parseLong(want[i]);
			if (a != b) return a < b;
		}
		return false;
	}

	private static String str(JsonObject in, String name) throws Refused {
		if (in == null || !in.has(name) || !in.get(name).isJsonPrimitive() || in.get(name).getAsString().length() == 0) {
			throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
		}
		return in.get(name).getAsString();
	}

	private static long num(JsonObject in, String name) throws Refused {
		try {
			return Long.parseLong(str(in, name));
		} catch (NumberFormatException e) {
			throw new Refused(StatusCodeUtil.PARAMETER_ERROR);
		}
	}

	/** Relative picture and page names become URLs of /files/. */
	private JsonObject urls(JsonObject o, String... names) {
		for (String name : names) {
			String v = o.has(name) ? o.get(name).getAsString() : "";
			if (v.length() > 0 && !v.contains("://")) {
				o.addProperty(name, filesUrl + v);
			}
		}
		return o;
	}
	//endregion

	//region files and admin
	private void files(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		File file = new File(data, "files/" + name);
		byte[] zip = zipOf(name);
		if (zip != null) {
			send(ex, 200, "application/zip", zip);
		} else if (!name.contains("/") && !name.startsWith(".") && file.isFile()) {
			send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", read(file));
		} else {
			send(ex, 404, "text/plain", "no file " + name);
		}
	}

	/** flowset.zip holds data/flowset.json; x.zip holds data/files/x.apk; else null. */
	private byte[] zipOf(String name) throws IOException {
		File src = "flowset.zip".equals(name) ? new File(data, "flowset.json")
				: new File(data, "files/" + name.replaceAll("\\.zip$", ".apk"));
		if (!name.endsWith(".zip") || name.contains("/") || !src.isFile()) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		ZipEntry entry = new ZipEntry(src.getName());
		entry.setTime(1433000000000L); // fixed, so the same data always gives the same hash
		zip.putNextEntry(entry);
		zip.write(read(src));
		zip.close();
		return bytes.toByteArray();
	}

	private void admin(HttpExchange ex) throws IOException {
		String action = ex.getRequestURI().getPath().substring("/admin/".length());
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		p.putAll(params(new String(readAll(ex.getRequestBody()), UTF8)));
		String user = p.get("UserId"), content = p.get("Content");
		if ("reply".equals(action) && user != null && content != null) {
			long time = now();
			opinions(user).add(opinion(content, time, 0));
			send(ex, 200, "text/plain", "OK " + time);
		} else if ("notify".equals(action) && p.get("Title") != null && content != null) {
			JsonObject n = new JsonObject();
			// fixed width, so that the app's "Id desc" lists the newest first
			n.addProperty("Id", String.format("N%06d", ++seq));
			n.addProperty("Title", p.get("Title"));
			n.addProperty("Content", content);
			n.addProperty("CreateTime", now());
			notifys.add(n);
			if (user != null) {
				notifyUsers.put(n.get("Id").getAsString(), user);
			}
			send(ex, 200, "text/plain", "OK " + n.get("Id").getAsString());
		} else if ("pay".equals(action) && orders.containsKey(p.get("OrderId"))) {
			String result = p.containsKey("Result") ? p.get("Result") : "0";
			if (!result.matches("[012]")) {
				send(ex, 400, "text/plain", "Result is 0, 1 or 2");
				return;
			}
			orders.get(p.get("OrderId")).addProperty("Result", Integer.parseInt(result));
			send(ex, 200, "text/plain", "OK " + p.get("OrderId"));
		} else if ("upgrade".equals(action) && (p.containsKey("VersionCode") || p.containsKey("Forced"))) {
			if (p.containsKey("Forced") && !p.get("Forced").matches("[01]")) {
				send(ex, 400, "text/plain", "Forced is 0 or 1");
				return;
			}
			if (p.containsKey("VersionCode")) {
				upgradeChanges.addProperty("VersionCode", p.get("VersionCode"));
			}
			if (p.containsKey("Forced")) {
				upgradeChanges.addProperty("Forced", Integer.parseInt(p.get("Forced")));
			}
			send(ex, 200, "text/plain", "OK " + upgradeChanges);
		} else {
			send(ex, 400, "text/plain", "POST /admin/reply UserId Content | /admin/notify Title Content [UserId] | /admin/pay OrderId [Result]"
					+ " | /admin/upgrade [VersionCode] [Forced]");
		}
	}
	//endregion

	//region plumbing
	private static JsonElement parse(String content) throws Refused {
		try {
			return content == null ? null : new JsonParser().parse(content);
		} catch (JsonParseException e) {
			throw new Refused(StatusCodeUtil.PARAMETER_ANALAYSIS_ERROR);
		}
	}

	private JsonElement json(String name) throws IOException {
		return new JsonParser().parse(new String(read(new File(data, name)), UTF8));
	}

	private static RsaKey readKey(String xml) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
		while (m.find()) {
			parts.put(m.group(1), java.util.Base64.getDecoder().decode(m.group(2).trim()));
		}
		RsaKey key = new RsaKey();
		key.Modulus = parts.get("Modulus");
		key.Exponent = parts.get("Exponent");
		key.D = parts.get("D");
		key.P = parts.get("P");
		key.Q = parts.get("Q");
		key.DP = parts.get("DP");
		key.DQ = parts.get("DQ");
		key.InverseQ = parts.get("InverseQ");
		return key;
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return p;
	}

	private static String sha1(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static byte[] read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body == null ? new byte[0] : body.getBytes(UTF8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
	//endregion
}
