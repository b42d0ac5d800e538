/*
 * Lazily created singleton whose Cipher and CipherFile pass the bytes or file paths, the key, the
 * int codes of mode and padding, and the encrypt flag straight to Invoker's aes256 routines.
 */
package net.sylatec.crypto;

import net.sylatec.jni.Invoker;

public class Aes256Provider extends SymmetricAlgorithmBase {
	private volatile static Aes256Provider instance = null;
	
	public static Aes256Provider getInstance() {
		if (instance == null) {
			// This locks on DesProvider.class, the same monitor the other providers' getInstance
			// methods use.
			synchronized (DesProvider.class) {
				if (instance == null) {
					instance = new Aes256Provider();
				}
			}
		}
		return instance;
	}
	
	@Override
	public byte[] Cipher(byte[] Src, byte[] Key, CipherMode cipherMode, PaddingMode paddingMode,
			boolean isEncrypto) {
		return Invoker.aes256(Src, Key, cipherMode.getCode(), paddingMode.getCode(), isEncrypto);
	}
	
	@Override
	public boolean CipherFile(String SrcFileName, String SaveFileName, byte[] Key,
			CipherMode cipherMode, PaddingMode paddingMode, boolean isEncrypto) {
		return Invoker.aes256File(SrcFileName, SaveFileName, Key, cipherMode.getCode(),
				paddingMode.getCode(), isEncrypto);
	}
	
	private Aes256Provider() {}
	
}
