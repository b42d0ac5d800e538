package net.sylatec.sdk.info;

import java.util.List;

/**
 * Each entry is a base file name without its extension.
 */
public interface IChannelInfo {
	/**
	 * 多渠道 HTTP SERVER 注册的列表，即nc ssl 的得到domain conf 下面文件的 base name 除去文件的扩展名
	 * 
	 * */
	public List<String> getChannelList();
}
