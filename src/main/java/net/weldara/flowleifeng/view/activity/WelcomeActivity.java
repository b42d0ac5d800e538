/*
 * Shows a start-page image, sends a flow request for a fixed org id, and two seconds later decides
 * between going straight to MainActivity and showing a three-page image guide. The decision
 * compares the version name stored under "version" in the "welcome" preferences with the app's
 * current version name: an exact match skips the guide, while an empty or different stored value
 * shows it. On the guide, a page-change listener moves the selected indicator dot, and the start
 * button appears only on the last page. Tapping that button saves the current version, so later
 * launches skip the guide. onCreate must run initPagerView before the request and the delayed
 * check, because both read fields it sets.
 */
package net.weldara.flowleifeng.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.sharepreferences.PreferenceUtil;
import net.sylatec.android.sharepreferences.PreferencesManager;
import net.sylatec.android.util.ApplicationUtil;
import net.weldara.flowleifeng.MainActivity;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.ClientGetFlowEntity;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;

public class WelcomeActivity extends Activity {

	private static final String KEY_VERSION = "version";
	private static final String NAME = "welcome";

	private IServerRequest mManager;

	private ViewPager mVP_Welcome;

	private List<ImageView> mImageViews;

	private int[] images = { R.drawable.wel_one, R.drawable.wel_two,
			R.drawable.wel_three };

	private View mV_One;
	private View mV_Two;
	private View mV_Three;

	private TextView mTV_Start;

	private ImageView mIV_StartPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// Must come first: requestFlow reads mManager and startPager posts on mIV_StartPage, and
		// both fields are set only here.
		initPagerView();

		requestFlow();

		startPager();
	}

	private void requestFlow() {

		ClientGetFlowEntity entity = new ClientGetFlowEntity();
		entity.setOrgId("2015052914271123200001");

		// The request goes through the shared manager with the anonymous listener below and a
		// 20000L argument. Its callback body is empty, so this screen's flow does not depend on
		// the reply.
		mManager.requestLFGetToCFlowsets(entity, listener, 20000L);
	}

	private void startPager() {
		// The delayed post is tied to the start-page image, so it runs on the UI thread two
		// seconds later even if the activity has already finished; initFirst is then skipped.
		mIV_StartPage.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					initFirst();
				}
			}
		}, 2000L);
	}

	private IServerRequest.OnRequestFlowListener listener = new IServerRequest.OnRequestFlowListener() {

		@Override
		public void onRequestSuccessCb(boolean isRequestSucss,
				boolean isDownSuccess) {
		}
	};

	/**
	 * Runs on the UI thread after the two-second delay. For example, stored "1.2" and current
	 * "1.2" opens MainActivity and finishes. Stored "1.1", or nothing stored on a first launch,
	 * builds the guide instead. The version is written only by saveVersion, so the guide keeps
	 * appearing until the start button is tapped.
	 */
	private void initFirst() {

		PreferenceUtil preferenceUtil = PreferencesManager.getPreferenceUtil(
				NAME, this);

		String preVersion = preferenceUtil.getString(KEY_VERSION);
		String nowVersion = null;
		// If reading the version name throws, the trace is printed and nowVersion stays null.
		try {
			nowVersion = ApplicationUtil.getVersionName(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a non-empty stored value that equals the current version skips the guide. Both
		// other branches build the same guide.
		if (!TextUtils.isEmpty(preVersion)) {
			if (nowVersion.equals(preVersion)) {
				startActivity(new Intent(this, MainActivity.class));
				this.finish();
				// The return after finish keeps the guide setup from running on an activity that
				// is closing.
				return;
			} else {
				initWelcomeView();
				initWelcomeData();
			}
		} else {
			initWelcomeView();
			initWelcomeData();
		}
	}

	/**
	 * Gets only what is needed before the guide decision: the start-page image and the request
	 * manager singleton, fetched with the application context. It also turns off the analytics
	 * library's automatic per-activity duration tracking.
	 */
	private void initPagerView() {

		mIV_StartPage = (ImageView) findViewById(R.id.iv_wel_startPager);

		mManager = LFServerRequestManager.getInstance(getApplicationContext());

		MobclickAgent.openActivityDurationTrack(false);
	}

	/**
	 * Views are looked up only when the guide is shown. initWelcomeData depends on mVP_Welcome
	 * being set here, so this must run first.
	 */
	private void initWelcomeView() {

		mVP_Welcome = (ViewPager) findViewById(R.id.vp_welcome);

		mV_One = findViewById(R.id.v_wel_one);
		mV_Two = findViewById(R.id.v_wel_two);
		mV_Three = findViewById(R.id.v_wel_three);

		mTV_Start = (TextView) findViewById(R.id.tv_start);
		mTV_Start.setOnClickListener(mOnClickListener);
	}

	private void initWelcomeData() {

		// Hiding the start-page image uncovers the pager beneath it.
		mIV_StartPage.setVisibility(View.GONE);

		// 存放image对象
		mImageViews = new ArrayList<ImageView>();
		// 设置图片
		for (int i = 0; i < images.length; i++) {
			// Builds one stretched (FIT_XY) ImageView per drawable. A view's index in mImageViews
			// is the pager position the adapter uses.
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(images[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews.add(imageView);
		}
		// ->添加适配器
		mVP_Welcome.setAdapter(pagerAdapter);
		// onPageSelected is not fired for the initial page 0, so the indicator shows its
		// layout-defined state until the user swipes.
		mVP_Welcome.setOnPageChangeListener(mOnPageChangeListener);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			changeViewColor(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Resets all three dots to unchosen and hides the start button, then marks the dot for pos.
	 * For example, pos 2 selects the third dot and shows the button. A position outside 0 to 2
	 * leaves every dot unchosen.
	 */
	public void changeViewColor(int pos) {

		mV_One.setBackgroundResource(R.drawable.vp_circle_unchoose);
		mV_Two.setBackgroundResource(R.drawable.vp_circle_unchoose);
		mV_Three.setBackgroundResource(R.drawable.vp_circle_unchoose);

		mTV_Start.setVisibility(View.GONE);

		switch (pos) {
		case 0:
			mV_One.setBackgroundResource(R.drawable.vp_circle_choose);
			break;
		case 1:
			mV_Two.setBackgroundResource(R.drawable.vp_circle_choose);
			break;
		case 2:
			mV_Three.setBackgroundResource(R.drawable.vp_circle_choose);
			mTV_Start.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Pages are the prebuilt ImageViews, not new views. instantiateItem adds the view for a
	 * position and returns the view itself, which is why isViewFromObject is an identity check.
	 * destroyItem removes that same view, so it can be added again later. getCount follows
	 * images.length, which gives three pages.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageViews.get(position));
			return mImageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImageViews.get(position));
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveVersion();
		}
	};

	/**
	 * Stores the current version, or null if it could not be read, so the next initFirst finds a
	 * match. Finishing after starting MainActivity keeps Back from returning to the guide.
	 */
	private void saveVersion() {
		PreferenceUtil preferenceUtil = PreferencesManager.getPreferenceUtil(
				NAME, this);

		String nowVersion = null;
		try {
			nowVersion = ApplicationUtil.getVersionName(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		preferenceUtil.saveString(KEY_VERSION, nowVersion);

		startActivity(new Intent(this, MainActivity.class));

		this.finish();
	}

	/**
	 * Reports the resume and pause to the analytics library together, matching the activity
	 * lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
