package net.weldara.flowleifeng.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.sylatec.android.db.DbManager;
import net.weldara.flowleifeng.MainActivity;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DBActivityDetailEntity;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.address.LfWsSettings;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;
import net.weldara.flowleifeng.view.fragment.NetworkFragment;
import net.weldara.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The activity detail screen against the stand-in server, opened from the main screen's
 * list, from its cache offline, and for activities that can't be joined or don't exist.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start(LfWsSettings.PORT);
		// the request manager keeps the first context it was given; each test has a new application
		Field manager = LFServerRequestManager.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		// The first argument is ignored because the field is static, so this writes null into the
		// class-wide field.
		manager.set(null, null);
	}

	@After
	public void tearDown() {
		StandInServer.stop();
		// Stopping the server and clearing the database cache together leave nothing of this test
		// running or cached for the next one.
		DbManager.clearDbCach();
	}

	@Test
	public void tapInTheMainListOpensTheDetailWithItsStepsJoinAndBuy() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.lv_flowlist);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// More than two rows are needed because the header and the banner row come first.
				// With one header view, the click below goes to position 2, so the adapter must
				// hold at least 3 rows.
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		// the first row after the list's header and the banner row is the first activity
		int position = list.getHeaderViewsCount() + 1;
		// A tap is stood in for by the row's own view, with both the position and the id given as
		// the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("A001", detail.getStringExtra("activityid"));

		ProductDetailActivity activity = open(detail);
		ListView steps = (ListView) activity.findViewById(R.id.lv_detail_list);
		// Three rows: the title row at index 0 and the two step rows at 1 and 2.
		assertEquals(3, steps.getAdapter().getCount());
		View title = steps.getAdapter().getView(0, null, steps);
		assertEquals("流量抢购第1期", text(title, R.id.tv_detail_title));
		assertEquals("每个号码限购2次", text(title, R.id.tv_detail_limit));
		assertEquals("活动时间：2015-06-01 10:00至2015-07-01 22:00", text(title, R.id.tv_detail_time));
		assertEquals("第二步：完成支付，流量即时到账。", text(steps.getAdapter().getView(2, null, steps), R.id.tv_detail_title));
		// An empty fl_fragment container means a successful load did not put up the network page.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) == null);

		View join = activity.findViewById(R.id.ll_click_join);
		assertEquals(View.VISIBLE, join.getVisibility());
		join.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:" + LfWsSettings.PORT + "/files/step.png", browser.getDataString());
		activity.findViewById(R.id.tv_detail_buy).performClick();
		assertEquals(BuyFlowActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activityThatCannotBeJoinedHidesJoinAndIsShownFromItsCacheOffline() throws Exception {
		ProductDetailActivity online = open(intent("A003"));
		// A003 is not joinable, so its join row is gone even when loaded online.
		assertEquals(View.GONE, online.findViewById(R.id.ll_click_join).getVisibility());

		// The online visit above filled the cache. With the server stopped and no active network,
		// the next screen must read its rows from that cache.
		StandInServer.stop();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ProductDetailActivity offline = Robolectric.buildActivity(ProductDetailActivity.class, intent("A003")).setup().get();
		ListView steps = (ListView) offline.findViewById(R.id.lv_detail_list);
		assertEquals(3, steps.getAdapter().getCount());
		assertEquals("流量抢购第3期", text(steps.getAdapter().getView(0, null, steps), R.id.tv_detail_title));
		assertEquals("第一步：输入手机号码，选择流量套餐。", text(steps.getAdapter().getView(1, null, steps), R.id.tv_detail_title));
		assertEquals(View.GONE, offline.findViewById(R.id.ll_click_join).getVisibility());

		// offline with nothing cached: the network page
		ProductDetailActivity uncached = Robolectric.buildActivity(ProductDetailActivity.class, intent("A004")).setup().get();
		assertTrue(uncached.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof NetworkFragment);
	}

	@Test
	public void unknownActivityShowsTheNetworkPage() throws Exception {
		final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent("A999")).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof NetworkFragment;
			}
		});
		// The failed load leaves the step list without an adapter.
		assertEquals(null, ((ListView) activity.findViewById(R.id.lv_detail_list)).getAdapter());
	}

	@Test
	public void joinOpensAnHttpsLink() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Writes a detail row straight into leifeng.db in the app's cache dir: joinable, with an
		// https jump URL and an empty step list. This gives the offline screen something to open
		// without the server.
		DBActivityDetailEntity cached = new DBActivityDetailEntity();
		cached.setActivityId("A100");
		cached.setIsJoin(1);
		cached.setJumpUrl("https://127.0.0.1/join");
		cached.setProcedureJson("[]");
		DbManager.getDb(app, Utils.getCacheDir(app), "leifeng.db", false).insert(cached);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent("A100")).setup().get();
		activity.findViewById(R.id.ll_click_join).performClick();
		assertEquals("https://127.0.0.1/join", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void failureWhileTheScreenIsLeftShowsTheNetworkPageOnReturn() throws Exception {
		StandInServer.stop();
		final List<Runnable> requests = new ArrayList<Runnable>();
		// Requests are collected here instead of run, so they can be run after the screen has been
		// paused and stopped.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		final ActivityController<ProductDetailActivity> left = Robolectric.buildActivity(ProductDetailActivity.class, intent("A998"))
				.setup().pause().stop();
		// Running the held requests and idling delivers the failure while the screen is in the
		// background.
		requests.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// Restarting and resuming brings the screen back, and only then must the network page
		// appear.
		left.restart().resume();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return left.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof NetworkFragment;
			}
		});
	}

	private static Intent intent(String activityId) {
		return new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("activityid", activityId);
	}

	/** Opens the detail screen online and waits until the stand-in's answer is shown. */
	private static ProductDetailActivity open(Intent intent) throws Exception {
		final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) activity.findViewById(R.id.lv_detail_list)).getAdapter() != null;
			}
		});
		// One more idle runs anything still queued on the main looper after the adapter was set,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A row without the view fails here with a clear assertion instead of a
		// NullPointerException in the caller.
		assertNotNull(view);
		return view.getText().toString();
	}

	static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}
}
