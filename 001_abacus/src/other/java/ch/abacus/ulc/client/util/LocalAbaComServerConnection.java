package ch.abacus.ulc.client.util;

import ch.abacus.java.FileUtil;
import ch.abacus.java.Handler;
import ch.abacus.java.LogUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.io.BufferedOutputStream;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.java.net.SocketServer;
import ch.abacus.ulc.client.UIAClientConnectionProperties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * Connection handler serving requests from plain sockets and from an http server.
 */
public class LocalAbaComServerConnection extends SocketServer.Client implements HttpHandler {

  private static final Logger LOG = Logger.getLogger(LocalAbaComServerConnection.class.getSimpleName());

  private static final String[] FILTER_PREFIXES = new String[]{
      "AbacusLoginPassword",
      "AbacusLoginUserName",
      "AbacusUserToken",
      "USCESE",
      "AALK",
      "UAS"
  };

  private static boolean accept(String pString) {
    for (String prefix : FILTER_PREFIXES) {
      if (pString.startsWith(prefix)) {
        return false;
      }
    }
    return true;
  }

  private final boolean mSysInfoSupport;
  private final Handler<List<String>> mHandleStart;

  /**
   * Creates a new connection handler.
   *
   * @param sysInfoSupport if this application offers sysInfo support
   * @param handleStart    callback which gets called when remote start items have been received
   */
  public LocalAbaComServerConnection(boolean sysInfoSupport, @Nonnull Handler<List<String>> handleStart) {
    mSysInfoSupport = sysInfoSupport;
    mHandleStart = handleStart;
  }

  @Override
  protected void communicate(Socket client) {
    try (InputStream in = client.getInputStream(); OutputStream out = client.getOutputStream()) {
      handleRequest(client.toString(), in, out);
    } catch (IOException e) {
      LOG.log(Level.WARNING, client.toString(), e);
    }
    try {
      client.close();
    } catch (IOException e) {
      LOG.log(Level.FINE, client.toString(), e);
    }
  }

  @Override
  public void handle(HttpExchange httpExchange) throws IOException {
    // called from http server
    final String clientId = httpExchange.getRequestMethod() + " " + httpExchange.getRequestURI();
    try (final InputStream in = httpExchange.getRequestBody()) {
      final ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
      handleRequest(clientId, in, resultStream);
      // send response
      httpExchange.sendResponseHeaders(200, resultStream.size());
      try (final OutputStream out = httpExchange.getResponseBody()) {
        StreamUtil.copyStream(resultStream.getInputStream(), out);
      }
    } catch (IOException e) {
      LOG.log(Level.WARNING, clientId, e);
    }
  }

