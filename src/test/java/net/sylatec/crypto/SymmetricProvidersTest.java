/*
 * Checks the AES, AES-256 and DES providers through their shared base type. Each must encrypt and
 * decrypt raw bytes, strings and files, and AesProvider's Cipher is run over every CipherMode with
 * each listed padding. The last test shows that wrong keys, bad lengths, unsupported padding and
 * missing files come back as null or false instead of throwing.
 */
package net.sylatec.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AES, AES-256 and DES through the providers and the native library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SymmetricProvidersTest {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Providers and keys pair by index: a 16-byte key for AES, 32 bytes for AES-256 and 8 bytes
	 * for DES.
	 */
	private final SymmetricAlgorithmBase[] providers = { AesProvider.getInstance(), Aes256Provider.getInstance(), DesProvider.getInstance() };
	private final String[] keys = { "0123456789abcdef", "0123456789abcdef0123456789abcdef", "8bytekey" };

	@Test
	public void bytesStringsAndFilesRoundTrip() throws Exception {
		byte[] plain = "流量 top-up, 21 bytes+".getBytes(UTF8);
		for (int i = 0; i < providers.length; i++) {
			SymmetricAlgorithmBase p = providers[i];
			String key = keys[i];

			// The key goes in as bytes here and as a String for the string and file forms below.
			byte[] enc = p.Encrypto(plain, key.getBytes(UTF8));
			assertNotNull(key, enc);
			assertFalse(Arrays.equals(plain, enc));
			assertArrayEquals(plain, p.Decrypto(enc, key.getBytes(UTF8)));

			// The string form must round-trip text that includes multibyte characters.
			String b64 = p.Encrypto2Str("订单 42", key);
			assertEquals("订单 42", p.Decrypto2Str(b64, key));

			File src = tmp.newFile(), enf = tmp.newFile(), dec = tmp.newFile();
			Files.write(src.toPath(), plain);
			assertTrue(p.EncryptoFile(src.getPath(), enf.getPath(), key));
			// The encrypted file is the same length as the byte encryption of the same input, so
			// both forms pad alike.
			assertEquals(enc.length, Files.readAllBytes(enf.toPath()).length);
			assertTrue(p.DecryptoFile(enf.getPath(), dec.getPath(), key));
			assertArrayEquals(plain, Files.readAllBytes(dec.toPath()));
		}
	}

	@Test
	public void everyModeAndPaddingRoundTrips() {
		byte[] key = keys[0].getBytes(UTF8);
		// Exactly 32 bytes, two AES blocks, so it can go through without padding. The other
		// paddings get the first 21 bytes, which is not a block multiple and must be filled and
		// then stripped again.
		byte[] plain = "thirty-two bytes of plain text!!".getBytes(UTF8);
		byte[] odd = Arrays.copyOf(plain, 21);
		for (CipherMode mode : CipherMode.values()) {
			for (PaddingMode padding : new PaddingMode[] { PaddingMode.NoPadding, PaddingMode.PKCS7, PaddingMode.Zeros, PaddingMode.ISO10126 }) {
				byte[] in = padding == PaddingMode.NoPadding ? plain : odd;
				byte[] enc = AesProvider.getInstance().Cipher(in, key, mode, padding, true);
				assertArrayEquals(mode + "/" + padding, in, AesProvider.getInstance().Cipher(enc, key, mode, padding, false));
			}
		}
	}

	@Test
	public void wrongKeyCorruptDataAndBadInputsFail() throws Exception {
		AesProvider aes = AesProvider.getInstance();
		byte[] key = keys[0].getBytes(UTF8);
		byte[] plain = "pay record".getBytes(UTF8);
		byte[] enc = aes.Encrypto(plain, key);

		// A wrong key may fail outright with null or yield other bytes; either way it must not
		// return the plaintext.
		byte[] wrong = aes.Decrypto(enc, "fedcba9876543210".getBytes(UTF8));
		assertFalse(wrong != null && Arrays.equals(plain, wrong));
		// One byte short is no longer a whole number of blocks, so decryption returns null.
		assertNull(aes.Decrypto(Arrays.copyOf(enc, enc.length - 1), key));
		// A 16-byte key is the wrong size for both AES-256 and DES, so both return null.
		assertNull(Aes256Provider.getInstance().Encrypto(plain, key));
		assertNull(DesProvider.getInstance().Encrypto(plain, key));
		// The 10-byte "pay record" cannot be encrypted without padding, and PKCS1V15 is refused
		// for this cipher; both return null.
		assertNull(aes.Cipher(plain, key, CipherMode.CBC, PaddingMode.NoPadding, true));
		assertNull(aes.Cipher(plain, key, CipherMode.CBC, PaddingMode.PKCS1V15, true));

		File out = tmp.newFile();
		// A missing source file gives false rather than an exception.
		assertFalse(aes.EncryptoFile(new File(tmp.getRoot(), "missing").getPath(), out.getPath(), key));
	}
}
