/*
 * A border-layout pane styled as a group box. Creation tags it with the accessibility role
 * GROUP_BOX and takes its background and its 1-pixel line border color from the current theme.
 * resizeChildrenOnServer reports new child bounds to the server.
 */
package ch.abacus.ulc.client;

import java.awt.Rectangle;

import javax.accessibility.AccessibleRole;
import javax.swing.BorderFactory;

// @formatter:off (avoid formatting problems with eclipse)
public class UIAGroupingPanel extends UIABorderLayoutPane
{
    /**
     * @see com.ulcjava.base.client.UIComponent#createBasicObject(Object[])
     */
    @Override
    protected Object createBasicObject(final Object[] arguments)
    {
        final BasicBorderLayoutPane result = (BasicBorderLayoutPane) super.createBasicObject(arguments);
        result.setAccessibleContextWith(AccessibleRole.GROUP_BOX);
        // Without opacity the theme background set next would not be filled.
        result.setOpaque(true);
        result.setBackground(UIALookAndFeelHelper.currentThemeProperties().getGroupingPanelBackground());
        result.setBorder(BorderFactory.createLineBorder(UIALookAndFeelHelper.currentThemeProperties().getBorderColor(), 1));
        return result;
    }

    /**
     * Forwards the new bounds of the children to the server.
     */
    protected void resizeChildrenOnServer(final Integer[] ids, final Rectangle[] bounds)
    {
        // Both arrays travel together as one two-element argument to the server-side handler named
        // here.
        invokeULC("onResizeChildrenOnServer", new Object[] { ids, bounds });
    }
}
// @formatter:on
