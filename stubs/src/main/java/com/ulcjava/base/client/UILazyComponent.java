// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;

import javax.swing.JPanel;

/**
 * A placeholder panel whose content the server sends when it is first shown (or at once with
 * preload): the proxy asks with "loadContent", the server answers with setContent(component).
 */
public class UILazyComponent extends UIComponent {

    private boolean fPreload;
    private boolean fRequested;
    private UIComponent fContent;

    @Override
    protected Object createBasicObject(Object[] arguments) {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && panel.isShowing()) {
                requestContent();
            }
        });
        return panel;
    }

    private void requestContent() {
        if (fContent == null && !fRequested) {
            fRequested = true;
            invokeULC("loadContent");
        }
    }

    public void setPreload(boolean preload) {
        fPreload = preload;
        if (preload) {
            requestContent();
        }
    }

    public boolean isPreload() {
        return fPreload;
    }

    public void setContent(UIComponent content) {
        fContent = content;
        JPanel panel = (JPanel) getBasicComponent();
        panel.removeAll();
        if (content != null) {
            panel.add(content.getBasicComponent(), BorderLayout.CENTER);
        }
        panel.revalidate();
        panel.repaint();
    }

    public UIComponent getContent() {
        return fContent;
    }
}
