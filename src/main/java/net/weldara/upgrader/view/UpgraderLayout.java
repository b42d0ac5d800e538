/*
 * Builds the upgrade dialog's view tree in code, with no XML. initView creates a root
 * RelativeLayout holding a rounded vertical card with a title bar, a blue rule, a fixed-height
 * content area and a bottom row of two text buttons. The content area holds two overlapping
 * panels: a scrollable release-notes panel and a centred download-progress panel that starts GONE,
 * so callers switch between them by changing visibility. Each view that callers need gets an id
 * from the int constants, so it can be found on the returned root. Every size is a dp value
 * converted through DisplayUtil.dip2px with the screen density.
 */
package net.weldara.upgrader.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.sylatec.android.util.ConversionUtil;
import net.sylatec.android.util.DisplayUtil;
import net.weldara.upgrader.values.Colors;
import net.weldara.upgrader.values.Strings;
import net.weldara.upgrader.values.Upgrad_loading_icon;

/**
 * 应用升级界面ui层
 * 
 */
public class UpgraderLayout {

	/**
	 * Ids 1 to 12 are all distinct. They must stay unique within this tree, because the content
	 * text is positioned by the content-title id and lookups by id return the first match.
	 */
	public static final int UpgradeDialog_ContentTitle_TextView = 1;
	public static final int UpgradDialog_Title_TextView = 2;
	public static final int UpgradeDialog_Content_TextView = 3;
	public static final int UpgradeDialog_Downloading_LinearLayout = 4;
	public static final int UpgradDialog_LoadingIcon_ImageView = 5;
	public static final int UpgradDialog_CountTxt_TextView = 6;
	public static final int UpgradDialog_LoadingTip_TextView = 7;
	public static final int UpgradDialog_OKBtn_TextView = 8;
	public static final int UpgradDialog_CancelBtn_TextView = 9;
	public static final int UpgradDialog_Content_RelativeLayout = 10;
	public static final int scrollview_content = 11;
	public static final int relativelayout_loading_image = 12;
	// 上下文
	private Context mContext;

	/**
	 * The context is used to create every view and to read the screen density.
	 */
	public UpgraderLayout(Context context) {
		this.mContext = context;
	}

	/**
	 * 初始化界面
	 * 
	 * @return 升级界面根布局
	 */
	public View initView() {
		// This density is the scale passed to DisplayUtil.dip2px for each dp size in this method.
		float scale = mContext.getResources().getDisplayMetrics().density;
		RelativeLayout mainRelay = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mainRelayLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainRelay.setLayoutParams(mainRelayLp);

		LinearLayout mainLinLay = new LinearLayout(mContext);
		// No positioning rule is added, so the card sits at the top-left of the root and is only
		// as tall as its children.
		RelativeLayout.LayoutParams mainLinLayLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mainLinLay.setLayoutParams(mainLinLayLp);
		mainLinLay.setOrientation(LinearLayout.VERTICAL);
		// setCornerRadii takes an x and y radius for each of the four corners, so eight equal
		// values round every corner by 5dp.
		GradientDrawable titleGD = new GradientDrawable();
		titleGD.setColor(Colors.COLOR_BG);
		float radius = DisplayUtil.dip2px(scale, 5);
		titleGD.setCornerRadii(new float[] { radius, radius, radius, radius,
				radius, radius, radius, radius });
		mainLinLay.setBackgroundDrawable(titleGD);
		mainRelay.addView(mainLinLay);

		// The title bar is a fixed 50dp tall; its text is vertically centred with a 17dp left
		// inset.
		TextView tvTitle = new TextView(mContext);
		LinearLayout.LayoutParams tvTitleLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DisplayUtil.dip2px(scale, 50));
		tvTitle.setLayoutParams(tvTitleLp);
		tvTitle.setTextSize(16);
		tvTitle.setId(UpgradDialog_Title_TextView);
		tvTitle.setTextColor(Colors.COLOR_BLACK);
		tvTitle.setText(Strings.UPGRADER_TITLE);
		tvTitle.setPadding(DisplayUtil.dip2px(scale, 17f), 0, 0, 0);
		tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		mainLinLay.addView(tvTitle);

