/*
 * ULC client component that shows either HTML, through a lazily created ICEBrowserPanel, or RTF,
 * through a lazily created BasicRTFViewer, inside one BorderLayout panel. Content setters fill the
 * matching viewer, and setShowRTF then swaps that viewer into the panel only when the visible kind
 * changes. Content can be set directly, opened from a URL, or downloaded as a compressed stream
 * and inflated first. When the browser panel resolves images, it reads the alias table and the
 * aliased-only flag kept here. A key dispatcher installed once per class load handles focus keys
 * and Mac copy for every viewer instance.
 */
package ch.abacus.ulc.client.html;

import ch.abacus.java.OSUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.lib.rtf.RTFUtil;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.rtf.BasicRTFViewer;
import ch.abacus.ulc.client.util.IUAExternalFocusControlledComponent;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class UIAHtmlViewer extends UIComponent implements IUAExternalFocusControlledComponent, IUIStandardEvents {

    private static final Logger LOG = Logger.getLogger(UIAHtmlViewer.class.getSimpleName());

    static {
        // Runs once when the class loads and installs the dispatcher on the current
        // KeyboardFocusManager. It therefore sees key events for the whole application, not only
        // for this component.
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.addKeyEventDispatcher(new KeyEventDispatcher() {

            // Enter or Tab without modifiers moves focus forward twice: once now, and again after
            // pending events, from whatever then holds permanent focus. Shift+Tab moves back once.
            // Returning true consumes these keys, and every other key passes on unchanged.
            public boolean dispatchKeyEvent(KeyEvent e) {
                // Called before the event id check, so copy handling sees every key event id.
                handleCopy(e);
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    Object source = e.getSource();
                    if (source instanceof Component) {
                        UIComponent uc = Utilities.getUIComponent((Component) source);
                        if (uc instanceof UIAHtmlViewer) {
                            if (e.getModifiers() == 0 && (KeyEvent.VK_ENTER == e.getKeyCode() || KeyEvent.VK_TAB == e.getKeyCode())) {
                                ((Component) source).transferFocus();
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner().transferFocus();
                                    }
                                });
                                return true;
                            } else if ((e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK && KeyEvent.VK_TAB == e.getKeyCode()) {
                                ((Component) source).transferFocusBackward();
                                return true;
                            }
                        }
                    }
                }

                return false;
            }

            // On macOS, Cmd+C in a viewer that shows HTML reads the source component's docView
            // field reflectively and copies its selection. The event is consumed only when that
            // copy ran. The dispatcher still returns false, so dispatch continues with the
            // consumed event.
            private void handleCopy(KeyEvent e) {
                Object source = e.getSource();
                if (source instanceof Component && e.getKeyChar() == 'c' && e.isMetaDown() && OSUtil.isMac()) {
                    UIComponent uc = Utilities.getUIComponent((Component) source);
                    if (uc instanceof UIAHtmlViewer &&
                            !((UIAHtmlViewer) uc).isShowingRTF() &&
                            ICEBrowserPanel.processCMDCopy(ReflectionUtil.getFieldValue(source, ReflectionUtil.getAccessibleField(source.getClass(), "docView")))) {
                        e.consume();
                    }
                }
            }
        });

        // Calls the proxy setup method by name, only when the VM group system property equals this
        // value.
        if ("GRPULC".equals(System.getProperty("ch.abacus.abajvm.vmgroup", ""))) {
            ReflectionUtil.callStatic("ch.abacus.lib.net.proxy.AbacusProxyFactory", "applyLocalProxySettings");
        }
    }

    private boolean mStandardEventsRegistered;

    public boolean isStandardEventRegistered() {
        return this.mStandardEventsRegistered;
    }

    public void setStandardEventsRegistered(boolean standardEventsRegistered) {
        this.mStandardEventsRegistered = standardEventsRegistered;
    }

    /**
     * Read by the browser panel's image cache. When true, image names without an alias are not
     * passed to the base cache.
     */
    private boolean mAllowOnlyAliasedImages;

    /**
     * Alias-to-URL map consulted by the browser panel's image cache. Adding a duplicate alias
     * replaces its earlier URL.
     */
    private final HashMap<String, String> mImageLinkAliases = new HashMap<String, String>();

    /**
     * Null until content is first shown. setShowRTF treats null as needing a panel swap in either
     * direction.
     */
    private Boolean mShowingRTF;

    private ICEBrowserPanel mICEBrowserPanel;

    private BasicRTFViewer mBasicRTFViewer;

    /**
     * Set once setBackground has been called, so viewers created later copy the current
     * background.
     */
    private boolean mCustomBackground;

    @Override
    public UISession getUISession() {
        return super.getSession();
    }

    @Override
    public boolean isVisible() {
        return getBasicComponent().isVisible();
    }

    @Override
    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    @Override
    public boolean isInValidationContext() {
        return true;
    }

    /**
     * Creates a UI html viewer.
     */
    public UIAHtmlViewer() {
        super();
    }

    /**
     * The basic component starts as an empty BorderLayout panel. setShowRTF later adds the active
     * viewer with add(Component), which places it in the center.
     */
    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new JPanel(new BorderLayout());
    }

    public void setZoomFactor(int zoomFactor) {
        getBasicICEBrowserPanel().setZoom(zoomFactor);
    }

    private JPanel getBasicPanel() {
        return (JPanel) getBasicComponent();
    }

    /**
     * Created on first use with this viewer as owner. It copies the background only if one was set
     * explicitly, and it always copies the basic panel's tooltip.
     */
    private ICEBrowserPanel getBasicICEBrowserPanel() {

        if (null == mICEBrowserPanel) {

            mICEBrowserPanel = new ICEBrowserPanel(this);
            if (mCustomBackground) {
                mICEBrowserPanel.setBackground(getBasicComponent().getBackground());
            }
            mICEBrowserPanel.setToolTipText(getBasicPanel().getToolTipText());
        }
        return mICEBrowserPanel;
    }

    private BasicRTFViewer getBasicRTFViewer() {

        if (null == mBasicRTFViewer) {
            mBasicRTFViewer = new BasicRTFViewer();
            if (mCustomBackground) {
                mBasicRTFViewer.setBackground(getBasicComponent().getBackground());
            }
            mBasicRTFViewer.setToolTipText(getBasicPanel().getToolTipText());
        }
        return mBasicRTFViewer;
    }

    /**
     * RTFUtil.isRTF decides which viewer is used, and RTF bytes become a String with the platform
     * default charset. The viewer is filled before setShowRTF puts it in the panel.
     */
    public void setContent(final byte[] content) {

        boolean isRTF = RTFUtil.isRTF(content);

        if (isRTF) {
            getBasicRTFViewer().setRTF(new String(content));
        } else {
            getBasicICEBrowserPanel().setContent(content);
        }
        setShowRTF(isRTF);
    }

    /**
     * Shows the browser panel first, creating it if needed, and then loads the URL into it.
     */
    public void openURL(final String url) {
        setShowRTF(false);
        getBasicICEBrowserPanel().openLocation(url);
    }

    /**
     * Repeats the browser panel's last setContent or openLocation. RTF content is not reloaded,
     * and this call creates the browser panel if it does not exist yet.
     */
    public void reload() {
        getBasicICEBrowserPanel().reload();
    }

    @Deprecated
    public String getLastDownloadURL() {
        return null;
    }

    /**
     * Downloads the URL, inflates the body as a zlib stream and shows the result through
     * setContent. A malformed URL or a download I/O error is logged together with the URL string;
     * MalformedURLException is an IOException, so one catch covers both.
     */
    public void downloadFromURL(final String ticketURLString) {

        try {
            URL url = new URL(ticketURLString);
            ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<File>() {

                @Override
                public File process(InputStream is) throws IOException {

                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    // The input and output buffers are 128 KiB each. Each chunk that is read is
                    // inflated completely before the next read.
                    byte[] buf = new byte[131072];
                    byte[] buf2 = new byte[131072];
                    Inflater inflater = new Inflater();
                    try {
                        for (int len = is.read(buf); len != -1; len = is.read(buf)) {
                            if (len > 0) {
                                inflater.setInput(buf, 0, len);
                                // Inflates until the stream ends or the inflater needs more input.
                                // Bytes read after the end of the compressed stream are skipped,
                                // because finished() stays true.
                                while (!inflater.finished()) {
                                    int count;
                                    try {
                                        count = inflater.inflate(buf2);
                                        if (count == 0) {
                                            if (inflater.needsInput()) {
                                                break;
                                            }
                                        } else {
                                            out.write(buf2, 0, count);
                                        }
                                    } catch (DataFormatException de) {
                                        de.printStackTrace();
                                        // Corrupt data ends processing without calling setContent,
                                        // so the previous content stays visible.
                                        return null;
                                    }
                                }
                            } else {
                                Thread.yield();
                            }
                        }
                    } finally {
                        // end releases the inflater's native memory on every exit path, including
                        // the early return.
                        inflater.end();
                    }
                    // Shows the whole decompressed body at once. The handler's own return value is
                    // always null.
                    UIAHtmlViewer.this.setContent(out.toByteArray());

                    return null;
                }
            });
        } catch (IOException e) {
            LOG.log(Level.WARNING, ticketURLString, e);
        }
    }


    public void addImageLinkAlias(String alias, String url) {
        mImageLinkAliases.put(alias, url);
    }

    public void removeImageLinkAlias(String alias) {
        mImageLinkAliases.remove(alias);
    }

    /**
     * Returns null for an unknown alias, which makes the image cache fall back to the raw name or
     * to a direct load.
     */
    public String getLinkForAlias(String alias) {
        return mImageLinkAliases.get(alias);
    }

    public boolean isAllowOnlyAliasedImages() {
        return mAllowOnlyAliasedImages;
    }

    public void setAllowOnlyAliasedImages(boolean allowOnlyAliasedImages) {
        mAllowOnlyAliasedImages = allowOnlyAliasedImages;
    }

    /**
     * Swaps the panel's child only when the requested viewer has not been created, nothing has
     * been shown yet, or the other kind is currently showing. Example: the first HTML content
     * finds mShowingRTF null, so the browser panel is added; a second HTML call finds HTML showing
     * and changes nothing. A repaint follows any swap and every RTF display, even when no swap
     * happened.
     */
    private void setShowRTF(boolean showRTF) {

        boolean hasUIChanges = false;

        if (showRTF) {
            // mBasicRTFViewer is checked directly because calling getBasicRTFViewer here would
            // create it. The add below creates it when needed.
            if (null == mBasicRTFViewer || null == mShowingRTF || !mShowingRTF) {
                getBasicPanel().removeAll();
                getBasicPanel().add(new JScrollPane(getBasicRTFViewer()));
                getBasicPanel().revalidate();
                hasUIChanges = true;
            }
        } else {
            if (null == mICEBrowserPanel || null == mShowingRTF || mShowingRTF) {
                getBasicPanel().removeAll();
                getBasicPanel().add(getBasicICEBrowserPanel());
                getBasicPanel().revalidate();
                hasUIChanges = true;
            }
        }

        mShowingRTF = showRTF;
        if (hasUIChanges || showRTF) {
            getBasicPanel().repaint();
        }
    }

    /**
     * Null, meaning nothing has been shown yet, counts as not RTF.
     */
    public boolean isShowingRTF() {
        return (mShowingRTF != null && mShowingRTF.booleanValue());
    }

    /**
     * Viewers that do not exist yet pick up the basic panel's tooltip when they are created.
     */
    @Override
    public void setToolTipText(String text) {

        if (null != mICEBrowserPanel) {
            mICEBrowserPanel.setToolTipText(text);
        }

        if (null != mBasicRTFViewer) {
            mBasicRTFViewer.setToolTipText(text);
        }
        getBasicPanel().setToolTipText(text);
    }

    /**
     * The flag is set first so that viewers created later copy this color. Viewers that already
     * exist are updated directly.
     */
    public void setBackground(Color color) {

        mCustomBackground = true;
        super.setBackgroundColor(color);

        if (mICEBrowserPanel != null) {
            mICEBrowserPanel.setBackground(color);
        }
        if (mBasicRTFViewer != null) {
            mBasicRTFViewer.setBackground(color);
        }
    }

}
