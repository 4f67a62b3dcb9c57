/*
 * Shows text in a Swing editor pane whose syntax kit is picked from a MIME type. Content comes
 * either as a plain string or as a deflate-compressed UTF-8 download from a URL, which is inflated
 * and then passed to setContent. Before any content is applied, the editor kit class for the MIME
 * type is registered with the syntax kit library, once per type per JVM, tracked in a static set.
 * If the pane has no parent yet, applying the content type and text is queued on the AWT event
 * queue instead of running at once.
 */
package ch.abacus.ulc.client.syntaxpane;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.StreamUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.lib.swing.jsyntaxpane.DefaultSyntaxKit;
import ch.abacus.lib.swing.jsyntaxpane.TextSyntaxKit;
import ch.abacus.lib.swing.jsyntaxpane.syntaxkits.RtfSyntaxKit;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;
import java.util.logging.Logger;
import java.util.zip.InflaterOutputStream;

import javax.annotation.Nonnull;
import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;

/**
 * Client peer implementation of {@link UIASyntaxPane}.
 *
 */
public final class BasicSyntaxPane extends JEditorPane {

    private static final Logger LOG = Logger.getLogger(BasicSyntaxPane.class.getName());

    /**
     * Shared by all instances; add returns true only the first time a MIME type is seen, so each
     * type is registered once.
     */
    private static final Set<String> INITIALIZED_MIME_TYPES = New.hashSet();

    /**
     * Downloads the URL, inflates and decodes the body, then applies it like setContent; any
     * IOException is rethrown unchecked.
     */
    public void setContentFromURL(@Nonnull final String mimeType, @Nonnull final String ticketURLString) {
        try {
            final URL url = new URL(ticketURLString);
            final String content = ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<String>() {
                @Override
                public String process(final InputStream is) throws IOException {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Expects zlib deflate data, the same format UIASyntaxPane.getContent produces
                    // with DeflaterOutputStream.
                    final InflaterOutputStream iout = new InflaterOutputStream(out);
                    try {
                        StreamUtil.copyStream(is, iout);
                    } finally {
                        // Closing the inflater writes its remaining decompressed bytes into out,
                        // so it must happen before out is read below.
                        StreamUtil.close(iout);
                    }
                    return out.toString("UTF-8");
                }
            });
            setContent(mimeType, content);
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    public void setContent(@Nonnull final String mimeType, @Nonnull final String content) {
        // The kit is registered before setContentType runs, so the content type can resolve to the
        // registered kit class.
        initEditorKit(mimeType);
        // Without a parent the update is queued behind events already on the event queue; with a
        // parent it runs at once on the calling thread.
        if (null == getParent()) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setContentImpl(mimeType, content);
                }
            });
        } else {
            setContentImpl(mimeType, content);
        }
    }

    private void setContentImpl(@Nonnull final String mimeType, @Nonnull final String content) {
        // Content type goes first because changing it installs a new kit and document; setting the
        // text first would lose it.
        setContentType(mimeType);
        setText(content);
    }


    private static void initEditorKit(@Nonnull final String mimeType) {
        // The lookup runs on every call, so an unknown type logs its warning each time, even after
        // it was registered.
        final String editorKitClass = getEditorKit(mimeType).getName();
        if (INITIALIZED_MIME_TYPES.add(mimeType)) {
            DefaultSyntaxKit.initKit();
            DefaultSyntaxKit.registerContentType(mimeType, editorKitClass);
        }
    }

    @Nonnull
    private static Class<? extends EditorKit> getEditorKit(@Nonnull final String mimeType) {
        // Only text/plain and text/rtf have their own kits; every other type falls back to the
        // plain text kit.
        switch (mimeType) {
            case "text/plain":
                return TextSyntaxKit.class;
            case "text/rtf":
                return RtfSyntaxKit.class;
            default:
                LOG.warning("No EditorKit specified for '" + mimeType + "'");
                return TextSyntaxKit.class;
        }
    }
}
