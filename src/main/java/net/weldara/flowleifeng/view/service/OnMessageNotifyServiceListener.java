/*
 * Callback that MessageService fires after a successful message poll.
 */
package net.weldara.flowleifeng.view.service;

public interface OnMessageNotifyServiceListener {
	void onMessage();
}
