/*
 * Logs in to a ULC server with a client certificate whose key is on a PKCS#11 token.
 * getClientTokenKeyStore finds the first library and slot that yields a provider, loads that
 * provider's key store once and caches it. getFactory builds a TLS socket factory whose key
 * managers come from that store. certLogin requests /auth over HTTPS through that factory and
 * returns the response body as the session ID, or throws with the error body.
 */
package ch.abacus.ulc.shared.auth;

import ch.abacus.java.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ClientCertLogin
{
	/**
	 * Guarded by the class lock of getClientTokenKeyStore. It is assigned only after connect
	 * succeeds, so a failed connect is tried again on the next call.
	 */
	private static PKCS11KeyStore mKeyStore;

	public static synchronized KeyStore getClientTokenKeyStore() throws
			IOException,
			NoSuchAlgorithmException,
			KeyStoreException,
			CertificateException
	{
		if(mKeyStore == null)
		{
			PKCS11KeyStore ks = new PKCS11KeyStore(findTokenProvider());
			ks.setKeystoreParameter(new KeyStoreParameter());
			ks.connect();
			mKeyStore = ks;
		}
		return mKeyStore.getKeyStore();
	}

	/**
	 * The provider of the first token found: the known PKCS#11 libraries (and those of the
	 * configuration file) are probed at the slot indexes 0 to 9.
	 *
	 * @throws NoTokenAvailableException if no library finds a token
	 */
	private static Provider findTokenProvider()
	{
		List<PKCS11Library> libraries = new ArrayList<PKCS11Library>();
		// Default libraries are added before configured ones, so they are probed first. The first
		// provider found wins, by library order and then slot order.
		PKCS11Library.loadDefaults(libraries);
		PKCS11Library.loadFromConfiguration(libraries);
		for(PKCS11Library library : libraries)
		{
			for(int slot = 0; slot < 10; slot++)
			{
				Provider provider = library.probeProvider(slot);
				if(provider != null)
					return provider;
			}
		}
		throw new NoTokenAvailableException();
	}

	private static SSLSocketFactory getFactory() throws
			NoSuchAlgorithmException,
			KeyStoreException,
			IOException,
			CertificateException,
			UnrecoverableKeyException,
			KeyManagementException
	{
		KeyStore keyStore = getClientTokenKeyStore();
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
		// Key entries are read with a null password.
		keyManagerFactory.init(keyStore, null);
		SSLContext context = SSLContext.getInstance("TLS");
		// Null trust managers make SSLContext fall back to the platform's default trust managers
		// for checking the server.
		context.init(keyManagerFactory.getKeyManagers(), null, new SecureRandom());
		return context.getSocketFactory();
	}

	/**
	 * Will always start a new session over SSL ("https://"). This returns a
	 * session ID needed to restore and authenticate the certificate session.
	 * 
	 * @param serverAndPort
	 *            Ulc server. i.e. "server.example:8282"
	 * @return the session ID
	 * @throws CertificateException
	 * @throws KeyStoreException
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws UnrecoverableKeyException
	 */
	public static String certLogin(String serverAndPort) throws
			IOException,
			NoSuchAlgorithmException,
			KeyManagementException,
			KeyStoreException,
			CertificateException,
			UnrecoverableKeyException
	{
		URL url = new URL("https://" + serverAndPort + "/auth");
		HttpsURLConnection con = (HttpsURLConnection)url.openConnection();
		con.setSSLSocketFactory(getFactory());
		// Check the answer...
		String statusLine = con.getHeaderField(0);
		if(statusLine == null || !statusLine.toUpperCase().startsWith("HTTP"))
			throw new IOException("Invalid HTTP answer from Server!");
		// Trace: "HTTP/1.1 200 OK" splits into "HTTP/1.1", "200" and "OK", so responseCode becomes
		// 200. A status line with one token leaves it at -1, which takes the error branch. A
		// second token that is not a number throws NumberFormatException.
		int responseCode = -1;
		{
			// The first token is the HTTP Version
			StringTokenizer tokenizer = new StringTokenizer(statusLine, " ");
			if(tokenizer.hasMoreTokens())
				tokenizer.nextToken();
			// The second token is the response code...
			if(tokenizer.hasMoreTokens())
			{
				responseCode = Integer.parseInt(tokenizer.nextToken());
			}
		}
		if(responseCode == HttpURLConnection.HTTP_OK)
		{
			InputStream in = con.getInputStream();
			// available() is used only as the starting buffer size.
			ByteArrayOutputStream out = new ByteArrayOutputStream(in.available());
			StreamUtil.copyStream(in, out);
			if(out.size() > 0)
				return new String(out.toByteArray(), "ISO-8859-1");
			else
				throw new IOException("Empty answer from Server!");
		}
		else
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try
			{
				// For any answer other than 200, the error body, if there is one, becomes the
				// CertificateException message. Read failures are ignored so that the exception is
				// still thrown, possibly with an empty message.
				InputStream in = con.getErrorStream();
				if(in != null)
				{
					for(int i = in.read(); i != -1; i = in.read())
						bout.write(i);
					in.close();
				}
			}
			catch(IOException ex)
			{
				// ignore
			}
			throw new CertificateException(new String(bout.toByteArray()));
		}
	}

	public static void main(String[] args) throws
			IOException,
			NoSuchAlgorithmException,
			KeyManagementException,
			KeyStoreException,
			CertificateException,
			UnrecoverableKeyException,
			SignatureException
	{
		// Prints every alias on the token, with issuer and subject for X.509 certificates, then
		// ends the JVM with System.exit.
		KeyStore keyStore = getClientTokenKeyStore();
		for(Enumeration<String> e = keyStore.aliases(); e.hasMoreElements();)
		{
			String alias = e.nextElement();
			Certificate cert = keyStore.getCertificate(alias);
			if(cert instanceof X509Certificate)
			{
				X509Certificate xc = (X509Certificate)cert;
				System.out.println(alias);
				System.out.println("   IssuerDN: " + xc.getIssuerDN().getName());
				System.out.println("  SubjectDN: " + xc.getSubjectDN().getName());
			}
			else
			{
				System.out.println("---- " + alias + " ----");
				System.out.println("Unknown: " + cert.getClass());
				System.out.println(cert);
			}
		}
		System.out.println("-----------");
		System.exit(0);
	}
}
