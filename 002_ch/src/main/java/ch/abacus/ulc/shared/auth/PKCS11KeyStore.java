/*
 * Wraps one PKCS#11 provider and its key store, to list signing certificates and to sign and
 * verify data on the token. connect must run before any alias, certificate or signing call,
 * because those read mKeyStore, which is null before connect and again after disconnect. connect
 * registers the provider globally with Security and loads the store with the current load
 * parameter; disconnect unregisters it by name. Alias discovery keeps only key entries that pass
 * isCertificateAcceptable, and the certificate and encoding methods build on that list.
 */
package ch.abacus.ulc.shared.auth;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.annotation.Nullable;

public class PKCS11KeyStore
{
	public static final String DEFAULT_ALGORITHM = "SHA1withRSA";

	private final Provider mProvider;
	private KeyStore mKeyStore;
	/**
	 * Starts as a new KeyStoreParameter and can be replaced. Setting it to null makes connect
	 * throw IllegalStateException.
	 */
	private KeyStore.LoadStoreParameter mKeystoreParameter;
	private boolean mConnected;

	public PKCS11KeyStore(Provider provider)
	{
		if(provider == null)
			throw new NullPointerException("provider");
		mProvider = provider;
		mKeystoreParameter = new KeyStoreParameter();
	}

	public void connect() throws
			KeyStoreException,
			IOException,
			NoSuchAlgorithmException,
			CertificateException
	{
		if(mKeystoreParameter == null)
		{
			throw new IllegalStateException("Missing KeystoreParameter");
		}
		// Replace any provider registered under the same name.
		Security.removeProvider(mProvider.getName());
		Security.addProvider(mProvider);
		// Asks this provider, not the first one that supports it, for the PKCS11 store type.
		mKeyStore = KeyStore.getInstance("PKCS11", mProvider);

		mKeyStore.load(mKeystoreParameter);
		// Set only after load succeeds. A failed load leaves isConnected false even though
		// mKeyStore is already assigned.
		mConnected = true;
	}

	public void disconnect()
	{
		mConnected = false;
		mKeyStore = null;
		// Removes by name, so a different provider registered under the same name is removed as
		// well.
		Security.removeProvider(mProvider.getName());
	}

	public KeyStore.LoadStoreParameter getKeystoreParameter()
	{
		return mKeystoreParameter;
	}

	public void setKeystoreParameter(KeyStore.LoadStoreParameter keystoreParameter)
	{
		this.mKeystoreParameter = keystoreParameter;
	}

