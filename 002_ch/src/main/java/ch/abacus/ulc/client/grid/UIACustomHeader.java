/*
 * Installs a flow-layout pane as the column header of the scroll pane around a table, with one
 * registered component per column identifier. Each registered column gets a width listener that
 * sizes its component to the column width while keeping the component's own height. A mouse
 * listener on the component's right-edge child lets a drag there change the column's preferred
 * width, and the width listener then carries that width back to the component. setTable must run
 * before add, remove or setColumnVisibility, because it creates the map they use.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.java.New;
import ch.abacus.ulc.client.Utilities;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIFlowLayoutPane;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Header built from components, one per table column, whose widths follow the table's column widths.
 * It replaces the column header of the scroll pane that contains the table.
 */
public class UIACustomHeader extends UIFlowLayoutPane {
  private UIATable table;
  private Map<Object, UIComponent> components;
  private CustomHeader customHeader;
  
  public void setTable(int ulcId) {
    // The id is looked up in the session registry; if it is not a UIATable, the table and the map
    // stay unchanged.
    ICallable callable = getSession().getRegistry().find(ulcId);
    if (callable instanceof UIATable) {
      table = (UIATable) callable;    
      components = New.hashMap();
      // Replace the existing column header with the custom header.
      if (table.getBasicTable().getParent().getParent() instanceof JScrollPane) {
        final JScrollPane scrollPane = (JScrollPane) table.getBasicTable().getParent().getParent();       
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {            
            JViewport viewport = new JViewport();
            viewport.add(getBasicComponent());
            scrollPane.setColumnHeader(viewport);            
          }
        });      
      } 
    }
  }
  
  @Override
  protected Object createBasicObject(@Nonnull Object[] arguments) {    
    customHeader = new CustomHeader();
    // Left alignment with zero gaps puts the components edge to edge, so their widths add up
    // without any spacing between them.
    FlowLayout layout = (FlowLayout) customHeader.getLayout();
    layout.setAlignment(FlowLayout.LEFT);
    layout.setAlignOnBaseline(true);
    layout.setVgap(0);
    layout.setHgap(0);
    return customHeader;
  }  
  
  public void add(@Nonnull Object columnIdentifier, int componentId) {
    ICallable callable = getSession().getRegistry().find(componentId);
    if (callable instanceof UIComponent) {
      UIComponent component = (UIComponent) callable;
      // A second add with the same identifier replaces the map entry for it.
      components.put(columnIdentifier, component);                  
      customHeader.updateMouseListeners(table, component.getBasicComponent(), columnIdentifier);
      setWidthSynchronization(columnIdentifier);
    }
  }
   
  private void setWidthSynchronization(Object columnIdentifier) {
    TableColumnModel model = table.getBasicTable().getColumnModel();
    // The identifier must be in the table's column model, otherwise getColumnIndex throws
    // IllegalArgumentException.
    TableColumn column = model.getColumn(model.getColumnIndex(columnIdentifier));
    column.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(@Nonnull PropertyChangeEvent evt) {
        if ("width".equals(evt.getPropertyName())) {
          syncColumnToComponent(((TableColumn) evt.getSource()).getIdentifier());
        }        
      }      
    });
    // Applies the current width at once instead of waiting for the first width change.
    syncColumnToComponent(columnIdentifier);
  }

  private void syncColumnToComponent(@Nonnull Object columnId) {
    UIATable.AbaBasicTable basicTable = table.getBasicTable();
    TableColumnModel model = basicTable.getColumnModel();

    UIComponent uiComponent = components.get(columnId);
    // Width events for columns without a component are ignored.
    if (uiComponent == null) {
      return;
    }
    Component component = uiComponent.getBasicComponent();
    TableColumn column = model.getColumn(model.getColumnIndex(columnId));
    // Clearing the preferred size first lets getPreferredSize compute the natural height rather
    // than return the last fixed size.
    component.setPreferredSize(null);
    Dimension calculataedSize = component.getPreferredSize();
    // Example: a column 150 wide and a natural height of 22 give a component of 150 by 22.
    Dimension newSize = new Dimension(column.getWidth(), (int) calculataedSize.getHeight());
    component.setSize(newSize);
    component.setPreferredSize(newSize);
    getBasicComponent().validate();
  }

  public void remove(@Nonnull Object columnIdentifier) {    
    UIComponent uiComponent = components.get(columnIdentifier);
    // An unknown identifier does nothing.
    if (uiComponent != null) {
      removeComponent(uiComponent);
      components.remove(columnIdentifier);
    }
  }

  public void setColumnVisibility(@Nonnull Object columnIdentifier, boolean isVisible) {
    UIComponent uiComponent = components.get(columnIdentifier);
    if (uiComponent != null) {
      uiComponent.setVisible(isVisible);
      
      // The resize listener is installed again after a visibility change.
      customHeader.updateMouseListeners(table, uiComponent.getBasicComponent(), columnIdentifier);
      
      if (isVisible) {
        // Showing a column syncs its width again.
        setWidthSynchronization(columnIdentifier);
      }
    }
  }
  
  public class CustomHeader extends UIFlowLayoutPane.BasicFlowLayoutPane {   
    public CustomHeader() {
      super(UIACustomHeader.this);
    }  
    
    public void updateMouseListeners(@Nonnull UIATable table,  @Nonnull Component component, @Nonnull Object componentIdentifier) {
      // Validating first makes the sizes read next current.
      component.getParent().validate();
      
      // Set fixed height so the resizing of the component won't modify its height
      component.setPreferredSize(new Dimension((int) component.getPreferredSize().getWidth(), (int) component.getMinimumSize().getHeight()));
      // Installing the listener is deferred until the layout has placed the component.
      SwingUtilities.invokeLater(CustomHeaderMouseListenerUpdater.create(table, component, componentIdentifier));
    }
  }
  
  private static class CustomHeaderMouseListenerUpdater implements Runnable {
    /**
     * Width in pixels of the grab zone at a component's right edge.
     */
    private static final int RESIZE_BORDER_WIDTH = 3;
        
    @Nonnull private final UIATable table;    
    @Nonnull private final Component component;
    @Nonnull private final Object componentIdentifier;
        
    private CustomHeaderMouseListenerUpdater(@Nonnull UIATable table, @Nonnull Component component, @Nonnull Object componentIdentifier) {
      this.table = table;
      this.component = component;
      this.componentIdentifier = componentIdentifier;
    }
    
    @Nonnull
    public static CustomHeaderMouseListenerUpdater create(@Nonnull UIATable table, @Nonnull Component component, @Nonnull Object componentIdentifier) {
      return new CustomHeaderMouseListenerUpdater(table, component, componentIdentifier);
    }
    
    @Nonnull
    private MouseInputListener createMouseListener() {
      return new MouseInputListener() {
        private final Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
        // Screen x of the last press or drag step; null while no resize drag is in progress.
        private Integer mouseDisplayOffsetX;
        
        @Override
        public void mouseClicked(MouseEvent e) {
        }
        
        @Override
        public void mousePressed(@Nonnull MouseEvent e) {
          // A drag starts only with the left button inside the grab zone.
          if (e.getButton() == MouseEvent.BUTTON1 && isMouseCursorInResizeArea(e)) {
            mouseDisplayOffsetX = (int) Utilities.getLocationOnScreen(e).getX();
          }
        }
      
        private boolean isMouseCursorInResizeArea(@Nonnull MouseEvent e) {
          // For a component 100 wide, x from 97 to 100 counts as the grab zone.
          double x = ((Component) e.getSource()).getSize().getWidth();
          return e.getPoint().getX() >= x - RESIZE_BORDER_WIDTH && e.getPoint().getX() <= x;
        }
        
        @Override
        public void mouseReleased(@Nonnull MouseEvent e) {          
          Component comp = (Component) e.getSource();
          comp.setCursor(null);
          // Ends the drag and resets the cursor.
          mouseDisplayOffsetX = null;
        }
        
        @Override
        public void mouseEntered(MouseEvent e) {
        }
        
        @Override
        public void mouseExited(MouseEvent e) {
        }
        
        @Override
        public void mouseDragged(@Nonnull MouseEvent e) {
          if (mouseDisplayOffsetX != null) {
            int mouseX = (int) Utilities.getLocationOnScreen(e).getX();
            // Example: last x 500, now 510, header component 100 wide, so delta is -10 and the
            // column's preferred width becomes 110.
            int delta = mouseDisplayOffsetX - mouseX;
            int newWidth = (int) component.getSize().getWidth() - delta;
            
            int columnIndex = table.getBasicTable().getColumnModel().getColumnIndex(componentIdentifier);
            table.getBasicTable().getColumnModel().getColumn(columnIndex).setPreferredWidth(newWidth);
            
            // Moving the reference point makes each step count only the movement since the
            // previous event.
            mouseDisplayOffsetX = mouseX;
          }
        }
        
        @Override
        public void mouseMoved(@Nonnull MouseEvent e) {
          Component comp = (Component) e.getSource();
          if (isMouseCursorInResizeArea(e)) {
            comp.setCursor(resizeCursor);
          } else {
            comp.setCursor(null);
          }
        }
      };
    }
    
    @Override
    public void run() {
      MouseInputListener mouseListener = createMouseListener();
      
      // Targets the deepest child at the right edge, 2 pixels from the top, since that child
      // receives the mouse events there.
      Component componentRight = SwingUtilities.getDeepestComponentAt(component, component.getWidth() - RESIZE_BORDER_WIDTH, 2);
      if (componentRight != null) {
        // All existing listeners are removed first, which also drops a resize listener from an
        // earlier run so they do not stack.
        removeMouseListeners(componentRight);
        removeMouseMotionListeners(componentRight);
        componentRight.addMouseListener(mouseListener);
        componentRight.addMouseMotionListener(mouseListener);
      }     
    }
    
    private void removeMouseListeners(@Nonnull Component component) {
      MouseListener[] mouseListeners = component.getMouseListeners();
      if (mouseListeners != null) {
        for (int i = 0; i < mouseListeners.length; i++) {
          component.removeMouseListener(mouseListeners[i]);
        }
      }
    }
    
    private void removeMouseMotionListeners(@Nonnull Component component) {
      MouseMotionListener[] mouseMotionListeners = component.getMouseMotionListeners();
      if (mouseMotionListeners != null) {
        for (int i = 0; i < mouseMotionListeners.length; i++) {
          component.removeMouseMotionListener(mouseMotionListeners[i]);
        }
      }
    }
  }
}
