package net.sylatec.sdk.http.interfaces;

/**
 * 直接通过URL地址 请求返回的结果
 * 
 * */
public interface IRequestResultCb {

	/**
	 * msgId is passed back unchanged so the caller can match this result to the request it sent.
	 */
	public void onRequestSuccessCb(String result,String msgId);
	public void onRequestFailedCb(String info, int error_code,String msgId);
}
