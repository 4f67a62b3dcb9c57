/*
 * Acts as the viewer-side peer between an AbaVNCController and a ViewerModel2. login and launch
 * store the options, attach a shared discovery-connection flag and hand the work to a lazily built
 * model, while results, errors, host lists and log output flow back to the controller. File
 * transfer, connect attempts and login cancellation reach an external viewer object only through
 * reflection on the VNCViewer class, and failures there are logged rather than thrown. After a
 * failed password, getNewPassword blocks its caller until another thread supplies a new password
 * through setReenteredPassword.
 */
package ch.abacus.ulc.client.vnc.peer.viewer;

import ch.abacus.ulc.client.vnc.AbaVNCController;
import ch.abacus.ulc.client.vnc.peer.AbaVNCPeer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class AbaVNCViewer2 extends AbaVNCPeer {

	private static final Logger logger = Logger.getLogger(AbaVNCViewer2.class.getName());

  /**
   * The count of 1 is released once by the poller. Each getNewPassword call starts with a new
   * latch.
   */
  CountDownLatch viewerCountdown = new CountDownLatch(1);
  private ViewerOptions options = null;
  private ViewerModel2 model = null;

  /**
   * Receiver for every reflective call below; setExternalViewer sets it, and a failed
   * authentication clears it.
   */
  private Object externalViewer;
  /**
   * Volatile because the polling thread reads it while another thread writes it through
   * setReenteredPassword.
   */
  private volatile String passwordReentered = "";
  /**
   * The same AtomicBoolean instance is handed to every options object, so its state carries over
   * between login and launch calls.
   */
  private AtomicBoolean connectedToDiscoveryServer = new AtomicBoolean(false);

  /**
   * Polls once per second and releases the latch once getReenteredPassword no longer returns "".
   * It keeps polling until setReenteredPassword is called with a password or null.
   * Interrupts are ignored.
   */
  class PasswordReenterThread extends Thread implements Runnable {

    private AbaVNCViewer2 viewer;

    public PasswordReenterThread(AbaVNCViewer2 viewer) {
      this.viewer = viewer;
    }

    /**
     * The loop ends on any value other than the empty string, including null, since
     * "".equals(null) is false.
     */
    @Override
    public void run() {

      // monitoring through polling
      while ("".equals(viewer.getReenteredPassword())) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
      }

      viewerCountdown.countDown();

    }
  }

  /**
   * Queued on the Swing event thread by tryConnect; it looks up VNCViewer.tryConnect(String) and
   * invokes it on externalViewer.
   */
  class AttemptConnectionToViewer implements Runnable {

    private String sessionKey = "";

    public AttemptConnectionToViewer(String sessionKey) {
      this.sessionKey = sessionKey;
    }

    public void tryConnect(String sessionKey) {
      try {
        Class cls = Class.forName("com.glavsoft.viewer.VNCViewer");
        Method m = cls.getDeclaredMethod("tryConnect", String.class);
        Object params[] = new Object[1];
        params[0] = sessionKey;
        // Only the four checked reflection exceptions are caught, and each is just logged, so a
        // failed attempt gives the caller no result.
        m.invoke(externalViewer, params);
      } catch (ClassNotFoundException e) {
        String error = "Cannot find Java VNCViewer class";
        logger.severe(error);
      } catch (NoSuchMethodException e) {
        String error = "Source for Java VNCViewer is incorrect";
        logger.severe(error);
      } catch (InvocationTargetException e) {
        String error = "tryConnect of external viewer failed with invocation error";
        logger.severe(error);
      } catch (IllegalAccessException e) {
        String error = "tryConnect of external viewer failed with illegal access error";
        logger.severe(error);
      }
    }

    @Override
    public void run() {
      tryConnect(sessionKey);
    }
  }

  public AbaVNCViewer2(AbaVNCController uiavAbaVNCController) {
    super(uiavAbaVNCController);
  }

  public boolean login(ViewerOptions options) {
    this.options = options;
    // Attached on every login, whereas launch attaches the flag only when a discovery server is
    // used.
    options.setConnectedToDiscoveryServer(connectedToDiscoveryServer);
    model = getViewerModel(options);
    // Reuses the model if an earlier login or launch built it; see getViewerModel.
    return model.login();
  }

  public ViewerOptions getOptions() {
    return options;
  }

  public ViewerModel2 getModel() {
    return model;
  }

  public boolean launch(ViewerOptions options) {
    try {
      if (!options.isNoDiscoveryServerUsed()) {
        options.setConnectedToDiscoveryServer(connectedToDiscoveryServer);
      }

      this.options = options;
      model = getViewerModel(options);
      // All connection choices (direct, bridged, discovery) come from options, and the boolean the
      // model returns is passed straight back.
      return model.connectTo(options.getHostOrganizationName(), options.getHostComputerName(), options.getHostUserName(),
          options.getOrganizationName(), options.getComputerName(), options.getUserName(), options.getSessionPassword(), options.getHostIPHostName(), options.getHostIPPort(),
          options.isHostDirectOK(), options.isViewerDirectOK(), options.isBridgedOK(), options.isNoDiscoveryServerUsed());

    } catch (Exception e) {
      // Any exception from building the model or connecting is logged with the options text and
      // turned into false.
      logger.severe("Cannot start Java viewer. Options: " + ((options != null) ? options.toString() : "Bad options"));
      return false;
    }
  }

  public void transmitResult(Boolean result) {
    // The Boolean is unboxed for the comparison, so result must not be null; true does nothing
    // here.
    if (result == false) {
      transmitErrorMessage("Authentification failed. Please try again.");
      // With the external viewer cleared, the reflective calls have no receiver until
      // setExternalViewer is called again.
      externalViewer = null;
    }
  }

  public void transmitErrorMessage(String message) {
    getController().transmitMessage(message);
  }

  public ViewerModel2 getViewerModel(ViewerOptions options) {
    final AbaVNCViewer2 viewer = this;
    // Built once: the session password is read only at first creation, and later calls only swap
    // in the new options through setOptions.
    if (model == null) {
      model = new ViewerModel2(options, options.getSessionPassword(), viewer) {
        @Override
        protected RFBViewerTalker createTalker() {
          return new ClientVncViewerTalker2(viewer);
        }

        @Override
        protected String getSessionKey(String password) {
          // The password itself serves as the session key, unchanged.
          return password;
        }
      };
    } else {
      model.setOptions(options);
    }
    return model;
  }

  public void viewerIsDone() {
    getController().disconnectViewer();
  }

  public void transmitViewerErrorMessage(String message) {
    Object params[] = new Object[1];
    params[0] = message;

    // A null message is not forwarded, but the viewer is disconnected in both cases.
    if (params[0] != null) {
      getController().transmitMessage(message);
    }

    getController().disconnectViewer();
  }

  public void updateHostList(byte[] hostList) {
    getController().loadHosts(hostList);
  }

  @Override
  public void disconnect() {
    // model must already exist, so disconnect is only valid after login or launch.
    model.disconnectFromDiscoveryServer();
    disconnectHandler();
  }

  public void tryConnect(String sessionKey) {
    // Runs the connect attempt later on the Swing event thread and returns at once, so the caller
    // does not learn the outcome.
    SwingUtilities.invokeLater(new AttemptConnectionToViewer(sessionKey));
  }

  public void setExternalViewer(Object viewerObject) {
    externalViewer = viewerObject;
  }

  public Object getExternalViewer() {
    return externalViewer;
  }

  /**
   * Follows the same reflective pattern as the connect attempt: find the method on VNCViewer, call
   * it on externalViewer, and log the four checked failures.
   */
  public void sendFile(String completeFileName) {
    try {
      Class cls = Class.forName("com.glavsoft.viewer.VNCViewer");
      Method m = cls.getDeclaredMethod("sendFile", String.class);
      Object params[] = new Object[1];
      params[0] = completeFileName;
      m.invoke(externalViewer, params);
    } catch (ClassNotFoundException e) {
      String error = "Cannot find Java VNCViewer class";
      logger.severe(error);
    } catch (NoSuchMethodException e) {
      String error = "sendFile not found in viewer class";
      logger.severe(error);
    } catch (InvocationTargetException e) {
      String error = "sendFIle failed on invocation";
      logger.severe(error);
    } catch (IllegalAccessException e) {
      String error = "sendFile failed on illegal access";
      logger.severe(error);
    }
  }

  public void receiveFile(String downloadDirectory, String fileName) {
    try {
      Class cls = Class.forName("com.glavsoft.viewer.VNCViewer");
      Method m = cls.getDeclaredMethod("receiveFile", String.class, String.class);
      Object params[] = new Object[2];
      params[0] = downloadDirectory;
      params[1] = fileName;
      m.invoke(externalViewer, params);
    } catch (ClassNotFoundException e) {
      String error = "Cannot find Java VNCViewer class";
      logger.severe(error);
    } catch (NoSuchMethodException e) {
      String error = "receiveFile not found in viewer class";
      logger.severe(error);
    } catch (InvocationTargetException e) {
      String error = "receiveFile failed on invocation";
      logger.severe(error);
    } catch (IllegalAccessException e) {
      String error = "receiveFile failed on illegal access";
      logger.severe(error);
    }
  }

  public void abortFileTransfer() {
    try {
      Class cls = Class.forName("com.glavsoft.viewer.VNCViewer");
      Method m = cls.getDeclaredMethod("abortFileTransfer");
      Object params[] = new Object[0];
      m.invoke(externalViewer, params);
    } catch (ClassNotFoundException e) {
      String error = "Cannot find Java VNCViewer class";
      logger.severe(error);
    } catch (NoSuchMethodException e) {
      String error = "abort file transfer not found in viewer class";
      logger.severe(error);
    } catch (InvocationTargetException e) {
      String error = "abort file transfer failed on invocation";
      logger.severe(error);
    } catch (IllegalAccessException e) {
      String error = "abort file transfer failed on illegal access";
      logger.severe(error);
    }
  }

  public void cancelLogin() {
    try {
      Class cls = Class.forName("com.glavsoft.viewer.VNCViewer");
      Method m = cls.getDeclaredMethod("cancelLogin");
      // cancelLogin takes no arguments, so invoke is called without a parameter array.
      m.invoke(externalViewer);
    } catch (ClassNotFoundException e) {
      String error = "viewer class not found";
      logger.severe(error);
    } catch (NoSuchMethodException e) {
      String error = "cancelLogin not found in viewer class";
      logger.severe(error);
    } catch (InvocationTargetException | IllegalAccessException e) {
      String error = "Cancel login failed with exception";
      logger.severe(error);
    }
  }

  /**
   * Clears the last password before telling the controller, so a password supplied during that
   * call is not wiped. It then starts the poller, blocks until the poller counts down and returns
   * whatever setReenteredPassword stored, which may be null.
   */
  public String getNewPassword() {
    // wait for the new password
    passwordReentered = "";
    // The fresh latch must be in the field before the poller starts, because the poller counts
    // down whatever viewerCountdown holds when it finishes.
    viewerCountdown = new CountDownLatch(1);
    getController().passwordFailed(this, options.getHostOrganizationName(), options.getHostComputerName(), options.getUserName());
    Thread pwReenter = new PasswordReenterThread(this);
    pwReenter.start();
    try {
      viewerCountdown.await();
    } catch (InterruptedException e) {
      // On interrupt the trace is printed and the current password, possibly still empty, is
      // returned.
      e.printStackTrace();
    }
    return passwordReentered;
  }

  public String getReenteredPassword() {
    return passwordReentered;
  }

  public void setReenteredPassword(String pw) {
    passwordReentered = pw;
  }

  @Override
  public void showMessage(String message) {
    getController().outputToLog(message);
  }

  @Override
  public void logInfoMessage(String message) {
    // Each of these three log methods writes to the class logger and also sends the text to the
    // controller's log through showMessage.
    if (logger != null) {
      logger.info(message);
    }
    showMessage(message);
  }

  @Override
  public void logWarningMessage(String message) {
    if (logger != null) {
      logger.warning(message);
    }
    showMessage(message);
  }

  @Override
  public void logSevereMessage(String message) {
    if (logger != null) {
      logger.severe(message);
    }
    showMessage(message);
  }

  public void requestNLSStrings(int[] tagNumbers, String[] tags, String[] defaultValues) {
    // Without a controller the request is dropped.
    if (getController() != null) {
      getController().requestNLSStrings(tagNumbers, tags, defaultValues);
    }
  }


  public String getNlsString(int tagNumber) {
    // Returns the empty string when there is no controller; getNlsString(String) below does the
    // same.
    String returnValue = "";
    if (getController() != null) {
      returnValue = getController().getNlsString(tagNumber);
    }
    return returnValue;
  }


  public String getNlsString(String tagName) {
    String returnValue = "";
    if (getController() != null) {
      returnValue = getController().getNlsString(tagName);
    }
    return returnValue;
  }

}
