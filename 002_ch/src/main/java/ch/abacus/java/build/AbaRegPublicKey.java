package ch.abacus.java.build;

import ch.abacus.java.Base64Coder;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.IntMap;
import ch.abacus.java.IntSet;
import ch.abacus.java.Lazy;
import ch.abacus.java.LogUtil;
import ch.abacus.java.MutableString;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Manages the AbaReg RSA public keys.<br>
 * &#64;Reviewed
 */
@Reviewed("dp")
public final class AbaRegPublicKey {
	private static final Lazy<Logger> LOG = ObjectUtil.lazy(LogUtil::getLogger);
	private final int mYear;
	private final String mBase64Key;

	/**
	 * Shared by getKeyFactory and getKeyPairGeneratorInstance, so generated and decoded keys use
	 * the same algorithm.
	 */
	private static final String KEY_ALG = "RSA";

	/**
	 * The default global public key used to verify checksum signatures.
	 */
	public static final String SIGNATURE_CHECKSUM_PUBK = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK8GKuwLHpIC+XztibhPP5w/7IRDYUgt06fSp9szni"
														 + "+zS4UE4AsrVwfG1iAwKRpzYxcn8YPF/uoVsrWihDLu58UCAwEAAQ==";

	/**
	 * Holds the global key override; null means the built-in constant is used.
	 */
	private static final MutableString TEST_SIGNATURE_CHECKSUM_PUBK = new MutableString();

	/**
	 * The global public key in the keystore.
	 */
	public static final String KEY_STORE_GLOBAL_PUBLIC_KEY_TAG = "GlobalPublicKey";

	/**
	 * The resource holding the available public keys ({@code v<year>PublicKey} entries and the global public key).
	 */
	public static final String RES_PUBLIC_KEYS = "AbaRegPublicKeys.properties";

	/**
	 * Maps each year to its key; filled by loadKeys and replaced as a whole by initAltKeys.
	 */
	private static final IntMap<AbaRegPublicKey> mKeys = new IntMap<>();

	static {
		loadKeys();
	}

	private static void loadKeys() {
		Properties p = new Properties();
		try {
			// Only an IOException while reading is tolerated: it is logged and no keys are loaded.
			// A missing resource makes requireNonNull throw a NullPointerException during class
			// initialization.
			p.load(Objects.requireNonNull(AbaRegPublicKey.class.getResourceAsStream(RES_PUBLIC_KEYS)));
		} catch (IOException e) {
			LogUtil.strange(e);
			return;
		}
		loadKeys(p);
	}

	private static void loadKeys(final Properties p) {
		for (final String key : p.stringPropertyNames()) {
			if (key.startsWith("v") && key.endsWith("PublicKey")) {
				// Takes the four characters after "v" as the year. A key that starts with "v" and
				// ends with "PublicKey" is at least ten characters long, so the substring never
				// throws; a non-numeric part parses to -1 and the entry is skipped.
				final int year = StringUtil.parseInt(key.substring(1, 5), -1);
				if (year != -1) {
					mKeys.put(year, new AbaRegPublicKey(year, p.getProperty(key)));
				}
			}
		}
		final String globalPubKey = p.getProperty(KEY_STORE_GLOBAL_PUBLIC_KEY_TAG);
		// Only a global key that differs from the built-in constant is stored as an override. An
		// equal or empty value leaves the override null, so getGlobalPublicKey falls back to
		// SIGNATURE_CHECKSUM_PUBK.
		if (StringUtil.is(globalPubKey) && !SIGNATURE_CHECKSUM_PUBK.equals(globalPubKey)) {
			TEST_SIGNATURE_CHECKSUM_PUBK.set(globalPubKey);
		}
	}

	/**
	 * Allows a test unit to initialize from a provided set of properties.<br>
	 * &#64;TestOnly
	 *
	 * @param p the properties to initialize from.
	 */
	@TestOnly
	public static void initAltKeys(final Properties p) {
		// Clears both the year keys and the override first, so nothing from the previous property
		// set survives the reload.
		mKeys.clear();
		TEST_SIGNATURE_CHECKSUM_PUBK.set(null);
		loadKeys(p);
	}

	private AbaRegPublicKey(final int year, final String base64Key) {
		mYear = year;
		mBase64Key = Objects.requireNonNull(base64Key);
	}

	/**
	 * @return the year this key is valid for.
	 */
	public int getYear() {
		return mYear;
	}

	/**
	 * @return the base64 encoded public key.
	 */
	@Nonnull
	public String getBase64Key() {
		return mBase64Key;
	}

	/**
	 * @return all available keys.
	 */
	@Nonnull
	public static AbaRegPublicKey[] values() {
		return mKeys.toValuesArray(new AbaRegPublicKey[0]);
	}

	/**
	 * Returns the key for a year or null if not available.
	 *
	 * @param year the year
	 * @return the key for the given year or null if not known.
	 */
	@Nullable
	public static AbaRegPublicKey byYear(final int year) {
		return mKeys.get(year);
	}

