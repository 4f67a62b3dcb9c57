/*
 * Builds an in-memory Bouncy Castle PKCS12 keystore of self-signed RSA certificates in builder
 * style, then installs it in CertificateHelper through reflection on that class's static fields.
 * Both key and certificate create a fresh 2048-bit key pair through the private certificate
 * method. key stores the private key with its certificate as a one-element chain, while
 * certificate stores the certificate alone. toPkcs12 writes the store to bytes and reads it back,
 * and crl signs an empty revocation list with a stored key.
 */
package ch.abacus.ulc.client.preview.sign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A PKCS12 keystore the tests make (self-signed keys) and hand to the signing code in place of the
 * smart card: CertificateHelper keeps the token's keystore and provider in static fields, which
 * {@link #useAsToken(KeyStore)} fills. Bouncy Castle's PKCS12 store gives its keys without a key
 * password, as a token does after its login.
 */
public final class TestKeystore {
	/**
	 * The same password protects the key entries and the stored bytes, and crl and toPkcs12 read
	 * with it again.
	 */
	public static final char[] PASSWORD = "secret".toCharArray();

	private final KeyStore keystore;

	public TestKeystore() throws Exception {
		// The provider is registered once per JVM; every later TestKeystore finds it and adds
		// nothing.
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		keystore = KeyStore.getInstance("PKCS12", BouncyCastleProvider.PROVIDER_NAME);
		// Loading from a null stream creates an empty store that is ready for entries.
		keystore.load(null, null);
	}

	/** Adds a key entry with a self-signed certificate of these key usages (KeyUsage bits). */
	public TestKeystore key(String alias, int keyUsage) throws Exception {
		X509Certificate cert = certificate(alias, keyUsage);
		// lastPair was replaced by the certificate call on the line above, so the private key
		// always belongs to this certificate.
		keystore.setKeyEntry(alias, lastPair.getPrivate(), PASSWORD, new Certificate[] { cert });
		return this;
	}

	/** Adds a trusted certificate entry (no key). */
	public TestKeystore certificate(String alias) throws Exception {
		// Certificate-only entries get just keyCertSign, so they carry no signing usage, and their
		// private key is never stored.
		keystore.setCertificateEntry(alias, certificate(alias, KeyUsage.keyCertSign));
		return this;
	}

	/** The key pair of the certificate made last. */
	private KeyPair lastPair;

	/**
	 * The issuer and the subject are the same name, with the alias as the CN, so every certificate
	 * signs itself.
	 */
	private X509Certificate certificate(String cn, int keyUsage) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		lastPair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=" + cn + ", O=Test");
		long now = System.currentTimeMillis();
		// The serial number is the current time in milliseconds. Validity runs from one day before
		// now to 365 days after, and the L suffix makes 365 * 86_400_000 a long product.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86_400_000L),
				new Date(now + 365 * 86_400_000L), name, lastPair.getPublic());
		// The key usage extension is marked critical and carries exactly the caller's bits, for
		// example digitalSignature | nonRepudiation.
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(lastPair.getPrivate())));
	}

	/** An empty revocation list issued by that key's (self-signed) certificate, DER encoded. */
	public byte[] crl(String alias) throws Exception {
		X509Certificate issuer = (X509Certificate) keystore.getCertificate(alias);
		// The issuer name is taken from the encoded subject, so it matches the certificate byte
		// for byte. The list is issued now and its next update is one day later.
		X509v2CRLBuilder builder = new X509v2CRLBuilder(X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded()), new Date());
		builder.setNextUpdate(new Date(System.currentTimeMillis() + 86_400_000L));
		// KeyStore.getKey gives no key for an alias that holds only a certificate, so crl needs an
		// alias that was added with key.
		PrivateKey key = (PrivateKey) keystore.getKey(alias, PASSWORD);
		return builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(key)).getEncoded();
	}

	/** The store written as a PKCS12 file and read back, as a file made with keytool would be. */
	public KeyStore toPkcs12() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Storing the entries and loading them back shows them as a PKCS12 file read from disk
		// would, not as the live store that was built.
		keystore.store(out, PASSWORD);
		KeyStore loaded = KeyStore.getInstance("PKCS12", BouncyCastleProvider.PROVIDER_NAME);
		loaded.load(new ByteArrayInputStream(out.toByteArray()), PASSWORD);
		return loaded;
	}

	/** Makes the signing code find this keystore as its (logged in) token; null: no token found yet. */
	public static void useAsToken(KeyStore keystore) throws Exception {
		set("keystore", keystore);
		set("sunProvider", keystore == null ? null : Security.getProvider(BouncyCastleProvider.PROVIDER_NAME));
		set("initialized", keystore != null);
	}

	/**
	 * Writes a static field of CertificateHelper by its name; if no field has that name,
	 * getDeclaredField throws NoSuchFieldException.
	 */
	private static void set(String field, Object value) throws Exception {
		Field f = CertificateHelper.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
