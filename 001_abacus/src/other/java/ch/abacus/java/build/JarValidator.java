/*
 * Checks that every non-directory entry of a jar is signed by a certificate the caller accepts.
 * verifyJar reads each entry fully so the JarFile can expose its signer certificates, then splits
 * each certificate array into chains with getAChain. An entry passes if the first certificate of
 * any chain is in the trusted set or passes the predicate. Certificates the predicate accepts are
 * added to that set, which can be shared across calls. isValidAbacusCode pairs PEM certificates
 * loaded from resources with a predicate that rejects everything.
 */
package ch.abacus.java.build;

import ch.abacus.java.CertUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JarValidator
{
    /**
     * Returns the run of certificates starting at i in which each next certificate's subject
     * equals the previous one's issuer. For example, with [leaf, its issuer, other leaf], start 0
     * gives two certificates, start 2 gives one, and start 3 gives null, which ends the caller's
     * loop.
     */
    static private X509Certificate[] getAChain(Certificate[] certs, int i)
    {
        if (i > certs.length - 1)
        {
            return null;
        }

        int j;
        for (j = i; j < certs.length - 1; j++)
        {
            if (!((X509Certificate) certs[j + 1]).getSubjectDN().equals(
                    ((X509Certificate) certs[j]).getIssuerDN()))
            {
                break;
            }
        }

        // j is the last index still in the chain, so the size is inclusive of both ends.
        int certChainSize = (j - i) + 1;
        X509Certificate[] ret = new X509Certificate[certChainSize];
        for (int k = 0; k < certChainSize; k++)
        {
            ret[k] = (X509Certificate) certs[i + k];
        }
        return ret;
    }

    public static void verifyJar(
            @Nonnull String pJarFilePath,
            @Nonnull Predicate<X509Certificate> pKnownCertChains,
            @Nullable Set<X509Certificate> pTrustedCerts
    ) throws SecurityException, IOException
    {
        try (JarFile jarFile = new JarFile(pJarFilePath))
        {
        ArrayList<JarEntry> entriesList = new ArrayList<JarEntry>();
        Manifest man = jarFile.getManifest();
        // A jar without a manifest cannot carry signatures, so it is rejected before any entry is
        // read.
        if (man == null)
        {
            throw new SecurityException("'" + pJarFilePath + "' is not signed");
        }
        // One buffer is reused for every entry, since the read bytes are discarded.
        byte[] buffer = new byte[65536];

        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements())
        {
            JarEntry je = entries.nextElement();
            if (je.isDirectory())
            {
                continue;
            }

            entriesList.add(je);

            // The entry has to be read completely before its certificates are available
            try (InputStream is = jarFile.getInputStream(je)) {
                StreamUtil.copyStream(is, null, buffer);
            }
        }

        if (pTrustedCerts == null)
        {
            // A null set becomes a local empty set, so only the predicate can accept signers and
            // nothing is reported back to the caller.
            pTrustedCerts = new HashSet<X509Certificate>();
        }

        for (JarEntry je : entriesList)
        {
            // If no certificate, but should have been signed (not MANIFEST)
            Certificate[] certs = je.getCertificates();
            if (certs == null || certs.length == 0)
            {
                // Unsigned entries are tolerated only under META-INF, where the signature files
                // themselves live.
                if (!je.getName().startsWith("META-INF"))
                {
                    throw new SecurityException("'" + pJarFilePath + "' has unsigned class files");
                }
            }
            else
            {
                //now verify the certificates
                X509Certificate[] certChain;
                boolean signedAsExpected = false;
                // Advancing by the chain length makes each iteration start at the first
                // certificate of the next signer's chain.
                for (int startIndex = 0; (certChain = getAChain(certs, startIndex)) != null; startIndex += certChain.length)
                {
                    if (pTrustedCerts.contains(certChain[0]))
                    {
                        signedAsExpected = true;
                        break;
                    }

                    if (pKnownCertChains.test(certChain[0]))
                    {
                        // Caching the accepted certificate lets later entries, and later calls
                        // sharing this set, match by lookup without the predicate.
                        pTrustedCerts.add(certChain[0]);
                        signedAsExpected = true;
                        break;
                    }
                }

                if (!signedAsExpected)
                {
                    throw new SecurityException("'" + pJarFilePath + "' is not signed by a trusted signer");
                }
            }
        }
        }
    }

    @Nonnull
    private static String[] knownCerts()
    {
        return new String[]{"abacusCodeSign_2018-2021.pem", "abacusCodeSign_2015-2018.pem"};
    }

    @Nonnull
    public static Set<X509Certificate> getAbacusKnownCerts()
    {
        final HashSet<X509Certificate> result = new HashSet<>();
        for (String certName : knownCerts())
        {
            // The name is resolved relative to this class's package, and a missing resource is a
            // setup error rather than a failed check.
            InputStream in = JarValidator.class.getResourceAsStream(certName);
            if (in == null)
            {
                throw new IllegalStateException("Missing: " + certName);
            }

            try
            {
                X509Certificate[] certs = CertUtil.PEM.importCertsFromStream(in);
                result.addAll(Arrays.asList(certs));
            }
            catch (CertificateException e)
            {
                throw ExceptionUtil.toUnchecked(e, certName);
            }
        }

        return result;
    }

    public static boolean isValidAbacusCode(@Nonnull String[] pJars)
    {
        final Set<X509Certificate> trustedCerts = getAbacusKnownCerts();

        try
        {
            for (String jar : pJars)
            {
                // The predicate rejects everything, so only the loaded known certificates are
                // accepted. The first failing jar ends the loop, and an empty array yields true.
                verifyJar(jar, x -> false, trustedCerts);
            }

            return true;
        }
        catch (IOException | SecurityException e)
        {
            return false;
        }
    }
}
