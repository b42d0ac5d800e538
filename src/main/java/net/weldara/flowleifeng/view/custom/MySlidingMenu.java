/*
 * Horizontal scroller that turns its LinearLayout child into a sliding menu. Child 0 is the menu,
 * sized to the screen width minus a right gap, and child 1 is content as wide as the screen. The
 * scroll offset is the state: 0 shows the menu, mMenuWidth hides it, and larger values move toward
 * a right-side area. onScrollChanged scales and fades the views from the offset, and onTouchEvent
 * snaps to an end position on finger up. The public methods scroll to those positions directly.
 */
package net.weldara.flowleifeng.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.utils.ScreenUtils;

/**
 * 
 * @Descrpition:自定义SlidingMenu
 */
public class MySlidingMenu extends HorizontalScrollView {

	/**
	 * Screen width minus mMenuRightPadding, e.g. 1080 - 150 = 930 px. It is also the scroll offset
	 * at which the menu is fully hidden.
	 */
	private int mMenuWidth; // 侧滑菜单的宽度
	private int mScreenWidth; // 屏幕宽度
	private int mMenuRightPadding; // 右侧空出的距离
	private ViewGroup mMenu; // 左侧侧滑菜单
	private ViewGroup mContent;// 内容页面

	private boolean once; // 只设置一次
	private boolean isLeftOpen; // 是否是打开左菜单
	/**
	 * isOperateLeft and isOperateRight are recomputed in onScrollChanged from the offset, and they
	 * decide which snap rules run on finger up.
	 */
	private boolean isOperateLeft; // 是否操作左菜单
	private boolean isRightOpen; // 是否是打开右菜单
	private boolean isOperateRight; // 是否操作右菜单

	private IOpenMenuListener mOpenMenuListener;

	public MySlidingMenu(Context context) {
		this(context, null, 0);
	}

	public MySlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MySlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 获取屏幕的宽度
		mScreenWidth = ScreenUtils.getScreenWidth(context);

