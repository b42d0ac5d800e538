/*
 * Lazily created singleton whose Cipher and CipherFile pass the bytes or file paths, the key, the
 * int codes of mode and padding, and the encrypt flag straight to Invoker's aes routines.
 */
package net.sylatec.crypto;

import net.sylatec.jni.Invoker;

public class AesProvider extends SymmetricAlgorithmBase {
	private volatile static AesProvider instance = null;
	
	public static AesProvider getInstance() {
		if (instance == null) {
			// This locks on DesProvider.class, so it contends with the other providers' first
			// getInstance calls.
			synchronized (DesProvider.class) {
				if (instance == null) {
					instance = new AesProvider();
				}
			}
		}
		return instance;
	}
	
	@Override
	public byte[] Cipher(byte[] Src, byte[] Key, CipherMode cipherMode, PaddingMode paddingMode,
			boolean isEncrypto) {
		return Invoker.aes(Src, Key, cipherMode.getCode(), paddingMode.getCode(), isEncrypto);
	}
	
	@Override
	public boolean CipherFile(String SrcFileName, String SaveFileName, byte[] Key,
			CipherMode cipherMode, PaddingMode paddingMode, boolean isEncrypto) {
		return Invoker.aesFile(SrcFileName, SaveFileName, Key, cipherMode.getCode(),
				paddingMode.getCode(), isEncrypto);
	}
	
	private AesProvider() {}
	
}
