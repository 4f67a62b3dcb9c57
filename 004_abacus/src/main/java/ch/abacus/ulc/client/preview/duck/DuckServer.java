/*
 * Serves a ZIP data package and a viewer HTML page from a loopback HTTP server, then opens the
 * system browser on the viewer with the package named in the query string. startUp registers one
 * handler per file, starts the server and launches a thread that stops it after 10 seconds.
 * serveFile stops it earlier, once both files have been requested. The serverStopped flag is
 * shared between the two paths so that only the first one logs a stop.
 */
package ch.abacus.ulc.client.preview.duck;

import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class DuckServer {
    private final int port;
    private HttpServer server;
    /**
     * Set by serveFile from request file names; both being true is the condition for the early
     * stop.
     */
    private boolean servedDuckViewer = false, servedZip = false;
    private File zipFile;
    private File duckViewer;
    private AtomicBoolean serverStopped = new AtomicBoolean(false);
    
    public DuckServer(int port) {
        this.port = port;
    }
    
    /**
     * @param zipFile Data package as a ZIP file.
     * @param duckViewerFile Resource file or null to take the default file.
     */
    public void startUp(@Nonnull File zipFile, @Nullable File duckViewerFile) throws Exception {
        // Without a given viewer, the bundled resource is copied to a temp file so the same
        // disk-reading handler can serve it.
        duckViewer = duckViewerFile == null ? // default?
            copyResourceToTempFile("DuckViewer2.html") : // copy bundled resource to a temp file and supply path
            duckViewerFile; // take provided file
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/DuckViewer2.html", (ex) -> serveFile(ex, duckViewer, "text/html; charset=utf-8"));
        server.createContext("/data.zip", (ex) -> serveFile(ex, zipFile, "application/zip"));
        server.setExecutor(null);
        server.start();
        // serveFile compares request files against this field's name, so it is set before the
        // browser is opened below.
        this.zipFile = zipFile;
        String url = "http://localhost:" + port + "/DuckViewer2.html?zip=data.zip";
        System.out.println("DuckViewer:  " + duckViewer);
        System.out.println("Package:     " + zipFile);
        System.out.println("Opening:     " + url);
        openBrowser(url);
            System.out.println("Server on port " + port + " \u0097 quitting in 10 seconds.");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 10*1000 ms is the 10 second fallback; stop(10) then waits up to 10 seconds
                    // for open exchanges.
                    ThreadUtil.sleep(10*1000);
                    if (!serverStopped.get()) {
                        server.stop(10);
                        System.out.println("Server stopped!");
                    }
                    serverStopped.set(true);
                }
            }).start();
    }
    
    void serveFile(HttpExchange ex, File f, String contentType) throws IOException {
        System.out.println("Serving " + f.getName() + "...");
        try {
            // Names are compared case-insensitively and before the file is read, so a request
            // counts as served even if reading or sending then fails.
            if (duckViewer.getName().equalsIgnoreCase(f.getName())) {
                servedDuckViewer = true;
            }
            if (zipFile.getName().equalsIgnoreCase(f.getName())) {
                servedZip = true;
            }
            byte[] body = Files.readAllBytes(f.toPath());
            ex.getResponseHeaders().set("Content-Type", contentType);
            // The exact length goes out as Content-Length, which is why the whole file is read
            // into memory first.
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (IOException e) {
            System.out.println("Could not serve file " + f.getName() + " because: " + e.getMessage());
            throw e;
        } finally {
            // Runs after every request, failed or not; the stop waits at most 2 seconds.
            if (servedDuckViewer && servedZip) {
                if (!serverStopped.get()) {
                    System.out.println("Stopped server");
                    server.stop(2);
                }
                serverStopped.set(true);
            }
        }
    }
    
    private static File copyResourceToTempFile(String name) throws IOException {
        File tmp = File.createTempFile("DuckViewer2", ".html");
        tmp.deleteOnExit();
        try (InputStream in = DuckServer.class.getResourceAsStream(name)) {
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // target file.
            Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return tmp;
    }
    
    void openBrowser(String url) {
        try {
            // The launcher is picked from os.name, with "mac" tested before "win" and xdg-open for
            // anything else; the process is not waited for.
            String os = System.getProperty("os.name", "").toLowerCase();
            String[] cmd;
            if (os.contains("mac")) {
                cmd = new String[] { "open", url };
            } else if (os.contains("win")) {
                // Mind the '&' for full URLs!
                cmd = new String[] { "cmd", "/c", "start", url };
            } else {
                cmd = new String[] { "xdg-open", url };
            }
            System.out.println("Running " + StringUtil.arrayToString(cmd, " "));
            new ProcessBuilder(cmd).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
