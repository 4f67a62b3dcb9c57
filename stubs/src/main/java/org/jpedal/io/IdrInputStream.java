// Stand-in for JPedal's org.jpedal.io.IdrInputStream (not in the served OpenViewerFX), written from
// the project's callers (PrintJobConverter, StandardPrinterJob: a stream-encrypted PDF file read
// through new IdrInputStream(stream, new CryptoIDR(key)) and opened with openPdfFileFromInputStream).
package org.jpedal.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jpedal.io.security.CryptoIDR;

/**
 * The decrypted content of an encrypted stream. The whole stream is read and decrypted on the first
 * read.
 */
public class IdrInputStream extends InputStream {
	private final InputStream encrypted;
	private final CryptoIDR crypto;
	private InputStream decrypted;

	public IdrInputStream(InputStream encrypted, CryptoIDR crypto) {
		this.encrypted = encrypted;
		this.crypto = crypto;
	}

	private InputStream decrypted() throws IOException {
		if (decrypted == null) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[16384];
			int n;
			while ((n = encrypted.read(buffer)) > 0) {
				data.write(buffer, 0, n);
			}
			try {
				decrypted = new ByteArrayInputStream(crypto.decrypt(data.toByteArray()));
			} catch (Exception e) {
				throw new IOException("Cannot decrypt the stream: " + e, e);
			}
		}
		return decrypted;
	}

	@Override
	public int read() throws IOException {
		return decrypted().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return decrypted().read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		return decrypted().available();
	}

	@Override
	public void close() throws IOException {
		encrypted.close();
	}
}
