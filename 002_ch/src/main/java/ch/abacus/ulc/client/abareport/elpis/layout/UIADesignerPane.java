/*
 * Client half of a ULC-remoted layout designer: it builds an ACDesigner, applies server transfers
 * to it, and reports local edits and selection back through invokeULC calls. Server transfers mark
 * the layout dirty and schedule one layoutDesigner run after the server round trip, so several
 * transfers in a row cause a single validate. Local selection changes only set a dirty flag, and
 * that flag is flushed together with node bound changes in an updateChanges call. The flag is
 * suppressed while a selection sent by the server is being applied, so it is not echoed back. Zoom
 * and horizontal scrolling can be mirrored onto an attached PDF preview.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.component.DesignerContent;
import ch.abacus.abareport.shared.elpis.component.DesignerNls;
import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.StubNode;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.abareport.elpis.preview.pdf.UIAAbaReportPdfDisplayComponent;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Client side of the layout designer. Transfer objects from the server are applied here, changes of the client are sent
 * back to the server via ULC remote calls.
 */
public class UIADesignerPane extends UIComponent implements IUIStandardEvents
{
  @Override
  public UISession getUISession()
  {
    return super.getSession();
  }

  /**
   * Assigned in createBasicObject. Every other method assumes that has already happened.
   */
  ACDesigner designer;

  /**
   * True while a layoutDesigner run is queued. Further transfers do not queue another, and
   * scrolling to a node waits for that run.
   */
  private boolean layoutIsDirty;

  private UIAAbaReportPdfDisplayComponent pdfDisplay;

  /**
   * At most one listener exists, and it is registered on the designer's horizontal scroll bar.
   */
  private SlaveAdjustmentListener slaveAdjustmentListener;

  /**
   * Set by local selection listeners and cleared when the selection is sent in
   * invokeUpdateChanges.
   */
  private boolean selectionIsDirty;

  /**
   * True while a server selection is being applied, so the listener events it triggers do not mark
   * the selection dirty.
   */
  private boolean selectionChangeRunning;

  /**
   * Element id to scroll to after the next layout. 0 means nothing is pending.
   */
  private long scrollToVisibleElementId;

  @Override
  public boolean isVisible()
  {
    return getBasicComponent().isVisible();
  }

  @Override
  public boolean isFocusable()
  {
    return getBasicComponent().isFocusable();
  }

  /*
   * All remote events are accepted; whether they are used is decided locally.
   */
  @Override
  public boolean isInValidationContext()
  {
    return true;
  }

