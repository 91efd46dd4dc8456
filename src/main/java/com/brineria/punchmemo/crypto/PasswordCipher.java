/*
 * Encrypts and decrypts strings with one key fixed at construction, which yields a separate AES
 * key and HMAC key. encrypt builds IV, ciphertext and tag in one buffer and tags all bytes before
 * the tag slot; decrypt splits the same layout, checks the tag, and only then decrypts. The
 * key-derived fields are final and each call builds its own Cipher and Mac.
 */
package com.brineria.punchmemo.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC cipher keyed by a 16-character key (a padded user password or the master key).
 * encrypt gives Base64 text on one line: a random IV, the ciphertext and a 16-byte HMAC-SHA256
 * tag. decrypt checks the tag first, so a wrong key or damaged text gives null; it never throws.
 */
public final class PasswordCipher {
	private static final int IV_LENGTH = 16;
	private static final int TAG_LENGTH = 16;

	private final SecretKeySpec cipherKey;
	private final SecretKeySpec macKey;

	public PasswordCipher(String key) {
		// copyOf pads with zero bytes or truncates to exactly 16 bytes: a 3-byte key gets 13
		// zeros, and a 20-byte key keeps its first 16. getBytes uses the platform default charset.
		byte[] raw = Arrays.copyOf(key.getBytes(), 16);
		cipherKey = new SecretKeySpec(raw, "AES");
		byte[] macRaw;
		try {
			// The MAC key is the 32-byte SHA-256 of the AES key bytes, so the two keys differ.
			macRaw = MessageDigest.getInstance("SHA-256").digest(raw);
		} catch (Exception e) {
			macRaw = raw;
		}
		macKey = new SecretKeySpec(macRaw, "HmacSHA256");
	}

	public String encrypt(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV per call makes the same plain text encrypt differently each time.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, cipherKey, new IvParameterSpec(iv));
			// PKCS5 padding rounds up to a multiple of 16, so 5 bytes become 16 and 16 bytes
			// become 32; an empty string still gives 16.
			byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));

			// Layout is IV, body, tag. For 5 ASCII characters that is 16+16+16 = 48 bytes, which
			// is 64 Base64 characters.
			byte[] out = new byte[IV_LENGTH + body.length + TAG_LENGTH];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			System.arraycopy(tag(out, IV_LENGTH + body.length), 0, out, IV_LENGTH + body.length, TAG_LENGTH);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			int bodyLength = in.length - IV_LENGTH - TAG_LENGTH;
			// A body of zero bytes or one that is not a whole number of AES blocks cannot come
			// from encrypt: 48 bytes in gives a 16-byte body, while 40 gives 8 and is refused.
			if (bodyLength <= 0 || bodyLength % 16 != 0) {
				return null;
			}
			byte[] expected = tag(in, IV_LENGTH + bodyLength);
			byte[] actual = Arrays.copyOfRange(in, IV_LENGTH + bodyLength, in.length);
			// Mismatched tags return null before any decryption is tried.
			if (!MessageDigest.isEqual(expected, actual)) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, cipherKey, new IvParameterSpec(in, 0, IV_LENGTH));
			// A padding error from a bad body throws here and becomes null in the catch.
			return new String(cipher.doFinal(in, IV_LENGTH, bodyLength), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * HMAC-SHA256 over the first length bytes of data, cut to its first 16 of 32 bytes.
	 */
	private byte[] tag(byte[] data, int length) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(macKey);
		mac.update(data, 0, length);
		return Arrays.copyOf(mac.doFinal(), TAG_LENGTH);
	}
}
