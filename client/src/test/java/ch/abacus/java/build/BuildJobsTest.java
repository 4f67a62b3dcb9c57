/*
 * Tests the command-line mains of the build tools and the release, build and patch types of the
 * package. runMain swaps System.out for an in-memory stream so a main's printed output can be
 * asserted. exec runs the JDK's keytool and jarsigner as child processes. Inputs are made under
 * JUnit temporary directories: a fake Maven repository, jars written with ZipOutputStream or
 * JarOutputStream, and a small patch source tree.
 */
package ch.abacus.java.build;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The build tools' mains and the library calls of ch.abacus.java.build the program uses at run time. */
public class BuildJobsTest
{
	/**
	 * The swap applies to the whole JVM, so output that other threads print during run is captured
	 * too. System.out is restored in finally even when the main throws.
	 */
	public static String runMain(ThrowingMain main) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Lets a main that declares checked exceptions be passed as a lambda, which Runnable would not
	 * allow.
	 */
	public interface ThrowingMain
	{
		void run() throws Exception;
	}

	@Test
	void mavenUtilListsAndDeletesSnapshotBuilds(@TempDir Path repo) throws Exception
	{
		// The snapshot directory holds a timestamped jar and a plain SNAPSHOT jar. The release
		// directory holds a file with the same timestamped name.
		Path snap = Files.createDirectories(repo.resolve("com/x/a/1.0-SNAPSHOT"));
		Path release = Files.createDirectories(repo.resolve("com/x/a/1.0"));
		Path stamped = Files.createFile(snap.resolve("a-1.0-20261214.101010-1.jar"));
		Path plain = Files.createFile(snap.resolve("a-1.0-SNAPSHOT.jar"));
		Path released = Files.createFile(release.resolve("a-1.0-20261214.101010-1.jar"));

		// With only the repository argument the main just lists: exactly the timestamped snapshot
		// jar is printed, and it stays on disk.
		String listed = runMain(() -> MavenUtil.main(new String[] { repo.toString() }));
		assertEquals(stamped.toString(), listed.trim());
		assertTrue(Files.exists(stamped));

		// With "delete" only that jar goes. The plain snapshot jar and the file of the same name
		// under the release version stay.
		runMain(() -> MavenUtil.main(new String[] { repo.toString(), "delete" }));
		assertFalse(Files.exists(stamped));
		assertTrue(Files.exists(plain) && Files.exists(released));
	}

