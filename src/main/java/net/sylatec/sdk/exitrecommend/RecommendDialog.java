/*
 * Builds and drives the exit recommendation dialog for one activity, and records its use as
 * operation data. Calls must come in order: setmExitRecommendEntity first, then initView, which
 * builds the views from RecommendDialogPageView and fills them from the entity, then showDialog.
 * Showing before initView has no dialog to use. Opening the dialog and clicking the banner each
 * log an operation through UploadRecorder under the same operate id.
 */
package net.sylatec.sdk.exitrecommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.sylatec.android.ndk.BottomPost;
import net.sylatec.android.util.ApplicationUtil;
import net.sylatec.sdk.dataupload.UploadRecorder;
import net.sylatec.sdk.dataupload.entity.OperationDataEntity;
import net.sylatec.sdk.exitrecommend.entity.ExitRecommendEntity;

/**
 * 退出推荐弹窗
 * 
 */
public class RecommendDialog implements OnClickListener {

	private Activity target;
	private Dialog baseDialog;
	private RecommendDialogPageView dialogPageView;
	public static final String MODULE_NAME = "ExitRecommend";
	private boolean isInitView;
	private TextView dialog_title;
	private ImageView dialog_banner;
	private Button dialog_left_bt, dialog_right_bt;
	private ExitRecommendEntity mExitRecommendEntity;
	private String mOperateId;
	private final static int OPERATE_TYPE_OPENDIALOG = 600;
	private final static int OPERATE_TYPE_CLICKIMG = 601;

	public RecommendDialog(Activity target) {

		this.target = target;
		dialogPageView = new RecommendDialogPageView(target);
	}

	// ======================对外接口封装===========================
	/**
	 * 显示弹窗
	 */
	public void showDialog() {
		if (baseDialog.isShowing())
			baseDialog.dismiss();
		// Each show takes a fresh operate id; later banner clicks reuse it, so the open record and
		// its click records share one id.
		mOperateId = ApplicationUtil.getOperatID(MODULE_NAME);
		addOperateData(OPERATE_TYPE_OPENDIALOG, mOperateId);
		baseDialog.show();
	}

	/**
	 * 关闭弹窗
	 */
	public void dismissDialog() {
		if (baseDialog.isShowing())
			baseDialog.dismiss();
	}

	/**
	 * 添加操作记录数据
	 * 
	 * @param operateType
	 * @param operateId
	 */
	public void addOperateData(int operateType, String operateId) {

		OperationDataEntity operationDataEntity = new OperationDataEntity();
		operationDataEntity.setOperateId(operateId);
		operationDataEntity.setOperateType(operateType);
		// Every record from this dialog reports result 0, whatever the click led to.
		operationDataEntity.setOperateResult(0);
		operationDataEntity.setOperateTime(BottomPost.getServiceTime());
		UploadRecorder.getInstance().onUseOperationRecord(operationDataEntity);
	}

	/**
	 * 自定义弹窗
	 */
	public void initView() {

		baseDialog = new Dialog(target);
		View view = dialogPageView.initLayoutView();
		baseDialog.setContentView(view);
		// ColorDrawable(0) is fully transparent, so the window shows only the layout's own rounded
		// background.
		baseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		dialog_title = (TextView) view
				.findViewById(RecommendDialogPageView.dialog_title_text);
		dialog_banner = (ImageView) view
				.findViewById(RecommendDialogPageView.dialog_banner_img);
		dialog_left_bt = (Button) view
				.findViewById(RecommendDialogPageView.dialog_left_bt);
		dialog_right_bt = (Button) view
				.findViewById(RecommendDialogPageView.dialog_right_bt);

		// Throws if no entity was set before initView.
		dialog_title.setText(mExitRecommendEntity.getTitle());
		try {
			// decodeFile returns null for an unreadable file, which leaves the banner empty
			// instead of failing; the catch only handles thrown exceptions.
			Bitmap bitMap = BitmapFactory.decodeFile(mExitRecommendEntity
					.getPicPath());
			dialog_banner.setImageBitmap(bitMap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog_banner.setOnClickListener(this);
		dialog_left_bt.setOnClickListener(this);
		dialog_right_bt.setOnClickListener(this);
		// Set only when every step above has run without throwing; nothing resets it.
		isInitView = true;
	}

	@Override
	public void onClick(View v) {
		// The ids compared here are the constants RecommendDialogPageView assigned to these views.
		switch (v.getId()) {
		case RecommendDialogPageView.dialog_banner_img:
			// Logged before the link is launched, using the id from the latest showDialog.
			addOperateData(OPERATE_TYPE_CLICKIMG, mOperateId);
			Uri uri = Uri.parse(mExitRecommendEntity.getLinkUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			target.startActivity(intent);
			break;
		// Left button only closes the dialog; the activity stays open.
		case RecommendDialogPageView.dialog_left_bt:
			dismissDialog();
			break;
		// Right button closes the dialog and finishes the activity, completing the exit.
		case RecommendDialogPageView.dialog_right_bt:
			dismissDialog();
			target.finish();
			break;
		default:
			break;
		}
	}

	// =======================get/set/is==========================================
	public boolean isInitView() {
		return isInitView;
	}

	public ExitRecommendEntity getmExitRecommendEntity() {
		return mExitRecommendEntity;
	}

	public void setmExitRecommendEntity(
			ExitRecommendEntity mExitRecommendEntity) {
		this.mExitRecommendEntity = mExitRecommendEntity;
	}

}
