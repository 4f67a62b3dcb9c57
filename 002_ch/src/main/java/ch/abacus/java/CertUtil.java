/*
 * Parses X.509 certificates from a stream through the JDK CertificateFactory. The constructor is
 * private, so the PEM instance is the only way to call it.
 */
package ch.abacus.java;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Certificate helpers, one instance per encoding: {@link #PEM} reads Base64 text between
 * "-----BEGIN CERTIFICATE-----" and "-----END CERTIFICATE-----" lines.
 */
public final class CertUtil {

    public static final CertUtil PEM = new CertUtil();

    private CertUtil() {
    }

    /**
     * Reads all X.509 certificates of the stream; the stream is not closed.
     *
     * @return the certificates in stream order
     * @throws CertificateException if the content cannot be parsed or holds no certificate
     */
    @Nonnull
    public X509Certificate[] importCertsFromStream(@Nonnull InputStream in) throws CertificateException {
        // generateCertificates reads the stream and returns the certificates in the order they
        // appear; malformed content throws CertificateException.
        Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509").generateCertificates(in);
        List<X509Certificate> result = new ArrayList<>(certs.size());
        for (Certificate c : certs) {
            // Keeps only X509Certificate instances, so the result can be a typed array.
            if (c instanceof X509Certificate) {
                result.add((X509Certificate) c);
            }
        }
        // An empty result is an error rather than an empty array, so callers always get at least
        // one certificate.
        if (result.isEmpty()) {
            throw new CertificateException("No certificate found");
        }
        return result.toArray(new X509Certificate[0]);
    }
}
