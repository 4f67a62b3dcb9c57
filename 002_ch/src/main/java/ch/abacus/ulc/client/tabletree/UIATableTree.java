package ch.abacus.ulc.client.tabletree;

import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.ProxyFocusTableCellRenderer;
import ch.abacus.ulc.client.grid.ProxyRenderable;
import ch.abacus.ulc.client.tabletree.editor.TableTreeCellEditorClient;
import ch.abacus.ulc.client.tabletree.renderer.TableTreeCellRendererClient;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.IUIABasicComponent;
import ch.abacus.ulc.shared.AbaULCConstants;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.IEditorComponent;
import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITableTree;
import com.ulcjava.base.client.UITableTreeModelAdapter;
import com.ulcjava.base.client.border.UIAbstractBorder;
import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeModel;
import com.ulcjava.base.client.tabletree.TableTreeModelEvent;
import com.ulcjava.base.client.tabletree.TableTreeTable;
import com.ulcjava.base.client.tabletree.TableTreeTree;
import com.ulcjava.base.client.tabletree.TreeColumnCellRenderer;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Implements UIATableTree
 *
 */
public class UIATableTree extends UITableTree implements  IUIStandardEvents, IDirtyDataOwner {

    /**
     * flag whether standard events are registered or not
     */
    private boolean mStandardEventsRegistered;

    /**
     * prefabricated table tree cell renderers
     */
    private HashMap<Integer, HashMap<Integer, TableTreeCellRendererClient>> tableCellRendererCache;
    /**
     * Same layout as the renderer cache: column, then node level, with -1 as the column default.
     */
    private HashMap<Integer, HashMap<Integer, TableTreeCellEditorClient>> tableCellEditorCache;
    
    protected ProxyFocusTableCellRenderer proxyFocusTableTreeCellRenderer;

    /**
     * border for the focused and non-focused cell
     */
    private UIAbstractBorder focusedCellBorder;
    private UIAbstractBorder nonFocusedCellBorder;

    /**
     * true if the table tree is read only
     */
    protected boolean isReadOnly = false;
    
    /**
     * true while a stopCellEditing() request waits for its result being sent to the server.
     */
    private boolean stopCellEditingRunning;

    /**
     * flag whether the key expansion is enabled
     */
    private boolean keyExpansionEnabled;
    
    /**
     * add to List of keyBindings. If not its already there.
     */
    private HashSet<Object> actionSet = new HashSet<Object>();

    /**
     * Flush method not implemented, yet.
     */
    @Override
    public void flushDirtyData() {
    }

    /**
     * Scrolls the cell to be visible in the viewport.
     * @param aDescription
     * @param aColumn
     */
    public void scrollCellToVisible(int[] aDescription, int aColumn) {
        TreePath lTreePath = ((UITableTreeModelAdapter)getBasicTableTree().getModel()).getPathForDescription(aDescription);
        int lRow = getBasicTableTree().getBasicTree().getRowForPath(lTreePath);
        scrollCellToVisible(lRow, aColumn);
    }

    /**
     * Scrolls the cell to be visible in the viewport.
     * @param aRow
     * @param aColumn
     */
    public void scrollCellToVisible(int aRow, int aColumn) {
        Rectangle lCellRect = getBasicTableTree().getBasicTable().getCellRect(aRow, aColumn, true);
        getBasicTableTree().getBasicTable().scrollRectToVisible(lCellRect);
    }

    /**
     * make the 'Tab' and 'Enter' key, consumed within the tabletree, are
     * interpreted as focusTransfer (next-/prevFocusKeyStroke) to another component.
     * @param aTableTabEnterToExit
     */
    public void setTabEnterToExit(boolean aTableTabEnterToExit) {
        if (aTableTabEnterToExit) { // if setTabEnterToExit is active
            // add 'Tab' and 'Enter' to the forwardFocusTraversalKeys
            Set<AWTKeyStroke> lForwardKeys = new HashSet<AWTKeyStroke>(getBasicTableTree().getBasicTable().getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
            // Component.getFocusTraversalKeys returns an unmodifiable set, hence the copies.
            // Traversal keys are consumed before the table's own key bindings, so Tab and Enter
            // then leave the table instead of moving between cells.
            lForwardKeys.add(KeyStroke.getKeyStroke("TAB"));
            lForwardKeys.add(KeyStroke.getKeyStroke("ENTER"));
            getBasicTableTree().getBasicTable().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, lForwardKeys);

            // add 'Shift Tab' to the backwardFocusTraversalKeys
            Set<AWTKeyStroke> lBackwardKeys = new HashSet<AWTKeyStroke>(getBasicTableTree().getBasicTable().getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
            lBackwardKeys.add(KeyStroke.getKeyStroke("shift TAB"));
            getBasicTableTree().getBasicTable().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, lBackwardKeys);
        }
        else { // if setTabEnterToExit is not active
            // remove 'Tab' and 'Enter' from the forwardFocusTraversalKeys
            Set<AWTKeyStroke> lForwardKeys = new HashSet<AWTKeyStroke>(getBasicTableTree().getBasicTable().getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
            // Removing keys that are not present has no effect, so this branch can run without a
            // previous enable.
            lForwardKeys.remove(KeyStroke.getKeyStroke("TAB"));
            lForwardKeys.remove(KeyStroke.getKeyStroke("ENTER"));
            getBasicTableTree().getBasicTable().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, lForwardKeys);

            // remove 'Shift Tab' from the backwardFocusTraversalKeys
            Set<AWTKeyStroke> lBackwardKeys = new HashSet<AWTKeyStroke>(getBasicTableTree().getBasicTable().getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
            lBackwardKeys.remove(KeyStroke.getKeyStroke("shift TAB"));
            getBasicTableTree().getBasicTable().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, lBackwardKeys);
        }
    }

    /**
     * sets the focusTableTreeCellBorder
     * @param aFocusedCellBorder
     */
    public void setFocusedCellBorder(UIAbstractBorder aFocusedCellBorder) {
        this.focusedCellBorder = aFocusedCellBorder;
    }

    /**
     * sets the non focusTableTreeCellBorder
     * @param aNonFocusedCellBorder
     */
    public void setNonFocusedCellBorder(UIAbstractBorder aNonFocusedCellBorder) {
        this.nonFocusedCellBorder = aNonFocusedCellBorder;
    }