	public KeyStore getKeyStore()
	{
		return mKeyStore;
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	public String[] getCertificateAliases() throws KeyStoreException
	{
		return getCertificateAliases((CertificateFilter)null);
	}

	public String[] getCertificateAliases(@Nullable CertificateFilter filter) throws KeyStoreException
	{
		List<String> aliases = discoverAliases(filter);
		return aliases.toArray(new String[aliases.size()]);
	}

	public List<String> discoverAliases() throws KeyStoreException
	{
		return discoverAliases(null);
	}

	public List<String> discoverAliases(@Nullable CertificateFilter filter) throws KeyStoreException
	{
		// Each alias is checked with its own certificate chain as the certificates argument.
		Enumeration enumeration = mKeyStore.aliases();
		List<String> aliases = new ArrayList<String>();
		while(enumeration.hasMoreElements())
		{
			String aliasString = (String)enumeration.nextElement();
			if(isCertificateAcceptable(mKeyStore.getCertificateChain(aliasString), aliasString, filter))
				aliases.add(aliasString);
		}
		return aliases;
	}

	public Certificate getCertificateForAlias(String alias) throws KeyStoreException
	{
		return mKeyStore.getCertificate(alias);
	}

	public final CertificateStore[] getCertificateStores(String alias, CertificateFilter filter)
			throws KeyStoreException, CertificateEncodingException
	{
		List<CertificateStore> stores = new ArrayList<CertificateStore>();
		List<byte[]> bufferList = getCertificatesEncoded(alias, filter);
		for(byte[] buffer : bufferList)
		{
			// One store is built per encoded certificate, in the order getCertificatesEncoded
			// returns them.
			stores.add(new CertificateStore(buffer));
		}
		return stores.toArray(new CertificateStore[stores.size()]);
	}

	public final List<byte[]> getCertificatesEncoded(String alias, CertificateFilter filter)
			throws KeyStoreException, CertificateEncodingException
	{
		List<Certificate> certificates = discoverCertificates(alias, filter);
		ArrayList<byte[]> certificateStore = new ArrayList<byte[]>();
		for(Certificate certificate : certificates)
		{
			// Null chain entries are skipped; the others are added as the bytes from getEncoded.
			if(certificate != null)
				certificateStore.add(certificate.getEncoded());
		}
		return certificateStore;
	}

	public boolean isCertificateAcceptable(Certificate[] certificates, String alias, CertificateFilter filter)
			throws KeyStoreException
	{
		// Rejects aliases with no certificate, trusted-certificate entries and anything that is
		// not a key entry, so only entries holding a key together with its certificate reach the
		// usage test.
		Certificate certificate = mKeyStore.getCertificate(alias);
		if(certificate == null)
			return false;
		if(mKeyStore.isCertificateEntry(alias))
			return false;
		if(!mKeyStore.isKeyEntry(alias))
			return false;
		if(certificate instanceof X509Certificate cert)
		{
			if(filter == null)
			{
				// Without a filter, accept certificates without key usage or with digitalSignature or nonRepudiation.
				return (cert.getKeyUsage() == null) || (cert.getKeyUsage().length > 1 && (cert.getKeyUsage()[0] || cert
						.getKeyUsage()[1]));
			}
			return filter.accept(certificates, cert);
		}
		// Certificates that are not X.509 are accepted without asking the filter.
		return true;
	}

	/**
	 * Read certificates from this PKCS11 provider for given alias
	 *
	 * @return only certificates matching the filter AND alias
	 */
	public List<Certificate> discoverCertificates(String theAlias, CertificateFilter filter) throws KeyStoreException
	{
		// Aliases are filtered once here and each is then checked again with its own chain. Only
		// the alias equal to theAlias contributes, and its whole chain is added, issuers included,
		// so the result can hold certificates the filter never tested.
		List<String> aliases = discoverAliases(filter);
		List<Certificate> certificates = new ArrayList<Certificate>();

		for(String alias : aliases)
		{
			Certificate[] theCertificates = mKeyStore.getCertificateChain(alias);
			if(theCertificates != null && isCertificateAcceptable(theCertificates, alias, filter) && alias
					.equals(theAlias))
			{
				certificates.addAll(Arrays.asList(theCertificates));
			}
		}
		return certificates;
	}

	/**
	 * Sign the data with the given private key.
	 */
	public byte[] calculateSignature(String algorithm, byte[] data, PrivateKey privateKey)
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		// The signature is created by this store's provider rather than by the first provider that
		// supports the algorithm.
		Signature sig = Signature.getInstance(algorithm, mProvider);
		sig.initSign(privateKey);
		sig.update(data);
		return sig.sign();
	}

	public byte[] signData(String algorithm, String alias, byte[] data)
			throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException, InvalidKeyException,
			SignatureException
	{
		Signature sig = Signature.getInstance(algorithm, mProvider);
		// KeyStore.getKey returns null for an unknown alias, which fails the instanceof test below
		// and ends in InvalidKeyException.
		Key signKey = mKeyStore.getKey(alias, null); // the password argument is ignored
		if(signKey instanceof PrivateKey)
		{
			sig.initSign((PrivateKey)signKey);
		}
		else
			throw new InvalidKeyException(alias + " is not a private key");
		sig.update(data);
		return sig.sign();
	}

	/**
	 * Verify a signature with a public key taken from a certificate.
	 */
	public boolean verifySignature(String algorithm, String alias, byte[] signature, byte[] data)
			throws KeyStoreException, NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		// Verifies through this store's provider with the public key of the alias's certificate; a
		// signature that does not match gives false.
		X509Certificate signCertX509 = (X509Certificate)mKeyStore.getCertificate(alias);
		Signature sig = Signature.getInstance(algorithm, mProvider);
		sig.initVerify(signCertX509.getPublicKey());
		sig.update(data);
		return sig.verify(signature);
	}
}
