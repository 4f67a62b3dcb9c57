/*
 * Checks TLS certificate chains by passing each server or client check to the Java runtime's
 * default X509 trust manager. That manager is built fresh on every call, and setup failures
 * surface as certificate errors.
 */
package ch.abacus.ulc.shared.auth;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AllTrustManager implements X509TrustManager
{
	public AllTrustManager()
	{
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
	{
		//it trusts a server whose certificate the Java runtime trusts
		getDefaultTrustManager().checkServerTrusted(certs, authType);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
	{
		//it trusts a client whose certificate the Java runtime trusts
		getDefaultTrustManager().checkClientTrusted(certs, authType);
	}

	private static X509TrustManager getDefaultTrustManager() throws CertificateException
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory load the runtime's default trust store.
			factory.init((KeyStore)null);
			// The first manager from the factory is cast to the X509 kind and used.
			return (X509TrustManager)factory.getTrustManagers()[0];
		}
		catch(GeneralSecurityException e)
		{
			// Wrapping lets setup failures, such as an unknown algorithm, escape through the
			// CertificateException that both check methods declare.
			throw new CertificateException(e);
		}
	}
}
