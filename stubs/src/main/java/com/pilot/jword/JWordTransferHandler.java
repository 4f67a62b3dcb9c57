// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Copy and paste of the pane: the selection goes out as RTF and as text; RTF, text and images come
 * in (images through {@link #handleImageIconImport}).
 */
public class JWordTransferHandler extends TransferHandler {

    static final DataFlavor RTF_FLAVOR = new DataFlavor("text/rtf; class=java.io.InputStream", "Rich Text Format");

    @Override
    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        JWordTextPane pane = (JWordTextPane) c;
        int start = pane.getSelectionStart();
        int end = pane.getSelectionEnd();
        if (start == end) {
            return null;
        }
        String text = pane.getSelectedText();
        String rtf;
        try {
            StringWriter w = new StringWriter();
            new JWordEditorKit().write(w, pane.getDocument(), start, end - start, true);
            rtf = w.toString();
        } catch (IOException | BadLocationException e) {
            rtf = null;
        }
        String rtfData = rtf;
        return new StringSelection(text) {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return rtfData == null ? super.getTransferDataFlavors()
                        : new DataFlavor[]{RTF_FLAVOR, DataFlavor.stringFlavor, DataFlavor.getTextPlainUnicodeFlavor()};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return (rtfData != null && RTF_FLAVOR.equals(flavor)) || super.isDataFlavorSupported(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                if (rtfData != null && RTF_FLAVOR.equals(flavor)) {
                    return new ByteArrayInputStream(rtfData.getBytes(StandardCharsets.US_ASCII));
                }
                return super.getTransferData(flavor);
            }
        };
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        if (action == MOVE && data != null) {
            try {
                ((JWordTextPane) source).removeSelection();
            } catch (BadLocationException e) {
                // nothing moved
            }
        }
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.isDataFlavorSupported(RTF_FLAVOR) || support.isDataFlavorSupported(DataFlavor.stringFlavor)
                || support.isDataFlavorSupported(DataFlavor.imageFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
        JWordTextPane pane = (JWordTextPane) support.getComponent();
        if (!pane.isEditable() || !pane.isEnabled()) {
            return false;
        }
        Transferable t = support.getTransferable();
        try {
            if (t.isDataFlavorSupported(RTF_FLAVOR)) {
                String rtf = new String(((InputStream) t.getTransferData(RTF_FLAVOR)).readAllBytes(), StandardCharsets.ISO_8859_1);
                pane.removeSelection();
                new JWordEditorKit().read(new StringReader(rtf), pane.getDocument(), pane.getCaretPosition(), true);
                return true;
            }
            if (t.isDataFlavorSupported(DataFlavor.imageFlavor) && !t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                Image img = (Image) t.getTransferData(DataFlavor.imageFlavor);
                handleImageIconImport(new ImageIcon(img), pane);
                return true;
            }
            if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                pane.replaceSelection((String) t.getTransferData(DataFlavor.stringFlavor));
                return true;
            }
        } catch (UnsupportedFlavorException | IOException | BadLocationException e) {
            return false;
        }
        return false;
    }

    /** Puts a pasted or dropped image into the text. */
    protected void handleImageIconImport(Icon icon, JTextComponent c) {
        try {
            ((JWordTextPane) c).insertImage(-1, icon, 2);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
