package com.solsatra.android.epl.lite.app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the service's answers: AES in CBC mode with PKCS5 padding. An answer is the 16-byte IV
 * followed by the ciphertext; the AES key is the first 16 bytes of the SHA-256 of the key text in
 * UTF-8.
 */
public class Crypto {

	/**
	 * Reads the whole stream and closes it, then gives the plain text. A wrong key or a damaged
	 * answer fails in doFinal with BadPaddingException or IllegalBlockSizeException.
	 */
	public InputStream decrypt(InputStream in, String key) throws IOException, GeneralSecurityException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) != -1;) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		byte[] data = buffer.toByteArray();
		if (data.length < 16) {
			throw new IllegalBlockSizeException("Answer shorter than its IV");
		}
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(data, 0, 16));
		return new ByteArrayInputStream(cipher.doFinal(data, 16, data.length - 16));
	}

}
