/*
 * Reads and writes JAR manifests. It locates the META-INF/MANIFEST.MF visible to a class's loader
 * and pulls a version or any attribute from it. It also turns a Class-Path attribute into files
 * and writes a manifest-only JAR that carries a long class path. Every lookup goes through
 * getManifestForClass, which logs the reason and returns null instead of throwing. The getters
 * then fall back to null, a caller default or a placeholder text.
 */
package ch.abacus.java;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ManifestUtil {
    private ManifestUtil() {
    }

    /**
     * @param mf manifest or null
     * @return empty list if tag Class-Path not found or not available, otherwise the class path entries as files
     */
    @Nonnull
    public static List<File> getClassPath(@Nullable Manifest mf) {
        if (mf != null) {
            String classPath = mf.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (!StringUtil.isEmpty(classPath)) {
                // Entries are split on single spaces. Entries starting with "file:" are URIs (the
                // form writeClasspathJar writes) and go through URI.create; others are plain
                // paths. Two spaces in a row produce an empty entry, which becomes new File("").
                String[] entries = classPath.split(" ");
                List<File> ret = New.arrayList(entries.length);
                for (String entry : entries) {
                    if (entry.startsWith("file:")) {
                        ret.add(new File(URI.create(entry)));
                    }
                    else {
                        ret.add(new File(entry));
                    }
                }
                return ret;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Write a JAR file which, when executed, will run a program with a given classpath.
     * Useful when JVM complains about too-long classpath for <tt>java -classpath</tt>.
     *
     * @param jar       a file to be created
     * @param classpath a set of files or directories to include in <tt>Class-Path</tt>
     */
    public static void writeClasspathJar(@Nonnull File jar, @Nonnull Iterable<File> classpath) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (File c : classpath) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            // toURI gives an absolute file URI with spaces percent-encoded, so a path containing
            // spaces cannot break the space-separated attribute.
            sb.append(c.toURI()); // e.g. "file:/some/dir/foo.jar"
        }
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, sb.toString());
        FileOutputStream out = new FileOutputStream(jar);
        try {
            // Closing the JarOutputStream at once writes a JAR that holds only the manifest. The
            // finally also closes out when the JarOutputStream constructor throws.
            new JarOutputStream(out, manifest).close();
        }
        finally {
            StreamUtil.close(out);
        }
    }

    @Nullable
    public static Manifest getManifestForClass(@Nonnull Class cls) {
        ClassLoader classLoader = cls.getClassLoader();
        // Only a URLClassLoader is asked. Any other loader, and the null bootstrap loader, ends in
        // the not-found log. findResource searches this loader's own URLs. With several JARs it
        // returns the first manifest among them, which need not come from cls's JAR.
        if (classLoader instanceof URLClassLoader) {
            URLClassLoader cl = (URLClassLoader) classLoader;
            try {
                URL url = cl.findResource("META-INF/MANIFEST.MF");
                if (url == null) {
                    LogUtil.anonymousInfo("Manifest for '" + cls.getName() + "' not found");
                    return null;
                }
                return new Manifest(url.openStream());
            }
            catch (IOException e) {
                LogUtil.anonymousInfo(e.getMessage() + ": loading manifest for '" + cls.getName() + "'");
                return null;
            }
        }
        LogUtil.anonymousInfo("Manifest for '" + cls.getName() + "' not found");
        return null;
    }

    @Nullable
    public static String getVersionForClass(@Nonnull Class cls) {
        Manifest manifest = getManifestForClass(cls);
        if (manifest == null) {
            return null;
        }
        // Version is read from the named section "ch/abacus", not from the main attributes; a
        // missing section or attribute yields null.
        Attributes attributes = manifest.getEntries().get("ch/abacus");
        if (attributes == null) {
            return null;
        }
        return attributes.getValue("Version");
    }

    @Nonnull
    public static String getVersionForClass(@Nonnull Class cls, @Nonnull String defaultVersion) {
        String result = getVersionForClass(cls);
        return result != null ? result : defaultVersion;
    }

    /**
     * @param cls class whose manifest is read
     * @return The JDK build version set in the manifest for <var>cls</var>
     */
    @Nonnull
    public static String getBuildJDKVersionForClass(@Nonnull Class cls) {
        // Returns a descriptive text instead of null so it can be concatenated directly into
        // reports such as JREUtil.getJDKvJavaVersion.
        String buildJDK = "No manifest";
        Manifest manifest = getManifestForClass(cls);
        if (manifest != null) {
            buildJDK = manifest.getMainAttributes().getValue("Build-Jdk");
            if (StringUtil.isEmpty(buildJDK))
                buildJDK = "No 'Build-Jdk' tag";
        }
        return buildJDK;
    }

    @Nonnull
    public static String getAttributeForClass(@Nonnull Class cls, @Nullable String attributesSection,
                                              @Nonnull String attribute, @Nonnull String defaultValue) {
        Manifest manifest = getManifestForClass(cls);
        if (manifest == null) {
            return defaultValue;
        }
        // A null or empty section name selects the main attributes; otherwise the named section is
        // used. A missing manifest, section or attribute each falls back to defaultValue.
        Attributes attributes = StringUtil.isEmpty(attributesSection) ? manifest.getMainAttributes() : manifest
                .getEntries().get(attributesSection);
        if (attributes == null) {
            return defaultValue;
        }
        String value = attributes.getValue(attribute);
        return value != null ? value : defaultValue;
    }
}
