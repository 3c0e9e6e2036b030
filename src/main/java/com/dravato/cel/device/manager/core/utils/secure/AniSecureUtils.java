package com.dravato.cel.device.manager.core.utils.secure;

import com.dravato.cel.device.manager.core.exception.AniAuthException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes, tokens and request authentication
 * - HMAC-MD5 and MD5 results are 32 hexadecimal characters long (UserInfo.hashUserId, UserInfo.hashPassword)
 */
public class AniSecureUtils {

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte oneByte : bytes) {
			hex.append(String.format("%02x", oneByte));
		}
		return hex.toString();
	}

	public static String generateHMACString(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
			return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String digest(String algorithm, String data) {
		try {
			return toHex(MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static UUID generateRandomUniqueId() {
		return UUID.randomUUID();
	}

	/**
	 * Salted hash of a secret: MD5 of salt and data
	 */
	public static String generateSecretHash(String data, String salt) {
		return digest("MD5", salt + data);
	}

	/**
	 * A new random secret derived from the given data
	 */
	public static String generateSecretToken(String data) {
		return digest("SHA-256", data + generateRandomUniqueId());
	}

	/**
	 * The request token must be the HMAC of message and timestamp keyed with the shared secret
	 */
	public static void checkAuthMessageLegality(String requestToken, String message, Long timestamp, String secret) throws AniAuthException {
		if (!generateHMACString(message + timestamp, secret).equals(requestToken)) {
			throw new AniAuthException();
		}
	}
}
