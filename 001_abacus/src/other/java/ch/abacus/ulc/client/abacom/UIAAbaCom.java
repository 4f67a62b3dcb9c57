/*
 * Binds a ULC-created proxy to a ClientAbaCom. createBasicObject looks the instance up by the id
 * in arguments[0], creates a development instance only in IDE, test or ULC development runs, and
 * otherwise throws. It then passes on the start id and registers itself. close and started run on
 * the Swing event thread, the other methods fire ULC events, and a static map keeps application
 * data for all instances.
 */
package ch.abacus.ulc.client.abacom;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.StringUtil;

import com.ulcjava.base.client.UIProxy;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class UIAAbaCom extends UIProxy {
  private final static Logger LOG = Logger.getLogger(UIAAbaCom.class.getSimpleName());

  /**
   * Null until createBasicObject runs; close and started log a warning instead of failing while it
   * is null.
   */
  private ClientAbaCom mClientAbaCom;
  private String mAbaComId;

  /**
   * Create an instance.
   */
  @Override
  protected Object createBasicObject(Object[] arguments) {
    mAbaComId = (String) arguments[0];
    String abaComStartId = (String) arguments[1];

    mClientAbaCom = ClientAbaCom.find(mAbaComId);
    if (mClientAbaCom == null) {
      if (IDEUtil.isInIdeaRunning() || IDEUtil.isInAbaTesting() || IDEUtil.isULCDevelopment()) {
        mClientAbaCom = ClientAbaCom.createForDevelpmentRunner(mAbaComId);
      } else {
        throw new IllegalStateException("Could not find ClientAbaCom instance: " + mAbaComId);
      }
    }

    mClientAbaCom.setStartId(abaComStartId);
    mClientAbaCom.setUIAAbaCom(this);

    return mClientAbaCom;
  }

  public void close() {
    SwingUtilities.invokeLater(() -> {
      if (mClientAbaCom != null) {
        mClientAbaCom.setUIAAbaCom(null);
      } else {
        LOG.warning("Missing ClientAbaCom for " + mAbaComId);
      }
    });
  }

  public void started() {
    SwingUtilities.invokeLater(() -> {
      if (mClientAbaCom != null) {
        mClientAbaCom.started();
      } else {
        LOG.warning("Missing ClientAbaCom for " + mAbaComId);
      }
      // A non-empty ch.abaclient.closeToken system property is echoed on its own stdout line and
      // flushed at once, after the ClientAbaCom has been told it started.
      String splashStopProperty = System.getProperty("ch.abaclient.closeToken");
      if (!StringUtil.isEmpty(splashStopProperty)) {
        System.out.println("\n" + splashStopProperty);
        System.out.flush();
      }
    });
  }

  /**
   * Data for applicationData.
   */
  static class MA {

    private final int mMandant;
    private final int mApplication;

    public MA(int mandant, int application) {
      mApplication = application;
      mMandant = mandant;
    }

    @Override
    public int hashCode() {
      // Combines both keys, e.g. mandant 2, application 5 gives 5 + 123 * 2 = 251; equals compares
      // both fields, so colliding pairs stay separate entries.
      return mApplication + 123 * mMandant;
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof MA && equals((MA) obj);
    }

    public boolean equals(MA ma) {
      return ma.mMandant == mMandant && ma.mApplication == mApplication;
    }
  }

  /**
   * Static and guarded by synchronizing on itself, because every instance and the static getter
   * share it.
   */
  private final static HashMap<MA, String> mApplicationData = new HashMap<>();

  /**
   * Store application data.
   * Since this is a static variable may be used in all instances.
   */
  public void storeApplicationData(int mandant, int application, byte[] applicationData) {
    // Data is kept as a hex string; a null array removes the entry for that pair instead.
    String dataBufferString = HexUtil.bytesToHexString(applicationData);
    LOG.finer(mandant + "," + application + ": " + StringUtil.truncate(dataBufferString, 40));
    MA ma = new MA(mandant, application);
    synchronized (mApplicationData) {
      if (applicationData == null) {
        mApplicationData.remove(ma);
      } else {
        mApplicationData.put(ma, dataBufferString);
      }
    }
  }

  /**
   * Retrieve application data for a given Mandant and Application (similar to storeApplicationData above).
   */
  public static String getApplicationData(int mandant, int application) {
    synchronized (mApplicationData) {
      // Returns null when nothing was stored for the pair or it was removed.
      return mApplicationData.get(new MA(mandant, application));
    }
  }

  public void toForeground() {
    // receiveStartCommand fires under the AbaComStart category; all other event methods use
    // AbaComEvent.
    fireEventULC("AbaComEvent", "toForeground", ArrayUtil.EMPTY_OBJECT_ARRAY);
  }

  public void shouldTerminate() {
    fireEventULC("AbaComEvent", "shouldTerminate", ArrayUtil.EMPTY_OBJECT_ARRAY);
  }

  public void receiveCommand(String command) {
    fireEventULC("AbaComEvent", "receiveCommand", new Object[]{command});
  }

  public void receiveStartCommand(String[] args) {
    fireEventULC("AbaComStart", "receiveStartCommand", new Object[]{args});
  }

  public void abaComError(int code, String text) {
    fireEventULC("AbaComEvent", "error", new Object[]{code, text});
  }

  public ClientAbaCom getClientAbaCom() {
    return mClientAbaCom;
  }

}
