/*
 * Contract for hashing byte arrays, strings, files and entries inside zip archives, each giving
 * either raw bytes or a string made by an IByteEncoder. String inputs can take an explicit
 * Charset, and the implementation chooses the charset or encoder for any overload that leaves one
 * out.
 */
package net.sylatec.crypto;

import java.nio.charset.Charset;

import net.sylatec.encoding.IByteEncoder;

public interface IHashAlgorithm {
	public byte[] Hash(byte[] bytes);
	public byte[] Hash(String input);
	public byte[] Hash(String input, Charset encode);
	public String Hash2Str(byte[] bytes, IByteEncoder encoder);
	public String Hash2Str(byte[] bytes);
	public String Hash2Str(String input, IByteEncoder encoder);
	public String Hash2Str(String input);
	public String Hash2Str(String input, Charset encode, IByteEncoder encoder);
	public String Hash2Str(String input, Charset encode);
	public byte[] HashFile(String absolutePath);
	public String HashFile2Str(String absolutePath);
	public String HashFile2Str(String absolutePath, IByteEncoder encoder);
	public byte[] HashFileInZip(String zipfileName, String entryName);
	public String HashFileInZip2Str(String zipfileName, String entryName);
	public String HashFileInZip2Str(String zipfileName, String entryName, IByteEncoder encoder);
}
