/*
 * Starts DuckServer on a port that was just free, fetches the viewer page and the zip over HTTP,
 * and compares the bytes with the files passed to startUp. Once both have been served the server
 * is expected to shut itself down. The test waits for that by polling until a request fails, then
 * asserts that the connection is refused.
 */
package ch.abacus.ulc.client.preview.duck;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The duck viewer server serves its page and package on loopback, then stops. */
class DuckServerTest {
	@TempDir
	Path dir;

	/**
	 * The timeouts keep a hung server from blocking the test. getInputStream throws an IOException
	 * on a refused connection or an error status, and the polling loop relies on that.
	 */
	static byte[] get(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(2000);
		c.setReadTimeout(5000);
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		} finally {
			c.disconnect();
		}
	}

	@Test
	void servesPageAndPackageThenStops() throws Exception {
		int port;
		// Opening and closing a ServerSocket on port 0 yields a port that was free a moment ago,
		// which DuckServer then binds.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		byte[] page = "<html>duck</html>".getBytes(StandardCharsets.UTF_8);
		byte[] zip = { 'P', 'K', 3, 4, 0, 1, 2 };
		Path html = Files.write(dir.resolve("DuckViewer2.html"), page);
		Path data = Files.write(dir.resolve("duck.zip"), zip);
		new DuckServer(port).startUp(data.toFile(), html.toFile());
		String base = "http://127.0.0.1:" + port;
		// The page is requested by its own file name with a zip query, but the zip is then fetched
		// as data.zip, not as duck.zip.
		assertArrayEquals(page, get(base + "/DuckViewer2.html?zip=data.zip"));
		assertArrayEquals(zip, get(base + "/data.zip"));
		// both files went out: the server stops with a 2 s grace period
		long end = System.currentTimeMillis() + 6000;
		// Polls for up to 6 s, longer than the grace period, and stops at the first request that
		// fails.
		while (System.currentTimeMillis() < end) {
			try {
				get(base + "/data.zip");
				Thread.sleep(200);
			} catch (IOException stopped) {
				break;
			}
		}
		assertThrows(ConnectException.class, () -> get(base + "/data.zip"));
	}
}
