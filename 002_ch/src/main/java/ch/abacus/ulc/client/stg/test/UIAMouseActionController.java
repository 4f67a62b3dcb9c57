/*
 * Client-side proxy that forwards mouse events from chosen components to its server half through
 * invokeULC("fireActionPerformed"). addMouseActionListener resolves an id through the session
 * registry to a Swing component, attaches one MouseActionInfo listener to it and to every
 * descendant present at that time, and ORs in the requested event mask. removeMouseActionListener
 * updates the mask and detaches the listener once the mask reaches 0. Enter events are delayed
 * 1500 ms on a shared timer, and an exit is sent only for the component whose enter was sent;
 * enteredComponent and sentComponent are shared by all listeners.
 */
package ch.abacus.ulc.client.stg.test;

import ch.abacus.ulc.client.uitest.UISessionWithBaggage;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UIAMouseActionController extends UIProxy {
	/**
	 * Bit flags that can be combined into one mask.
	 */
	public static final int MASK_MOUSE_CLICKED = 1;
	public static final int MASK_MOUSE_PRESSED = 2;
	public static final int MASK_MOUSE_RELEASED = 4;
	public static final int MASK_MOUSE_ENTERED = 8;
	public static final int MASK_MOUSE_EXITED = 16;
	
	private class MouseActionInfo implements MouseListener {
		int id;
		int eventMask;
		
		private MouseActionInfo(int id) {
			this.id = id;
		}
		
		public int getId() {
			return id;
		}
		
		public int getEventMask() {
			return eventMask;
		}
		
		public void addEventMask(int eventMask) {
			this.eventMask |= eventMask;
		}
		
		/**
		 * XOR flips the given bits; for example, mask 3 with 2 removed leaves 1, and a result of 0
		 * tells the caller no events remain.
		 */
		public int removeEventMask(int eventMask) {
			this.eventMask ^= eventMask;
			return this.eventMask;
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			sendEvent(MASK_MOUSE_CLICKED, e, this);
		}
		@Override
		public void mousePressed(MouseEvent e) {
			sendEvent(MASK_MOUSE_PRESSED, e, this);
		}
		@Override
		public void mouseReleased(MouseEvent e) {
			sendEvent(MASK_MOUSE_RELEASED, e, this);
		}
		@Override
		public void mouseEntered(final MouseEvent e) {
			// Any later enter or exit overwrites or clears this, which cancels the pending send.
			enteredComponent = e.getComponent();
			// No enter event is scheduled at all while a movie is playing or recording.
			if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording()){
				getTimer().schedule (new TimerTask (){
					@Override
					public void run() {
						// Runs on the timer thread and fires only if no other enter or exit
						// happened during the 1500 ms.
						if (e.getComponent() == enteredComponent) {
							sendEvent(MASK_MOUSE_ENTERED, e, MouseActionInfo.this);
							sentComponent = enteredComponent;
							enteredComponent = null;
						}
					}
				}, 1500);				
			}
		}
		@Override
		public void mouseExited(MouseEvent e) {
			// An exit is forwarded only when no enter is pending and the component is the one last
			// reported as entered.
			if (enteredComponent == null) {
				if (e.getComponent() == sentComponent) {
					sendEvent(MASK_MOUSE_EXITED, e, MouseActionInfo.this);
					sentComponent = null;
				}
			}
			enteredComponent = null;
		}
	}
	
	/**
	 * Keyed by Swing component, so two ids that resolve to the same component share one info
	 * carrying the first id.
	 */
	private Map<Component, MouseActionInfo> components = new HashMap<Component, MouseActionInfo>();
	
	private Timer timer;
	private Component enteredComponent;
	private Component sentComponent;
	
	
	private Timer getTimer() {
		if (timer==null){
    		timer = new Timer("UIAMouseActionController.Timer");
    	}
		return timer;
	}
	
	public void addMouseActionListener(int id, int eventMask) {
		Component component = ((UIComponent)getSession().getRegistry().find(id)).getBasicComponent();
		MouseActionInfo info = components.get(component);
		if (info == null) {
			info = new MouseActionInfo(id);
			components.put(component, info);
			addMouseActionListener(component, info);
		}
		info.addEventMask(eventMask);
	}
	
	private void addMouseActionListener(Component component, MouseListener listener) {
		component.addMouseListener(listener);
		// Children added after registration do not receive the listener.
		if (component instanceof Container) {
			for (Component child: ((Container)component).getComponents()) {
				addMouseActionListener(child, listener);
			}
		}
	}

	private void sendEvent(int type, MouseEvent e, MouseActionInfo info) {
		// Passes only when the type's bit is already in the mask; for mask 5 (clicked and
		// released) and type 2, 7 differs from 5, so the event is dropped.
		if ((info != null) && (info.getEventMask() == (type | info.getEventMask()))) {
			// The arguments are id, type, button, modifiers, extended modifiers, click count, the
			// component-relative x and y, the screen x and y, and the timestamp.
			invokeULC("fireActionPerformed", 
					new Object[] {
							info.getId(), 
							type, 
							e.getButton(), 
							e.getModifiers(), 
							e.getModifiersEx(), 
							e.getClickCount(), 
							e.getX(), 
							e.getY(), 
							e.getXOnScreen(), 
							e.getYOnScreen(), e.getWhen()});
		}
	}
	
	public void removeMouseActionListener(int id, int eventMask) {
		Component component = ((UIComponent)getSession().getRegistry().find(id)).getBasicComponent();
		MouseActionInfo info = components.get(component);
		// The listener is detached from the tree only when no event bits remain.
		if ((info != null) && (info.removeEventMask(eventMask) == 0)) {
			components.remove(component);
			removeMouseActionListener(component, info);
		}
	}

	private void removeMouseActionListener(Component component, MouseListener listener) {
		component.removeMouseListener(listener);
		if (component instanceof Container) {
			for (Component child: ((Container)component).getComponents()) {
				removeMouseActionListener(child, listener);
			}
		}
	}
}
