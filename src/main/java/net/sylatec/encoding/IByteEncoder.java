/*
 * Two-way conversion between byte arrays and strings through encode and decode.
 */
package net.sylatec.encoding;

public interface IByteEncoder {

	String encode(byte[] bytes);

	byte[] decode(String string);
}
