/*
 * Builds the exit dialog's view tree in code and assigns the fixed ids that RecommendDialog looks
 * up and switches on. initLayoutView sizes everything from the screen width and the display
 * density. It then stacks the title, the banner, a divider and a two-button row in a vertical
 * layout. Each call returns a new tree.
 */
package net.sylatec.sdk.exitrecommend;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sylatec.android.util.DisplayUtil;

public class RecommendDialogPageView {
	/**
	 * These four ids are set on the views below and used as case labels in
	 * RecommendDialog.onClick, so they must stay distinct compile-time constants.
	 */
	public static final int dialog_title_text = 393732;
	public static final int dialog_banner_img = 393729;
	public static final int dialog_left_bt = 393730;
	public static final int dialog_right_bt = 393731;
	public static final int GRAY_COLOR = 0xFF949494;
	private static final int GREEN_COLOR = 0xFF32B9AE;
	private static final int LINE_COLOR = 0xFFB4B4B4;
	private static final int WHILE_COLOR = 0xFFFFFFFF;
	/**
	 * Supplies resources and window metrics, and is the context for every new view.
	 */
	private Activity mActivity;

	public RecommendDialogPageView(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public View initLayoutView() {
		// Density passed to DisplayUtil.dip2px for every padding, every corner radius and the
		// divider height.
		final float scale = mActivity.getResources().getDisplayMetrics().density;

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Content width is the screen width less 60 pixels. On a 1080-pixel screen, width is 1020
		// and the banner height is (int)(1020 × 0.33841464) = 345.
		int width = dm.widthPixels - 60;
		int imgHeigth = (int) (width * 0.33841464f);
		/** 弹窗背景线性布局 **/
		final LinearLayout pMainLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams pMainLayoutParams = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.FILL_PARENT);
		pMainLayout.setLayoutParams(pMainLayoutParams);
		pMainLayout.setOrientation(LinearLayout.VERTICAL);
		// White card with all four corners rounded; the title and button backgrounds below round
		// only their outer corners to match.
		GradientDrawable mainGD = new GradientDrawable();
		mainGD.setColor(WHILE_COLOR);
		mainGD.setCornerRadius(DisplayUtil.dip2px(scale, 5));
		pMainLayout.setBackgroundDrawable(mainGD);
		/** 弹窗标题 **/
		final TextView pdialog_title_text = new TextView(mActivity);
		LinearLayout.LayoutParams pdialog_title_textParams = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		pdialog_title_text.setLayoutParams(pdialog_title_textParams);
		// White text over the green title background set below.
		pdialog_title_text.setTextColor(WHILE_COLOR);
		pdialog_title_text.setPadding(DisplayUtil.dip2px(scale, 10),
				DisplayUtil.dip2px(scale, 14), DisplayUtil.dip2px(scale, 10),
				DisplayUtil.dip2px(scale, 14));
		// setTextSize without a unit takes scaled pixels.
		pdialog_title_text.setTextSize(18);
		pdialog_title_text.setId(dialog_title_text);
		pdialog_title_text.setGravity(Gravity.CENTER);
		GradientDrawable titleGD = new GradientDrawable();
		titleGD.setColor(GREEN_COLOR);
		float radius = DisplayUtil.dip2px(scale, 5);
		// Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
		// top two corners are rounded here.
		titleGD.setCornerRadii(new float[] { radius, radius, radius, radius, 0,
				0, 0, 0 });
		pdialog_title_text.setBackgroundDrawable(titleGD);

		/** 弹窗图片 **/
		final ImageView pmdialog_banner_img = new ImageView(mActivity);
		LinearLayout.LayoutParams pmdialog_banner_imgParams = new LinearLayout.LayoutParams(
				width, imgHeigth);
		pmdialog_banner_img.setLayoutParams(pmdialog_banner_imgParams);
		// FIT_XY stretches the bitmap to the width and computed height, ignoring its own
		// proportions.
		pmdialog_banner_img.setScaleType(ImageView.ScaleType.FIT_XY);
		pmdialog_banner_img.setClickable(true);
		pmdialog_banner_img.setId(dialog_banner_img);
		/** 分割线 **/
		final TextView pLineView = new TextView(mActivity);
		// A 0.5-dp strip of LINE_COLOR separates the banner from the buttons.
		LinearLayout.LayoutParams pLineViewParams = new LinearLayout.LayoutParams(
				width, DisplayUtil.dip2px(scale, 0.5f));
		pLineView.setLayoutParams(pLineViewParams);
		pLineView.setBackgroundColor(LINE_COLOR);
		/** 底部按钮线性布局 **/
		final LinearLayout pdialogLinearLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams pdialogLinearLayoutParams = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		pdialogLinearLayout.setLayoutParams(pdialogLinearLayoutParams);
		pdialogLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		/** 取消按钮 **/
		GradientDrawable leftButtonGD = new GradientDrawable();
		leftButtonGD.setColor(WHILE_COLOR);
		// Only the bottom-left corner is rounded, matching the card corner under this button.
		leftButtonGD.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, radius,
				radius });
		final Button pdialog_left_bt = new Button(mActivity);
		LinearLayout.LayoutParams pdialog_left_btParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both buttons have weight 1, so each takes its content width plus an equal share of the
		// row's leftover space.
		pdialog_left_btParams.weight = 1;
		pdialog_left_bt.setLayoutParams(pdialog_left_btParams);
		pdialog_left_bt.setTextSize(18);
		pdialog_left_bt.setText("再看看");
		pdialog_left_bt.setTextColor(GREEN_COLOR);
		pdialog_left_bt.setPadding(0, DisplayUtil.dip2px(scale, 14), 0,
				DisplayUtil.dip2px(scale, 14));
		pdialog_left_bt.setBackgroundDrawable(leftButtonGD);
		pdialog_left_bt.setId(dialog_left_bt);
		/** 确定按钮 **/
		GradientDrawable rightButtonGD = new GradientDrawable();
		rightButtonGD.setColor(WHILE_COLOR);
		// Only the bottom-right corner is rounded.
		rightButtonGD.setCornerRadii(new float[] { 0, 0, 0, 0, radius, radius,
				0, 0 });
		final Button pdialog_right_bt = new Button(mActivity);
		LinearLayout.LayoutParams pdialog_right_btParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pdialog_right_btParams.weight = 1;
		pdialog_right_bt.setLayoutParams(pdialog_right_btParams);
		pdialog_right_bt.setText("确定");
		pdialog_right_bt.setTextColor(GRAY_COLOR);
		pdialog_right_bt.setTextSize(18);
		pdialog_right_bt.setPadding(0, DisplayUtil.dip2px(scale, 14), 0,
				DisplayUtil.dip2px(scale, 14));
		pdialog_right_bt.setId(dialog_right_bt);
		pdialog_right_bt.setBackgroundDrawable(rightButtonGD);

		// 布局填充
		pdialogLinearLayout.addView(pdialog_left_bt);
		pdialogLinearLayout.addView(pdialog_right_bt);

		// Children are added in display order: title, banner, divider, then the button row.
		pMainLayout.addView(pdialog_title_text);
		pMainLayout.addView(pmdialog_banner_img);
		pMainLayout.addView(pLineView);

		pMainLayout.addView(pdialogLinearLayout);
		return pMainLayout;
	}
}
