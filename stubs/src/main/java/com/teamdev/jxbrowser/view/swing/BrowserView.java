// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.browser.callback.input.EnterMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.ExitMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.MoveMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.MoveMouseWheelCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.ReleaseKeyCallback;
import com.teamdev.jxbrowser.browser.callback.input.ReleaseMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.TypeKeyCallback;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.browser.internal.FrameImpl;
import com.teamdev.jxbrowser.menu.SpellCheckMenu;
import com.teamdev.jxbrowser.ui.Point;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.FormSubmitEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Swing component showing a browser's page: HTML through Swing's HTML kit (other text as it is),
 * links and forms navigate, javascript: links run in the page's script scope, target _blank opens
 * a popup. Input goes through the browser's input callbacks first.
 */
public class BrowserView extends JPanel {

    private static final Logger LOG = Logger.getLogger(BrowserView.class.getName());

    private final BrowserImpl browser;
    private final Pane pane = new Pane();

    /** The document pane; input is offered to the browser's callbacks before it is handled. */
    private final class Pane extends JEditorPane {
        Pane() {
            setEditable(false);
            setContentType("text/html");
            ((HTMLEditorKit) getEditorKit()).setAutoFormSubmission(false);
        }

        @Override
        protected void processMouseEvent(MouseEvent e) {
            boolean suppress;
            switch (e.getID()) {
                case MouseEvent.MOUSE_PRESSED:
                    suppress = browser.get(PressMouseCallback.class) != null
                            && browser.get(PressMouseCallback.class).on(new PressMouseCallback.Params<>(e)).isSuppress();
                    if (!suppress && e.isPopupTrigger()) {
                        showContextMenu(e);
                    }
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    suppress = browser.get(ReleaseMouseCallback.class) != null
                            && browser.get(ReleaseMouseCallback.class).on(new ReleaseMouseCallback.Params<>(e)).isSuppress();
                    if (!suppress && e.isPopupTrigger()) {
                        showContextMenu(e);
                    }
                    break;
                case MouseEvent.MOUSE_ENTERED:
                    suppress = browser.get(EnterMouseCallback.class) != null
                            && browser.get(EnterMouseCallback.class).on(new EnterMouseCallback.Params<>(e)).isSuppress();
                    break;
                case MouseEvent.MOUSE_EXITED:
                    suppress = browser.get(ExitMouseCallback.class) != null
                            && browser.get(ExitMouseCallback.class).on(new ExitMouseCallback.Params<>(e)).isSuppress();
                    break;
                default:
                    suppress = browser.get(PressMouseCallback.class) != null
                            && browser.get(PressMouseCallback.class).on(new PressMouseCallback.Params<>(e)).isSuppress();
            }
            if (suppress) {
                e.consume();
                return;
            }
            super.processMouseEvent(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            MoveMouseCallback cb = browser.get(MoveMouseCallback.class);
            if (cb != null && cb.on(new MoveMouseCallback.Params<>(e)).isSuppress()) {
                e.consume();
                return;
            }
            super.processMouseMotionEvent(e);
        }

        @Override
        protected void processMouseWheelEvent(MouseWheelEvent e) {
            MoveMouseWheelCallback cb = browser.get(MoveMouseWheelCallback.class);
            if (cb != null && cb.on(new MoveMouseWheelCallback.Params<>(e)).isSuppress()) {
                e.consume();
                return;
            }
            super.processMouseWheelEvent(e);
        }

        @Override
        protected void processKeyEvent(KeyEvent e) {
            boolean suppress;
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                suppress = browser.get(PressKeyCallback.class) != null
                        && browser.get(PressKeyCallback.class).on(new PressKeyCallback.Params<>(e)).isSuppress();
            } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                suppress = browser.get(ReleaseKeyCallback.class) != null
                        && browser.get(ReleaseKeyCallback.class).on(new ReleaseKeyCallback.Params<>(e)).isSuppress();
            } else {
                suppress = browser.get(TypeKeyCallback.class) != null
                        && browser.get(TypeKeyCallback.class).on(new TypeKeyCallback.Params<>(e)).isSuppress();
            }
            if (suppress) {
                e.consume();
                return;
            }
            super.processKeyEvent(e);
        }
    }

    protected BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = (BrowserImpl) browser;
        add(new JScrollPane(pane), BorderLayout.CENTER);
        pane.addHyperlinkListener(this::hyperlink);
        this.browser.setPageListener(frame -> SwingUtilities.invokeLater(() -> show(frame)), this);
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }

    public Browser getBrowser() {
        return browser;
    }

    private void show(FrameImpl frame) {
        String type = frame.mimeType();
        try {
            if (type.startsWith("image/")) {
                pane.setContentType("text/html");
                pane.setText("<html><body><img src=\"" + frame.url() + "\"></body></html>");
            } else if (!"text/html".equals(type) && !type.endsWith("xhtml+xml")) {
                pane.setContentType("text/plain");
                pane.setText(frame.html());
            } else {
                pane.setContentType("text/html");
                // Swing's HTML kit knows only HTML 3.2 and part of CSS 1, so pages look plainer
                // here than in the library's view, which shows what the Chromium engine draws.
                HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
                kit.setAutoFormSubmission(false);
                HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
                doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
                if (frame.url().contains(":") && !frame.url().startsWith("about:")) {
                    doc.setBase(new URL(frame.url()));
                }
                // Script elements are cut out before parsing, so no page script runs or is shown
                // here, unlike the library, whose engine runs a page's scripts as it loads.
                kit.read(new StringReader(frame.html().replaceAll("(?is)<script\\b.*?</script\\s*>", "")), doc, 0);
                pane.setDocument(doc);
            }
            pane.setCaretPosition(0);
        } catch (IOException | BadLocationException | RuntimeException e) {
            LOG.log(Level.WARNING, "Cannot show " + frame.url(), e);
        }
        revalidate();
        repaint();
    }

    private void hyperlink(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        if (e instanceof FormSubmitEvent) {
            FormSubmitEvent f = (FormSubmitEvent) e;
            String target = f.getURL() != null ? f.getURL().toString() : browser.url();
            if (f.getMethod() == FormSubmitEvent.MethodType.GET) {
                navigate(target); // the form's URL holds its data
            } else {
                post(target, f.getData());
            }
            return;
        }
        String href = e.getDescription();
        if (href == null && e.getURL() != null) {
            href = e.getURL().toString();
        }
        if (href == null) {
            return;
        }
        String target = null;
        boolean download = false;
        if (e.getSourceElement() != null) {
            Object a = e.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);
            if (a instanceof AttributeSet) {
                Object t = ((AttributeSet) a).getAttribute(HTML.Attribute.TARGET);
                target = t != null ? t.toString() : null;
                // the parser keeps attributes it does not know under their name
                download = ((AttributeSet) a).isDefined("download");
            }
        }
        if (download && !href.regionMatches(true, 0, "javascript:", 0, 11)) {
            browser.download(href);
            return;
        }
        if ("_blank".equals(target) && !href.regionMatches(true, 0, "javascript:", 0, 11)) {
            String url = resolve(href);
            String name = target;
            new Thread(() -> openPopup(url, name), "Browser-popup").start();
        } else {
            navigate(href);
        }
    }

    private String resolve(String href) {
        try {
            return new URI(browser.url()).resolve(href).toString();
        } catch (Exception ex) {
            return href;
        }
    }

    private void openPopup(String url, String name) {
        browser.openPopupPage(url, name);
    }

    private void navigate(String href) {
        browser.navigation().loadUrl(href.regionMatches(true, 0, "javascript:", 0, 11) ? href : resolve(href));
    }

    private void post(String url, String data) {
        browser.post(url, data.getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
    }

    private void showContextMenu(MouseEvent e) {
        ShowContextMenuCallback cb = browser.get(ShowContextMenuCallback.class);
        if (cb != null) {
            cb.on(new ShowContextMenuCallback.Params(Point.of(e.getX(), e.getY()),
                    new SpellCheckMenu("", Collections.emptyList())), new ShowContextMenuCallback.Action(() -> { }));
        }
    }

    /** The page as an image. */
    public Image toImage() {
        return com.teamdev.jxbrowser.view.swing.graphics.BitmapImage.toToolkit(browser.bitmap());
    }
}
