/*
 * Tests the sticky-nav layouts and the progress recolouring under Robolectric. The list test
 * builds a ListStickyNavLayout by hand from a 200 px top view, an 80 px indicator and a 100-row
 * list, laid out at 480 by 1000. It drives the layout with synthetic drags, re-laying it out after
 * every move so heights and tops can be read. The pager test checks which page's list the layout
 * takes on touch-down. The last test checks that ProgressDrawableColor rebuilds the bar's layers
 * with new colours while keeping the layer ids and the progress level.
 */
package net.sylatec.sdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The views: ListStickyNavLayout (the top view collapses until the indicator sticks, then the list
 * scrolls), PagerStickyNavLayout and ProgressDrawableColor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyNavLayoutTest {

	/**
	 * Set only by the list test; lay and drag work on layout alone.
	 */
	private ListStickyNavLayout layout;
	private View top, indicator;
	private ListView list;

	/**
	 * Exact 480 by 1000 specs match the size given to setContentView, so each pass places the
	 * children for the current scroll and the heights read afterwards reflect it.
	 */
	private void lay() {
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 1000);
	}

	/**
	 * Sends DOWN at fromY, then a MOVE every 50 px toward toY, ending exactly on toY, then UP at
	 * toY; drag(800, 700) moves at 750 and 700, a 100 px pull upward.
	 */
	private void drag(int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// The sign of step and the loop test both follow the direction, so drag(300, 900) moves at
		// 350, 400, ... 900, twelve moves.
		int step = fromY < toY ? 50 : -50;
		for (int y = fromY + step; fromY < toY ? y <= toY : y >= toY; y += step) {
			// Each MOVE is 10 ms later than the one before, at a fixed x of 100.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
			// Laying out after every move lets the next move act on the positions the previous one
			// produced.
			lay();
		}
		// The UP comes 10 ms after the last move; the final layout shows the state the gesture
		// left behind.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, toY, 0));
		lay();
	}

	@Test
	public void topCollapsesUntilTheIndicatorSticksThenTheListScrolls() {
		Context ctx = RuntimeEnvironment.getApplication();
		layout = new ListStickyNavLayout(ctx);
		top = new View(ctx);
		top.setId(AbsStickyNavLayout.id_stickynavlayout_topview);
		indicator = new View(ctx);
		indicator.setId(AbsStickyNavLayout.id_stickynavlayout_indicator);
		list = new ListView(ctx);
		list.setId(ListStickyNavLayout.id_liststickynavlayout_listview);
		// A hundred rows make the list far taller than the screen, so it has room to scroll.
		String[] rows = new String[100];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "row " + i;
		}
		list.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, rows));
		layout.addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, 200));
		layout.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, 80));
		// The list asks for height 0; its real height comes from the layout, as the asserts below
		// show.
		layout.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// attached to a window, as the list handles touches only then
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(layout, new LayoutParams(480, 1000));
		lay();
		// 1000 total minus the 200 px top and the 80 px indicator leaves 720.
		assertEquals(720, list.getHeight());

		drag(800, 700);
		// The 100 px pull shrinks the top from 200 to 100, moves the indicator up to 100 and grows
		// the list to 1000 - 100 - 80 = 820.
		assertEquals(100, top.getHeight());
		assertEquals(100, indicator.getTop());
		assertEquals(820, list.getHeight());

		// the collapse stops at the indicator
		drag(800, 300);
		// A 500 px pull with only 100 px of top left brings the top to 0; the list then fills 1000
		// - 80 = 920 down to the bottom edge.
		assertEquals(0, top.getHeight());
		assertEquals(0, indicator.getTop());
		assertEquals(920, list.getHeight());
		assertEquals(1000, list.getBottom());
		// The rest of that pull did not scroll the list within the same gesture.
		assertEquals(0, list.getFirstVisiblePosition());

		// now the list scrolls
		drag(800, 300);
		assertEquals(0, indicator.getTop());
		// With the top collapsed, the next pull goes to the list.
		assertTrue(list.getFirstVisiblePosition() > 0);

		// back down: the list first returns to its top, then the top view opens again
		drag(300, 900);
		drag(300, 900);
		assertEquals(0, list.getFirstVisiblePosition());
		// After the two downward drags the layout is back to its starting sizes: top 200, list
		// 720.
		assertEquals(200, top.getHeight());
		assertEquals(720, list.getHeight());
	}

	/** A pager page: one list under the id PagerStickyNavLayout looks for. */
	public static class Page extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			// The list is the page's whole view, so a findViewById on the page view finds the list
			// itself.
			ListView list = new ListView(inflater.getContext());
			list.setId(PagerStickyNavLayout.id_pagerstickynavlayout_pagerview);
			return list;
		}
	}

	@Test
	public void pagerLayoutScrollsTheListOfTheVisiblePage() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PagerStickyNavLayout pager = new PagerStickyNavLayout(activity);
		View top = new View(activity), indicator = new View(activity);
		top.setId(AbsStickyNavLayout.id_stickynavlayout_topview);
		indicator.setId(AbsStickyNavLayout.id_stickynavlayout_indicator);
		ViewPager viewPager = new ViewPager(activity);
		viewPager.setId(PagerStickyNavLayout.id_pagerstickynavlayout_viewpager);
		// Two pages, each a new Page, so both lists carry the same id.
		viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			public int getCount() {
				return 2;
			}

			public Fragment getItem(int position) {
				return new Page();
			}
		});
		pager.addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, 200));
		pager.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, 80));
		pager.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		activity.setContentView(pager, new LayoutParams(480, 1000));
		// Page 1 becomes current; idling the main looper runs the pending fragment transactions
		// and layout so the page views exist.
		viewPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		long t = SystemClock.uptimeMillis();
		// y = 500 lies below the top (200) and the indicator (80), inside the pager.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
		// finds page 1's fragment.
		View shown = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1").getView();
		// Page 0 also exists as ViewPager's neighbouring page, so this tells the two same-id lists
		// apart: the layout must hold the visible page's list.
		assertSame(shown.findViewById(PagerStickyNavLayout.id_pagerstickynavlayout_pagerview), pager.mInnerScrollView);
	}

	@Test
	public void progressDrawableIsRecolouredKeepingItsLayersAndLevel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The horizontal style gives a determinate bar that draws through its progress drawable.
		ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		LayerDrawable layers = new LayerDrawable(new Drawable[] { new ColorDrawable(Color.GRAY),
				new ClipDrawable(new ColorDrawable(Color.GREEN), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		layers.setId(0, android.R.id.background);
		// The ids are what let the recoloured result be checked layer by layer.
		layers.setId(1, android.R.id.progress);
		bar.setProgressDrawable(layers);
		bar.setMax(100);
		// 50 of 100 puts the ClipDrawable at level 5000 out of 10000.
		bar.setProgress(50);

		LayerDrawable out = ProgressDrawableColor.setProgressDrawable(activity, bar, 4, Color.BLACK, Color.RED);
		// The progress layer must keep its id in the new drawable.
		assertEquals(android.R.id.progress, out.getId(1));
		// The background layer becomes a GradientDrawable in the given background colour at both
		// ends.
		assertArrayEquals(new int[] { Color.BLACK, Color.BLACK }, ((GradientDrawable) out.findDrawableByLayerId(android.R.id.background)).getColors());
		ClipDrawable progress = (ClipDrawable) out.findDrawableByLayerId(android.R.id.progress);
		// The level survives the rebuild: 50 / 100 × 10000 = 5000.
		assertEquals(5000, progress.getLevel());
		assertArrayEquals(new int[] { Color.RED, Color.RED }, ((GradientDrawable) progress.getDrawable()).getColors());
	}
}
