/*
 * Registers server entries and their services with the native Invoker, driven by the tags an
 * IWebSafeRegister reports. For each tag, the server data chosen by SdkGlobal's test flag is
 * registered first, then each of its services, so every service follows its own server. A null
 * register or an empty tag list registers nothing.
 */
package net.sylatec.sdk.http.util;

import net.sylatec.jni.Invoker;
import net.sylatec.sdk.SdkGlobal;
import net.sylatec.sdk.http.IWebSafeRegister;

public class WebSafeRegisterUtil {

	public static void register(IWebSafeRegister webSafeRegister) {
		if (webSafeRegister != null) {
			// 注册
			int[] SinfoList = webSafeRegister.getServerInfo();
			if (SinfoList != null && SinfoList.length > 0) {
				for (int serverTag : SinfoList) {
					// 第一步：注册地址
					byte[] ServerDatabyte = webSafeRegister.getServerDataByTag(serverTag, SdkGlobal.getInstance().isTest());
					Invoker.registerServer(ServerDatabyte);
					// 第二部：依次注册地址下的service
					byte[][] serviceDatabytes = webSafeRegister.getServiceDataByTag(serverTag);
					if (serviceDatabytes != null && serviceDatabytes.length > 0) {
						for (byte[] serviceDatabyte : serviceDatabytes) {
							Invoker.registerService(serviceDatabyte);
						}
					}
				}
			}
		}
	}
	
}