    /**
     * get the focusedTableTreeCellBorder
     * @return
     */
    public UIAbstractBorder getFocusedCellBorder() {
        return focusedCellBorder;
    }
    
    /**
     * get the non focusedTableTreeCellBorder
     * @return
     */
    public UIAbstractBorder getNonFocusedCellBorder() {
        return nonFocusedCellBorder;
    }

    
    /**
     * set the read only mode of the table
     * @param aReadOnly
     */
    public void setReadOnly(boolean aReadOnly) {
        this.isReadOnly = aReadOnly;
    }

    /**
     * get the read only mode of the table
     * @return
     */
    public boolean isReadOnly() {
        return isReadOnly;
    }
    
    /**
     * enable the exansion with the '+' and '-' keys
     * @param aEnable
     */
    public void setKeyExpansionEnabled(boolean aEnable) {
        // Repeated enabling returns here, so the plus and minus bindings are registered only once.
        if (aEnable == keyExpansionEnabled) {
            return;
        }
        assert (aEnable) : "Disable KeyExpansion not yet implemented";
        if (aEnable) {
            getBasicTableTree().getBasicTable().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getBasicTableTree().expandRow(getBasicTableTree().getSelectedRow());
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), JComponent.WHEN_FOCUSED);

            getBasicTableTree().getBasicTable().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getBasicTableTree().collapseRow(getBasicTableTree().getSelectedRow());
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), JComponent.WHEN_FOCUSED);
        }
        keyExpansionEnabled = aEnable;
    }
    
    /**
     * register the actions defined by the mask
     * @param aActionSet
     */
    public void setActionSet(HashSet<Object> aActionSet) {
        // Each entry is either a String mouse action id or a KeyStroke; any other type fails the
        // KeyStroke cast below. Entries already in actionSet are skipped, so repeated calls never
        // add the same listener or binding twice. Actions are never unregistered.
        for(final Object actionObject : aActionSet) {
            // only handle new actions
            if (!actionSet.contains(actionObject)){
                actionSet.add(actionObject);
            
            // check for mouseEvents
            if (actionObject instanceof String) {       
                if (actionObject.equals(AbaULCConstants.MouseActionType.DoubleClick.getTypeId())) {
                    getBasicTableTree().addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            if (e.getButton() == MouseEvent.BUTTON1 
                                && e.getClickCount() == 2) {
                                fireTableActionEvent(AbaULCConstants.MouseActionType.DoubleClick.getTypeId(),
                                        getBasicTableTree().rowAtPoint(e.getPoint()), 
                                        getBasicTableTree().columnAtPoint(e.getPoint()), 
                                        2);
                            }
                        }
                    });
                }
                
                // A double click delivers a click with count 1 before the click with count 2, so
                // with both actions registered a double click also fires LeftClick first.
                if (actionObject.equals(AbaULCConstants.MouseActionType.LeftClick.getTypeId())) {
                    getBasicTableTree().addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            if (e.getButton() == MouseEvent.BUTTON1 
                                    && e.getClickCount() == 1) {
                                fireTableActionEvent(AbaULCConstants.MouseActionType.LeftClick.getTypeId(),
                                        getBasicTableTree().rowAtPoint(e.getPoint()), 
                                        getBasicTableTree().columnAtPoint(e.getPoint()),
                                        1);
                            }
                        }
                    });
                }
               
                
                if (actionObject.equals(AbaULCConstants.MouseActionType.RightClick.getTypeId())) {
                    getBasicTableTree().addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            if (e.getButton() == MouseEvent.BUTTON3 
                                && e.getClickCount() == 1) {
                                fireTableActionEvent(AbaULCConstants.MouseActionType.RightClick.getTypeId(),
                                        getBasicTableTree().rowAtPoint(e.getPoint()), 
                                        getBasicTableTree().columnAtPoint(e.getPoint()), 
                                        1);
                            }
                        }
                    });
                }
            }
            // handle KeyEvents
            else {
                // remove the focusTraversalKeys
                Set<AWTKeyStroke> traversalKeys = new HashSet<AWTKeyStroke>(
                        getBasicTableTree().getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                // A focus traversal key is consumed by the focus manager before key bindings run.
                // The keystroke is therefore dropped from this component's forward traversal keys
                // before it is bound here.
                if (traversalKeys.contains(actionObject)) {
                    traversalKeys.remove(actionObject);
                    getBasicTableTree().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, traversalKeys);
                }

                actionSet.add(actionObject); // register the KeyStrokes in a set to not redo anything (Tab to ULC etc...)                                            
                final KeyStroke actionCommand = (KeyStroke)actionObject;
                getBasicTableTree().registerKeyboardAction(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        fireTableActionEvent(actionCommand,
                                getBasicTableTree().getSelectedRow(), 
                                getBasicTableTree().getSelectedColumn(), 
                                0);
                    }
                }, (KeyStroke)actionObject, JComponent.WHEN_FOCUSED);
                }
            }
        }
    }

    /**
     * fires an ULC actionPerformed event to the server
     * @param aEvent either a mouse event (string) or a keyStroke object
     * @param aRow
     * @param aColumn
     */
    private void fireTableActionEvent(Object aEvent, int aRow, int aColumn, int aTabLastActionFlag){
        // The last argument carries 2 for a double click, 1 for single clicks and 0 for
        // keystrokes.
        invokeULC("fireTableActionEvent", new Object[] { aEvent, Integer.valueOf(aRow), Integer.valueOf(aColumn), Integer.valueOf(aTabLastActionFlag) });
    }    
    
    /**
     * Client must notify to the server about failure in stopCellEditing.
     * Variable is reset to false so that further client's call of stopCellEditingFailed() will not be handled.
     */
    public void stopCellEditingFailed() {
        if(this.stopCellEditingRunning) {
            this.stopCellEditingRunning = false;
            invokeULC("stopCellEditingResult", new Object[] { Boolean.FALSE });
        }
    }
    
    /**
     * stop the cell editing if the this cell is in edit mode
     */
     public void stopCellEditing() {
        // Set before the editor is asked, because stopCellEditingFailed below, and any result
        // reported while stopCellEditing runs, is sent only while this flag is true. Each request
        // yields at most one result for the server; later reports are dropped until the next
        // request.
        this.stopCellEditingRunning = true;
        // if there is an editor stop the editing
        if (getBasicTableTree().getBasicTable().getCellEditor() != null) {
            getBasicTableTree().getBasicTable().getCellEditor().stopCellEditing();
        }
        // if there is no editor send the stop cell editing failure to the server.
        else {
            stopCellEditingFailed();
        }
    }
    
    /**
     * Client must notify to the server about success in stopCellEditing.
     * Variable is reset to false so that further client's call of stopCellEditingSuccess() will not be handled.
     */
    public void stopCellEditingSuccess() {
        // Only the first report after stopCellEditing reaches the server.
        if(this.stopCellEditingRunning) {
            this.stopCellEditingRunning = false;
            invokeULC("stopCellEditingResult", new Object[] { Boolean.TRUE });
        }
    }
    
    public void userInteractionEnded() {
    }

    ////////////////////
    // edit cell at
    ////////////////////

    /**
     * Programmatically set the focus to the cell and start editing (this method is needed as an internal helper
     * method for forceEditCellAt(int, int) and can be overwritten by inherited classes)
     * @param aRow row to edit
     * @param aIndex column to edit
     */
    public void editCellAt(int aRow, int aIndex) {
        getBasicTableTree().getBasicTable().editCellAt(aRow, aIndex);
    }
    
    /**
     * Programmatically set the focus to the cell and start editing. Works also with read only cells, if editing is
     * allowed.
     * @param aRow row to edit
     * @param aIndex column to edit
     */
    public void forceEditCellAt(final int aRow, final int aIndex) {
        // first set component focus, so the cell will 'be ready' for editing
        Utilities.runCodeWithoutValidation(new Runnable() {
            public void run() {
                getBasicTableTree().getBasicTable().requestFocus();
            }
        });

        // start editing with latest events
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Editing is posted behind the events already queued, so the focus change
                // requested above is handled before editCellAt runs.
                editCellAt(aRow, aIndex);
            }
        });
    }
    ////////////////////
    // cell editors and renderers for nodes
    ////////////////////

    /**
     * set a hashmap of cache cell renderers to speed up the painting process
     * @param aTableTreeCellRendererList
     * [column][level] -1=default
     */
    public void setCellRendererClient(HashMap<Integer, HashMap<Integer,IRendererComponent>> aTableTreeCellRendererList) {
        // Each call replaces the whole cache: columns missing from the new map lose their client
        // renderers and use the inherited ones. An empty map leaves the cache empty.
        if(tableCellRendererCache != null){
            tableCellRendererCache.clear();
        }else{
            tableCellRendererCache = new HashMap<Integer, HashMap<Integer, TableTreeCellRendererClient>>();
        }
        
        Iterator<Integer> lColIt = aTableTreeCellRendererList.keySet().iterator();
        // The size check guards the outer do-while. The inner one calls next() before hasNext(),
        // so every column's level map must hold at least one entry.
        if (aTableTreeCellRendererList.size() > 0) {
            do {
                Integer lCol = lColIt.next(); 
                Iterator<Integer> lLevelIt = aTableTreeCellRendererList.get(lCol).keySet().iterator();
                if (!tableCellRendererCache.containsKey(lCol)) {
                    tableCellRendererCache.put(lCol, new HashMap<Integer, TableTreeCellRendererClient>());
                }
                do {
                    Integer lLevel = lLevelIt.next();
                    tableCellRendererCache.get(lCol).put(lLevel, 
                            new TableTreeCellRendererClient(aTableTreeCellRendererList.get(lCol).get(lLevel).getTableCellRenderer(), this));                    
                } while (lLevelIt.hasNext());                
            } while (lColIt.hasNext()) ;        
        }        
    }

    /**
     * set a hashmap of cache cell editors to speed up the editing process
     * @param aTableTreeCellEditorList
     * [column][level] -1=default
     */
    public void setCellEditorClient(HashMap<Integer, HashMap<Integer,IEditorComponent>> aTableTreeCellEditorList) {
        if(tableCellEditorCache != null){
            tableCellEditorCache.clear();
        }else{
            tableCellEditorCache = new HashMap<Integer, HashMap<Integer, TableTreeCellEditorClient>>();
        }
        
        Iterator<Integer> lColIt = aTableTreeCellEditorList.keySet().iterator();
        // Same rules as setCellRendererClient: the cache is replaced as a whole, and every
        // column's level map must be non-empty.
        if (aTableTreeCellEditorList.size() > 0) {
            do {
                Integer lCol = lColIt.next(); 
                Iterator<Integer> lLevelIt = aTableTreeCellEditorList.get(lCol).keySet().iterator();
                if (!tableCellEditorCache.containsKey(lCol)) {
                    tableCellEditorCache.put(lCol, new HashMap<Integer, TableTreeCellEditorClient>());
                }
                do {
                    Integer lLevel = lLevelIt.next();
                    tableCellEditorCache.get(lCol).put(lLevel, 
                            new TableTreeCellEditorClient(aTableTreeCellEditorList.get(lCol).get(lLevel).getTableCellEditor(), this));                    
                } while (lLevelIt.hasNext());                
            } while (lColIt.hasNext()) ;        
        }        
    }
    
    /**
     * get the clientRenderer
     * @param aRow
     * @param aColumn
     * @return
     */
    private TableTreeCellRendererClient getClientRenderer(int aRow, int aColumn) {
        // Lookup goes by column, then by level, the node depth below the root: a root child (path
        // count 2) has level 0 and its children level 1. A level without an entry falls back to
        // the -1 entry, and a visible root row (path count 1) yields -1 directly. Null is
        // returned, so the caller uses the inherited renderer, when the column has no map or no
        // matching entry. aRow must be a visible row.
        if (tableCellRendererCache == null || tableCellRendererCache.get(aColumn) == null) {
            /* If there is no cellrenderer defined for the actual column
             * return null to use super.getCellRenderer(aRow, aColumn).
             * These will be the standard or editors defined in abatable.
             */  
            return null;  
        }
      
        // get the level of the cell
        int lLevel = (getBasicTableTree().getPathForRow(aRow).getPathCount()) - 2;
        
        // check for the level stuff and return clientRenderer if available, if not return the default clientRenderer
        if (tableCellRendererCache.get(aColumn).containsKey(lLevel)) {
            return tableCellRendererCache.get(aColumn).get(lLevel);
        }
        return tableCellRendererCache.get(aColumn).get(-1);
    }

    /**
     * get the clientEditor
     * @param aRow
     * @param aColumn
     * @return
     */
    protected TableTreeCellEditorClient getClientEditor(int aRow, int aColumn) {
        // Same column and level lookup as getClientRenderer. Null makes getCellEditor fall back to
        // the inherited editor.
        if (tableCellEditorCache == null || tableCellEditorCache.get(aColumn) == null) {
            /* If there is no celleditor defined for the actual column
             * return null to use super.getCellEditor(aRow, aColumn).
             * These will be the standard or editors defined in abatable.
             */  
            return null;  
        }
        // get the level of the cell
        int lLevel = (getBasicTableTree().getPathForRow(aRow).getPathCount()) - 2;
        
        // check for the level stuff and return clientEditor if available, if not return the default clientEditor
        if (tableCellEditorCache.get(aColumn).containsKey(lLevel)) {
            return tableCellEditorCache.get(aColumn).get(lLevel);
        }
        return tableCellEditorCache.get(aColumn).get(-1);
    }

    public boolean isVisible(){
        return getBasicComponent().isVisible();
    }
    
    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    public void setFocusable(boolean aFocusable) {
        getBasicComponent().setFocusable(aFocusable);
    }

    /////////////////////////////////////////////////////
    // implementation of the IUIStandardEvents interface
    /////////////////////////////////////////////////////

    public boolean isStandardEventRegistered() {
        return mStandardEventsRegistered;
    }
    public void setStandardEventsRegistered(boolean aStandardEventsRegistered) {
        mStandardEventsRegistered = aStandardEventsRegistered;
    }

    public UISession getUISession() {
    	return super.getSession();
    }

    public boolean isInValidationContext() {
    	return true;
    }
    
    public class AbaBasicTableTree extends UITableTree.BasicTableTree implements IUIABasicComponent {
    	
		/**
		 * call the super constructor and remove the tree from the table
		 */
		public AbaBasicTableTree(){		     
		    super(UIATableTree.this);
		    // The tree is not kept as a child of the table. Its handles are painted by
		    // MultilineExtendedTreeColumnCellRenderer, and its mouse events are forwarded by
		    // processMouseEvent.
		    getBasicTable().remove(getBasicTree());
		}                
		
		//////////////////////
		// focus handling: delegate the requestFocus-invocation
		// to the internal table 
		//////////////////////		
		
		@Override
		public void requestFocus() {
			// Focus requests always go to the inner table, so the validation check in
			// AbaTableTreeTable applies to every one of them.
			getBasicTable().requestFocus();
		}
		
		@Override
		public boolean requestFocus(boolean temporary){
		    return getBasicTable().requestFocus(temporary);
		}
		  
		//////////////////////
		// because the internal table is a AbaTableTreeTable
		// requestFocusInWindow has to be called on the inner class
		//////////////////////
		@Override
		public boolean requestFocusInWindow(){
			return getBasicTable().requestFocusInWindow();
		}
	    
		@Override
		protected boolean requestFocusInWindow(boolean temporary){
		    // The cast is needed because requestFocusInWindow(boolean) is protected; only the
		    // override in AbaTableTreeTable, nested in the same outer class, is accessible here.
		    // createTableTreeTable always builds that type.
		    return ((AbaTableTreeTable) getBasicTable()).requestFocusInWindow(temporary);
		}  
		
    	////////////////////
        // IUIABasicComponent
        ////////////////////       

		@Override
		public UIComponent getUIComponent(){
			return UIATableTree.this;
		}
		
        /**
         * renderer that splits the cell bounds into two areas: one tree handle area
         * and one cell renderer area
         */
        public class MultilineExtendedTreeColumnCellRenderer extends TreeColumnCellRenderer {
        	
        	private TableTreeTree fTree;
            private TableCellRenderer fTableCellRenderer;
            private int fRowToBePainted;
            private Component fRendererComponent;    

            public MultilineExtendedTreeColumnCellRenderer() {
                super(null);
            }
            
            public void setTree(TableTreeTree aTree) {
                fTree = aTree;
            }

           public void paint(Graphics aGraphics) {
                // paint tree handle and icon into tree handle rect
                fTree.paintTreeHandleAndIcon(aGraphics, fRowToBePainted, getHeight(), fRendererComponent);

                // shift graphics context to paint next column
                aGraphics.translate(fTree.getTableCellOffset(fRowToBePainted), 0);

                // paint other columns to the remaining space
                if (fRendererComponent != null) {
                    // The delegate gets the cell width minus the tree cell offset. Example: a cell
                    // width of 200 and an offset of 40 give a 160 wide area drawn from x=40.
                    fRendererComponent.setSize(getWidth() - fTree.getTableCellOffset(fRowToBePainted), getHeight());
                    fRendererComponent.validate();
                    fRendererComponent.paint(aGraphics);
                }
                // Shifts back by the same offset, so the caller's Graphics origin is left as it
                // was.
                aGraphics.translate(-fTree.getTableCellOffset(fRowToBePainted), 0);
            }

            public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean isSelected, boolean hasFocus, int aRow, int aColumn) {
                // One instance serves every tree column cell. This call records the row and the
                // delegate component that the following paint uses, so each call must be followed
                // by the paint of that same cell. getCellRenderer sets fTableCellRenderer before
                // every use.
                fRowToBePainted = aRow;
                fRendererComponent = fTableCellRenderer.getTableCellRendererComponent(aTable, aValue, isSelected, hasFocus, aRow, aColumn);
                return this;
            }

            public void setTableCellRenderer(TableCellRenderer aRenderer) {
                fTableCellRenderer = aRenderer;                
            }

            public TableCellRenderer getTableCellRenderer() {
                return fTableCellRenderer;                
            }
        }
        
	    /**
	     * Table component displaying the table data.
	     */
	    protected class MultilineExtendedBasicTableTreeTable extends BasicTableTreeTable {
	        private JTableTree fTableTree;
	        private TableTreeModel fTableTreeModel;
	        private TableTreeTree fTree;
	        protected MultilineExtendedTreeColumnCellRenderer fTreeColumnCellRenderer;
	        private boolean fIgnoreMouseDraggedEvents;
	
	        public void scrollRectToVisible(Rectangle aRectangle) {
	            super.scrollRectToVisible(aRectangle);
	        }
	        
	        public MultilineExtendedBasicTableTreeTable(JTableTree aTableTree, TableTreeModel aTableTreeModel, TableTreeTree aTree) {
	            super(AbaBasicTableTree.this, aTableTree, aTableTreeModel, aTree);
	            fTableTree = aTableTree;
	            fTree = aTree;
	            fIgnoreMouseDraggedEvents = false;
	            // fTreeColumnCellRenderer is already set here although this constructor never
	            // assigns it: createTreeColumnCellRenderer fills it while super(...) runs. The
	            // field must keep having no initializer, because field initializers run after
	            // super(...) returns and would reset it to null.
	            fTreeColumnCellRenderer.setTree(aTree);
	            // Fields are assigned only after super(...) returns, so a setModel call made
	            // during the super constructor finds fTableTree null and does nothing. This call
	            // installs the model once fTableTree and fTree are set.
	            setModel(aTableTreeModel);
	        }
    
	        protected boolean processKeyBinding(KeyStroke ks,  KeyEvent e,  int condition,  boolean pressed){
	            // Returning true reports the keystroke as handled, so neither the table's own
	            // binding nor an ancestor's binding for it runs. Only the pressed keystroke with
	            // exactly this modifier matches.
	            if(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK).equals(ks)){ // Deactivate <Ctrl+C>
	                return true;
	            }
	            return super.processKeyBinding(ks, e, condition, pressed);
	        }
    
	        public void setModel(TableTreeModel aTableTreeModel) {
	            if (fTableTree != null) {
	                super.setModel(aTableTreeModel);
	                // super.setModel installs a TableModelAdapter that registers itself with the
	                // model and the tree. It is detached from each of those sources here and
	                // replaced by SnippetTableModelAdapter, so only the replacement reacts to
	                // model, expansion and rootVisible changes. The cast assumes getModel() still
	                // returns the adapter installed by super.setModel.
	                TableModelAdapter wrongAdapter = (TableModelAdapter) getModel();
	                aTableTreeModel.removeTableTreeModelListener(wrongAdapter);
	                fTree.removeTreeWillExpandListener(wrongAdapter);
	                fTree.removeTreeExpansionListener(wrongAdapter);
	                fTree.removePropertyChangeListener("rootVisible", wrongAdapter);
	                fTableTreeModel = aTableTreeModel;
	                TableModelAdapter correctAdapter = new SnippetTableModelAdapter(aTableTreeModel);
	                fTableTreeModel.addTableTreeModelListener(correctAdapter);
	                fTree.addTreeWillExpandListener(correctAdapter);
	                fTree.addTreeExpansionListener(correctAdapter);
	                fTree.updateUI();
	                fTree.addPropertyChangeListener("rootVisible", correctAdapter);
	                setModel(correctAdapter);
	            }
	        }
    
	        protected void processMouseMotionEvent(MouseEvent e) {
	            // Drags are dropped while a press that started on a tree handle is held. The flag
	            // is cleared on any MOUSE_RELEASED, inside or outside the handle area, so an
	            // expand click does not turn into a selection drag.
	            if (fIgnoreMouseDraggedEvents && e.getID() == MouseEvent.MOUSE_DRAGGED) {
	                return;
	            }
	            super.processMouseMotionEvent(e);
	        };
    
	        /**
	         * forwards mouse events we are currently in the tree handle area
	         * with shifted coordinates
	         */
	        protected void processMouseEvent(MouseEvent aMouseEvent) {
	        
	            // check if we are in the tree handle area of the tree column
	            if (aMouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
	                // reset last pressed mouse button
	                fIgnoreMouseDraggedEvents = false;
	            }
	            int aColumn = columnAtPoint(aMouseEvent.getPoint());
	            // Only the tree column has a handle area. The area spans from the cell's left edge
	            // up to the tree row's x position. Example: a cell at x=100, y=40 with height 20
	            // and a tree row at x=36 gives the area 100..136. A press at (110, 45) with the
	            // tree row at y=60 then reaches the tree at (10, 65).
	            if (aColumn == convertColumnIndexToView(fTableTreeModel.getTreeColumn())) {
	                int aRow = rowAtPoint(aMouseEvent.getPoint());
	                Rectangle lTableCellBounds = getCellRect(aRow, aColumn, false);
	                Rectangle lTreeCellBounds = fTree.getRowBounds(aRow);
	                // When the tree has no bounds for the row, the event goes to the table.
	                if (lTableCellBounds != null && lTreeCellBounds != null) {
	                    Rectangle lTreeBounds = new Rectangle(lTableCellBounds.x, lTableCellBounds.y, lTreeCellBounds.x, lTableCellBounds.height);
	                    if (lTreeBounds.contains(aMouseEvent.getPoint())) {
	                        // The tree row gets the table row's height, so the tree's row bounds
	                        // and handle hit-testing match rows of differing height.
	                        fTree.setRowHeight(getRowHeight(aRow));
		                    // Recalculate treeCellBounds because rowHeight has been changed.
		                    lTreeCellBounds = fTree.getRowBounds(aRow);
		                    // Location must be set far beyond than how large it could get.
		                    fTree.setLocation(0,10000);
		                    // dispatch equivalent event to the tree handle component
	                        MouseEvent lTreeMouseEvent = new MouseEvent(fTree, aMouseEvent.getID(), aMouseEvent.getWhen(), aMouseEvent.getModifiers(), 
	                                    aMouseEvent.getX() - lTableCellBounds.x,
	                                    lTreeCellBounds.y + (aMouseEvent.getY() - lTableCellBounds.y),
	                                    aMouseEvent.getClickCount(), aMouseEvent.isPopupTrigger());
	                        fTree.dispatchEvent(lTreeMouseEvent);
	                        if (aMouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
	                            // remember we have to ignore MOUSE_DRAGGED events as long as the 
	                            // mouse button is pressed
	                            fIgnoreMouseDraggedEvents = true;
	                        }
	                        // Handle events end here, so a click on a handle never reaches the
	                        // table and does not change the row selection.
	                        return;
	                    }
	                }
	            }
	            super.processMouseEvent(aMouseEvent);
	        };
    
	        protected TreeColumnCellRenderer createTreeColumnCellRenderer() {
	            fTreeColumnCellRenderer = new MultilineExtendedTreeColumnCellRenderer();
	            return fTreeColumnCellRenderer;
	        }
	        public class SnippetTableModelAdapter extends TableModelAdapter {
	            private final ListSelectionModel DUMMY_SELECTION_MODEL = new DefaultListSelectionModel();
	            private TableTreeModel fAdaptee;
	            private TreePath[] fSelectedPaths;
	            private TreePath fAnchorPath;
	            private TreePath fPathToSelect;
	            private ListSelectionModel fColumnSelectionModel;
	            public HashMap fRowHeightsForPaths;
	    
	            public SnippetTableModelAdapter(TableTreeModel aAdaptee) {
	                // The inherited adaptee stays null. The TableModel methods below read fAdaptee
	                // and map rows through fTree instead.
	                super(null);
	                fRowHeightsForPaths = new HashMap();
	        
	                fAdaptee = aAdaptee;
	            }
	    
	            ///////////////////////////////////////////////////////////////
	            // Implementation of the TableTreeModelListener interface:
	            ///////////////////////////////////////////////////////////////
	    
	            public void tableTreeStructureChanged(TableTreeModelEvent aEvent) {
	                fireTableStructureChanged();
	            }
	    
	            public void tableTreeNodeStructureChanged(TableTreeModelEvent aEvent) {
	                if (fTree.isVisible(aEvent.getNode())) {
	                    resetTable();
	                }
	            }
	    
	            public void tableTreeNodesInserted(TableTreeModelEvent aEvent) {
	                // Inserted or removed children only add or remove table rows when their parent
	                // is expanded.
	                if (fTree.isExpanded(aEvent.getNode())) {
	                    resetTable();
	                }
	            }
	    
	            public void tableTreeNodesRemoved(TableTreeModelEvent aEvent) {
	                if (fTree.isExpanded(aEvent.getNode())) {
	                    resetTable();
	                }
	            }
	    
	            public void tableTreeNodesChanged(TableTreeModelEvent aEvent) {
	                // A null child index array means the event concerns the root itself, and the
	                // root only has a row when it is visible.
	                if (aEvent.getChildIndices() != null) {
	                    if (fTree.isExpanded(aEvent.getNode())) {
	                        resetTable();
	                    }
	                }
	                else if (fTree.isRootVisible()) {
	                    resetTable();
	                }
	            }
	    
	            ///////////////////////////////////////////////////////////////
	            // Implementation of the TreeWillExpandListener interface:
	            ///////////////////////////////////////////////////////////////

	            public void treeWillExpand(TreeExpansionEvent aEvent) throws ExpandVetoException {
	            	// backup the row height
	                backupRowHeight();
	                // Saved before the expansion changes the rows; treeExpanded restores both
	                // after the table data change.
	                backupSelection();
	            }
	    
	            public void treeWillCollapse(TreeExpansionEvent aEvent) throws ExpandVetoException {
	                int lParentTreeRow = fTree.getRowForPath(aEvent.getPath());
	                int lVisibleDescendantsCount = getVisibleDescendantsCount(aEvent.getPath());
	                fPathToSelect = null;
	                // Visible descendants occupy the rows directly after the parent. Example: a
	                // parent at row 2 with 4 visible descendants means rows 3 to 6 are checked. If
	                // any of them is selected, the parent is selected after the collapse.
	                for (int i = lParentTreeRow + 1; i <= lParentTreeRow + lVisibleDescendantsCount; i++) {
	                    if (getSelectionModel().isSelectedIndex(i)) {
	                        fPathToSelect = aEvent.getPath();
	                        break;
	                    }
	                }
	                
	            	// backup the row height
	                backupRowHeight();
	                backupSelection();
	            }
	    
	            private int getVisibleDescendantsCount(TreePath aParent) {
	                // Counts the rows below aParent: its children plus the children of each
	                // expanded descendant. Example: 3 children, one of them expanded with 2
	                // children, gives 5. The enumeration can include aParent itself, which is
	                // skipped so its children are not counted twice. aParent must be expanded, as
	                // it is during treeWillCollapse.
	                int result = fAdaptee.getChildCount(aParent.getLastPathComponent());
	                Enumeration i = fTree.getExpandedDescendants(aParent);
	                while (i.hasMoreElements()) {
	                    TreePath path = (TreePath) i.nextElement();
	                    if (!aParent.equals(path)) {
	                        result += fAdaptee.getChildCount(path.getLastPathComponent());
	                    }
	                }
	                return result;
	            }
	    
	            ///////////////////////////////////////////////////////////////
	            // Implementation of the TreeExpansionListener interface:
	            ///////////////////////////////////////////////////////////////
	    
	            public void treeExpanded(TreeExpansionEvent aEvent) {
	                // Editing is cancelled, not stopped, because the rows below the changed node
	                // now hold other nodes, and the open editor's row index would point at a
	                // different node.
	                if (isEditing()) {
	                    getCellEditor().cancelCellEditing();
	                }
	                fireTableDataChanged();
	                restoreRowHeight();
	                restoreSelection();
	            }
	    
	            public void treeCollapsed(TreeExpansionEvent aEvent) {
	                if (isEditing()) {
	                    getCellEditor().cancelCellEditing();
	                }
	                fireTableDataChanged();
	                restoreRowHeight();
	                restoreSelection();
	            }
	    
	            ///////////////////////////////////////////////////////////////
	            // Implementation of the PropertyChangeListener interface:
	            ///////////////////////////////////////////////////////////////
	    
	            public void propertyChange(PropertyChangeEvent aEvent) {
	                resetTable();
	            }
	    
	            ///////////////////////////////////////////////////////////////
	            // Private methods:
	            ///////////////////////////////////////////////////////////////

	            private void resetTable() {
	                backupSelection();
	        		// save the row heights
	                backupRowHeight();
	                // In JTable a whole-table data change clears the selection and all per-row
	                // heights. Both are therefore saved, keyed by TreePath, before it, and put
	                // back afterwards on the rows those paths now occupy.
	                fireTableDataChanged();
	                // restore the row height
	                restoreRowHeight();
	                restoreSelection();
	            }
	    
	            /**
	             * Backup the row height.
	             * Save it to a map so that it can be restored after the table data changed.
	             */
	            private void backupRowHeight() {
	                JTable lBasicTable = fTableTree.getBasicTable();
	                int lRowCount = lBasicTable.getRowCount();
	                // clear the hashmap
	                fRowHeightsForPaths = new HashMap();
	                // save the rowheight
	                for (int i = 0; i < lRowCount; i++) {
	                    TreePath lPath = fTree.getPathForRow(i);
	                    int lCurrentRowHeight = lBasicTable.getRowHeight(i);
	                   	// Only heights that differ from the table default are kept. A fresh map
	                   	// per backup drops entries for rows that no longer exist.
	                   	if (lCurrentRowHeight > 0 && lCurrentRowHeight != lBasicTable.getRowHeight()) { // only rows with a non-default height
	                    	fRowHeightsForPaths.put(lPath, Integer.valueOf(lBasicTable.getRowHeight(i)));
	                    }
	                }
	            }
	    
	            /**
	             * Restore the row height.
	             * Get the height from the map and restore it.
	             */
	            private void restoreRowHeight() {
	            	JTable lBasicTable = fTableTree.getBasicTable();
	                Iterator lIt = fRowHeightsForPaths.keySet().iterator();
	                while (lIt.hasNext()) {
	                    TreePath lPath = (TreePath) lIt.next();
	                    int row = fTableTree.getRowForPath(lPath);
	                    // Paths that are now hidden map to -1 and are skipped. Their height stays
	                    // in the map until the next backup replaces it.
	                    if (row > -1) {
	                    	lBasicTable.setRowHeight(row, ((Integer) fRowHeightsForPaths.get(lPath)).intValue());
	                    }
	                }
	            }
	    
	            private void backupSelection() {
	                // The row selection stays marked as adjusting until restoreSelection sets it
	                // back to false. Listeners can then tell the intermediate clear and re-add
	                // steps from the final state.
	                getSelectionModel().setValueIsAdjusting(true);
	                fColumnSelectionModel = getColumnModel().getSelectionModel();
	                // The column selection model is swapped for a dummy until restoreSelection.
	                // Clearing the table selection during the data change then leaves the real
	                // column selection untouched.
	                getColumnModel().setSelectionModel(DUMMY_SELECTION_MODEL);
	                // Selection is saved as TreePaths because row indices shift when nodes expand,
	                // collapse or are inserted above. restoreSelection needs this backup first;
	                // fSelectedPaths is null until then.
	                fAnchorPath = fTree.getPathForRow(getSelectionModel().getAnchorSelectionIndex());
	                int[] lSelectedRows = getSelectedRows();
	                fSelectedPaths = new TreePath[lSelectedRows.length];
	                for (int i = 0; i < fSelectedPaths.length; i++) {
	                    fSelectedPaths[i] = fTree.getPathForRow(lSelectedRows[i]);
	                }
	            }
	    
	            private void restoreSelection() {
	                getSelectionModel().clearSelection();
	                int lOldRowSelectionMode = getSelectionModel().getSelectionMode();
	                // Multiple intervals are allowed only while re-adding rows, because in single
	                // selection mode each addSelectionInterval would replace the previous row.
	                // Paths that are now hidden under a collapsed node are dropped.
	                getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	                for (int i = 0; i < fSelectedPaths.length; i++) {
	                    if (fTree.isVisible(fSelectedPaths[i])) {
	                        int lSelectedRow = fTree.getRowForPath(fSelectedPaths[i]);
	                        getSelectionModel().addSelectionInterval(lSelectedRow, lSelectedRow);
	                    }
	                }
	                getSelectionModel().setSelectionMode(lOldRowSelectionMode);
	                // treeWillCollapse sets this when a selected row disappears with the collapse.
	                // The collapsed node itself is then selected and becomes the anchor, and the
	                // request is used only once.
	                if (fPathToSelect != null) {
	                    int lCollapsedRow = fTree.getRowForPath(fPathToSelect);
	                    getSelectionModel().addSelectionInterval(lCollapsedRow, lCollapsedRow);
	                    getSelectionModel().setAnchorSelectionIndex(lCollapsedRow);
	                    fPathToSelect = null;
	                }
	                else {
	                    getSelectionModel().setAnchorSelectionIndex(fTree.getRowForPath(fAnchorPath));
	                }
	                getSelectionModel().setValueIsAdjusting(false);
	                getColumnModel().setSelectionModel(fColumnSelectionModel);
	            }
	    
	            ///////////////////////////////////////////////////////
	            // Implementation of the TableModel interface
	            ///////////////////////////////////////////////////////
	    
	            public Class getColumnClass(int aColumnIndex) {
	                return fAdaptee.getColumnClass(aColumnIndex);
	            }
	    
	            public int getColumnCount() {
	                return fAdaptee.getColumnCount();
	            }
	    
	            public String getColumnName(int aColumnIndex) {
	                return fAdaptee.getColumnName(aColumnIndex);
	            }
	    
	            public int getRowCount() {
	                return fTree.getRowCount();
	            }
	    
	            public Object getValueAt(int aRowIndex, int aColumnIndex) {
	                // The row must be a visible tree row, 0 to getRowCount()-1; otherwise no path
	                // exists for it.
	                TreePath lTreePath = fTree.getPathForRow(aRowIndex);
	                Object lNode = lTreePath.getLastPathComponent();
	                return fAdaptee.getValueAt(lNode, aColumnIndex);
	            }
	    
	            public boolean isCellEditable(int aRowIndex, int aColumnIndex) {
	                TreePath lTreePath = fTree.getPathForRow(aRowIndex);
	                Object lNode = lTreePath.getLastPathComponent();
	                return fAdaptee.isCellEditable(lNode, aColumnIndex);
	            }
	    
	            public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex) {
	                TreePath lTreePath = fTree.getPathForRow(aRowIndex);
	                Object lNode = lTreePath.getLastPathComponent();
	                fAdaptee.setValueAt(aValue, lNode, aColumnIndex);
	            }
	        }
	    }
        
	    protected TableTreeTable createTableTreeTable(JTableTree aTableTree, TableTreeModel aTableTreeModel, TableTreeTree aTree) {
	        AbaTableTreeTable table = new AbaTableTreeTable(aTableTree, aTableTreeModel, aTree);
	        return table;
	    }
	        	  
    	/**
    	 * Table component displaying the table data. This is the ULC implementation
    	 * of the grid. 
    	 */
    	protected class AbaTableTreeTable extends MultilineExtendedBasicTableTreeTable implements IUIABasicComponent, ProxyRenderable {
    		
		private JTableTree tableTree;
		private TableTreeModel tableTreeModel;

		public AbaTableTreeTable(JTableTree aTableTree, TableTreeModel aTableTreeModel, TableTreeTree aTree) {
		    super(aTableTree, aTableTreeModel, aTree);
		    tableTree = aTableTree;
		}

        ////////////////////
        // ProxyRenderable
        ////////////////////

        @Override
        public boolean isShowFocusedCell() {
            // Read-only tables show no focused cell.
            return !UIATableTree.this.isReadOnly();
        }

        @Override
        public UIAbstractBorder getFocusedCellBorder() {
            return UIATableTree.this.getFocusedCellBorder();
        }
        
        @Override
        public UIAbstractBorder getNonFocusedCellBorder() {
            return UIATableTree.this.getNonFocusedCellBorder();
        }
        
        @Override
        public boolean getFastFocusState(){
            return hasFocus();
        }

        /**
         * for tableTree's we return always null
         * @return
         */
        @Override
        public Color getSelectionBackgroundNoFocus() {
            return null;
        }

        @Override
        public boolean isHyperlinksEnabled() {
            return false;
        }

        @Override
		public boolean isMixColors() {
        	return false;
		}

        @Override
		public int getZebraColorOffset() {
			return 0;
		}

        @Override
		public Color getZebraColor() {
			return null;
		}

        @Override
		public boolean isMultilineTable() {
			return false;
		}

        @Override
        public boolean isShowEditableCellsOnlyOnSelectedRow() {
            return false;
        }
        
        @Override
        public boolean isShowEditableCells() {
            return false;
        }
        
        @Override
        public Color getEditingRowColor() {
            return null;
        }
        
        @Override
        public boolean isValidationRunning() {
            return false;
        }
        
        @Override
        public AbaULCConstants.GridValidationType getRunningValidation() {
            return null;
        }

        @Override
        public void setModel(TableTreeModel aTableTreeModel) {
            // Stored before super.setModel so that tableTreeModel is set even when the call comes
            // while the super constructor is still running. getCellRenderer needs it to find the
            // tree column. Like fTreeColumnCellRenderer, the field has no initializer, so that
            // value survives.
            tableTreeModel = aTableTreeModel;
            super.setModel(aTableTreeModel);
        }

        // IUIABasicComponent 
		@Override
		public UIComponent getUIComponent(){
			return UIATableTree.this;
		}

		/**
		 * Initialise the basic table and apply the configured default row height
		 */
		@Override
		protected void initializeLocalVars(){
		    super.initializeLocalVars();

		    // UIDefaults.getInt returns 0 when the key is missing or not an Integer, so the table
		    // keeps its default row height unless a positive value is configured.
		    int lDefaultRowHeight = UIManager.getDefaults().getInt("AbaBasicTable.rowHeight");
	        if (lDefaultRowHeight > 0) {
	            setRowHeight(lDefaultRowHeight);
	        }

		}
						
	 	////////////////////
	    // cellEditor and cellRenderer
	    ////////////////////
	    
	    /**
	     * get the used renderer for editors and renderers
	     */
	    @Override
	    public TableCellRenderer getCellRenderer(int aRow, int aColumn) {
	    	Object lRenderer;
	    	// if there are no renderers set, return the ULC-Renderer
	    	TableTreeCellRendererClient lOriginal = getClientRenderer(aRow, aColumn);
	    	if (lOriginal != null) {
	    		// Called only when a client renderer exists; otherwise the inherited lookup
	    		// handles the cell.
	    		tableTree.aboutToGetCellRenderer(aRow, aColumn);
	    		// aColumn is a view index, so the tree column's model index is converted before
	    		// comparing.
	    		if (aColumn != convertColumnIndexToView(tableTreeModel.getTreeColumn())) {
	    			lRenderer = lOriginal;
	    		} else {
	    			fTreeColumnCellRenderer.setTableCellRenderer(lOriginal);
	    			lRenderer = fTreeColumnCellRenderer;
	    		}
	    	} else {
	     	   	lRenderer = super.getCellRenderer(aRow, aColumn);
	    	}
	        // Every cell gets the same proxy instance, rewired here to the chosen renderer and
	        // cell. In the tree column the client renderer is wrapped into fTreeColumnCellRenderer
	        // so the handle is painted beside it.
	        proxyFocusTableTreeCellRenderer.setOriginal((TableCellRenderer)lRenderer, aRow, aColumn, this);
	   		return proxyFocusTableTreeCellRenderer;
	    }
	    
	   /**
	     * get the clientEditor if there is one set
	     */
	    @Override
	    public TableCellEditor getCellEditor(int aRow, int aColumn) {
	    	TableTreeCellEditorClient lOriginal = getClientEditor(aRow, aColumn);
	        if (lOriginal != null) {
	            tableTree.aboutToGetCellEditor(aRow, aColumn);
	            return lOriginal;
	        } else {
	            // call the super-method for the default implementation
	            return super.getCellEditor(aRow, aColumn);
	        }
	    }
	    
	    //////////////////////
        // focus handling
        //////////////////////

        @Override
        public void requestFocus() {
            // While a cell is editing, focus is granted without validation; otherwise only when
            // Utilities.runValidation returns true for this table.
            if (isEditing() || Utilities.runValidation(UIATableTree.this)) {
                super.requestFocus();
            }
        }

        @Override
        public boolean requestFocus(boolean temporary) {
            return (isEditing() || Utilities.runValidation(UIATableTree.this)) && super.requestFocus(temporary);
        }

        @Override
        public boolean requestFocusInWindow() {
            return (isEditing() || Utilities.runValidation(UIATableTree.this)) && super.requestFocusInWindow();
        }

        @Override
        protected boolean requestFocusInWindow(boolean temporary) {
            return (isEditing() || Utilities.runValidation(UIATableTree.this)) && super.requestFocusInWindow(temporary);
        }  
   
        @Override
        public void changeSelection(int aRow, int aColumn, boolean aToggle, boolean aExtend) {
            // Recorded before super.changeSelection, while the old selection is still in place.
            AbaScriptCapturer.capturer(UIATableTree.this.getSession()).table(UIATableTree.this).selectionChanging(aRow, aColumn, aToggle, aExtend);
            super.changeSelection(aRow, aColumn, aToggle, aExtend);
        }  
	}       
}		

    /**
     * UIAbstractBasicComponent - final implementation
     */
    @Override
    protected Object createBasicObject(Object[] anArray) {
        AbaBasicTableTree tableTree = new AbaBasicTableTree();
        //Register cellRenderer
        proxyFocusTableTreeCellRenderer = new ProxyFocusTableCellRenderer();
        return tableTree;
    }
    
    @Override
    protected void fireActionPerformedULC(String command, final int modifiers) {
    		// The capture is recorded before the server is notified.
    		AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(null);
        super.fireActionPerformedULC(command, modifiers);
    }

}
