package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.border.UIAVFireFieldPanelBorder;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.events.FireAlignerChangedEvent;
import ch.abacus.ulc.client.pandora.events.listeners.UIAVFireFieldContainerAlignerChangeListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireFieldMouseListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireFieldMouseMotionListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Represents a VisualFire Line.
 */
public class UIAVFireLineContainerPanel extends UIAVFireContainerPanel {

    /**
     * Creates a new instance of UIAVFireLineContainerPanel.
     *
     * @param uiaFireObject The underlying VisualFire element.
     */
    public UIAVFireLineContainerPanel(UIAFireObject uiaFireObject) {
        super(uiaFireObject);
    }


    /**
     * Set only after initialize() finds an event manager. Until then, paintComponent keeps calling
     * initialize().
     */
    boolean bInitCalled = false;


    /**
     * Without a report displayer, the flag is still set and registration is not retried. Each
     * explicit call adds another listener.
     */
    public void initialize() {
        if (getEventManager() != null) {
            UIAVFireFieldContainerAlignerChangeListener theListener = new UIAVFireFieldContainerAlignerChangeListener(this);
            UIAFireReportView theReportDisplayer = getReportDisplayer();
            if (theReportDisplayer != null) {
                theReportDisplayer.addAlignerChangedListener(theListener);
                UIAFireProjectRegistryEntry theProject = theReportDisplayer.getProject();
                getEventManager().addEventListener(theProject, FireAlignerChangedEvent.class, theListener);
            }
            bInitCalled = true;
        }
    }


    /**
     * Expects a parent. Returns null when no ancestor is a UIAVFireSectionPanel.
     */
    public UIAVFireSectionPanel getSectionPanel() {
        Container theParent = getParent();
        while (!(theParent instanceof UIAVFireSectionPanel)) {
            theParent = theParent.getParent();
            if (theParent == null)
                return null;
        }
        return ((UIAVFireSectionPanel) theParent);
    }

    /**
     * Adds the MouseListener which implements the Listener-Handling for Mouse-Events.
     */
    public void addClassMouseListener() {
        setMouseListener(new UIAVFireFieldMouseListener(getPane(), this));
    }

    public void addClassMouseMotionListener() {
        setMouseMotionListener(new UIAVFireFieldMouseMotionListener(getPane(), this));
    }


    protected void paintComponent(Graphics g) {
        // Set the border width corresponding to the pane's setting.
        int iCurrentBorderWidth = getPane().getBorderWidth();

        // The border is updated before super.paintComponent so the border paints with the pane's
        // current width. An existing UIAVFireFieldPanelBorder is reused and only its width
        // changes. A width of 0 leaves the border as it is.
        if (iCurrentBorderWidth != 0) {
            if (!(getBorder() instanceof UIAVFireFieldPanelBorder)) {
                setBorder(new UIAVFireFieldPanelBorder());
            }
            ((UIAVFireFieldPanelBorder) getBorder()).setBorderWidth(iCurrentBorderWidth);

        }

        super.paintComponent(g);

        // Directly inside a section panel, the line paints only its border. It skips
        // initialization, background, aligner lines and dots.
        if (getParent() instanceof UIAVFireSectionPanel)
            return;

        if (!bInitCalled)
            initialize();

        Dimension dimSize = getSize();
        Color clr = getPane().getClrBackground();
        if (clr != null) {
            g.setColor(clr);
            g.fillRect(0, 0, dimSize.width, dimSize.height);
        }


        // Aligner lines are drawn only after the aligner listener has been set up.
        if (bInitCalled) {
            paintAlignerLines(g);
        }

        Color colorBorder = getPane().getBorderColor();
        // Selection takes priority over the pane's border color. The chosen color stays current on
        // g while the aligners are painted.
        if (isSelected()) {
            clr = getSystemColor(ULCFireColorConstants.LINE_CONTAINER_PANEL_DEFAULT_SELECTED_BORDER_COLOR);
        } else {
            if (colorBorder != null)
                clr = colorBorder;
            else
                clr = getSystemColor(ULCFireColorConstants.LINE_CONTAINER_PANEL_DEFAULT_UNSELECTED_BORDER_COLOR);
        }
        g.setColor(clr);

        // paint alignment dots
        paintAligner(g, getPane().getAligner());
        paintAligner(g, getPane().getWidthAligner());


    }

    /**
     * Sets the internal size of the object. Intercepts the set line height before
     * the super is passed through.
     */
    public void setSize(int width, int height) {
        // A height of 0 is replaced by the default line height scaled by 1333/1000 with integer
        // division. For example, 12 becomes 15996 / 1000 = 15.
        if (height == 0) {
            height = getClientDataBank().getDefaultLineVisualHeight();
            height *= 1333;
            height /= 1000;
        }

        super.setSize(width, height);
    }


    /**
     * Sets the internal size of the object. Intercepts the set line height before
     * the super is passed through.
     */
    public void setSize(Dimension d) {

        // Same scaling as setSize(int, int). The new height is written into the caller's
        // Dimension.
        if (d.height == 0) {
            d.height = getClientDataBank().getDefaultLineVisualHeight();
            d.height *= 1333;
            d.height /= 1000;
        }

        super.setSize(d);
    }


    /**
     * Sets the internal bounds of the object. Intercepts the set line height before
     * the super is passed through.
     */
    public void setBounds(int x, int y, int width, int height) {

        // Same substitution for a height of 0: a default of 12 gives 15.
        if (height == 0) {
            height = getClientDataBank().getDefaultLineVisualHeight();
            height *= 1333;
            height /= 1000;
        }

        super.setBounds(x, y, width, height);
    }

    /**
     * Sets the internal bounds of the object. Intercepts the set line height before
     * the super is passed through.
     */
    public void setBounds(Rectangle r) {

        // The substituted height is written into the caller's Rectangle.
        if (r.height == 0) {
            r.height = getClientDataBank().getDefaultLineVisualHeight();
            r.height *= 1333;
            r.height /= 1000;
        }

        super.setBounds(r);
    }


}
