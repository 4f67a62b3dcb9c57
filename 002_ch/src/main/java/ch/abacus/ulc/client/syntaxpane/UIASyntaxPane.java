/*
 * Client side of the syntax pane component: it creates a BasicSyntaxPane as its basic object and
 * talks to the server through ULC calls. getContent compresses the pane's text as UTF-8 with
 * deflate and returns the bytes, tagged with the caller's receiver id, through a setContent call.
 * A mouse listener reports the token under a click as a tokenSelected event. That listener is
 * attached only while that optional event type is enabled and detached when it is disabled.
 */
package ch.abacus.ulc.client.syntaxpane;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;

import com.ulcjava.base.client.UIComponent;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

import javax.annotation.Nonnull;

public final class UIASyntaxPane extends UIComponent {

    /**
     * Non-null exactly while the listener is attached to the pane; this guards against attaching a
     * second copy.
     */
    private MouseListener tokenSelectionListener;

    /**
     * The receiver id is passed back unchanged, so the server can match the reply to its request.
     */
    public void getContent(@Nonnull final String receiverId) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DeflaterOutputStream def = new DeflaterOutputStream(out);
        try {
            def.write(StringUtil.toUTF8(getBasicSyntaxPane().getText()));
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        } finally {
            // Closing finishes the deflate stream and writes its trailing data into out;
            // toByteArray must come after this.
            StreamUtil.close(def);
        }
        invokeULC("setContent", new Object[]{receiverId, out.toByteArray()});
    }

    @Nonnull
    private BasicSyntaxPane getBasicSyntaxPane() {
        return (BasicSyntaxPane) getBasicComponent();
    }

    @Nonnull
    private MouseListener createTokenSelectionListener() {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                final BasicSyntaxPane pane = getBasicSyntaxPane();
                final Point point = new Point(e.getX(), e.getY());
                // viewToModel gives a negative value when the click maps to no text position, and
                // such clicks are ignored.
                int position = pane.viewToModel(point);
                if (position >= 0) {
                    // The cast relies on the pane's document being a SyntaxDocument from the
                    // syntax kit.
                    final SyntaxDocument document = (SyntaxDocument) pane.getDocument();
                    final Token token = document.getTokenAt(position);
                    if (null != token) {
                        // Sends the token's text, not its offsets, as the single event argument.
                        fireEventULC("tokenSelected", "onTokenSelected", new Object[]{token.getString(document)});
                    }
                }
            }
        };
    }

    @Override
    public void addOptionalEventType(final String eventCategory) {
        // The null check stops repeated enables from adding a second listener.
        if ("tokenSelected".equals(eventCategory) && null == tokenSelectionListener) {
            tokenSelectionListener = createTokenSelectionListener();
            getBasicSyntaxPane().addMouseListener(tokenSelectionListener);
        }
        super.addOptionalEventType(eventCategory);
    }

    @Override
    public void removeOptionalEventType(final String eventCategory) {
        // Super is called first so that isOptionalEventEnabled already reflects the removal when
        // deciding whether to detach.
        super.removeOptionalEventType(eventCategory);
        if ("tokenSelected".equals(eventCategory) && !isOptionalEventEnabled(eventCategory) &&
                null != tokenSelectionListener) {
            getBasicSyntaxPane().removeMouseListener(tokenSelectionListener);
            tokenSelectionListener = null;
        }
    }

    @Override
    protected Object createBasicObject(final Object[] arguments) {
        return new BasicSyntaxPane();
    }

}
