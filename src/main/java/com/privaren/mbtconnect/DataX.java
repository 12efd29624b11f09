package com.privaren.mbtconnect;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the values that the MConnect server sends in the host list:
 * AES with a key made from the key string (the first 16 bytes of its SHA-256), as Base64 text.
 */
public class DataX {

	/**
	 * The output is the Base64 text of the AES ciphertext; decrypt reverses it only with the same
	 * key string.
	 */
	public static String encrypt(String value, String key) throws GeneralSecurityException {
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String value, String key) throws GeneralSecurityException {
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
		// Text that is not Base64 throws IllegalArgumentException, not GeneralSecurityException; a
		// wrong key usually fails the padding check with BadPaddingException.
		return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		// Any key string gives a 32-byte digest; copyOf keeps the first 16, so the cipher is
		// always AES-128.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
		return cipher;
	}
}
