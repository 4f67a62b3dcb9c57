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
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WebStartProgramStartListenerHttpServer implements WebStartProgramStartListenerInterface
{
   private static final Logger LOG = Logger.getLogger(ch.abacus.ulc.client.WebStartProgramStartListenerHttpServer.class.getSimpleName());

   private final File         mLocalStateFile;
   private final String       mULCServerURL;
   /**
    * When null, startLocalServer does nothing: no server is bound and the state file is neither
    * deleted nor written.
    */
   private final Handler<List<String>> mHandleStart;
   private final Properties   mLocalState;
   /**
    * Set only after a successful read, so a failed load is tried again on the next
    * checkLocalState.
    */
   private boolean            mLocalStateLoaded;
   private String             mOAuthCallback;
   private IOHandler<OAuthCallbackEvent> mOAuthHandler;
   /**
    * The running server: null before startLocalServer succeeds and again after stop.
    */
   private HttpServer         mServer;

   public WebStartProgramStartListenerHttpServer(final @Nullable Handler<List<String>> handleStart, final File localStateFile, final String ULCServerURL, final @Nonnull Properties localState)
   {
      mHandleStart = handleStart;
      mLocalStateFile = localStateFile;
      mULCServerURL = ULCServerURL;
      mLocalState = localState;
   }

   /**
    * Hands an OAuth handler the parsed query of one callback request together with its exchange,
    * so the handler can answer that same request. Each send method sends the headers and closes
    * the response body.
    */
   public static class OAuthCallbackEvent
   {
      private final Query mQuery;
      private final HttpExchange mHttpExchange;

      public OAuthCallbackEvent(Query query, HttpExchange httpExchange)
      {
         mQuery = query;
         mHttpExchange = httpExchange;
      }

      public Query getQuery()
      {
         return mQuery;
      }

      public void sendRedirect(String url)
      {
         try
         {
            // CR and LF are removed from the header value so the url cannot add header lines; the
            // HTML body below embeds the url as given.
            mHttpExchange.getResponseHeaders().add("Location", StringUtil.removeCRLFs(url));
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try (Writer writer = new OutputStreamWriter(bout, StandardCharsets.US_ASCII))
            {
               writer.write("<head><title>Document moved </title></head>\r\n");
               writer.write("<body><h1>Document moved</h1>\r\n");
               writer.write("<p>This document has moved <a href=\"" + url + "\">here</a>.</p>\r\n</body>\r\n");
            }
            // The body is built in memory first so its exact byte count can be given as the
            // response length.
            mHttpExchange.sendResponseHeaders(302, bout.size());
            try (OutputStream out = mHttpExchange.getResponseBody())
            {
               bout.writeTo(out);
            }
         }
         catch (IOException e)
         {
            LOG.log(Level.WARNING, url, e);
         }
      }

      public void sendContent(String contentType, String text)
      {
         // The length sent in the headers is the length of this encoded array, so it matches the
         // bytes written.
         byte[] buffer = StringUtil.toUS_ASCII(text);
         try
         {
            mHttpExchange.getResponseHeaders().add("Content-Type", contentType);
            mHttpExchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, buffer.length);
            try (OutputStream out = mHttpExchange.getResponseBody())
            {
               out.write(buffer);
            }
         }
         catch (IOException e)
         {
            LOG.log(Level.WARNING, contentType, e);
         }
      }
   }

   public int getPort()
   {
      // Gives 0 when the property is missing or not a number. invoke reads 0 as no known running
      // instance, and startLocalServer binds a free port for it.
      return StringUtil.parseInt(mLocalState.getProperty("LocalCommunicationPort", "0"), 0);
   }

   @Override
   public synchronized boolean invoke(@Nonnull String[] args)
   {
      int port = 0;

      if (checkLocalState())
      {
         port = getPort();

         if (port != 0)
         {
            LOG.info("Sending data to local vm at port " + port + ".\n" + Arrays.asList(args));
            try
            {
               final MutableBoolean result = new MutableBoolean();
               final int finalPort = port;

               // Body layout: writeUTF "jnlp", writeInt count, then writeUTF for each argument;
               // for args {"-a","b"} that is "jnlp", 2, "-a", "b".
               URLUtil.urlSend("http://127.0.0.1:" + finalPort + "/jnlpStart", "application/octet-stream", outputStream ->
               {
                  final DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
                  dataOutputStream.writeUTF("jnlp");
                  dataOutputStream.writeInt(args.length);

                  for (String arg : args)
                  {
                     dataOutputStream.writeUTF(arg);
                  }

                  dataOutputStream.flush();
                  if (LOG.isLoggable(Level.FINE))
                  {
                     final StringBuilder sb = new StringBuilder();
                     for (String arg : args)
                     {
                        sb.append("\n").append(arg);
                     }
                     LOG.fine("args: " + sb);
                  }
               }, inputStream ->
               {
                  final DataInputStream dataInputStream = new DataInputStream(inputStream);
                  String answer = dataInputStream.readUTF();
                  // Pause in seconds comes from PauseAfterStart in the state file. If that is
                  // missing, unparsable or not positive, the system property
                  // ch.abacus.jnlp.pause.after.start is used, with 0 as its default.
                  int pause = StringUtil.parseInt(mLocalState.getProperty("PauseAfterStart", ""), 0);
                  if (pause <= 0)
                  {
                     pause = PropertiesUtil.getPropertyInt(System.getProperties(), "ch.abacus.jnlp.pause.after.start", 0);
                  }
                  LOG.info("LocalServerAnswer: " + answer);
                  // Answers are compared with their trailing newline, so "OK" without "\n" falls
                  // into the failure branch.
                  if ("OK\n".equals(answer))
                  {
                     LOG.info("program started");
                     if (pause > 0)
                     {
                        LOG.info(pause + " seconds pause");
                        ThreadUtil.sleepSeconds(pause);
                     }
                     alreadyStarted();
                     result.set(true);
                  }
                  else if ("CONFIRM ERROR\n".equals(answer))
                  {
                     LOG.warning("Client is showing error!");
                     result.set(true);
                  }
                  else
                  {
                     // result stays false here, so after the optional pause invoke goes on to
                     // start its own server.
                     LOG.warning("DataSend to port " + finalPort + " failed!!! (" + answer + ")");
                     if (pause > 0)
                     {
                        LOG.info(pause + " seconds pause");
                        ThreadUtil.sleepSeconds(pause);
                     }
                  }
               }, null, connection ->
               {
                  try
                  {
                     connection.setRequestMethod("POST");
                  }
                  catch (ProtocolException e)
                  {
                     throw ExceptionUtil.toUnchecked(e);
                  }
                  connection.setDoOutput(true);
               });

               // Stays false if the response consumer never set it.
               return result.get();
            }
            catch (ConnectException ce)
            {
               // A refused connection is expected when the recorded instance has ended, so it is
               // logged only at FINE before falling back.
               LOG.log(Level.FINE, "Could not connect to localhost:" + port, ce);
            }
            catch (IOException ce)
            {
               LOG.log(Level.WARNING, "", ce);
            }
         }
      }

      // The new server binds the port that was recorded, even when nobody answered on it; with 0
      // the system picks a free port.
      startLocalServer(port);
      return false;
   }

   private boolean hasLocalState()
   {
      // An empty file is treated the same as a missing one.
      return mLocalStateFile.exists() && mLocalStateFile.length() > 0;
   }

   private void loadLocalState()
   {
      try (FileInputStream in = new FileInputStream(mLocalStateFile))
      {
         PropertiesUtil.load(mLocalState, in, "OAuthLogin", "NeedsOAuth");
         mLocalStateLoaded = true;
      }
      catch (FileNotFoundException fnfe)
      {
         LOG.fine(mLocalStateFile + " not found.");
      }
      catch (IOException ce)
      {
         LOG.log(Level.WARNING, "", ce);
      }
   }

   private boolean checkLocalState()
   {
      if (hasLocalState())
      {
         if (!mLocalStateLoaded)
         {
            loadLocalState();
         }
         return true;
      }
      else
      {
         return false;
      }
   }

   protected void alreadyStarted()
   {
      // Protected so it can be overridden; by default it ends this VM, since the running instance
      // has taken the arguments.
      System.exit(0);
   }

   private void startLocalServer(int port)
   {
      if (mHandleStart != null)
      {
         try
         {
            // The old file is removed first. If binding then fails, the IOException is only logged
            // and the file stays absent.
            FileUtil.delete(mLocalStateFile);
            // Binds on loopback only. A backlog of 0 lets the system choose its default.
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            mServer = server;
            server.createContext("/jnlpStart", new LocalAbaComServerConnection(true, mHandleStart));
            server.createContext("/ping", new PingHandlerConnection());
            server.createContext("/sysInfo", new SysInfoHandlerConnection());
            server.createContext("/status", new StatusHandlerConnection());
            server.createContext("/shutdown", new ShutdownHandlerConnection());
            server.createContext("/ulc/", new ULCSendHandlerConnection());
            server.createContext("/favicon.ico", new ClientJavaResource("favicon.ico", "image/x-icon"));
            // Registered only when both values were set before this point; calling setOAuthHandler
            // later has no effect on a running server.
            if (mOAuthCallback != null && mOAuthHandler != null)
            {
               server.createContext(mOAuthCallback, httpExchange ->
               {
                  URI uri = httpExchange.getRequestURI();
                  Query query = new Query(uri.getQuery());
                  mOAuthHandler.handle(new OAuthCallbackEvent(query, httpExchange));
               });
            }
            // With one thread, requests are handled one at a time in arrival order.
            server.setExecutor(Executors.newSingleThreadExecutor());
            server.start();
            // The bound port is read back because a requested port of 0 gets an ephemeral port,
            // for example 0 becoming 53124.
            port = server.getAddress().getPort();
            mLocalState.put("LocalCommunicationPort", String.valueOf(port));
            mLocalState.put("ULCServer", mULCServerURL);
            mLocalState.put("LocalStateFile", mLocalStateFile.getAbsolutePath());
            LOG.info("LocalHttpServerPort=" + port + " Server=" + mULCServerURL);
            // The file is written only after server.start, so a later launch that finds the port
            // can reach a server that is already listening.
            FileUtil.mkdirsParent(mLocalStateFile);
            try (OutputStream out = new FileOutputStream(mLocalStateFile))
            {
               mLocalState.store(out, "ABACUS LocalClientProperties " + SystemUtil.getRunningTimeStamp());
            }
         }
         catch (IOException e)
         {
            LOG.log(Level.WARNING, "", e);
         }
      }
   }

   public synchronized void start()
   {
      // Loads any existing state so the recorded port is reused. Unlike invoke, it never contacts
      // a running instance.
      checkLocalState();
      startLocalServer(getPort());
   }

   public void setOAuthHandler(String oauthCallback, IOHandler<OAuthCallbackEvent> ioHandler)
   {
      mOAuthCallback = oauthCallback;
      mOAuthHandler = ioHandler;
   }

   public synchronized void stop()
   {
      if (mServer != null)
      {
         // Waits at most one second for current exchanges. Clearing mServer makes a second stop do
         // nothing; the state file is left in place.
         mServer.stop(1);
         mServer = null;
      }
   }
}
