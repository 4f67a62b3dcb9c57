/*
 * Maven helper routines: a command-line entry that lists timestamped snapshot files under a
 * repository directory, a loader that parses tab-separated artifact/value lines into a
 * MavenArtifactMap, and readers that take groupId, artifactId and version from a jar's embedded
 * pom.properties or a neighbouring .pom file. On the pom path, readPomTag fills a Properties
 * object, and toMavenArtifactString joins those keys into a colon-separated coordinate.
 */
package ch.abacus.java.build;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.xml.DOMUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MavenUtil {
	private static final String SNAPSHOT_POST_FIX = "-SNAPSHOT";

	/**
	 * The first argument is the directory. The predicate returns true for matching files only when
	 * the second argument equals "delete", ignoring case; otherwise matches are printed only.
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			SystemUtil.registerStartArguments(args);

			File dir = new File(SystemUtil.getStartArgument(0));
			boolean delete = "delete".equals(SystemUtil.getStartArgument(1).toLowerCase());

			if (dir.exists() && dir.isDirectory()) {
				FileUtil.deleteRecursive((file) -> {
					String parentName = file.getParentFile().getName();

					if (parentName.endsWith(SNAPSHOT_POST_FIX)) {
						String s = parentName.substring(0, parentName.length() - SNAPSHOT_POST_FIX.length());
						// For a parent folder "2.0-SNAPSHOT" the stem is "2.0", so names such as
						// "lib-2.0-" followed by eight digits, one character, six digits and a
						// dash match, while "lib-2.0-SNAPSHOT.jar" does not.
						Pattern pat = Pattern.compile("^.*-" + s + "-\\d{8}.\\d{6}-.*");
						if (pat.matcher(file.getName()).matches()) {
							System.out.println(file);

							return delete;
						}
					}

					return false;
				} , dir);
			} else {
				System.err.println("Directory '" + args[0] + "' not found!");
			}
		} else {
			System.err.println("Missing directory argument!");
		}
	}

	@Nonnull
	public static MavenArtifactMap<String> loadMap(File file, @Nullable MavenArtifactMap<String> targetMap) throws IOException {
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			return loadMap(in, targetMap);
		}
	}

	@Nonnull
	public static MavenArtifactMap<String> loadMap(InputStream in, @Nullable MavenArtifactMap<String> targetMap) throws IOException {
		if (targetMap == null) {
			targetMap = new MavenArtifactMap<String>();
		}
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (!StringUtil.isEmpty(line) && !line.trim().startsWith("#")) {// don't accept empty or commented lines
				// Each line needs exactly one tab. "g:a:1", a tab, then "x" puts x under that
				// artifact; a line with no tab or two tabs aborts the whole load.
				String[] pair = StringUtil.splitToArray(line, '\t');

				if (pair.length != 2) {
					throw new IOException("Bad line in map file:\n" + line);
				}

				MavenArtifact ma = MavenArtifact.valueOf(pair[0], null);

				if (ma == null) {
					throw new IOException("Bad artifact in map file:\n" + line);
				}

				targetMap.put(ma, pair[1]);
			}
		}

		targetMap.trimToSize();

		return targetMap;
	}

	@Nonnull
	public static List<Properties> readMavenProperties(File jarFile) throws IOException {
		ArrayList<Properties> result = new ArrayList<Properties>();

		// Passing false turns off signature checking. The jar is closed before the fallback below
		// runs.
		try (JarFile jf = new JarFile(jarFile, false)) {

		Enumeration<JarEntry> ej = jf.entries();

		while (ej.hasMoreElements()) {
			JarEntry je = ej.nextElement();

			if (StringUtil.strLike(je.getName(), "META-INF/maven/*/pom.properties", false)) {
				Properties p = new Properties();

				try (InputStream in = jf.getInputStream(je)) {
					p.load(in);
				}

				result.add(p);
			}
		}
		}

		// Only when no pom.properties entry exists is the sibling .pom with the jar's base name
		// read. Its result is added only if it holds at least one key.
		if (result.size() == 0) {
			File xml = new File(jarFile.getParentFile(), FileUtil.removeExtensionFromName(jarFile.getName()) + ".pom");
			Properties p = readMavenAritfactItemsFromPom(xml);

			if (p.size() > 0) {
				result.add(p);
			}
		}

		return result;
	}

	/**
	 * Every descendant with the tag is searched, not just direct children. A value under project
	 * always overwrites, while one under parent only fills an absent key, so the project's own
	 * value wins whatever the document order.
	 */
	private static void readPomTag(@Nonnull Element element, @Nonnull String tagName, @Nonnull Properties properties, boolean parentFallback) {
		NodeList nodeList = element.getElementsByTagName(tagName);

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node n = nodeList.item(i);

			if (DOMUtil.isParent(n, "project")) {
				String value = n.getTextContent();

				if (!StringUtil.isEmpty(value)) {
					properties.setProperty(tagName, value);
				}
			} else if (parentFallback && DOMUtil.isParent(n, "parent")) {
				if (!properties.containsKey(tagName)) {
					String value = n.getTextContent();

					if (!StringUtil.isEmpty(value)) {
						properties.setProperty(tagName, value);
					}
				}
			}
		}
	}

	/**
	 * A missing, unreadable or unparsable file yields an empty Properties, because errors are
	 * swallowed.
	 */
	private static Properties readMavenAritfactItemsFromPom(File pomFile) {
		Properties result = new Properties();

		if (pomFile.exists()) {
			try (InputStream in = new BufferedInputStream(new FileInputStream(pomFile))) {
				Document doc = DOMUtil.getNormalizedDocument(in);

				Element root = doc.getDocumentElement();

				readPomTag(root, "groupId", result, true);
				readPomTag(root, "version", result, true);
				readPomTag(root, "artifactId", result, false);
			} catch (ParserConfigurationException | SAXException | IOException e) {
				// ignore...
			}
		}

		return result;
	}

	public static String readMavenAritfactStringFromPom(File pomFile) {
		return toMavenArtifactString(readMavenAritfactItemsFromPom(pomFile));
	}

	/**
	 * Empty parts are skipped: groupId "g" plus version "1" gives "g:1", and null is returned when
	 * all three are empty.
	 */
	public static String toMavenArtifactString(Properties p) {
		String result = null;

		String s = p.getProperty("groupId");

		if (!StringUtil.isEmpty(s)) {
			result = s;
		}

		s = p.getProperty("artifactId");

		if (!StringUtil.isEmpty(s)) {
			if (result != null) {
				result += ":";
			} else {
				result = "";
			}

			result += s;
		}

		s = p.getProperty("version");

		if (!StringUtil.isEmpty(s)) {
			if (result != null) {
				result += ":";
			} else {
				result = "";
			}
			result += s;
		}

		return result;
	}
}
