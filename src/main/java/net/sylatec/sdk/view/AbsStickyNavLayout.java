package net.sylatec.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout of a top view (id_stickynavlayout_topview), an indicator
 * (id_stickynavlayout_indicator) and a center view that the subclass finds and sizes to the room
 * left below them. Dragging up collapses the top view until the indicator sticks at the top; from
 * then on the inner scroll view scrolls. Dragging down while the inner view is at its top opens the
 * top view again.
 */
public abstract class AbsStickyNavLayout extends LinearLayout {
	/**
	 * Children must use these ids; initViews throws if either one is missing.
	 */
	public final static int	id_stickynavlayout_topview = 0x80101;
	public final static int	id_stickynavlayout_indicator = 0x80102;

	protected View mInnerScrollView;
	protected View mIndicator;
	protected View mHiddenView;

	/**
	 * mTopViewHeight is the full, uncollapsed height. mCollapsed is the hidden part and always
	 * stays within 0..mTopViewHeight.
	 */
	private int mTopViewHeight;
	private int mCollapsed;
	/**
	 * Starts at -1, so the first layout always sizes the center view.
	 */
	private int mLaidOutHeight = -1;
	private int mWidthMeasureSpec;
	private int mHeightMeasureSpec;
	private int mTouchSlop;
	private float mLastY;

	public AbsStickyNavLayout(Context context) {
		this(context, null);
	}

	public AbsStickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets mInnerScrollView to the view that scrolls inside the center view. */
	protected abstract void getCurrentScrollView();

	/** Finds the center view; throws if it is missing. */
	protected abstract void initCenterView();

	/** Sets the center view's height to what the top view and the indicator leave. */
	protected abstract void setTopViewHeigth();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		mHiddenView = findViewById(id_stickynavlayout_topview);
		mIndicator = findViewById(id_stickynavlayout_indicator);
		if (mHiddenView == null || mIndicator == null) {
			throw new RuntimeException("id_stickynavlayout_topview and id_stickynavlayout_indicator must be used by children !");
		}
		initCenterView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Views created in code never get onFinishInflate, so the children are looked up here
		// instead.
		if (mIndicator == null) {
			initViews();
		}
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Read only while still 0. After collapsing, the measured height is the shrunk one and
		// must not replace the full height.
		if (mTopViewHeight == 0) {
			mTopViewHeight = mHiddenView.getMeasuredHeight();
		}
		setTopViewHeigth();
		// Measured again so the center view's new height takes effect.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// setTopViewHeigth reads laid-out heights, known only now: when they changed, size the
		// center view again and lay out once more.
		int laidOut = mHiddenView.getHeight() + mIndicator.getHeight();
		if (laidOut != mLaidOutHeight) {
			mLaidOutHeight = laidOut;
			setTopViewHeigth();
			// Uses the specs saved in onMeasure, because onLayout receives none.
			super.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
			super.onLayout(changed, l, t, r, b);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The pager's current page can change between gestures, so its inner view (found by
			// id_pagerstickynavlayout_pagerview) is looked up again for each one.
			getCurrentScrollView();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = y - mLastY;
				// An upward drag is taken while the top view is not fully hidden; a downward drag
				// only while part is hidden and the inner view is at its top. Example: slop 8, dy
				// -10, mCollapsed 0 of 200 gives an intercept.
				if (Math.abs(dy) > mTouchSlop
						&& (dy < 0 ? mCollapsed < mTopViewHeight : mCollapsed > 0 && isInnerAtTop())) {
					// mLastY stays where the finger went down, so the next move collapses by the
					// whole way the finger has gone.
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Moving the finger up makes y - mLastY negative, which raises mCollapsed.
				// Example: collapsed 50, move -30 gives 80, capped at mTopViewHeight.
				collapseTo(mCollapsed - (int) (y - mLastY));
				mLastY = y;
				break;
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				break;
			default:
				break;
		}
		// Always consumes the event, so the rest of the gesture keeps coming here.
		return true;
	}

	private boolean isInnerAtTop() {
		// With no inner view, it counts as being at its top.
		return mInnerScrollView == null || !mInnerScrollView.canScrollVertically(-1);
	}

	/** Hides that much of the top view, at most all of it, so the indicator stops at the top. */
	private void collapseTo(int collapsed) {
		collapsed = Math.max(0, Math.min(collapsed, mTopViewHeight));
		if (collapsed == mCollapsed) {
			return;
		}
		mCollapsed = collapsed;
		// The top view's height shrinks instead of scrolling, and the new layout moves the
		// indicator and center view up.
		mHiddenView.getLayoutParams().height = mTopViewHeight - collapsed;
		requestLayout();
	}
}
