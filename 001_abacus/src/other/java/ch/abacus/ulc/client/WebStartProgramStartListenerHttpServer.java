/*
 * Lets one client VM take over later launches. invoke reads a properties file that names a
 * loopback port; if a VM listens there, it POSTs the launch arguments to that VM's /jnlpStart path
 * and exits on an OK answer. Otherwise it binds its own loopback HttpServer and records the bound
 * port in that file for the next launch. The shared Properties object carries the port, pause and
 * server entries between the file, invoke and startLocalServer. setOAuthHandler must run before
 * invoke or start for the OAuth callback path to be registered.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.Handler;
import ch.abacus.java.MutableBoolean;
import ch.abacus.java.PropertiesUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.java.io.IOHandler;
import ch.abacus.java.net.Query;
import ch.abacus.java.net.URLUtil;
import ch.abacus.ulc.client.util.LocalAbaComServerConnection;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.URI;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WebStartProgramStartListenerHttpServer implements WebStartProgramStartListenerInterface {
  private final static Logger LOG = Logger.getLogger(WebStartProgramStartListenerHttpServer.class.getSimpleName());

  private final File m_localStateFile;

  private final String m_ULCServerURL;
  /**
   * Loaded lazily by checkLocalState, overwritten by startLocalServer, and read by getPort and the
   * pause lookup.
   */
  private final Properties mLocalState;
  private final Handler<List<String>> mHandleStart;
  /**
   * Set only after a successful load, so a failed read is retried on the next checkLocalState.
   */
  private boolean mLocalStateLoaded;
  private String mOAuthCallback;
  private IOHandler<OAuthCallbackEvent> mOAuthHandler;

  public static class OAuthCallbackEvent {
    private final Query mQuery;
    private final HttpExchange mHttpExchange;

    public OAuthCallbackEvent(Query query, HttpExchange httpExchange) {
      mQuery = query;
      mHttpExchange = httpExchange;
    }

    public Query getQuery() {
      return mQuery;
    }

    /**
     * The HTML body is built in memory first because sendResponseHeaders needs its byte count
     * before the body is written; IOExceptions are logged with the url, not thrown.
     */
    public void sendRedirect(String url) {
      try {
        mHttpExchange.getResponseHeaders().add("Location", StringUtil.removeCRLFs(url));

        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        try (Writer writer = new OutputStreamWriter(bout, "US-ASCII")) {
          writer.write("<head><title>Document moved </title></head>\r\n");
          writer.write("<body><h1>Document moved</h1>\r\n");
          writer.write("<p>This document has moved <a href=\"" + url + "\">here</a>.</p>\r\n</body>\r\n");
        }

        mHttpExchange.sendResponseHeaders(302, bout.size());
        try (OutputStream out = mHttpExchange.getResponseBody()) {
          bout.writeTo(out);
        }
      } catch (IOException e) {
        LOG.log(Level.WARNING, url, e);
      }
    }

    public void sendContent(String contentType, String text) {
      // Encoding first gives the exact byte length that sendResponseHeaders(200, ...) announces
      // before the body is streamed.
      byte[] buffer = StringUtil.toUS_ASCII(text);
      try {
        mHttpExchange.getResponseHeaders().add("Content-Type", contentType);

        mHttpExchange.sendResponseHeaders(200, buffer.length);

        try (OutputStream out = mHttpExchange.getResponseBody()) {
          out.write(buffer);
        }
      } catch (IOException e) {
        LOG.log(Level.WARNING, contentType, e);
      }
    }
  }

  public WebStartProgramStartListenerHttpServer(@Nullable Handler<List<String>> handleStart, File localStateFile, String ULCServerURL, @Nonnull Properties localState) {
    mHandleStart = handleStart;
    m_localStateFile = localStateFile;
    m_ULCServerURL = ULCServerURL;
    mLocalState = localState;
  }

  public int getPort() {
    // A missing or unparsable LocalCommunicationPort yields 0, which invoke treats as no running
    // VM and startLocalServer as a request for any free port.
    return StringUtil.parseInt(mLocalState.getProperty("LocalCommunicationPort", "0"), 0);
  }

  @Override
  public synchronized boolean invoke(@Nonnull String[] args) {
    int port = 0;
    if (checkLocalState()) {

      port = getPort();

      if (port != 0) {
        LOG.info("Sending data to local vm at port " + port + ".");
        try {
          MutableBoolean result = new MutableBoolean();
          int finalPort = port;
          URLUtil.urlSend("http://127.0.0.1:" + finalPort + "/jnlpStart", "application/octet-stream",
              outputStream -> {
                DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

                // Request body: the UTF tag "jnlp", the argument count as an int, then each
                // argument as UTF, so the receiver must read in this order.
                dataOutputStream.writeUTF("jnlp");

                dataOutputStream.writeInt(args.length);
                for (String arg : args) {
                  dataOutputStream.writeUTF(arg);
                }

                dataOutputStream.flush();
                if (LOG.isLoggable(Level.FINE)) {
                  StringBuilder sb = new StringBuilder();
                  for (String arg : args) {
                    sb.append("\n").append(arg);
                  }
                  LOG.fine("args: " + sb.toString());
                }
              },
              inputStream -> {
                // answer
                DataInputStream dataInputStream = new DataInputStream(inputStream);

                String answer = dataInputStream.readUTF();
                // Pause in seconds: a positive PauseAfterStart from the state file wins, else the
                // system property, default 0; e.g. PauseAfterStart=3 sleeps three seconds on
                // either answer.
                int pause = StringUtil.parseInt(mLocalState.getProperty("PauseAfterStart", ""), 0);
                if (pause <= 0) {
                  pause = PropertiesUtil.getPropertyInt(System.getProperties(), "ch.abacus.jnlp.pause.after.start", 0);
                }

                if ("OK\n".equals(answer)) {
                  LOG.info("program started");
                  if (pause > 0) {
                    LOG.info(pause + " seconds pause");
                    ThreadUtil.sleepSeconds(pause);
                  }
                  alreadyStarted();
                  result.set(true);
                } else {
                  LOG.warning("DataSend to port " + finalPort + " failed!!! (" + answer + ")");

                  if (pause > 0) {
                    LOG.info(pause + " seconds pause");
                    ThreadUtil.sleepSeconds(pause);
                  }
                }
              }, null, connection -> {
                try {
                  connection.setRequestMethod("POST");
                } catch (ProtocolException e) {
                  throw ExceptionUtil.toUnchecked(e);
                }
                connection.setDoOutput(true);
              });
          return result.get();
        } catch (ConnectException ce) {
          LOG.log(Level.FINE, "Could not connect to localhost:" + port, ce);
        } catch (IOException ce) {
          LOG.log(Level.WARNING, "", ce);
        }
      }
    }
    startLocalServer(port);
    return false;
  }

  private boolean hasLocalState() {
    return m_localStateFile.exists() && m_localStateFile.length() > 0L;
  }

  private void loadLocalState() {
    try (FileInputStream in = new FileInputStream(m_localStateFile)) {
      PropertiesUtil.load(mLocalState, in, "OAuthLogin", "NeedsOAuth");
      mLocalStateLoaded = true;
    } catch (FileNotFoundException fnfe) {
      LOG.fine(m_localStateFile + " not found.");
    } catch (IOException ce) {
      LOG.log(Level.WARNING, "", ce);
    }
  }

  /**
   * Returns true whenever a non-empty file exists, even if loading it failed.
   */
  private boolean checkLocalState() {
    if (hasLocalState()) {
      if (!mLocalStateLoaded) {
        loadLocalState();
      }
      return true;
    }
    return false;
  }

  /**
   * Called after a successful hand-off; subclasses can override it to keep the VM running.
   */
  protected void alreadyStarted() {
    System.exit(0);
  }

  private void startLocalServer(int port) {
    // Without a start handler nothing is opened and the state file is left untouched.
    if (mHandleStart != null) {
      try {
        LOG.info("Starting local server...");

        // Deleting before binding means a failed bind leaves no stale port for the next launch.
        FileUtil.delete(m_localStateFile);

        // Binds to loopback only; port 0 lets the system pick a free port, while a port that is
        // still taken gives a logged IOException.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        server.createContext("/jnlpStart", new LocalAbaComServerConnection(true, mHandleStart));
        server.createContext("/ping", new PingHandlerConnection());
        // Registered only if setOAuthHandler supplied both values before this call.
        if (mOAuthCallback != null && mOAuthHandler != null) {
          server.createContext(mOAuthCallback, new HttpHandler() {
            @Override
            public void handle(HttpExchange httpExchange) throws IOException {
              URI uri = httpExchange.getRequestURI();
              Query query = new Query(uri.getQuery());
              mOAuthHandler.handle(new OAuthCallbackEvent(query, httpExchange));
            }
          });
        }

        // One worker thread, so jnlpStart, ping and OAuth requests are handled one at a time.
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();

        // Reads back the real port, e.g. 0 requested and 51234 bound puts 51234 in the file.
        port = server.getAddress().getPort();

        mLocalState.put("LocalCommunicationPort", String.valueOf(port));
        mLocalState.put("ULCServer", m_ULCServerURL);
        mLocalState.put("LocalStateFile", m_localStateFile.getAbsolutePath());

        LOG.info("LocalHttpServerPort = " + String.valueOf(port));
        LOG.info("ULCServer = " + m_ULCServerURL);

        FileUtil.mkdirsParent(m_localStateFile);

        try (OutputStream out = new FileOutputStream(m_localStateFile)) {
          mLocalState.store(out, "ABACUS LocalClientProperties " + SystemUtil.getRunningTimeStamp());
        }
      } catch (IOException e) {
        LOG.log(Level.WARNING, "", e);
      }
    }
  }

  public void start() {
    checkLocalState();
    startLocalServer(getPort());
  }

  public void setOAuthHandler(String oauthCallback, IOHandler<OAuthCallbackEvent> ioHandler) {
    mOAuthCallback = oauthCallback;
    mOAuthHandler = ioHandler;
  }
}
