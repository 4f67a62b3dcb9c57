// Stand-in for the embedded HTML browser library (ice.*), written from the project's callers.
package ice.storm;

import ice.pilots.html4.ThePilot;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * A named area of a {@link StormBase} that shows one document (HTML rendered by Swing's HTML kit,
 * read only, links followed inside the viewport), zoomable (254 = natural size).
 */
public class Viewport {

    private static final Logger LOG = Logger.getLogger(Viewport.class.getName());

    /** The component showing the document; its docView field is the renderer of the document. */
    static final class DocumentPane extends JEditorPane implements ThePilot {
        private final DocumentPane docView = this;

        DocumentPane() {
            setEditable(false);
            setContentType("text/html");
        }

        /** The renderer of the shown document. */
        public ThePilot getPilot() {
            return docView;
        }

        @Override
        public String getSelectedText() {
            String s = super.getSelectedText();
            return s == null ? "" : s;
        }
    }

    private final String name;
    private final StormBase base;
    private final DocumentPane pane = new DocumentPane();
    private final JScrollPane scroll = new JScrollPane(pane);
    private int zoom = 254;
    private byte[] content;
    private URL location;

    Viewport(String name, StormBase base) {
        this.name = name;
        this.base = base;
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                base.renderContent(new ContentLoader(e.getURL(), "text/html"), name);
            }
        });
    }

    public String getName() {
        return name;
    }

    JScrollPane getComponent() {
        return scroll;
    }

    /** The zoom in the browser's units: 254 shows the document at its natural size. */
    public void setZoom(int zoom) {
        this.zoom = Math.max(25, zoom);
        if (content != null) {
            show(content, location);
        }
    }

    public int getZoom() {
        return zoom;
    }

    void clear() {
        content = null;
        location = null;
        pane.setDocument(pane.getEditorKit().createDefaultDocument());
    }

    void render(ContentLoader loader) {
        base.fire("contentLoading", null, loader.getURL() != null ? loader.getURL().toString() : "stream");
        try {
            byte[] bytes = loader.readAll();
            show(bytes, loader.getURL());
            base.fire("contentRendering", null, name);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Cannot load " + loader.getURL(), e);
            pane.setText("<html><body><p>" + e.getMessage() + "</p></body></html>");
        }
    }

    private void show(byte[] bytes, URL url) {
        content = bytes;
        location = url;
        HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
        StyleSheet zoomed = new StyleSheet();
        zoomed.addRule("body { font-size: " + Math.round(12 * zoom / 254.0) + "pt }");
        doc.getStyleSheet().addStyleSheet(zoomed);
        if (url != null) {
            doc.setBase(url);
        }
        doc.putProperty("imageCache", new ImageDictionary());
        doc.putProperty(Document.StreamDescriptionProperty, url);
        pane.setDocument(doc);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.indexOf('\uFFFD') >= 0) {
            text = new String(bytes, StandardCharsets.ISO_8859_1);
        }
        try {
            kit.read(new java.io.StringReader(text), doc, 0);
        } catch (IOException | javax.swing.text.BadLocationException e) {
            LOG.log(Level.WARNING, "Cannot render", e);
        }
        pane.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }

    /** The images of the document come from the session's image cache. */
    private final class ImageDictionary extends Dictionary<URL, Image> {
        private final Hashtable<URL, Image> done = new Hashtable<>();

        @Override
        public Image get(Object key) {
            URL url = (URL) key;
            return done.computeIfAbsent(url, u -> ImageCache.get(base.getSession()).getImage(u.toString()));
        }

        @Override
        public int size() {
            return done.size();
        }

        @Override
        public boolean isEmpty() {
            return done.isEmpty();
        }

        @Override
        public java.util.Enumeration<URL> keys() {
            return done.keys();
        }

        @Override
        public java.util.Enumeration<Image> elements() {
            return done.elements();
        }

        @Override
        public Image put(URL key, Image value) {
            return done.put(key, value);
        }

        @Override
        public Image remove(Object key) {
            return done.remove(key);
        }
    }
}
