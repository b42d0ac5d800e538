/*
 * Drives one upgrade dialog through its states: checking, showing the release notes, downloading a
 * zipped package, verifying and unpacking it, and starting installation. Callers must set the
 * entity with setmUpgraderEntity before showDialog, because initData, dealDownloadAPK, the
 * download callbacks and unZip read its forced flag, SHA1, URL and message. Download events arrive
 * through mIDownloadCb, filtered by DOWNLOAD_TAG, and a successful download hands the zip to
 * unZip. The downloading flag on the shared AppDownload instance stops a second download from
 * starting while one runs. The OK button's current text selects what onClick does.
 */
package net.weldara.upgrader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.sylatec.android.downloader.interfaces.IDownloader;
import net.sylatec.android.sharepreferences.PreferenceUtil;
import net.sylatec.android.sharepreferences.PreferencesManager;
import net.sylatec.android.util.IoUtil;
import net.sylatec.android.util.ZipUtil;
import net.sylatec.logging.LibLogger;
import net.weldara.upgrader.IUpgrader;
import net.weldara.upgrader.download.AppDownload;
import net.weldara.upgrader.entity.UpgraderEntity;
import net.weldara.upgrader.utils.InstallUtil;
import net.weldara.upgrader.values.Strings;
import net.weldara.upgrader.view.UpgraderLayout;

public class UpgradeDialog implements View.OnClickListener {
	/**
	 * Passed to download and compared in the callbacks, so that progress and success from other
	 * downloads are ignored.
	 */
	private static final String DOWNLOAD_TAG = "DOWNLOAD_APK_TAG";
	private Context mContext;
	private Dialog mDialog;
	private UpgraderLayout mUpgraderLayout;
	private View mainView;
	private IUpgrader.DialogCb mDialogCb;
	/**
	 * BUTTONS
	 */
	private TextView mTvOkBtn, mTvCancelBtn;
	private RelativeLayout mRelayContent, mRelayLoadingImg;
	private TextView mTvContent, mTvLoadingTip, mTvProgress;
	private ScrollView mSvContent;
	private ImageView mImgLoading;
	private LinearLayout mLinLayDownloading;
	private String path;
	private UpgraderEntity mUpgraderEntity;
	/**
	 * SDCARD PATH
	 */
	private String downCachePath;

	private PreferenceUtil mPerferenceUtil;
	private static final String KEY_APKFILEPATH = "APKFILEPATH";

