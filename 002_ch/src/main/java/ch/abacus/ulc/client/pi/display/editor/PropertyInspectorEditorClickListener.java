/*
 * Watches application-wide AWT mouse events and moves focus away from the watched component when
 * the mouse is pressed outside it and outside any DisplayPropertyTable. Each event's source is
 * walked up its parents first; a CloudComboPopup anywhere in that chain makes the event be
 * ignored. For a press, the pointer's screen position, not the event's own coordinates, is tested
 * against a rectangle built from the component's screen location. If the pointer lies outside that
 * rectangle, focus is requested in the parent, or in the grandparent for a ListEditorComboBox that
 * does not hold focus.
 */
package ch.abacus.ulc.client.pi.display.editor;

import ch.abacus.cloud.CloudComboPopup;
import ch.abacus.ulc.client.pi.display.DisplayPropertyTable;
import ch.abacus.ulc.client.pi.display.editor.list.ListEditorComboBox;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class PropertyInspectorEditorClickListener implements AWTEventListener {
	private JComponent component;
	Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Default for every event; eventDispatched works on a local copy, so the popup check never
	 * changes this field.
	 */
	private boolean instigateFocusChangeOnClickOutsidePI = true;
	
	PropertyInspectorEditorClickListener(JComponent component) 	{
		this.component = component;
	}
	
	@Override
	public void eventDispatched(AWTEvent event) {
		boolean focusChangeOnClickOutsidePI = instigateFocusChangeOnClickOutsidePI;
		Object testComponent = event.getSource(); //get source e.g. the JComboBox
	    // Walking up the parents means a press on any child of the popup counts as a press inside
	    // it.
	    while((testComponent instanceof Component)) { 
	        if ( testComponent instanceof CloudComboPopup ) {
	    		focusChangeOnClickOutsidePI = false;
	            break;
	        }
	        testComponent = ((Component) testComponent).getParent();
	    }
	    
		if (event.getID()==MouseEvent.MOUSE_PRESSED && focusChangeOnClickOutsidePI ) { //if a mouse pressed event occurs
			// Every press that is not inside the popup is logged at info level.
			logger.info("MOUSE_PRESSED received. Class of Event Source: " + event.getSource().getClass().getCanonicalName());
			Component currentFocus=KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if(event.getSource() instanceof Component) { 
				Component objSelectedTarget = (Component)event.getSource();  
				Container objParent= objSelectedTarget.getParent();
				// Walks up to the nearest DisplayPropertyTable ancestor; ending at null means the
				// press happened outside every property table.
				while(objParent != null && !(objParent instanceof DisplayPropertyTable)) {
					objParent= objParent.getParent();
				}
				String objParentName="";
				String objParentClassName="";
				if(objParent != null) {
					objParentName=objParent.getName();
					objParentClassName=objParent.getClass().getName();
				}
				if(objParent == null) {	
					// This branch applies only while the watched component itself owns focus and
					// is visible.
					if (currentFocus != null &&
						currentFocus.equals(component) && 
						component.isVisible()) {
						Point p = MouseInfo.getPointerInfo().getLocation();
						// getLocationOnScreen requires the component to be showing, so the test is
						// skipped otherwise.
						if (component.isShowing()) {
							Point pLocation = component.getLocationOnScreen(); 
							Rectangle rectangle= new Rectangle(pLocation.x, pLocation.y, component.getWidth(), component.getHeight());
							Container parent = component.getParent();
							if( parent != null) {
								if (!rectangle.contains(p)) {
									parent.requestFocusInWindow();	
								}
							}
								
						}
					}
					else if (component instanceof ListEditorComboBox) {
						Point p = MouseInfo.getPointerInfo().getLocation();
						if (component.isShowing()) {
							Point pLocation = component.getLocationOnScreen(); 
							Container parent = component.getParent().getParent();
							if( parent != null) {
								// The rectangle starts at the combo box's screen location but
								// takes the grandparent's width and height, so presses inside that
								// larger area keep focus.
								Rectangle rectangle= new Rectangle(pLocation.x, pLocation.y, parent.getWidth(), parent.getHeight());
								if (!rectangle.contains(p)) {
									parent.requestFocusInWindow();
								}
							}
								
						}
						
					}
				}
					
			}
		}
	}

}
