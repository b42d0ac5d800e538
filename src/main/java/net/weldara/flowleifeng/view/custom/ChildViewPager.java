/*
 * A ViewPager for use inside a scrolling parent. On ACTION_DOWN it stops the parent from
 * intercepting the touch, and it hands the touch back once the drag turns mostly vertical. On
 * ACTION_UP within the touch slop of the down point, it calls the listener set by
 * setOnSingleTouchListener.
 */
package net.weldara.flowleifeng.view.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Banner pager inside a list: keeps the list from taking its sideways drags and reports a tap.
 */
public class ChildViewPager extends ViewPager {

	/**
	 * Where the current gesture went down; the MOVE and UP checks measure from it.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * Distance in pixels a finger may move and still count as a tap, scaled by the system for this
	 * context.
	 */
	private int mTouchSlop;
	private OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 不让父控件拦截横向滑动
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly vertical drag goes back to the list, so it scrolls.
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 单击
			if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				onSingleTouch();
			}
			break;
		default:
			break;
		}
		// Every event still reaches ViewPager, so paging works as usual; the tap check only adds
		// the callback.
		return super.dispatchTouchEvent(ev);
	}

	private void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	/**
	 * 单击回调
	 */
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
