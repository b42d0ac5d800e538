/*
 * Gives every ISymmetricAlgorithm convenience overload the same shape. Each one fixes the mode to
 * CBC and the padding to PKCS7, turns string keys and plaintext into UTF-8 bytes, and ends in the
 * subclass's Cipher or CipherFile with the encrypt flag set. Ciphertext passed as a string is
 * Base64 without line wraps in both directions.
 */
package net.sylatec.crypto;

import java.nio.charset.Charset;

import android.util.Base64;

/**
 * 对称加密基类：接口方法以 CBC、PKCS7、UTF-8 字符串与 Base64 文本落到 Cipher / CipherFile 上
 */
public abstract class SymmetricAlgorithmBase implements ISymmetricAlgorithm {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final CipherMode MODE = CipherMode.CBC;
	private static final PaddingMode PADDING = PaddingMode.PKCS7;

	/**
	 * Subclasses do the actual transform; a null return passes through the string overloads as
	 * null.
	 */
	public abstract byte[] Cipher(byte[] Src, byte[] Key, CipherMode cipherMode, PaddingMode paddingMode,
			boolean isEncrypto);

	public abstract boolean CipherFile(String SrcFileName, String SaveFileName, byte[] Key,
			CipherMode cipherMode, PaddingMode paddingMode, boolean isEncrypto);

	@Override
	public byte[] Encrypto(byte[] Src, byte[] Key) {
		return Cipher(Src, Key, MODE, PADDING, true);
	}

	@Override
	public byte[] Encrypto(String Src, String Key) {
		return Encrypto(Src.getBytes(UTF8), Key.getBytes(UTF8));
	}

	@Override
	public String Encrypto2Str(String Src, String Key) {
		return Encrypto2Str(Src.getBytes(UTF8), Key.getBytes(UTF8));
	}

	@Override
	public String Encrypto2Str(byte[] Src, byte[] Key) {
		byte[] b = Encrypto(Src, Key);
		// NO_WRAP keeps the ciphertext on one line and matches the flag Decrypto(String, String)
		// decodes with.
		return b == null ? null : Base64.encodeToString(b, Base64.NO_WRAP);
	}

	@Override
	public byte[] Decrypto(byte[] Src, byte[] Key) {
		return Cipher(Src, Key, MODE, PADDING, false);
	}

	@Override
	public byte[] Decrypto(String Src, String Key) {
		// Here Src is Base64 ciphertext while Key is plain UTF-8 text; malformed Base64 makes
		// Base64.decode throw IllegalArgumentException.
		return Decrypto(Base64.decode(Src, Base64.NO_WRAP), Key.getBytes(UTF8));
	}

	@Override
	public String Decrypto2Str(String Src, String Key) {
		byte[] b = Decrypto(Src, Key);
		// The decrypted bytes are read as UTF-8, matching how Encrypto(String, String) encoded the
		// plaintext.
		return b == null ? null : new String(b, UTF8);
	}

	@Override
	public String Decrypto2Str(byte[] Src, byte[] Key) {
		byte[] b = Decrypto(Src, Key);
		return b == null ? null : new String(b, UTF8);
	}

	@Override
	public boolean EncryptoFile(String SrcFileName, String SaveFileName, byte[] Key) {
		return CipherFile(SrcFileName, SaveFileName, Key, MODE, PADDING, true);
	}

	@Override
	public boolean EncryptoFile(String SrcFileName, String SaveFileName, String Key) {
		// A text key becomes its UTF-8 bytes, so the same string works for both the file calls and
		// the in-memory calls.
		return EncryptoFile(SrcFileName, SaveFileName, Key.getBytes(UTF8));
	}

	@Override
	public boolean DecryptoFile(String SrcFileName, String SaveFileName, byte[] Key) {
		return CipherFile(SrcFileName, SaveFileName, Key, MODE, PADDING, false);
	}

	@Override
	public boolean DecryptoFile(String SrcFileName, String SaveFileName, String Key) {
		return DecryptoFile(SrcFileName, SaveFileName, Key.getBytes(UTF8));
	}
}
