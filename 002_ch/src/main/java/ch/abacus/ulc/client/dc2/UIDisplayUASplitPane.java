/*
 * Design-time wrapper for a split pane that holds at most two children, one per side. The design
 * tool cannot add, drop, move or resize children here, and every selection grip is disabled.
 * Instead, each JComponent child added to the pane gets its own listener that reports its id and
 * new size to the server whenever it is resized, for instance by the divider. getConstraint and
 * canAddDynamicChild both treat the pane as full once its left and right slots are filled.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.UIASplitPane;
import ch.abacus.ulc.shared.dc2.exceptions.DcException;
import ch.abacus.ulc.shared.dc2.exceptions.DcInvalidLayoutConstraint;

import com.ulcjava.base.client.UISplitPane;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class UIDisplayUASplitPane extends UIASplitPane implements IDesignContainer {
	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		UISplitPane.BasicSplitPane splitPane = getBasicSplitPane();
		
		// A left JButton whose text is exactly "left button" is removed, leaving the slot null so
		// canAddDynamicChild and getConstraint count it as free; the right side is handled the
		// same way below.
		if(splitPane.getLeftComponent() instanceof JButton && ((JButton)splitPane.getLeftComponent()).getText().equals("left button"))
			splitPane.setLeftComponent(null);

		if(splitPane.getRightComponent() instanceof JButton && ((JButton)splitPane.getRightComponent()).getText().equals("right button"))
			splitPane.setRightComponent(null);

		
	}
	@Override
	protected Object createBasicObject(Object[] arguments) {
		  // The container listener is attached while the basic object is created, so children
		  // added to it after creation each get a resize listener.
		  Object basicObject = super.createBasicObject(arguments);
	      Container basicSplitPane = (Container) basicObject;
	      basicSplitPane.addContainerListener(  new ContainerAdapter() {
	    	    @Override
				public void componentAdded(ContainerEvent e) {
	    	    	java.awt.Component component = e.getChild();
	    	    	// Only JComponent children are wired; any other AWT component added here never
	    	    	// reports its size.
	    	    	if(component instanceof JComponent) {
	    	    		JComponent child = (JComponent) e.getChild();
	    	    		child.addComponentListener(new ComponentAdapter() {
	    	    			@Override
	    	    			public void componentResized(ComponentEvent e) {
	    		    	    	java.awt.Component component = e.getComponent();
	    		    	    	// The registry lookup is repeated on each resize event rather than
	    		    	    	// cached, so the id sent is that of whichever object the registry
	    		    	    	// maps to the child at that moment.
	    		    	    	ICallable id = getSession().getRegistry().findByBasicObject(component);
	    		    	    	invokeULC("onResizeFromClient", new Object[]{id.getId(), component.getSize() });
	    	    			}
						});
	    	    	}
	    	    }
	    	  });
	      return basicObject;
	}
	@Override
	public boolean canChildrenMove() {
		return false;
	}
	@Override
	public boolean canChildrenResize() {
		return false;
	}
	@Override
	public Component getForwardFocusComponentAt(Point Location) {
		return null;
	}
	@Override
	public void bringChildForward(Component child) {
		}
	@Override
	public boolean canAddChildren() {
		return false;
	}
	@Override
	public boolean canDrop(Point pointDrop) {
		return false;
	}
	@Override
	public Point getAdjustedDropPoint(Point pointDrop) {
		return pointDrop;
	}
	@Override
	public void modifySelectionGrips(SelectedObjectsManager selectedObjectsManager) {
		// disable all grips of the selected children
		Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
		for (SelectionGripSet grips : selectionGripSets) {
			grips.setEnabled(false);
		}
	}
	@Override
	public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean _adjustLocation) {
		// the children report their own size through the listener added in createBasicObject
	}
	@Override
	public String getConstraint(Point dropPoint) throws DcException {
		
		JSplitPane splitPane = getBasicSplitPane() ;
		
		// Two filled slots make any further drop invalid, signalled as a
		// DcInvalidLayoutConstraint; while a slot is free the constraint is null.
		if (splitPane.getLeftComponent()!= null && splitPane.getRightComponent()!= null)
			throw new DcInvalidLayoutConstraint("No More Components Can Be Added: Only Two Components Allowed By The Split Pane Layout");

		return null;
	}
	@Override
	public boolean canAddDynamicChild() {
		JSplitPane splitPane = getBasicSplitPane();
		// True while either side is null, e.g. left set and right null still allows one more
		// child.
		return(splitPane.getLeftComponent() == null || splitPane.getRightComponent() == null);
	}

}
