/*
 * Checks that JAR files are signed by accepted certificates. verifyJar opens a file with
 * verification switched on and reads every non-directory entry to the end so that the platform
 * checks its signature. It then requires each entry's signer chains, split by getAChain, to
 * include a leading certificate that is either in a trusted set or accepted by a predicate.
 * isValidAbacusCode runs verifyJar on several files in parallel, using the certificates that
 * getAbacusKnownCerts loads from class resources and a predicate that rejects everything else.
 */
package ch.abacus.java.build;

import ch.abacus.java.CertUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StreamUtil;

import java.io.File;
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
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JarValidator
{
    /**
     * Returns the run of certificates starting at startIndex in which each next certificate's
     * subject equals the current one's issuer, or null once startIndex is past the end. For [A, B,
     * C], where B issued A but C did not issue B, index 0 gives [A, B] and index 2 gives [C].
     */
    private static X509Certificate[] getAChain(Certificate[] certs, int startIndex)
    {
        if (startIndex > certs.length - 1)
            return null;

        int i;
        // Finde heraus, wie lang die Zertifikatskette ist
        for (i = startIndex; i < certs.length - 1; i++)
        {

            if (((X509Certificate) certs[i + 1]).getSubjectDN().equals(((X509Certificate) certs[i]).getIssuerDN()))
            {
                continue;
            }
            // Ende der Kette gefunden
            break;
        }
        // i stops at the last certificate of the run, so adding 1 counts both ends.
        int certChainSize = (i - startIndex) + 1;
        // Schlüssel und -kette extrahieren...
        X509Certificate[] ret = new X509Certificate[certChainSize];
        for (int j = 0; j < certChainSize; j++)
        {
            ret[j] = (X509Certificate) certs[startIndex + j];
        }
        return ret;
    }

    /**
     * Wirft eine SecurityException, wenn die Datei nicht signiert ist oder ein Eintrag nicht von einem vertrauten
     * Zertifikat signiert ist. Zertifikate, die vom Prädikat akzeptiert werden, werden in "trustedCerts" aufgenommen
     * und gelten bei weiteren Prüfungen mit demselben Set als vertraut.
     * 
     * @throws java.lang.SecurityException
     * @throws IOException
     */
    public static void verifyJar(@Nonnull String filePath, @Nonnull Predicate<X509Certificate> certificatePredicate,
            @Nullable Set<X509Certificate> trustedCerts) throws java.lang.SecurityException, IOException
    {
        File file = new File(filePath);
        // With verification on, reading an entry whose content does not match its signed digest
        // throws SecurityException.
        try (JarFile jarFile = new JarFile(file, true)) //ACHTUNG: 'true' als 2. Parameter ist ESSENZIELL-NÖTIG!
        {

        ArrayList<JarEntry> entriesList = new ArrayList<>();

        Manifest man = jarFile.getManifest();
        // Signed entries are listed in the manifest, so a JAR without one is rejected as unsigned.
        if (man == null)
            throw new SecurityException("'" + filePath + "' is not signed");

        // One buffer is reused for all entries; its size is the file length, capped at 2097152
        // bytes.
        byte[] buffer = new byte[Math.min((int) file.length(), 2097152)];

        // Schritt 1 - ueberpruefe Signatur
        for (Enumeration<?> entries = jarFile.entries(); entries.hasMoreElements();)
        {
            JarEntry je = (JarEntry) entries.nextElement();

            // Das Jar File enthält Directory-Einträge die nicht signiert sind... ignorieren.
            if (je.isDirectory())
            {
                continue;
            }
            entriesList.add(je);

            try (InputStream is = jarFile.getInputStream(je))
            {
                // JarEntry.getCertificates returns certificates only after the entry has been read
                // completely, so every entry is drained here before the second loop asks for them.
                StreamUtil.copyStream(is, null, buffer); // sicherstellen, dass die Signatur überprüft wurde!
            }
        }

        // A caller's set is used and extended in place, so certificates accepted by the predicate
        // stay trusted for later calls with the same set.
        if (trustedCerts == null)
        {
            trustedCerts = new HashSet<>();
        }

        for (JarEntry je : entriesList)
        {
            Certificate[] certs = je.getCertificates();
            // Only entries under META-INF/ may be unsigned, and META-INF/versions/ is excluded
            // because it holds multi-release class files.
            if ((certs == null) || (certs.length == 0))
            {
                String name = je.getName();
                if (name.startsWith("META-INF/") && !name.startsWith("META-INF/versions/"))
                {
                    // alles unter META-INF/ darf unsigniert sein, ausser den versionierten Klassen unter
                    // META-INF/versions/
                    continue;
                }
                throw new SecurityException("'" + filePath + "' has unsigned class files");
            }
            else
            {
                boolean signedAsExpected = false;
                int startIndex = 0;
                X509Certificate[] certChain;
                // Walks the chains one after another and checks only each chain's first
                // certificate. The trusted set is consulted before the predicate, so a known
                // certificate is never passed to it.
                while ((certChain = getAChain(certs, startIndex)) != null)
                {
                    if (trustedCerts.contains(certChain[0]))
                    {
                        signedAsExpected = true;
                        break;
                    }

                    if (certificatePredicate.test(certChain[0]))
                    {
                        trustedCerts.add(certChain[0]);
                        signedAsExpected = true;
                        break;
                    }

                    startIndex += certChain.length;
                }

                // A single entry without an accepted chain fails the whole file.
                if (!signedAsExpected)
                {
                    throw new SecurityException("'" + filePath + "' is not signed by a trusted signer");
                }
            }
        }
        }
    }

    /**
     * Resource names that getAbacusKnownCerts resolves relative to this class's package; a name
     * listed here without a matching resource makes that method throw.
     */
    @Nonnull
    private static String[] knownCerts()
    {
        return new String[]
        { "abacusCodeSign_2021-2024.pem",
                "abacusCodeSign_2018-2021.pem",
                "abacusCodeSign_2015-2018.pem",
        };
    }

    /**
     * @return bekannte Zertifikate der vergangenen ABACUS Signierungen
     */
    @Nonnull
    public static Set<X509Certificate> getAbacusKnownCerts()
    {
        HashSet<X509Certificate> result = new HashSet<>();
        for (String certName : knownCerts())
        {
            // A missing resource throws instead of continuing with fewer trusted certificates.
            InputStream in = JarValidator.class.getResourceAsStream(certName);
            if (in == null)
                throw new IllegalStateException("Missing: " + certName);
            try
            {
                // A PEM resource may hold several certificates; all of them are added.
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

    /**
     * @return true, wenn die übergebenen Dateinamen valide ABACUS Jar-Dateien sind
     */
    public static boolean isValidAbacusCode(@Nonnull String[] filePaths)
    {
        // An empty list counts as invalid, not as valid by default.
        if (filePaths.length == 0)
            return false;

        final Set<X509Certificate> trustedCerts = getAbacusKnownCerts();
        final int poolSize = filePaths.length;
        // One thread per file, so all checks can start at once.
        final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
        final AtomicInteger validCount = new AtomicInteger(0);
        for (String filePath : filePaths)
        {
            try
            {
                // On failure a task calls shutdownNow, which interrupts running checks and makes
                // later execute calls throw RejectedExecutionException. That ends the submit loop.
                executor.execute(() -> {
                    try
                    {
                        // The predicate rejects everything, so only the loaded certificates count
                        // and the shared set is only read, never extended.
                        verifyJar(filePath, x -> false, trustedCerts);
                        validCount.incrementAndGet();
                    }
                    catch (IOException | SecurityException e)
                    {
                        // eine ungültige Datei genügt, die übrigen Prüfungen abbrechen
                        executor.shutdownNow();
                    }
                });
            }
            catch (RejectedExecutionException ex)
            // z. B. bei shutdownNow()
            {
                break;
            }
        }
        // The pool's threads stay alive until shutdown, so awaitTermination could never return
        // true without this call.
        executor.shutdown(); // muss sein, sonst terminiert der Executor nie
        try
        {
            // Waits in one-second steps, with no overall limit, until every task has finished or
            // been abandoned.
            while (!executor.awaitTermination(1, TimeUnit.SECONDS))
            {
            }
        }
        catch (InterruptedException e)
        {
            throw ExceptionUtil.toUnchecked(e);
        }

        // A file counts only when verifyJar returned normally. Any failure, skipped submission or
        // other exception leaves the count short and the result false.
        return validCount.get() == filePaths.length;
    }
}
