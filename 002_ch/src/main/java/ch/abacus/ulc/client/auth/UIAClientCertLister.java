/*
 * Lists the X.509 certificates in the client token key store and reports their aliases, issuer
 * names and subject names through invokeULC "clientCertsReceived". startRequest retries once per
 * second while no token is available. It ends when a listing succeeds, when another error is
 * reported as "clientCertsError", when the sleep is interrupted, or when stop sets the flag. A
 * static reference guarded by MUTEX lets a newer request stop the one already polling. The flag is
 * cleared when startRequest returns, so the object can be reused.
 */
package ch.abacus.ulc.client.auth;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.shared.auth.ClientCertLogin;
import ch.abacus.ulc.shared.auth.NoTokenAvailableException;

import com.ulcjava.base.client.UIProxy;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.concurrent.GuardedBy;

public class UIAClientCertLister extends UIProxy {

    /**
     * Lister that most recently started a request; replaced under MUTEX by the next one, which
     * stops it first.
     */
    @Reviewed("CR-ATK-184")
    @GuardedBy("MUTEX")
    private static UIAClientCertLister mCurrentCertLister;

    private static final Object MUTEX = new Object();

    /**
     * Set by stop, possibly from another thread, and checked before each polling round.
     */
    private final AtomicBoolean mStop = new AtomicBoolean();

    @Override
    protected Object createBasicObject(Object[] aARG) {
        return null;
    }

    public void stop() {
        mStop.set(true);
    }

    public void startRequest() {
        synchronized (MUTEX) {
            // Only a different instance is stopped, so a second startRequest on the same object
            // does not cancel itself.
            if (mCurrentCertLister != null && mCurrentCertLister != this) {
                mCurrentCertLister.stop();
            }
            mCurrentCertLister = this;
        }
        try {
            while (!mStop.get()) {
                HashMap<String, X509Certificate> aCerts = new HashMap<String, X509Certificate>();
                try {
                    KeyStore aKeyStore = ClientCertLogin.getClientTokenKeyStore();
                    // Enumerates while holding the key store's monitor; only X509 entries are
                    // kept, keyed by alias.
                    synchronized (aKeyStore) {
                        Enumeration<String> aEnum = aKeyStore.aliases();
                        while (aEnum.hasMoreElements()) {
                            String aAlias = aEnum.nextElement();
                            Certificate aCert = aKeyStore.getCertificate(aAlias);
                            if (aCert instanceof X509Certificate) {
                                aCerts.put(aAlias, (X509Certificate) aCert);
                            }
                        }
                    }
                    // The three arrays are parallel: index i of issuers and subjects belongs to
                    // aliases[i], in HashMap key order rather than key store order.
                    String[] aAliases = aCerts.keySet().toArray(new String[aCerts.size()]);
                    String[] aIssuers = new String[aAliases.length];
                    String[] aSubjects = new String[aAliases.length];
                    for (int i = 0; i < aAliases.length; i++) {
                        aIssuers[i] = aCerts.get(aAliases[i]).getIssuerDN().getName();
                        aSubjects[i] = aCerts.get(aAliases[i]).getSubjectDN().getName();
                    }
                    invokeULC("clientCertsReceived", new Object[] {
                            aAliases,
                            aIssuers,
                            aSubjects });
                    // Ends after the first successful listing, even when it found no certificates.
                    return;
                } catch (NoTokenAvailableException ntae) {
                    // Sleep 1s
                    try {
                        // A missing token means retry; the flag is checked again after the
                        // one-second sleep, so stop takes effect within about a second.
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        // Sleep unterbrochen, Thread abbrechen
                        return;
                    }
                } catch (Exception e) {
                    // Bei anderen Exception Endlosschlaufe abbrechen
                    invokeULC("clientCertsError", new Object[] { e.toString() });
                    // Any other exception ends polling after sending its text.
                    return;
                }
            }
        } finally {
            // mStop für nächsten Lauf zurücksetzen
            mStop.set(false);
        }
    }
}
