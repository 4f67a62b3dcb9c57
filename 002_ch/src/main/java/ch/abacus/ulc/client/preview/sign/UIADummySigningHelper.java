/*
 * Signs a PDF on the client with a key from a keystore bundled beside this class, and reports each
 * outcome back through ULC calls. signDocument downloads the document named by the ticket URL into
 * a temporary file and opens it with iText. It then writes a detached CMS signature, with optional
 * OCSP, CRL and timestamp clients, to a file next to the download. discoverAliases loads the same
 * keystore and returns all of its aliases. error prints a failure and forwards its stack trace
 * with an operation code, and removeClientFile deletes a path only when it lies inside the JVM
 * temporary directory.
 */
package ch.abacus.ulc.client.preview.sign;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.preview.Scrambler;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;

import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.CrlClient;
import com.itextpdf.text.pdf.security.CrlClientOnline;
import com.itextpdf.text.pdf.security.ExternalDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.OcspClientBouncyCastle;
import com.itextpdf.text.pdf.security.PrivateKeySignature;
import com.itextpdf.text.pdf.security.TSAClientBouncyCastle;
import com.ulcjava.base.client.UIProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.SecretKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Implementation of the UIASigningHelperInterface.
 * This version intended for local testing.
 **/
public class UIADummySigningHelper extends UIProxy implements UIASigningHelperInterface {
	
	/**
	 * Works in three stages: download to a temporary PDF, sign into a _signed.pdf sibling, then
	 * send that path to the server with "signed"; failures are reported through error rather than
	 * thrown.
	 */
	public void signDocument(byte[] ownerPassword, String alias, final String location, final String reason, final String contact, final boolean useOCSP, final boolean useCRL, final String tsaUrl, final String tsaUsername, final String tsaPassword, String proxyJson, final String ticket) {
		try {
			// A malformed ticket fails here, before any download, and ends in the
			// MalformedURLException branch below.
			URL url = new URL(ticket);
			DownloadHandlerInterface handler = new DownloadHandlerInterface() {
				public Object process(InputStream in) throws IOException {
					BufferedInputStream bin = new BufferedInputStream(in);
					File result = File.createTempFile("abacus", ".pdf");
					// Marks the download for removal at JVM exit, so it is cleaned up even if the
					// explicit delete further down is never reached.
					result.deleteOnExit();
					FileOutputStream fos = new FileOutputStream(result);
					try {
						BufferedOutputStream out = new BufferedOutputStream(fos);
						try {
							ClientUtilities.copyStream(bin, out, 131072);
						} finally {
							// Closing the buffered stream flushes it into fos; the outer finally
							// still closes fos if the buffered stream could not be created.
							out.close();
						}
					} finally {
						fos.close();
					}
					return result;
				}
			};
			// The handler's return value comes back unchanged, so the cast to File matches what
			// process returns.
			Object result = ClientUtilities.downloadFromURL(url, handler);
			File signingFile = (File)result;
			if (null != signingFile) {
				File outputFile = FileUtil.changeExtension(signingFile, "_signed.pdf");
				RandomAccessSourceFactory randomAccessSourceFactory = new RandomAccessSourceFactory();
				// iText option: without forced reading, the PDF is not loaded into memory at once.
				randomAccessSourceFactory.setForceRead(false);
				// iText option: plain random access reads the file through RandomAccessFile
				// instead of memory mapping it.
				randomAccessSourceFactory.setUsePlainRandomAccess(true);
				// The owner password lets iText open an encrypted PDF with the rights needed to
				// change it.
				PdfReader reader = new PdfReader(new RandomAccessFileOrArray(randomAccessSourceFactory.createBestSource(signingFile.getAbsolutePath())), ownerPassword);
				try {
					File tempFile = File.createTempFile("abacus_signer_store", ".store");
					tempFile.deleteOnExit();
					try {
						FileOutputStream fos = new FileOutputStream(outputFile);
						try {
							// Not in append mode, so iText rewrites the document; tempFile holds
							// the intermediate data and '\0' keeps the PDF version.
							PdfStamper stp = PdfStamper.createSignature(reader, fos, '\0', tempFile, false);
							try {
								PdfSignatureAppearance appearance = stp.getSignatureAppearance();
								appearance.setReason(reason);
								appearance.setLocation(location);
								appearance.setContact(contact);
								Provider provider = new BouncyCastleProvider();
								KeyStore ks = loadKeystore(provider);
								// The private key is read with the same literal password that
								// unlocks the store, so both must match the bundled keystore.
								PrivateKey pk = (PrivateKey)ks.getKey(alias, "test".toCharArray());
								Certificate[] chain = ks.getCertificateChain(alias);
								// A null OCSP client and an empty CRL list tell MakeSignature to
								// embed no revocation data.
								OcspClientBouncyCastle ocspClient = null;
								if (useOCSP) {
									ocspClient = new OcspClientBouncyCastle();
								}
								List<CrlClient> crlList = new ArrayList<CrlClient>();
								if (useCRL) {
									crlList.add(new CrlClientOnline(chain));
								}
								TSAClientBouncyCastle tsaClient = null;
								if (StringUtil.isStringSet(tsaUrl)) {
									try {
										// The TSA credentials arrive scrambled and are decrypted
										// with a key derived from UIASigningHelper's class name,
										// so both helpers accept the same encoded values.
										SecretKey aesKey = Scrambler.getSecretKeySpec(UIASigningHelper.class.getName().toCharArray());
										Scrambler scrambler = new Scrambler(aesKey);
										String user = tsaUsername;
										if (StringUtil.isStringSet(tsaUsername)) {
											user = scrambler.decrypt(tsaUsername);
										}
										String pass = tsaPassword;
										if (StringUtil.isStringSet(tsaPassword)) {
											pass = scrambler.decrypt(tsaPassword);
										}
										tsaClient = new TSAClientBouncyCastle(tsaUrl, user, pass);
									} catch (Exception x) {
										// A failed decryption is reported with code 0, but signing
										// continues and tsaClient stays null, so the document gets
										// no timestamp.
										error(0, x);
									}
								}
								ExternalSignature pks = new PrivateKeySignature(pk, "SHA-1", provider.getName());
								ExternalDigest digest = new BouncyCastleDigest();
								// An estimated size of 0 lets iText pick the space reserved for
								// the signature itself.
								MakeSignature.signDetached(appearance, digest, pks, chain, crlList, ocspClient, tsaClient, 0, MakeSignature.CryptoStandard.CMS);
							} finally {
								// Closing the stamper finishes the signed output and must happen
								// before fos is closed.
								stp.close();
							}
						} finally { 
							fos.close();
						}
					} catch (Exception ex) {
						// Any signing failure is reported with code 12 and is not rethrown, so the
						// steps after this block still run.
						error(12, ex);
					}
				} finally {
					// The downloaded source is removed whether signing succeeded or not; the
					// signed copy is written to a separate file.
					FileUtil.delete(signingFile);
					reader.close();
				}
				invokeULC("signed", new Object[] {outputFile.getAbsolutePath()});
			} else {
				// A null download result is reported as code 12 with the ticket URL in the
				// message.
				error(12, new RuntimeException("Could not downloadFromURL(" + ticket + ")"));
			}
		} catch (MalformedURLException ex) {
			error(12, ex);
		} catch (IOException ex) {
			error(12, ex);
		}
	}

