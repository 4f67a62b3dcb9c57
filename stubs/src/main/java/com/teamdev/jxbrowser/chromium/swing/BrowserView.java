// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Swing component showing a browser's page. */
public class BrowserView extends JPanel {

    private final Browser browser;

    public BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = browser;
        add(com.teamdev.jxbrowser.view.swing.BrowserView.newInstance(browser.impl()), BorderLayout.CENTER);
    }

    public Browser getBrowser() {
        return browser;
    }
}
