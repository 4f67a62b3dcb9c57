// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Recognizes a drag from the mouse events its component hands in through
 * {@link #isBlockingMouseEvent(MouseEvent)} (the component drops an event it blocks). A left
 * press on a draggable place starts recognizing; moving past the motion threshold starts the drag;
 * any other event ends recognizing and the held events are played back to the component. A
 * component may let a left press through without handing it in (e.g. so that the press selects):
 * the recognizer notes presses itself and starts recognizing at the first drag after it.
 */
public class DefaultDragGestureRecognizer extends DragGestureRecognizer {

    private static final int IDLE = 0;
    private static final int RECOGNIZING = 1;
    private static final int DRAGGING = 2;
    private static final int PLAYING_BACK = 3;

    private final AbstractDragGestureListener fListener;
    private int fState = IDLE;
    private boolean fPressInSelection;
    private int fMotionThreshold = -1;
    // set in registerListeners, which the super constructor calls (so no initializer)
    private MouseAdapter fPressListener;
    private MouseEvent fLastPress;

    public DefaultDragGestureRecognizer(DragSource dragSource, Component component, int sourceActions,
            AbstractDragGestureListener dragGestureListener) {
        super(dragSource, component, sourceActions, dragGestureListener);
        fListener = dragGestureListener;
    }

    /** Notes the left presses of the component; the other events the component hands in. */
    @Override
    protected void registerListeners() {
        if (fPressListener == null) {
            fPressListener = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    fLastPress = (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 ? e : null;
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    fLastPress = null;
                }
            };
        }
        getComponent().addMouseListener(fPressListener);
    }

    @Override
    protected void unregisterListeners() {
        if (fPressListener != null) {
            getComponent().removeMouseListener(fPressListener);
        }
        fLastPress = null;
    }

    /** True while held events are handed back to the component. */
    public boolean isPlayBackEvents() {
        return fState == PLAYING_BACK;
    }

    /**
     * Whether the component must drop the event.
     */
    public boolean isBlockingMouseEvent(MouseEvent event) {
        if (fState == DRAGGING && !DnDContext.isDragInProgress()) {
            fState = IDLE;
        }
        switch (fState) {
            case IDLE:
                if (event.getID() == MouseEvent.MOUSE_PRESSED && (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0
                        && dragAction(event) != DnDConstants.ACTION_NONE && fListener != null && fListener.isDragEnabled()
                        && fListener.isDragPossibleAt(event.getPoint())) {
                    fState = RECOGNIZING;
                    appendEvent(event);
                    fPressInSelection = fListener.isInSelection(event.getPoint());
                    fLastPress = null;
                    return fPressInSelection;
                }
                MouseEvent press = fLastPress;
                if (event.getID() == MouseEvent.MOUSE_DRAGGED && press != null && dragAction(event) != DnDConstants.ACTION_NONE
                        && fListener != null && fListener.isDragEnabled() && fListener.isDragPossibleAt(press.getPoint())) {
                    // the component took the press itself: recognize from it (it is not played back)
                    fLastPress = null;
                    fState = RECOGNIZING;
                    appendEvent(press);
                    fPressInSelection = false;
                } else {
                    return false;
                }
                // fall through: the drag continues the recognizing
            case RECOGNIZING:
                if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
                    appendEvent(event);
                    MouseEvent trigger = (MouseEvent) getTriggerEvent();
                    if (trigger != null && movedPastThreshold(trigger, event) && dragAction(event) != DnDConstants.ACTION_NONE) {
                        fState = DRAGGING;
                        DnDContext.setDragInProgress(true);
                        fireDragGestureRecognized(dragAction(event), trigger.getPoint());
                        if (!DnDContext.isDragInProgress()) {
                            fState = IDLE;
                            resetRecognizer();
                        }
                    }
                    return true;
                }
                playBack();
                return false;
            case DRAGGING:
                return true;
            default:
                return false;
        }
    }

    private void playBack() {
        fState = PLAYING_BACK;
        try {
            List<InputEvent> held = new ArrayList<>(events);
            Object trigger = getTriggerEvent();
            for (InputEvent e : held) {
                if (e != trigger || fPressInSelection) {
                    getComponent().dispatchEvent(e);
                }
            }
        } finally {
            fPressInSelection = false;
            fState = IDLE;
            resetRecognizer();
        }
    }

    private boolean movedPastThreshold(MouseEvent trigger, MouseEvent event) {
        int threshold = getMotionThreshold();
        return Math.abs(event.getX() - trigger.getX()) > threshold || Math.abs(event.getY() - trigger.getY()) > threshold;
    }

    private int getMotionThreshold() {
        if (fMotionThreshold < 0) {
            Object value = Toolkit.getDefaultToolkit().getDesktopProperty("DnD.gestureMotionThreshold");
            fMotionThreshold = value instanceof Integer ? (Integer) value : 5;
        }
        return fMotionThreshold;
    }

    /**
     * Shift and control give link, shift gives move, control gives copy, no modifier the first of
     * move, copy, link the source allows; always within the source actions.
     */
    private int dragAction(MouseEvent e) {
        int modifiers = e.getModifiers();
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0) {
            return DnDConstants.ACTION_NONE;
        }
        int actions = getSourceActions();
        int result;
        switch (modifiers & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) {
            case InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK:
                result = DnDConstants.ACTION_LINK;
                break;
            case InputEvent.SHIFT_MASK:
                result = DnDConstants.ACTION_MOVE;
                break;
            case InputEvent.CTRL_MASK:
                result = DnDConstants.ACTION_COPY;
                break;
            default:
                if ((actions & DnDConstants.ACTION_MOVE) != 0) {
                    result = DnDConstants.ACTION_MOVE;
                } else if ((actions & DnDConstants.ACTION_COPY) != 0) {
                    result = DnDConstants.ACTION_COPY;
                } else {
                    result = DnDConstants.ACTION_LINK;
                }
        }
        return result & actions;
    }
}
