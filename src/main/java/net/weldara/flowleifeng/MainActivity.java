/*
 * Runs the main screen: a list whose optional first row is a banner pager and whose other rows are
 * flow activities, plus a sliding menu. onCreate fills the list from cached banners and
 * activities, then requests fresh data when online. The base class answers through
 * setBannerAdapter, setActivityAdapter, setNextAdapter and the failure hooks, which rebuild or
 * extend the adapter. mActivityRecords mirrors the activity rows, so taps and paging use its ids
 * and size. When nothing can be shown, a network fragment covers the list until a retry or data
 * arrives.
 */
package net.weldara.flowleifeng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.util.ApplicationUtil;
import net.sylatec.android.util.NetworkUtil;
import net.weldara.flowleifeng.model.entity.ActivityRecord;
import net.weldara.flowleifeng.model.entity.MainEntity;
import net.weldara.flowleifeng.model.entity.Record;
import net.weldara.flowleifeng.model.utils.AttributeUtils;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.share.IShareInterface;
import net.weldara.flowleifeng.presenter.share.ShareInterfaceManager;
import net.weldara.flowleifeng.view.abs.AbsMainActivity;
import net.weldara.flowleifeng.view.activity.AboutUsActivity;
import net.weldara.flowleifeng.view.activity.BuyFlowActivity;
import net.weldara.flowleifeng.view.activity.FeedbackActivity;
import net.weldara.flowleifeng.view.activity.MessageNotiActivity;
import net.weldara.flowleifeng.view.activity.ProductDetailActivity;
import net.weldara.flowleifeng.view.adapter.MainAdapter;
import net.weldara.flowleifeng.view.custom.MySlidingMenu;
import net.weldara.flowleifeng.view.custom.RefreshListView;
import net.weldara.flowleifeng.view.custom.SharePopWindow;
import net.weldara.flowleifeng.view.fragment.MainNetworkFragment;
import net.weldara.flowleifeng.view.fragment.NetworkFragment;

/**
 * 主界面: banners and the list of flow activities, with the sliding menu (messages, feedback,
 * share, check version, about us, buy flow).
 */
