/*
 * Tests a signing helper whose outgoing calls are captured instead of sent. Each test installs a
 * keystore built by TestKeystore as the token, drives the helper, and then reads what the helper
 * reported through the recorded calls with lastCall. The token setting lives on the TestKeystore
 * class, so it is reset after every test. The LTV test chains three steps: build a PDF with iText,
 * sign it, then run addLtv on the signed copy and inspect the result with PdfReader.
 */
package ch.abacus.ulc.client.preview.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.security.CrlClientOffline;

/**
 * Which keys the signing helper offers, the error a missing token gives, the hash of its data
 * signatures, and the validation data addLtv adds to a signed document (keystore made by the
 * test, see TestKeystore).
 */
class UIASigningHelperTest {
	/**
	 * JUnit gives each test a fresh temporary directory; the unsigned, signed and LTV PDFs are
	 * written there.
	 */
	@TempDir
	Path dir;

	/**
	 * Each operation the helper hands its invoker, stored as a pair of operation name and argument
	 * array, in the order it arrived.
	 */
	final List<Object[]> calls = new ArrayList<>();
	final UIASigningHelper helper = new UIASigningHelper();

	@BeforeEach
	void recordCalls() {
		// Installed before each test so the helper's reports land in the list; JUnit makes a new
		// test instance per test by default, so every test starts with an empty list.
		helper.setInvoker((operation, arguments) -> calls.add(new Object[] { operation, arguments }));
	}

	@AfterEach
	void noToken() throws Exception {
		// useAsToken is static, so the setting outlives the test instance; clearing it keeps the
		// no-token test from seeing a keystore left by another test.
		TestKeystore.useAsToken(null);
	}

	/**
	 * Searches from the newest call backward, so an operation recorded twice (setDiscoveredAliases
	 * in the first test) yields the arguments of its latest call; fails with the call count when
	 * nothing matches.
	 */
	Object[] lastCall(String operation) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (operation.equals(calls.get(i)[0])) {
				return (Object[]) calls.get(i)[1];
			}
		}
		throw new AssertionError("no " + operation + " in " + calls.size() + " calls");
	}

	@Test
	void keysAreOfferedWithNonRepudiationKeysLast() throws Exception {
		// Three keys and a bare certificate: qualified (signature plus non-repudiation), plain
		// (signature only), encipher (key encipherment only) and root (no key).
		TestKeystore.useAsToken(new TestKeystore().key("qualified", KeyUsage.digitalSignature | KeyUsage.nonRepudiation)
				.key("plain", KeyUsage.digitalSignature).key("encipher", KeyUsage.keyEncipherment).certificate("root").toPkcs12());
		helper.discoverAliases(false);
		// With false, encipher and root are absent and the non-repudiation key is listed after
		// plain.
		assertEquals(Arrays.asList("plain", "qualified"), lastCall("setDiscoveredAliases")[0]);
		helper.discoverAliases(true);
		assertEquals(Arrays.asList("qualified"), lastCall("setDiscoveredAliases")[0]);
	}

	@Test
	void withoutATokenTheServerHearsTokenUnavailable() {
		helper.discoverAliases(false);
		Object[] error = lastCall("errorOccured");
		assertEquals(9, error[0]);
		// The actual message is passed as the failure text, so a mismatch shows what was sent.
		assertTrue(String.valueOf(error[1]).contains("Cannot find token!"), String.valueOf(error[1]));
	}

	@Test
	void dataIsSignedWithSha256() throws Exception {
		TestKeystore.useAsToken(new TestKeystore().key("plain", KeyUsage.digitalSignature).toPkcs12());
		CertificateHelper certificates = new CertificateHelper();
		byte[] data = "Contract".getBytes(StandardCharsets.UTF_8);
		// The signature is checked twice: independently with the JDK's SHA256withRSA verifier
		// against the certificate in the helper's keystore, then with the helper's own
		// verifySignature.
		byte[] signature = certificates.signData("plain", data);
		Signature sha256 = Signature.getInstance("SHA256withRSA");
		sha256.initVerify(certificates.getKeystore().getCertificate("plain"));
		sha256.update(data);
		assertTrue(sha256.verify(signature));
		assertTrue(certificates.verifySignature("plain", signature, data));
	}

	@Test
	void addLtvAddsTheRevocationListAndChainAndKeepsTheSignatureValid() throws Exception {
		TestKeystore keys = new TestKeystore().key("qualified", KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
		TestKeystore.useAsToken(keys.toPkcs12());
		File document = dir.resolve("contract.pdf").toFile();
		Document pdf = new Document();
		PdfWriter.getInstance(pdf, new FileOutputStream(document));
		pdf.open();
		pdf.add(new Paragraph("Contract"));
		pdf.close();
		// The path of the signed file is not returned; it comes through the fileSigned call read
		// on the next line.
		assertTrue(helper.internalSignDocument(null, "qualified", "Zurich", "Approved", "", false, false, null, null, null, document, null));
		File signed = new File((String) lastCall("fileSigned")[0]);
		File ltv = dir.resolve("contract_ltv.pdf").toFile();
		// the revocation list as a CRL client hands it on (offline: no network)
		helper.addLtv(signed, ltv, null, new CrlClientOffline(keys.crl("qualified")));
		PdfReader reader = new PdfReader(ltv.getAbsolutePath());
		PdfDictionary dss = reader.getCatalog().getAsDict(PdfName.DSS);
		assertNotNull(dss);
		assertEquals(1, dss.getAsArray(PdfName.CRLS).size());
		assertEquals(1, dss.getAsArray(PdfName.CERTS).size());
		AcroFields fields = reader.getAcroFields();
		// Two revisions mean addLtv appended an increment; the first signature must still verify,
		// so the append left the signed bytes untouched.
		assertEquals(2, fields.getTotalRevisions());
		assertTrue(fields.verifySignature(fields.getSignatureNames().get(0)).verify());
		reader.close();
	}
}
