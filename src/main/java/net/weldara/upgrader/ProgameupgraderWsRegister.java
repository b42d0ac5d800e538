/*
 * Supplies the key data that WebSafeRegisterUtil registers for the upgrade request, under the
 * single tag 2. getServerInfo lists that tag, and getServerDataByTag returns one byte array chosen
 * by the isTest flag. getServiceDataByTag returns a one-element array of arrays, and any other tag
 * gets null from either lookup.
 */
package net.weldara.upgrader;

import net.sylatec.sdk.http.IWebSafeRegister;

public class ProgameupgraderWsRegister implements IWebSafeRegister {
	public static final String URL_UNKNOW = "";
	/**获取应用对应的版更新地址*/
	public static final String URL_GetUpgradeClient_ID 			= "Get_UpgradeClient_1210";

	
	/**注册的时候的 数据*/
	private final int SYS_VC 		= 2;	
	
	@Override
	public int[] getServerInfo() {
		return new int[]{
				SYS_VC
				};
	}

	@Override
	public byte[] getServerDataByTag(int servervctag, boolean isTest) {
		switch (servervctag) {
		case SYS_VC:/**服务器加密需要用到的RSA*/
			byte[] rebyte  = null;
			if(isTest){
				rebyte = new byte[] {0 /* TEST_SERVER_KEY_PLACEHOLDER */};
			}else{
				rebyte = new byte[] {0 /* SERVER_KEY_PLACEHOLDER */};
			}
			return rebyte;
		default:
			return null;
		}
	}


	@Override
	public byte[][] getServiceDataByTag(int servervctag) {
		switch (servervctag) {
		case SYS_VC:/**服务器上传数据用到的RAS*/
			return new byte[][]{
					new byte[]{0 /* SERVICE_KEY_PLACEHOLDER */},
					};
		default:
			return null;
		}
	}

}