public class MainActivity extends AbsMainActivity implements View.OnClickListener,
		RefreshListView.OnRefreshListener {

	/** 活动列表每页条数 */
	private static final int PAGE_ROW = 10;

	private MySlidingMenu mSlidingMenu;
	private RefreshListView mLV_FlowList;
	private LinearLayout mLL_NetworkHint;
	private TextView mTV_NotiHint, mTV_FeedbackHint;
	private MainAdapter mMainAdapter;
	/**
	 * Non-null only while the network page is shown; it also keeps the page from being added
	 * twice.
	 */
	private MainNetworkFragment mNetworkFragment;
	private SharePopWindow mSharePopWindow;
	private IShareInterface mShareInterface;
	/**
	 * Banners padded as MainAdapter wants them: [last, r1..rn, first]; null while there are none.
	 */
	private List<Record> mBanners;
	/**
	 * The activities shown, in list order; MainEntity has no ActivityId, so a tap looks it up here.
	 */
	private List<ActivityRecord> mActivityRecords = new ArrayList<ActivityRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainView();
		// 先显示缓存
		queryDBBanner();
		// Cached records are shown at once; an empty cache leaves the list as it is.
		List<ActivityRecord> records = queryActivityDb();
		if (records != null && records.size() > 0) {
			setActivityAdapter(records);
		}
		// 请求网络数据
		if (NetworkUtil.isNetworkAvaliable(this)) {
			// Both requests start at 1; their results arrive through the adapter hooks.
			requestBanner();
			requestActivityList(1, PAGE_ROW);
		} else {
			// Offline: the hint bar is shown, and the network page too when the cache had nothing.
			showNetworkHint(false);
			showNetworkFragmentIfEmpty();
		}
		// 自动检查更新
		requestUpgrade(false);
	}

	private void initMainView() {
		mSlidingMenu = (MySlidingMenu) findViewById(R.id.slidingMenu);
		mLV_FlowList = (RefreshListView) findViewById(R.id.lv_flowlist);
		mLL_NetworkHint = (LinearLayout) findViewById(R.id.ll_network_hint);
		mTV_NotiHint = (TextView) findViewById(R.id.tv_noti_hint);
		mTV_FeedbackHint = (TextView) findViewById(R.id.tv_feedback_hint);

		findViewById(R.id.tv_menu).setOnClickListener(this);
		findViewById(R.id.rl_notification).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_share).setOnClickListener(this);
		findViewById(R.id.rl_check_version).setOnClickListener(this);
		findViewById(R.id.rl_about_us).setOnClickListener(this);
		findViewById(R.id.rl_buyflow).setOnClickListener(this);

		// 版本号
		try {
			((TextView) findViewById(R.id.tv_version_number)).setText("V"
					+ ApplicationUtil.getVersionName(this));
		} catch (Exception e) {
			// A failure here only leaves the version label unset.
			e.printStackTrace();
		}

		mLV_FlowList.setOnRefreshListener(this);
		mLV_FlowList.setPullRefreshEnable(true);
		mLV_FlowList.setLoadMoreEnable(true);
		mLV_FlowList.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menu:// 菜单
			mSlidingMenu.changeMenu();
			break;
		case R.id.rl_notification:// 消息通知
			startScreen(MessageNotiActivity.class);
			break;
		case R.id.rl_feedback:// 意见反馈
			startScreen(FeedbackActivity.class);
			break;
		case R.id.rl_share:// 分享
			// The share popup opens only when isSavaImg returns true; it is made once and reused.
			if (isSavaImg()) {
				if (mSharePopWindow == null) {
					mSharePopWindow = new SharePopWindow(this, mShareListener);
				}
				mSharePopWindow.showPopupWindow(v);
			}
			break;
		case R.id.rl_check_version:// 检查更新
			requestUpgrade(true);
			break;
		case R.id.rl_about_us:// 关于我们
			startScreen(AboutUsActivity.class);
			break;
		case R.id.rl_buyflow:// 购买流量
			startScreen(BuyFlowActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a screen from the menu and closes the menu behind it.
	 */
	private void startScreen(Class<?> screen) {
		startActivity(new Intent(this, screen));
		mSlidingMenu.closeMenu();
	}

	/**
	 * 分享选择
	 */
	private View.OnClickListener mShareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Fetched on first use and released in onDestroy.
			if (mShareInterface == null) {
				mShareInterface = ShareInterfaceManager.getInstance(MainActivity.this);
			}
			switch (v.getId()) {
			case R.id.ll_wechat:// 微信好友
				mShareInterface.shareWx(AttributeUtils.SHARE_WECHAT_URL, AttributeUtils.SHARE_TITLE,
						AttributeUtils.SHARE_CONTENT, BitmapFactory.decodeResource(getResources(), R.drawable.icon), 0);
				break;
			case R.id.ll_momment:// 朋友圈
				// Same call as the friend case except for the last argument, 1 instead of 0.
				mShareInterface.shareWx(AttributeUtils.SHARE_WECHAT_URL, AttributeUtils.SHARE_TITLE,
						AttributeUtils.SHARE_CONTENT, BitmapFactory.decodeResource(getResources(), R.drawable.icon), 1);
				break;
			case R.id.ll_qq:// QQ好友
				mShareInterface.shareQQ(AttributeUtils.SHARE_TITLE, AttributeUtils.SHARE_JUMP_URL,
						AttributeUtils.SHARE_CONTENT, Utils.getShareImagePath(), mIUiListener);
				break;
			case R.id.ll_qqzone:// QQ空间
				// The argument order differs from shareQQ: the content comes before the jump URL.
				mShareInterface.shareQZone(AttributeUtils.SHARE_TITLE, AttributeUtils.SHARE_CONTENT,
						AttributeUtils.SHARE_JUMP_URL, Utils.getShareImagePath(), mIUiListener);
				break;
			case R.id.ll_xina:// 新浪微博
				mShareInterface.shareWb(AttributeUtils.SHARE_CONTENT + AttributeUtils.SHARE_JUMP_URL,
						BitmapFactory.decodeResource(getResources(), R.drawable.icon), AttributeUtils.SHARE_TITLE,
						AttributeUtils.SHARE_CONTENT, BitmapFactory.decodeResource(getResources(), R.drawable.icon),
						AttributeUtils.SHARE_JUMP_URL);
				break;
			default:
				break;
			}
			// The popup closes after any choice, even an id that matched no case.
			mSharePopWindow.dismiss();
		}
	};

	/**
	 * 点击活动进入详情
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows that are not activity entities, such as the banner row or list header and
			// footer rows, are ignored, as are taps made before any adapter exists.
			Object item = parent.getItemAtPosition(position);
			if (mMainAdapter == null || !(item instanceof MainEntity)
					|| ((MainEntity) item).getType() != MainAdapter.VALUE_LISTVIEW) {
				return;
			}
			// Activity rows follow the banner row, when there is one, in the order of mActivityRecords.
			int index = 0;
			// Counts the activity rows before the tapped one to get its index in mActivityRecords;
			// with items banner, A, B, C, tapping C passes A and B, so index is 2.
			for (int i = 0; i < mMainAdapter.getCount(); i++) {
				MainEntity entity = (MainEntity) mMainAdapter.getItem(i);
				// Identity comparison finds the tapped object even if two rows have equal content.
				if (entity == item) {
					break;
				}
				if (entity.getType() == MainAdapter.VALUE_LISTVIEW) {
					index++;
				}
			}
			// A row without a matching record opens nothing.
			if (index < mActivityRecords.size()) {
				Intent intent = new Intent(MainActivity.this, ProductDetailActivity.class);
				intent.putExtra(AttributeUtils.ACTIVITY_ID_KEY, mActivityRecords.get(index).getActivityId());
				startActivity(intent);
			}
		}
	};

	/**
	 * Builds a new adapter from the banners and activities now held; a new one each time, since
	 * MainAdapter makes its banner dots only once.
	 */
	private void resetAdapter() {
		if (mMainAdapter != null) {
			// The old adapter's task is stopped before the adapter is dropped, so it does not keep
			// running.
			mMainAdapter.stopTask();
		}
		List<MainEntity> entities = new ArrayList<MainEntity>();
		if (mBanners != null) {
			MainEntity banner = new MainEntity();
			banner.setType(MainAdapter.VALUE_VIEWPAGER);
			banner.setmAdvEntities(mBanners);
			entities.add(banner);
		}
		// Activity rows always follow the banner row, the order the tap lookup relies on.
		entities.addAll(toMainEntities(mActivityRecords));
		mMainAdapter = new MainAdapter(this, entities);
		mLV_FlowList.setAdapter(mMainAdapter);
		if (mBanners != null) {
			// The pager refresh starts only when there is a banner row.
			mMainAdapter.startRefreshPager();
		}
		if (entities.size() > 0) {
			// Any row to show removes the network page.
			removeNetworkFragment();
		}
	}

	private List<MainEntity> toMainEntities(List<ActivityRecord> records) {
		List<MainEntity> entities = new ArrayList<MainEntity>();
		for (ActivityRecord record : records) {
			MainEntity entity = new MainEntity();
			entity.setType(MainAdapter.VALUE_LISTVIEW);
			entity.setTitle(record.getTitle());
			entity.setIconUrl(record.getIconUrl());
			entity.setSha1(record.getSha1());
			entity.setSnapUpValue(record.getSnapUpValue());
			entities.add(entity);
		}
		return entities;
	}

	@Override
	protected void setBannerAdapter(List<Record> banneRecords) {
		if (banneRecords == null || banneRecords.size() == 0) {
			return;
		}
		// 首尾各加一张，用于循环滚动
		List<Record> banners = new ArrayList<Record>();
		// Example: banners a, b, c become c, a, b, c, a.
		banners.add(banneRecords.get(banneRecords.size() - 1));
		banners.addAll(banneRecords);
		banners.add(banneRecords.get(0));
		// Only a non-empty list reaches this point, so an empty response keeps the old banners.
		mBanners = banners;
		resetAdapter();
	}

	@Override
	protected void setActivityAdapter(List<ActivityRecord> activityRecords) {
		// Ends a pull refresh; the new list replaces the records rather than extending them.
		mLV_FlowList.stopRefresh();
		mActivityRecords = new ArrayList<ActivityRecord>();
		if (activityRecords != null) {
			mActivityRecords.addAll(activityRecords);
		}
		resetAdapter();
		// Fewer than a page, such as 7 of 10, means there is nothing more to load; a full page of
		// 10 turns loading more back on.
		if (mActivityRecords.size() < PAGE_ROW) {
			setLoadAll();
		} else {
			mLV_FlowList.setLoadAll(false);
			mLV_FlowList.setFooterState();
		}
	}

	@Override
	protected void setNextAdapter(List<ActivityRecord> activityRecords, long totalCount) {
		mLV_FlowList.stopLoadMore();
		// Appends to the records and the adapter in the same order; nothing is added before an
		// adapter exists.
		if (activityRecords != null && activityRecords.size() > 0 && mMainAdapter != null) {
			mActivityRecords.addAll(activityRecords);
			mMainAdapter.setFlowList(toMainEntities(activityRecords));
		}
		// Paging stops on an empty page or once the loaded count reaches totalCount, such as 20
		// loaded of 20.
		if (activityRecords == null || activityRecords.size() == 0 || mActivityRecords.size() >= totalCount) {
			setLoadAll();
		}
	}

	/**
	 * 已加载全部
	 */
	private void setLoadAll() {
		mLV_FlowList.loadAllFinish(getResources().getString(R.string.footer_loadall));
		mLV_FlowList.setLoadAll(true);
	}

	@Override
	protected void requestBannerFailed() {
		// A banner failure shows the network page only when nothing else is shown.
		showNetworkFragmentIfEmpty();
	}

	@Override
	protected void requestActivityFailed() {
		mLV_FlowList.stopRefresh();
		mLV_FlowList.stopLoadMore();
		// 请求失败显示缓存
		if (mActivityRecords.size() == 0) {
			// The cache is used only when no activities are shown, so a failed refresh keeps the
			// current list.
			List<ActivityRecord> records = queryActivityDb();
			if (records != null && records.size() > 0) {
				setActivityAdapter(records);
			}
		}
		showNetworkFragmentIfEmpty();
	}

	@Override
	protected void showNetworkHint(boolean isNetworkAvailable) {
		mLL_NetworkHint.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
	}

	/**
	 * With neither banners nor activities to show, the network page covers the list.
	 */
	private void showNetworkFragmentIfEmpty() {
		// Returns when something is shown or the page is already up.
		if (mBanners != null || mActivityRecords.size() > 0 || mNetworkFragment != null) {
			return;
		}
		mNetworkFragment = new MainNetworkFragment();
		mNetworkFragment.setOnClickRefreshListener(mNetworkRefreshListener);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_main_fragment, mNetworkFragment);
		// commitAllowingStateLoss lets this run from network callbacks even after the activity
		// state has been saved.
		transaction.commitAllowingStateLoss();
	}

	private void removeNetworkFragment() {
		if (mNetworkFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(mNetworkFragment);
			transaction.commitAllowingStateLoss();
			mNetworkFragment = null;
		}
	}

	/**
	 * 网络页面的刷新
	 */
	private NetworkFragment.OnClickRefreshListener mNetworkRefreshListener = new NetworkFragment.OnClickRefreshListener() {

		@Override
		public void onRefresh() {
			// The page is removed first; if both requests fail, the failure hooks put it back.
			removeNetworkFragment();
			requestBanner();
			requestActivityList(1, PAGE_ROW);
		}
	};

	@Override
	public void onRefresh() {
		requestBanner();
		requestActivityList(1, PAGE_ROW);
	}

	@Override
	public void onLoadMore() {
		// Passes one past the rows loaded, 11 after 10 rows, where a refresh passes 1.
		requestActivityList(mActivityRecords.size() + 1, PAGE_ROW);
	}

	@Override
	public void onFeedback() {
		// These callbacks can come from another thread, so the counts are updated on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateHint();
			}
		});
	}

	@Override
	public void onMessage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateHint();
			}
		});
	}

	/**
	 * 未读消息和反馈的个数
	 */
	private void updateHint() {
		showCount(mTV_NotiHint, queryMessage());
		showCount(mTV_FeedbackHint, queryFeedback());
	}

	private void showCount(TextView hint, int count) {
		// A count of 0 or less hides the badge.
		if (count > 0) {
			hint.setText(String.valueOf(count));
			hint.setVisibility(View.VISIBLE);
		} else {
			hint.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through exitApp instead of finishing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The counts refresh on every return to the screen.
		updateHint();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The adapter's task, the popup and the share resources are released before the activity
		// goes away.
		if (mMainAdapter != null) {
			mMainAdapter.stopTask();
		}
		if (mSharePopWindow != null) {
			mSharePopWindow.dismiss();
		}
		if (mShareInterface != null) {
			mShareInterface.releaseResource();
		}
		super.onDestroy();
	}

	/**
	 * 通知栏点击: "click_key" "0" opens the message list, "1" the feedback chat.
	 */
	public static class NotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other action are ignored.
			if (!AttributeUtils.NOTIFY_INTETNFILTER.equals(intent.getAction())) {
				return;
			}
			String key = intent.getStringExtra(AttributeUtils.NOTIFICATION_KEY);
			Intent target;
			if ("0".equals(key)) {
				target = new Intent(context, MessageNotiActivity.class);
			} else if ("1".equals(key)) {
				target = new Intent(context, FeedbackActivity.class);
			} else {
				// Any other value, or a missing extra, opens nothing.
				return;
			}
			// A receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(target);
		}
	}
}
