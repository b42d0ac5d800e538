/*
 * Sticky-nav layout whose content is a ViewPager. For the base class it finds the inner scroll
 * view inside the fragment page now shown, and it sizes the pager to the height below the
 * indicator and hidden view. initCenterView must set mViewPager before getCurrentScrollView or
 * setTopViewHeigth runs, as both read it without a null check.
 */
package net.sylatec.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class PagerStickyNavLayout extends AbsStickyNavLayout {
	public final static int	id_pagerstickynavlayout_viewpager = 0x80105;
	public final static int	id_pagerstickynavlayout_pagerview = 0x80104;
	private ViewPager mViewPager;
	
	
	public PagerStickyNavLayout(Context context) {
		super(context);
	}

	public PagerStickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void getCurrentScrollView() {
		int currentItem = mViewPager.getCurrentItem();

		PagerAdapter pagerAdatper = mViewPager.getAdapter();
		Fragment fragment = null;
		// Only a FragmentPagerAdapter is handled. With any other adapter, or while the page's
		// fragment has no view yet, mInnerScrollView keeps its earlier value.
		if (pagerAdatper instanceof FragmentPagerAdapter) {
			FragmentPagerAdapter fadapter = (FragmentPagerAdapter) pagerAdatper;
			// instantiateItem gives the Fragment the pager already holds for the current position
			// (getItem would make a new one, with no view), and the view is read from it.
			fragment = (Fragment) fadapter.instantiateItem(mViewPager, currentItem);
		}

		if (fragment != null) {
			View view = fragment.getView();
			if (view != null) {
				//注意：PagerView(id_pagerstickynavlayout_pagerview) 的ID，不能随便改，写完一定要在AbsStickyNavLayout 的dispatchtouchEvent 里面对比一下
				mInnerScrollView = view.findViewById(id_pagerstickynavlayout_pagerview);
			}
		}
	}
	
	@Override
	protected void initCenterView() {
		View view = findViewById(id_pagerstickynavlayout_viewpager);
		if(!(view instanceof ViewPager)){
			throw new RuntimeException("viewpager_appupgrade_main show used by ViewPager !");
		}
		mViewPager = (ViewPager) view;
	}

	@Override
	protected void setTopViewHeigth() {
		ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
		// This uses the indicator's measured height, which exists after measure even before layout
		// gives it a real height. For example, 1200 - 150 - 300 = 750 px.
		params.height = getMeasuredHeight() - mIndicator.getMeasuredHeight() - mHiddenView.getHeight();
	}
}
