package ch.abacus.java.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.annotation.Nonnull;

/** Hashes, and an obfuscation of values the client stores for the user (e.g. remembered logins). */
public final class CryptUtil {

	/** Pad the obfuscated bytes are combined with. */
	private static final byte[] PAD = "ch.abacus.java.security.CryptUtil".getBytes(StandardCharsets.US_ASCII);

	private CryptUtil() {
	}

	private static MessageDigest digest(String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e) {
			// every Java platform supports MD5 and SHA-1
			throw new IllegalStateException(algorithm, e);
		}
	}

	/** @return a new SHA-1 digest */
	public static @Nonnull MessageDigest getSHA1Digest() {
		return digest("SHA-1");
	}

	/** @return the MD5 hash of the UTF-8 bytes of the text */
	public static @Nonnull byte[] md5(@Nonnull String text) {
		return digest("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
	}

	/** @return the SHA-1 hash of the UTF-8 bytes of the text, as lower case hex */
	public static @Nonnull String sha1String(@Nonnull String text) {
		byte[] hash = getSHA1Digest().digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Two hex digits per byte, high nibble first; the & 0xF drops the sign extension, e.g.
			// byte 0xAB (-85) >> 4 is -6, and & 0xF gives 10, so the byte becomes "ab".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	private static byte[] pad(byte[] bytes) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// XOR with the pad repeated cyclically (index modulo its length). XOR with the same
			// byte twice restores it, so pad(pad(x)) equals x; an empty input gives an empty
			// result.
			result[i] = (byte) (bytes[i] ^ PAD[i % PAD.length]);
		}
		return result;
	}

	/**
	 * Makes a value unreadable at a glance (no encryption: anyone with this class can read it back).
	 *
	 * @see #deobfuscate(String)
	 */
	public static @Nonnull String obfuscate(@Nonnull String value) {
		return Base64.getEncoder().encodeToString(pad(value.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @return the value given to {@link #obfuscate(String)}
	 * @throws IllegalArgumentException
	 *           if the text was not made by obfuscate
	 */
	public static @Nonnull String deobfuscate(@Nonnull String obfuscated) {
		// Base64 decoding throws IllegalArgumentException for text that is not Base64.
		return new String(pad(Base64.getDecoder().decode(obfuscated)), StandardCharsets.UTF_8);
	}
}
