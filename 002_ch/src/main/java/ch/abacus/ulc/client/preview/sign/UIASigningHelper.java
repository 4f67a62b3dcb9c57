/*
 * Signs PDF documents on the client with keys reached through CertificateHelper and reports every
 * outcome through an InvokerInterface, which by default forwards to this proxy's own ULC channel.
 * signDocument downloads the ticket's PDF, reads the TSA proxy settings and calls
 * internalSignDocument. If that call returns false because the timestamp server was unreachable,
 * signDocument signs again without any TSA settings. internalSignDocument writes a detached
 * SHA-256 CMS signature. When CRL data is wanted, it signs into an intermediate file and addLtv
 * then writes the final _signed.pdf with validation data added. discoverAliases passes provider
 * and window settings to the helper and returns the aliases it finds.
 */
package ch.abacus.ulc.client.preview.sign;

import ch.abacus.java.FileUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.lib.preview.Scrambler;
import ch.abacus.lib.preview.TSAProxy;
import ch.abacus.lib.preview.TSAProxyMarshaller;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.CrlClient;
import com.itextpdf.text.pdf.security.CrlClientOnline;
import com.itextpdf.text.pdf.security.ExternalDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.LtvVerification;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.OCSPVerifier;
import com.itextpdf.text.pdf.security.OcspClient;
import com.itextpdf.text.pdf.security.OcspClientBouncyCastle;
import com.itextpdf.text.pdf.security.PdfPKCS7;
import com.itextpdf.text.pdf.security.PrivateKeySignature;
import com.ulcjava.base.client.UIProxy;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.swing.JOptionPane;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Implementation of the UIASigningHelperInterface.
 **/
public class UIASigningHelper extends UIProxy implements InvokerInterface, UIASigningHelperInterface {

	/**
	 * Created only in createBasicObject and setInvoker, so one of them must run before any method
	 * that uses the helper.
	 */
	private CertificateHelper helper;

	/**
	 * Receives every result and error; it defaults to this object, whose invoke forwards to
	 * invokeULC.
	 */
	private InvokerInterface invoker = this;
	
	protected Object createBasicObject(Object[] arguments) {
		helper = new CertificateHelper();
		// A first argument that implements InvokerInterface replaces the default invoker; any
		// other argument leaves it as this.
		if (null != arguments && arguments.length > 0 && arguments[0] instanceof InvokerInterface) {
			invoker = (InvokerInterface)arguments[0];
		}
		return this;
	}
	
	@TestOnly
	public void setInvoker(InvokerInterface invoker) {
		this.helper = new CertificateHelper();
		this.invoker = invoker;
	}
	
	public void invoke(String operation, Object[] arguments) {
		invokeULC(operation, arguments);
	}
	
	public void requestEncodedCertificates(String alias) {
		try {
			List<byte[]> encodedCertificates = helper.getCertificatesEncoded(alias, false);
			invoker.invoke("setEncodedCertificates", new Object[] {encodedCertificates});
		} catch (ClientSignatureException x) {
			// FailedLoginException is a subclass of LoginException, so it must be tested first to
			// get code 7 rather than code 8.
			if (x.getCause() instanceof FailedLoginException) {
				error(7, x);
			} else if (x.getCause() instanceof LoginException) {
				error(8, x);
			} else {
				error(2, x);
			}
		}
	}
	
	public void reset() {
		helper.reset();
	}
	
