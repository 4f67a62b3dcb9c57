// Stand-in (part of the syntax-highlighting library the project imports under its own package
// name). The served kits install their editor components (line numbers, pair markers) into the
// scroll pane around the editor, so the pane must sit in one when its kit is installed; the
// project sets the content type of panes that are not in a scroll pane yet. This runs such an
// installation once the pane is in a scroll pane.
package ch.abacus.lib.swing.jsyntaxpane;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.EditorKit;

public final class InViewport {

    private InViewport() {
    }

    /**
     * Runs install now when the pane is the view of a scroll pane, else when it becomes one, provided
     * the kit is still the pane's kit then.
     */
    public static void run(final JEditorPane pane, final EditorKit kit, final Runnable install) {
        if (pane.getParent() instanceof JViewport) {
            install.run();
            return;
        }
        pane.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && pane.getParent() instanceof JViewport) {
                    pane.removeHierarchyListener(this);
                    if (pane.getEditorKit() == kit) {
                        install.run();
                        // components that follow the document (the line numbers) learn of the text
                        // that is already there
                        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, pane);
                        JViewport rowHeader = scrollPane == null ? null : scrollPane.getRowHeader();
                        if (rowHeader != null && rowHeader.getView() instanceof DocumentListener) {
                            ((DocumentListener) rowHeader.getView()).changedUpdate(null);
                        }
                    }
                }
            }
        });
    }
}
