/*
 * Wraps the footer pane built by the superclass in an outer panel, with a more button at its east
 * edge. createBasicObject returns the inner footer, while getBasicComponent hands out the outer
 * panel, so whoever places this component embeds the wrapper.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.menu.ToolBarMoreButton;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class UIAGridFooter extends UIABorderLayoutPane
{
    /**
     * Assigned only in createBasicObject, so getBasicComponent returns null until creation has
     * run.
     */
    private JPanel footerPanel;

    @Override
    protected Object createBasicObject(final Object[] arguments)
    {
        final JComponent footer = (JComponent) super.createBasicObject(arguments);
        final ToolBarMoreButton toolBarMoreButton = new ToolBarMoreButton(footer);
        toolBarMoreButton.setFooterMode(true);
        toolBarMoreButton.setShowable(true);
        footerPanel = new JPanel(new BorderLayout());
        // the More Button is placed at the east side of the footer panel
        footerPanel.add(toolBarMoreButton, BorderLayout.EAST);
        // Added without a constraint, so the footer takes BorderLayout's center and the button
        // keeps only its preferred width.
        footerPanel.add(footer);
        return footer;
    }

    @Override
    public Component getBasicComponent()
    {
        return footerPanel;
    }
}
