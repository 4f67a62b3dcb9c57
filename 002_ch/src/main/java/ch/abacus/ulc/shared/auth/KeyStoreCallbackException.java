package ch.abacus.ulc.shared.auth;

import java.io.IOException;

/**
 * If a KeyStore cannot retrieve a required password, this Exception is thrown. 
 */
public class KeyStoreCallbackException extends IOException
{
}
