/*
 * Footer row of a load-more list, built from one inflated layout that holds a hint text and an
 * animated loading text. setState switches between the two, and sethintText shows any text and
 * stops the animation. setBottomMargin, getBottomMargin, hide and show change the content's layout
 * params, so the footer can be pulled taller or collapsed to zero height while it stays in the
 * list.
 */
package net.weldara.flowleifeng.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.weldara.flowleifeng.R;

/**
 * 上拉加载更多底部
 *
 */
public class MyListViewFooter extends LinearLayout {
	/**
	 * States go NORMAL, READY, LOADING; the list drives them.
	 */
	public static final int STATE_NORMAL = 0; // 普通
	public static final int STATE_READY = 1; // 准备加载
	public static final int STATE_LOADING = 2; // 正在加载

	private View mContentView; // Footer内容
	private TextView mTV_Footer_Hint; // 提示语
	private TextView mTV_Footer_Load; // 加载进度
	private Animation mRotateAnim; // 动画

	public MyListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化
	 * @param mContext
	 */
	@SuppressLint("InflateParams")
	private void initView(Context mContext) {
		// 1.加载布局
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.footer_listview, null);
		// The content is added with LinearLayout params, and setBottomMargin, getBottomMargin,
		// hide and show cast getLayoutParams to that type, which holds only because of this call.
		addView(mContentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// 2.初始化View控件
		mTV_Footer_Hint = (TextView) mContentView.findViewById(R.id.tv_footer_hint);
		mTV_Footer_Load = (TextView) mContentView.findViewById(R.id.tv_footer_load);

		// 3.初始化动画
		mRotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading);
		// A linear interpolator runs the loading animation at a constant rate instead of the
		// default easing.
		mRotateAnim.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 设置状态: the hint in NORMAL and READY, the spinning progress while LOADING.
	 * @param state
	 */
	public void setState(int state) {
		// Any other value, including one outside the three constants, takes the else branch and
		// shows the load-more hint.
		if (state == STATE_LOADING) {
			mTV_Footer_Hint.setVisibility(View.GONE);
			mTV_Footer_Load.setVisibility(View.VISIBLE);
			mTV_Footer_Load.startAnimation(mRotateAnim);
		} else {
			// Clearing the animation first stops the one started for STATE_LOADING before the view
			// is hidden.
			mTV_Footer_Load.clearAnimation();
			mTV_Footer_Load.setVisibility(View.GONE);
			mTV_Footer_Hint.setVisibility(View.VISIBLE);
			mTV_Footer_Hint.setText(getResources().getString(R.string.footer_loadmore));
		}
	}

	/**
	 * 设置提示语, e.g. that all rows are loaded
	 * @param text
	 */
	public void sethintText(String text) {
		mTV_Footer_Load.clearAnimation();
		mTV_Footer_Load.setVisibility(View.GONE);
		mTV_Footer_Hint.setVisibility(View.VISIBLE);
		mTV_Footer_Hint.setText(text);
	}

	/**
	 * 设置底部距离
	 * @param height
	 */
	public void setBottomMargin(int height) {
		// A negative height is ignored, so the margin keeps its last value; for example, -5
		// changes nothing.
		if (height < 0)
			return;
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lParams.bottomMargin = height;
		mContentView.setLayoutParams(lParams);
	}

	/**
	 * 获取底部距离
	 * @return
	 */
	public int getBottomMargin() {
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		return lParams.bottomMargin;
	}

	/**
	 * 隐藏footer
	 */
	public void hide() {
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		// Height 0 collapses the footer while keeping it added, and show restores WRAP_CONTENT.
		lParams.height = 0;
		mContentView.setLayoutParams(lParams);
	}

	/**
	 * 显示footer
	 */
	public void show() {
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lParams.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lParams);
	}
}
