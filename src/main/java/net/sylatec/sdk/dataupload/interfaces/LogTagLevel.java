/*
 * Three log levels, each printed as its number, so Hight gives "1" and low gives "3".
 */
package net.sylatec.sdk.dataupload.interfaces;

/**
 * 日志的级别
 * 
 */
public enum LogTagLevel {
	Hight(1), Normal(2), low(3);

	private int code;

	private LogTagLevel(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return String.valueOf(code);
	}
}
