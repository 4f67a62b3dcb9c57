/*
 * Implements X509TrustManager with client and server checks that return without throwing for any
 * chain and auth type, so every presented certificate passes; getAcceptedIssuers returns null.
 */
package ch.abacus.ulc.shared.auth;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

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
		//it trusts any server
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
	{
		//it trusts any client
	}
}
