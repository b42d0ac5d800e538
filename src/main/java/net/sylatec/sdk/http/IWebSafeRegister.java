package net.sylatec.sdk.http;

/**
 * Supplies configuration, public key bytes per key version and debug flag, and per-service key
 * sets for the web-safe layer.
 */
public interface IWebSafeRegister {
	/**
	 * 初始化配置信息
	 */
	int[] getServerInfo();
	/**
	 * 获取服务器公钥信息
	 * @param iVersion 公钥版本
	 * @param isDebug 是否是开发环境
	 */
	byte[] getServerDataByTag(int iVersion,boolean isDebug);
	/**
	 * 服务识别编号对应的公钥
	 * @param iVersion 公钥版本
	 */
	byte[][] getServiceDataByTag(int iVersion);
}
