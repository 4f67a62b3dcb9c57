/*
 * Builds a jar that holds one class entry and one resource, then runs ClassPreloadWriter over it
 * in the order header, classes, footer, file, and checks the Java source it writes. It then builds
 * the shipped ClassPreloader and MethodPreloader and runs both.
 */
package ch.abacus.ulc.client.preload;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The preload list is written from a jar and the shipped lists load. */
class PreloadTest {

	@Test
	void writerListsJarClassesAndPreloadersLoadShippedLists(@TempDir Path dir) throws Exception {
		File jar = dir.resolve("a.jar").toFile();
		// The entries carry no data because only their names are read: one names a nested class
		// with a dollar sign, the other a non-class resource.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("a/b/C$D.class"));
			out.putNextEntry(new ZipEntry("a/b/res.txt"));
		}
		ClassPreloadWriter writer = new ClassPreloadWriter();
		writer.writeHeader();
		try (JarFile jarFile = new JarFile(jar)) {
			writer.writeClasses(jarFile);
		}
		writer.writeFooter();
		File data = dir.resolve("ClassPreloadData.java").toFile();
		writer.writeToFile(data);
		String text = Files.readString(data.toPath());
		// The class entry becomes its dotted name with the dollar sign kept, and the resource
		// leaves no trace in the output.
		assertTrue(text.contains("m_ClassNames.add( \"a.b.C$D\" );") && !text.contains("res"), text);
		assertTrue(text.startsWith("package ch.abacus.ulc.client.preload;") && text.endsWith("}\n\n}"), text);

		ClassPreloader classes = new ClassPreloader();
		MethodPreloader methods = new MethodPreloader();
		assertTrue(classes.getItemCount() > 0 && methods.getItemCount() > 0);
		// Both preloaders get null; the test passes as long as neither throws.
		classes.execute(null);
		methods.execute(null);
	}
}