  /**
   * Reads request tag and arguments from {@code inputStream} and sends results to {@code outputStream}.
   * Arguments starting with a filtered prefix are dropped.
   * <ul>
   * <li>tag {@code jnlp}<ul><li>args are passed to the start handler</li></ul></li>
   * <li>tag {@code sysInfo}<ul><li>destination dir for files, inside user.home/.abacus/abaclient, arg='sysInfo'</li><li>sys info flags arg='heapDump'</li></ul></li>
   * <li>tag {@code ping}<ul><li>no arg</li></ul></li>
   * </ul>
   * Results:
   * <ul>
   * <li>tag {@code jnlp}<ul><li>'OK'</li></ul></li>
   * <li>tag {@code sysInfo}<ul><li>success 'OK' and the working dir</li><li>error 'Invalid directory' + dir (also for a dir outside that folder)</li></ul></li>
   * <li>tag {@code ping}<ul><li>'OK'</li></ul></li>
   * <li>any other tag<ul><li>'NOT OK'</li></ul></li>
   * </ul>
   *
   * @param clientId     client identifying string
   * @param inputStream  input stream
   * @param outputStream output stream
   * @throws IOException if data can't be read or written
   */
  protected void handleRequest(String clientId, InputStream inputStream, OutputStream outputStream) throws IOException {
    LOG.fine(clientId);
    final DataInputStream din = new DataInputStream(inputStream);
    final String tag = din.readUTF();
    final int argCount = din.readInt();
    final ArrayList<String> args = new ArrayList<>(argCount);
    for (int i = 0; i < argCount; i++) {
      final String arg = din.readUTF();
      if (accept(arg)) {
        args.add(arg);
      }
    }
    LOG.info(clientId + "\n" + "  " + tag + " => " + args);
    try (DataOutputStream dataOutputStream = new DataOutputStream(outputStream)) {
      if ("jnlp".equals(tag)) {
        dataOutputStream.writeUTF("OK\n");
        mHandleStart.handle(args);
      } else if (mSysInfoSupport && "sysInfo".equals(tag)) {
        // the named directory is taken inside user.home/.abacus/abaclient and may not leave it
        final Path folder = new File(System.getProperty("user.home"), ".abacus/abaclient").toPath().toAbsolutePath().normalize();
        final File dir = folder.resolve(args.get(0)).normalize().toFile();
        final boolean inFolder = dir.toPath().startsWith(folder);
        LOG.info("sysInfo -> " + dir);
        if (inFolder) {
          FileUtil.mkdirs(dir);
        }
        if (inFolder && dir.exists() && dir.isDirectory()) {
          try {
            LOG.info("getting system properties");
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, SystemUtil.getRunningTimeStamp() + ".java.system.properties")))) {
              System.getProperties().store(out, SystemUtil.getRunningTimeStamp());
            }
            LOG.info("getting thread dump");
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, SystemUtil.getRunningTimeStamp() + ".java.threads.txt")))) {
              ThreadUtil.dumpThreads(out);
            }
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, SystemUtil.getRunningTimeStamp() + ".additionalInfos.txt")))) {
              out.write("--- Licence info ---\n".getBytes());
              String licenceInfo = null;
              try {
                final UIAClientConnectionProperties.ClientConnectionProperties ccp = UIAClientConnectionProperties.INSTANCE;
                if (ccp != null) {
                  licenceInfo = ccp.getLicenceInfo();
                }
              } catch (Throwable te) {
                LOG.info("-> not a ulc client");
              }
              if (StringUtil.isEmpty(licenceInfo)) {
                licenceInfo = "n/a";
              }
              out.write(licenceInfo.getBytes());
              LOG.info("getting memory info");
              out.write("\n--- Memory info ---\n".getBytes());
              out.write(SystemUtil.getMemoryInfo().toString().getBytes());
              LOG.info("getting logging properties");
              out.write("\n--- Logging properties ---\n".getBytes());
              LogUtil.getLogManagerProperties().store(out, SystemUtil.getRunningTimeStamp());
              LOG.info("getting environment variables");
              out.write("\n--- Environment ---\n".getBytes());
              SystemUtil.getEnvironment().store(out, SystemUtil.getRunningTimeStamp());
            }
            for (int i = 1; i < args.size(); i++) {
              switch (args.get(i)) {
                case "heapDump":
                  LOG.info("getting heap dump");
                  SystemUtil.dumpHeap(new File(dir, SystemUtil.getRunningTimeStamp() + ".heapDump.hprof").getPath());
                  break;
                default:
                  // other flags are ignored
                  break;
              }
            }
          } catch (Throwable t) {
            LOG.log(Level.WARNING, "sysInfo", t);
          }
          LOG.info("sysInfo done");
          dataOutputStream.writeUTF("OK\nWorkingDir=" + new File(".").getAbsolutePath());
        } else {
          dataOutputStream.writeUTF("Invalid directory '" + args.get(0) + "'.\n");
        }
      } else if ("ping".equals(tag)) {
        dataOutputStream.writeUTF("OK\n");
      } else {
        dataOutputStream.writeUTF("NOT OK\n");
      }
    }
  }

  @Override
  public SocketServer.Client replicate() {
    return new LocalAbaComServerConnection(mSysInfoSupport, mHandleStart);
  }

}
