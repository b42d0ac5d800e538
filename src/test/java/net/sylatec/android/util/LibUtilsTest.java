/*
 * Exercises the file, XML, app, process, device and network helpers under Robolectric. File tests
 * build trees in a TemporaryFolder. App and process tests install packages and running processes
 * through the PackageManager and ActivityManager shadows. Network tests swap the active
 * NetworkInfo on the ConnectivityManager shadow before each call.
 */
package net.sylatec.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The utilities: files, XML, app, process and device info, network type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The Robolectric application context, used both for the shadow setups and by the helpers
	 * under test.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Writes UTF-8 text to a file. Callers pass paths under folders that do not exist yet ("sub"
	 * is never made elsewhere), so the test relies on IoUtil.createFile creating the missing
	 * parents before the stream opens.
	 */
	private static void write(File f, String text) throws Exception {
		IoUtil.createFile(f);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void foldersAreCopiedMovedAndDeleted() throws Exception {
		String a = tmp.getRoot() + "/a", b = tmp.getRoot() + "/b", c = tmp.getRoot() + "/c";
		write(new File(a, "x.txt"), "abc");
		write(new File(a, "sub/y.txt"), "de");

		// The copy is recursive: the nested file arrives with its two bytes.
		IoUtil.copyDir(a, b);
		assertEquals(2, new File(b, "sub/y.txt").length());
		// A fixed SHA-1 hex digest for the content "abc", showing that the copied bytes match.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", IoUtil.getFileSha1(b + "/x.txt"));

		// The move leaves no source folder behind, and deleteAll then removes the target tree,
		// folders included.
		IoUtil.moveFolder(b, c);
		assertFalse(new File(b).exists());
		assertTrue(new File(c, "sub/y.txt").isFile());
		IoUtil.deleteAll(c);
		assertFalse(new File(c).exists());
	}

	@Test
	public void aFailedCopyThrowsAndKeepsTheSource() throws Exception {
		String a = tmp.getRoot() + "/a", c = tmp.getRoot() + "/c";
		write(new File(a, "x.txt"), "abc");
		try {
			// The target's parent folder does not exist, so the move must throw rather than lose
			// the file.
			IoUtil.moveFile(a + "/x.txt", tmp.getRoot() + "/none/x.txt");
			fail("no folder to copy into");
		} catch (IOException expected) {
		}
		// mkdirs turns the path c/x.txt into a folder, so moving a/x.txt onto it cannot succeed.
		new File(c, "x.txt").mkdirs();
		try {
			IoUtil.moveFolder(a, c);
			fail("a folder in the file's place");
		} catch (IOException expected) {
		}
		// After both failed moves the source still holds its three bytes.
		assertEquals(3, new File(a, "x.txt").length());
	}

	@Test
	public void inputStringKeepsCharactersSplitAcrossReads() throws Exception {
		// With a UTF-8 default charset, each of the three characters takes three bytes, so
		// two-byte reads split characters across reads. The result must still join back into the
		// original text.
		assertEquals("流量包", IoUtil.getInputString(new ByteArrayInputStream("流量包".getBytes()), 2));
	}

	@Test
	public void xmlBecomesJsonAndNetRsaKeyGivesModulusAndExponent() throws Exception {
		// Element names become nested objects, and an element's text is stored under "#text".
		JSONObject json = XMLUtil.XMLtoJSON("<r><a>1</a><b><c>x</c></b></r>");
		assertEquals("x", json.getJSONObject("r").getJSONObject("b").getJSONObject("c").getString("#text"));
		// Mismatched tags make the parse fail, and the method returns null instead of throwing.
		assertNull(XMLUtil.XMLtoJSON("<r><a></r>"));

		// The list holds the modulus bytes first and the exponent bytes second, each read from the
		// Base64 text of its element.
		List<byte[]> key = XMLUtil.rsaPublicKeyToByte("<RSAKeyValue><Modulus>AQID</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>");
		assertArrayEquals(new byte[] { 1, 2, 3 }, key.get(0));
		assertArrayEquals(new byte[] { 1, 0, 1 }, key.get(1));
		// Without an Exponent element there is no key, and the result is null.
		assertNull(XMLUtil.rsaPublicKeyToByte("<RSAKeyValue><Modulus>AQID</Modulus></RSAKeyValue>"));
	}

	/**
	 * Builds a PackageInfo with a matching ApplicationInfo, so the package manager shadow reports
	 * the uid and flags given here, such as FLAG_SYSTEM.
	 */
	private static PackageInfo pkg(String name, int uid, int flags) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		p.applicationInfo.uid = uid;
		p.applicationInfo.flags = flags;
		return p;
	}

	/**
	 * A process record with pid 1; the helpers are checked only on its name and uid.
	 */
	private static ActivityManager.RunningAppProcessInfo proc(String name, int uid) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, 1, null);
		p.uid = uid;
		return p;
	}

	@Test
	public void appAndDeviceInfoAreRead() throws Exception {
		// Installs one ordinary package and one flagged as a system app, each with a running
		// process, plus a process for this test app itself.
		shadowOf(ctx.getPackageManager()).installPackage(pkg("com.other", 10050, 0));
		shadowOf(ctx.getPackageManager()).installPackage(pkg("com.sys", 1000, ApplicationInfo.FLAG_SYSTEM));
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
				proc("com.other", 10050), proc("com.sys", 1000), proc(ctx.getPackageName(), ctx.getApplicationInfo().uid)));

		// Only the other package's non-system process is listed. The system app and the test app's
		// own process are both left out.
		assertEquals(Arrays.asList("com.other"), ProcessInfoUtil.getNoSysRunningProcName(ctx));
		// isAppInRunning also finds system processes.
		assertTrue(ProcessInfoUtil.isAppInRunning(ctx, "com.sys"));
		assertTrue(ApplicationUtil.checkPackage(ctx, "com.other"));
		assertFalse(ApplicationUtil.checkPackage(ctx, "com.absent"));
		assertEquals("2.0.15", ApplicationUtil.getVersionName(ctx));
		assertTrue(SysInfoUtil.getMemTotal() > 0);
		// The timestamp is in milliseconds and must lie within a minute of the clock.
		assertTrue(Math.abs(TimeUtil.getNowTimeStamp() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void networkTypeFollowsTheActiveNetwork() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With no active network the helper reports unavailable and the invalid type.
		cm.setActiveNetworkInfo(null);
		assertFalse(NetworkUtil.isNetworkAvaliable(ctx));
		assertEquals(NetworkUtil.NETWORKTYPE_INVALID, NetworkUtil.getNetworkType(ctx));

		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetworkUtil.isNetworkAvaliable(ctx));
		// An LTE mobile network maps to 4G and EDGE maps to 2G. The type follows whichever
		// NetworkInfo is active at the time of the call.
		assertEquals(NetworkUtil.NETWORKTYPE_4G, NetworkUtil.getNetworkType(ctx));
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		assertEquals(NetworkUtil.NETWORKTYPE_2G, NetworkUtil.getNetworkType(ctx));
	}
}
