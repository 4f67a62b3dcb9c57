/*
 * Decides, for mouse events handed to it from outside, whether the caller should block them while
 * a drag gesture is detected; it registers no listeners of its own. A small state machine drives
 * this. A left press that allows a drag moves from idle to recognizing. While recognizing, drag
 * events are buffered until the movement passes a threshold, which starts the drag. A release or
 * any other event replays the buffer and returns to idle. Dragging blocks every event until the
 * shared DnDContext reports that no drag is in progress.
 */
package ch.abacus.ulc.client.util;

import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.DnDContext;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

public class ButtonDragGestureRecognizer extends DragGestureRecognizer {

    ////////////////////////////////////////// Singletons & Consts ///////////////////////////////////

    private static final boolean BLOCK_EVENT = true;
    private static final boolean PASS_EVENT = false;

    /**
     * The four values fState can hold; isBlockingMouseEvent picks its handling by this value and
     * throws for anything else.
     */
    private static final int IDLE_STATE = 0;
    private static final int RECOGNIZING_STATE = 1;
    private static final int DRAGGING_STATE = 2;
    private static final int PLAYING_BACK_STATE = 3;

    ///////////////////////////////////// Variable Class Members /////////////////////////////////////

    private int fMotionThreshold;
    private int fState;
    private AbstractDragGestureListener fDragGestureListener;
    private boolean fHasClickedInSelection;


    ///////////////////////////////// Constructors and Initialization ////////////////////////////////

    public ButtonDragGestureRecognizer(DragSource dragSource, Component c, int sourceActions,
            AbstractDragGestureListener dragGestureListener) {
        super(dragSource, c, sourceActions, dragGestureListener);
        fMotionThreshold = 5;
        fDragGestureListener = dragGestureListener;
        // -1 marks the threshold as not yet read, so getMotionThreshold loads it on first use.
        fMotionThreshold = -1;
        fHasClickedInSelection = false;
        fState = IDLE_STATE;
    }


    ////////////////////////////////////////// Getters/Setters ///////////////////////////////////////

    public int getState() {
        return fState;
    }

    public boolean isIdle() {
        return fState == IDLE_STATE;
    }


    //////////////////////////////////////// Implementation Methods //////////////////////////////////

    public boolean isBlockingMouseEvent(MouseEvent event) {
        // The drag ends outside this class, so when the shared DnDContext flag has been cleared, a
        // stale dragging state falls back to idle before the event is judged.
        if (fState == DRAGGING_STATE && !DnDContext.isDragInProgress()) {
            fState = IDLE_STATE;
        }
        switch (fState) {
        case IDLE_STATE:
            return isBlockingMouseEventInIdleState(event);
        case RECOGNIZING_STATE:
            return isBlockingMouseEventInRecognizingState(event);
        case DRAGGING_STATE:
            return BLOCK_EVENT;
        // The replay re-dispatches buffered events to the component, and they come back through
        // here; passing them lets them through instead of buffering them again.
        case PLAYING_BACK_STATE:
            return PASS_EVENT;
        default:
            throw (new IllegalStateException("Illegal State: " + fState));
        }
    }

