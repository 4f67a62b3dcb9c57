// Stand-in for JPedal's org.jpedal.io.security.CryptoIDR (not in the served OpenViewerFX), written
// from the project's callers (PrintJobConverter, StandardPrinterJob: new CryptoIDR(key bytes), passed
// to IdrInputStream to read a stream-encrypted PDF). It hands on to OpenViewerFX's CryptoAES with the
// given key, so it reads documents encrypted with CryptoAES and that key.
package org.jpedal.io.security;

public class CryptoIDR extends CryptoAES {
	private final byte[] key;

	public CryptoIDR(byte[] key) {
		this.key = key.clone();
	}

	public byte[] encrypt(byte[] data) throws Exception {
		return encrypt(key, data);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		return decrypt(key, data);
	}
}
