/*
 * Tests the web-safe messaging layer against an in-process com.sun HttpServer on a free loopback
 * port. One RSA pair serves all tests. The /ws/ handler opens each request with
 * ClientRequest.serverAnalyse and, on success, replies with the Content upper-cased and a server
 * time one hour ahead, sealed with either the request's AES key or the fixed default key. /plain,
 * /simple and /broken cover raw HTTP, replies sealed only with the default key, and a 500 status.
 * Tests run the codec directly, then Helper and Http over the wire, registering servers and
 * services through Invoker so calls by service id resolve to this server.
 */
package net.sylatec.webSafe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;

import net.sylatec.crypto.RsaKey;
import net.sylatec.jni.Invoker;
import net.sylatec.sdk.config.Server;
import net.sylatec.sdk.config.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web-safe protocol and transport, against a loopback server built on the project's own
 * server-side calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSafeJobsTest {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Sixteen ASCII bytes shared by the handlers and the clients as the fallback AES key.
	 */
	private static final byte[] DEFAULT_KEY = "default-aes-key!".getBytes(UTF8);
	/**
	 * The server clock runs this far ahead, so the client's recorded time bias should come out
	 * near one hour.
	 */
	private static final long HOUR = 3600 * 1000L;

	/**
	 * Generated once, on the first setup, and reused by every later test; pub gets only priv's
	 * modulus and public exponent, which makes it public-only.
	 */
	private static RsaKey priv, pub;
	/**
	 * A new server per test; base holds its URL with no trailing slash.
	 */
	private HttpServer server;
	private String base;

	/** Echoes a request's Content back, in upper case, with the server time one hour ahead. */
	private final HttpHandler ws = new HttpHandler() {
		// A GET carries the sealed request URL-encoded after data= in the query, and a POST
		// carries it as the body. The reply is always HTTP 200; a failed analysis sends its status
		// back as the error code with time 0 and no content.
		public void handle(HttpExchange x) throws java.io.IOException {
			String body = "GET".equals(x.getRequestMethod())
					? URLDecoder.decode(x.getRequestURI().getRawQuery().substring("data=".length()), "UTF-8") : read(x);
			ClientRequest q = ClientRequest.serverAnalyse(body, priv);
			ServerResponse r = Helper.SUCCESS.equals(q.ServerReceiveStatus)
					? new ServerResponse(System.currentTimeMillis() + HOUR, q.Flag, "100", q.Content.toUpperCase())
					: new ServerResponse(0, q.Flag, q.ServerReceiveStatus, null);
			// Paths ending in /default, or requests without an AES key, are sealed with
			// DEFAULT_KEY, which forces the client onto its fallback.
			boolean useDefault = x.getRequestURI().getPath().endsWith("/default") || q.AesKey == null;
			r.genSendInfo(useDefault ? DEFAULT_KEY : q.AesKey);
			answer(x, 200, r.SendStr);
		}
	};

	@Before
	public void startServer() throws Exception {
		// Key generation is slow, so the pair is built once and kept in the static fields.
		if (priv == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			priv = rsa((RSAPrivateCrtKey) g.generateKeyPair().getPrivate());
			pub = new RsaKey();
			pub.Modulus = priv.Modulus;
			pub.Exponent = priv.Exponent;
		}
		// Port 0 asks the system for any free port; a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The /ws/ prefix serves both /ws/echo and /ws/default.
		server.createContext("/ws/", ws);
		// Echoes the method followed by the query for GET, or the body for other methods, so a
		// test can see where Http put its parameters.
		server.createContext("/plain", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				String q = x.getRequestURI().getRawQuery();
				answer(x, 200, x.getRequestMethod() + " " + ("GET".equals(x.getRequestMethod()) ? q : read(x)));
			}
		});
		// Seals the raw body as Content with DEFAULT_KEY without any RSA request parsing.
		server.createContext("/simple", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				ServerResponse r = new ServerResponse(0, "simple", "100", read(x));
				r.genSendInfo(DEFAULT_KEY);
				answer(x, 200, r.SendStr);
			}
		});
		server.createContext("/broken", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				answer(x, 500, "oops");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Stops at once, releasing the port before the next test starts its own server.
		server.stop(0);
	}

	private static String read(HttpExchange x) throws java.io.IOException {
		InputStream in = x.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies until read reports no more data, so the whole body is read, however large.
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		return new String(out.toByteArray(), UTF8);
	}

	private static void answer(HttpExchange x, int status, String body) throws java.io.IOException {
		byte[] b = body.getBytes(UTF8);
		// The length given is the byte count after UTF-8 encoding, not the string length, so
		// multi-byte text is not cut off.
		x.sendResponseHeaders(status, b.length);
		OutputStream out = x.getResponseBody();
		out.write(b);
		// Closing the body stream completes the exchange.
		out.close();
	}

	/**
	 * Copies every CRT component of the private key as unsigned bytes, so the server side has the
	 * private exponent and primes as well as the public parts.
	 */
	private static RsaKey rsa(RSAPrivateCrtKey k) {
		RsaKey r = new RsaKey();
		r.Modulus = unsigned(k.getModulus());
		r.Exponent = unsigned(k.getPublicExponent());
		r.D = unsigned(k.getPrivateExponent());
		r.P = unsigned(k.getPrimeP());
		r.Q = unsigned(k.getPrimeQ());
		r.DP = unsigned(k.getPrimeExponentP());
		r.DQ = unsigned(k.getPrimeExponentQ());
		r.InverseQ = unsigned(k.getCrtCoefficient());
		return r;
	}

	/**
	 * Drops the sign byte toByteArray adds when the top bit is set: 255 gives {0x00, 0xFF},
	 * returned as {0xFF}.
	 */
	private static byte[] unsigned(BigInteger n) {
		byte[] b = n.toByteArray();
		return b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
	}

	/**
	 * Binds an ephemeral loopback port and releases it at once, leaving a port where nothing
	 * listens so connections fail.
	 */
	private static int closedPort() throws Exception {
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * Asserting both calls makes a failed registration stop the test immediately rather than
	 * surface later as a confusing lookup failure.
	 */
	private static void register(String serverId, String baseUrl, byte[] defaultKey, String serviceId, String path, RsaKey key) {
		assertTrue(Invoker.registerServer(new Server(serverId, baseUrl, defaultKey).getRegistStr().getBytes(UTF8)));
		assertTrue(Invoker.registerService(new Service(serviceId, serverId, path, key).getRegistStr().getBytes(UTF8)));
	}

	@Test
	public void requestAndResponseRoundTripBothWays() {
		// The Chinese text checks that non-ASCII content survives the encryption and encoding
		// round trip.
		ClientRequest req = new ClientRequest("2.0", "user-1", false, "mk-1", "flag-1", "{\"phone\":\"流量\"}");
		req.genSendInfo(pub);
		// genSendInfo is expected to pick a fresh 16-byte AES key and stamp the time.
		assertEquals(16, req.AesKey.length);
		assertTrue(req.Time > 0);

		// The server side needs the full private key to recover the AES key and fields.
		ClientRequest got = ClientRequest.serverAnalyse(req.SendStr, priv);
		assertEquals(Helper.SUCCESS, got.ServerReceiveStatus);
		assertArrayEquals(req.AesKey, got.AesKey);
		assertEquals("2.0", got.Version);
		assertEquals("user-1", got.UserId);
		assertEquals("mk-1", got.MachineKey);
		assertEquals("flag-1", got.Flag);
		assertEquals(req.Time, got.Time);
		assertEquals("{\"phone\":\"流量\"}", got.Content);

		ServerResponse answer = new ServerResponse(0, "flag-1", "100", "{\"ok\":\"是\"}");
		answer.genSendInfo(got.AesKey);
		// The response must open with the same AES key the client generated.
		ServerResponse back = ServerResponse.clientAnalyse(answer.SendStr, req.AesKey);
		assertEquals(ResponseAnalyseStatus.Success, back.AnalyseStatus);
		assertEquals("100", back.ErrorCode);
		assertEquals("flag-1", back.Flag);
		assertEquals("{\"ok\":\"是\"}", back.Content);
		assertEquals(answer.Time, back.Time);
	}

	@Test
	public void wrongKeysAndTamperedMessagesAreReported() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		RsaKey otherPriv = rsa((RSAPrivateCrtKey) g.generateKeyPair().getPrivate());
		// A request built with the three-argument constructor, sealed with the same public key as
		// above.
		ClientRequest req = new ClientRequest(true, "f", "{}");
		req.genSendInfo(pub);

		assertEquals(Helper.RSA_DECRYPTO_ERROR, ClientRequest.serverAnalyse(req.SendStr, otherPriv).ServerReceiveStatus);
		// pub has no private exponent, so it cannot open the request.
		assertEquals(Helper.NO_RSA_KEY, ClientRequest.serverAnalyse(req.SendStr, pub).ServerReceiveStatus);
		assertEquals(Helper.PARAM_FORMAT_ERROR, ClientRequest.serverAnalyse("not json", priv).ServerReceiveStatus);
		// Changes the first character of the "s" field's value to 1 if the message contains
		// "s":"0, otherwise to 0, so the value always differs from the original.
		String tampered = req.SendStr.replaceFirst("\"s\":\"(.)", "\"s\":\"" + (req.SendStr.contains("\"s\":\"0") ? "1" : "0"));
		assertEquals(Helper.SIGN_VERIFY_ERROR, ClientRequest.serverAnalyse(tampered, priv).ServerReceiveStatus);

		ServerResponse answer = new ServerResponse(0, "f", "100", "c");
		answer.genSendInfo(DEFAULT_KEY);
		// Sealed with DEFAULT_KEY but opened with the request key: this must fail with error code
		// "10" and no content.
		ServerResponse wrong = ServerResponse.clientAnalyse(answer.SendStr, req.AesKey);
		assertEquals(ResponseAnalyseStatus.Fail, wrong.AnalyseStatus);
		assertEquals("10", wrong.ErrorCode);
		assertNull(wrong.Content);
		// Given DEFAULT_KEY as a fallback, the same reply opens and is marked DefaultSuccess.
		ServerResponse fallback = ServerResponse.clientAnalyse(answer.SendStr, req.AesKey, DEFAULT_KEY);
		assertEquals(ResponseAnalyseStatus.DefaultSuccess, fallback.AnalyseStatus);
		assertEquals("c", fallback.Content);
		// The Nerver mode turns the fallback off even when the default key is supplied.
		assertEquals(ResponseAnalyseStatus.Fail,
				ServerResponse.clientAnalyse(answer.SendStr, req.AesKey, DEFAULT_KEY, SdkDefaultValueMode.Nerver).AnalyseStatus);
		// An empty reply gives error code "8", and an empty JSON object gives "9".
		assertEquals("8", ServerResponse.clientAnalyse("", req.AesKey).ErrorCode);
		assertEquals("9", ServerResponse.clientAnalyse("{}", req.AesKey).ErrorCode);
	}

	@Test
	public void helperReachesTheServerByUrlAndByServiceId() {
		// The echo handler upper-cases the content, so {"a":"b"} returns as {"A":"B"}.
		ServerResponse byUrl = Helper.webSafePost(base + "/ws/echo", new ClientRequest("flag-url", "{\"a\":\"b\"}"), pub);
		assertEquals(HttpAccessStatus.Done, byUrl.AccessStatus);
		assertEquals(HttpStatus.OK, byUrl.Status);
		assertEquals(ResponseAnalyseStatus.Success, byUrl.AnalyseStatus);
		assertEquals("100", byUrl.ErrorCode);
		assertEquals("flag-url", byUrl.Flag);
		assertEquals("{\"A\":\"B\"}", byUrl.Content);
		// The reply carried the server time one hour ahead; a one-minute margin absorbs the time
		// the test takes to run.
		long drift = Invoker.getServerTime() - System.currentTimeMillis();
		assertTrue(drift > HOUR - 60000 && drift < HOUR + 60000);
		assertEquals(drift, Helper.TimeBias, 60000);

		// This path goes through the GET branch of the handler and comes back upper-cased.
		assertEquals("GET", Helper.webSafeGet(base + "/ws/echo", new ClientRequest("f", "get"), pub).Content);

		// the service's registered key wins over the caller's; the id resolves to base + path
		RsaKey callersKey = new RsaKey();
		// Junk key bytes: a correct reply proves the registered pub was used instead.
		callersKey.Modulus = new byte[] { 1, 2, 3 };
		callersKey.Exponent = new byte[] { 1, 0, 1 };
		// base + "/" joined with "ws/echo" gives the echo URL.
		register("ws-server", base + "/", null, "Echo_1215", "ws/echo", pub);
		ServerResponse byId = Helper.webSafePostByServiceId("Echo_1215", new ClientRequest("flag-id", "by id"), callersKey);
		assertEquals("100", byId.ErrorCode);
		assertEquals("BY ID", byId.Content);
		assertEquals("flag-id", byId.Flag);

		// This overload takes a plain string and an AES key; /simple echoes the body unchanged
		// under DEFAULT_KEY.
		ServerResponse simple = Helper.webSafePost(base + "/simple", "a=1&b=2", DEFAULT_KEY);
		assertEquals(ResponseAnalyseStatus.Success, simple.AnalyseStatus);
		assertEquals("a=1&b=2", simple.Content);
	}

	@Test
	public void httpGetAndPostReturnBodyAndStatus() {
		Http get = new Http(base + "/plain", "x=1");
		get.get();
		assertEquals(HttpAccessStatus.Done, get.AccessStatus);
		assertEquals(HttpStatus.OK, get.Status);
		// For GET the parameters arrive as the query string.
		assertEquals("GET x=1", new String(get.Result, UTF8));

		Http post = new Http(base + "/plain", "y=2");
		post.post();
		// For POST they arrive as the body.
		assertEquals("POST y=2", new String(post.Result, UTF8));

		// A 500 reply still fills Result with the body the server sent.
		Http broken = new Http(base + "/broken", null);
		broken.get();
		assertEquals(HttpStatus.InternalServerError, broken.Status);
		assertEquals("oops", new String(broken.Result, UTF8));
	}

	@Test
	public void transportFailuresAndTheDefaultKeyFallback() throws Exception {
		// The port was just released, so the connection is refused.
		String nowhere = "http://127.0.0.1:" + closedPort() + "/ws/echo";
		ServerResponse down = Helper.webSafePost(nowhere, new ClientRequest("f", "x"), pub);
		assertEquals(HttpAccessStatus.Error, down.AccessStatus);
		assertEquals(HttpStatus.Unknown, down.Status);
		// A transport failure surfaces as error code "12" with an unknown HTTP status.
		assertEquals("12", down.ErrorCode);
		Http http = new Http(nowhere, null);
		http.post();
		assertEquals(HttpAccessStatus.Error, http.AccessStatus);

		// The exchange itself completes, but a non-200 status still yields error code "12" and a
		// failed analysis.
		ServerResponse non200 = Helper.webSafePost(base + "/broken", new ClientRequest("f", "x"), pub);
		assertEquals(HttpAccessStatus.Done, non200.AccessStatus);
		assertEquals(HttpStatus.InternalServerError, non200.Status);
		assertEquals("12", non200.ErrorCode);
		assertEquals(ResponseAnalyseStatus.Fail, non200.AnalyseStatus);

		// An unregistered id ends as NotDone with error code "1".
		ServerResponse unknown = Helper.webSafePostByServiceId("No_Such_Service", new ClientRequest("f", "x"), pub);
		assertEquals(HttpAccessStatus.NotDone, unknown.AccessStatus);
		assertEquals("1", unknown.ErrorCode);

		// the server seals with its default key: the registered server's key opens it
		register("default-server", base, DEFAULT_KEY, "Default_1215", "ws/default", pub);
		// With a null caller key, the service's registered pub seals the request.
		ServerResponse fallback = Helper.webSafePostByServiceId("Default_1215", new ClientRequest("f", "d"), null);
		// The reply opens through the registered server's default key, and "d" comes back as "D".
		assertEquals(ResponseAnalyseStatus.DefaultSuccess, fallback.AnalyseStatus);
		assertEquals("D", fallback.Content);
	}
}
