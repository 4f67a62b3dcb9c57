package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * A JPanel that is used in conjunction with the AnchoringLayout manager to set
 * up interapplication constraints for scaling and resizing.
 * 
 *
 */
public class AnchoringLayoutPanel extends JPanel {

    /**
     * Stays null until setAnchoringConstraints is called, so getAnchoringConstraints can return
     * null.
     */
    private Dimension dimAnchoringConstraints;
    /**
     * Starts at 0 x 0, so getAreaInUse never returns null.
     */
    private Dimension dimAreaInUse = new Dimension(0,0);

    /**
     * Maps each Swing component on this panel to its ULC component. removeAll replaces it with a
     * new registry.
     */
    AnchoringComponentInformationRegistry m_ComponentRegistry = new AnchoringComponentInformationRegistry();
    
    public AnchoringLayoutPanel(LayoutManager mgr) {
        super(mgr);
    }
    /**
     * Set up the layout manager size.
     * @param x  width
     * @param y  height
     */
    @Override
    public void setSize (int x, int y) {
        super.setSize (x, y);
    }

    /**
     * Set up the layout manager size.
     * @param s Dimension class containing height and weight size
     * parameters.
     */
    @Override
    public void setSize (Dimension s) {
        super.setSize (s);
    }

    /**
     * Get the layout manager's preferred size.
     * @return preferred Dimension for panel.
     */
    @Override
    public Dimension getPreferredSize() {

        return super.getPreferredSize();
    }

    /**
     * Set the layout manager's preferred size.
     * @param pref Preferred size of JPanel to be set.
     */
    @Override
    public void setPreferredSize(Dimension pref) {

        super.setPreferredSize(pref);
    }

    /**
     * Get the AnchoringLayoutManager JPanel anchoring constraints.
     * @return the anchoring constraints dimension
     */
    public Dimension getAnchoringConstraints() {
        // Returns the stored Dimension itself, so a caller that changes it changes the panel's
        // constraints.
        return dimAnchoringConstraints;
    }

    /**
     * Set the AnchoringLayoutManager JPanel anchoring constraints.
     * @param x  width
     * @param y  height
     */
    public void setAnchoringConstraints(int x, int y) {
        dimAnchoringConstraints = new Dimension(x, y);
    }

