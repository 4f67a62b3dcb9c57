/*
 * Wraps the encoded bytes of one certificate and keeps the array that was passed in, not a copy of
 * it.
 */
package ch.abacus.ulc.shared.auth;

import javax.annotation.Nonnull;

/**
 * One certificate of a token in its encoded (DER) form, as read by
 * {@link PKCS11KeyStore#getCertificateStores(String, CertificateFilter)}.
 */
public class CertificateStore {

    private final byte[] mEncoded;

    public CertificateStore(@Nonnull byte[] encoded) {
        mEncoded = encoded;
    }
}
