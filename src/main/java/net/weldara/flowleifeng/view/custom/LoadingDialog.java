/*
 * Shows a blocking progress popup: a titleless Dialog with a transparent window that holds a
 * spinning image and a hint line. The constructor builds the dialog and loads the rotation once.
 * showDialog and dismissDialog tie the animation to the dialog's visibility, so it spins only
 * while the dialog is shown.
 */
package net.weldara.flowleifeng.view.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import net.weldara.flowleifeng.R;

public class LoadingDialog {
	
	private Dialog mDialog; // 弹出的Dialog
	private TextView mTV_Loading_Img; // 图片
	private TextView mTV_Loading_Text; // 文字
	private Animation mRotateAnim;
	
	/**
	 * 初始化
	 * @param mContext
	 */
	@SuppressLint("InflateParams") 
	public LoadingDialog(Context mContext) {
		
        // 加载dialog布局
        mDialog = new Dialog(mContext);
        // Back and outside taps cannot close it, so every showDialog needs a matching
        // dismissDialog.
        mDialog.setCancelable(false);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View pMainLayout = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);
        mDialog.setContentView(pMainLayout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // init Views
        mTV_Loading_Img = (TextView)pMainLayout.findViewById(R.id.tv_loading_img);
        mTV_Loading_Text = (TextView)pMainLayout.findViewById(R.id.tv_loading_hint);
        mRotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading);
        // A linear interpolator keeps the spin speed constant instead of easing in and out on each
        // turn.
        mRotateAnim.setInterpolator(new LinearInterpolator());
	}
	
	/**
	 * 设置hint内容
	 * @param text
	 */
	public void setHintText(String text){
		mTV_Loading_Text.setText(text);
	}

	/**
	 * 弹出Dialog
	 */
	public void showDialog() {
		// A second call while the dialog is visible dismisses it and clears the animation first,
		// so the rotation restarts instead of being started twice.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
			mTV_Loading_Img.clearAnimation();
		}
		mTV_Loading_Img.startAnimation(mRotateAnim);
		mDialog.show();
	}

	/**
	 * 消失Dialog
	 */
	public void dismissDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
			mTV_Loading_Img.clearAnimation();
		}
	}
}
