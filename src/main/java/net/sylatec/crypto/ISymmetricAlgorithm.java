/*
 * Contract for symmetric encryption and decryption of byte arrays, strings and whole files, with
 * the key given as bytes or as a string. In-memory methods return bytes or a string, and file
 * methods write to SaveFileName and return a boolean for success.
 */
package net.sylatec.crypto;

public interface ISymmetricAlgorithm {
	public byte[] Encrypto(byte[] Src, byte[] Key);
	
	public byte[] Encrypto(String Src, String Key);
	
	public String Encrypto2Str(String Src, String Key);
	
	public String Encrypto2Str(byte[] Src, byte[] Key);
	
	public byte[] Decrypto(byte[] Src, byte[] Key);
	
	public byte[] Decrypto(String Src, String Key);
	
	public String Decrypto2Str(String Src, String Key);
	
	public String Decrypto2Str(byte[] Src, byte[] Key);
	
	public boolean EncryptoFile(String SrcFileName, String SaveFileName, byte[] Key);
	
	public boolean EncryptoFile(String SrcFileName, String SaveFileName, String Key);
	
	public boolean DecryptoFile(String SrcFileName, String SaveFileName, byte[] Key);
	
	public boolean DecryptoFile(String SrcFileName, String SaveFileName, String Key);
	
}
