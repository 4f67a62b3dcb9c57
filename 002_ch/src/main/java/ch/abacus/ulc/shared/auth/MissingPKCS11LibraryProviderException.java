package ch.abacus.ulc.shared.auth;

import java.io.IOException;

/**
 * If the LCMPKCS11Provider library could not be found a sub-class of this exception is thrown.
 */
public class MissingPKCS11LibraryProviderException extends IOException
{
}
