/*
 * Acts as the client-side root of a form designer in a ULC session: a layered pane whose single
 * design child becomes the main component, with a glass pane on top that carries selection grips
 * and accepts drops. Only components whose ids were registered through addManagedComponents can be
 * hit, selected or treated as sub-containers. Mouse points are resolved to those components by
 * climbing the AWT parent chain and looking each level up in the session registry. Moves and
 * resizes are applied to the Swing bounds first and then reported to the server through invokeULC,
 * with optional snapping to a grid shared by every instance. postInitializeState must run before
 * the glass pane exists, and setScalingFactor supplies the factor that setGridSize and the offset
 * methods use to convert logical units to pixels.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.UIALayeredPane;

import com.ulcjava.base.client.Registry;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Implements IDesignContainer itself, so the design-container checks treat this pane as the
 * outermost container that ends every upward search.
 */
public class UIViewDisplayer extends UIALayeredPane implements IDesignContainer {
    private static final Logger LOG = Logger.getLogger(UIViewDisplayer.class.getName());
    private GlassPane m_glassPane;
    /**
     * Ids of the components the designer may touch; filled and emptied only through the add,
     * remove and clear methods below.
     */
    private HashSet<Integer> m_managedComponents;
    /**
     * Static, so the grid settings, scaling factor and stroke are shared by all displayers; the 8
     * is in pixels and is replaced by setGridSize.
     */
    private static int m_gridSize = 8;
    /**
     * Multiplier from logical units to pixels; it stays 0.0 until setScalingFactor runs, and every
     * conversion before then yields 0.
     */
    private static double m_scalingFactor;
    private static boolean m_snapToGrid = true;
    /**
     * Stays null until createGridStroke first runs from setGridSize.
     */
    private static BasicStroke m_dashed;
    private static boolean m_showSnapEdges = true;
    /**
     * Built during field initialisation, before the constructor body runs, and handed this pane as
     * its owner.
     */
    SelectedObjectsManager m_selectedObjectsManager = new SelectedObjectsManager(this);
    /**
     * Holds the most recently added child; null until addComponent runs, which makes the hit-test
     * methods return null.
     */
    private IDesignContainer m_mainUIComponent;

    public UIViewDisplayer() {
        m_managedComponents = new HashSet<Integer>();
    }

    /**
     * Returns null if setGridSize has never been called.
     */
    static BasicStroke getGridStroke() {
        return m_dashed;
    }