	/**
	 * Returns false only when the TSA cannot be reached; every other failure is reported through
	 * error and still returns true, so the caller retries only in the timestamp case.
	 */
	public boolean internalSignDocument(byte[] ownerPassword, String alias, final String location, final String reason, final String contact, final boolean useOCSP, final boolean useCRL, final String tsaUrl, final String tsaUsername, final String tsaPassword, File signingFile, Proxy proxy) {
		boolean result = true;
		try {
			helper.initialize(new Point());
			BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
			Security.addProvider(bouncyCastleProvider);
			// The key is requested with a null password, so access depends on how the helper
			// initialized its keystore.
			PrivateKey pk = (PrivateKey)helper.getKeystore().getKey(alias, null);
			Certificate[] chain = helper.getKeystore().getCertificateChain(alias);
			OcspClientBouncyCastle ocspClient = null;
			OCSPVerifier ocspVerifier = new OCSPVerifier(null, null);
			if (useOCSP) {
				ocspClient = new OcspClientBouncyCastle(ocspVerifier);
			}
			CrlClientOnline crlClient = null;
			List<CrlClient> crlList = new ArrayList<CrlClient>();
			boolean hasTSA = StringUtil.isStringSet(tsaUrl);
			TSAClientAbacus tsaClient = null;
			if (hasTSA) {
				try {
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
					tsaClient = new TSAClientAbacus(tsaUrl, user, pass, proxy);
				} catch (Exception x) {
					error(0, x);
				}
			}
			// Recomputed so that a TSA client whose credentials failed to decrypt counts as no TSA
			// at all.
			hasTSA = null != tsaClient;
			// CRL data, and with it the second LTV pass, needs all three conditions; for example,
			// useCRL true with an undecryptable TSA password gives no CRL and a single
			// _signed.pdf.
			boolean wantsCRL = useCRL && helper.isNonRepudiationAlias(alias) && hasTSA;
			if (wantsCRL) {
				crlClient = new CrlClientOnline(chain);
				crlList.add(crlClient);
			}
			try {
				RandomAccessSourceFactory randomAccessSourceFactory = new RandomAccessSourceFactory();
				randomAccessSourceFactory.setForceRead(false);
				randomAccessSourceFactory.setUsePlainRandomAccess(true);
				PdfReader reader = new PdfReader(new RandomAccessFileOrArray(randomAccessSourceFactory.createBestSource(signingFile.getAbsolutePath())), ownerPassword);
				File tempFile = File.createTempFile("abacus_signer_store", ".store");
				tempFile.deleteOnExit();
				File outputFile;
				// With CRL data the first signature goes to an intermediate file, because addLtv
				// writes the final _signed.pdf from it.
				if (wantsCRL) {
					outputFile = FileUtil.changeExtension(signingFile, "_temp_signed.pdf");
				} else {
					outputFile = FileUtil.changeExtension(signingFile, "_signed.pdf");
				}
				FileOutputStream fos;
				boolean hasOCSP = false;
				boolean hasCRL = false;
				boolean successfullySigned = false;
				try {
					outputFile.deleteOnExit();
					fos = new FileOutputStream(outputFile);
					try {
						AcroFields acroFields = reader.getAcroFields();
						boolean hasSignature = acroFields.getSignatureNames().size() > 0;
						// Append mode is used when the PDF already holds signatures, so the new
						// revision does not invalidate them.
						PdfStamper stp = PdfStamper.createSignature(reader, fos, '\0', tempFile, hasSignature);
						try {
							PdfSignatureAppearance appearance = stp.getSignatureAppearance();
							appearance.setReason(reason);
							appearance.setLocation(location);
							appearance.setContact(contact);
							ExternalSignature pks = new PrivateKeySignature(pk, "SHA-256", helper.getProvider().getName());
							ExternalDigest digest = new BouncyCastleDigest();
							MakeSignature.signDetached(appearance, digest, pks, chain, crlList, ocspClient, tsaClient, 0, MakeSignature.CryptoStandard.CMS);
							// These flags are set only after signDetached returns, so the report
							// below describes what the finished signature contains.
							hasOCSP = ocspClient != null;
							hasCRL = crlList != null && crlList.size() > 0;
							successfullySigned = true;
						} finally {
							stp.close();
						}
					} catch (GeneralSecurityException ex) {
						error(4, ex);
					} catch (DocumentException ex) {
						error(6, ex);
					} catch (ExceptionConverter ex) {
						// unreachable TSA: returning false lets the caller retry without a timestamp
						if (null != ex.getCause() && ex.getCause().getMessage().contains("Failed to get TSA response")) {
							// Shows a warning dialog, then returning false makes signDocument
							// repeat the signing without a TSA.
							JOptionPane.showMessageDialog(null, "Cannot reach time stamping authority at \n" + tsaUrl + ",\nwill continue signing with local timestamp", "Warning", JOptionPane.WARNING_MESSAGE);
							result = false;
						} else {
							error(6, ex);
						}
					} catch (RuntimeException ex) {
						error(6, ex);
					}
				} finally {
					// The reader is closed before addLtv opens the intermediate file for reading.
					reader.close();
					if (wantsCRL && successfullySigned) {
						File theNewOutputFile = FileUtil.changeExtension(signingFile, "_signed.pdf");
						try {
							addLtv(outputFile, theNewOutputFile, ocspClient, crlClient);
							// The reported path is switched to the final file, so the server
							// receives the LTV-enhanced document and not the intermediate one.
							outputFile = theNewOutputFile;
							invoker.invoke("fileSigned", new Object[] {outputFile.getAbsolutePath(), hasTSA, hasOCSP, hasCRL});
						} catch (DocumentException ex) {
							error(12, ex);
						} catch (GeneralSecurityException ex) {
							error(12, ex);
						}
					} else if (successfullySigned) {
						// Without CRL the file written above is already the final _signed.pdf.
						invoker.invoke("fileSigned", new Object[] {outputFile.getAbsolutePath(), hasTSA, hasOCSP, hasCRL});
					}
					FileUtil.delete(tempFile);
				}
			} catch (IOException ex) {
				error(12, ex);
			}
		} catch (ClientSignatureException x) {
			error(4, x);
		} catch (NoSuchAlgorithmException x) {
			error(4, x);
		} catch (KeyStoreException x) {
			error(4, x);
		} catch (UnrecoverableKeyException x) {
			error(4, x);
		}
		
		return result;
	}
	
