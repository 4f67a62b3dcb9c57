/*
 * Field container panel that keeps its top edge at y ≥ 0, registers an aligner-change listener on
 * its first paint, and paints its own background, border and image. paintComponent calls
 * initialize until bInitCalled is set. initialize hooks the listener to both the report view and
 * the event manager. Painting goes fill, then a selection-dependent outline, then the element's
 * stored image clipped to the panel.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.events.FireAlignerChangedEvent;
import ch.abacus.ulc.client.pandora.events.listeners.UIAVFireFieldContainerAlignerChangeListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireFieldMouseListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireFieldMouseMotionListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Represents a VisualFire field container.
 */
public class UIAVFireFieldContainerPanel extends UIAVFireContainerPanel {


    /**
     * Creates a new instance of UIAVFireFieldContainerPanel.
     *
     * @param uiaFireObject The underlying VisualFire element.
     */
    public UIAVFireFieldContainerPanel(UIAFireObject uiaFireObject) {
        super(uiaFireObject);
    }


    /**
     * Set by initialize only when an event manager exists, so until then each paint retries the
     * registration.
     */
    boolean bInitCalled = false;

    public void addClassMouseListener() {
        setMouseListener(new UIAVFireFieldMouseListener(getPane(), this));
    }

    public void addClassMouseMotionListener() {
        setMouseMotionListener(new UIAVFireFieldMouseMotionListener(getPane(), this));

    }

    /**
     * Negative y is clamped to 0, e.g. (10, -5) becomes (10, 0); x passes through unchanged.
     */
    public void setVisualLocation(int anX, int anY) {
        if (anY < 0)
            anY = 0;
        super.setVisualLocation(anX, anY);

    }


    public void setVisualLocation(Point aPoint) {
        // Clamps the caller's Point in place before delegating.
        if (aPoint.y < 0)
            aPoint.y = 0;
        super.setVisualLocation(aPoint);

    }

    public void setBounds(int x, int y, int width, int height) {
        // An x of 0 only triggers a debug call with the component name; the bounds are still
        // applied unchanged.
        if (x == 0)
            UIAFireDesigner.conditionalDebug(getName());
        super.setBounds(x, y, width, height);
    }

    public void setBounds(Rectangle r) {
        if (r.x == 0) UIAFireDesigner.conditionalDebug(getName());
        super.setBounds(r);
    }

    public void initialize() {
        // Without an event manager nothing is registered and bInitCalled stays false.
        if (getEventManager() != null) {
            UIAVFireFieldContainerAlignerChangeListener theListener = new UIAVFireFieldContainerAlignerChangeListener(this);
            UIAFireReportView theReportDisplayer = getReportDisplayer();
            if (theReportDisplayer != null) {
                theReportDisplayer.addAlignerChangedListener(theListener);
                UIAFireProjectRegistryEntry theProject = theReportDisplayer.getProject();
                // The same listener also receives FireAlignerChangedEvent from the event manager,
                // scoped to the report view's project.
                getEventManager().addEventListener(theProject, FireAlignerChangedEvent.class, theListener);
            }
            // Set even if no report view was found, so registration is not attempted again.
            bInitCalled = true;
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        UIAFireObject thePane = getPane();
        if (!bInitCalled)
            initialize();

        Dimension dimSize = getSize();
        Color clr = thePane.getClrBackground();

        UIAFireObject theCurrentElement = getPane();

        // Transparent elements, or those with no background colour, take their fill colour from
        // recursiveGetBackgroundColor instead.
        if (theCurrentElement.isTransparent() || clr == null) {
            clr = recursiveGetBackgroundColor();
            g.setColor(clr);
            g.fillRect(0, 0, dimSize.width, dimSize.height);
        } else {
            g.setColor(clr);
            g.fillRect(0, 0, dimSize.width, dimSize.height);
        }

        if (isSelected())
            clr = getSystemColor(ULCFireColorConstants.SELECTED_FIELD_BORDER_COLOR);
        else
            clr = getSystemColor(ULCFireColorConstants.UNSELECTED_FIELD_BORDER_COLOR);

        g.setColor(clr);
        // Subtracting one keeps the one-pixel outline inside the panel, e.g. a 50x20 panel draws
        // from (0,0) to (49,19).
        g.drawRect(0, 0, dimSize.width - 1, dimSize.height - 1);

        if (!theCurrentElement.isTransparent()) {
            if (getClientDataBank() != null) {
                Shape theOldClip = g.getClip();

                // The image is looked up by the element's unique identifier as a string; if there
                // is no match, nothing is drawn.
                IImage theImage = theCurrentElement.getClientDataBank().getImages().getImage(String.valueOf(theCurrentElement.getUniqueIdentifier()));
                if (theImage != null) {
                    g.clipRect(0, 0, dimSize.width, dimSize.height);
                    try {
                        g.drawImage(theImage.getImage(), 0, 0, this);
                    } finally {
                        // Restoring the old clip in finally keeps clipRect from affecting later
                        // painting on g, even if drawing throws.
                        g.setClip(theOldClip);
                    }
                }
            }
        }
    }
}
