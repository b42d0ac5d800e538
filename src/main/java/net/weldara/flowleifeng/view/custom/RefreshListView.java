/*
 * ListView with a pull-down header and a load-more footer. While the first row is visible, drags
 * resize the header through updateHeaderHeight at a damped rate. On release, a header taller than
 * mHeader_Height sets refreshing and calls onRefresh. resetHeaderHeight then animates the header
 * back to that height, or to zero, through the Scroller and computeScroll. When scrolling stops
 * with the last row showing, onLoadMore runs once until stopLoadMore; the owner calls stopRefresh
 * and stopLoadMore when its work ends.
 */
package net.weldara.flowleifeng.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import net.weldara.flowleifeng.R;

/**
 * 
 * @Descrpition:PullListView
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private int mTotalItemCount; // 列表中Item总数目
	private RelativeLayout mLL_HeaderView; // 下拉头视图

	// Header
	private MyListViewHeader mHeader;
	/**
	 * Natural height of the header's inner layout, read after the first layout. A pull taller than
	 * this arms a refresh, and the value is zero until that layout happens.
	 */
	private int mHeader_Height; // Header高度
	private boolean mPullRefreshing = false; // 实际Header高度超过规定，正在释放刷新
	// Footer
	private MyListViewFooter mFooter;
	private boolean mPullLoading = false; // 正在加载更多
	
	private boolean mEnablePullRefresh = true; // 是否下拉刷新
	private boolean mEnablePullLoad = true; // 是否需要加载更多
	/**
	 * Keeps setAdapter from adding the footer more than once.
	 */
	private boolean mIsFooterReady = false; // Footer是否已添加

	/**
	 * -1 means no drag is being tracked, so onTouchEvent takes the current event's y as the new
	 * base.
	 */
	private float mLastY = -1; // 记录上次触摸值

	private Scroller mScroller; // 用于回滚
	private static final int SCROLL_DURATION = 200; // 回滚动画速度
	/**
	 * Drag divisor: a 90 px finger move grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 滑动阻尼系数
	private OnRefreshListener mListener; // 刷新监听接口
	
	private static final int SCROLLBACK_HEADER = 0; // 回滚到Header状态
	private static final int SCROLLBACK_FOOTER = 1; // 回滚到Footer状态
	/**
	 * Tells computeScroll whether the Scroller values set the header height or the footer margin.
	 */
	private int mScrollBack; // 回滚方向
	/**
	 * When true, reaching the bottom no longer triggers loading more.
	 */
	private boolean isLoadAll = false;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化
	 * @param context
	 */
	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 * @param mContext
	 */
	private void init(Context mContext) {
		
        // 1.初始化回滚动画
		mScroller = new Scroller(mContext, new DecelerateInterpolator());
		
        // 2.设置全局监听
		super.setOnScrollListener(this);

        // 3.下拉刷新头部控件初始化
		mHeader = new MyListViewHeader(mContext);
		mLL_HeaderView = (RelativeLayout) mHeader.findViewById(R.id.rl_header);
		addHeaderView(mHeader);

		// 4.加载更多底部控件初始化，在setAdapter时添加
		mFooter = new MyListViewFooter(mContext);
		
		// 5.初始时下拉头高度为0，因此需要通过观察者模式在布局完成后获取高度
		mLL_HeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mHeader_Height = mLL_HeaderView.getHeight();
						// Removed after the first call, so the height is read only once.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	/**
	 * 设置Adapter
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mIsFooterReady) { // 确保Footer被加载
			mIsFooterReady = true;
			addFooterView(mFooter); // Footer相当于脚视图，肯定被加载到Listview的最底部
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull down refresh feature.
	 * 是否支持下拉刷新
	 * @param isEnable
	 */
	public void setPullRefreshEnable(boolean isEnable) {
		mEnablePullRefresh = isEnable;
		// INVISIBLE hides the header content, but the header keeps its layout space.
		if (!mEnablePullRefresh) { // disable, hide the content
			mLL_HeaderView.setVisibility(View.INVISIBLE);
		} else {
			mLL_HeaderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 * 上拉是否需要加载more
	 * @param isEnable
	 */
	public void setLoadMoreEnable(boolean isEnable) {
		mEnablePullLoad = isEnable;
		if (!mEnablePullLoad) { // disable, hide the content
			mFooter.hide();
			mFooter.setOnClickListener(null);
			this.setFooterDividersEnabled(false);
		} else {
			// Re-enabling clears a pending load, so the next stop at the bottom can load again.
			mPullLoading = false;
			mFooter.show();
			this.setFooterDividersEnabled(true);
		}
	}

	/**
	 * 更新Header视图高度
	 * 
	 * @param delta
	 */
	private void updateHeaderHeight(float delta) {
        // The new height is the old height plus delta, e.g. 30 + 20 = 50, and setVisiableHeight
        // clamps negatives to 0.
        mHeader.setVisiableHeight((int) delta + mHeader.getVisialeHeight());
        // During a refresh the header stays in REFRESHING however it is dragged.
        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
            if (mHeader.getVisialeHeight() > mHeader_Height) {
                mHeader.setState(MyListViewHeader.STATE_READY);
            } else {
                mHeader.setState(MyListViewHeader.STATE_NORMAL); 
            }
        }
		// Keeps the list at the top so the growing header stays in view.
		setSelection(0); // 滚动到listView的顶部
	}

	/**
	 * Reset header view's height.
	 */
	private void resetHeaderHeight() {
		int visibleHeight = mHeader.getVisialeHeight();
		if (visibleHeight == 0)
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (mPullRefreshing && visibleHeight <= mHeader_Height) {
			return;
		}
		
		int finalHeaderHeight = 0; // 滚动到开始位置
		// Example with mHeader_Height 120: while refreshing, a header at 200 animates down by 80
		// to 120. Otherwise any height animates to 0.
		if (mPullRefreshing && visibleHeight > mHeader_Height) {
			finalHeaderHeight = mHeader_Height;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// 根据之前下拉头实际高度和最终高度，进行回滚动画
		mScroller.startScroll(0, visibleHeight, 0, finalHeaderHeight - visibleHeight, SCROLL_DURATION);
		invalidate();
	}

	/**
	 * Reset footer view's height.
	 * 即时隐藏footer
	 */
	private void resetFooterHeight() {
		int bottomMargin = mFooter.getBottomMargin();
		// There is nothing to animate unless the footer has a positive bottom margin.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * 停止刷新，还原一切状态
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * 开始加载more
	 */
	private void startLoadMore() {
		// The footer shows the loading state on every call. onLoadMore runs only when a listener
		// exists and no load is pending, and it stays blocked until stopLoadMore clears the flag.
		mFooter.setState(MyListViewFooter.STATE_LOADING); // 加载状态
		if (mListener != null && !mPullLoading) { // 回调函数
			mPullLoading = true;
			mListener.onLoadMore();
		}
	}

	/**
	 * 停止加载more
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setState(MyListViewFooter.STATE_NORMAL); // 普通状态
		}
	}
	
	/**
	 * 完全加载完
	 * @param text
	 */
	public void loadAllFinish(String text) {
		mFooter.sethintText(text);
	}

    /**
     * 底部内容Normal状态
     */
    public void setFooterState() {
        mFooter.setState(MyListViewFooter.STATE_NORMAL);
    }

	/**
	 * 设置刷新与加载more 函数回调
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.mListener = onRefreshListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停止且到达底部时加载更多
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
        	// The count includes the header and footer, so this fires when the footer is visible
        	// after scrolling stops, unless load-more is disabled.
        	if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// setLoadAll(true) also blocks it.
				if (!isLoadAll && mEnablePullLoad) {
					startLoadMore();
				}
        	}
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}

	/**
	 * Scroller中实现了一些回滚动画
	 */
	@Override
	public void computeScroll() {
		// Returns true while an animation runs. postInvalidate schedules the next frame, so this
		// repeats until the Scroller finishes.
		if (mScroller.computeScrollOffset()) { // 检查动画是否结束 true未结束

            // 获取当前偏移量
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeader.setVisiableHeight(mScroller.getCurrY()); // 当前y值
            } else {
                mFooter.setBottomMargin(mScroller.getCurrY()); // 当前y值
            }
			// 下一帧重新绘制页面
			postInvalidate();
		}
		super.computeScroll();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) { // 如果第一次
			mLastY = ev.getRawY(); // 指定事件绝对y坐标值
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY; // 通过上次与此次差值进行更新
			mLastY = ev.getRawY();
			// Resizes only while the first row is at the top and the header is already open or the
			// finger moves down. Upward moves then shrink an open header.
			if (getFirstVisiblePosition() == 0 && (mHeader.getVisialeHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Every action other than DOWN and MOVE, such as up or cancel, ends the tracked drag.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) { // first item
				
				// 1.大于下拉高度，设置下拉刷新状态，否者为普通
				if (mEnablePullRefresh && mHeader.getVisialeHeight() > mHeader_Height) {
					mPullRefreshing = true;
					mHeader.setState(MyListViewHeader.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh(); // call refresh listener.
					}
				}
				// 2.释放操作：恢复状态
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) { // last item
				resetFooterHeight();
			}
			break;
		}
		// The event always reaches ListView as well, so normal list scrolling keeps working.
		return super.onTouchEvent(ev);
	}
	
	// --------------------------------提供给外部使用----------------------------------------------
	/**
	 * 完全加载完成
	 */
	public void setLoadAll(boolean isLoadAll) {
		this.isLoadAll = isLoadAll;
	}
	
	/**
	 * 
	 * @Descrpition:内部接口--刷新列表接口
	 */
	public interface OnRefreshListener {
		

		/**
		 * 下拉刷新回调接口
		 */
		public void onRefresh();

		/**
		 * 上拉加载回调接口
		 */
		public void onLoadMore();

	}
}
