/*
 * Drives the client side of a ULC session's lifecycle. On start it opens the connector and asks
 * the server to start the application. On end it stops the connector and closes the client
 * communication unless the session is restarting. On error it either logs quietly or shows an
 * error dialog, depending on a user parameter.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.abacom.ClientAbaCom;

import com.ulcjava.base.client.RemoteException;
import com.ulcjava.base.client.UISession;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AbacusDefaultSessionStateListener extends AbstractSessionStateListener {

  protected final static Logger LOG = Logger.getLogger(AbacusDefaultSessionStateListener.class.getSimpleName());

  public final static String HANDLER_PROP = "AbacusSessionErrorHandler";

  public final static String HANDLER_VALUE_NODIALOG = "NoUserDialog";

  @Override
  public void sessionStarted(UISession session) throws Exception {
    LOG.entering("AbacusJnlpLauncher", "sessionStarted", session);
    session.startConnector();
    session.sendStartApplication();
    LOG.exiting("AbacusJnlpLauncher", "sessionStarted");
  }

  @Override
  public void sessionError(UISession session, Throwable reason) {
    // The quiet branch is taken only when the session's user parameters set the handler property
    // to the no-dialog value; any other value, or none, shows a dialog.
    if (HANDLER_VALUE_NODIALOG.equals(session.getUserParameters().getProperty(HANDLER_PROP))) {
      reason.printStackTrace();
      if (reason instanceof RemoteException) {
        RemoteException remoteException = (RemoteException) reason;
        LOG.log(Level.INFO, "Server stack: \n" + remoteException.getServerStackTrace());
      }
      Utilities.sessionError();
      ClientAbaCom.sessionClose(session);
    } else {
      Utilities.sessionError();
      // In the dialog branch the close goes through the postponing call before the dialog is
      // shown, whereas the quiet branch closes the session directly.
      ClientAbaCom.postPoneSessionClose(session);
      AbacusLauncher.showErrorDialog(session, reason, null);
    }
  }

  @Override
  public void sessionEnded(UISession session) throws Exception {
    LOG.entering("AbacusJnlpLauncher", "sessionEnded", session);
    session.stopConnector();
    // Only a UIASession not flagged as restarting has its communication closed; other session
    // types skip the close.
    if (session instanceof UIASession) {
      UIASession uiaSession = (UIASession) session;
      if (!uiaSession.isRestartSession()) {
        ClientAbaCom.sessionClose(session);
      }
    }
    LOG.exiting("AbacusJnlpLauncher", "sessionEnded");
  }
}
