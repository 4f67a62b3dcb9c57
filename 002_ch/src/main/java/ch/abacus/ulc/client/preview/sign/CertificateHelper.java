/*
 * Finds the native PKCS#11 library of a signing token, registers a SunPKCS11 provider for it and
 * then lists, filters, exports and signs with the certificates and keys stored on it. Each public
 * operation first calls initialize. That method goes through probeProviders, probeProvider,
 * findLibrary and decorateLibrary to build a working provider, registers it and loads the key
 * store, which is where the PIN login happens. The provider, key store and initialized flag are
 * static, so every instance shares one token session; MUTEX guards replacing them. Calling reset,
 * or adding new library names, clears that state so the next call probes again.
 */
package ch.abacus.ulc.client.preview.sign;

import ch.abacus.java.annotation.OpenAccessByReflection;
import ch.abacus.lib.print.ClientUtilities;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.login.LoginException;

@OpenAccessByReflection("jdk.crypto.pkcs11/sun.security.pkcs11")
public class CertificateHelper  {
    /**
     * Lock held by reset, initialize, signData and verifySignature while they read or replace the
     * shared static provider and key store; it is public, so callers outside this class can also
     * lock on it.
     */
    public final static Object MUTEX = new Object();

    /**
     * Null until initialize succeeds and again after reset; the same registered provider is used
     * for signing and verifying.
     */
    private static Provider sunProvider;
    /**
     * Key store loaded through sunProvider; it is read directly by getCertificateForAlias and the
     * certificate checks, which do not initialize first.
     */
    private static KeyStore keystore;

    /**
     * Base library names to probe. Iteration order of a HashSet is unspecified, so no name has
     * priority; the set belongs to each instance while the provider state is shared.
     */
    private final Set<String> providers = new HashSet<>(Arrays.asList("cvP11", "siecap11", "etpkcs11", "trueSignP11"));
    /**
     * Passed to the key store load through KeyStoreParameter; it defaults to (0,0) until
     * setWindowPosition is called.
     */
    private Point windowPosition = new Point();
    /**
     * Set only after a successful key store load; initialize returns immediately while it is true.
     */
    private static boolean initialized = false;

    /**
     * Maps a base name to the platform file name; for "cvP11" this gives "libcvP11.so" on Linux,
     * "libcvP11.dylib" on macOS and "cvP11.dll" on Windows, and any other OS fails.
     */
    public String decorateLibrary(String library) throws ClientSignatureException {
        if (ClientUtilities.isLinux()) {
            return "lib" + library + ".so";
        } else if (ClientUtilities.isMac()) {
            return "lib" + library + ".dylib";
        } else if (ClientUtilities.isWindows()) {
            return library + ".dll";
        } else {
            throw new ClientSignatureException("Cannot decorate library for " + System.getProperty("os.name") + ": " + library);
        }
    }

    private String findLibrary(String libraryName) throws ClientSignatureException {
        // The directories of java.library.path come first, then two fixed Unix directories, so an
        // earlier directory wins when the same file exists in several places.
        final String libPath = System.getProperty("java.library.path", "") + File.pathSeparator+"/usr/lib/java" + File.pathSeparator +"/usr/local/lib";
        final String[] pathes = libPath.split(File.pathSeparator);
        for (String path : pathes) {
            final File libraryPath = new File(path, libraryName);
            if (libraryPath.exists()) {
                return libraryPath.getAbsolutePath();
            }
        }
        // The message carries the whole searched path list to help diagnose a missing
        // installation.
        throw new ClientSignatureException("Cannot find library: " + libraryName + " in " + libPath);
    }

