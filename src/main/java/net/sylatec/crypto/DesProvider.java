/*
 * Lazily created singleton whose Cipher and CipherFile pass the data or file paths, the key, the
 * mode and padding codes, and the encrypt flag unchanged to Invoker's des routines.
 */
package net.sylatec.crypto;

import net.sylatec.jni.Invoker;

public class DesProvider extends SymmetricAlgorithmBase {
	private volatile static DesProvider instance = null;
	
	public static DesProvider getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two racing threads from both building an
			// instance.
			synchronized (DesProvider.class) {
				if (instance == null) {
					instance = new DesProvider();
				}
			}
		}
		return instance;
	}
	
	@Override
	public byte[] Cipher(byte[] Src, byte[] Key, CipherMode cipherMode, PaddingMode paddingMode,
			boolean isEncrypto) {
		// The enums cross into Invoker as ints, so PaddingMode.PKCS7, for example, goes over as 1.
		return Invoker.des(Src, Key, cipherMode.getCode(), paddingMode.getCode(), isEncrypto);
	}
	
	@Override
	public boolean CipherFile(String SrcFileName, String SaveFileName, byte[] Key,
			CipherMode cipherMode, PaddingMode paddingMode, boolean isEncrypto) {
		return Invoker.desFile(SrcFileName, SaveFileName, Key, cipherMode.getCode(),
				paddingMode.getCode(), isEncrypto);
	}
	
	private DesProvider() {}
	
}
