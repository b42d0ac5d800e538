package net.sylatec.crypto;

import java.nio.charset.Charset;

import net.sylatec.encoding.IByteEncoder;

public interface IAsymmetricAlgorithm {
	/**
	 * The String overloads need a charset to turn text into bytes; source data, public key and
	 * private key each get their own.
	 */
	public Charset getSrcCharset();
	public void setSrcCharset(Charset charset);
	public Charset getPublicKeyCharset();
	public void setPublicKeyCharset(Charset charset);
	public Charset getPrivateKeyCharset();
	public void setPrivateKeyCharset(Charset charset);
	/**
	 * The encoder that the *2Str methods' docs point to for turning results into text.
	 */
	public IByteEncoder getResEncoder();
	public void setResEncoder(IByteEncoder encoder);
	/**
	 * 公钥加密
	 * @param Src
	 *            待加密数据
	 * @return 加密后数据
	 */
	public byte[] PublicEncrypto(byte[] Src);
	/**
	 * 私钥加密
	 * @param Src
	 *            待加密数据
	 * @return 加密后数据
	 */
	public byte[] PrivateEncrypto(byte[] Src);
	/**
	 * 使用公钥加密，结果使用默认编码器转字符串
	 * @param Src
	 *            待加密数据
	 * @return 加密后数据
	 * @see {@link IAsymmetricAlgorithm#setResEncoder(IByteEncoder)}
	 */
	public String Encrypto2Str(byte[] Src, byte[] PublicKey);
	/**
	 * 使用公钥加密，结果使用默认编码器转字符串
	 * @param Src
	 *            待加密数据
	 * @return 加密后数据
	 * @see {@link IAsymmetricAlgorithm#setResEncoder(IByteEncoder)}
	 */
	public String Encrypto2Str(String Src, String PublicKey);
	/**
	 * 使用公钥加密，结果使用默认编码器转字节码
	 * @param Src
	 *            待加密数据
	 * @return 加密后数据
	 * @see {@link IAsymmetricAlgorithm#setResEncoder(IByteEncoder)}
	 */
	public byte[] Encrypto(String Src, String PublicKey);
	/**
	 * 使用私钥解密，结果使用默认编码器转字节码
	 * @param Src
	 *            待解密数据
	 * @return 解密后数据
	 * @see {@link IAsymmetricAlgorithm#setResEncoder(IByteEncoder)}
	 */
	public byte[] Decrypto(byte[] Src, byte[] PrivateKey);
	/**
	 * 使用私钥解密，结果使用默认编码器转字节码
	 * @param Src
	 *            待解密数据
	 * @return 解密后数据
	 * @see {@link IAsymmetricAlgorithm#setResEncoder(IByteEncoder)}
	 */
	public String Decrypto2Str(byte[] Src, byte[] PrivateKey);
	/**
	 * 使用私钥解密，结果使用默认编码器转字节码
	 * @param Src
	 *            待解密数据
	 * @return 解密后数据
	 * @see {@link IAsymmetricAlgorithm#setResEncoder(IByteEncoder)}
	 */
	public String Decrypto2Str(String Src, String PrivateKey);
	/**
	 * 使用私钥解密，结果使用默认编码器转字节码
	 * @param Src
	 *            待解密数据
	 * @return 解密后数据
	 * @see {@link IAsymmetricAlgorithm#setResEncoder(IByteEncoder)}
	 */
	public byte[] Decrypto(String Src, String PrivateKey);
}
