package net.weldara.flowleifeng.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import com.alipay.sdk.app.PayTask;
import com.baidu.android.pay.BaiduPay;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.sylatec.sdk.http.util.WebSafeRegisterUtil;
import net.weldara.flowleifeng.MainActivity;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.ClientOrderFlowEntity;
import net.weldara.flowleifeng.model.entity.DBBuyRecord;
import net.weldara.flowleifeng.model.entity.DBFlowEntity;
import net.weldara.flowleifeng.presenter.address.LfWsRegister;
import net.weldara.flowleifeng.presenter.address.LfWsSettings;
import net.weldara.flowleifeng.presenter.address.StandInAdmin;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;
import net.weldara.flowleifeng.view.fragment.NetworkFragment;
import net.weldara.flowleifeng.view.fragment.PayMoneyFragment;
import net.weldara.flowleifeng.view.fragment.PaySuccessFragment;
import net.weldara.flowleifeng.view.service.MessageService;
import net.weldara.flowleifeng.wxapi.WXPayEntryActivity;
import net.weldara.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying data (number, place, packages, order), paying through the three pay SDK stand-ins, and
 * the purchase records, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyFlowTest {
	/**
	 * Keypad view ids indexed by digit, so KEYS[c - '0'] maps '0' to the zero key and '9' to the
	 * nine key. type depends on this order.
	 */
	private static final int[] KEYS = { R.id.tv_num_zero, R.id.tv_num_one, R.id.tv_num_two, R.id.tv_num_three,
			R.id.tv_num_four, R.id.tv_num_five, R.id.tv_num_six, R.id.tv_num_serven, R.id.tv_num_eight, R.id.tv_num_night };

	private Application app;
	/**
	 * Interval the screen passes to startMessageSerice. It stays 0 until a payment succeeds, and
	 * the tests then expect 600.
	 */
	private long poll;
	/**
	 * Network info saved on the first call to online, so going back online restores that same
	 * object.
	 */
	private NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		StandInServer.start(LfWsSettings.PORT);
		WebSafeRegisterUtil.register(new LfWsRegister());
		app = RuntimeEnvironment.getApplication();
		// one app process per device: the request manager must not keep an earlier test's context
		Field manager = LFServerRequestManager.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		manager.set(null, null);
		MessageService service = Robolectric.buildService(MessageService.class).get();
		// Any bind to MessageService gets this binder. Its override only records the interval, so
		// no real polling starts during these tests.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
				service.new MyBinder() {
					@Override
					public void startMessageSerice(long intervalTime) {
						poll = intervalTime;
					}
				});
	}

	@After
	public void tearDown() {
		StandInServer.stop();
		// Resets the SDK test answers, so the next test starts with unpaid answers and no WeChat
		// answer.
		PayTask.answerPaidForTest(false);
		BaiduPay.answerPaidForTest(false);
		WXAPIFactory.answerPayForTest(null);
	}

	@Test
	public void buyFromTheMenuEntersANumberSeesPlaceAndPackagesAndOrders() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_buyflow).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(BuyFlowActivity.class.getName(), started.getComponent().getClassName());
		BuyFlowActivity a = Robolectric.buildActivity(BuyFlowActivity.class, started).setup().get();

		type(a, "1000");
		// The field groups digits 3-4-4, so four typed digits show as "100 0".
		assertEquals("100 0", text(a, R.id.et_phonenum));
		type(a, "0000000");
		// Eleven digits that begin 1000 make a number the screen rejects, so the wrong-number hint
		// shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_wrongnum_hint).getVisibility());
		// After the clear key, ten digits of a valid prefix leave the hint hidden. The eleventh
		// digit completes 138 0013 8000.
		a.findViewById(R.id.tv_num_c).performClick();
		type(a, "1380013800");
		assertEquals(View.GONE, a.findViewById(R.id.tv_wrongnum_hint).getVisibility());
		type(a, "0");
		assertEquals("138 0013 8000", text(a, R.id.et_phonenum));
		// The place comes from an asynchronous lookup, so waitText waits for it. It returns the
		// expected text, so this assertEquals only records the wait.
		assertEquals("广州移动号码", waitText(a, R.id.tv_num_place, "广州移动号码"));
		// the catalogue was empty, so it is fetched; packages come sorted by size
		assertEquals("[移动10M, 移动30M, 移动100M, 通用500M]", packages(a).toString());

		// the contact picker fills the number in the field's grouping
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts("139-0571-0000"));
		// The provider answers any query with one row whose data1 is the hyphenated number. The
		// field shows it without the hyphens, in its own grouping.
		a.findViewById(R.id.tv_contact).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the picker's result as if contact 1 had been chosen.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
		assertEquals("139 0571 0000", text(a, R.id.et_phonenum));
		waitText(a, R.id.tv_num_place, "杭州移动号码");

		// Position 1 is the second package, the 30M one, priced at 4.80 in the shown order.
		order(a, 1);
		assertEquals("139 0571 0000", text(a, R.id.tv_info_num));
		assertEquals("杭州移动", text(a, R.id.tv_info_place));
		assertEquals("移动全国 30M", text(a, R.id.tv_info_mpa));
		assertEquals("￥4.80元", text(a, R.id.tv_info_money));

		// back: from payment to the entry step, then out
		back(a);
		// Idling lets the fragment transaction for the back step finish before the checks.
		idle();
		assertNull(payStep(a));
		assertTrue(a.findViewById(R.id.et_phonenum).isEnabled());
		assertTrue(!a.isFinishing());
		// The title bar's back view finishes the screen from the entry step.
		a.findViewById(R.id.rl_buyflow_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void anotherOperatorShowsItsPackagesAndAnUnknownPrefixNoPlace() throws Exception {
		BuyFlowActivity a = Robolectric.buildActivity(BuyFlowActivity.class).setup().get();
		type(a, "18600010000");
		waitText(a, R.id.tv_num_place, "北京联通号码");
		// A Unicom prefix gets only Unicom packages plus the common 500M one.
		assertEquals("[联通20M, 联通50M, 通用500M]", packages(a).toString());

		a.findViewById(R.id.tv_num_c).performClick();
		type(a, "18902100000");
		waitText(a, R.id.tv_num_place, "上海电信号码");
		assertEquals("[电信10M, 电信30M, 通用500M]", packages(a).toString());

		// a China Mobile number whose prefix the place service does not know
		a.findViewById(R.id.tv_num_c).performClick();
		type(a, "13912340000");
		// The package list follows the operator even when the place lookup finds nothing.
		assertEquals("[移动10M, 移动30M, 移动100M, 通用500M]", packages(a).toString());
		// nor does the server take an order for it, and the screen says so
		((AdapterView<?>) a.findViewById(R.id.gv_flowlist)).performItemClick(null, 0, 0);
		waitFor("order refused", () -> "获取订单失败".equals(ShadowToast.getTextOfLatestToast()));
		// The place row stays hidden because the lookup found no place for this prefix.
		assertEquals(View.GONE, a.findViewById(R.id.tv_num_place).getVisibility());
		assertNull(payStep(a));
	}

	@Test
	public void payShowsTheOrderAndWeChatPaysThroughItsEntryScreen() throws Exception {
		ActivityController<BuyFlowActivity> buy = Robolectric.buildActivity(BuyFlowActivity.class).setup();
		BuyFlowActivity a = buy.get();
		orderFirst(a, "13800138000");
		// no WeChat app here: its row is hidden, and it answers nothing until the test says so
		assertEquals(View.GONE, a.findViewById(R.id.rl_wechat).getVisibility());
		WXAPIFactory.answerPayForTest(0);
		// performClick still works on the hidden row, so the test can reach the WeChat path.
		a.findViewById(R.id.rl_wechat).performClick();
		// The start follows an asynchronous order request, so the test waits for it instead of
		// reading it at once.
		Intent wx = waitStarted(a);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
		// The entry screen hands the result back by starting the buy screen with wechat_pay set,
		// and then finishes.
		Intent back = shadowOf(entry).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("wechat_pay", false));
		assertTrue(entry.isFinishing());

		// Delivering that intent to the running buy screen moves it to the success step.
		buy.newIntent(back);
		idle();
		assertTrue(payStep(a) instanceof PaySuccessFragment);
		// A successful payment has the screen start the message service's polling at 600.
		assertEquals(600L, poll);
		// Back on the success step finishes the screen instead of going back to payment.
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void unpaidAnswersLeaveTheOrderUnpaidAndPaidOnesShowSuccess() throws Exception {
		BuyFlowActivity a = Robolectric.buildActivity(BuyFlowActivity.class).setup().get();
		orderFirst(a, "13800138000");
		a.findViewById(R.id.rl_alipay).performClick();
		// Alipay answers unpaid by default, and the screen shows the unpaid toast.
		waitFor("alipay answer", () -> "支付不成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.rl_baifub).performClick();
		// The wallet's default answer is a cancel, with its own toast.
		waitFor("wallet answer", () -> "您已取消支付".equals(ShadowToast.getTextOfLatestToast()));
		// After both unpaid answers the payment step is still shown and polling was never started.
		assertTrue(payStep(a) instanceof PayMoneyFragment);
		assertEquals(0L, poll);
		// and the records hold no paid order
		BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
		// With no paid order the records screen shows its no-record hint.
		waitFor("no records", () -> records.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);

		PayTask.answerPaidForTest(true);
		a.findViewById(R.id.rl_alipay).performClick();
		waitFor("alipay paid", () -> payStep(a) instanceof PaySuccessFragment);
		assertEquals(600L, poll);
		// the records' buy button brings back the entry step, where back first closes the keypad
		a.findViewById(R.id.tv_buyrecord).performClick();
		// Answers the records screen's request as its buy button does: RESULT_OK with key_finish
		// 1.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("key_finish", 1));
		idle();
		assertNull(payStep(a));
		// Tapping the number field opens the keypad, which the following back closes.
		a.findViewById(R.id.et_phonenum).performClick();
		back(a);
		assertTrue(!a.isFinishing());

		// A fresh screen is needed because a has left the payment step. Its wallet payment now
		// answers paid.
		BuyFlowActivity b = Robolectric.buildActivity(BuyFlowActivity.class).setup().get();
		orderFirst(b, "13800138000");
		BaiduPay.answerPaidForTest(true);
		b.findViewById(R.id.rl_baifub).performClick();
		waitFor("wallet paid", () -> payStep(b) instanceof PaySuccessFragment);
	}

	@Test
	public void recordsListTheOrdersAndWorkOfflineAndLeadBackToBuying() throws Exception {
		BuyFlowActivity a = Robolectric.buildActivity(BuyFlowActivity.class).setup().get();
		a.findViewById(R.id.tv_buyrecord).performClick();
		// The records screen is started for a result, and its intent is reused for the screens
		// built below.
		Intent recordsIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BuyRecordActivity.class.getName(), recordsIntent.getComponent().getClassName());

		// offline with nothing cached: the network fragment
		online(false);
		BuyRecordActivity none = Robolectric.buildActivity(BuyRecordActivity.class, recordsIntent).setup().get();
		// Offline with nothing cached, the records screen puts the network fragment in tl_network.
		assertTrue(none.getSupportFragmentManager().findFragmentById(R.id.tl_network) instanceof NetworkFragment);
		online(true);
		// online with no orders: the no-record hint
		BuyRecordActivity empty = Robolectric.buildActivity(BuyRecordActivity.class, recordsIntent).setup().get();
		waitFor("no records", () -> empty.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);

		String orderId = paidOrders("13800138000", "CM10", 1).get(0);
		// a refresh brings the row, and the hint goes
		pull((AbsListView) empty.findViewById(R.id.lv_record_list));
		row(empty, 0);
		assertEquals(View.GONE, empty.findViewById(R.id.ll_norecord).getVisibility());
		BuyRecordActivity r = Robolectric.buildActivity(BuyRecordActivity.class, recordsIntent).setup().get();
		View row = row(r, 0);
		assertEquals("移动10M", text(row, R.id.tv_flow_name));
		// The CM10 package shows as 2.85 in the row.
		assertEquals("￥ 2.85元", text(row, R.id.tv_flow_money));
		assertEquals("13800138000", text(row, R.id.tv_flow_number));
		assertEquals("中国移动", text(row, R.id.tv_flow_place));
		// The order was made during this test, so its date is today's in yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.tv_recharge_date));
		// This is the state text the screen shows for Result 0.
		assertEquals("支付成功", text(row, R.id.tv_recharge_state));

		// pull to refresh gets the state the server has now
		StandInAdmin.post("pay", "OrderId=" + orderId + "&Result=1");
		pull((AbsListView) r.findViewById(R.id.lv_record_list));
		// The refresh shows the text for Result 1, which the admin post has just set.
		waitFor("refreshed", () -> "充值成功".equals(text(row(r, 0), R.id.tv_recharge_state)));

		// offline: the cached rows, and the toast that says so
		online(false);
		BuyRecordActivity offline = Robolectric.buildActivity(BuyRecordActivity.class, recordsIntent).setup().get();
		// The offline screen shows the refreshed state, so the refresh also wrote to the cache.
		assertEquals("充值成功", text(row(offline, 0), R.id.tv_recharge_state));
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

		// the buy button goes back to buying
		offline.findViewById(R.id.tv_flow_buy).performClick();
		// The buy button finishes the records screen with RESULT_OK and key_finish 1 for the buy
		// screen.
		assertTrue(offline.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(offline).getResultCode());
		assertEquals(1, shadowOf(offline).getResultIntent().getIntExtra("key_finish", 0));
	}

	@Test
	public void aSecondPageAppendsAndAChangedStateReachesTheCache() throws Exception {
		// Eleven orders, ids[0] oldest. The first page of 10 shows ids[10] down to ids[1].
		List<String> ids = paidOrders("13800138000", "CM10", 11);
		BuyRecordActivity r = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
		waitFor("first page", () -> adapter(r) != null && adapter(r).getCount() == 10);
		// a new order pushes the oldest row of page one onto page two, and its state changes
		ids.addAll(paidOrders("13800138000", "CM30", 1));
		StandInAdmin.post("pay", "OrderId=" + ids.get(1) + "&Result=2");
		AbsListView list = (AbsListView) r.findViewById(R.id.lv_record_list);
		// Selecting the last row and reporting an idle scroll state is what asks for the next
		// page.
		list.setSelection(list.getCount() - 1);
		idle();
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Twelve rows: the ten already shown plus ids[1] and ids[0] appended from page two.
		waitFor("second page", () -> adapter(r).getCount() == 12);
		assertEquals(ids.get(1), ((DBBuyRecord) adapter(r).getItem(10)).getOrderId());
		// Row 9 is ids[1] as first loaded with Result 0. Row 10 is the same order with its new
		// Result 2.
		assertEquals(0, ((DBBuyRecord) adapter(r).getItem(9)).getResult());
		assertEquals(2, ((DBBuyRecord) adapter(r).getItem(10)).getResult());

		online(false);
		BuyRecordActivity offline = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
		ListAdapter cached = adapter(offline);
		// The cache holds each order once, eleven in all. ids[11] is not among them because only
		// the two pages were fetched.
		assertEquals(11, cached.getCount());
		for (int i = 0; i < cached.getCount(); i++) {
			DBBuyRecord record = (DBBuyRecord) cached.getItem(i);
			assertEquals(record.getOrderId(), record.getOrderId().equals(ids.get(1)) ? 2 : 0, record.getResult());
		}
	}

	@Test
	public void recordsFailingWhileTheScreenIsLeftShowTheNetworkPageOnReturn() throws Exception {
		StandInServer.stop();
		List<Runnable> requests = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		// The server is down and the records request is held until the screen is paused and
		// stopped, as in ActivityDetailTest.
		ActivityController<BuyRecordActivity> left = Robolectric.buildActivity(BuyRecordActivity.class).setup().pause().stop();
		requests.forEach(Runnable::run);
		idle();
		left.restart().resume();
		// The failure delivered in the background must still put up the network page once the
		// screen is back.
		waitFor("network page", () -> left.get().getSupportFragmentManager().findFragmentById(R.id.tl_network) instanceof NetworkFragment);
	}

	// --- helpers ---

	private void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first call saves the device's network, so a later online(true) restores it even
		// after an offline call.
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Makes up to 400 attempts of 25 ms each, about 10 s. Each attempt idles the main looper
	 * before the check, so posted results count. It fails with the given label if the condition
	 * never holds.
	 */
	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400; i++) {
			idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out: " + what);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String waitText(Activity a, int id, String expected) throws Exception {
		// The view must be visible as well as showing the text, so a stale hidden value does not
		// match.
		waitFor(expected, () -> a.findViewById(id).getVisibility() == View.VISIBLE && expected.equals(text(a, id)));
		return expected;
	}

	/**
	 * Digits only; any other character indexes KEYS out of range.
	 */
	private static void type(Activity a, String digits) {
		for (char c : digits.toCharArray()) {
			a.findViewById(KEYS[c - '0']).performClick();
		}
	}

	private static List<String> packages(Activity a) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_flowlist);
		// Waits for a filled grid, so callers can read or click packages right after this returns.
		waitFor("packages", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((DBFlowEntity) grid.getAdapter().getItem(i)).getDisplayName());
		}
		return names;
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Null means no payment fragment, that is, the entry step.
	 */
	private static Fragment payStep(BuyFlowActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fl_pay);
	}

	private static void order(BuyFlowActivity a, int position) throws Exception {
		// Waiting for the grid first makes the click below land on a loaded package.
		packages(a);
		((AdapterView<?>) a.findViewById(R.id.gv_flowlist)).performItemClick(null, position, position);
		// The fragment's view must also exist, so the text checks that follow find their views.
		waitFor("pay step", () -> payStep(a) instanceof PayMoneyFragment && payStep(a).getView() != null);
	}

	private static void orderFirst(BuyFlowActivity a, String number) throws Exception {
		type(a, number);
		order(a, 0);
	}

	private static Intent waitStarted(Activity a) throws Exception {
		// A one-element array lets the lambda store the intent it took, because
		// getNextStartedActivity removes it from the queue.
		Intent[] started = new Intent[1];
		waitFor("started", () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The records list's own adapter (the list wraps it with its header and footer), or null. */
	private static ListAdapter adapter(Activity a) {
		ListAdapter adapter = ((AbsListView) a.findViewById(R.id.lv_record_list)).getAdapter();
		// A non-null adapter is the HeaderViewListAdapter that the list builds around its header
		// and footer.
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	private static View row(Activity a, int position) throws Exception {
		// Waits until the row exists, then builds its view with no view to reuse.
		waitFor("records", () -> adapter(a) != null && adapter(a).getCount() > position);
		return adapter(a).getView(position, null, (AbsListView) a.findViewById(R.id.lv_record_list));
	}

	private static void pull(AbsListView list) {
		// Drags 600 px straight down from the top-left corner, with every event at the same time,
		// as a pull to refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 600, 0));
	}

	/** Orders through the app's request manager and marks each order paid on the stand-in. */
	private List<String> paidOrders(String phone, String setCode, int count) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			ClientOrderFlowEntity entity = new ClientOrderFlowEntity();
			entity.setOpenUId(PhoneInfoGenerator.getInstance(app).machineKey);
			entity.setAreaCode("000");
			entity.setOrgId("2015052914271123200001");
			entity.setPhone(phone);
			entity.setSetCode(setCode);
			String[] id = new String[1];
			LFServerRequestManager.getInstance(app).requestLFOrderFlow(entity, new IServerRequest.OnOrderFlowListener() {
				@Override
				public void onRequestSuccessCb(String orderId) {
					id[0] = orderId;
				}

				@Override
				public void onRequestFailedCb() {
				}
			});
			waitFor("order", () -> id[0] != null);
			// Result 0 is the state the records test expects as the first shown state.
			StandInAdmin.post("pay", "OrderId=" + id[0] + "&Result=0");
			ids.add(id[0]);
		}
		return ids;
	}


	/** The device's contacts: one contact with one number. */
	private static class Contacts extends ContentProvider {
		private final String number;

		Contacts(String number) {
			this.number = number;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "data1" });
			c.addRow(new Object[] { "1", number });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