	/**
	 * Returns the years available.
	 *
	 * @return the key set of available public keys with years.
	 */
	@Nonnull
	public static IntSet availableYears() {
		// Returns a clone of the key set rather than the map's own set.
		return mKeys.keySet().clone();
	}

	/**
	 * Returns an instance of the public key of the given year.
	 *
	 * @param year the year
	 * @return the public key for the given year
	 * @throws MissingYearException if no public key is available for the given year.
	 */
	@Nonnull
	public static PublicKey getPublicKeyByYear(final int year) throws MissingYearException {
		AbaRegPublicKey arp = mKeys.get(year);
		if (arp == null) {
			// checking whether they are in the (external) key store...
			try {
				// Only years missing from the resource are looked up in the external store, and
				// its result is returned unchanged.
				return (PublicKey) ReflectionUtil.getStaticMethod("ch.abacus.lib.cert.AbaRegPKStore", "getPublicKeyForYear", int.class)
						.invoke(null, year);
			} catch (IllegalAccessException | InvocationTargetException e) {
				// ignored, falls through to the missing year error
			}
		}
		// Reached only when the reflective lookup threw one of the caught exceptions.
		if (arp == null) {
			throw new MissingYearException(year);
		}
		try {
			return getKeyFactory().generatePublic(new X509EncodedKeySpec(Base64Coder.decode(arp.getBase64Key())));
		} catch (InvalidKeySpecException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	/**
	 * Returns a KeyPairGenerator for the key algorithm.
	 *
	 * @return a KeyPairGenerator.
	 */
	@Nonnull
	public static KeyPairGenerator getKeyPairGeneratorInstance() {
		try {
			return KeyPairGenerator.getInstance(KEY_ALG);
		} catch (NoSuchAlgorithmException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	/**
	 * Returns a KeyFactory for the key algorithm.
	 * 
	 * @return a KeyFactory
	 */
	@Nonnull
	public static KeyFactory getKeyFactory() {
		try {
			return KeyFactory.getInstance(KEY_ALG);
		} catch (NoSuchAlgorithmException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	/**
	 * @return the global public key
	 */
	@Nonnull
	public static PublicKey getGlobalPublicKey() {
		try {
			// A global key from the loaded properties takes precedence over the built-in constant.
			return getKeyFactory().generatePublic(
					new X509EncodedKeySpec(Base64Coder.decode(TEST_SIGNATURE_CHECKSUM_PUBK.get() == null ? SIGNATURE_CHECKSUM_PUBK : TEST_SIGNATURE_CHECKSUM_PUBK.get())));
		} catch (InvalidKeySpecException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	/**
	 * Returns true if the signature matches the key for the given year and text.
	 *
	 * @param year            the year used as key
	 * @param base64signature the signature in base 64 encoding
	 * @param text            the plain text
	 * @return {@code true} if the signature matches.
	 */
	public static boolean verifyYearSignature(final int year, @Nonnull final String base64signature, @Nonnull final String text) {
		try {
			// Year signatures use SHA512withRSA, while the global ones use SHA256withRSA. The
			// signing side must use the same algorithm.
			final Signature sig = Signature.getInstance("SHA512withRSA");
			// MissingYearException is not caught here. Since the method declares no checked
			// exception, it is unchecked and propagates to the caller instead of yielding false.
			sig.initVerify(getPublicKeyByYear(year));
			sig.update(text.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64Coder.decode(base64signature.toCharArray()));
		} catch (InvalidKeyException e) {
			// A key that cannot initialize the verifier counts as a failed verification and is
			// only logged at FINE.
			LOG.get().log(Level.FINE, "", e);
			return false;
		} catch (NoSuchAlgorithmException | SignatureException e) {
			LOG.get().warning(String.valueOf(e));
			return false;
		}
	}

	/**
	 * Returns true if the signature matches the global key for the given text.
	 *
	 * @param base64signature the signature in base 64 encoding
	 * @param text            the plain text
	 * @return {@code true} if the signature matches.
	 */
	public static boolean verifyGlobalSignature(@Nonnull final String base64signature, @Nonnull final String text) {
		try {
			final Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(getGlobalPublicKey());
			sig.update(text.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64Coder.decode(base64signature.toCharArray()));
		} catch (InvalidKeyException e) {
			LOG.get().log(Level.FINE, "", e);
			return false;
		} catch (NoSuchAlgorithmException | SignatureException e) {
			LOG.get().warning(String.valueOf(e));
			return false;
		}
	}

	/**
	 * Verifies the checksum of a decrypted/decompressed string.
	 *
	 * @param signature String with uncoded chars.
	 * @param checksum String with Base64 encoded chars.
	 * @return the status of the verification (true=OK)
	 * @deprecated use {@link #verifyGlobalSignature}
	 */
	@Deprecated
	public static boolean verifySignature(final String signature, final String checksum) {
		try {
			// Null input yields false instead of an exception.
			if (signature == null || checksum == null) {
				return false;
			}
			final Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(getGlobalPublicKey());
			sig.update(signature.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64Coder.decode(checksum.toCharArray()));
		} catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
			LogUtil.info(e.getMessage());
			return false;
		}
	}

}
