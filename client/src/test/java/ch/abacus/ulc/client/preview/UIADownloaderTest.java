/*
 * Serves a fixed PDF body from a loopback HttpServer and calls the private
 * downloadAndSaveAsAbsolute by reflection. The first download must land under the requested name
 * with the served bytes. A second download with the same name must go to a different file, so the
 * first one is kept. Each test gets a fresh server, started before it and stopped after it.
 */
package ch.abacus.ulc.client.preview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** The downloader fetches a file from a loopback server and saves it without overwriting. */
class UIADownloaderTest {
	@TempDir
	Path dir;
	HttpServer http;
	final byte[] body = "%PDF-1.4 downloaded".getBytes(StandardCharsets.UTF_8);

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system pick a free port, which download reads back from getAddress, so
		// no fixed port is needed.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/doc.pdf", ex -> {
			// The exact length is sent, so the client receives a fixed-length body rather than a
			// chunked one.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		http.start();
	}

	@AfterEach
	void stop() {
		http.stop(0);
	}

	private File download(String name) throws Exception {
		Method m = UIADownloader.class.getDeclaredMethod("downloadAndSaveAsAbsolute", String.class, String.class, String.class);
		m.setAccessible(true);
		String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/doc.pdf";
		// The target folder dir/dl is never created by the test, so the first call must create it
		// itself.
		return (File) m.invoke(new UIADownloader(), url, dir.resolve("dl").toString(), name);
	}

	@Test
	void fetchesIntoTheDirectoryAndKeepsAnExistingFile() throws Exception {
		File first = download("doc.pdf");
		assertEquals(dir.resolve("dl").resolve("doc.pdf").toFile(), first);
		assertArrayEquals(body, Files.readAllBytes(first.toPath()));
		File second = download("doc.pdf");
		// The test checks only that the second file exists and is a different file; the name it
		// gets is left open.
		assertTrue(second.exists() && !second.equals(first), String.valueOf(second));
		assertArrayEquals(body, Files.readAllBytes(second.toPath()));
	}
}
