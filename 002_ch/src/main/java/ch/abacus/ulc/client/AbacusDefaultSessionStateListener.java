/*
 * Handles ULC session lifecycle callbacks. Starting a session starts its connector and then
 * requests the application start. Ending a session stops the connector and may close it. On an
 * error, the session is either closed at once without a dialog or closed later after an error
 * dialog is shown.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.abacom.ClientAbaCom;

import com.ulcjava.base.client.RemoteException;
import com.ulcjava.base.client.UISession;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AbacusDefaultSessionStateListener extends AbstractSessionStateListener {
  protected static final Logger LOG = Logger.getLogger(AbacusDefaultSessionStateListener.class.getSimpleName());

  /**
   * User-parameter key read by sessionError; only the value NoUserDialog selects the silent path.
   */
  public static final String HANDLER_PROP = "AbacusSessionErrorHandler";

  /**
   * Used together with UISession property, if user dialog shall be omitted.
   */
  public static final String HANDLER_VALUE_NODIALOG = "NoUserDialog";

  @Override
  public void sessionStarted(UISession session) throws Exception {
    LOG.entering("AbacusJnlpLauncher", "sessionStarted", session);
    session.startConnector();
    session.sendStartApplication();
    LOG.exiting("AbacusJnlpLauncher", "sessionStarted");
  }

  @Override
  public void sessionError(UISession session, Throwable reason) {
    // Silent path: prints the stack trace, logs the server stack for a RemoteException, and closes
    // the session right away instead of postponing the close.
    if (HANDLER_VALUE_NODIALOG.equals(session.getUserParameters().getProperty(HANDLER_PROP))) {
      reason.printStackTrace();
      if (reason instanceof RemoteException remoteException) {
        LOG.log(Level.INFO, "Server stack: \n" + remoteException.getServerStackTrace());
      }
      Utilities.sessionError();
      ClientAbaCom.sessionClose(session);
    } else {
      Utilities.sessionError();
      // Dialog path: the close is postponed and the error dialog is shown.
      ClientAbaCom.postPoneSessionClose(session);
      AbacusLauncher.showErrorDialog(session, reason, null);
    }
  }

  @Override
  public void sessionEnded(UISession session) throws Exception {
    LOG.entering("AbacusJnlpLauncher", "sessionEnded", session);
    session.stopConnector();
    // Only a UIASession that is not flagged as a restart is closed here; any other UISession only
    // has its connector stopped.
    if (session instanceof UIASession uiaSession && !uiaSession.isRestartSession()) {
      ClientAbaCom.sessionClose(session);
    }
    LOG.exiting("AbacusJnlpLauncher", "sessionEnded");
  }
}
