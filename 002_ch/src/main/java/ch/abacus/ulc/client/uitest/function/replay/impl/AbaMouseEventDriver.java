/*
 * Replays mouse gestures on a Swing component by building MouseEvent objects and handing each one
 * to a Jemmy MouseEventDriver, which also moves the pointer onto the component and exits it again.
 * The clickMouse overloads emit a whole sequence: move, enter, press, then release/click/press for
 * each extra click, a pause on the given timeout, and the final release. The narrower dispatch
 * methods emit single events or partial sequences, so a caller can split a click into steps. Two
 * private dispatchEvent overloads build the events: one merges the button into the modifiers and
 * derives the popup flag, the other takes both explicitly.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.netbeans.jemmy.Timeout;
import org.netbeans.jemmy.drivers.input.MouseEventDriver;
import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.Operator;

final class AbaMouseEventDriver {
    /**
     * Every event built here is dispatched through this driver, which also performs the pointer
     * moves and the exit.
     */
    private final MouseEventDriver driver;

    AbaMouseEventDriver(MouseEventDriver driver) {
        this.driver = driver;
    }

    /**
     * clickCount counts presses. For example, 2 sends ENTERED, PRESSED(1), RELEASED(1),
     * CLICKED(1), PRESSED(2), a pause, RELEASED(2), then an exit. With 0 or 1 the loop is skipped,
     * leaving one press and one release. This overload sends no CLICKED after the last release.
     */
    void clickMouse(ComponentOperator oper, int x, int y,
            int clickCount, int mouseButton,
            int modifiers, Timeout mouseClick) {
        driver.moveMouse(oper, x, y);
        // createMouseEvent merges the button argument into the modifiers, so this entered event
        // carries the default button mask rather than mouseButton.
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_ENTERED, 0, x, y, 0, Operator.getDefaultMouseButton());
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_PRESSED, modifiers, x, y, 1, mouseButton);
        for (int i = 1; i < clickCount; i++) {
            dispatchEvent(oper.getSource(), MouseEvent.MOUSE_RELEASED, modifiers,
                    x, y, i, mouseButton);
            dispatchEvent(oper.getSource(), MouseEvent.MOUSE_CLICKED, modifiers,
                    x, y, i, mouseButton);
            dispatchEvent(oper.getSource(), MouseEvent.MOUSE_PRESSED, modifiers,
                    x, y, i + 1, mouseButton);
        }
        // The pause falls between the last press and the final release, so the button stays down
        // for the click timeout.
        mouseClick.sleep();
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_RELEASED, modifiers,
                x, y, clickCount, mouseButton);
        driver.exitMouse(oper);
    }

    /**
     * Only moves the pointer and sends an entered event with zero modifiers; a null timeout skips
     * the pause.
     */
    void dispatchMovedEntered(@Nonnull ComponentOperator oper,int x, int y,
                              int mouseButton, @Nullable Timeout mouseClick) {
        driver.moveMouse(oper, x, y);
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_ENTERED, 0,
                x, y, 0, mouseButton);
        if (null != mouseClick) {
            mouseClick.sleep();
        }
    }

    void dispatchPressed(@Nonnull ComponentOperator oper, int x, int y,
                              int mouseButton, int modifiers, @Nullable Timeout mouseClick) {
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_PRESSED, modifiers,
                x, y, 1, mouseButton);
        if (null != mouseClick) {
            mouseClick.sleep();
        }
    }

    /**
     * Same as dispatchMovedEntered followed by a press with click count 1, with a single pause at
     * the end.
     */
    void dispatchMovedEnteredPressed(@Nonnull ComponentOperator oper,int x, int y,
                              int mouseButton, int modifiers, @Nullable Timeout mouseClick) {
        driver.moveMouse(oper, x, y);
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_ENTERED, 0,
                x, y, 0, mouseButton);
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_PRESSED, modifiers,
                x, y, 1, mouseButton);
        if (null != mouseClick) {
            mouseClick.sleep();
        }
    }
    
    /**
     * Sends only the exited event with click count 1; unlike the click methods, it does not call
     * the driver's exitMouse.
     */
    void dispatchMouseExited(ComponentOperator oper,int x, int y,
            int mouseButton, int modifiers) {
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_EXITED, modifiers,
                x, y, 1, mouseButton);
    }

    void dispatchMouseReleased(ComponentOperator oper,
            int x, int y, int mouseButton, int modifiers) {
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_RELEASED, modifiers,
                x, y, 1, mouseButton);
    }

    void dispatchMouseClicked(ComponentOperator oper,
            int x, int y, int mouseButton, int modifiers) {
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_CLICKED, modifiers,
                x, y, 1, mouseButton);
    }
    
	/**
	 * Continues a press that the caller has already dispatched with count 1. Each loop round
	 * releases and clicks at count i and presses again at i + 1; the sequence then ends with
	 * RELEASED and CLICKED at clickCount and an exit. mouseClick is slept on unconditionally, so
	 * it must not be null.
	 */
	void dispatchMouseClicksReleasedClicked(ComponentOperator oper, int x, int y, int clickCount, int mouseButton,
                                            int modifiers, Timeout mouseClick) {
        for (int i = 1; i < clickCount; i++) {
            dispatchEvent(oper.getSource(), MouseEvent.MOUSE_RELEASED, modifiers,
                    x, y, i, mouseButton);
            dispatchEvent(oper.getSource(), MouseEvent.MOUSE_CLICKED, modifiers,
                    x, y, i, mouseButton);
            dispatchEvent(oper.getSource(), MouseEvent.MOUSE_PRESSED, modifiers,
                    x, y, i + 1, mouseButton);
        }
        mouseClick.sleep();
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_RELEASED, modifiers,
                x, y, clickCount, mouseButton);
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_CLICKED, modifiers,
                x, y, clickCount, mouseButton);
        driver.exitMouse(oper);        	
    }    
    
    /**
     * Builds the event with createMouseEvent, dispatches it, and returns the same instance.
     */
    private MouseEvent dispatchEvent(Component comp, int id, int modifiers,
            int x, int y, int clickCount, int mouseButton) {
        MouseEvent event = createMouseEvent(comp, id, modifiers,
                x, y, clickCount, mouseButton);
        driver.dispatchEvent(comp, event);
        return event;
    }
    
    // The button is merged into the modifiers; a press of the popup button is flagged as popup trigger
    private MouseEvent createMouseEvent(Component comp,
    		int id, int modifiers,
    		int x, int y, int clickCount, int mouseButton) {
    	// Example: modifiers SHIFT_MASK (1) with mouseButton BUTTON1_MASK (16) gives modifiers 17;
    	// the timestamp is the current time.
    	return new MouseEvent(comp, id,
    			System.currentTimeMillis(),
    			modifiers|mouseButton,
    			x, y, clickCount,
    			(mouseButton==Operator.getPopupMouseButton() &&
    			id==MouseEvent.MOUSE_PRESSED));
    }
    
    /**
     * The popupTrigger flag is applied to every event, including ENTERED. button is passed as the
     * MouseEvent button argument and not merged into modifiers. Unlike the other clickMouse
     * overload, this one ends with a CLICKED event at clickCount.
     */
    void clickMouse(@Nonnull ComponentOperator oper, int modifiers, int x, int y, int clickCount,
    		boolean popupTrigger, int button, @Nonnull Timeout mouseClick) {
        driver.moveMouse(oper, x, y);
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_ENTERED, 0,
                x, y, 0, popupTrigger, button);
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_PRESSED, modifiers,
                x, y, 1, popupTrigger, button);
        for (int i = 1; i < clickCount; i++) {
        	dispatchEvent(oper.getSource(), MouseEvent.MOUSE_RELEASED, modifiers,
        			x, y, i, popupTrigger, button);
        	dispatchEvent(oper.getSource(), MouseEvent.MOUSE_CLICKED, modifiers,
        			x, y, i, popupTrigger, button);
        	dispatchEvent(oper.getSource(), MouseEvent.MOUSE_PRESSED, modifiers,
        			x, y, i + 1, popupTrigger, button);
        }
        mouseClick.sleep();
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_RELEASED, modifiers,
                x, y, clickCount, popupTrigger, button);
        dispatchEvent(oper.getSource(), MouseEvent.MOUSE_CLICKED, modifiers,
                x, y, clickCount, popupTrigger, button);
        driver.exitMouse(oper);
    }
    
    @Nonnull
    private MouseEvent dispatchEvent(@Nonnull Component comp, int id, int modifiers,
            int x, int y, int clickCount, boolean popupTrigger, int button) {
        // Uses the MouseEvent constructor that takes a button, so modifiers are passed unchanged
        // and popupTrigger is taken as given.
        MouseEvent event = new MouseEvent(
        		comp, id, System.currentTimeMillis(),
        		modifiers, x, y, clickCount, popupTrigger,
        		button);
        driver.dispatchEvent(comp, event);
        return event;
    }
    
}
