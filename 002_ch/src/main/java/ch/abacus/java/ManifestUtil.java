/*
 * Locates the manifest of the class-path root a class was loaded from and reads version, build JDK
 * or other attributes from it, returning defaults when none is found. Every lookup goes through
 * getManifestForClass, so its logging and null result apply to all of them. writeClasspathJar and
 * getClassPath form a pair: the first writes files as space-separated file URIs into the manifest
 * of an otherwise empty jar, and the second parses such a list back into files.
 */
package ch.abacus.java;

import ch.abacus.java.build.CDRelease;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ManifestUtil
{
	private ManifestUtil()
	{
	}

	/**
	 * Returns an empty list when the manifest or its Class-Path is missing or empty; otherwise
	 * each space-separated entry becomes one file, in order.
	 */
	@Nonnull
	public static List<File> getClassPath(@Nullable Manifest mf)
	{
		if (mf != null)
		{
			final String classPath = mf.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
			if (!StringUtil.isEmpty(classPath))
			{
				final String[] entries = classPath.split(" ");
				final List<File> ret = New.arrayList(entries.length);
				for (String entry : entries)
				{
					// Entries with the file: scheme are parsed as URIs, so an entry written by
					// writeClasspathJar such as file:/lib/a.jar yields /lib/a.jar; anything else
					// is taken as a plain path.
					if (entry.startsWith("file:"))
					{
						ret.add(new File(URI.create(entry)));
					}
					else
					{
						ret.add(new File(entry));
					}
				}

				return ret;
			}
		}

		return Collections.emptyList();
	}

	public static void writeClasspathJar(@Nonnull File jar, @Nonnull Iterable<File> classpath) throws IOException
	{
		final StringBuilder sb = new StringBuilder();
		for (File c : classpath)
		{
			if (sb.length() > 0) sb.append(" ");
			sb.append(c.toURI());
		}

		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, sb.toString());

		// The finally block closes the file stream even when the JarOutputStream constructor fails
		// while writing the manifest.
		final FileOutputStream out = new FileOutputStream(jar);
		try
		{
			final JarOutputStream j = new JarOutputStream(out, manifest);
			j.close();
		}
		finally
		{
			StreamUtil.close(out);
		}
	}

	@Nullable
	public static Manifest getManifestForClass(@Nonnull Class<?> cls)
	{
		try
		{
			String su;
			URL u = cls.getResource(cls.getSimpleName() + ".class");

			if (u == null)
			{
				LogUtil.info("Resource path for '" + cls.getName() + "' not found");
				return null;
			}

			// The resource URL ends in the package path plus the class file name; cutting both off
			// leaves the class-path root, to which the manifest path is appended.
			su = String.valueOf(u);
			su = StringUtil.leftOf(su, cls.getSimpleName() + ".class");
			su = StringUtil.leftOf(su, cls.getPackageName().replace('.', '/'));
			u = new URL(su + "META-INF/MANIFEST.MF");
			try (InputStream in = u.openStream())
			{
				return new Manifest(in);
			}
		}
		catch (IOException e)
		{
			// Java class path or jar not found
			if (cls.getPackageName().startsWith("ch.abacus"))
				LogUtil.fine(e.getMessage() + ": loading manifest for '" + cls.getName() + "'");
			else
				LogUtil.info(e.getMessage() + ": loading manifest for '" + cls.getName() + "'");
			return null;
		}
	}

	/**
	 * Falls back in order: with no manifest, ch.abacus packages get a release-derived version and
	 * others get null; otherwise the Version attribute of the ch/abacus section is used, then the
	 * main Implementation-Version, which may also be null.
	 */
	@Nullable
	public static String getVersionForClass(@Nonnull Class<?> cls)
	{
		final Manifest manifest = getManifestForClass(cls);
		if (manifest == null)
		{
			// A base version reports its year with .9999 appended; any other release reports its
			// major.minor string.
			return cls.getPackageName().startsWith("ch.abacus") ?
				(CDRelease.THIS.isBaseVersion() ? CDRelease.THIS.getYear() + ".9999" : CDRelease.THIS.toMajorMinorString()) :
				null;
		}

		String result = null;
		// extract version from custom manifest section
		Attributes attributes = manifest.getEntries().get("ch/abacus");
		if (attributes != null)
			result = attributes.getValue("Version");
		if (StringUtil.is(result))
			return result;

		// use standard version
		return manifest.getMainAttributes().getValue("Implementation-Version");
	}

	@Nonnull
	public static String getVersionForClass(@Nonnull Class<?> cls, @Nonnull String defaultVersion)
	{
		final String result = getVersionForClass(cls);
		return result != null ? result : defaultVersion;
	}

	/**
	 * Read the build JDK version from the 'Build-Jdk' main attribute of the jar manifest of the specified class.
	 *
	 * @param cls java class which is located in a jar file or on the java class path
	 * @return the build jdk version
	 */
	@Nonnull
	public static String getBuildJDKVersionForClass(@Nonnull Class<?> cls)
	{
		// Placeholder texts instead of null keep the result non-null and tell a missing manifest
		// apart from a missing attribute.
		String buildJDK = "No manifest";

		final Manifest manifest = getManifestForClass(cls);
		if (manifest != null)
		{
			buildJDK = manifest.getMainAttributes().getValue("Build-Jdk");
			if (StringUtil.isEmpty(buildJDK))
			{
				buildJDK = "No 'Build-Jdk' tag";
			}
		}
		return buildJDK;
	}

	@Nonnull
	public static String getAttributeForClass(@Nonnull Class<?> cls, @Nullable String attributesSection, @Nonnull String attribute, @Nonnull String defaultValue)
	{
		final Manifest manifest = getManifestForClass(cls);
		if (manifest == null)
		{
			return defaultValue;
		}

		// A null or empty section name selects the main attributes; a named section that does not
		// exist yields defaultValue, as a missing manifest or attribute does.
		final Attributes attributes = StringUtil.isEmpty(attributesSection) ? manifest.getMainAttributes() : manifest.getEntries().get(attributesSection);
		if (attributes == null)
		{
			return defaultValue;
		}

		final String value = attributes.getValue(attribute);
		return value != null ? value : defaultValue;
	}

}