	@Test
	void buildUtilFindsArtifactsByClassPattern(@TempDir Path dir) throws Exception
	{
		File jar = dir.resolve("lib-1.2.jar").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar)))
		{
			// The group and artifact ids that find reports come from this pom.properties in the
			// jar that contains the class.
			zip.putNextEntry(new ZipEntry("META-INF/maven/org.example/lib/pom.properties"));
			zip.write("groupId=org.example\nartifactId=lib\nversion=1.2\n".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("org/example/lib/Tool.class"));
			zip.write(new byte[] { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE });
		}
		// A "#run" suffix after the class name is accepted, and the output must name the artifact
		// as group:artifact. A class found in no jar prints nothing.
		String found = runMain(() -> BuildUtil.main(new String[] { "find", dir.toString(), "org.example.lib.Tool#run" }));
		assertTrue(found.contains("org.example:lib"), found);
		assertEquals("", runMain(() -> BuildUtil.main(new String[] { "find", dir.toString(), "com.other.Nothing" })).trim());
	}

	@Test
	void jarValidatorAcceptsSignedAndRefusesTamperedJars(@TempDir Path dir) throws Exception
	{
		// keytool and jarsigner are taken from the running Java installation, so the test needs
		// one that ships both tools.
		String bin = System.getProperty("java.home") + "/bin/";
		Path ks = dir.resolve("ks.p12");
		// Generates a fresh self-signed RSA key pair with subject CN=Test into a PKCS12 store.
		exec(bin + "keytool", "-genkeypair", "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", "secret",
				"-alias", "t", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test", "-validity", "2");
		Path jar = dir.resolve("s.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)))
		{
			out.putNextEntry(new JarEntry("p/A.class"));
			out.write("original".getBytes(StandardCharsets.UTF_8));
		}
		exec(bin + "jarsigner", "-keystore", ks.toString(), "-storepass", "secret", jar.toString(), "t");

		Set<java.security.cert.X509Certificate> trusted = new HashSet<>();
		// The predicate accepts the signer by subject name, and its certificate is added to the
		// given set, which then holds one entry. A predicate that accepts nothing makes verifyJar
		// throw SecurityException.
		JarValidator.verifyJar(jar.toString(), c -> c.getSubjectX500Principal().getName().equals("CN=Test"), trusted);
		assertEquals(1, trusted.size());
		assertThrows(SecurityException.class, () -> JarValidator.verifyJar(jar.toString(), c -> false, null));

		Path tampered = dir.resolve("tampered.jar");
		// The signed jar is copied entry by entry, signature files included, with only the class
		// content replaced. The signature then no longer matches, and verification must fail even
		// with a predicate that accepts everything.
		try (JarFile in = new JarFile(jar.toFile()); JarOutputStream out = new JarOutputStream(Files.newOutputStream(tampered)))
		{
			for (JarEntry e : java.util.Collections.list(in.entries()))
			{
				out.putNextEntry(new JarEntry(e.getName()));
				out.write(e.getName().equals("p/A.class") ? "changed!".getBytes(StandardCharsets.UTF_8) : in.getInputStream(e).readAllBytes());
			}
		}
		assertThrows(SecurityException.class, () -> JarValidator.verifyJar(tampered.toString(), c -> true, null));
	}

	private static void exec(String... cmd) throws Exception
	{
		// stderr is merged into stdout so the tool's whole output appears in the failure message
		// when the exit code is not 0.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
	}

	@Test
	void aGroupOnlyLineOfAMapFileIsFoundByItsGroup() throws Exception
	{
		// The map line has a group and a file but no artifact id. Lookup by a group-only artifact,
		// by path and by likeness must all find it.
		MavenArtifactMap map = MavenUtil.loadMap(new java.io.ByteArrayInputStream("org.example\tgroup.jar\n".getBytes(StandardCharsets.UTF_8)), null);
		MavenArtifact group = MavenArtifact.create("org.example");
		assertEquals("group.jar", map.getFirst(group));
		assertEquals("org.example", map.getArtifactByPath("group.jar").toString());
		assertEquals(Set.of("group.jar"), map.findLike(group));
	}

	@Test
	void releasesParseAndOrder()
	{
		// of and vof both parse a release name. For an unknown name vof returns null while of
		// throws.
		assertSame(CDRelease.v2024_01_r4, CDRelease.of("v2024_01_r4"));
		assertNull(CDRelease.vof("v1999"));
		assertThrows(IllegalArgumentException.class, () -> CDRelease.of("v1999"));
		// Order follows the release sequence, with trunk after every numbered release.
		assertTrue(CDRelease.v2023_01_r6.compareTo(CDRelease.v2024_00_r1) < 0);
		assertTrue(CDRelease.trunk.compareTo(CDRelease.v2026_01_r3) > 0);
		// createFromYear(2024) includes the releases of that year and excludes earlier ones.
		assertTrue(CDReleaseRange.createFromYear(2024).isAvailable(CDRelease.v2024_01_r3));
		assertFalse(CDReleaseRange.createFromYear(2024).isAvailable(CDRelease.v2023_01_r5));

		BuildTag tag = new BuildTag("v2026_01_r3_20260630_0005");
		// The release name at the start of the tag maps to its constant.
		assertSame(CDRelease.v2026_01_r3, tag.getCDRelease());

		BuildRelease build = AvailableBuilds.getBuild("2024.202.16174");
		assertNotNull(build);
		assertEquals(build, BuildRelease.valueOf(build.toString()));
		// next goes to an older build and previous comes back, so next().previous() returns the
		// starting build.
		assertTrue(build.next().compareTo(build) < 0, "next() is the next older build");
		assertEquals(build, build.next().previous());
		// An unknown version gives null rather than an exception.
		assertNull(AvailableBuilds.getBuild("9.9.9"));
		assertFalse(AvailableBuilds.getBuilds(CDRelease.v2023_01_r5).isEmpty());
	}

	@Test
	void trunkBuildFoundByItsTag()
	{
		BuildRelease build = AvailableBuilds.getBuild("trunk_20241126_0200");
		assertNotNull(build);
		assertEquals("2026.9999.16429", build.version().toString());
	}

	@Test
	void patchIdNameMayHoldUnderscores()
	{
		// Round trip through toString and parse. Because the name may contain underscores, parse
		// must take everything after the leading fields as the name.
		PatchId id = PatchId.createNew("Fix_1");
		assertEquals(id, PatchId.parse(id.toString()));
		assertEquals("Fix_1", PatchId.parse("20261215_104105_Fix_1").getName());
	}

	@Test
	void patchInfoWrittenAndLoadedBack(@TempDir Path dir) throws Exception
	{
		Path lib = Files.createDirectories(dir.resolve("abac/lib"));
		Files.writeString(lib.resolve("a.txt"), "patched text");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(lib.resolve("x.jar"))))
		{
			zip.putNextEntry(new ZipEntry("p/A.class"));
			zip.write(1);
		}
		// Any platform constant will do here, so the first one is used.
		PatchItem.Platform platform = PatchItem.Platform.values()[0];
		// One item replaces a plain file; the other patches one class inside a jar for two
		// releases.
		PatchInfo patch = new PatchBuilder().name("Fix 1")
				.fileReplace(Set.of(platform), Set.of(CDRelease.v2024_01_r4), "lib/a.txt")
				.jarPatch(Set.of(platform), EnumSet.of(CDRelease.v2023_01_r5, CDRelease.v2024_01_r4), "lib/x.jar", Set.of("p/A.class"))
				.build();
		String out = Files.createDirectories(dir.resolve("out")).toString();
		// Writes the patch file into out, built from the files under abac. The copy loaded back
		// must match in id and items, and each loaded item must carry a SHA-256 digest.
		patch.updatePatchFile(dir.resolve("abac").toString(), out);
		PatchInfo back = PatchInfo.load(patch.getPatchFilePath(out).toString());
		assertEquals(patch.getId(), back.getId());
		assertEquals(patch.getPatches(), back.getPatches());
		for (PatchItem item : back.getPatches())
			assertNotNull(item.getSha256Digest());
	}
}