		// A 1dp rule in the main colour separates the title from the content.
		View topLinV = new View(mContext);
		LinearLayout.LayoutParams topLinVLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DisplayUtil.dip2px(scale, 1));
		topLinV.setLayoutParams(topLinVLp);
		topLinV.setBackgroundColor(Colors.COLOR_STYLE);
		mainLinLay.addView(topLinV);

		// The content area has a fixed 190dp height. Long release notes scroll inside it instead
		// of growing the dialog.
		RelativeLayout contentRelay = new RelativeLayout(mContext);
		LinearLayout.LayoutParams contentRelayLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DisplayUtil.dip2px(scale, 190));
		contentRelay.setLayoutParams(contentRelayLp);
		mainLinLay.addView(contentRelay);
		// Content is added before the loading panel, so the loading panel is drawn on top when
		// both are visible.
		initContentView(contentRelay);
		initLoadingView(contentRelay);
		// The bottom row is appended after the content area, so it appears below it in the
		// vertical card.
		initBottom(mainLinLay);
		return mainRelay;
	}

	/**
	 * 初始化内容界面
	 * 
	 * @param relay
	 */
	private void initContentView(RelativeLayout relay) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// The scroll view fills the 190dp area. ScrollView accepts only one direct child, so both
		// texts go into the inner RelativeLayout.
		ScrollView scrollView = new ScrollView(mContext);
		RelativeLayout.LayoutParams scrollViewLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollView.setId(scrollview_content);
		scrollView.setLayoutParams(scrollViewLp);
		relay.addView(scrollView);

		RelativeLayout contentRelay = new RelativeLayout(mContext);
		// FrameLayout params are used because ScrollView lays out its child as a FrameLayout does.
		FrameLayout.LayoutParams contentRelayLp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentRelay.setLayoutParams(contentRelayLp);
		contentRelay.setId(UpgradDialog_Content_RelativeLayout);
		scrollView.addView(contentRelay);

		TextView tvTitle = new TextView(mContext);
		RelativeLayout.LayoutParams tvTitleLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitle.setLayoutParams(tvTitleLp);
		tvTitle.setText(Strings.UPGRADER_CONTENTTITLE);
		tvTitle.setTextColor(Colors.COLOR_BLACK);
		tvTitle.setTextSize(14);
		tvTitle.setPadding(DisplayUtil.dip2px(scale, 10),
				DisplayUtil.dip2px(scale, 15), 0, 0);
		tvTitle.setId(UpgradeDialog_ContentTitle_TextView);
		contentRelay.addView(tvTitle);

		// No text is set here; the release notes are filled in later through this view's id.
		TextView tvContent = new TextView(mContext);
		tvContent.setId(UpgradeDialog_Content_TextView);
		RelativeLayout.LayoutParams tvContentLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvContent.setLayoutParams(tvContentLp);
		int intPadding = DisplayUtil.dip2px(scale, 15);
		tvContent.setPadding(intPadding, intPadding, intPadding, intPadding);
		tvContent.setTextColor(Colors.COLOR_CONTENT);
		tvContent.setTextSize(13);
		// Adds 1 extra pixel and multiplies the line height by 1.5.
		tvContent.setLineSpacing(1f, 1.5f);
		// The rule is added to the params object already attached to the view, so it still
		// applies. It places the notes under the content title.
		tvContentLp.addRule(RelativeLayout.BELOW, UpgradeDialog_ContentTitle_TextView);
		contentRelay.addView(tvContent);

	}

	/**
	 * Builds the progress panel centred in the content area. It starts GONE, so it takes no space
	 * and stays hidden until a caller shows it.
	 */
	private void initLoadingView(RelativeLayout contentRelay) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		LinearLayout loadingLinLay = new LinearLayout(mContext);
		RelativeLayout.LayoutParams loadingLinLayLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		loadingLinLay.setLayoutParams(loadingLinLayLp);
		loadingLinLay.setOrientation(LinearLayout.VERTICAL);
		loadingLinLayLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		loadingLinLay.setId(UpgradeDialog_Downloading_LinearLayout);
		loadingLinLay.setVisibility(RelativeLayout.GONE);
		contentRelay.addView(loadingLinLay);

		// A 58dp square box that stacks the icon and the count text on top of each other.
		RelativeLayout loadFramLay = new RelativeLayout(mContext);
		loadFramLay.setId(relativelayout_loading_image);
		LinearLayout.LayoutParams loadFramLayLp = new LinearLayout.LayoutParams(
				DisplayUtil.dip2px(scale, 58), DisplayUtil.dip2px(scale, 58));
		loadFramLay.setLayoutParams(loadFramLayLp);
		loadFramLayLp.gravity = Gravity.CENTER;
		loadingLinLay.addView(loadFramLay);

		ImageView loadingImg = new ImageView(mContext);
		RelativeLayout.LayoutParams loadingImgLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		loadingImg.setLayoutParams(loadingImgLp);
		// The icon is decoded from an embedded byte array rather than from a resource.
		loadingImg.setImageDrawable(ConversionUtil
				.bytesToDrawable(Upgrad_loading_icon.data));
		loadingImg.setId(UpgradDialog_LoadingIcon_ImageView);
		loadFramLay.addView(loadingImg);

		// Added after the icon with a centring rule, so the count text is drawn centred over the
		// image. It starts empty.
		TextView tvCLoading = new TextView(mContext);
		RelativeLayout.LayoutParams tvContentLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvCLoading.setLayoutParams(tvContentLp);
		tvCLoading.setTextColor(Colors.COLOR_CONTENT);
		tvCLoading.setTextSize(13);
		tvCLoading.setId(UpgradDialog_CountTxt_TextView);
		tvContentLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		loadFramLay.addView(tvCLoading);

		TextView tvLoadingText = new TextView(mContext);
		LinearLayout.LayoutParams tvLoadingTextLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 15dp top margin separates the tip text from the icon box.
		tvLoadingTextLp.setMargins(0, DisplayUtil.dip2px(scale, 15), 0, 0);
		tvLoadingText.setLayoutParams(tvLoadingTextLp);
		tvLoadingText.setTextColor(Colors.COLOR_BLACK);
		tvLoadingText.setTextSize(15);
		tvLoadingTextLp.gravity = Gravity.CENTER;
		tvLoadingText.setId(UpgradDialog_LoadingTip_TextView);
		tvLoadingText.setText(Strings.UPGRADER_LOADINGTIP);
		loadingLinLay.addView(tvLoadingText);
	}

	/**
	 * 初始化底部
	 * 
	 * @param mainLinLay
	 */
	private void initBottom(LinearLayout mainLinLay) {

		// A 1dp grey line divides the content from the buttons.
		float scale = mContext.getResources().getDisplayMetrics().density;
		View buttomLinV = new View(mContext);
		LinearLayout.LayoutParams buttomLinVVLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DisplayUtil.dip2px(scale, 1));
		buttomLinV.setLayoutParams(buttomLinVVLp);
		buttomLinV.setBackgroundColor(Colors.COLOR_LINE);
		mainLinLay.addView(buttomLinV);

		// A horizontal row, fixed at 50dp tall, holding the two buttons.
		LinearLayout layoutBottom = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutBottomLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DisplayUtil.dip2px(scale, 50));
		layoutBottom.setLayoutParams(layoutBottomLp);
		layoutBottom.setOrientation(LinearLayout.HORIZONTAL);
		mainLinLay.addView(layoutBottom);

		TextView tvOk = new TextView(mContext);
		// Both buttons have weight 1, so the row's leftover width is shared equally between them.
		LinearLayout.LayoutParams tvOkLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		tvOkLp.gravity = Gravity.CENTER;
		tvOk.setLayoutParams(tvOkLp);
		// The OK button starts with the update-now text in the click colour.
		tvOk.setText(Strings.UPGRADER_CHECK_NOW);
		tvOk.setTextColor(Colors.COLOR_CLICK);
		tvOk.setTextSize(16);
		tvOk.setId(UpgradDialog_OKBtn_TextView);
		tvOk.setGravity(Gravity.CENTER);
		layoutBottom.addView(tvOk);

		TextView tvCancel = new TextView(mContext);
		LinearLayout.LayoutParams tvCancelLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		tvCancel.setLayoutParams(tvCancelLp);
		tvCancelLp.gravity = Gravity.CENTER;
		tvCancel.setText(Strings.UPGRADER_CANCEL);
		// Cancel uses the grey button colour, so it reads as the secondary action beside the OK
		// button.
		tvCancel.setTextColor(Colors.COLOR_BTN);
		tvCancel.setTextSize(16);
		tvCancel.setId(UpgradDialog_CancelBtn_TextView);
		tvCancel.setGravity(Gravity.CENTER);
		layoutBottom.addView(tvCancel);
	}

}
