/*
 * Sticky-nav layout whose scrolling content is a single ListView found by a fixed id. It hands
 * that view to the base class as the inner scroll view and sizes it to the height left after the
 * indicator and hidden view.
 */
package net.sylatec.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ListStickyNavLayout extends AbsStickyNavLayout {
	public final static int	id_liststickynavlayout_listview = 0x80109;
	private ListView mListView;

	public ListStickyNavLayout(Context context) {
		super(context);
	}

	public ListStickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void getCurrentScrollView() {
		mInnerScrollView = findViewById(id_liststickynavlayout_listview);
	}

	@Override
	protected void initCenterView() {
		View view = findViewById(id_liststickynavlayout_listview);
		if(!(view instanceof ListView)){
			// Fails fast when the child with that id is missing or is not a ListView, since
			// setTopViewHeigth dereferences mListView.
			throw new RuntimeException("id_liststickynavlayout_listview show used by ViewPager !");
		}
		mListView = (ListView) view;
	}

	@Override
	protected void setTopViewHeigth() {
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		// For example, a 1000 px layout with a 100 px indicator and a 200 px hidden view gives the
		// list 700 px.
		params.height = getMeasuredHeight() - mIndicator.getHeight() - mHiddenView.getHeight();
	}
}
