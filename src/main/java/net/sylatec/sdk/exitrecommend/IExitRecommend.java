package net.sylatec.sdk.exitrecommend;

/**
 * Exit callbacks take Object rather than Activity, so implementations must cast.
 */
public interface IExitRecommend {

	/**
	 * 回调接口
	 */
	public interface IExitCb {
		/**
		 * 退出应用
		 * 
		 * @param mActivity
		 *            -主Acitivity
		 */
		public void onExitClick(Object mActivity);

		/**
		 * 清理对话框
		 */
		public void onClearDialog(Object mExitMainActivity);
	}

	/**
	 * 退出应用
	 * 
	 * @param mMainActivity
	 *            -主Acitivity
	 */
	public void exitApp(Object mMainActivity);

	/**
	 * 清理对话框
	 */
	public void clearDialog(Object mExitMainActivity);

	/**
	 * 销毁
	 */
	public void release();

	/**
	 * 设置回调
	 * 
	 * @param mExitCb
	 *            -回调内容
	 */
	public void setExitCb(IExitCb mExitCb);
}
