/*
 * Status bar pane that builds its parent's border-layout panel and gives it the accessibility role
 * of a status bar.
 */
package ch.abacus.ulc.client;

import javax.accessibility.AccessibleRole;

public class UIAStatusbar extends UIABorderLayoutPane {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicBorderLayoutPane panel = (BasicBorderLayoutPane) super.createBasicObject(arguments);
        panel.setAccessibleContextWith(AccessibleRole.STATUS_BAR);
        return panel;
    }
}
