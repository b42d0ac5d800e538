/*
 * Block cipher modes, each carrying a fixed numeric code from 1 to 4.
 */
package net.sylatec.crypto;

public enum CipherMode {
	ECB(1),
	CBC(2),
	CFB(3),
	OFB(4);

	private int Code;

	private CipherMode(int code) {
		Code = code;
	}

	public int getCode() {
		return Code;
	}
}
