/*
 * Popup of five share entries that all report to one click listener supplied by the caller. The
 * constructor inflates the layout and sizes the window to the display width and content height. It
 * then sets focus, outside touch, background and animation before wiring the entries.
 * showPopupWindow toggles the popup below an anchor view.
 */
package net.weldara.flowleifeng.view.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.weldara.flowleifeng.R;

/**
 * 
 * @Descrpition:自定义PopWindow
 */
public class SharePopWindow extends PopupWindow {

	private View pMainLayout = null;
	private LinearLayout mLL_Wechat; // 微信
	private LinearLayout mLL_Momment; // 朋友圈
	private LinearLayout mLL_QQ; // QQ好友
	private LinearLayout mLL_QQZone; // QQ空间
	private LinearLayout mLL_Sina; // 新浪

	/**
	 * 初始化PopWindow
	 * 
	 * @param mActivity
	 * @param mOnClickListener
	 */
	@SuppressLint("InflateParams")
	public SharePopWindow(Activity mActivity, View.OnClickListener mOnClickListener) {
		// 1.加载布局
		pMainLayout = LayoutInflater.from(mActivity).inflate(R.layout.popwindow_share, null);

		// 2.设置PopWindow的View
		int w = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(pMainLayout);
		setWidth(w);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with outside-touchable and a background lets a touch outside or the
		// back key dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		// 3.设置PopWindow弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0);
		// Color 0 is fully transparent, so only the layout's own drawing shows.
		setBackgroundDrawable(dw);

		// 4.设置PopWindow弹出窗体动画效果
		setAnimationStyle(R.style.AnimationPreview);

		initView(mOnClickListener);
	}

	/**
	 * 初始化控件
	 */
	private void initView(View.OnClickListener mOnClickListener) {
		mLL_Wechat = (LinearLayout) pMainLayout.findViewById(R.id.ll_wechat);
		mLL_Momment = (LinearLayout) pMainLayout.findViewById(R.id.ll_momment);
		mLL_QQ = (LinearLayout) pMainLayout.findViewById(R.id.ll_qq);
		mLL_QQZone = (LinearLayout) pMainLayout.findViewById(R.id.ll_qqzone);
		mLL_Sina = (LinearLayout) pMainLayout.findViewById(R.id.ll_xina);

		// 设置控件监听
		if (mOnClickListener != null) {
			mLL_Wechat.setOnClickListener(mOnClickListener);
			mLL_Momment.setOnClickListener(mOnClickListener);
			mLL_QQ.setOnClickListener(mOnClickListener);
			mLL_QQZone.setOnClickListener(mOnClickListener);
			mLL_Sina.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * 显示PopWindow
	 * 
	 * @param parent
	 *            父控件
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Calling again while shown closes it. The x offset is half the anchor's layout-param
			// width: 200 gives 100 px, MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1.
			// The popup sits 18 px below the anchor.
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}

}
