/*
 * Bridges the messaging streams to a VNC viewer class that is looked up only by name at runtime
 * and driven entirely through reflection. talkRFB builds the viewer by calling its static
 * makeViewer with connection details, handler settings, the socket and the wrapped streams. It
 * stores the returned object, hands it to the viewer window and turns on zoom-to-fit.
 * getLastDataExchangeWithHost and getViewerObject work on that stored object, so they give -1 or
 * null until talkRFB has succeeded. Reflective failures are logged or printed and turned into
 * fallback results rather than thrown.
 */
package ch.abacus.ulc.client.vnc.peer.viewer;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.logging.Logger;

public final class ClientVncViewerTalker2 extends RFBViewerTalker {

    private static final Logger logger = Logger.getLogger(ClientVncViewerTalker2.class.getName());

    /**
     * Object returned by makeViewer; null until talkRFB succeeds, and this class never clears it
     * afterwards.
     */
    private Object viewerObject;

    public ClientVncViewerTalker2(final AbaVNCViewer2 viewer) {
        this.viewer = viewer;
    }

    public static String getViewerVersionInformation() {
        // Prefix kept on every failure path, so the caller always gets a readable string with the
        // cause appended, e.g. this prefix followed by "Cannot find Java VNCViewer class" when the
        // class is absent.
        String versinf = "Version Information is Undefined - ";
        try {
            Class viewerClass = Class.forName("com.glavsoft.viewer.VNCViewer");
            Method method = viewerClass.getDeclaredMethod("getVersionInformation");

            // A null receiver means getVersionInformation is called as a static method; its String
            // result is returned unchanged.
            versinf = (String) method.invoke(null);
            return versinf;
        } catch (ClassNotFoundException e1) {
            String error = "Cannot find Java VNCViewer class";
            logger.severe(error);
            return versinf + error;
        } catch (NoSuchMethodException e3) {
            String error = "Source for Java VNCViewer is incorrect";
            logger.severe(error);
            return versinf + error;
        } catch (InvocationTargetException e) {
            String error = "Cannot retrieve version information for VNCViewer";
            logger.severe(error);
            return versinf + error;
        } catch (IllegalAccessException e) {
            String error = "Cannot retrieve version information for VNCViewer";
            logger.severe(error);
            return versinf + error; 
        }
    }

