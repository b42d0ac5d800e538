/*
 * Drives the app in Robolectric against a StandInServer that each test starts on LfWsSettings.PORT
 * and tearDown stops. setUp makes every test a first start by clearing the preferences and
 * dropping the request manager's static instance, then opens the cache database that the tests
 * seed and read. Activities are built and the main looper is idled; where a request answers on
 * another thread, waitFor polls a condition until the database or a list adapter holds the
 * expected rows. fetchCatalogue wraps one catalogue request in the same polling, and rows and
 * banner read the main ListView for those checks.
 */
package net.weldara.flowleifeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.sharepreferences.PreferencesManager;
import net.weldara.flowleifeng.model.entity.ActivityRecord;
import net.weldara.flowleifeng.model.entity.ClientGetFlowEntity;
import net.weldara.flowleifeng.model.entity.DBFeedbackEntity;
import net.weldara.flowleifeng.model.entity.DBFlowDownEntity;
import net.weldara.flowleifeng.model.entity.DBFlowEntity;
import net.weldara.flowleifeng.model.entity.DbMessageNotiEnitity;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.address.LfWsSettings;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;
import net.weldara.flowleifeng.view.activity.AboutUsActivity;
import net.weldara.flowleifeng.view.activity.BuyFlowActivity;
import net.weldara.flowleifeng.view.activity.FeedbackActivity;
import net.weldara.flowleifeng.view.activity.MessageNotiActivity;
import net.weldara.flowleifeng.view.activity.WelcomeActivity;
import net.weldara.flowleifeng.view.application.LFApplication;
import net.weldara.flowleifeng.view.custom.ChildViewPager;
import net.weldara.flowleifeng.view.custom.MySlidingMenu;
import net.weldara.flowleifeng.view.custom.RefreshListView;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The app from its start (LFApplication, the splash and guide, the package catalogue) to its main
 * screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/**
	 * A fresh folder for each test, removed afterwards; the catalogue test copies the server's
	 * data into it so it can edit that data.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context app;
	/**
	 * Opened on leifeng.db under Utils.getCacheDir; the tests insert rows here and expect the
	 * screens to show them, and they read back the rows that requests have stored.
	 */
	private IDataAccessDb db;

	@Before
	public void setUp() throws Exception {
		// Started before any activity or request, because the application and the splash send
		// requests as soon as they run.
		StandInServer.start(LfWsSettings.PORT);
		// the request manager and the preferences are kept per process; each test is a new start
		PreferencesManager.clear();
		// Setting the static field to null drops the manager that an earlier test left in the
		// process; set(null, null) works only because the field is static.
		Field manager = LFServerRequestManager.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		manager.set(null, null);
		app = RuntimeEnvironment.getApplication();
		db = DbManager.getDb(app, Utils.getCacheDir(app), "leifeng.db", false);
	}

	@After
	public void tearDown() {
		StandInServer.stop();
		// The catalogue test points the server at a temporary copy that is deleted after it, so
		// the property is cleared for the tests that follow.
		System.clearProperty("standin.data");
	}

	@Test
	public void firstStartShowsTheGuideWhoseStartButtonGoesOnAndTheNextStartSkipsIt() throws Exception {
		// The Robolectric application is the app's own class, and its startup has already
		// initialized the ImageLoader.
		assertTrue(app instanceof LFApplication);
		assertTrue(ImageLoader.getInstance().isInited());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advancing the looper's clock by 2 s runs the splash's delayed step without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// On a first start the splash picture is hidden, the three-page guide shows, and nothing
		// is started until the guide's button is tapped.
		assertEquals(View.GONE, welcome.findViewById(R.id.iv_wel_startPager).getVisibility());
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		assertEquals(3, guide.getAdapter().getCount());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// Index 2 is the last of the three pages, the only one that shows the start button.
		guide.setCurrentItem(2);
		TextView start = (TextView) welcome.findViewById(R.id.tv_start);
		assertEquals(View.VISIBLE, start.getVisibility());
		// The tap starts MainActivity and finishes the splash.
		start.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// the splash also fetched the package catalogue
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return db.queryAllEntity(DBFlowEntity.class).size() > 0;
			}
		});

		// The preferences are not cleared between these starts, so this start counts as a later
		// one: the picture shows and MainActivity follows after the 2 s.
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_wel_startPager).getVisibility());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// back within the two seconds leaves the app: the main screen does not follow
		WelcomeActivity left = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Back is pressed before the delay has passed, so the delayed start of the main screen
		// must not happen.
		left.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void catalogueIsReplacedOnlyWhenItsHashChanges() throws Exception {
		// the stand-in serves a copy of its data, so the catalogue can change
		File data = tmp.newFolder("data");
		// Relative to the working directory of the test run.
		File source = new File("stubs/net/weldara/standin/data");
		// Only top-level files are copied; subfolders are skipped.
		for (File f : source.listFiles()) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(data, f.getName()).toPath());
			}
		}
		// The property is set between stop and start so that the restarted server serves the copy.
		StandInServer.stop();
		System.setProperty("standin.data", data.getPath());
		StandInServer.start(LfWsSettings.PORT);

		// Answers true only when the request reports both success and the second flag; 8 package
		// rows and one stored hash row result.
		assertTrue(fetchCatalogue());
		List<DBFlowEntity> sets = db.queryAllEntity(DBFlowEntity.class);
		assertEquals(8, sets.size());
		String hash = db.queryAllEntity(DBFlowDownEntity.class).get(0).getHashValue();

		// same hash: the rows stay as they are
		db.deleteEntity(sets.get(0));
		assertTrue(fetchCatalogue());
		assertEquals(7, db.queryAllEntity(DBFlowEntity.class).size());

		// a changed catalogue: fetched again, the rows replaced
		File catalogue = new File(data, "flowset.json");
		String json = new String(Files.readAllBytes(catalogue.toPath()), "UTF-8");
		// Changing one price from 285 to 280 changes the file's content, so the server reports a
		// new hash.
		Files.write(catalogue.toPath(), json.replace("\"RealPayPrice\":285", "\"RealPayPrice\":280").getBytes("UTF-8"));
		assertTrue(fetchCatalogue());
		// The CM10 row now carries the new price, the full set of 8 is back, and the single hash
		// row has been replaced rather than a second one added.
		assertEquals(280, db.queryAllEntity(DBFlowEntity.class, "SetCode='CM10'").get(0).getRealPayPrice());
		assertEquals(8, db.queryAllEntity(DBFlowEntity.class).size());
		List<DBFlowDownEntity> down = db.queryAllEntity(DBFlowDownEntity.class);
		assertEquals(1, down.size());
		assertFalse(hash.equals(down.get(0).getHashValue()));

		// a catalogue that can't be read: answered as failed, the rows and the stored hash stay, so
		// the next check fetches it again
		Files.write(catalogue.toPath(), "[{".getBytes("UTF-8"));
		assertFalse(fetchCatalogue());
		assertEquals(8, db.queryAllEntity(DBFlowEntity.class).size());
		// The stored hash is still the one from the last good fetch.
		assertEquals(down.get(0).getHashValue(), db.queryAllEntity(DBFlowDownEntity.class).get(0).getHashValue());
	}

	/** Runs the catalogue request and waits for its answer: whether the catalogue is up to date. */
	private boolean fetchCatalogue() throws Exception {
		// An anonymous class can capture only final locals, so the answer is kept in a one-element
		// array; null means no answer has arrived yet.
		final Boolean[] answer = new Boolean[1];
		ClientGetFlowEntity entity = new ClientGetFlowEntity();
		entity.setOrgId("2015052914271123200001");
		LFServerRequestManager.getInstance(app).requestLFGetToCFlowsets(entity, new IServerRequest.OnRequestFlowListener() {
			public void onRequestSuccessCb(boolean isSuccess, boolean isBuy) {
				// Only success together with the second flag counts as up to date.
				answer[0] = isSuccess && isBuy;
			}
		}, 20000L);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// waitFor has already asserted that the answer is set, so this unboxing never meets null.
		return answer[0];
	}

	@Test
	public void mainScreenShowsBannersAndActivitiesPagesOpensLinksDetailsAndMenuRows() throws Exception {
		// One notification and one feedback row of type 1 are seeded; the menu counters are then
		// expected to read "1" each.
		DbMessageNotiEnitity message = new DbMessageNotiEnitity();
		db.insert(message);
		DBFeedbackEntity reply = new DBFeedbackEntity();
		reply.setType(1);
		db.insert(reply);

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.lv_flowlist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 11 rows are the banner row plus 10 activities from the first page.
				return rows(list) == 11 && banner(list) != null;
			}
		});
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_noti_hint)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_feedback_hint)).getText().toString());
		assertEquals("V2.0.15", ((TextView) main.findViewById(R.id.tv_version_number)).getText().toString());

		// a tap on the first banner opens its link
		ChildViewPager banner = banner(list);
		// The pager has 5 pages; per the test's own comment, item 1 holds the first banner.
		assertEquals(5, banner.getAdapter().getCount());
		banner.setCurrentItem(1, false);
		// A down and an up at the same point and time make a tap, which the banner turns into an
		// ACTION_VIEW intent.
		long now = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1/", link.getDataString());

		// the second page is appended
		main.onLoadMore();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 13;
			}
		});
		assertEquals(12, db.queryAllEntity(ActivityRecord.class).size());

		MySlidingMenu menu = (MySlidingMenu) main.findViewById(R.id.slidingMenu);
		main.findViewById(R.id.tv_menu).performClick();
		assertTrue(menu.isLeftOpen());
		// The two arrays are paired by index: each menu row opens the screen at the same position.
		Class<?>[] screens = { MessageNotiActivity.class, FeedbackActivity.class, AboutUsActivity.class, BuyFlowActivity.class };
		int[] menuRows = { R.id.rl_notification, R.id.rl_feedback, R.id.rl_about_us, R.id.rl_buyflow };
		for (int i = 0; i < screens.length; i++) {
			main.findViewById(menuRows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// After the menu rows have been clicked, the menu is closed again.
		assertFalse(menu.isLeftOpen());

		// back twice exits
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutNetworkTheHintAndTheCachedRowsShowAndTheRefreshLoads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network is kept so that it can be restored later.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));

		// nothing cached: the network page covers the list
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.lv_flowlist);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_network_hint).getVisibility());
		View refresh = main.findViewById(R.id.rl_main_network);
		assertTrue(refresh.isShown());

		// the network returns: the hint goes, the refresh loads
		shadowOf(cm).setActiveNetworkInfo(online);
		// The broadcast reaches the activity's receiver only once the looper is idled.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.ll_network_hint).getVisibility());
		refresh.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 11;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// Once rows have loaded, the network page is removed from the view tree, not merely
		// hidden.
		assertNull(main.findViewById(R.id.rl_main_network));

		// offline again: a new main screen shows the hint and the cached rows
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_network_hint).getVisibility());
		// The 11 rows come from the database filled by the earlier load, since nothing can be
		// fetched.
		assertEquals(11, rows((ListView) offline.findViewById(R.id.lv_flowlist)));
		assertNull(offline.findViewById(R.id.rl_main_network));
	}

	@Test
	public void aListWithLoadMoreDisabledLoadsNothingWhenScrollingStopsAtItsEnd() {
		final int[] loads = { 0 };
		RefreshListView list = new RefreshListView(app);
		list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads[0]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] { "row" }));
		// Measuring and laying out gives the single row a place on screen, so the list sits at its
		// end; an idle scroll state there would ask for more if loading more were enabled.
		list.setLoadMoreEnable(false);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, loads[0]);
	}

	/** Rows of the main list: the banner row and the activities. */
	private static int rows(ListView list) {
		// The adapter count includes header and footer views, so those are subtracted; with no
		// adapter yet the result is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	/**
	 * Searches depth first and returns the first ChildViewPager found, or null when there is none.
	 */
	private static ChildViewPager banner(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ChildViewPager) {
				return (ChildViewPager) child;
			} else if (child instanceof ViewGroup && banner((ViewGroup) child) != null) {
				// The subtree is searched a second time to return the match.
				return banner((ViewGroup) child);
			}
		}
		return null;
	}

	/** Lets the main looper and the request threads run until the condition holds (10 s at most). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 400 rounds of idling and a 25 ms sleep, about 10 s; the final assert fails the
		// test if the condition never holds.
		for (int i = 0; i < 400 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}
}
