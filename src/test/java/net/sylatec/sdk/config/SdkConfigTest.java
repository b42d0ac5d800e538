/*
 * Tests the JVM-wide config store from two sides. A ConfigFile is sealed with save under a secret,
 * or under null for the default key, then loaded through SdkConfig.setConfig or setConfigFromFile
 * and read back by id. Registration through WebSafeRegisterUtil and the Invoker register calls
 * adds servers and services to the same store. Failing inputs must return false and leave earlier
 * entries readable. Ids differ per test, so no test's assertions can match another test's entries.
 */
package net.sylatec.sdk.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import net.sylatec.crypto.RsaKey;
import net.sylatec.jni.Invoker;
import net.sylatec.sdk.http.IWebSafeRegister;
import net.sylatec.sdk.http.util.WebSafeRegisterUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The native config store: ConfigFile blobs, registration, and their failures. The store is
 * global to the JVM, so each test uses its own ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigTest {

	/**
	 * Fixed encoding for every string turned into key or payload bytes, so the bytes compared in
	 * assertions do not depend on the platform default.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * JUnit creates a fresh directory before each test and deletes it afterwards; it holds the
	 * saved config file and the never-created missing path.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Generates a new 1024-bit RSA pair and keeps only the public half, as unsigned big-endian
	 * modulus and exponent bytes; each call yields a different key.
	 */
	static RsaKey publicKey() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		RSAPublicKey pub = (RSAPublicKey) g.generateKeyPair().getPublic();
		RsaKey key = new RsaKey();
		key.Modulus = unsigned(pub.getModulus());
		key.Exponent = unsigned(pub.getPublicExponent());
		return key;
	}

	/**
	 * BigInteger.toByteArray is two's complement and prepends 0x00 when the magnitude's top bit is
	 * set; dropping it gives the plain magnitude, so 255 gives {0x00, 0xFF} and comes back as
	 * {0xFF}, while 127 gives {0x7F} unchanged.
	 */
	static byte[] unsigned(BigInteger n) {
		byte[] b = n.toByteArray();
		return b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
	}

	/**
	 * Every id starts with prefix: server a has no own AES key, server b has a three-byte key and
	 * a trailing slash, service s1 is bound to a with a path and key, and s2 has no server, path
	 * or key. The port-1 URLs are only stored, never contacted.
	 */
	private static ConfigFile config(String prefix, RsaKey key) {
		ConfigFile c = new ConfigFile();
		c.Uid = prefix + "-uid";
		c.SdkVersion = prefix + "-2.0";
		c.DefaultAesKey = "0123456789abcdef".getBytes(UTF8);
		c.Modules = Arrays.asList(new Module(prefix + "-pay", "net.example.Pay"));
		c.Servers = Arrays.asList(new Server(prefix + "-a", "http://127.0.0.1:1/a", null),
				new Server(prefix + "-b", "http://127.0.0.1:1/b/", new byte[] { 1, 2, 3 }));
		c.Services = Arrays.asList(new Service(prefix + "-s1", prefix + "-a", "svc/one", key),
				new Service(prefix + "-s2", null, null, null));
		return c;
	}

	@Test
	public void savedConfigLoadsBackThroughSetConfig() throws Exception {
		RsaKey key = publicKey();
		byte[] secret = "config key".getBytes(UTF8);
		// The same secret bytes must be passed to setConfig to open this blob.
		byte[] blob = config("cfg", key).save(secret);

		assertTrue(SdkConfig.setConfig(blob, secret));

		assertEquals("cfg-uid", SdkConfig.getUid());
		assertEquals("cfg-2.0", SdkConfig.getSdkVersion());
		assertEquals("net.example.Pay", SdkConfig.getModuleClassName("cfg-pay"));
		assertEquals("cfg-pay", SdkConfig.getModule("cfg-pay").Name);
		Server b = SdkConfig.getServer("cfg-b");
		assertEquals("http://127.0.0.1:1/b/", b.BaseUrl);
		assertArrayEquals(new byte[] { 1, 2, 3 }, b.DefaultAesKey);
		// A server stored without its own key reads back as null.
		assertNull(SdkConfig.getServer("cfg-a").DefaultAesKey);
		Service s1 = SdkConfig.getService("cfg-s1");
		assertEquals("cfg-a", s1.ServerId);
		assertEquals("svc/one", s1.ServletPath);
		// Compares the key bytes rather than the RsaKey instances.
		assertArrayEquals(key.Modulus, s1.RsaKey.Modulus);
		assertArrayEquals(key.Exponent, s1.RsaKey.Exponent);
		// a service without a server id binds to the last server of the list
		assertEquals("cfg-b", SdkConfig.getService("cfg-s2").ServerId);
		assertNull(SdkConfig.getService("cfg-s2").RsaKey);
	}

	@Test
	public void configFileWithTheDefaultKeyLoadsFromFile() throws Exception {
		File f = tmp.newFile();
		// Passing null to save selects the default key; setConfigFromFile takes only a path, so
		// the blob is sealed that way.
		Files.write(f.toPath(), config("file", null).save(null));

		assertTrue(SdkConfig.setConfigFromFile(f.getPath()));

		// s1 was built with server id prefix + "-a", hence file-a.
		assertEquals("file-a", SdkConfig.getService("file-s1").ServerId);
		assertEquals("http://127.0.0.1:1/a", SdkConfig.getServer("file-a").BaseUrl);
		assertEquals("file-uid", SdkConfig.getUid());
	}

	@Test
	public void registerAddsServerAndServicesAndBadBytesChangeNothing() throws Exception {
		final RsaKey key = publicKey();
		IWebSafeRegister register = new IWebSafeRegister() {
			// A single tag, 7; the two data methods below ignore the tag they receive.
			public int[] getServerInfo() {
				return new int[] { 7 };
			}

			public byte[] getServerDataByTag(int tag, boolean isTest) {
				return new Server("reg", "http://127.0.0.1:1/ws", "0123456789abcdef".getBytes(UTF8)).getRegistStr().getBytes(UTF8);
			}

			public byte[][] getServiceDataByTag(int tag) {
				// one plain, one wrapped as a config blob with the default key
				return new byte[][] { new Service("reg-plain", null, null, key).getRegistStr().getBytes(UTF8),
						Invoker.saveConfig(new Service("reg-hidden", "reg", "hidden/path", null).getRegistStr(), null) };
			}
		};

		WebSafeRegisterUtil.register(register);

		assertEquals("http://127.0.0.1:1/ws", SdkConfig.getServer("reg").BaseUrl);
		assertArrayEquals("0123456789abcdef".getBytes(UTF8), SdkConfig.getServer("reg").DefaultAesKey);
		// reg-plain carries no server id and is expected to bind to reg, the server registered
		// from the same tag.
		assertEquals("reg", SdkConfig.getService("reg-plain").ServerId);
		assertArrayEquals(key.Modulus, SdkConfig.getService("reg-plain").RsaKey.Modulus);
		// This service was wrapped with Invoker.saveConfig, so the wrapped form must register as
		// well as the plain one.
		assertEquals("hidden/path", SdkConfig.getService("reg-hidden").ServletPath);

		// placeholder bytes like ProgameupgraderWsRegister's fail and leave the registry as it was
		assertFalse(Invoker.registerServer(new byte[] { 0 }));
		assertFalse(Invoker.registerService(new byte[] { 0 }));
		// A null input fails as well.
		assertFalse(Invoker.registerServer(null));
		// Reading back after the failures shows the entries registered above survived.
		assertEquals("http://127.0.0.1:1/ws", SdkConfig.getServer("reg").BaseUrl);
		assertEquals("reg", SdkConfig.getService("reg-plain").ServerId);
	}

	@Test
	public void wrongKeyCorruptBlobAndUnknownIdsFail() throws Exception {
		byte[] secret = "right".getBytes(UTF8);
		byte[] blob = config("bad", null).save(secret);

		// The blob was sealed with "right", so the other secret must be rejected.
		assertFalse(SdkConfig.setConfig(blob, "wrong".getBytes(UTF8)));
		// Dropping the last three bytes must make the blob unreadable even with the right secret.
		assertFalse(SdkConfig.setConfig(Arrays.copyOf(blob, blob.length - 3), secret));
		assertFalse(SdkConfig.setConfig("{not json".getBytes(UTF8)));
		// The path sits in the temporary folder but the file is never created.
		assertFalse(SdkConfig.setConfigFromFile(new File(tmp.getRoot(), "missing").getPath()));
		// None of the failed loads may have stored anything from the bad config.
		assertNull(SdkConfig.getServer("bad-a"));

		assertNull(SdkConfig.getServer("no-such-server"));
		assertNull(SdkConfig.getService("no-such-service"));
		assertNull(SdkConfig.getModule("no-such-module"));
		assertNull(SdkConfig.getModuleClassName("no-such-module"));
	}
}
