/*
 * Tests the main menu's about-us, share and check-version rows, the upgrade dialog and the test
 * page, each against a StandInServer that setUp starts and tearDown stops after taking down any
 * MainActivity. Clicks go through click, which idles the main looper afterwards. Answers that
 * arrive later are awaited with until, which polls a BooleanSupplier; dialogShows and offered
 * build those conditions from the upgrade dialog's view ids. Some tests first change the server's
 * upgrade answer with StandInAdmin.post, or stop and restart the server so that a download fails.
 */
package net.weldara.flowleifeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.weldara.flowleifeng.presenter.address.LfWsSettings;
import net.weldara.flowleifeng.presenter.address.StandInAdmin;
import net.weldara.flowleifeng.view.activity.AboutUsActivity;
import net.weldara.standin.StandInServer;
import net.weldara.upgrader.dialog.UpgradeDialog;
import net.weldara.upgrader.entity.UpgraderEntity;
import net.weldara.upgrader.values.Strings;
import net.weldara.upgrader.view.UpgraderLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu's about-us, share and check-version rows, the upgrade against the stand-in's
 * Get_UpgradeClient_1210 (data/upgrade.json offers 2.0.16 to the app's 2.0.15), and the SDK test page.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	/**
	 * The server's data folder, relative to the working directory; upgrade.json and the offered
	 * file under files/ are read from it for comparison.
	 */
	private static final File DATA = new File("stubs/net/weldara/standin/data");
	/** Upgrade dialog view ids, as UpgraderLayout assigns them. */
	private static final int MESSAGE = UpgraderLayout.UpgradeDialog_Content_TextView, TIP = UpgraderLayout.UpgradDialog_LoadingTip_TextView,
			OK = UpgraderLayout.UpgradDialog_OKBtn_TextView, CANCEL = UpgraderLayout.UpgradDialog_CancelBtn_TextView;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so that tearDown can take the activity down; it stays null when a test never starts
	 * MainActivity.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		StandInServer.start(LfWsSettings.PORT);
	}

	@After
	public void tearDown() {
		if (main != null) {
			main.pause().stop().destroy();
		}
		StandInServer.stop();
	}

	@Test
	public void aboutUsLoopsItsSixPagesWithTheirDots() throws Exception {
		click(startMain().findViewById(R.id.rl_about_us));
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) about.findViewById(R.id.vp_image);
		int[] dots = { R.id.v_one, R.id.v_two, R.id.v_three, R.id.v_four, R.id.v_five, R.id.v_six };
		// A count of Integer.MAX_VALUE lets the pager scroll without end, and page p lights dot p
		// % 6: page 6 lights dot 0 and page 7 lights dot 1.
		assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
		for (int page = 1; page <= 7; page++) {
			pager.setCurrentItem(page, false);
			for (int i = 0; i < dots.length; i++) {
				int expected = i == page % 6 ? R.drawable.vp_circle_choose : R.drawable.vp_circle_unchoose;
				assertEquals("page " + page + " dot " + i, expected,
						shadowOf(about.findViewById(dots[i]).getBackground()).getCreatedFromResId());
			}
		}
		click(about.findViewById(R.id.rl_aboutus_back));
		assertTrue(about.isFinishing());
	}

	@Test
	public void shareFromTheMenuTellsEachTargetsAppIsMissing() throws Exception {
		// With external storage mounted, the share picture can be saved before the targets are
		// tried.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = startMain();
		Object[][] targets = { { R.id.ll_wechat, activity.getString(R.string.wechat_install_hint) },
				{ R.id.ll_momment, activity.getString(R.string.wechat_install_hint) }, { R.id.ll_qq, "分享出错" },
				{ R.id.ll_qqzone, "分享出错" }, { R.id.ll_xina, activity.getString(R.string.weibosdk_demo_not_support_api_hint) } };
		// The popup closes after each target, so it is opened again each round.
		for (Object[] target : targets) {
			click(activity.findViewById(R.id.rl_share));
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			// Reset so that the latest toast comes from this click and not an earlier one.
			ShadowToast.reset();
			click(popup.getContentView().findViewById((Integer) target[0]));
			assertEquals(target[1], ShadowToast.getTextOfLatestToast());
			assertFalse(popup.isShowing());
		}
		// the picture QQ and QZone are given was saved first
		assertTrue(new File(Environment.getExternalStorageDirectory(), "FlowLeiFeng/image.png").length() > 0);
	}

	@Test
	public void checkVersionOffersTheUpdateThenDownloadsUnpacksAndInstallsIt() throws Exception {
		// The offer is read from the same file the server answers with, so the expected message
		// does not have to be repeated here.
		JsonObject offer = new JsonParser().parse(new String(Files.readAllBytes(new File(DATA, "upgrade.json").toPath()), "UTF-8"))
				.getAsJsonObject();
		MainActivity activity = startMain();
		// the automatic check offers it at start; "next time" puts it off
		Dialog dialog = offered(offer.get("NotiMsg").getAsString());
		assertEquals(Strings.UPGRADER_NEXT_TIME, text(dialog, CANCEL));
		click(dialog.findViewById(CANCEL));
		assertFalse(dialog.isShowing());

		click(activity.findViewById(R.id.rl_check_version));
		// The same dialog object is reused: it first shows the checking tip and then the offer
		// again.
		assertEquals(Strings.UPGRADER_CHECK, text(dialog, TIP));
		offered(offer.get("NotiMsg").getAsString());
		assertEquals(Strings.UPGRADER_CHECK_NOW, text(dialog, OK));
		click(dialog.findViewById(OK));
		// The OK button changes to the install text once the download has finished.
		until("the download to end", dialogShows(dialog, OK, Strings.UPGRADER_INSTALL));

		click(dialog.findViewById(OK));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file named in the install intent must match, byte for byte, the file the server
		// holds for the offer.
		assertArrayEquals(Files.readAllBytes(new File(DATA, "files/" + offer.get("File").getAsString()).toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void checkVersionSaysNoUpdateWhenTheVersionsMatch() throws Exception {
		// Making the served version equal the app's version means no upgrade is offered.
		StandInAdmin.post("upgrade", "VersionCode=2.0.15");
		click(startMain().findViewById(R.id.rl_check_version));
		Dialog dialog = ShadowDialog.getLatestDialog();
		until("no update", dialogShows(dialog, TIP, Strings.UPGRADER_NOUPDATE));
		assertEquals(View.GONE, dialog.findViewById(OK).getVisibility());
		click(dialog.findViewById(CANCEL));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void forcedUpdateStaysUpRetriesAFailedDownloadInstallsAtOnceOrExits() throws Exception {
		// With Forced set, back does not close the dialog, and cancelling leaves the app.
		StandInAdmin.post("upgrade", "Forced=1");
		MainActivity activity = startMain();
		Dialog dialog = offered(new JsonParser().parse(new String(Files.readAllBytes(new File(DATA, "upgrade.json").toPath()), "UTF-8"))
				.getAsJsonObject().get("NotiMsg").getAsString());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());

		// With the server stopped, the download fails and OK becomes retry, and nothing is
		// installed.
		StandInServer.stop();
		click(dialog.findViewById(OK));
		until("the download to fail", dialogShows(dialog, TIP, Strings.UPGRADER_DOWNLOAD_FAIL));
		assertEquals(Strings.UPGRADER_REDOWNLOAD, text(dialog, OK));
		assertNull(shadowOf(activity).getNextStartedActivity());

		StandInServer.start(LfWsSettings.PORT);
		// an archive whose SHA-1 is not the offered one is not unpacked nor installed
		UpgraderEntity offer = ((UpgradeDialog) shadowOf((View) dialog.findViewById(OK)).getOnClickListener()).getmUpgraderEntity();
		String sha1 = offer.getSHA1();
		offer.setSHA1("0000000000000000000000000000000000000000");
		click(dialog.findViewById(OK));
		until("the check to fail", dialogShows(dialog, TIP, Strings.UPGRADER_FAIL));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With the real SHA-1 back, the retry downloads, checks and starts the install.
		offer.setSHA1(sha1);
		click(dialog.findViewById(OK));
		until("the install", new BooleanSupplier() {
			public boolean getAsBoolean() {
				// peek leaves the intent queued, so polling does not consume it.
				Intent install = shadowOf(activity).peekNextStartedActivity();
				return install != null && "application/vnd.android.package-archive".equals(install.getType());
			}
		});
		// A forced dialog stays up even after the install has started; cancel finishes the
		// activity.
		assertTrue(dialog.isShowing());
		click(dialog.findViewById(CANCEL));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void testPageSharesAndPaysThroughTheManagers() throws Exception {
		// MainActivity is not started here, so main stays null and tearDown skips it.
		TestActivity page = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)).setup().get();
		Object[][] buttons = { { R.id.wxshareFriend, page.getString(R.string.wechat_install_hint) },
				{ R.id.wxshareMoments, page.getString(R.string.wechat_install_hint) }, { R.id.qqShare, "分享出错" },
				{ R.id.qqZoneShare, "分享出错" }, { R.id.wbShare, page.getString(R.string.weibosdk_demo_not_support_api_hint) },
				{ R.id.wxpay, null }, { R.id.alipay, null }, { R.id.bfupay, null } };
		// The pay buttons show no toast, so null is expected for them.
		for (Object[] button : buttons) {
			ShadowToast.reset();
			click(page.findViewById((Integer) button[0]));
			assertEquals(button[1], ShadowToast.getTextOfLatestToast());
		}
		// the page's WeChat pay has no order to send
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	private MainActivity startMain() {
		// Kept in the field so that tearDown can pause, stop and destroy it.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	/** Waits for the upgrade dialog to show the offer, and returns it. */
	private Dialog offered(final String message) throws Exception {
		// The offer has arrived once the latest dialog shows the message and its OK button is
		// visible.
		until("the offer", new BooleanSupplier() {
			public boolean getAsBoolean() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialogShows(dialog, MESSAGE, message).getAsBoolean()
						&& dialog.findViewById(OK).getVisibility() == View.VISIBLE;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	private static BooleanSupplier dialogShows(final Dialog dialog, final int id, final String text) {
		return new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The text counts only while the dialog is showing.
				return dialog.isShowing() && text.equals(text(dialog, id));
			}
		};
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void click(View view) {
		view.performClick();
		// Idling runs what the click posted before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run (the requests answer on it) until the condition holds, 10 s at most. */
	private static void until(String what, BooleanSupplier condition) throws InterruptedException {
		// Idles first and then checks, up to 200 rounds with 50 ms sleeps, about 10 s.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("waited in vain for " + what);
	}

}
