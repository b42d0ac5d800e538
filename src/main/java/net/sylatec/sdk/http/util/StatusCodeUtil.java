/*
 * Defines integer status codes for request outcomes and turns a code into a Chinese explanation
 * string. Server results sit in the 100s, a MobileId error at 501, and local conditions such as no
 * network or a null parameter in the 700s. Codes 0 to 12 and 23 carry NDK or request-failure
 * names. getStatusCodeExplain maps each listed code through one switch and needs no state or call
 * order.
 */
package net.sylatec.sdk.http.util;

public class StatusCodeUtil {
	public static final int	 SUCCESS                         = 100; 	//处理成功
	public static final int	 SERVER_INTERNAL_ERROR           = 101; 	//服务器内部错误（服务器端代码错误或数据库错误）
	public static final int	 SERVER_BUSY                     = 102; 	//服务器繁忙（数据库连接超时）
	public static final int	 MACHINEKEY_ERROR                = 122; 	//MachineKey错误（请求提交时未包含MachineKey）
	public static final int	 PARAMETER_ERROR                 = 123; 	//接口调用端数据格式错误（接口调用端向接口传递的参数格式不符合文档定义）
	public static final int	 PARAMETER_ANALAYSIS_ERROR       = 124; 	//参数格式解析错误，服务器反序列化客户端传递的参数过程中发生错误，原因：客户端参数格式错误、服务器发生错误
	public static final int	 NO_OPERATION_AUTHORIZATION      = 131; 	//没有操作权限（用户无进行当前操作的权限）	
	public static final int	 MOBILEDID_ERROR                 = 501; 	// MobileId错误
	public static final int	 NETWORK_ISNOI_CONNECT           = 700; 	// 当前网络不可用
	public static final int	 PARAMETER_ISNULL                = 701; 	// 参数为NULL
	public static final int	 BOTTOM_ERROR                    = 702; 	//访问底层错误
	public static final int  REQUEST_WEATHER_ERROR_LOCATION  = 703;
	public static final int  REQUEST_WEATHER_ERROR_GETDATA   = 704;
	public static final int  DOWNLOSD_STOP                   = 705; 	//停止下载
	/**
	 * These low values sit apart from the server and 700-range codes, so getStatusCodeExplain can
	 * take every kind in one switch without clashing case labels.
	 */
	public static final int  NotAccess                       = 0;
	public static final int  NDK_C_PARAMS_ERROR              = 1;
	public static final int  NDK_RC_PARAMS_ERROR             = 2;
	public static final int  NDK_AES_ENCRYPT_ERROR           = 3;
	public static final int  NDK_RSA_KEY_ERROR               = 4;
	public static final int  NDK_RSA_ENCRYPT_ERROR           = 5;
	public static final int  NDK_S_SERVICE_ERROR             = 7;
	public static final int  NDK_S_DATAEMPTY                 = 8;
	public static final int  NDK_S_DATAERROR                 = 9;
	public static final int  NDK_S_AES_DECRYPT_ERROR         = 10;
	public static final int  NDK_REQUEST_TIME_ERROR          = 11; 		//时间戳错误
	public static final int  NDK_HTTPERROR                   = 12;
	
	public static final int ERRO_BOTTOMPOST_URL_EMPTY_ERROR =23; 	// 地址无效
	/**
	 * Looks the code up with a switch over the constants. For example, 102 yields the server-busy
	 * text, while a code with no case, such as REQUEST_WEATHER_ERROR_LOCATION (703), matches no
	 * label and returns the value set below unchanged.
	 */
	public static String getStatusCodeExplain(int statusCode){
		// Starts as an empty string so that unlisted codes give empty text rather than null, and
		// callers can display or append the result without a null check.
		String statusCodeExplain="";
		switch (statusCode) {
		case SUCCESS:
			statusCodeExplain="处理成功";
			break;
		case SERVER_INTERNAL_ERROR:
			statusCodeExplain="服务器内部错误（服务器端代码错误或数据库错误）";
		  	break;
		case SERVER_BUSY:
			statusCodeExplain="服务器繁忙（数据库连接超时）";
		  	break;
		case MOBILEDID_ERROR:
			statusCodeExplain="MobileId错误";
		  	break;
		case MACHINEKEY_ERROR:
			statusCodeExplain="MachineKey错误（请求提交时未包含MachineKey）";
		  	break;
		case PARAMETER_ERROR:
			statusCodeExplain="接口调用端数据格式错误 （接口调用端向接口传递的参数格式不符合文档定义）";
		  	break;
		case PARAMETER_ANALAYSIS_ERROR:
			statusCodeExplain="参数格式解析错误，服务器反序列化客户端传递的参数过程中发生错误，原因：客户端参数格式错误、服务器发生错误";
		  	break;
		case NO_OPERATION_AUTHORIZATION:
			statusCodeExplain="没有操作权限（用户无进行当前操作的权限）";
		  	break;
		case NETWORK_ISNOI_CONNECT:
			statusCodeExplain="当前网络不可用";
		  	break;
		case PARAMETER_ISNULL:
			statusCodeExplain="参数为NULL";
		  	break;
		case BOTTOM_ERROR:
			statusCodeExplain="访问底层错误";
		  	break;
		case DOWNLOSD_STOP:
			statusCodeExplain="停止下载";
		  	break;
		case NotAccess:
			statusCodeExplain="向服务器请求失败";
		  	break;
		case NDK_C_PARAMS_ERROR:
			statusCodeExplain="C打包参数错误";
		  	break;
		case NDK_RC_PARAMS_ERROR:
			statusCodeExplain="RC打包参数错误";
		  	break;
		case NDK_AES_ENCRYPT_ERROR:
			statusCodeExplain="客户端aes加密错误";
		  	break;
		case NDK_RSA_KEY_ERROR:
			statusCodeExplain="rsa密钥无效";
		  	break;
		case NDK_RSA_ENCRYPT_ERROR:
			statusCodeExplain="rsa加密错误";
		  	break;
		case NDK_S_SERVICE_ERROR:
			statusCodeExplain="服务器错误";
		  	break;
		case NDK_S_DATAEMPTY:
			statusCodeExplain="服务返回空";
		  	break;
		case NDK_S_DATAERROR:
			statusCodeExplain="服务返回数据错误，未按照安全接来定义";
		  	break;
		case NDK_S_AES_DECRYPT_ERROR:
			statusCodeExplain="Aces解密服务数据错误";
		  	break;
		case NDK_REQUEST_TIME_ERROR:
			statusCodeExplain="时间戳错误";
		  	break;
		case NDK_HTTPERROR:
			statusCodeExplain="Tap请求错误";
		  	break;
		case ERRO_BOTTOMPOST_URL_EMPTY_ERROR:
			statusCodeExplain="地址无效";
			break;
		}
		return statusCodeExplain;
	}
	
}