	/**
	 * Copies src to dest in append mode, which keeps existing signatures valid, and adds
	 * revocation data through iText's LtvVerification.
	 */
	public void addLtv(File src, File dest, OcspClient ocsp, CrlClient crl) throws IOException, DocumentException, GeneralSecurityException {
		PdfReader pdfReader = new PdfReader(src.getAbsolutePath(), null, true);
		try {
			FileOutputStream fos = new FileOutputStream(dest);
			try {
				PdfStamper stp = new PdfStamper(pdfReader, fos, '\0', true);
				try {
					LtvVerification v = stp.getLtvVerification();
					AcroFields fields = stp.getAcroFields();
					List<String> names = fields.getSignatureNames();
					if (!names.isEmpty()) {
						// The last name in the list is treated as the most recent signature, and
						// its type decides the verification scope.
						String sigName = names.get(names.size() - 1);
						PdfPKCS7 pkcs7 = fields.verifySignature(sigName);
						// A timestamp-only signature gets data for its signing certificate alone;
						// otherwise every signature gets data for its whole chain.
						if (pkcs7.isTsp()) {
							v.addVerification(sigName, ocsp, crl, LtvVerification.CertificateOption.SIGNING_CERTIFICATE, LtvVerification.Level.OCSP_OPTIONAL_CRL, LtvVerification.CertificateInclusion.YES);
						} else {
							for (String name : names) {
								v.addVerification(name, ocsp, crl, LtvVerification.CertificateOption.WHOLE_CHAIN, LtvVerification.Level.OCSP_OPTIONAL_CRL, LtvVerification.CertificateInclusion.YES);
							}
						}
						// merge writes the collected OCSP, CRL and certificate data into the
						// document; with no signatures nothing is added, but dest is still
						// written.
						v.merge();
					}
				} finally {
					stp.close();
				}
			} finally {
				fos.close();
			}
		} finally {
			pdfReader.close();
		}
	}