    private boolean isBlockingMouseEventInRecognizingState(MouseEvent event) {
        // A release ends recognizing. The buffered events are replayed, the state returns to
        // idle, and the release itself is always passed on.
        if (event.getID() == MouseEvent.MOUSE_RELEASED) {
            playBackEvents();
            fState = IDLE_STATE;
            return PASS_EVENT;
        } else {
            // Drag events are buffered and blocked. The trigger event is the buffered press.
            // Example: press at (10,10), threshold 5, drag to (16,12): dx is 6, which is more than
            // 5, so the drag starts.
            if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
                appendEvent(event);
                if (isGestureRecognized((MouseEvent) getTriggerEvent(), event) && isValidAction(event)) {
                    startDragOperation(event);
                }
                return BLOCK_EVENT;
            } else {
                // Any other event, such as a move or exit, cancels recognition and replays what
                // was buffered.
                playBackEvents();
                fState = IDLE_STATE;
                return PASS_EVENT;
            }
        }
    }

    private void startDragOperation(MouseEvent event) {
        fState = DRAGGING_STATE;
        // Sets the shared flag that the check at the top of isBlockingMouseEvent reads to leave
        // the dragging state.
        DnDContext.setDragInProgress(true);
        MouseEvent triggerEvent = (MouseEvent) getTriggerEvent();
        // The gesture is reported at the press location, not at the current drag point.
        fireDragGestureRecognized(getDragOperationFromModifiers(event), triggerEvent.getPoint());
    }

    private boolean isBlockingMouseEventInIdleState(MouseEvent event) {
        if (isLeftMousePress(event) && isValidAction(event) && isDragPossible(event)) {
            fState = RECOGNIZING_STATE;
            appendEvent(event);
            // The press is buffered either way but blocked only inside the selection. A press
            // outside it has already passed through, which is why playBackEvents re-dispatches the
            // trigger event only when this flag is set.
            fHasClickedInSelection = fDragGestureListener.isInSelection(event.getPoint()); 
            return fHasClickedInSelection; 
        } else {
            return PASS_EVENT;
        }
    }

    private void playBackEvents() {
        MouseEvent event;
        
        // The state is switched before dispatching so that re-entrant calls during the replay are
        // passed on.
        fState = PLAYING_BACK_STATE;
        List consumedEvents = getEvents();
        for (Iterator it = consumedEvents.iterator(); it.hasNext();) {
            event = (MouseEvent) it.next();
            if (isFirstEvent(event)) {
                if (fHasClickedInSelection) {
                    getComponent().dispatchEvent(event);
                }
            } else {
                getComponent().dispatchEvent(event);
            }
        }
        fHasClickedInSelection = false;
        // Clears the buffered events and the trigger event; the caller then sets the idle state.
        resetRecognizer();
    }

    private boolean isFirstEvent(MouseEvent event) {
        return event == getTriggerEvent();
    }


    /**
     * Neither register nor unregister Listeners. They are not used in this DragGestureRecognizer.
     * The events are given from the outside over to the recognizer.
     */
    @Override
    protected void registerListeners() {
        // do nothing
    }


    @Override
    protected void unregisterListeners() {
        // do nothing
    }

    private boolean isGestureRecognized(MouseEvent triggerEvent, MouseEvent dragEvent) {
        int dx = Math.abs(dragEvent.getX() - triggerEvent.getX());
        int dy = Math.abs(dragEvent.getY() - triggerEvent.getY());
        // Either axis alone can trigger, and only movement strictly beyond the threshold counts.
        return (dx > getMotionThreshold() || dy > getMotionThreshold());
    }

    private boolean isLeftMousePress(MouseEvent event) {
        return (event.getID() == MouseEvent.MOUSE_PRESSED && (event.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK);
    }

    private boolean isValidAction(MouseEvent event) {
        return (getDragOperationFromModifiers(event) != DnDConstants.ACTION_NONE);
    }

    private boolean isDragPossible(MouseEvent event) {
        return (fDragGestureListener.isDragEnabled() && fDragGestureListener.isDragPossibleAt(event.getPoint()));
    }

    private int getMotionThreshold() {
        if (fMotionThreshold == -1) {
            try {
                // A missing desktop property or any other failure here falls back to 5 pixels; the
                // result is cached in either case.
                fMotionThreshold = ((Integer) Toolkit.getDefaultToolkit().getDesktopProperty("DnD.gestureMotionThreshold")).intValue();
            } catch (Exception e) {
                fMotionThreshold = 5;
            }
        }
        return fMotionThreshold;
    }

    private List getEvents() {
        return events;
    }

    private int getDragOperationFromModifiers(MouseEvent e) {
        int modifiers = e.getModifiers();
        // Without button 1 held, no operation is possible, so isValidAction fails.
        if ((modifiers & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK) {
            return DnDConstants.ACTION_NONE;
        }

        int sourceActions = getSourceActions();
        int result = DnDConstants.ACTION_NONE;

        // Shift and Ctrl together give link, Shift gives move, Ctrl gives copy; with neither, the
        // first of move, copy or link that the source supports is chosen.
        switch (modifiers & (MouseEvent.SHIFT_MASK | MouseEvent.CTRL_MASK)) {

        case MouseEvent.SHIFT_MASK | MouseEvent.CTRL_MASK:
            result = DnDConstants.ACTION_LINK;
            break;

        case MouseEvent.SHIFT_MASK:
            result = DnDConstants.ACTION_MOVE;
            break;

        case MouseEvent.CTRL_MASK:
            result = DnDConstants.ACTION_COPY;
            break;

        default: // none
            // prefer move over copy over link
            if ((sourceActions & DnDConstants.ACTION_MOVE) != 0) {
                result = DnDConstants.ACTION_MOVE;
            } else if ((sourceActions & DnDConstants.ACTION_COPY) != 0) {
                result = DnDConstants.ACTION_COPY;
            } else if ((sourceActions & DnDConstants.ACTION_LINK) != 0) {
                result = DnDConstants.ACTION_LINK;
            }
            break;
        }
        // A requested action that the source does not support yields ACTION_NONE. Example: Ctrl
        // with move-only source actions gives COPY & MOVE = 0.
        return (result & sourceActions);
    }
}
