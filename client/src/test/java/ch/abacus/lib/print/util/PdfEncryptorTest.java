/*
 * Checks PdfEncryptor on both kinds of input it accepts, PDF bytes and a PDF file. getOut returns
 * the result in the same form, and getUserKey is the password that opens it. The pdf helper builds
 * real multi-page PDFs with iText, so page counts can be compared after encryption. Input that is
 * no PDF must raise PdfEncryptionException and must leave iText's global reading flag off.
 */
package ch.abacus.lib.print.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

/** PDF protection. The result opens only with its user password. */
class PdfEncryptorTest {
	/**
	 * JUnit creates this directory for each test and removes it afterwards. It holds only the
	 * input files.
	 */
	@TempDir
	Path dir;

	/**
	 * Builds an unencrypted PDF in memory with one paragraph per page. newPage is called only from
	 * the second page on, so pages=2 gives exactly two pages.
	 */
	static byte[] pdf(int pages) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, out);
		doc.open();
		for (int i = 0; i < pages; i++) {
			if (i > 0) {
				doc.newPage();
			}
			doc.add(new Paragraph("page " + (i + 1)));
		}
		doc.close();
		return out.toByteArray();
	}

	@Test
	void bytesOpenOnlyWithThePassword() throws Exception {
		PdfEncryptor enc = PdfEncryptor.encrypt(pdf(2));
		byte[] out = (byte[]) enc.getOut();
		// A wrong password must fail to open the bytes. Any exception type counts.
		assertThrows(Exception.class, () -> new PdfReader(out, "wrong".getBytes(StandardCharsets.UTF_8)));
		// The user key is a String and is handed to PdfReader as UTF-8 bytes, the same way the
		// wrong password is.
		PdfReader reader = new PdfReader(out, enc.getUserKey().getBytes(StandardCharsets.UTF_8));
		assertTrue(reader.isEncrypted());
		// The page count survives encryption: 2 pages in, 2 out.
		assertEquals(2, reader.getNumberOfPages());
		reader.close();
	}

	@Test
	void fileOpensOnlyWithThePassword() throws Exception {
		File in = dir.resolve("in.pdf").toFile();
		Files.write(in.toPath(), pdf(3));
		PdfEncryptor enc = PdfEncryptor.encrypt(in);
		File out = (File) enc.getOut();
		try {
			assertThrows(Exception.class, () -> new PdfReader(out.getPath(), "wrong".getBytes(StandardCharsets.UTF_8)));
			PdfReader reader = new PdfReader(out.getPath(), enc.getUserKey().getBytes(StandardCharsets.UTF_8));
			assertTrue(reader.isEncrypted());
			assertEquals(3, reader.getNumberOfPages());
			reader.close();
		} finally {
			// Deleted in finally, so a failed assertion still removes the encrypted output file.
			out.delete();
		}
	}

	@Test
	void aDamagedFileLeavesLaterReadersStrict() throws Exception {
		File in = dir.resolve("bad.pdf").toFile();
		// Plain text, so reading it as a PDF fails.
		Files.write(in.toPath(), "no pdf".getBytes(StandardCharsets.UTF_8));
		assertThrows(PdfEncryptor.PdfEncryptionException.class, () -> PdfEncryptor.encrypt(in));
		// PdfReader.unethicalreading is a static flag shared by every PdfReader in the VM. It must
		// be false after the failed encrypt, so later readers in the VM stay strict.
		assertFalse(PdfReader.unethicalreading);
	}
}
