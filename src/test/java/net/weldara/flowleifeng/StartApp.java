package net.weldara.flowleifeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import net.weldara.flowleifeng.presenter.address.LfWsSettings;
import net.weldara.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric (README, "Start"): LFApplication, then the launcher activity;
 * lets the looper run so the splash moves on (through the guide on a first start) and prints what
 * each screen shows until the main screen has its banners and activities. It uses the stand-in
 * server at LfWsSettings' port, or starts one in this process if none answers there. Not part of
 * the test run (surefire leaves StartApp* out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		try {
			// A successful connection means a server already listens on the port. Any IOException
			// starts one in this process instead.
			new Socket(LfWsSettings.HOST, LfWsSettings.PORT).close();
			System.out.println("Stand-in server at " + LfWsSettings.BASE_URL);
		} catch (IOException e) {
			StandInServer.start(LfWsSettings.PORT);
			System.out.println("Stand-in server started in this process at " + LfWsSettings.BASE_URL);
		}
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is resolved from the manifest rather than named, so the run
		// follows whatever activity is declared there.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		Activity screen = start(info.activityInfo.name, launcher);
		print("Splash", screen);

		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// If nothing was started after two seconds, this is a first start and the splash is on the
		// guide.
		if (next == null) {
			ViewPager guide = (ViewPager) screen.findViewById(R.id.vp_welcome);
			for (int page = 0; page < guide.getAdapter().getCount(); page++) {
				guide.setCurrentItem(page, false);
				shadowOf(Looper.getMainLooper()).idle();
				print("Guide page " + (page + 1), screen);
			}
			System.out.println("(tap on \"" + ((TextView) screen.findViewById(R.id.tv_start)).getText() + "\")");
			screen.findViewById(R.id.tv_start).performClick();
			next = shadowOf(screen).getNextStartedActivity();
		}

		screen = start(next.getComponent().getClassName(), next);
		ListView list = (ListView) screen.findViewById(R.id.lv_flowlist);
		// This waits until the list has at least 3 children, or for 400 × 25 ms, about 10 s. It
		// then prints whatever is there.
		for (int i = 0; i < 400 && (list.getAdapter() == null || list.getChildCount() < 3); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		Thread.sleep(500); // the pictures
		shadowOf(Looper.getMainLooper()).idle();
		print("Main screen", screen);
		System.out.println("(tap on \"" + ((TextView) screen.findViewById(R.id.tv_menu)).getText() + "\")");
		screen.findViewById(R.id.tv_menu).performClick();
		// the menu slides in by a smooth scroll, which drawing moves on; Robolectric draws nothing
		for (int i = 0; i < 10; i++) {
			// Ten rounds of 100 ms give the slide one second.
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			screen.findViewById(R.id.slidingMenu).computeScroll();
		}
		print("Main screen, menu open", screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog over it");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	private static Activity start(String name, Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void print(String title, Activity screen) {
		System.out.println("== " + title + " (" + screen.getClass().getSimpleName() + ")");
		print(screen.getWindow().getDecorView(), "  ");
	}

	/** The texts of the views on screen, pictures and pagers as [..], one a line; list rows start with -. */
	private static void print(View view, String indent) {
		// Hidden, fully transparent and off-screen views are skipped together with their children.
		if (!view.isShown() || view.getAlpha() == 0 || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "[picture " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
					+ ((ImageView) view).getDrawable().getIntrinsicHeight() + "]");
		} else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			System.out.println(indent + "[pager, page " + ((ViewPager) view).getCurrentItem() + " of "
					+ ((ViewPager) view).getAdapter().getCount() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each enclosing ListView adds "- " so that list rows stand out.
				print(((ViewGroup) view).getChildAt(i), indent + (view instanceof ListView ? "- " : ""));
			}
		}
	}
}