    /**
     * Set the layout manager panel's bounds.
     * @param x x value of JPanel upper left corner
     * @param y y value of JPanel upper left corner
     */
    @Override
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x,  y,  w,  h);
    }

    /**
     * Set the bounds of the JPanel.
     * @param r A rectangle
     */
    @Override
    public void setBounds(Rectangle r) {
        super.setBounds(r);
    }

    /**
     * Set the Area in Use dimensions
     * @param x width of area in use
     * @param y height of area in use
     */
    public void setAreaInUse(int x, int y) {
        dimAreaInUse = new Dimension(x,y);
    }

    /**
     * Get the Area in Use (which is a dimension)
     * @return the area in use dimension
     */
    public Dimension getAreaInUse() {
        return dimAreaInUse;
    }

    /**
     * Add a component to the layout manager.
     * @param uiComp The ULC component to be added. The UIComponent will be
     * needed later for ULC events between client and server.
     */
    public void add(UIComponent uiComp, Component comp, String componentName )
    {
        // The component joins the Swing hierarchy first. A registry entry is only created when
        // none exists, so adding the same component again keeps the first UIComponent.
        super.add(comp, componentName);
        AnchoringComponentInformation compInfo =  m_ComponentRegistry.getComponentInformation(comp);
        if (compInfo == null)
        {
            createComponent(uiComp, comp, componentName);
        }
    }
    /**
     * Update the table of Java to ULC components.
     * @param uiComp New ULC component.
     * @param comp New Java component.
     * @param componentName The component name passed in from the client
     * application.  Used ONLY for debugging
     */
    public void createComponent(UIComponent uiComp, Component comp, String componentName) {
        // componentName is not stored. Only the uiComp and comp pair is registered.
        m_ComponentRegistry.addComponent(uiComp, comp);
    }

    /**
     * Find a ULC component by name.  The name comes from the application
     * running on the ULC server.  It may be useful to use that name to
     * set done debugging information so that specific components can be
     * checked out if necessary.
     * @param sName Name of component from server application.
     * @return Java component that corresponds to server's ULC component.
     */
    public Component findComponentByName(String sName)
    {

        if (m_ComponentRegistry != null) {
            // Returns null when no registered component matches sName.
            AnchoringComponentInformation info = m_ComponentRegistry.getComponentInformationByName(sName);
            if (info != null)
                return (info.getComponent());
        }
        return (null);
    }

    /**
     * Remove all ULC components.
     */
    public void removeAll() {
        super.removeAll();
        // A new registry drops every mapping at once, matching the emptied panel.
        m_ComponentRegistry = new AnchoringComponentInformationRegistry();
    }
    /**
     * Remove one component.
     * @param comp Component to be removed.
     */
    public void remove(Component comp) {
        // Removes from the hierarchy first. The registry is only touched when comp was registered,
        // so unknown components are ignored.
        super.remove(comp);
        AnchoringComponentInformation compInfo =  m_ComponentRegistry.getComponentInformation(comp);
        if (compInfo != null)
        {
            m_ComponentRegistry.removeComponent(comp);
        }
    }

    /**
     * Returns null for components that were never added through add(UIComponent, Component,
     * String).
     */
    public AnchoringComponentInformation getComponentInformation(Component theComponent)
    {
        return ( m_ComponentRegistry.getComponentInformation( theComponent));
    }
    /**
     * Class which listens to mouse press events and prints debugging info
     * for those Java components that respond to mouse clicks.
     */
    class DebugAnchoringLayoutPanelMouseListener implements MouseListener {

        /**
         * Reports always describe this panel and its parent, never the component that received the
         * event.
         */
        private AnchoringLayoutPanel panel;

        /**
         * Constructor
         * @param p A JPanel displayed by the Java client.
         */
        public DebugAnchoringLayoutPanelMouseListener(AnchoringLayoutPanel p) {
            panel = p;
        }
        /**
         * Only presses produce output. Clicks, releases, enter and exit do nothing.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
        }

        /** Print debugging information to stdout. */
        public void report(Container comp) {

            // Class name of component which received mouse click.
            Class<?> compClass = comp.getClass();
            String className = compClass.getName();

            // Prints the class name, then the current, preferred, minimum and maximum sizes. Each
            // size line is skipped when its value is null.
            System.out.println("Its class is " + className);

            // Send component's size to stdout.
            System.out.println (comp.getName() + " size is " + comp.getSize ().toString ());
            // Send component's preferred size to stdout.
            if (comp.getPreferredSize() != null)
            {
                System.out.println (comp.getName() + " preferred size is "
                        + comp.getPreferredSize ().toString ());
            }
            // Send component's minimum size to stdout.
            if (comp.getMinimumSize () != null)
            {
                System.out.println (comp.getName() + " minimum size is " +
                        comp.getMinimumSize ().toString ());
            }

            // Send component's maximum size to stdout.
            if (comp.getMaximumSize () != null)
            {
                System.out.println (comp.getName() + " maximum size is " +
                        comp.getMaximumSize ().toString ());
            }
        }

        /**
         * Report on Java component sizes when a mouse button is pressed.
         * @param e MouseEvent
         */
        @Override
         public void mousePressed(MouseEvent e) {

            System.out.println ("Hello.  You pressed on " + panel.getName ());

            report (panel);
            // A panel without a parent reports only on itself.
            if (panel.getParent() != null)
            {
                System.out.println ("The parent is " + panel.getParent().getName());
                report (panel.getParent());
            }

        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }
        @Override
        public void mouseEntered(MouseEvent e) {
        }
        @Override
        public void mouseExited(MouseEvent e) {
        }
    }
}