  /**
   * Creates the designer from the style, content and NLS arguments.
   *
   * @param arguments
   *          style name, content name and NLS texts
   * @return the designer
   */
  @Override
  protected Object createBasicObject(Object[] arguments)
  {
    DesignerStyle designerStyle = DesignerStyle.valueOf((String)arguments[0]);
    DesignerContent designerContent = DesignerContent.valueOf((String)arguments[1]);
    DesignerNls nls = DesignerNls.of((String[])arguments[2]);
    designer = new ACDesigner(nls)
    {
      @Override
      protected void nodesChanged(@Nonnull List<StubNode> nodes)
      {
        // Each entry holds id, parent id, bounds, path and clipboard flag. requireNonNull throws
        // for a changed node without a parent.
        List<Object> updateNodeBoundsList = new ArrayList<>();
        for (StubNode node : nodes)
        {
          StubNode parent = Objects.requireNonNull(node.getParent());
          long parentId = parent.getId();
          updateNodeBoundsList.add(new Object[]
          { node.getId(), parentId, node.getX(), node.getY(), node.getWidth(), node.getHeight(), ((ACComponent.Node)node).path, ((ACComponent.Node)node).clipboard });
          ((ACComponent.Node)node).path = null;
          ((ACComponent.Node)node).clipboard = false;
        }
        // The same call also carries a dirty selection.
        UIADesignerPane.this.invokeUpdateChanges(updateNodeBoundsList);
      }

      @Override
      protected void eventDispatched(@Nonnull AWTEvent event)
      {
        // When focus moves to the layer component from a ULC component, the server is asked to
        // commit that component.
        if (event instanceof FocusEvent && event.getID() == FocusEvent.FOCUS_GAINED && Objects.equals(event.getSource(), UIADesignerPane.this.designer.getLayerComponent()))
        {
          FocusEvent focusEvent = (FocusEvent)event;

          // commit the ulc component that lost the focus to the layer component
          UIComponent uiComponent = Utilities.getUIComponent(focusEvent.getOppositeComponent());
          if (uiComponent != null)
          {
            UIADesignerPane.this.invokeULC("commitComponent", new Object[]
            { uiComponent.getId() });
          }
        }
        if (event instanceof MouseEvent)
        {
          MouseEvent mouseEvent = (MouseEvent)event;
          if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED)
          {
            if (mouseEvent.getButton() == MouseEvent.BUTTON1)
            {
              // The list is null, so something is sent only if the selection is dirty.
              UIADesignerPane.this.invokeUpdateChanges(null);
            }
            else if (mouseEvent.getButton() == MouseEvent.BUTTON3 && !mouseEvent.isConsumed())
            {
              // The selection is flushed before the popup request, so the server knows it first.
              // Consuming the event keeps the popup from being requested again.
              UIADesignerPane.this.invokeUpdateChanges(null);
              Point point = ViewUtil.mouseEventToLocalPoint(this, mouseEvent);
              UIADesignerPane.this.invokeULC("popupAt", new Object[]
              { point.x, point.y });
              mouseEvent.consume();
            }
          }
          else if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED && mouseEvent.getButton() == MouseEvent.BUTTON1 && mouseEvent.getClickCount() == 2
              && ((mouseEvent.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK | InputEvent.ALT_GRAPH_MASK)) == 0))
          {
            // detect the double click manually and notify the server per invokeULC
            ACComponent<? extends StubNode> component = getSelectionHandler().getCurrent();
            if (component == null ||
            // if the current data field does not contain the position of the double click, take the first click under cursor
                !component.contains(ViewUtil.mouseEventToLocalPoint(component, mouseEvent)))
            {
              component = ViewUtil.firstSelectable(mouseEvent);
            }
            // The server is notified with the element id only for components that want double
            // clicks.
            if (component != null && component.wantDoubleClick())
            {
              UIADesignerPane.this.invokeULC("doubleClick", new Object[]
              { component.getElementId() });
            }
          }
        }
      }

      @Override
      public void requestFocus()
      {
        // Focus requests pass through ULC validation first, and they are refused when validation
        // fails.
        if (Utilities.runValidation(UIADesignerPane.this))
          super.requestFocus();
      }

      @Override
      public boolean requestFocus(boolean temporary)
      {
        return Utilities.runValidation(UIADesignerPane.this) && super.requestFocus(temporary);
      }

      @Override
      public boolean requestFocusInWindow()
      {
        return Utilities.runValidation(UIADesignerPane.this) && super.requestFocusInWindow();
      }

      @Override
      protected boolean requestFocusInWindow(boolean temporary)
      {
        return Utilities.runValidation(UIADesignerPane.this) && super.requestFocusInWindow(temporary);
      }
    };
    designer.setStyle(designerStyle);
    designer.setContent(designerContent);

    // Both listeners only mark the selection dirty. It is sent on the next left or right mouse
    // release, or with node changes.
    designer.getSelectionHandler().addCurrentChangedListener((before, current) -> setSelectionDirty());
    designer.getSelectionHandler().addSelectionChangedListener((before, current) -> setSelectionDirty());
    designer.getScaler().addUserZoomChangedListener(this::adjustZoomPreview);
    return designer;
  }

  private void adjustZoomPreview()
  {
    if (pdfDisplay != null)
    {
      // Without a PDF display, zoom changes are ignored.
      pdfDisplay.updateUserZoom(designer.getScaler().getUserZoom());
      if (slaveAdjustmentListener != null)
      {
        // adjust the slave scroll bar later, after the zoom has been applied
        SwingUtilities.invokeLater(this::adjustSlaveAdjustmentListener);
      }
    }
  }

  private void adjustSlaveAdjustmentListener()
  {
    if (slaveAdjustmentListener != null)
    {
      // Reapplies the master's current value, so the slave follows after its own range has
      // changed.
      slaveAdjustmentListener.adjust(slaveAdjustmentListener.master.getValue());
    }
  }

  @Nullable
  private ACComponent<? extends StubNode> findComponent(long elementId)
  {
    return ViewUtil.findComponent(elementId, () -> designer.getViewPane().getAllSections());
  }

  /**
   * Applies a transfer object sent by the server.
   *
   * @param objects
   *          contains data transfer objects
   */
  public void transfer(Object[] objects)
  {
    // The sections a transfer adds or removes go straight into the designer's view pane.
    TransferObjects.applyTransferObject(designer, objects, section -> designer.getViewPane().add(section), section -> designer.getViewPane().remove(section), () -> designer.getViewPane().getAllSections());
    // No layout is scheduled while initializing, and only the first transfer of a batch schedules
    // one.
    if (!layoutIsDirty && !isInitializingState())
    {
      layoutIsDirty = true;
      Utilities.invokeAfterServerRoundTrip(getSession(), this::layoutDesigner);
    }
  }

  public void transferOrder(long parentElementId, long[] childrenElementIds)
  {
    TransferObjects.applyTransferOrder(designer, parentElementId, childrenElementIds);
  }

  public void transferVisibility(long[] visibleElementIds, long[] hiddesElementIds)
  {
    TransferObjects.applyTransferVisibility(designer, visibleElementIds, hiddesElementIds);
  }

  private static class SlaveAdjustmentListener implements AdjustmentListener
  {
    @Nonnull
    private final JScrollBar master;

    @Nonnull
    private final JScrollBar slave;

    private final boolean relative;

    public SlaveAdjustmentListener(@Nonnull final JScrollBar master, @Nonnull final JScrollBar slave, boolean relative)
    {
      this.master = master;
      this.slave = slave;
      this.relative = relative;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
      adjust(e.getValue());
    }

    private void adjust(int value)
    {
      // In relative mode, the value is mapped by its share of the master's range. Example: master
      // 0..1000 with value 250 gives 0.25, and on a slave of 0..400 that becomes 100.
      if (relative)
      {
        int a = master.getMaximum() - master.getMinimum();
        // An empty or inverted master range leaves the slave unchanged and avoids a division by
        // zero.
        if (a <= 0)
        {
          return;
        }
        double f = (double)value / a;
        value = (int)Math.round((slave.getMaximum() - slave.getMinimum()) * f) + slave.getMinimum();
      }
      // In non-relative mode, the master's value is copied as is.
      slave.setValue(value);
    }
  }

  public void setZoomSlave(@Nullable UIAAbaReportPdfDisplayComponent component)
  {
    pdfDisplay = component;
    // Applies the current zoom at once. A null component makes later zoom changes no-ops.
    adjustZoomPreview();
  }

  public void setScrollSlave(@Nullable JScrollPane component, boolean relative)
  {
    // Only the horizontal bars are linked. A null pane just removes the old listener.
    JScrollBar slave = component != null ? component.getHorizontalScrollBar() : null;
    if (slaveAdjustmentListener != null)
    {
      // The old listener is removed first, so the master never drives two slaves.
      slaveAdjustmentListener.master.removeAdjustmentListener(slaveAdjustmentListener);
      slaveAdjustmentListener = null;
    }
    if (slave != null)
    {
      JScrollBar master = designer.getScrollPane().getHorizontalScrollBar();
      slaveAdjustmentListener = new SlaveAdjustmentListener(master, slave, relative);
      master.addAdjustmentListener(slaveAdjustmentListener);
    }
  }

  private void layoutDesigner()
  {
    // The flag is cleared first, so any transfer arriving afterwards schedules a fresh layout.
    layoutIsDirty = false;
    designer.invalidateScale();
    designer.validate();
    designer.repaint();

    designer.getScrollPane().restoreRuler();
    // scroll after the validate so the bounds are up to date
    updateScrollNodeToVisible();
  }

  /**
   * Paste the given nodes into the root.
   *
   * @param nodes
   *          the nodes to paste
   */
  public void paste(@Nonnull Object[] nodes)
  {
    // move components into a dummy section to let the drag overlay do its job
    long dummySectionElementId = TransferObjects.nextElementId();

    // The dummy section is never added to the view pane. The local list is the only place where
    // lookups during the paste search.
    ACSection dummySection = new ACSection(designer, dummySectionElementId);
    List<ACSection> sections = new ArrayList<>();
    sections.add(dummySection);

    ACComponent<? extends StubNode> mainComponent = null;

    for (Object node : nodes)
    {
      // Uses the same layout as a transfer array: type, id, then parent id for anything that is
      // not a section.
      Object[] objects = (Object[])node;
      int nodeType = (Integer)objects[0];
      long elementId = (Long)objects[1];

      // node type 5 is a section
      if (nodeType != 5)
      {
        long parentElementId = (Long)objects[2];
        if (parentElementId == 0)
        {
          // Root-level nodes are re-parented onto the dummy section by overwriting the caller's
          // array.
          objects[2] = dummySectionElementId;
        }
      }
      // Lookups search only the local list, so pasted ids never match components already in the
      // designer. Sections in the clipboard land in that list.
      ACComponent<? extends StubNode> component = TransferObjects.applyTransferObject(designer, objects, sections::add, sections::remove, () -> sections);
      ((ACComponent.Node)component.getNode()).clipboard = true;
      if (ViewUtil.isDragable(component) && Objects.equals(component.getParentComponent(), dummySection.getSectionContainer()))
      {
        // mainComponent becomes the draggable direct child of the dummy section that comes first
        // in ACCOMPONENT_LTR order.
        if (mainComponent == null || ViewUtil.ACCOMPONENT_LTR.compare(mainComponent, component) > 0)
        {
          mainComponent = component;
        }
      }
    }
    sections.remove(dummySection);
    // After the dummy is removed, anything left in the list is a pasted section, and the paste is
    // then dropped without a message.
    if (!sections.isEmpty())
    {
      // no sections allowed in clipboard
      return;
    }
    boolean started = false;
    Collection<ACComponent<? extends StubNode>> children = dummySection.getSectionContainer().getChildren();

    if (mainComponent != null && !children.isEmpty())
    {
      started = designer.getOverlay().startPasteDrag(DragData.createFromIndependent(designer, mainComponent, new HashSet<>(children)));
    }
    // No main component, no children, or the overlay refusing the drag all end in an error
    // message.
    if (!started)
    {
      showError("paste failed");
    }
  }

  private void setSelectionDirty()
  {
    if (selectionChangeRunning)
      return;
    selectionIsDirty = true;
  }

  /**
   * Selection coming from server
   *
   * @param currentId
   *          the current id
   * @param selectedIds
   *          the selected ids
   */
  public void selectionChanged(long currentId, @Nonnull Set<Long> selectedIds)
  {
    if (selectionChangeRunning)
    {
      // Applying a server selection must not nest.
      assert false;
      return;
    }
    selectionChangeRunning = true;
    try
    {
      // Current id 0 clears the current component. Selected ids not found are dropped.
      ACComponent<? extends StubNode> current = currentId != 0 ? findComponent(currentId) : null;
      designer.getSelectionHandler().setCurrent(current);
      Set<ACComponent<? extends StubNode>> selected = selectedIds.stream().map(this::findComponent).filter(Objects::nonNull).collect(Collectors.toSet());
      designer.getSelectionHandler().set(selected);
    }
    finally
    {
      // Reset in finally, so an exception does not leave later local changes unreported.
      selectionChangeRunning = false;
    }
  }

  /**
   * Sets the designer style
   *
   * @param designerStyle
   *          the style
   */
  public void setDesignerStyle(@Nonnull String designerStyle)
  {
    designer.setStyle(DesignerStyle.valueOf(designerStyle));
  }

  /**
   * Sets the designer content
   *
   * @param designerContent
   *          the content
   */
  public void setDesignerContent(@Nonnull String designerContent)
  {
    designer.setContent(DesignerContent.valueOf(designerContent));
  }

  /**
   * Show an error message in the designer
   *
   * @param text
   *          the text
   */
  public void showError(@Nonnull String text)
  {
    designer.getOverlay().showError(text);
  }

  private void updateScrollNodeToVisible()
  {
    if (scrollToVisibleElementId != 0)
    {
      ACComponent<? extends StubNode> node = findComponent(scrollToVisibleElementId);
      // Cleared before the lookup, so an id that is not found does not stay pending.
      scrollToVisibleElementId = 0;
      if (node != null)
      {
        // A section container is replaced by its section. Its bounds are converted into view pane
        // coordinates and scrolled into view through the layer component.
        JComponent c = node instanceof ACSection.ACSectionContainer ? ((ACSection.ACSectionContainer)node).getSection() : node;
        Rectangle rectangle = SwingUtilities.convertRectangle(c, SwingUtilities.getLocalBounds(c), designer.getViewPane());
        designer.getLayerComponent().scrollRectToVisible(rectangle);
      }
    }
  }

  public void scrollNodeToVisible(@Nonnull Long elementId)
  {
    scrollToVisibleElementId = elementId;
    // While a layout is pending, layoutDesigner performs the scroll after validate.
    if (!layoutIsDirty)
    {
      // scroll now
      updateScrollNodeToVisible();
    }
    // else scroll on next layout
  }

  private void invokeUpdateChanges(@Nullable List<Object> updateNodeBoundsList)
  {
    // Nothing is sent when there are no node changes and the selection is clean.
    if (updateNodeBoundsList != null || selectionIsDirty)
    {
      Long currentId = null;
      Set<Long> selectedIds = null;
      // Without a selection change, currentId and selectedIds stay null. With one, a missing
      // current component is sent as 0.
      if (selectionIsDirty)
      {
        selectionIsDirty = false;
        ACDesigner basicObject = getBasicObject();
        selectedIds = new HashSet<>();
        for (ACComponent<? extends StubNode> component : basicObject.getSelectionHandler().getSelected())
        {
          selectedIds.add(component.getElementId());
        }
        ACComponent<? extends StubNode> current = basicObject.getSelectionHandler().getCurrent();
        currentId = current != null ? current.getElementId() : 0;
      }
      invokeULC("updateChanges", new Object[]
      { updateNodeBoundsList, currentId, selectedIds });
    }
  }

  public void updatePage(double width, double marginLeft, double marginRight, double canvasWidth, Integer backgroundColor)
  {
    // The designer is laid out immediately, outside initialization. The slave scroll bar is
    // realigned after a round trip only if the canvas width changed.
    boolean canvasWidthChanged = designer.getViewPane().updatePage(width, marginLeft, marginRight, canvasWidth, backgroundColor);
    if (!isInitializingState())
    {
      layoutDesigner();
      if (canvasWidthChanged && slaveAdjustmentListener != null)
      {
        // adjust the slave update after full update
        Utilities.invokeAfterServerRoundTrip(getSession(), this::adjustSlaveAdjustmentListener);
      }
    }
  }

  /**
   * Get the basic object of this component
   *
   * @return the object
   */
  @Override
  public ACDesigner getBasicObject()
  {
    // The basic object is the ACDesigner created in createBasicObject.
    return (ACDesigner)super.getBasicObject();
  }
}