    /**
     * Builds an inline SunPKCS11 configuration for the library and returns the first configured
     * provider for which a PKCS11 key store can be created, or null. A library that cannot be
     * found raises an exception instead of returning null.
     */
    private Provider probeProvider(String library) throws ClientSignatureException {
        String buffer = "";

        Provider p = null;

        final String libraryPath = findLibrary(decorateLibrary(library));
        // Tries slot list indices 0 through 9; a slot that is absent or empty makes configure or
        // getInstance throw, and the next index is tried.
        for (int i = 0; i < 10; i++) {
            buffer = "name=SiemensToken\n"
                    + "library=" + libraryPath + "\n"
                    + "slotListIndex=" + i;

            try {
                // Create a new SunPKCS11 Provider ("--" marks an inline configuration; since Java 9
                // the provider is configured instead of constructed from a stream)
                p = Security.getProvider("SunPKCS11").configure("--" + buffer);

                // Probe the slot by creating a KeyStore using the new provider
                KeyStore.getInstance("PKCS11", p);

                // Exit for loop
                break;
            } catch (Exception ex) {
                // Cleared so that if all ten slots fail the method returns null rather than a
                // half-configured provider.
                p = null;
            }
        }
        return p;
    }

    /**
     * A library that is not installed throws ClientSignatureException, which is swallowed so the
     * next name is tried. Null means no candidate library answered on any slot.
     */
    private Provider probeProviders(Set<String> providers) throws ClientSignatureException {
        Provider result = null;
        for (String provider : providers) {
            try {
                result = probeProvider(provider);
                if (result != null) {
                    return result;
                }
            } catch (ClientSignatureException e) {
            }
        }
        return null;
    }

    /**
     * Removes the provider from the global java.security provider list by name and clears all
     * shared state, so the next initialize probes and logs in again.
     */
    public void reset() {
        synchronized (MUTEX) {
            if (sunProvider != null) {
                Security.removeProvider(sunProvider.getName());
            }
            sunProvider = null;
            keystore = null;
            initialized = false;
        }
    }

    public Provider getProvider() {
        return sunProvider;
    }

    /**
     * Makes up to 5 attempts. Each attempt drops any provider left from an earlier attempt, probes
     * again, registers the result and loads the key store. A login failure or a wrong or invalid
     * PIN starts another attempt. When the attempts run out, the method returns normally with
     * initialized still false.
     */
    protected void initialize(Point windowPosition) throws ClientSignatureException {
        if (initialized) {return;}

        int counter = 0;
        while (!initialized && counter < 5) {
            try {
                counter++;
                synchronized (MUTEX) {
                    if (sunProvider != null) {
                        Security.removeProvider(sunProvider.getName());
                    }
                    sunProvider = probeProviders(providers);
                    if (sunProvider == null) {
                        // Thrown when no library and slot combination produced a provider.
                        throw new ClientTokenUnavailableException("Cannot find token!");
                    }
                    // Registers the provider globally at the lowest priority; the signature code
                    // below still names it explicitly.
                    Security.addProvider(sunProvider);
                    keystore = KeyStore.getInstance("PKCS11", sunProvider);

                    // Loading the PKCS#11 key store performs the token login, so a cancelled or
                    // failed PIN entry shows up as an IOException in the handler below.
                    keystore.load(new KeyStoreParameter(windowPosition));

                    initialized = true;
                }
            } catch (NoSuchAlgorithmException e) {
                throw new ClientSignatureException(e);
            } catch (IOException e) {
                // Only an IOException with a cause is examined for login problems; one without a
                // cause is wrapped directly.
                if (e.getCause() != null) {
                    if (e.getCause() instanceof LoginException) {
                        continue; //new Login -> so just try again, until counter runs out!
                    }
                    // The PIN error codes may be nested several causes deep, so the whole chain is
                    // searched.
                    if (someNestedExceptionMessageContainer(e, "CKR_PIN_INCORRECT")
                            || someNestedExceptionMessageContainer(e, "CKR_PIN_INVALID")) {
                        //new Login was given, but invalid pin was entered, so just try again, until counter runs out!
                        continue;
                    } else {
                        // Any other cause is unwrapped, so the caller sees the underlying token
                        // error.
                        throw new ClientSignatureException(e.getCause());
                    }
                }
                throw new ClientSignatureException(e);
            } catch (CertificateException e) {
                throw new ClientSignatureException(e);
            } catch (KeyStoreException e) {
                throw new ClientSignatureException(e);
            }
        }
    }

