package net.sylatec.crypto;

import java.util.List;

import net.sylatec.android.util.XMLUtil;

/**
 * RSA 密钥，各分量为无符号大端字节（与 .Net RSAKeyValue 一致）；公钥只有 Modulus 与 Exponent
 */
public class RsaKey {
	public byte[] Modulus;
	public byte[] Exponent;
	public byte[] D;
	public byte[] P;
	public byte[] Q;
	public byte[] DP;
	public byte[] DQ;
	public byte[] InverseQ;

	public RsaKey() {
	}

	/**
	 * 导入 .Net xml 格式的公钥，无法解析时返回 null
	 */
	public static RsaKey importNetKey(String netKey) {
		// Only the public part is read. The modulus must be at index 0 and the exponent at index
		// 1; the private fields stay null.
		List<byte[]> parts = XMLUtil.rsaPublicKeyToByte(netKey);
		if (parts == null) {
			return null;
		}
		RsaKey key = new RsaKey();
		key.Modulus = parts.get(0);
		key.Exponent = parts.get(1);
		return key;
	}
}
