/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: a message made of
 * text, picture and web page.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