		// 获取自定义的属性
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingMenu, defStyle, 0);
		// 获取属性总数
		int mIndex = mTypedArray.getIndexCount();
		// getIndexCount covers only attributes actually set. Without rightPadding,
		// mMenuRightPadding stays 0 and the 50dp default is never applied.
		for (int i = 0; i < mIndex; i++) {
			int attr = mTypedArray.getIndex(i);
			switch (attr) {
			case R.styleable.SlidingMenu_rightPadding: // 右侧空出距离的属性
				mMenuRightPadding = mTypedArray.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 50f,
								getResources().getDisplayMetrics()));
				break;

			default:
				break;
			}
		}
		// 回收资源
		mTypedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once) {
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			mMenu = (ViewGroup) wrapper.getChildAt(0);
			mContent = (ViewGroup) wrapper.getChildAt(1);
			mMenuWidth = mScreenWidth - mMenuRightPadding;
			mMenu.getLayoutParams().width = mMenuWidth;
			mContent.getLayoutParams().width = mScreenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 通过设置偏移量将menu隐藏
		if (changed) {
			// Scrolling by the menu width pushes the menu off the left edge. This runs on every
			// layout where changed is true, not only the first.
			this.scrollTo(mMenuWidth, 0);
			once = true;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_UP is consumed here. Other actions go to HorizontalScrollView, so dragging
		// still scrolls normally.
		boolean result = true;
		int action = ev.getAction();
		int scrollX = getScrollX();

		int mHalfMenuWidth = mMenuWidth / 2;
		switch (action) {
		// Up时进行判断，如果隐藏超过一半隐藏菜单，否则打开菜单
		case MotionEvent.ACTION_UP:
			// 1.检测左滑
			if (isOperateLeft) {
				if (isLeftOpen) {
					// Example with mMenuWidth 800: an open menu closes once it is released past
					// scrollX 200 (400 - 200). A closed menu opens only when released at or below
					// 600 (400 + 200). So a quarter-width drag is enough either way.
					if (scrollX > (mHalfMenuWidth - mHalfMenuWidth / 2)) {
						this.smoothScrollTo(mMenuWidth, 0);
						isLeftOpen = false;
					} else {
						this.smoothScrollTo(0, 0);
						isLeftOpen = true;
					}
				} else {
					if (scrollX > (mHalfMenuWidth + mHalfMenuWidth / 2)) {
						this.smoothScrollTo(mMenuWidth, 0);
						isLeftOpen = false;
					} else {
						this.smoothScrollTo(0, 0);
						isLeftOpen = true;
					}
				}
				// 打开tag
				onOpenLeft();
			}
			// 2.检测右滑
			if (isOperateRight) {

				// The right side opens when released beyond 1.5 menu widths, e.g. 1200 for 800. It
				// then snaps toward 3 widths, which HorizontalScrollView clamps to its maximum
				// scroll. Otherwise it returns to the closed offset.
				if (scrollX > (mMenuWidth + mHalfMenuWidth)) {
					this.smoothScrollTo(mMenuWidth + mMenuWidth + mMenuWidth, 0);
					isRightOpen = true;
				} else {
					this.smoothScrollTo(mMenuWidth, 0);
					isRightOpen = false;
				}
				// 打开tag
				onOpenRight();
			}
			break;
		default:
			result = super.onTouchEvent(ev);
		}
		return result;
	}

	/**
	 * 左边菜单打开
	 */
	private void onOpenLeft() {
		if (mOpenMenuListener != null) {
			mOpenMenuListener.isLeftOpen(isLeftOpen);
		}
	}

	/**
	 * 右边菜单打开
	 */
	private void onOpenRight() {
	}

	/**
	 * 滚动发生时
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// 当菜单全部已经移动出界面后，不让内容界面缩放
		if (l > mMenuWidth) {
			isOperateRight = true;
			isOperateLeft = false;
		} else {
			isOperateRight = false;
			isOperateLeft = true;
		}
		// At exactly mMenuWidth both flags are set, so both the left and the right transforms run.
		if (l == mMenuWidth) { // 特殊情况,都需要进行操作
			isOperateRight = true;
			isOperateLeft = true;
		}

		if (isOperateLeft) {
			// 使用nineoldandroids库实现缩放
			float scale = l * 1.0f / mMenuWidth; // 1 ~ 0
			float leftScale = 1 - 0.3f * scale;
			float rightScale = 0.8f + 0.2f * scale;

			ViewHelper.setScaleX(mMenu, leftScale);
			ViewHelper.setScaleY(mMenu, leftScale);
			ViewHelper.setAlpha(mMenu, 1 - scale);
			ViewHelper.setTranslationX(mMenu, mMenuWidth * scale * 0.7f);

			ViewHelper.setPivotX(mContent, 0);
			ViewHelper.setPivotY(mContent, mContent.getHeight() / 2);
			ViewHelper.setScaleX(mContent, rightScale);
			ViewHelper.setScaleY(mContent, rightScale);
		}

		if (isOperateRight) {
			// 使用nineoldandroids框架实现内容页位移
			float scale = l * 1.0f / mMenuWidth; // 2 ~ 1
			// Shifts the content right by l - mMenuWidth, e.g. 400 px at l = 1200, matching the
			// extra scroll.
			ViewHelper.setTranslationX(mContent, mMenuWidth * (scale - 1));
		}

	}

	// --------------------------------提供给外部的方法------------------------------------
	/**
	 * 打开左边菜单
	 */
	public void openMenu() {
		// The listener is notified even when the menu was already open.
		if (!isLeftOpen) {
			this.smoothScrollTo(0, 0);
			isLeftOpen = true;
		}
		onOpenLeft();
	}

	/**
	 * 关闭左边菜单
	 */
	public void closeMenu() {
		if (isLeftOpen) {
			this.smoothScrollTo(mMenuWidth, 0);
			isLeftOpen = false;
		}
		onOpenLeft();
	}

	/**
	 * 打开右边菜单
	 */
	public void openRightMenu() {
		if (!isRightOpen) {
			this.smoothScrollTo(mMenuWidth + mMenuWidth + mMenuWidth, 0);
			isRightOpen = true;
		}
		onOpenRight();
	}

	/**
	 * 关闭右边菜单
	 */
	public void closeRightMenu() {
		if (isRightOpen) {
			this.smoothScrollTo(mMenuWidth, 0);
			isRightOpen = false;
		}
		onOpenRight();
	}

	/**
	 * 返回左边菜单是否打开
	 * 
	 * @return
	 */
	public boolean isLeftOpen() {
		return isLeftOpen;
	}

	/**
	 * 返回右边菜单是否打开
	 * 
	 * @return
	 */
	public boolean isRightOpen() {
		return isRightOpen;
	}

	/**
	 * 切换左边菜单状态
	 */
	public void changeMenu() {
		if (isLeftOpen)
			closeMenu();
		else
			openMenu();
	}

	/**
	 * 设置左边Menu打开监听
	 * 
	 * @param openMenuListener
	 */
	public void setOnOpenListener(IOpenMenuListener openMenuListener) {
		mOpenMenuListener = openMenuListener;
	}

	/**
	 * 
	 * @Descrpition:内部接口--打开Menu接口
	 */
	public interface IOpenMenuListener {
		
		/**
		 * 左菜单是否打开
		 * @param isOpen
		 */
		public void isLeftOpen(boolean isOpen);
	}
}