    /**
     * Walks the cause chain from e and compares case-insensitively; for example, a nested message
     * containing "ckr_pin_incorrect" matches "CKR_PIN_INCORRECT". Messages that are null are
     * skipped, and a null e returns false. The message argument must not be null.
     */
    public static final boolean someNestedExceptionMessageContainer(Throwable e, String message) {
        message = message.toLowerCase();
        while (e != null) {
            if (e.getMessage() != null) {
                if (e.getMessage().toLowerCase().contains(message)) {
                    return true;
                }
            }
            e = e.getCause();
        }
        return false;
    }

    public void setWindowPosition(Point windowPosition) {
        this.windowPosition = windowPosition;
    }

    /**
     * Parses a comma-separated list of extra library base names without trimming, so " x" and "x"
     * count as different names. When the parsed set differs from the current set, the names are
     * merged and reset forces a new probe; for example, "abc" adds one name and clears the
     * session.
     */
    public void addAdditionalProviders(String additionalProviders) {
        if (additionalProviders != null && additionalProviders.length() > 0) {
            final Set<String> oldProviders = new HashSet<String>(providers);
            final Set<String> newProviders = new HashSet<String>();
            final String[] splittedProviders = additionalProviders.split(",");
            if (splittedProviders != null) {
                for (String splittedProvider : splittedProviders) {
                    if (splittedProvider != null) {
                        newProviders.add(splittedProvider);
                    }
                }
            }
            if (oldProviders.equals(newProviders) == false) {
                providers.addAll(newProviders);
                reset();
            }
        }
    }

    /**
     * Initializes, keeps the aliases that pass isCertificateAcceptable and sorts them.
     */
    public List<String> discoverAliases(boolean onlyNonRepudiationCertificates) throws ClientSignatureException {
        try {
            initialize(windowPosition);
            final Enumeration enumeration = keystore.aliases();
            final List<String> aliases = new ArrayList<String>();
            while (enumeration.hasMoreElements()) {
                String aliasString = (String) enumeration.nextElement();
                if (isCertificateAcceptable(aliasString, onlyNonRepudiationCertificates)) {
                    aliases.add(aliasString);
                }
            }
            // Non-repudiation aliases sort after all others, and names are compared alphabetically
            // within each group. If the check fails for an alias, plain name order is used for
            // that pair.
            Collections.sort(aliases, new Comparator<String>() {
                @Override public int compare(String o1, String o2) {
                    try {
                        boolean is1 = isNonRepudiationAlias(o1);
                        boolean is2 = isNonRepudiationAlias(o2);
                        if (is1) {
                            if (is2) {
                                return o1.compareTo(o2);
                            }
                            return 1;
                        }
                        if (is2) {
                            return -1;
                        }
                        return o1.compareTo(o2);
                    } catch (ClientSignatureException e) {
                        return o1.compareTo(o2);
                    }
                }
            });
            return aliases;
        } catch (KeyStoreException e) {
            throw new ClientSignatureException(e);
        }
    }

    /**
     * Reads the shared key store directly, so initialize must already have succeeded through one
     * of the discovery or signing methods.
     */
    public Certificate getCertificateForAlias(String alias) throws ClientSignatureException {
        try {
            return keystore.getCertificate(alias);
        } catch (KeyStoreException e) {
            throw new ClientSignatureException(e);
        }
    }

    /**
     * Returns the encoded form of every non-null certificate in the matching chains, which is DER
     * for X.509, in chain order.
     */
    final public List<byte[]> getCertificatesEncoded(String alias, boolean onlyNonRepudiationCertificates) throws ClientSignatureException {
        try {
            final List<Certificate> certificates = discoverCertificateChain(alias, onlyNonRepudiationCertificates);
            final ArrayList<byte[]> certificateStore = new ArrayList<byte[]>();
            for (Certificate certificate : certificates) {
                if (certificate != null) {
                    certificateStore.add(certificate.getEncoded());
                }
            }
            return certificateStore;
        } catch (CertificateEncodingException e) {
            throw new ClientSignatureException(e);
        }
    }

