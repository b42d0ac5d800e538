package net.weldara.flowleifeng.view.activity;

import static net.weldara.flowleifeng.view.activity.ActivityDetailTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.sylatec.webSafe.ClientRequest;
import net.sylatec.webSafe.Helper;
import net.weldara.flowleifeng.MainActivity;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DBFeedbackEntity;
import net.weldara.flowleifeng.model.entity.DbMessageNotiEnitity;
import net.weldara.flowleifeng.model.utils.NotificationUtils;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.address.LfWsSettings;
import net.weldara.flowleifeng.presenter.address.StandInAdmin;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;
import net.weldara.flowleifeng.view.service.MessageService;
import net.weldara.flowleifeng.view.service.OnFeedbackServiceListener;
import net.weldara.flowleifeng.view.service.OnMessageNotifyServiceListener;
import net.weldara.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback chat, the message service's polls with their notifications and badges,
 * the notification receiver and the message list, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMessagesTest {
	private Application app;
	private IDataAccessDb db;
	private String user;
	private MessageService messageService;

	@Before
	public void setUp() throws Exception {
		StandInServer.start(LfWsSettings.PORT);
		// these singletons keep the first context they were given; each test has a new application
		for (Class<?> c : new Class<?>[] { LFServerRequestManager.class, NotificationUtils.class }) {
			// NotificationUtils keeps its instance in mNotification, and the request manager keeps
			// its instance in mManager.
			Field f = c.getDeclaredField(c == NotificationUtils.class ? "mNotification" : "mManager");
			f.setAccessible(true);
			f.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		db = DbManager.getDb(app, Utils.getCacheDir(app), "leifeng.db", false);
		user = PhoneInfoGenerator.getInstance(app).machineKey;
	}

	@After
	public void tearDown() {
		StandInServer.stop();
		DbManager.clearDbCach();
	}

	@Test
	public void replyReachesTheBadgeAndTheChatAfterAPollAndReadingClearsTheBadge() throws Exception {
		// The binder is registered before the main screen is built, so the main screen's bind
		// receives it.
		MessageService.MyBinder service = bindService();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		// Queues a reply for this user, URL-encoded because it goes into a form body.
		StandInAdmin.post("reply", "UserId=" + user + "&Content=" + URLEncoder.encode("流量已到账，请查收", "UTF-8"));

		// Running the feedback runnable now makes the service fetch the reply without waiting for
		// its timer.
		poll("mFeedbackRunnable");
		final TextView badge = (TextView) main.findViewById(R.id.tv_feedback_hint);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		// One reply gives a badge of 1 and one notification with the feedback title.
		assertEquals("1", badge.getText().toString());
		List<Notification> shown = notifications();
		assertEquals(1, shown.size());
		assertEquals("意见反馈有新回复", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

		// the service reported the reply's time, so the stand-in holds nothing newer for the next poll
		final int[] polls = { 0 };
		service.setFeedbackListener(new OnFeedbackServiceListener() {
			public void onFeedback() {
				polls[0]++;
			}
		});
		poll("mFeedbackRunnable");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return polls[0] == 1;
			}
		});
		assertEquals("[]", standIn("GetClientOpinionAndFeedbacks_1215").get("Opinions").toString());
		// The second poll stored nothing new, so there is still a single reply row.
		assertEquals(1, db.queryAllEntity(DBFeedbackEntity.class).size());

		main.findViewById(R.id.rl_feedback).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), chat.getComponent().getClassName());
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, chat).setup().get();
		View row = row(activity, R.id.lv_chat, 0);
		assertEquals("流量已到账，请查收", text(row, R.id.tv_item_servertext));

		// Resuming the main screen after the chat was read refreshes the badge and hides it.
		controller.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void notificationsReachTheMessageListNewestFirstAndAreMarkedRead() throws Exception {
		MessageService.MyBinder service = bindService();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		// t1 has no user and t2 is for this user. t3 is for someone else, so the badge count of 2
		// shows only t1 and t2 reached this device.
		StandInAdmin.post("notify", "Title=t1&Content=" + URLEncoder.encode("六月流量半价", "UTF-8"));
		StandInAdmin.post("notify", "Title=t2&Content=" + URLEncoder.encode("七月流量翻倍", "UTF-8") + "&UserId=" + user);
		StandInAdmin.post("notify", "Title=t3&Content=other&UserId=someone-else");

		poll("mMessageRunnable");
		final TextView badge = (TextView) main.findViewById(R.id.tv_noti_hint);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("2", badge.getText().toString());
		assertEquals(2, notifications().size());
		// the service reported the last message's time, so the next poll brings nothing to notify
		final int[] polls = { 0 };
		service.setMessageNotityListener(new OnMessageNotifyServiceListener() {
			public void onMessage() {
				polls[0]++;
			}
		});
		poll("mMessageRunnable");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return polls[0] == 1;
			}
		});
		// The second poll raised no new notification.
		assertEquals(2, notifications().size());

		main.findViewById(R.id.rl_notification).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageNotiActivity.class.getName(), list.getComponent().getClassName());
		MessageNotiActivity activity = Robolectric.buildActivity(MessageNotiActivity.class, list).setup().get();
		// Newest first: t2 was posted after t1, so it is row 0.
		assertEquals("七月流量翻倍", text(row(activity, R.id.lv_record_list, 0), R.id.tv_noti_content));
		assertEquals("六月流量半价", text(row(activity, R.id.lv_record_list, 1), R.id.tv_noti_content));
		// Opening the list marks every stored message read.
		assertEquals(0, db.queryAllEntity(DbMessageNotiEnitity.class, "isWatch=0").size());
		controller.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void notificationClickOpensTheMessageListOrTheChat() throws Exception {
		String[] screens = { MessageNotiActivity.class.getName(), FeedbackActivity.class.getName() };
		// The fourth argument to show picks the screen: "0" opens the message list and "1" opens
		// the chat, as screens lists.
		for (int key = 0; key < 2; key++) {
			// back-to-back notices keep their own notifications, and the first one's click still works
			for (int i = 0; i < 20; i++) {
				NotificationUtils.getIntance(app).show("t" + i, "c", "h", String.valueOf(key));
			}
			List<Notification> shown = notifications();
			// Twenty quick shows give twenty separate notifications, none replacing another.
			assertEquals(20, shown.size());
			for (Notification n : shown) {
				if ("t0".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
					// Fires only t0's content intent, the oldest of the twenty, to prove it still
					// opens its screen.
					n.contentIntent.send();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[key], started.getComponent().getClassName());
			// Started from the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK.
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
	}

	@Test
	public void chatListsTheConversationMarksRepliesReadAndSendsANewMessage() throws Exception {
		long now = System.currentTimeMillis();
		// Seeds the user's own message three days ago (type 0, read) and a reply two days ago
		// (type 1, unread).
		db.insert(feedback("我的流量怎么还没到账？", now - 3 * 86400000L, 0, true));
		db.insert(feedback("已为您重新充值", now - 2 * 86400000L, 1, false));

		final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		View mine = row(activity, R.id.lv_chat, 0), reply = row(activity, R.id.lv_chat, 1);
		assertEquals("我的流量怎么还没到账？", text(mine, R.id.tv_item_clienttext));
		assertEquals("已为您重新充值", text(reply, R.id.tv_item_servertext));
		// Opening the chat marks the unread reply read.
		assertEquals(0, db.queryAllEntity(DBFeedbackEntity.class, "isWatch=0").size());

		// The spaces around the message are trimmed before it is shown.
		send(activity, "  充值后流量多久能到账呢？  ");
		final ListView chat = (ListView) activity.findViewById(R.id.lv_chat);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Four rows: the two seeded ones, the sent message and the automatic answer with
				// fb_toast_server text.
				return chat.getAdapter().getCount() == 4;
			}
		});
		assertEquals("充值后流量多久能到账呢？", text(row(activity, R.id.lv_chat, 2), R.id.tv_item_clienttext));
		assertEquals(app.getString(R.string.fb_toast_server), text(row(activity, R.id.lv_chat, 3), R.id.tv_item_servertext));
		// The sent message was uploaded, so no row is left waiting.
		assertEquals(0, db.queryAllEntity(DBFeedbackEntity.class, "isUpload=0").size());
	}

	@Test
	public void shortTooSoonOrOverTheDailyCapMessagesAreRefusedWithTheirToasts() throws Exception {
		final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		final ListView chat = (ListView) activity.findViewById(R.id.lv_chat);
		send(activity, "流量还没到账");
		// This message is too short: it is refused with the limitnumone toast and nothing is
		// added.
		assertEquals(app.getString(R.string.fb_toast_limitnumone), ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.getAdapter().getCount());

		send(activity, "充值后流量多久能到账呢？");
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows: the accepted message and its automatic answer.
				return chat.getAdapter().getCount() == 2;
			}
		});
		send(activity, "再问一下，流量什么时候到账？");
		// A second message right after the first is refused with the limittime toast.
		assertEquals(app.getString(R.string.fb_toast_limittime), ShadowToast.getTextOfLatestToast());
		assertEquals(2, chat.getAdapter().getCount());

		// more than fifty of the user's messages within a day
		for (int i = 0; i < 50; i++) {
			// Fifty of the user's messages in the last second, plus the one sent above, make 51
			// within a day.
			db.insert(feedback("早先的反馈第" + i + "条", System.currentTimeMillis() - 1000 - i, 0, true));
		}
		FeedbackActivity later = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		send(later, "再问一下，流量什么时候到账？");
		assertEquals(app.getString(R.string.fb_toast_upperlimit), ShadowToast.getTextOfLatestToast());
		// 52 rows: the 50 seeded plus the message and the answer from the first screen. The
		// refused message adds none.
		assertEquals(52, ((ListView) later.findViewById(R.id.lv_chat)).getAdapter().getCount());
	}

	@Test
	public void unsentMessageGoesOutWhenTheNetworkReturns() throws Exception {
		StandInServer.stop();
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		send(activity, "网络断了也想反馈意见");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.fb_toast_network).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// With the server down the send fails, and the message stays stored with isUpload 0.
		assertEquals(1, db.queryAllEntity(DBFeedbackEntity.class, "isUpload=0").size());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The main screen is built while offline, so its network receiver is in place before the
		// network returns.
		Robolectric.buildActivity(MainActivity.class).setup();
		StandInServer.start(LfWsSettings.PORT);
		shadowOf(cm).setActiveNetworkInfo(network);
		// The connectivity broadcast with a restored network and a running server starts the
		// upload of the waiting message.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// a message saved while that upload is on its way is not in it, and stays to be sent
		DBFeedbackEntity later = feedback("上传途中又写的反馈", System.currentTimeMillis(), 0, true);
		later.setUpload(false);
		db.insert(later);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return db.queryAllEntity(DBFeedbackEntity.class, "isUpload=1").size() > 0;
			}
		});
		// The row inserted during the upload is still marked not uploaded.
		assertEquals("上传途中又写的反馈", db.queryAllEntity(DBFeedbackEntity.class, "isUpload=0").get(0).getContent());
		JsonObject opinion = standIn("GetClientOpinionAndFeedbacks_1215").getAsJsonArray("Opinions").get(0).getAsJsonObject();
		assertEquals("网络断了也想反馈意见", opinion.get("Content").getAsString());
	}

	/** What the stand-in answers this user for the service now. */
	private JsonObject standIn(String serviceId) {
		// Queries as this user, with the user id in both the request and its JSON body.
		ClientRequest request = new ClientRequest("2.0.15.2015052914271123200001", user, "tag", "{\"UserId\":\"" + user + "\"}");
		return new JsonParser().parse(Helper.webSafePostByServiceId(serviceId, request, null).Content).getAsJsonObject();
	}

	/** The service the main screen binds to. */
	private MessageService.MyBinder bindService() {
		// create runs the service's onCreate before onBind, so its poll runnables exist when poll
		// reads them.
		messageService = Robolectric.buildService(MessageService.class).create().get();
		MessageService.MyBinder binder = (MessageService.MyBinder) messageService.onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MessageService.class),
				new ComponentName(app, MessageService.class), binder);
		return binder;
	}

	/**
	 * Runs one of the service's polls now: its first poll comes 120 or 180 s after a start whatever
	 * interval the binder sets.
	 */
	private void poll(String runnable) throws Exception {
		// The field name passed in selects the feedback poll or the message poll.
		Field poll = MessageService.class.getDeclaredField(runnable);
		poll.setAccessible(true);
		((Runnable) poll.get(messageService)).run();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void send(FeedbackActivity activity, String message) {
		((TextView) activity.findViewById(R.id.et_message)).setText(message);
		activity.findViewById(R.id.tv_feedback_send).performClick();
	}

	/**
	 * Type 0 is shown as the user's own message and type 1 as a reply. Rows are marked uploaded
	 * unless the caller changes that.
	 */
	private static DBFeedbackEntity feedback(String content, long createTime, int type, boolean watched) {
		DBFeedbackEntity e = new DBFeedbackEntity();
		e.setContent(content);
		e.setCreateTime(createTime);
		e.setType(type);
		e.setUpload(true);
		e.setWatch(watched);
		return e;
	}

	private static View row(android.app.Activity activity, int list, int position) {
		ListView view = (ListView) activity.findViewById(list);
		// Builds the row's view with no view to reuse, so the texts come from the adapter's
		// current data.
		return view.getAdapter().getView(position, null, view);
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		assertNotNull(view);
		return view.getText().toString();
	}

}