	/**
	 * Installed for forced upgrades: it consumes Back by returning true, so the dialog cannot be
	 * closed that way; other keys pass through.
	 */
	private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			} else {
				return false;
			}
		}
	};

	private onKeyBackListener listener;
	
	/**
	 * Installed for optional upgrades: Back dismisses the dialog first, then notifies listener if
	 * one is set, and consumes the key.
	 */
	private DialogInterface.OnKeyListener mOnKeyBackListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){			
				dismissDialog();
				if(listener != null){
					listener.onKeyBackClick();
				}
				return true;
			}else{
				return false;
			}
		}
	};

	private IDownloader.IDownloadCb mIDownloadCb = new IDownloader.IDownloadCb() {

		@Override
		public void onDwonloadingCb(String urlId, String cacheFilePath,
				long hasDownLen, long fileLen, float progress, String infoTag) {
			// Progress is a fraction: 0.437f times 100 is 43.7, and the cast gives "43%". It is
			// only shown for forced upgrades, because dealDownloadAPK dismisses the dialog in the
			// optional case.
			if (urlId.equals(DOWNLOAD_TAG)) {
				if (mUpgraderEntity.getForced() == 1) {
					mTvProgress.setText(((int) (progress * 100)) + "%");
				}
			}
		}

		@Override
		public void onDwonloadSuccessCb(String urlId, String cacheFilePath,
				String infoTag) {

			// The shared flag is cleared before the tag check, so any success reported here
			// unblocks later downloads.
			AppDownload.getInstance(mContext).setDownloading(false);
			if (urlId.equals(DOWNLOAD_TAG)) {
				// With the install label, the next OK click takes the install branch in onClick
				// instead of downloading again.
				mTvOkBtn.setText(Strings.UPGRADER_INSTALL);
				mTvOkBtn.setClickable(true);
				mTvOkBtn.setEnabled(true);
				unZip(cacheFilePath);
			}

		}

		@Override
		public void onDwonloadFailedCb(String urlId, String cacheFilePath,
				String message, String infoTag) {
			AppDownload.getInstance(mContext).setDownloading(false);
			if (urlId.equals(DOWNLOAD_TAG) && mUpgraderEntity != null) {
				if (mUpgraderEntity.getForced() == 1) {
					downFail();
				}
			}
		}

		@Override
		public void onDownloadStart(String urlId, String infoTag) {
			mTvOkBtn.setText(Strings.UPGRADER_CHECK_NOW);
		}
	};

	/**
	 * Order matters: path must be set before downCachePath is built from it, and UpgraderLayout
	 * must build the view before initView looks up its children.
	 */
	public UpgradeDialog(Context context) {
		this.mContext = context;
		mPerferenceUtil = PreferencesManager.getPreferenceUtil(
				"UPGRADE_DOWNLOAD", mContext);
		// getExternalCacheDir only builds a File path and does not create the directory.
		path = getExternalCacheDir(context).getPath();
		// 升级包下载缓存目录
		downCachePath = path + "/DOWNLOAD_CACHE";
		mUpgraderLayout = new UpgraderLayout(context);
		mainView = mUpgraderLayout.initView();
		initView();
	}

	private void initView() {

		mDialog = new Dialog(mContext);
		mDialog.setContentView(mainView);
		// 实现透明效果
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mTvOkBtn = (TextView) mainView
				.findViewById(UpgraderLayout.UpgradDialog_OKBtn_TextView);
		mTvCancelBtn = (TextView) mainView
				.findViewById(UpgraderLayout.UpgradDialog_CancelBtn_TextView);

		mRelayContent = (RelativeLayout) mainView
				.findViewById(UpgraderLayout.UpgradDialog_Content_RelativeLayout);

		mTvContent = (TextView) mainView
				.findViewById(UpgraderLayout.UpgradeDialog_Content_TextView);

		mLinLayDownloading = (LinearLayout) mainView
				.findViewById(UpgraderLayout.UpgradeDialog_Downloading_LinearLayout);

		mImgLoading = (ImageView) mainView
				.findViewById(UpgraderLayout.UpgradDialog_LoadingIcon_ImageView);

		mTvProgress = (TextView) mainView
				.findViewById(UpgraderLayout.UpgradDialog_CountTxt_TextView);

		mTvLoadingTip = (TextView) mainView
				.findViewById(UpgraderLayout.UpgradDialog_LoadingTip_TextView);

		mSvContent = (ScrollView) mainView
				.findViewById(UpgraderLayout.scrollview_content);

		mRelayLoadingImg = (RelativeLayout) mainView
				.findViewById(UpgraderLayout.relativelayout_loading_image);

		mTvOkBtn.setOnClickListener(this);
		mTvCancelBtn.setOnClickListener(this);
		mDialog.setCanceledOnTouchOutside(false);
		// Cancel starts disabled; initData, checkFail and checkdNoUpdate enable it.
		mTvCancelBtn.setEnabled(false);
	}

	/**
	 * While a download runs, this only logs and leaves the views as they are. Otherwise forced 0
	 * gives a "next time" cancel and lets Back dismiss, forced 1 keeps Back blocked, and any other
	 * value leaves the key handling and the cancel label unchanged.
	 */
	private void initData(UpgraderEntity upgraderEntity) {

		if (AppDownload.getInstance(mContext).isDownloading()) {

			Log.e("Upgrader", "正大下载");

		} else {
			setContentText();
			switch (upgraderEntity.getForced()) {
			case 0:
				mTvCancelBtn.setText(Strings.UPGRADER_NEXT_TIME);
				mTvCancelBtn.setEnabled(true);
				mDialog.setOnKeyListener(mOnKeyBackListener);
				break;
			case 1:
				mDialog.setOnKeyListener(mOnKeyListener);
				mTvCancelBtn.setEnabled(true);
				break;
			}
			try {
				// For SHA1 "abc" this checks path/abc.apk; if that file exists, the OK button
				// offers install instead of download.
				String apkpath = path + "/" + upgraderEntity.getSHA1() + ".apk";
				if (IoUtil.isFileExists(apkpath)) {
					mTvOkBtn.setText(Strings.UPGRADER_INSTALL);
				} else {
					mTvOkBtn.setText(Strings.UPGRADER_CHECK_NOW);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets the dialog to the notes view and stops the spinner before initData. The entity must
	 * be non-null unless a download is already running.
	 */
	public void showDialog() {

		mSvContent.setVisibility(View.VISIBLE);
		mTvOkBtn.setVisibility(View.VISIBLE);
		mRelayContent.setVisibility(View.VISIBLE);
		mLinLayDownloading.setVisibility(View.GONE);
		mImgLoading.clearAnimation();
		initData(mUpgraderEntity);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Shows the failure text and stops the spinner, but does not call show, so it only changes a
	 * dialog that is already visible.
	 */
	public void checkFail() {
		mImgLoading.clearAnimation();
		mImgLoading.setVisibility(View.GONE);
		mRelayLoadingImg.setVisibility(View.GONE);
		mTvLoadingTip.setText(Strings.UPGRADER_FAIL);
		mTvCancelBtn.setEnabled(true);
	}

	/**
	 * Unlike checkFail, this also shows the dialog.
	 */
	public void checkdNoUpdate() {
		mImgLoading.clearAnimation();
		mImgLoading.setVisibility(View.GONE);
		mRelayLoadingImg.setVisibility(View.GONE);
		mTvLoadingTip.setText(Strings.UPGRADER_NOUPDATE);
		mTvCancelBtn.setText(Strings.UPGRADER_SURE);
		mTvCancelBtn.setEnabled(true);
		mDialog.show();
	}

	/**
	 * The checking state hides the OK button and the notes, and starts the spinner; only Cancel
	 * stays usable.
	 */
	public void showLoadingDialog() {
		mTvProgress.setText("");
		mRelayLoadingImg.setVisibility(View.VISIBLE);
		mTvCancelBtn.setText(Strings.UPGRADER_CANCEL);
		mTvOkBtn.setVisibility(View.GONE);
		setRotateAnimation(mImgLoading);
		mTvLoadingTip.setText(Strings.UPGRADER_CHECK);
		mLinLayDownloading.setVisibility(View.VISIBLE);
		mSvContent.setVisibility(View.GONE);
		mDialog.show();
	}

	public boolean dialogIsShow() {
		if (mDialog == null) {
			return false;
		}
		return mDialog.isShowing();
	}

	public void dismissDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		int resId = view.getId();
		// A check-now or redownload label starts a download. Any other label installs from the apk
		// path saved in preferences if that file exists, and downloads again otherwise. An
		// exception while checking or installing also falls back to downloading.
		if (resId == UpgraderLayout.UpgradDialog_OKBtn_TextView) {

			if (mTvOkBtn.getText().toString().equals(Strings.UPGRADER_CHECK_NOW)
					|| mTvOkBtn.getText().toString()
							.equals(Strings.UPGRADER_REDOWNLOAD)) {
				dealDownloadAPK();
			} else {
				try {
					if (IoUtil.isFileExists(mPerferenceUtil
							.getString(KEY_APKFILEPATH))) {
						InstallUtil.installApk(mContext,
								mPerferenceUtil.getString(KEY_APKFILEPATH));
					} else {
						dealDownloadAPK();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dealDownloadAPK();
				}
			}

		} else if (resId == UpgraderLayout.UpgradDialog_CancelBtn_TextView) {
			// With no entity, Cancel just closes the dialog. For a forced upgrade, an Activity
			// context calls onExit on the callback, or does nothing if none is set; any other
			// context ends the process. For an optional upgrade, Cancel dismisses the dialog.
			if (mUpgraderEntity == null) {
				dismissDialog();
			} else {
				if (mUpgraderEntity.getForced() == 1) {
					if (mContext instanceof Activity) {
						if (mDialogCb != null)
							mDialogCb.onExit();
					} else
						System.exit(0);
				} else if (mUpgraderEntity.getForced() == 0) {
					dismissDialog();
				}
			}
		}
	}

	/**
	 * Optional upgrades close the dialog and download in the background, while forced ones keep it
	 * open to show progress. The flag is set before download starts, so a repeated click only
	 * reaches the logged branch. The zip is saved as downCachePath/SHA1.zip.
	 */
	private void dealDownloadAPK() {
		if (mUpgraderEntity.getForced() == 0) {
			dismissDialog();
		}
		if (AppDownload.getInstance(mContext).isDownloading()) {
			LibLogger.getInstance().E("Upgrader", "正大下载1");
		} else {
			mRelayLoadingImg.setVisibility(View.VISIBLE);
			mTvLoadingTip.setText(Strings.UPGRADER_LOADINGTIP);
			mRelayContent.setVisibility(View.GONE);
			mLinLayDownloading.setVisibility(View.VISIBLE);
			mTvProgress.setText("0%");
			AppDownload.getInstance(mContext).setDownloading(true);
			setRotateAnimation(mImgLoading);
			String url = mUpgraderEntity.getUrl();
			// 下载保存路径
			String path = downCachePath + "/" + mUpgraderEntity.getSHA1()
					+ ".zip";
			AppDownload.getInstance(mContext).download(DOWNLOAD_TAG, url, true,
					path, mIDownloadCb);
			// 下载成功后ok会变成安装
			if (mUpgraderEntity.getForced() == 0) {
				dismissDialog();
			}
		}

	}

	/**
	 * 设置下载的时候的动画效果
	 * 
	 * @param view
	 */
	private void setRotateAnimation(View view) {
		// Turns about the view's centre (0.5 of its own width and height), once every 1500 ms at
		// constant speed, repeating until clearAnimation is called.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1500);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		view.setAnimation(rotateAnimation);
	}

	/**
	 * An empty path fails at once. The background task moves the zip from the download cache into
	 * path and compares its SHA-1 with the entity's, ignoring case; on a mismatch it deletes the
	 * zip and returns null. Otherwise it extracts the zip, deletes it, and renames the first
	 * extracted file to SHA1.apk in that file's folder. Any exception gives null.
	 */
	private void unZip(final String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			checkFail();
		} else {
			new AsyncTask<String, Void, String>() {

				@Override
				protected String doInBackground(String... params) {
					String apkPath = null;
					String filePath = params[0];
					try {
						String zipRelFilePath = path
								+ "/"
								+ new File(filePath).getName();
						IoUtil.moveFile(filePath, zipRelFilePath);
						// 只解压、安装SHA1与服务器所给一致的升级包
						if (!mUpgraderEntity.getSHA1().equalsIgnoreCase(
								IoUtil.getFileSha1(zipRelFilePath))) {
							IoUtil.deleteFile(zipRelFilePath);
							return null;
						}

						List<String> fileList = ZipUtil.UnZip(new File(
								zipRelFilePath), true);
						IoUtil.deleteFile(zipRelFilePath);
						// Only the first extracted entry is used; an empty list throws, and the
						// catch turns that into a null result.
						String apkFilePath = fileList.get(0);
						File oldFile = new File(apkFilePath);
						apkPath = oldFile.getParent() + "/"
								+ mUpgraderEntity.getSHA1() + ".apk";
						File newFile = new File(apkPath);
						oldFile.renameTo(newFile);
					} catch (Exception e) {
						e.printStackTrace();
						apkPath = null;
					}
					return apkPath;
				}

				@Override
				protected void onPostExecute(String apkFilePath) {
					if (TextUtils.isEmpty(apkFilePath)) {
						checkFail();
					} else {
						try {
							mPerferenceUtil.saveString(KEY_APKFILEPATH,
									apkFilePath);
							if (!AppDownload.getInstance(mContext).isCancel()) {
								// Forced upgrades restore the notes and start installing at once;
								// optional ones restore the notes and show the dialog again
								// through showDialog.
								if (mUpgraderEntity.getForced() == 1) {
									mLinLayDownloading
											.setVisibility(View.GONE);
									mRelayContent.setVisibility(View.VISIBLE);
									setContentText();
									InstallUtil.installApk(mContext,
											apkFilePath);
								} else {
									mLinLayDownloading
											.setVisibility(View.GONE);
									mRelayContent.setVisibility(View.VISIBLE);
									setContentText();
									showDialog();

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}.execute(filePath);

		}
	}

	/**
	 * Relabels OK as redownload, which onClick treats as a request to start the download again.
	 */
	private void downFail() {
		mImgLoading.clearAnimation();
		mImgLoading.setVisibility(View.GONE);
		mRelayLoadingImg.setVisibility(View.GONE);
		mTvLoadingTip.setText(Strings.UPGRADER_DOWNLOAD_FAIL);
		mTvCancelBtn.setText(Strings.UPGRADER_CANCEL);
		mTvOkBtn.setText(Strings.UPGRADER_REDOWNLOAD);
	}

	/**
	 * set content
	 */
	private void setContentText() {
		// Needs a non-null entity; the entity's notification message fills the notes area.
		mTvContent.setText(mUpgraderEntity.getNotiMsg());
	}

	public UpgraderEntity getmUpgraderEntity() {
		return mUpgraderEntity;
	}

	public void setmUpgraderEntity(UpgraderEntity mUpgraderEntity) {
		this.mUpgraderEntity = mUpgraderEntity;
	}

	/**
	 * Builds the path external storage root + /Android/data/ + package name + /, so a package
	 * "com.example.app" gives root/Android/data/com.example.app/.
	 */
	public static File getExternalCacheDir(Context context) {
		String cacheDir = "/Android/data/" + context.getPackageName() + "/";
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
	}

	public IUpgrader.DialogCb getmDialogCb() {
		return mDialogCb;
	}

	public void setmDialogCb(IUpgrader.DialogCb mDialogCb) {
		this.mDialogCb = mDialogCb;
	}

	/**
	 * Called after Back has dismissed an optional upgrade dialog.
	 */
	public interface onKeyBackListener {
		void onKeyBackClick();
	}

	public void setOnKeyBackListener(onKeyBackListener listener) {
		this.listener = listener;
	}

}