    //checks whether the alias is a key entry whose certificate is usable for non repudiation
    public boolean isNonRepudiationAlias(String alias) throws ClientSignatureException{
        // A key entry passes only if its X.509 key usage extension is present and bit 1
        // (nonRepudiation) is set. A certificate that is not X.509 is judged on the entry type
        // alone.
        try {
            final Certificate certificate = keystore.getCertificate(alias);
            boolean ok = certificate != null;
            if (ok) {
                ok = !keystore.isCertificateEntry(alias) && keystore.isKeyEntry(alias);
                if (certificate instanceof X509Certificate) {
                    final X509Certificate cert = (X509Certificate)certificate;
                    ok = ok && (cert.getKeyUsage() == null || (cert.getKeyUsage().length > 1 && (cert.getKeyUsage()[0] || cert.getKeyUsage()[1])));

                    ok = ok && (cert.getKeyUsage() != null && cert.getKeyUsage().length > 1 && cert.getKeyUsage()[1] );

                }
            } else {
                ok = false;
            }
            return ok;
        //isDigitalSignature and isNonRepudiation
        } catch (KeyStoreException e) {
            throw new ClientSignatureException(e);
        }
    }

    /**
     * Bit 1 of getKeyUsage is nonRepudiation; a missing extension returns false. Passing a
     * certificate that is not X.509 throws ClassCastException.
     */
    public boolean isNonRepudiationCertificate(Certificate certificate){
        final X509Certificate cert = (X509Certificate)certificate;
        return (cert.getKeyUsage() != null && cert.getKeyUsage().length > 1 && cert.getKeyUsage()[1]);
    }

    /**
     * Positions in the boolean array returned by X509Certificate.getKeyUsage, in the order of the
     * X.509 KeyUsage bits.
     */
    private static final int KU_DIGITAL_SIGNATURE =		0;
    private static final int KU_NON_REPUDIATION =		1;
    private static final int KU_KEY_ENCIPHERMENT =		2;
    private static final int KU_DATA_ENCIPHERMENT =		3;
    private static final int KU_KEY_AGREEMENT =			4;
    private static final int KU_KEY_CERTIFICATE_SIGN =	5;
    private static final int KU_CRL_SIGN =				6;
    private static final int KU_ENCIPHER_ONLY =			7;
    private static final int KU_DECIPHER_ONLY =			8;

    /**
     * Requires a private key entry. For X.509 certificates, the key usage must be absent or
     * include digitalSignature or nonRepudiation, and with the flag set nonRepudiation is also
     * required. For example, a key usage of only digitalSignature is accepted without the flag and
     * rejected with it. An absent extension is likewise rejected only when the flag is set.
     */
    public boolean isCertificateAcceptable(String alias, boolean onlyNonRepudiationCertificates) throws ClientSignatureException{
        try {
            final Certificate certificate = keystore.getCertificate(alias);
            boolean ok = certificate != null;
            if (ok) {
                ok = !keystore.isCertificateEntry(alias) && keystore.isKeyEntry(alias);
                if (certificate instanceof X509Certificate) {
                    final X509Certificate cert = (X509Certificate)certificate;
                    ok = ok && (cert.getKeyUsage() == null || (cert.getKeyUsage().length > 1 && (cert.getKeyUsage()[0] || cert.getKeyUsage()[1])));
                    if (onlyNonRepudiationCertificates) {
                        ok = ok && (isNonRepudiationCertificate(certificate));
                    }
                }
            } else {
                ok = false;
            }
            return ok;
        } catch (KeyStoreException e) {
            throw new ClientSignatureException(e);
        }
    }



