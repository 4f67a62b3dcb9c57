// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JToolBar;

/**
 * A tool bar; created with its orientation. The server adds its buttons and separators as
 * children.
 */
public class UIToolBar extends UIContainer {

    /**
     * The Swing tool bar.
     */
    public static class BasicToolBar extends JToolBar {

        private static final long serialVersionUID = 1L;

        private final UIToolBar fToolBar;

        public BasicToolBar(UIToolBar toolBar) {
            fToolBar = toolBar;
        }

        public UIToolBar getUIToolBar() {
            return fToolBar;
        }
    }

    /**
     * A separator between the items of a tool bar.
     */
    public static class UISeparator extends UIComponent {

        @Override
        protected Object createBasicObject(Object[] arguments) {
            return new JToolBar.Separator();
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicToolBar toolBar = new BasicToolBar(this);
        if (arguments != null && arguments.length > 0 && arguments[0] instanceof Number) {
            toolBar.setOrientation(((Number) arguments[0]).intValue());
        }
        return toolBar;
    }

    public BasicToolBar getBasicToolBar() {
        return (BasicToolBar) getBasicObject();
    }
}