    private static void createGridStroke() {
        // One pixel drawn, then gridSize - 1 pixels skipped, so the pattern repeats every grid
        // cell; with a grid of 8 this is {1, 7}, giving one dot per cell along a line.
        float[] dash1 = { 1.0f, m_gridSize - 1.0f };
        m_dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER, 1.0f, dash1, 0.0f);
    }

    public static synchronized boolean isSnapToGrid() {
        return m_snapToGrid;
    }

    public static synchronized int getGridSize() {
        return m_gridSize;
    }

    public synchronized void setShowSnapEdges(boolean bShowSnapEdges) {
        m_showSnapEdges = bShowSnapEdges;
    }

    public static synchronized boolean isShowSnapEdges() {
        return m_showSnapEdges;
    }

    /**
     * The argument is in logical units; with a factor of 1.5, a value of 8 becomes
     * Math.round(12.0) = 12 pixels.
     */
    public synchronized void setGridSize(int iGridSize) {
        m_gridSize = getLogicalToPhysicalUnits(iGridSize);
        // Rebuilt so the dash period matches the new cell size.
        createGridStroke();
        // The glass pane is null until postInitializeState has run, so the repaint is skipped
        // before then.
        if (m_glassPane != null) {
            m_glassPane.repaint();
        }
    }

    public synchronized void setScalingFactor(double factor) {
        m_scalingFactor = factor;
    }

    public synchronized void setSnapToGrid(boolean bSnapToGrid) {
        m_snapToGrid = bSnapToGrid;
    }

    private void addGlassLayer() {
        m_glassPane = new GlassPane(m_selectedObjectsManager);
        // Index 0 places the glass pane first in the container's child order, so it is painted
        // above and hit ahead of the design components.
        getBasicLayeredPane().add(m_glassPane, 0);
    }

    /**
     * This method is called after creation and receiving the
     * initializePeerCommand
     */
    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // The glass pane must exist here, because the lines after this dereference m_glassPane.
        addGlassLayer();
        try {
            // Setting a TransferHandler on a Swing component installs a drop target, which is why
            // getDropTarget() can be used on the next line.
            m_glassPane.setTransferHandler(new TransferHandler("DC2"));
            m_glassPane.getDropTarget().addDropTargetListener(
                    new ComponentDropListener(this));
        } catch (Exception e) {
            // A failure here is only logged; the glass pane stays installed but may not react to
            // drops.
            LOG.log(Level.WARNING, e.getMessage(), e);
        }
    }

    @Override
    protected void addComponent(UIComponent uiComponent, Object o, int i) {
        // The super call runs first, so a child that is rejected below has already been added when
        // the exception is thrown.
        super.addComponent(uiComponent, o, i);
        if (uiComponent instanceof IDesignContainer) {
            // Every accepted add replaces the main component, so the last design container added
            // wins.
            m_mainUIComponent = (IDesignContainer) uiComponent;
            uiComponent.setOpaque(true);
        } else {
            throw new IllegalArgumentException("The first object of the project needs to implement IDesignContainer");
        }
    }

    /**
     * Delegates to the one-argument version; the uiComponent argument takes no part in it.
     */
    protected void showPopupMenu(MouseEvent event, UIComponent uiComponent) {
        super.showPopupMenu(event);
    }

    public IDesignContainer getMainComponent() {
        return m_mainUIComponent;
    }

    public void projectLoaded(Integer[] components) {
    }

    public GlassPane getGlassPane() {
        return m_glassPane;
    }

    public void selectAllPeerComponents() {
        // Each invokeULC call here names a server-side method and passes its arguments as an
        // Object array.
        invokeULC("selectAllPeerComponents");
    }

    /**
     * Sends the current selection to the server.
     */
    public void updateServerSelectionChange(Integer[] selectedObjects) {
        Object[] args = { selectedObjects };
        invokeULC("selectIT", args);
    }

    /**
     * Called from the ULC client to the server - will instantiate a component
     * on the server at the given location
     */
    public void instantiateObject(UIComponent uiComponent,
            Point locationParams, String sConstraint) {
        // Sends the id of the dragged component, the drop point and the layout constraint string.
        Object[] args = { uiComponent.getId(), locationParams,
                sConstraint };
        invokeULC("createIT", args);
    }

    public void deleteSelectedObjects(Integer[] selectedObjects) {
        Object[] args = { selectedObjects };
        invokeULC("deleteIT", args);
    }

    /**
     * Capability answers for the root: children keep their place but may be resized and added, and
     * no drop is accepted at a point.
     */
    public boolean canChildrenMove() {
        return false;
    }

    public boolean canChildrenResize() {
        return true;
    }

    public boolean canAddChildren() {
        return true;
    }

    public boolean canDrop(Point pointDrop) {
        return false;
    }

    /**
     * Rounds each coordinate to the nearest multiple of the grid and returns the same, modified
     * Point. With a grid of 8, x = 13 gives remainder 5 >= 4, so x = 8 + 8 = 16, while x = 11
     * gives 8. Java's remainder takes the sign of the dividend, so negatives move toward zero: -5
     * becomes 0 and -13 becomes -8.
     */
    public Point getAdjustedDropPoint(Point pointDrop) {
        if (isSnapToGrid()) {
            int iGridSize = getGridSize();
            int iMod = pointDrop.x % iGridSize;
            pointDrop.x = pointDrop.x - iMod;
            if (iMod >= (iGridSize / 2)) {
                pointDrop.x += iGridSize;
            }
            iMod = pointDrop.y % iGridSize;
            pointDrop.y = pointDrop.y - iMod;
            if (iMod >= (iGridSize / 2)) {
                pointDrop.y += iGridSize;
            }
        }
        return pointDrop;
    }

    /**
     * Disables every grip of each selected set and then enables only the east, south-east and
     * south grips, so children can grow or shrink only from their right and bottom edges.
     */
    public void modifySelectionGrips(
            SelectedObjectsManager selectedObjectsManager) {
        Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
        for (SelectionGripSet grips : selectionGripSets) {
            grips.setEnabled(false);
            grips.getGripE().setEnabled(true);
            grips.getGripSE().setEnabled(true);
            grips.getGripS().setEnabled(true);
            grips.selectComponent();
        }
    }

    public void updateSelectionGrips() {
        // Deferred to the Swing event thread so it runs after the current event and any pending
        // bounds changes.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The glass pane is raised first so the grips are drawn above components that
                // bringForward may have reordered.
                getGlassPane().bringToFront();
                Collection<SelectionGripSet> selectionGripSets = m_selectedObjectsManager
                        .getSelectedGrips();
                for (SelectionGripSet grips : selectionGripSets) {
                    grips.selectComponent();
                }
            }
        });
    }

    /**
     * Resolves a point, in the main component's coordinates, to a registry-known component. Focus
     * moves to the layered pane first. It returns null when there is no main component, nothing
     * lies at the point, or the hit maps to this pane. For a managed design container it may
     * return the container's forwarded sub component; otherwise it climbs the hierarchy and
     * returns the first component whose parent is a design container.
     */
    public ICallable ORIGgetManagedComponentAt(java.awt.Point point) {
        Registry registry = getSession().getRegistry();
        // ensure the focus is no longer in any other component
        getBasicLayeredPane().requestFocus();
        java.awt.Component interncomponent;
        UIComponent mainComponent = (UIComponent) m_mainUIComponent;
        if (m_mainUIComponent == null) {
            return null;
        }
        java.awt.Component component = SwingUtilities
                .getDeepestComponentAt(
                        mainComponent.getBasicComponent(),
                        point.x,
                        point.y);
        if (component == null) {
            return null;
        }
        UIComponent uiComponent = (UIComponent)registry.findByBasicObject(component);
        if (uiComponent == this) {
            return null;
        }
        boolean bManagedContainer = isDesignContainer(uiComponent);
        if (bManagedContainer) {
            // For Sub Containers the interna are de facto our children
            interncomponent = component;
            // The Container is managed, but does it distribute this event to a
            // sub
            // component before we react on it directly ?
            java.awt.Component forwardToComponent = ((IDesignContainer) uiComponent).getForwardFocusComponentAt(point);
            UIComponent forwardUIComponent = (UIComponent)getSession().getRegistry().findByBasicObject(forwardToComponent);
            if (forwardUIComponent != null) {
                return forwardUIComponent;
            }
            ICallable managedComponent;
            // look for a component known to the registry
            while ((managedComponent = registry.findByBasicObject(interncomponent)) == null) {
                // The basic components maybe have a hierarchy of containers
                // which are not part of the initial structure
                interncomponent = component.getParent();
                if (interncomponent == null) {
                    break;
                }
            }
            if (managedComponent != null) {
                return managedComponent;
            }
        }
        // container is not managed - so we do not dig any deeper down
        if (uiComponent == null) {
            // when uiComponent was null we continue to climb up in the
            // hierarchy
            do {
                component = component.getParent();
                uiComponent = (UIComponent)registry.findByBasicObject(component);
            } while (uiComponent == null);
        }
        // climb up the container hierarchy until we find a managed container
        do {
            UIComponent uiContainer = (UIComponent)registry.findByBasicObject(component.getParent());
            if (isDesignContainer(uiContainer)) {
                return uiComponent;
            }
            component = component.getParent();
            uiComponent = (UIComponent)registry.findByBasicObject(component);
        } while (true);

    }

    /**
     * Walks from the deepest component at the point up through its parents and returns the first
     * one that is registered and whose id is managed. Unregistered levels are skipped. Reaching
     * this pane ends the search with null, and so does running out of parents.
     */
    public ICallable getManagedComponentAt(java.awt.Point point) {
        Registry registry = getSession().getRegistry();
        // ensure the focus is no longer in any other component
        getBasicLayeredPane().requestFocus();
        UIComponent mainComponent = (UIComponent) m_mainUIComponent;
        if (m_mainUIComponent == null) {
            return null;
        }
        // climb up the container hierarchy until we find a managed component
        for (java.awt.Component component = SwingUtilities
                .getDeepestComponentAt(
                        mainComponent.getBasicComponent(),
                        point.x,
                        point.y); component != null; component = component.getParent()) {
            UIComponent uiComponent = (UIComponent) registry
                    .findByBasicObject(component);
            if (uiComponent == this) {
                return null;
            }
            if (uiComponent == null) {
                continue;
            }

            // A design container may name a sub component under the same point; it is returned
            // only when the container's own id is managed, and otherwise the container is tested
            // like any other level.
            if (isDesignContainer(uiComponent)) {
                // the container may forward the point to one of its sub components
                java.awt.Component forwardToComponent = ((IDesignContainer) uiComponent).getForwardFocusComponentAt(point);
                if (forwardToComponent != null) {
                    UIComponent forwardUIComponent = (UIComponent) getSession()
                            .getRegistry().findByBasicObject(
                                    forwardToComponent);
                    if ((forwardUIComponent != null)
                            && isManagedComponent(uiComponent.getId())) {
                        return forwardUIComponent;
                    }
                }
            }
            if (isManagedComponent(uiComponent.getId())) {
                return uiComponent;
            }
        }
        return null;
    }

    /**
     * Climbs from the component's parent to the nearest design container. Because
     * isDesignContainer always accepts this pane, the climb stops at this pane at the latest for
     * anything inside it. Any other component raises IllegalComponentStateException once the top
     * of the hierarchy is passed.
     */
    public IDesignContainer getDesignContainer(UIComponent uiComponent) {
        Registry registry = getSession().getRegistry();
        Container container = uiComponent.getBasicComponent().getParent();
        UIComponent uiContainer = (UIComponent)registry.findByBasicObject(container);
        boolean bManagedContainer = isDesignContainer(uiContainer);
        while (!bManagedContainer) {
            container = container.getParent();
            if (container == null) {
                throw new IllegalComponentStateException(
                        "No managed container for the component: " + uiComponent);
            }
            uiContainer = (UIComponent)registry.findByBasicObject(container);
            bManagedContainer = isDesignContainer(uiContainer);
        }
        return (IDesignContainer) uiContainer;
    }

    /**
     * This pane always counts; any other IDesignContainer counts only while its id is in the
     * managed set, and null never counts.
     */
    public boolean isDesignContainer(UIComponent uiComponent) {
        boolean bDesignContainer = uiComponent != null
                && uiComponent instanceof IDesignContainer;
        if (bDesignContainer && (uiComponent != this)) {
            bDesignContainer = isManagedComponent(uiComponent.getId());
        }
        return bDesignContainer;
    }

    /**
     * Snaps only width and height, using the same nearest-multiple rounding, and returns a new
     * Rectangle. The input is left unchanged. With a grid of 8, a width of 37 (remainder 5)
     * becomes 40 and a width of 35 becomes 32. A size under half a cell, such as 3, becomes 0.
     */
    public Rectangle getAdjustedRectResize(Rectangle resizeRectangle) {
        Rectangle rect = new Rectangle(resizeRectangle);
        if (isSnapToGrid()) {
            int iGridSize = getGridSize();
            int width = (int) resizeRectangle.getWidth();
            int height = (int) resizeRectangle.getHeight();

            int iMod = width % iGridSize;
            width = width - iMod;
            if (iMod >= (iGridSize / 2)) {
                width += iGridSize;
            }
            iMod = height % iGridSize;
            height = height - iMod;
            if (iMod >= (iGridSize / 2)) {
                height += iGridSize;
            }
            int x = (int) resizeRectangle.getX();
            int y = (int) resizeRectangle.getY();
            rect = new Rectangle(x, y, width, height);
        }
        return rect;
    }

    /**
     * Adds the offset rectangle field by field to the current bounds of each selected component.
     * The ids and bounds arrays are filled in the set's iteration order, so index i in both refers
     * to the same component.
     */
    public void resizeChildren(SelectedObjectsManager selectedObjectsManager,
            Rectangle offsetRect, boolean _adjustLocation) {
        Set<UIComponent> uiComponentSet = selectedObjectsManager.getSelectedObjects();
        Integer[] ids = new Integer[uiComponentSet.size()];
        Rectangle[] bounds = new Rectangle[uiComponentSet.size()];
        int iComponent = 0;
        /* Iterate through Selected Objects */
        for (UIComponent uiComponent : uiComponentSet) {
            Component component = uiComponent.getBasicComponent();
            Rectangle rect = component.getBounds();
            rect.x = rect.x + offsetRect.x;
            rect.y = rect.y + offsetRect.y;
            rect.width = rect.width + offsetRect.width;
            rect.height = rect.height + offsetRect.height;
            component.setBounds(rect);
            ids[iComponent] = uiComponent.getId();
            bounds[iComponent++] = rect;
        }
        // Validation lets the layout reflect the new bounds before the server is told.
        getBasicLayeredPane().validate();
        resizeChildrenOnServer(ids, bounds);

    }

    private void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds) {
        invokeULC("onResizeChildrenOnServer", new Object[] { ids, bounds });
    }

    /**
     * Finishes a resize by snapping each selected component's size to the grid, keeping its
     * location, then reports the new bounds and refreshes the grips.
     */
    public void endResizeByOffset(SelectedObjectsManager selectedObjectsManager) {
        Set<UIComponent> selectedComponents = selectedObjectsManager.getSelectedObjects();
        Integer[] ids = new Integer[selectedComponents.size()];
        Rectangle[] bounds = new Rectangle[selectedComponents.size()];
        int iComponent = 0;
        for (UIComponent uiComponent : selectedComponents) {
            Component component = uiComponent.getBasicComponent();
            Rectangle rect = component.getBounds();
            Rectangle adjustedrect = getAdjustedRectResize(rect);
            uiComponent.getBasicComponent().setBounds(adjustedrect);
            ids[iComponent] = uiComponent.getId();
            bounds[iComponent++] = adjustedrect;
        }
        getBasicLayeredPane().validate();
        resizeChildrenOnServer(ids, bounds);
        updateSelectionGrips();
    }

    /**
     * Finishes a move by snapping each selected component's top-left corner to the grid, keeping
     * its size, and reports the result the same way as a resize.
     */
    public void endMoveByOffset(SelectedObjectsManager selectedObjectsManager) {
        Set<UIComponent> selectedComponents = selectedObjectsManager.getSelectedObjects();
        Integer[] ids = new Integer[selectedComponents.size()];
        Rectangle[] bounds = new Rectangle[selectedComponents.size()];
        int iComponent = 0;
        for (UIComponent uiComponent : selectedComponents) {
            Component component = uiComponent.getBasicComponent();
            Rectangle rect = component.getBounds();
            Point newLocation = getAdjustedDropPoint(rect.getLocation());
            Rectangle adjustedrect = new Rectangle(newLocation, rect.getSize());
            uiComponent.getBasicComponent().setBounds(adjustedrect);
            ids[iComponent] = uiComponent.getId();
            bounds[iComponent++] = adjustedrect;
        }
        getBasicLayeredPane().validate();
        resizeChildrenOnServer(ids, bounds);
        updateSelectionGrips();
    }

    /**
     * Each of the four nudge methods converts a logical offset to pixels and puts it into exactly
     * one field of the offset rectangle: y for vertical moves, x for horizontal moves, width and
     * height for resizes.
     */
    void startMoveVerticalByOffset(SelectedObjectsManager selectedObjectsManager, int logicalOffset) {
        int physicalOffset = getLogicalToPhysicalUnits(logicalOffset);
        Rectangle offsetRect = new Rectangle(0, physicalOffset, 0, 0);
        resizeChildren(selectedObjectsManager, offsetRect, true);
        updateSelectionGrips();
    }

    void startMoveHorizontalByOffset(SelectedObjectsManager selectedObjectsManager, int logicalOffset) {
        int physicalOffset = getLogicalToPhysicalUnits(logicalOffset);
        Rectangle offsetRect = new Rectangle(physicalOffset, 0, 0, 0);
        resizeChildren(selectedObjectsManager, offsetRect, true);
        updateSelectionGrips();
    }

    void resizeHorizontalByOffset(SelectedObjectsManager selectedObjectsManager, int logicalOffset) {
        int physicalOffset = getLogicalToPhysicalUnits(logicalOffset);
        Rectangle offsetRect = new Rectangle(0, 0, physicalOffset, 0);
        resizeChildren(selectedObjectsManager, offsetRect, true);
        updateSelectionGrips();
    }

    void resizeVerticalByOffset(SelectedObjectsManager selectedObjectsManager, int logicalOffset) {
        int physicalOffset = getLogicalToPhysicalUnits(logicalOffset);
        Rectangle offsetRect = new Rectangle(0, 0, 0, physicalOffset);
        resizeChildren(selectedObjectsManager, offsetRect, true);
        updateSelectionGrips();
    }

    private int getLogicalToPhysicalUnits(double unit) {
        // Rounds to the nearest pixel; with a factor of 1.25, one logical unit becomes
        // Math.round(1.25) = 1.
        return (int) Math.round(unit * m_scalingFactor);
    }

    /**
     * Applies bounds sent from the server; the parallel arrays are matched by index. The
     * rectangles replace the current location and size rather than being added to them.
     */
    public void resizeChildrenOnClient(int[] selectedObjects, Rectangle[] offsetRect) {
        Rectangle[] bounds = new Rectangle[selectedObjects.length];
        int iComponent = 0;
        for (int i = 0; i < selectedObjects.length; i++) {
            ICallable uicomponent = UISession.currentSession().getRegistry().find(selectedObjects[i]);
            java.awt.Component component = ((UIComponent)uicomponent).getBasicComponent();
            Rectangle rect = component.getBounds();
            // the main component always stays at the origin
            if (uicomponent == m_mainUIComponent) {
                rect.x = 0;
                rect.y = 0;
            } else {
                rect.x = offsetRect[i].x;
                rect.y = offsetRect[i].y;
            }
            rect.width = offsetRect[i].width;
            rect.height = offsetRect[i].height;

            component.setBounds(rect);

            // Pinning the minimum and maximum size to the new size lets layout managers that
            // honour them keep the component at exactly this size.
            component.setMinimumSize(new Dimension(rect.width, rect.height));
            component.setMaximumSize(new Dimension(rect.width, rect.height));
            bounds[iComponent++] = rect;
        }
        getBasicLayeredPane().validate();
        updateSelectionGrips();
    }

    /**
     * Defaults for the root: no layout constraint for drops, no dynamic children, no focus
     * forwarding, and no reordering when a child is brought forward.
     */
    public String getConstraint(Point dropPoint) {
        return null;
    }

    public boolean canAddDynamicChild() {
        return false;
    }

    public java.awt.Component getForwardFocusComponentAt(Point Location) {
        return null;
    }

    public void bringChildForward(Component child) {
    }

    /**
     * Reports the final locations of dragged components; the two arrays are matched by index.
     */
    public void endDrag(Integer[] componentIds, Point[] locations) {
        Object[] args = { componentIds, locations };
        invokeULC("endDragIT", args);
    }

    /**
     * Looks among the direct children of the basic container for one that has focus, keeping the
     * last match. That component then becomes the only selection. When no child has focus, the
     * selection is left as it is.
     */
    public void moveUp(SelectedObjectsManager selectedObjectsManager) {
        Set<UIComponent> uiComponentSet = selectedObjectsManager.getSelectedObjects();
        java.awt.Component currentFocus = null;
        for (UIComponent uiComponent : uiComponentSet) {
            uiComponent.getBasicComponent();
            Container container = getBasicContainer();
            java.awt.Component[] components = container.getComponents();
            for (java.awt.Component component : components) {
                if (component.hasFocus()) {
                    currentFocus = component;
                }
            }
        }
        if (currentFocus != null) {
            Registry registry = getSession().getRegistry();
            UIComponent uiComponent = (UIComponent) registry
                    .findByBasicObject(currentFocus);
            m_selectedObjectsManager.clearSelectedObjects();
            m_selectedObjectsManager.toggleSelectComponent(uiComponent, 0);
        }
    }

    void showMessageOnServer(int messageId) {
        Object[] args = new Integer[] { messageId };
        invokeULC("showOutputMessage", args);
    }

    /**
     * Applies a selection requested by the server. A null first entry clears the selection and
     * returns. Several ids are toggled with modifier 2, while a single id uses 0. Each component
     * is brought forward before it is toggled. Because objectsAlreadySelected returns false,
     * updateServer runs after every call that does not clear.
     */
    public void UISelectIT(Integer[] selectedObjects) {
        int keyModifier = 0;
        boolean bAlreadySelected = objectsAlreadySelected(selectedObjects);
        Registry registry = getSession().getRegistry();
        if (selectedObjects[0] == null) {
            m_selectedObjectsManager.clearSelectedObjects();
            return;
        }
        if (selectedObjects.length > 1) {
            keyModifier = 2;
        }

        for (Integer selectedObject : selectedObjects) {
            UIComponent component = (UIComponent)registry.find(selectedObject);
            bringForward(component);
            m_selectedObjectsManager.toggleSelectComponent(component, keyModifier);
        }
        if (!bAlreadySelected) {
            m_selectedObjectsManager.updateServer();
        }
    }

    private boolean objectsAlreadySelected(Integer[] clientSelectedObjects) {
        return false;
    }

    /**
     * Recurses to the outermost enclosing design container first, so containers are raised from
     * the outside in, and each then raises its own child.
     */
    private void bringForward(UIComponent component) {
        IDesignContainer parent = getDesignContainer(component);
        if (parent != this) {
            bringForward((UIComponent) parent);
        }
        parent.bringChildForward(component.getBasicComponent());
    }

    /**
     * Grip numbers follow a 3x3 grid read row by row: 1 NW, 2 N, 3 NE, 4 W, 6 E, 7 SW, 8 S, 9 SE.
     * Any other number changes no grip, but each set is still reselected.
     */
    public void setGripEnabled(int gripNr, boolean enabled) {
        Collection<SelectionGripSet> selectedGrips = m_selectedObjectsManager
                .getSelectedGrips();
        for (SelectionGripSet grips : selectedGrips) {
            switch (gripNr) {
            case 1:
                grips.getGripNW().setEnabled(enabled);
                break;
            case 2:
                grips.getGripN().setEnabled(enabled);
                break;
            case 3:
                grips.getGripNE().setEnabled(enabled);
                break;
            case 4:
                grips.getGripW().setEnabled(enabled);
                break;
            case 6:
                grips.getGripE().setEnabled(enabled);
                break;
            case 7:
                grips.getGripSW().setEnabled(enabled);
                break;
            case 8:
                grips.getGripS().setEnabled(enabled);
                break;
            case 9:
                grips.getGripSE().setEnabled(enabled);
                break;
            default:
                break;
            }
            grips.selectComponent();
        }
    }

    private boolean isManagedComponent(int id) {
        // The int is boxed to Integer for the lookup.
        return m_managedComponents.contains(id);
    }

    public void addManagedComponents(int[] ids) {
        for (int id : ids) {
            m_managedComponents.add(id);
        }
    }

    public void removeManagedComponents(int[] ids) {
        for (int id : ids) {
            // Set has no index-based remove, so the int is boxed and removed by value; ids that
            // are not present are ignored.
            m_managedComponents.remove(id);
        }
    }

    public void clearManagedComponents() {
        m_managedComponents.clear();
    }
}