    /**
     * A null alias selects all acceptable aliases; otherwise at most the one matching alias
     * contributes a certificate.
     */
    public List<Certificate> discoverCertificates(String theAlias, boolean onlyNonRepudiationCertificates) throws ClientSignatureException {
        try {
            initialize(windowPosition);
            final List<String> aliases = discoverAliases(onlyNonRepudiationCertificates);
            final List<Certificate> certificates = new ArrayList<Certificate>();
            for (String alias : aliases) {
                if (theAlias != null && !theAlias.equals(alias)) {
                    continue;
                }
                final Certificate certificate = keystore.getCertificate(alias);
                if (isCertificateAcceptable(alias, onlyNonRepudiationCertificates)) {
                    certificates.add(certificate);
                }
            }
            return certificates;
        } catch (KeyStoreException e) {
            throw new ClientSignatureException(e);
        }
    }

    /**
     * Adds the full chain of each selected alias, with the entity certificate first as returned by
     * KeyStore.getCertificateChain, so several aliases yield their chains one after another.
     */
    public List<Certificate> discoverCertificateChain(String theAlias, boolean onlyNonRepudiationCertificates) throws ClientSignatureException {
        try {
            initialize(windowPosition);
            final List<String> aliases = discoverAliases(onlyNonRepudiationCertificates);
            final List<Certificate> certificates = new ArrayList<Certificate>();
            for (String alias : aliases) {
                if (theAlias != null && !theAlias.equals(alias))
                    continue;
                final Certificate[] chain = keystore.getCertificateChain(alias);
                if (isCertificateAcceptable(alias, onlyNonRepudiationCertificates)) {
                    for (Certificate certificate : chain) {
                        certificates.add(certificate);
                    }
                }
            }
            return certificates;
        } catch (KeyStoreException e) {
            throw new ClientSignatureException(e);
        }
    }

    /**
     * Holds MUTEX across initialization and signing so reset cannot swap the provider or key store
     * in the middle of an operation. Every failure, including runtime errors such as a key that is
     * not a PrivateKey, is wrapped in ClientSignatureException.
     */
    public byte[] signData(String alias, byte[] data) throws ClientSignatureException {
        try {
            synchronized (MUTEX) {
                initialize(windowPosition);
                // Uses the token provider so the private key operation runs on the token.
                final Signature sig = Signature.getInstance("SHA256withRSA", sunProvider);

                // A null password is used because the key store load already logged in to the
                // token.
                final Key signKey = keystore.getKey(alias, null);

                sig.initSign((PrivateKey) signKey);

                sig.update(data);

                return sig.sign();
            }
        } catch (NoSuchAlgorithmException e) {
            throw new ClientSignatureException(e);
        } catch (SignatureException e) {
            throw new ClientSignatureException(e);
        } catch (InvalidKeyException e) {
            throw new ClientSignatureException(e);
        } catch (UnrecoverableKeyException e) {
            throw new ClientSignatureException(e);
        } catch (KeyStoreException e) {
            throw new ClientSignatureException(e);
        } catch (RuntimeException e) {
            throw new ClientSignatureException(e);
        } catch (Exception e) {
            throw new ClientSignatureException(e);
        }
    }

    public KeyStore getKeystore() {
        return keystore;
    }


    /**
     * Verifies with the public key of the alias's certificate through the same provider and locked
     * sequence as signData. A signature that does not match returns false rather than throwing.
     */
    public boolean verifySignature(String alias, byte[] signature, byte[] data) throws ClientSignatureException {
        try {
            synchronized (MUTEX) {
                initialize(windowPosition);
                final X509Certificate signCertX509 = (X509Certificate) keystore.getCertificate(alias);

                // Create a Signature object to do the verification
                final Signature sig = Signature.getInstance("SHA256withRSA", sunProvider);

                // Initialize the signature
                sig.initVerify(signCertX509.getPublicKey());

                sig.update(data);

                // Verify the signature
                boolean valid = sig.verify(signature);
                return valid;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new ClientSignatureException(e);
        } catch (SignatureException e) {
            throw new ClientSignatureException(e);
        } catch (InvalidKeyException e) {
            throw new ClientSignatureException(e);
        } catch (KeyStoreException e) {
            throw new ClientSignatureException(e);
        }
    }
}