	private KeyStore loadKeystore(Provider provider) throws NoSuchProviderException, KeyStoreException, CertificateException,
			NoSuchAlgorithmException, IOException {
		// Registers Bouncy Castle for the whole JVM; Security.addProvider returns -1 and changes
		// nothing when the provider is already installed.
		Security.addProvider(provider);
		KeyStore ks = KeyStore.getInstance("JKS", "SUN");
		// The keystore is a class-path resource resolved relative to this class's package and
		// opened with the literal store password.
		ks.load(UIADummySigningHelper.class.getResourceAsStream("test.kc"), "test".toCharArray());
		return ks;
	}
	
	public void discoverAliases(boolean onlyNonRepudiationCertificates) {
		discoverAliases(onlyNonRepudiationCertificates, null);
	}
	
	public void discoverAliases(int windowX, int windowY, boolean onlyNonRepudiationCertificates, String additionalProviders) {
		try {
			Provider provider = new BouncyCastleProvider();
			KeyStore ks = loadKeystore(provider);
			Enumeration<String> e = ks.aliases();
			List<String> result = new ArrayList<String>();
			while (e.hasMoreElements()) {
				result.add(e.nextElement());
			}
			// Sends every alias in the store; the non-repudiation flag and the additional
			// providers have no effect on this list.
			invokeULC("setDiscoveredAliases", new Object[] {result});
		} catch (Exception x) {
			error(1, x);
		}
	}
	
	public void discoverAliases(boolean onlyNonRepudiationCertificates, String additionalProviders) {
		discoverAliases(0, 0, onlyNonRepudiationCertificates, additionalProviders);
	}
	
	/**
	 * The stack trace is printed locally and also sent as text, paired with the operation code,
	 * through "errorOccured".
	 */
	protected void error(int operation, Throwable throwable) {
		throwable.printStackTrace();
		this.invokeULC("errorOccured", new Object[] {operation, ClientUtilities.stackTrace(throwable)});
	}
	
	public void removeClientFile(String clientFile) {
		File file = new File(clientFile);
		// Existence and location are both checked, so a path that is missing or outside the temp
		// directory is silently ignored.
		if (file.exists() && isInTempDirectory(file)) {
			FileUtil.delete(file);
		}
	}
	
	private static boolean isInTempDirectory(File file) {
		try {
			// Canonical paths resolve "..", so a path such as tmpdir/../etc/x does not pass the
			// prefix test.
			String base = new File(System.getProperty("java.io.tmpdir")).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				// The trailing separator keeps a sibling like /tmpdata from matching a base of
				// /tmp, since the check runs against "/tmp/".
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException ex) {
			// If a path cannot be resolved it counts as outside, so nothing is deleted.
			return false;
		}
	}
	
}
