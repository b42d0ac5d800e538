/*
 * Numbered error kinds; getCode returns the fixed number, 1 to 4 for the ERRO_DOWN and
 * ERRO_WEATHER cases and 255 for ERRO_EXCEPTION.
 */
package net.sylatec.sdk.dataupload.model;

public enum LogEnum {
	ERRO_DOWN_NOT_FOUND(1), // 下载APK时，没找到安装包
	ERRO_DOWN_FAIL(2), // 下载APK时，下载失败
	ERRO_WEATHER_LOCATION(3), // 获取位置失败
	ERRO_WEATHER_GETDATA(4), // 获取气象数据失败
	ERRO_EXCEPTION(255); // 程序异常
	private int code;

	private LogEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
