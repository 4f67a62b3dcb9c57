/*
 * Connects a server-driven frame to a VNC viewer library that is reached only through reflection,
 * so its classes are looked up by name at run time. createBasicObject builds the client window, a
 * connection-info frame with a host line, a status message and a Cancel/Close button. setupViewer
 * then decorates and centers that frame, creates an empty viewer, hands it the frame as its
 * connection view and asks it to show. setupViewerParameters passes host, port, password and
 * display settings to the stored viewer, so setupViewer has to run first. Reflection failures are
 * printed and swallowed rather than thrown.
 */
package ch.abacus.ulc.client.vnc;

import ch.abacus.icons.IconID;
import ch.abacus.icons.IconsThirtyTwo;
import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.UIAFrame;
import ch.abacus.ulc.client.vnc.peer.viewer.ClientVncViewerTalker2;
import ch.abacus.ulc.shared.ResizeComponentListener;

import com.ulcjava.base.client.UIComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class UIAAbaVNCViewer extends UIAFrame {

    /**
     * Set only by setupViewer from makeEmptyVNCViewer and used as the target object in
     * setupViewerParameters; null until setupViewer has succeeded.
     */
    private Object vncViewer;
    private Object vncViewGuiObject;


	Logger logger = Logger.getLogger(UIAAbaVNCViewer.class.getName());

    /**
     * Show Connection info dialog and handle some dialogs during waiting connection to UVNC.
     * It also handle incoming commands from vnc client plugin.
     *
     * Right now, it just supports just the most common connection info stuff like:
     *  - Dialog with the some info about the connection which can be cancelled or closed
     *  - dialog (yes/ no) to decide if you want to reconnect
     *  - error dialog when the connection have not been possible at all
     */

    private UIComponent mParent;

    /**
     * Get reference to instance of VNCViewer
     * @return the viewer instance, or null before setupViewer
     */
    public Object getVncViewer() {
        return vncViewer;
    }

    /**
     * Connection-info window that setupViewer hands to the viewer library as its connection view.
     * Both the button and the window's own close control end up in the WINDOW_CLOSING handler, so
     * cancelling always runs the same sequence.
     */
    public class UIAVConnectionInfoView extends AbaBasicFrame {

        private static final String CANCEL = "Cancel";
        private static final int PAD = 8;
        private static final String CLOSE = "Close";
        /**
         * Held as Object because its type is only reached by reflection; while null, closeApp does
         * nothing.
         */
        private Object velOnCloseListener;
        /**
         * Also held as Object; while null, cancelConnection and tellPresenterToReconnect skip
         * their reflective calls.
         */
        private Object connectionPresenter;
        private final JLabel messageLabel;
        private final JLabel infoLabel;

        private final JButton cancelOrCloseButton;


        public UIAVConnectionInfoView(Object velOnCloseListener, Object connectionPresenter) {

            this.velOnCloseListener = velOnCloseListener;
            this.connectionPresenter = connectionPresenter;

            JPanel outerPane = new JPanel(new BorderLayout(PAD, PAD));
            // Top inset is PAD (8); left, bottom and right are PAD * 2 (16).
            outerPane.setBorder(new EmptyBorder(PAD, PAD * 2, PAD * 2, PAD * 2));

            // Returns null when the icon lookup fails, so both null and an empty list leave the
            // window without an icon.
            List<Image> applicationIcons = getApplicationIcons();
            if (applicationIcons != null && !applicationIcons.isEmpty()) {
                // Takes the last icon in the list and scales it to 64 by 64 pixels.
                JLabel iconLabel =
                    new JLabel(new ImageIcon(applicationIcons.get(applicationIcons.size() - 1).
                    getScaledInstance(64, 64, Image.SCALE_SMOOTH)));
                outerPane.add(iconLabel, BorderLayout.WEST);
                iconLabel.setBorder(new EmptyBorder(8, 16, 8, 16));
            }

            JPanel listPane = new JPanel();
            outerPane.add(listPane, BorderLayout.CENTER);

            listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
            listPane.add(Box.createVerticalStrut(8));

            // to show "Connecting To"
            infoLabel = new JLabel("Connecting...");
            listPane.add(infoLabel);

            listPane.add(Box.createVerticalStrut(8));

            // A single space rather than an empty string, so the label keeps one line of height
            // before the first real message arrives.
            messageLabel = new JLabel(" ");
            listPane.add(messageLabel, BorderLayout.CENTER);

            listPane.add(Box.createVerticalStrut(16));

            cancelOrCloseButton = new JButton(CANCEL);
            cancelOrCloseButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Turns a button click into a window-closing event, so the click runs the same
                    // handler as the title-bar close control.
                    dispatchEvent(new WindowEvent(UIAVConnectionInfoView.this, WindowEvent.WINDOW_CLOSING));
                }
            });

            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(cancelOrCloseButton);
            listPane.add(buttonPane);

            this.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent windowEvent) {
                    super.windowClosing(windowEvent);
                    // The presenter is cancelled first, then the window is hidden, and only then
                    // is the listener told the viewer component is closing.
                    cancelConnection();
                    closeView();
                    closeApp();
                }
            });

            add(outerPane);
            // Makes Enter activate the Cancel/Close button.
            getRootPane().setDefaultButton(cancelOrCloseButton);
            setMinimumSize(new Dimension(300, 150));
        }



        /**
         * Looks up ConnectionPresenter by name and calls its declared no-argument cancelConnection
         * on the stored presenter.
         */
        public void cancelConnection() {
            if (connectionPresenter!=null){
                Class clsPresenter = null;
                try {
                    clsPresenter = Class.forName("com.glavsoft.viewer.swing.ConnectionPresenter");
                    Object[] parameters = new Object[] {};
                    Class[] argTypes = new Class[] { };
                    Method methodCancelConnection = clsPresenter.getDeclaredMethod("cancelConnection", argTypes);

                    methodCancelConnection.invoke(connectionPresenter, parameters);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replaces the listener that closeApp notifies; passing null turns that notification off.
         */
        public void setOnCloseListener(Object onCloseListener) {
            velOnCloseListener = onCloseListener;
        }

        public void setConnectionPresenter(Object connectionPresenter) {
            this.connectionPresenter = connectionPresenter;
        }

        public Object getPresenter() {
            return connectionPresenter;
        }

        public  void showView() {
            // toFront and repaint follow setVisible so a window that was already visible is raised
            // and redrawn.
            setVisible(true);
            toFront();
            this.repaint();
        }

        public  void closeView() {
            setVisible(false);
        }

        /**
         * Shows yes/ no dialog and tell result to presenter
         * @param title dialog title
         * @param message dialog message
         */
        public  void showReconnectDialog(String title, String message) {
            // The caller's message gets "\nTry another connection?" appended on a new line.
            int val = JOptionPane.showConfirmDialog(this, message + "\nTry another connection?",
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            // 1 is JOptionPane.NO_OPTION, so only No is handled here. Yes (0), or closing the
            // dialog (-1), leaves the window open and the presenter's reconnect flag unchanged.
            if (1 == val) {
                tellPresenterToReconnect(false);
                closeView();

                // After hiding, the window is disposed, and only then is the close listener
                // notified.
                this.dispose();
                closeApp();
            }
        }

        /**
         * Indicate to ConnectionPresenter if it has to restart the connection.
         *
         * @param reconnectFlag true if connection should be restarted
         */
        public void tellPresenterToReconnect(boolean reconnectFlag) {
            // Calls setNeedReconnection on the presenter. The argument type is the primitive
            // boolean.class, and invoke unboxes the Boolean held in the parameter array.
            if (connectionPresenter!=null) {
                Class clsPresenter = null;
                try {
                    clsPresenter = Class.forName("com.glavsoft.viewer.swing.ConnectionPresenter");
                    Object[] parameters = new Object[] {reconnectFlag};
                    Class[] argTypes = new Class[] { boolean.class };
                    Method setNeedReconnectionMethod = clsPresenter.getDeclaredMethod("setNeedReconnection", argTypes);

                    setNeedReconnectionMethod.invoke(connectionPresenter, parameters);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }


        }

        /**
         * Show some connection error dialog....
         * @param message
         */
        public  void showConnectionErrorDialog(String message) {
            // A modal error dialog with a fixed title; it blocks the calling thread until the user
            // dismisses it.
            JOptionPane.showMessageDialog(this, message, "Connection error",
                JOptionPane.ERROR_MESSAGE);
        }

        /**
         * Close this whole application as soon as the user interacted
         */
        public void closeApp() {

            // Closes nothing itself: it only calls onViewerComponentClosing on the listener,
            // looked up through the ViewerEventsListener class, and does nothing when no listener
            // is set.
            if (velOnCloseListener!=null) {
                try {
                    Class clsListener = Class.forName("com.glavsoft.viewer.swing.ViewerEventsListener");
                    Object[] parameters = new Object[] {};
                    Class[] argTypes = new Class[] { };
                    Method onViewerComponentClosing = clsListener.getDeclaredMethod("onViewerComponentClosing", argTypes);
                    onViewerComponentClosing.invoke(velOnCloseListener, parameters);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }

        public JFrame getFrame() {
           return this;
        }

        /**
         * Set message to be shown to the user as update information.
         * The button turns into "Close" when the message is "Cancelled".
         * @param message
         */
        public void setMessage(String message) {
            // message must not be null. An empty message resets the button to Cancel and the exact
            // text "Cancelled" switches it to Close; any other text leaves the button label as it
            // was.
            if (message.isEmpty()) {
                cancelOrCloseButton.setText(CANCEL);
            }
            if ("Cancelled".equals(message)) {
                cancelOrCloseButton.setText(CLOSE);
            }
            messageLabel.setText(message);
            // Repacks so the frame fits the new text; the frame never shrinks below the 300 by 150
            // minimum set in the constructor.
            pack();
        }

        /**
         * Set target hostname
         * @param hostName
         */
        public void setHostName(String hostName) {
            // The host name is quoted inside the text, and the frame is repacked so a long name
            // widens it.
            infoLabel.setText("Connecting to host '" + hostName + "'");
            pack();
        }
    }


    /**
     * arguments must hold at least three elements: the parent UIComponent at index 0, then the
     * minimum and maximum Dimension. A shorter array or wrong types fail with an exception here.
     */
    @Override
    protected Object createBasicObject(Object[] arguments) {


        mParent = (UIComponent) arguments[0];
        // Created without listener or presenter, so its reflective calls are no-ops until
        // setOnCloseListener and setConnectionPresenter supply them.
        UIAVConnectionInfoView frame = new UIAVConnectionInfoView(null, null);

        IconID icon = IconsThirtyTwo.ABACUS;
        // A system property may name a 32-pixel icon. It is used only when IconID.fromName
        // resolves it; otherwise the ABACUS icon stays.
        String mainIcon = System.getProperty("ch.abacus.ulc.client.UIAFrame.DefaultIcon", null);
        if (mainIcon != null && IconID.fromName(IconID.Size.ThirtyTwo, mainIcon)!= null) {
            icon = IconID.fromName(IconID.Size.ThirtyTwo, mainIcon);
        }

        frame.setIconID(icon);

        // With DO_NOTHING_ON_CLOSE the frame does not hide itself on close; hiding and disposing
        // are left to the closing listeners.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Forwards the user's close request through invokeULC("close"), alongside the
                // inner class's own closing handler.
                invokeULC("close");
            }
        });

        frame.setMinimumSize((Dimension)arguments[1]);
        frame.setMaximumSize((Dimension)arguments[2]);

        frame.addComponentListener(new ResizeComponentListener(frame));
        enableFullScreenSupport(frame);

        return frame;
    }

    private void enableFullScreenSupport(@Nonnull final Frame frame) {
        if (OSUtil.isMac()) {
        }
    }

    /**
     * Get Application icons from com.glavsoft.viewer.swing.Utils
     * @return the icons, or null if they could not be loaded
     */
    public static List<Image> getApplicationIcons() {
        // getApplicationIcons is invoked as a static method with a null target. The result is cast
        // to List<Image> without a check, and any reflection failure returns null, which the
        // constructor allows for.
        Class clsUtils = null;
        try {
            clsUtils = Class.forName("com.glavsoft.viewer.swing.Utils");
            Object[] parameters = new Object[] {};
            Class[] argTypes = new Class[] { };
            Method mGetApplicationIcons = clsUtils.getDeclaredMethod("getApplicationIcons", argTypes);
            return (List<Image>)mGetApplicationIcons.invoke(null, parameters);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Associates VNCViewer parameters like host, password, to port, etc...
     * @param remoteHost
     * @param remoteHostPort
     * @param password
     * @param colorSetting
     * @param compressionSetting
     * @param imageQuality
     * @param scalingFactor
     * @param viewOnly
     * @param localPointer
     * @param viewerObject
     */
    public void setupViewerParameters(String remoteHost, int remoteHostPort, String password,
                                      String colorSetting, String compressionSetting, String imageQuality,
                                      String scalingFactor, boolean viewOnly, boolean localPointer,
                                      Object viewerObject)  {
        // The argTypes array must match the library's declared signature exactly, including
        // primitive int and boolean. A mismatch raises NoSuchMethodException, which is printed,
        // and no parameters are applied.
        Class cls = null;
        try {
            cls = Class.forName("com.glavsoft.viewer.VNCViewer");
            Object[] parameters = new Object[]
                {
                    remoteHost, remoteHostPort, password,
                    colorSetting, compressionSetting, imageQuality, scalingFactor,
                    viewOnly, localPointer, viewerObject};
            Class[] argTypes = new Class[] { String.class, int.class, String.class, String.class, String.class, String.class,
                String.class, boolean.class, boolean.class, Object.class};
            Method connectMethod = cls.getDeclaredMethod("setupViewerParameters", argTypes);

            connectMethod.invoke(vncViewer, parameters);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connect to host with context default parameters
     * @param hostname
     * @param port
     * @param password
     */
    public void connectViewerWithDefaults(String hostname, int port, String password) {
        // Passes "0" for color, compression, image quality and scaling, turns off view-only and
        // local pointer, and passes this frame as the viewer object.
        setupViewerParameters(hostname, port, password, "0", "0", "0", "0", false, false, this);

    }

    public void disconnectViewer() {

    }

    public void setupViewer() {
        // The cast requires the basic frame to be the UIAVConnectionInfoView built in
        // createBasicObject.
        UIAVConnectionInfoView frame = (UIAVConnectionInfoView)this.getBasicFrame();
        Class clsUtils = null;
        try {
            clsUtils = Class.forName("com.glavsoft.viewer.swing.Utils");
            Object[] parameters = new Object[] {frame};
            // The same Window-typed signature serves both decorateDialog and centerWindow, so the
            // frame is decorated first and then centered.
            Class[] argTypes = new Class[] { Window.class };
            Method decorateDialog = clsUtils.getDeclaredMethod("decorateDialog", argTypes);
            decorateDialog.invoke(null, parameters);

            Method centerWindow = clsUtils.getDeclaredMethod("centerWindow", argTypes);
            centerWindow.invoke(null, parameters);

            Class cls = Class.forName("com.glavsoft.viewer.VNCViewer");
            parameters = new Object[] { this};
            argTypes = new Class[] { Object.class };
            Method makeViewer = cls.getDeclaredMethod("makeEmptyVNCViewer", argTypes);
            // Stored before the next calls because setConnectionView and doDefaultShow both take
            // it as an argument.
            this.vncViewer =  makeViewer.invoke(null, parameters);

            parameters = new Object[] { vncViewer, frame, this};
            argTypes = new Class[] { Object.class, Object.class, Object.class };

            Method setConnectionViewMethod = cls.getDeclaredMethod("setConnectionView", argTypes);
            // Links the new viewer, the info frame and this object. If any earlier step failed,
            // the catch blocks skip this and doDefaultShow, leaving nothing shown.
            setConnectionViewMethod.invoke(null, parameters);

            parameters = new Object[] { vncViewer };
            argTypes = new Class[] { Object.class };

            Method defaultShow = cls.getDeclaredMethod("doDefaultShow", argTypes);
            defaultShow.invoke(null, parameters);



        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();

        String versionInformation = ClientVncViewerTalker2.getViewerVersionInformation();
        // split takes a regular expression, so the dot is escaped to split on literal dots.
        String[] tokens = versionInformation.split("\\.");
        // Only a string with exactly four parts is sent; for example "a.b.c.d" sends four tokens,
        // while "a.b.c" sends nothing to the server.
        if (tokens.length==4) {
            Object[] params = new Object[] {tokens[0], tokens[1], tokens[2], tokens[3]};
            invokeULC("sendClientVersionInfo", params);
        }
    }

}
