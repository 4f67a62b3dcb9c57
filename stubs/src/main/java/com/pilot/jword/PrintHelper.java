// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.text.View;

/** Prints a pane page by page in the given page format (the text at its natural size). */
public class PrintHelper implements Pageable, Printable {

    private final PageFormat format;
    private final JWordTextPane pane;

    public PrintHelper(PageFormat format, JWordTextPane pane) {
        this.format = format;
        this.pane = pane;
    }

    private View root() {
        View root = pane.getUI().getRootView(pane);
        return root.getViewCount() > 0 ? root.getView(0) : root;
    }

    private float contentHeight() {
        View v = root();
        v.setSize((float) format.getImageableWidth(), Integer.MAX_VALUE);
        return v.getPreferredSpan(View.Y_AXIS);
    }

    @Override
    public int getNumberOfPages() {
        return Math.max(1, (int) Math.ceil(contentHeight() / format.getImageableHeight()));
    }

    @Override
    public PageFormat getPageFormat(int pageIndex) {
        return format;
    }

    @Override
    public Printable getPrintable(int pageIndex) {
        return this;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        if (pageIndex >= getNumberOfPages()) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        double pageH = pf.getImageableHeight();
        g2.translate(pf.getImageableX(), pf.getImageableY());
        g2.clipRect(0, 0, (int) pf.getImageableWidth(), (int) pageH);
        g2.translate(0, -pageIndex * pageH);
        int mode = pane.getViewMode();
        double zoom = pane.getZoomFactor();
        try {
            pane.setViewMode(JWordTextPane.VIEW_NORMAL, false);
            pane.setZoomFactor(0.05);
            View v = root();
            v.setSize((float) pf.getImageableWidth(), contentHeight());
            v.paint(g2, new java.awt.Rectangle(0, 0, (int) pf.getImageableWidth(), (int) contentHeight()));
        } finally {
            pane.setZoomFactor(zoom);
            pane.setViewMode(mode, false);
            g2.dispose();
        }
        return PAGE_EXISTS;
    }
}
