package ch.abacus.ulc.shared.auth;

import java.security.cert.Certificate;

/**
 * A filter for accepting a certificate.
 */
public interface CertificateFilter
{
	/**
	 * Must return true for acceptable certificates. A PKCS11KeyStore will
	 * iterate over all loaded certificates and accept only 
	 * certificates for which this method returns true.
	 * 
	 * @param certificates the full chain of certificates on the token
	 * @param thisCertificate the cert to be accepted (the current item)
	 * @return
	 */
	public boolean accept(Certificate[] certificates, Certificate thisCertificate);
}