    /*
     * Once the VNCViewer is operational, this method
     * makes appropriate calls to find out the last time
     * data was sent in either direction to the host.
     * @see
     * ch.abacus.ulc.client.vnc.peer.viewer.RFBViewerTalker#getLastDataExchangeWithHost
     * ()
     */
    @Override
    public long getLastDataExchangeWithHost() {
        // Before talkRFB has stored a viewer object there is nothing to ask, so -1 is returned.
        if (this.viewerObject != null) {
            try {
                Class viewerClass = viewerObject.getClass();
                // getDeclaredMethod searches only the runtime class itself, so the method must be
                // declared there, not inherited.
                Method method = viewerClass.getDeclaredMethod("getLastDataExchangeWithHost");
                Object obj = method.invoke(viewerObject);
                // A result that is not a Long, including null, is reported as -1, the same value
                // used for every failure here.
                if (!(obj instanceof Long)) {
                    return -1;
                }
                return Long.valueOf(((Long) obj).longValue());
            } 
            catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public void showMessage(String message) {
        // Messages arriving while no viewer window is set are dropped.
        if(viewer != null) {
            viewer.showMessage(message);
        }
    }

    /**
     * This is where the viewer controls the connection, reads and writes
     * to the RFB port on the host, and displays the joint screen.
     */
    @Override
    protected boolean talkRFB(final Socket s, final ULCAbaMessagingInputStream eis, final ULCAbaMessagingOutputStream eos, final ViewerHandler2 talker) throws IOException {
        try {
            // Fails with ClassNotFoundException, reported as false, when the viewer library is not
            // on the classpath.
            Class viewerClass = Class.forName("com.glavsoft.viewer.VNCViewer");
            
            // The 19 entries must line up one to one with makeViewer's declared parameters,
            // because getDeclaredMethod matches exact types; primitive slots use Integer.TYPE and
            // Boolean.TYPE, and invoke unboxes the boxed values placed in them.
            Object[] parameters = new Object[19];
            Class[] argTypes = new Class[19];
            
            // Address, host name and local port all come from the socket passed in for this
            // session.
            parameters[0] = s.getInetAddress().getHostAddress();
            argTypes[0] = String.class;
            
            parameters[1] = s.getInetAddress().getHostName();
            argTypes[1] = String.class;
            
            parameters[2] = s.getLocalPort();
            argTypes[2] = Integer.TYPE;
            
            parameters[3] = talker.getOptions().getSessionPassword();
            argTypes[3] = String.class;
            
            parameters[4] = talker.getEncoding();
            argTypes[4] = String.class;
            
            // Numeric settings are passed as decimal strings, for example a color depth of 24
            // becomes "24".
            parameters[5] = String.valueOf(talker.getColorDepth());
            argTypes[5] = String.class;
            
            parameters[6] = String.valueOf(talker.getCompressionLevel());
            argTypes[6] = String.class;
            
            parameters[7] = String.valueOf(talker.getJpegImageQuality());
            argTypes[7] = String.class;
            
            parameters[8] = String.valueOf(talker.getScalingFactor());
            argTypes[8] = String.class;
            
            parameters[9] = talker.isViewOnly();
            argTypes[9] = Boolean.TYPE;
            
            parameters[10] = talker.isShowControls();
            argTypes[10] = Boolean.TYPE;
            
            parameters[11] = talker.isAllowCopyRect();
            argTypes[11] = Boolean.TYPE;
            
            parameters[12] = talker.isShareDesktop();
            argTypes[12] = Boolean.TYPE;
            
            parameters[13] = talker.isLocalPointer();
            argTypes[13] = Boolean.TYPE;
            
            parameters[14] = talker.getDownloadDirectory();
            argTypes[14] = String.class;
            
            parameters[15] = s; // socket
            argTypes[15] = Socket.class;
            
            parameters[16] = eis; // input stream
            argTypes[16] = InputStream.class;
            
            parameters[17] = eos; // output stream
            argTypes[17] = OutputStream.class;
            
            parameters[18] = viewer; // viewer window
            argTypes[18] = Object.class;
            
            Method makeViewer = viewerClass.getDeclaredMethod("makeViewer", argTypes);

            // Static call; any exception thrown inside makeViewer arrives wrapped in
            // InvocationTargetException and makes this method return false.
            viewerObject = makeViewer.invoke(null, parameters);

            viewer.setExternalViewer(viewerObject);

            parameters = new Object[1];
            argTypes = new Class[1];

            argTypes[0] = Boolean.TYPE;
            parameters[0] = true;

            // A single boolean true is passed, enabling zoom-to-fit on the new viewer instance.
            Method zoomToFitMethod = viewerClass.getDeclaredMethod("setZoomToFitSelected", argTypes);
            if (zoomToFitMethod != null)
                zoomToFitMethod.invoke(viewerObject, parameters);
            // True only when the viewer was built and zoom-to-fit was set; each catch below logs
            // its cause and returns false instead of throwing.
            return true;
        } catch (ClassNotFoundException e1) {
            logger.severe("Cannot find Java VNCViewer class");
            return false;
        } catch (InvocationTargetException e2) {
            logger.severe("Java VNCViewer class failed on execution");
            return false;
        } catch (NoSuchMethodException e3) {
            logger.severe("Source for Java VNCViewer is incorrect");
            return false;
        } catch (IllegalAccessException e4) {
            logger.severe("VNCViewer performed illegal access.");
            return false;
        }
    }

    @Override
    protected void stop() throws IOException {
    }

    public void writeCommandString(Socket s, OutputStream eos, String command) throws IOException {
    }

    @Override
    public Object getViewerObject() {
        return viewerObject;
    }
}
