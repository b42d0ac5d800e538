/*
 * Padding schemes, each tied to the fixed int code that getCode returns.
 */
package net.sylatec.crypto;

public enum PaddingMode {
	NoPadding(0),
    PKCS7(1),
    Zeros(2),
    ISO10126(3),
    PKCS1V15(4);
	
	private int Code;
	
	private PaddingMode(int code) {
		Code = code;
	}
	
	public int getCode() {
		return Code;
	}
}
