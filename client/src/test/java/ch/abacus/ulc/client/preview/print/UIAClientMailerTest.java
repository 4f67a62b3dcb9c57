/*
 * Serves invoice.pdf over HTTP from a StandInServer and asks UIAClientMailer.sendMail to attach it
 * under the name "../escaped-<uuid>.pdf". That name would resolve to the parent of the system
 * temporary folder. The call must fail with an UncheckedIOException whose cause names the invalid
 * attachment, and no file may appear at that spot.
 */
package ch.abacus.ulc.client.preview.print;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.Scenario;
import standin.server.StandInServer;

/** An attachment is saved under its real name in the temporary folder, never outside it. */
class UIAClientMailerTest {
	@TempDir
	Path files;

	@Test
	void anAttachmentNameLeavingTheTemporaryFolderIsRefused() throws Exception {
		Files.write(files.resolve("invoice.pdf"), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
		StandInServer server = new StandInServer(Scenario.parse(""), null).files(files).start(0);
		// The random UUID keeps a file left by an earlier run, or by any other process, from
		// affecting the exists check.
		String name = "escaped-" + UUID.randomUUID() + ".pdf";
		// Taking the canonical path first means the parent is the real folder even when
		// java.io.tmpdir is a symbolic link or ends with a separator.
		File outside = new File(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile().getParentFile(), name);
		try {
			UncheckedIOException refused = assertThrows(UncheckedIOException.class,
					() -> new UIAClientMailer().sendMail("me@example.org", new String[] { "anna@example.org" }, null, null, "Invoice", "",
							new String[] { "http://127.0.0.1:" + server.getPort() + "/files/invoice.pdf" }, new String[] { "../" + name }, 0, false,
							false));
			assertTrue(refused.getCause().getMessage().startsWith("Invalid attachment name: ../" + name), refused.getCause().getMessage());
			assertFalse(outside.exists());
		} finally {
			server.stop();
			// The outside file is deleted even when no refusal happened, so a failing run leaves
			// nothing behind above the temporary folder.
			Files.deleteIfExists(outside.toPath());
		}
	}
}
