/*
 * Draws a two-pixel-wide blinking caret as a child of a report line panel. place moves it into the
 * target line panel, puts its x next to the nearest child component, sizes it to the line's font
 * height and starts a 600 ms Timer. toggle switches between the caret color and the parent's
 * background color. remove and shutDown stop the timer and detach the caret, and each placement
 * reports the position to the owning report view.
 */
package ch.abacus.ulc.client.pandora.focus;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Timer;

public class UIAVFireFocusCaret extends Box {
    /**
     * True paints the caret color and false paints the parent's background, which produces the
     * blink.
     */
    private boolean bActive = true;
    private Timer timer;
    private UIAVFireReportView reportView;

    public UIAVFireFocusCaret(UIAVFireReportView reportView) {
        super(BoxLayout.Y_AXIS);

        setName("sharedCaret");
        this.reportView = reportView; // to set the current report
        // The listener receives this caret; the timer is started only in place and stopped in
        // remove.
        timer = new Timer(600, new UIAVFireFocusCaretListener(this));

        setFocusable(false);
    }

    public boolean isValidationIndependent() {
        return true;
    }

    /**
     * Only a UIAVFireLinePanel receives the caret; for any other target, or null, the caret is
     * just detached from a different old parent and the position is passed on.
     */
    public void place(UIAVFireDisplayObject newPanel, int x, int y) {
        if (!isVisible()) {
            setVisible(true);
        }
        Container panel = getParent();

        // Leaving a different panel detaches the caret there first and repaints that panel without
        // it.
        if (panel != null && !panel.equals(newPanel)) {
            panel.remove(this);
            panel.repaint();
        }
        reportView.updateCaretPosition(x, y);
        if (newPanel != null) {

            if (newPanel instanceof UIAVFireLinePanel) {
                UIAVFireLinePanel linePanel = (UIAVFireLinePanel) newPanel;
                Dimension dimPanel = linePanel.getSize();
                int height = linePanel.getDefaultFontHeight();
                // Keeps one pixel clear above and below: a panel 14 pixels high with a 16-pixel
                // font gives a 12-pixel caret.
                if (height > dimPanel.height - 2) {
                    height = dimPanel.height - 2;
                }
                setSize(2, height);
                setName("sharedCaret");

                Component[] components = linePanel.getComponents();

                // search the nearest component left of x so the caret can be placed after it
                boolean alreadyThere = false;
                // Picks the child with the largest x that does not pass the target, skipping the
                // caret itself.
                int nearestX = Integer.MIN_VALUE;
                Component nearestComponent = null;
                for (Component component : components) {
                    if (component instanceof UIAVFireFocusCaret) {
                        alreadyThere = true;
                    } else {
                        if (component.getLocation().x > nearestX && component.getLocation().x <= x) {
                            nearestX = component.getLocation().x;
                            nearestComponent = component;
                        }
                    }
                }

                if (nearestComponent != null) {
                    // A target inside that child moves just past its right edge, so a child at 10
                    // with width 30 and x = 20 gives x = 41; a target exactly on its left edge
                    // moves one pixel to the left of it.
                    if (x > nearestComponent.getLocation().x && x < nearestComponent.getLocation().x + nearestComponent.getSize().width) {
                        x = nearestComponent.getLocation().x + nearestComponent.getSize().width + 1;
                        reportView.updateCaretPosition(x, y);
                    } else if (nearestComponent.getLocation().x == x) {
                        x = x - 1;
                        reportView.updateCaretPosition(x, y);
                    }
                }

                if (panel == null || !panel.equals(linePanel)) {
                    linePanel.add(this, linePanel.getLayer() + 1);
                }
                timer.start();

                // The y passed in only reaches the report view; the caret's own y is the panel's
                // baseline, at least 1.
                y = linePanel.getBaseline(dimPanel.height);
                if (y < 1) {
                    y = 1;
                }

                setLocation(x, y);
                linePanel.repaint();
                repaint();
            }
        }
    }

    public void remove() {
        timer.stop();
        Container panel = getParent();
        if (panel != null) {
            panel.remove(this);
            panel.repaint();
        }
    }

    Color getSystemColor(ULCFireColorConstants clr) {
        Container panel = getParent();
        if (panel != null && panel instanceof UIAVFireDisplayObject) {
            UIAVFireDisplayObject displayObject = (UIAVFireDisplayObject) panel;
            return displayObject.getSystemColor(clr);
        }
        return Color.white;
    }

    @Override
    public void paintComponent(Graphics g) {
        int width = getSize().width;
        int height = getSize().height;
        // The old color is restored after filling, so the shared Graphics is left unchanged.
        Color clrOld = g.getColor();

        if (bActive) {
            g.setColor(getSystemColor(ULCFireColorConstants.CARET_COLOR));
        } else {
            Container panel = getParent();
            Color clr = panel.getBackground();
            g.setColor(clr);
        }

        g.fillRect(0, 0, width, height);
        g.setColor(clrOld);
    }

    public void showSolid() {
        bActive = true;
        repaint();
    }

    public void toggle() {
        // A caret that is visible but has no parent rejoins the line panel of the report
        // displayer's last selected object and gives that panel focus.
        if (getParent() == null && isVisible() && reportView != null) {
            UIAFireObject lastSelectedObject = reportView.getReportDisplayer().getLastSelectedObject();
            if (lastSelectedObject != null) {
                if (lastSelectedObject.isLine()) {
                    UIAVFireLinePanel linePanel = (UIAVFireLinePanel) lastSelectedObject.getVisualObject(0);
                    if (linePanel != null) {
                        linePanel.add(this, linePanel.getLayer() + 1);
                        linePanel.requestFocus();
                    }
                }
            }
        }
        bActive = !bActive;
        repaint();
    }

    public void shutDown() {
        remove();
        timer = null;

    }

    public boolean isActive() {
        return bActive;
    }

    public UIAVFireReportView getReportView() {
        return reportView;
    }

}
