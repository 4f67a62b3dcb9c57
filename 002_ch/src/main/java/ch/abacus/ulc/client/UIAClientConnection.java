/*
 * Relays GET requests from a static entry point to the ULC server side of every live client
 * connection, then waits for a single answer. Each instance joins a shared set once its state is
 * initialised and leaves it when the session ends, fails or the proxy is disposed. GET tags each
 * request with a new id and posts it on the Swing event thread to every connection whose path
 * filter matches. It then polls every 300 ms until some connection has stored a result through
 * localGETResult, which consume removes. Separately, startLocalClient and stopLocalClient manage
 * one local start-listener HTTP server per instance.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.concurrent.ConcurrentHashSet;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.io.File;
import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

@Reviewed("dp")
public class UIAClientConnection extends UIProxy implements ISessionStateListener
{
   /**
    * This limit bounds the polling loop in GET, and also the idle gap after which sendlocalGET
    * discards results that were never collected.
    */
   private static final long MAX_WAIT_TIME = 30 * 1000; // 30 seconds
   /**
    * Shared by all sessions in this client; an entry is added in postInitializeState and removed
    * on session end, session error or dispose.
    */
   private static final ConcurrentHashSet<UIAClientConnection> mClientConnections = new ConcurrentHashSet<>();
   private static final AtomicInteger mGetRequestIdCounter = new AtomicInteger();
   /**
    * Holds answers keyed by request id; localGETResult fills it and consume empties it.
    */
   private final ConcurrentHashMap<Integer, String> mLocalGETResults = new ConcurrentHashMap<>();
   private long mLastSendTime;
   private volatile String mPathFilter;
   private WebStartProgramStartListenerHttpServer mLocalTestServer;

   @Override
   protected void postInitializeState()
   {
      super.postInitializeState();
      getSession().addSessionStateListener(this);
      mClientConnections.add(this);
   }

   public String getPathFilter()
   {
      return mPathFilter;
   }

   public void setPathFilter(String pathFilter)
   {
      mPathFilter = pathFilter;
   }

   @Override
   public void sessionStarted(UISession session) throws Exception
   {
   }

   @Override
   public void sessionEnded(UISession session) throws Exception
   {
      mClientConnections.remove(this);
   }

   @Override
   public void sessionError(UISession session, Throwable reason)
   {
      mClientConnections.remove(this);
   }

   @Override
   public void dispose()
   {
      mClientConnections.remove(this);
   }

   public static class NotFoundException extends Exception
   {

   }

   @Nonnull
   public static String GET(URI requestURI) throws TimeoutException, NotFoundException
   {
      // With no registered connection there is nobody to answer, so the request fails at once.
      if (mClientConnections.size() == 0)
      {
         throw new NotFoundException();
      }

      final int requestId = mGetRequestIdCounter.incrementAndGet();
      // Skips "ulc".length() + 2 = 5 characters, so that for example "/ulc/orders" leaves "orders"
      // for the filter match.
      String requestPath = StringUtil.substring(requestURI.getPath(), "ulc".length() + 2);

      boolean any = false;

      for (UIAClientConnection ccp : mClientConnections)
      {
         String pathFilter = ccp.getPathFilter();
         // A connection with a non-empty filter receives only request paths that match the filter
         // under strLike; a connection without a filter receives every request.
         if (StringUtil.is(pathFilter) && !StringUtil.strLike(requestPath, pathFilter, false))
         {
            continue;
         }

         // The send is queued on the Swing event thread while this method keeps polling on the
         // calling thread. If GET were called on the event thread itself, the queued sends could
         // not run until the loop had timed out.
         SwingUtilities.invokeLater(() -> ccp.sendlocalGET(requestId, requestURI));
         any = true;
      }

      if (!any)
      {
         throw new NotFoundException();
      }

      final long startTime = System.currentTimeMillis();

      for (; ; )
      {
         final long delta = System.currentTimeMillis() - startTime;
         // A negative delta, which happens when the system clock is set back, also ends the wait,
         // so the loop cannot run forever.
         if (delta < 0 || delta > MAX_WAIT_TIME)
         {
            throw new TimeoutException();
         }

         String finalResult = null;

         for (UIAClientConnection ccp : mClientConnections)
         {
            String result = ccp.consume(requestId);
            // The first answer wins, but every connection's entry for this id is still consumed,
            // so duplicate answers do not linger in the maps.
            if (result != null && finalResult == null)
            {
               finalResult = result;
            }
         }

         if (finalResult != null)
         {
            return finalResult;
         }

         ThreadUtil.sleep(300);
      }
   }


   void sendlocalGET(int requestId, URI requestURI)
   {
      long time = System.currentTimeMillis();

      //remove stale results
      if (mLastSendTime != 0 && time - mLastSendTime > MAX_WAIT_TIME)
      {
         // Clearing empties results for all request ids, not only old ones; it happens only when
         // more than 30 seconds have passed since the previous send.
         mLocalGETResults.clear();
      }

      mLastSendTime = time;
      invokeULC("localGET", new Object[]{Integer.valueOf(requestId), requestURI});
   }

   public void localGETResult(int requestId, String result)
   {
      // Stores the answer for its id, where the polling loop in GET picks it up on its next pass.
      mLocalGETResults.put(requestId, result);
   }

   @Nullable
   String consume(int requestId)
   {
      return mLocalGETResults.remove(requestId);
   }

   public synchronized void startLocalClient()
   {
      if (mLocalTestServer == null)
      {
         // Before the start arguments are used, the callback prints them and then appends the user
         // token, so the token never appears in the printed line.
         mLocalTestServer = new WebStartProgramStartListenerHttpServer(strings ->
            {
               // logged before the user token is added
               System.out.println("LocalClientWebServerStart " + strings);
               strings.add("AbacusUserToken=" + UIAClientConnectionProperties.INSTANCE.getUserToken());
            }, new File(FileUtil.getUserHomeAbacus(), "AbacusClientProperties_IDETest"), "IDETestServerURL", AbacusJnlpLauncher.localClientProperties());
         mLocalTestServer.start();

         // Once the server is running, every known connection-properties object initialises its
         // client data.
         UIAClientConnectionProperties.getAllClientConnectionProperties().forEach(UIAClientConnectionProperties::initializeClientData);
      }
   }

   public synchronized void stopLocalClient()
   {
      if (mLocalTestServer != null)
      {
         mLocalTestServer.stop();
         // Resetting the field to null lets a later startLocalClient create and start a new
         // server.
         mLocalTestServer = null;
      }
   }

}
