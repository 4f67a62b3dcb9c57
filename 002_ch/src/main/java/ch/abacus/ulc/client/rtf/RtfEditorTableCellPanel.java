package ch.abacus.ulc.client.rtf;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.annotation.Nonnull;
import javax.swing.JPanel;

/**
 * Panel wrapping the component of an RTF editor table cell; registry lookups resolve to the owner's basic component.
 */
public final class RtfEditorTableCellPanel extends JPanel {

    @Nonnull
    private final BasicRTFEditor editor;

    /**
     * Added without a constraint, the wrapped component goes to the centre and fills the panel.
     */
    RtfEditorTableCellPanel(@Nonnull BasicRTFEditor editor, Component component) {
        super(new BorderLayout());
        this.editor = editor;

        add(component);
    }

    @Nonnull
    public Component getBasicObjectForRegistry() { return editor.getOwner().getBasicComponent();}
}