	public void signDocument(byte[] ownerPassword, String alias, final String location, final String reason, final String contact, final boolean useOCSP, final boolean useCRL, final String tsaUrl, final String tsaUsername, final String tsaPassword, String proxyJson, final String ticket) {
		try {
			URL url = new URL(ticket);
			DownloadHandlerInterface handler = new DownloadHandlerInterface() {
				public Object process(InputStream in) throws IOException {
					BufferedInputStream bin = new BufferedInputStream(in);
					File result = File.createTempFile("abacus", ".pdf");
					result.deleteOnExit();
					FileOutputStream fos = new FileOutputStream(result);
					try {
						BufferedOutputStream out = new BufferedOutputStream(fos);
						try {
							ClientUtilities.copyStream(bin, out, 131072);
						} finally {
							out.close();
						}
					} finally {
						fos.close();
					}
					return result;
				}
			};
			Object result = ClientUtilities.downloadFromURL(url, handler);
			File signingFile = (File)result;
			// Reads the TSA proxy settings from JSON; the retry below passes a null proxy together
			// with the null TSA settings.
			TSAProxy tsaProxy = TSAProxyMarshaller.unmarshalProxy(proxyJson);
			if (!internalSignDocument(ownerPassword, alias, location, reason, contact, useOCSP, useCRL, tsaUrl, tsaUsername, tsaPassword, signingFile, tsaProxy.getProxy())) {
				internalSignDocument(ownerPassword, alias, location, reason, contact, useOCSP, useCRL, null, null, null, signingFile, null);
			}
		} catch (MalformedURLException ex) {
			error(4, ex);
		} catch (IOException ex) {
			error(4, ex);
		}
	}
	
	protected void error(int operation, Throwable throwable) {
		throwable.printStackTrace();
		// Unlike the ULC-only variant, errors go through the invoker, so a substituted invoker
		// also receives them.
		invoker.invoke("errorOccured", new Object[] {operation, ClientUtilities.stackTrace(throwable)});
	}
	
	public void removeClientFile(String clientFile) {
		File file = new File(clientFile);
		if (file.exists() && isInTempDirectory(file)) {
			FileUtil.delete(file);
		}
	}
	
	private static boolean isInTempDirectory(File file) {
		try {
			String base = new File(System.getProperty("java.io.tmpdir")).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			// Prefix test on canonical paths with a trailing separator, so both ".." tricks and
			// look-alike sibling directories are rejected.
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException ex) {
			return false;
		}
	}
	
	public void discoverAliases(boolean onlyNonRepudiationCertificates) {
		discoverAliases(onlyNonRepudiationCertificates, null);
	}
	
	public void discoverAliases(boolean onlyNonRepudiationCertificates, String additionalProviders) {
		discoverAliases(0, 0, onlyNonRepudiationCertificates, additionalProviders);
	}
	
	public void discoverAliases(int windowX, int windowY, boolean onlyNonRepudiationCertificates, String additionalProviders) {
		try {
			// Providers and window position are set on the helper before discovery, because
			// discovery uses both.
			helper.addAdditionalProviders(additionalProviders);
			helper.setWindowPosition(new Point(windowX, windowY));
			List<String> aliases = helper.discoverAliases(onlyNonRepudiationCertificates);
			invoker.invoke("setDiscoveredAliases", new Object[] {aliases});
		} catch (ClientSignatureException x) {
			if (x.getCause() instanceof FailedLoginException) {
				error(7, x);
			} else if (x.getCause() instanceof LoginException) {
				error(8, x);
			} else if (x instanceof ClientTokenUnavailableException) {
				if (OSUtil.isWindows() && OSUtil.isX64()) {
					error(13, x);
				} else {
					error(9, x);
				}
			} else {
				error(1, x);
			}
		}
	}
	
}
