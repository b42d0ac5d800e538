package net.sylatec.sdk.http.interfaces;

/**
 * 直接通过URL地址 请求返回的结果
 * 
 * */
public interface IRequestResultCb {

	/**
	 * tag is passed back unchanged so the caller can match this result to the request it sent.
	 */
	public void onRequestSuccessCb(String tag,String data);
	public void onRequestFailedCb(String tag, int code,String msg);
}
