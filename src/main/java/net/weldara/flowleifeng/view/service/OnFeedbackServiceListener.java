package net.weldara.flowleifeng.view.service;

/**
 * <strong>功能：</strong> 意见反馈更新回调 <br/>
 */
public interface OnFeedbackServiceListener {
	/**
	 * Called on the poller's thread after a feedback response has been processed.
	 */
	void onFeedback();
}
