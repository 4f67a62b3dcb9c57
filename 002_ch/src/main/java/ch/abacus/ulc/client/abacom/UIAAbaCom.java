/*
 * Acts as a client-side ULC proxy bound to a ClientAbaCom instance found by id. createBasicObject
 * takes the id and a start id from its arguments, looks up the registered instance, sets its start
 * id and registers itself on it. The close and started methods defer their work to the Swing event
 * thread. The event methods forward to the server through fireEventULC, using the "AbaComEvent" or
 * "AbaComStart" listener category. A static map, shared by every instance, holds application data
 * per mandant and application as hex strings.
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

    private static final Logger LOG = Logger.getLogger(UIAAbaCom.class.getSimpleName());

    private ClientAbaCom mClientAbaCom;
    private String mAbaComId;

    @Override
    protected Object createBasicObject(Object[] arguments) {

        // Argument 0 is the instance id and argument 1 is the start id; both must be Strings or
        // the cast fails.
        mAbaComId = (String) arguments[0];
        final String abaComStartId = (String) arguments[1];

        mClientAbaCom = ClientAbaCom.find(mAbaComId);
        if (mClientAbaCom == null) {
            if (IDEUtil.isInIdeaRunning() || IDEUtil.isInAbaTesting() || IDEUtil.isULCDevelopment()) {
                // Development runner without a registered instance
                mClientAbaCom = ClientAbaCom.createForDevelpmentRunner(mAbaComId);
            }
            else {
                // Outside the development environments checked above, a missing registered
                // instance is fatal.
                throw new IllegalStateException("Could not find ClientAbaCom instance: " + mAbaComId);
            }
        }

        mClientAbaCom.setStartId(abaComStartId);
        mClientAbaCom.setUIAAbaCom(this);

        return mClientAbaCom;
    }
    
    public void close() {
        
        // The lambda runs later on the event thread, whatever thread calls close.
        SwingUtilities.invokeLater(() -> {
            if (mClientAbaCom != null) {
                // Clears the back reference that createBasicObject set.
                mClientAbaCom.setUIAAbaCom(null);
            }
            else {
                LOG.warning("Missing ClientAbaCom for " + mAbaComId);
            }
        });
    }
    
    public void started() {
    
        SwingUtilities.invokeLater(() -> {
            if (mClientAbaCom != null) {
                mClientAbaCom.started();
            }
            else {
                LOG.warning("Missing ClientAbaCom for " + mAbaComId);
            }
        });
    }
    
    /**
     * Serves as the map key for a mandant and application pair. For example, mandant 2 and
     * application 5 hash to 5 + 123*2 = 251.
     */
    static class MA {
        private final int mMandant;
        private final int mApplication;
        public MA(int mandant, int application) {
            super();
            mApplication = application;
            mMandant = mandant;
        }
        
        @Override
        public int hashCode() {
            return mApplication + 123* mMandant;
        }
        
        @Override
        public boolean equals(Object obj) {
            return ((obj instanceof MA) && equals((MA)obj));
        }
        
        public boolean equals(MA ma) {
            return (ma.mMandant == mMandant) && (ma.mApplication == mApplication);
        }
    }

    // Application data per mandant and application, stored as hex string
    private static final HashMap<MA,String> mApplicationData = new HashMap<MA, String>();
    
    public void storeApplicationData(final int mandant, final int application, final byte[] applicationData) { // null removes the stored data
        
        final String dataBufferString = HexUtil.bytesToHexString(applicationData);
        LOG.finer(mandant + "," + application + ": "  + StringUtil.truncate(dataBufferString, 40));
        
        final MA ma = new MA(mandant, application);
        // The map is static, so every proxy instance and caller thread shares it under this lock.
        synchronized (mApplicationData) {
            if (applicationData == null) {
                mApplicationData.remove(ma);
            } else {
                mApplicationData.put(ma, dataBufferString);
            }
        }
    }
    
    /**
     * Returns null when no data is stored for the pair.
     */
    public static String getApplicationData(int mandant, int application) {
        synchronized (mApplicationData) {
            return mApplicationData.get(new MA(mandant, application));
        }
    }

    public void toForeground() {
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
