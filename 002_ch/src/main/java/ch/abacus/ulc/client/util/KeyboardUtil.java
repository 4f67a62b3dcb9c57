/*
 * Installs, once and globally on the current KeyboardFocusManager, the application's keyboard
 * focus setup and exposes the state it gathers. The first call to getForwardFocusTravesalKeys adds
 * Enter as a forward traversal key, drops the ctrl-Tab variants, sets AbacusFocusTraversalPolicy
 * and registers a dispatcher, a post-processor and focus listeners. The dispatcher records each
 * key press in two shared references that the post-processor clears on any key release, and it
 * tracks Alt for the global modifier listeners. Each focus-owner change runs a one-shot runnable,
 * posts queued events, scrolls the new owner into view inside its scroll pane and reports it
 * through reflection.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.IntSet;
import ch.abacus.java.Lazy;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.ulc.client.AbacusEventFilterQueue;
import ch.abacus.ulc.shared.AbacusFocusTraversalPolicy;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;
import ch.abacus.ulc.shared.KeyInfo;
import ch.abacus.ulc.shared.util.GlobalModifierKeyActionInterface;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

/**
 * Keyboard utilities for the AWT-Toolkit:
 * <p>
 * <li>Defines enter key to move to the next field.</li>
 * <li>Uses a specialized focus traversal policy.</li>
 * <li>Memorizes the key pressed to change from one component to another.</li>
 */
public final class KeyboardUtil {
    /**
     * Only static members are used; no instance is ever created.
     */
    private KeyboardUtil() {
        // Make constructor private
    }

    /** Focus traversal forward keys */
    private static HashSet<AWTKeyStroke> mForwardFocusTraversalKeys;

    /** Memorizes the key pressed to change focus */
    private static final AtomicReference<KeyInfo> mFocusChangeKey = new AtomicReference<>();

    /** Memorizes the key pressed to change focus, can be consumed */
    private static final AtomicReference<KeyInfo> mConsumableFocusChangeKey = new AtomicReference<>();

    /** Runnable to be run after permanent focus has changed */
    private static Runnable mPermanentFocusChangedRunnable;

    /** KeyStrokes */
    private static final KeyStroke KS_ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    /**
     * Plain Tab and Shift-Tab strokes that removeTabFocusKey strips; ctrl-Tab variants are
     * different strokes and are left in place.
     */
    private static final KeyStroke KS_TAB = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
    private static final KeyStroke KS_SHIFT_TAB = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);

    /** The listeners for global global modifierkey events */
    private static final Map<GlobalModifierKeyActionInterface, Object> GLOBAL_MODIFIERKEY_LISTENERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Reflective handle to UIAFocusSessionState.permanentFocusChange */
    private static final Lazy<Method> mPermanentFocusChanged = ObjectUtil.lazySynchronized(() -> ReflectionUtil.getStaticMethod("ch.abacus.ulc.client.UIAFocusSessionState", "permanentFocusChange", Component.class));

    /** Alt pressed stated */
    private static final AtomicBoolean ALT_PRESSED = new AtomicBoolean();

    /** Keys which don't change focus */
    private static final IntSet NON_FOCUS_CHANGE_KEYS = new IntSet(KeyEvent.VK_CONTEXT_MENU, KeyEvent.VK_ALT).asImmutable();

    /**
     * Performs the whole global setup on the first call only and returns the same forward-key set
     * afterwards; it is synchronized so that two first calls at once cannot register the listeners
     * twice. The setup applies to whichever focus manager is current at that first call.
     */
    public static synchronized HashSet<AWTKeyStroke> getForwardFocusTravesalKeys() {
        // Initialize the focus manager settings only once
        if (mForwardFocusTraversalKeys == null) {
            // Get the current manager
            KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();

            // Get the default set of travsal keys from the root manager
            mForwardFocusTraversalKeys = new HashSet<>(kfm.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));

            // Add the ENTER key to the set of keys that can change focus
            mForwardFocusTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

            // Make sure CTRL+TAB will not be used to move focus
            mForwardFocusTraversalKeys.remove(AWTKeyStroke.getAWTKeyStroke("ctrl TAB"));

            // Set the new keys
            kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, mForwardFocusTraversalKeys);

            // Get the backward keys
            HashSet<AWTKeyStroke> backwardFocusTraversalKeys = new HashSet<>(kfm.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

            // Make sure CTRL+SHIFT+TAB will not be used to move focus
            backwardFocusTraversalKeys.remove(AWTKeyStroke.getAWTKeyStroke("ctrl shift TAB"));

            // Set the new keys
            kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardFocusTraversalKeys);

            // Set a new focus traversal policy
            kfm.setDefaultFocusTraversalPolicy(new AbacusFocusTraversalPolicy());

            // Add a key dispatcher
            kfm.addKeyEventDispatcher(new KeyEventDispatcher() {
                @SuppressWarnings("synthetic-access")
                @Override
                public boolean dispatchKeyEvent(KeyEvent e) {
                    // Every press, including Alt or the context-menu key, overwrites both the
                    // plain and the consumable focus-change key with its code and modifiers.
                    if (e.getID() == KeyEvent.KEY_PRESSED) {
                        setFocusChangeKey(new KeyInfo(e.getKeyCode(), e.getModifiers()));
                    }
                    // Alt state is read from the modifiers of every key event type, and getAndSet
                    // makes listeners fire only on a change: two events with Alt held fire once
                    // with true, and the first later event without Alt fires false.
                    boolean alt = (e.getModifiers() & InputEvent.ALT_MASK) != 0;
                    if (ALT_PRESSED.getAndSet(alt) != alt) {
                        fireGlobalModifierKeyListener(alt);
                    }
                    // Returning false leaves dispatching to the focus manager, so the event is
                    // still delivered and can still trigger traversal.
                    return false;
                }
            });

            // Add a post process key listener
            kfm.addKeyEventPostProcessor(new KeyEventPostProcessor() {
                @Override
                public boolean postProcessKeyEvent(KeyEvent e) {
                    // Any key release clears both recorded keys, so a focus-change key is only
                    // visible between a press and the next release.
                    if (e.getID() == KeyEvent.KEY_RELEASED) {
                        resetFocusChangeKey();
                    }
                    return false;
                }
            });
            // Add property change listener
            kfm.addPropertyChangeListener("permanentFocusOwner", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The one-shot runnable runs only when focus moves to a component, not when
                    // the owner is cleared; queued events are posted in both cases, after the
                    // runnable.
                    if (evt.getNewValue() != null) {
                        runPermanentFocusChangedRunnable();
                    }
                    AbacusEventFilterQueue.postQueuedEvents();
                }
            });

            // Add PropertyChangeListener
            attachScrollPaneAdjuster();
        }

        return mForwardFocusTraversalKeys;
    }

    /**
     * Registers a listener for all focus-manager property changes that filters for
     * permanentFocusOwner itself; when the new owner lies inside a JScrollPane's view, that view
     * is scrolled so the owner becomes visible.
     */
    private static void attachScrollPaneAdjuster() {
        final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.addPropertyChangeListener(new PropertyChangeListener() {

            // Walks up from comp's parent, remembering the last JComponent seen, and at the first
            // JViewport returns that component only if the viewport sits in a JScrollPane. For
            // comp in panel A in panel B in a scroll pane's viewport the result is B; if comp's
            // parent is the viewport itself, or no viewport is found, the result is null.
            JComponent getContainerBeforeView(Component comp) {
                if (comp == null) {
                    return null;
                }
                Component p = comp.getParent();
                JComponent lastContainer = null;

                while (p != null) {
                    if (p instanceof JViewport) {
                        Component ppp = p.getParent();
                        return ppp instanceof JScrollPane ? lastContainer : null;
                    }
                    else {
                        if (p instanceof JComponent) {
                            lastContainer = (JComponent) p;
                        }
                        p = p.getParent();
                    }
                }
                return null;
            }

            // Converts comp's bounds into container coordinates by adding each ancestor's location
            // until the container is reached. For example, bounds (5,5,100,20) in A located at
            // (10,30) inside container B give (15,35,100,20); the result is null if container is
            // not an ancestor.
            Rectangle getAbsolutePos(Component comp, JComponent container) {
                Rectangle rect = comp.getBounds();
                Component parent = comp.getParent();
                while (parent != null) {
                    if (parent == container) {
                        return rect;
                    }
                    Point loc = parent.getLocation();
                    rect.translate(loc.x, loc.y);
                    parent = parent.getParent();
                }
                return null;
            }

            @Override
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if ("permanentFocusOwner".equals(prop)) {
                    Object newComp = e.getNewValue();
                    if (newComp != null && newComp instanceof Component) {
                        Component comp = (Component) newComp;
                        // Components implementing IUASDisableAutoScroll are not scrolled into view
                        // but are still reported below.
                        if (!(comp instanceof IUASDisableAutoScroll)) {
                            JComponent lastContainer = getContainerBeforeView(comp);
                            if (lastContainer != null) {
                                Rectangle rect = getAbsolutePos(comp, lastContainer);
                                if (rect != null) {
                                    // Called on the viewport's view, so the enclosing viewport
                                    // scrolls to show the rectangle.
                                    lastContainer.scrollRectToVisible(rect);
                                }
                            }
                        }
                        // Every new permanent focus owner is reported; the method handle is
                        // resolved through reflection on first use and reused afterwards.
                        ReflectionUtil.callStatic(mPermanentFocusChanged.get(), comp);
                    }
                }
            }

        });
    }

    /**
     * Memorizes the key pressed to change from one component to another.
     * @param focusChangeKey the key press to change focus
     */
    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbaEntryOperator")
    public static void setFocusChangeKey(@Nullable KeyInfo focusChangeKey) {
        // Both references always receive the same value; null clears both, as the post-processor
        // does on key release.
        mFocusChangeKey.set(focusChangeKey);
        mConsumableFocusChangeKey.set(focusChangeKey);
    }

    /**
     * Resets the key pressed to change from one component to another.
     */
    private static void resetFocusChangeKey() {
        setFocusChangeKey(null);
    }

    /**
     * Runs the Runnable after permanent focus has changed.
     */
    static synchronized void runPermanentFocusChangedRunnable() {
        // Runs at most once per registration, because the field is cleared only after run returns;
        // if run throws, the runnable stays pending for the next focus change.
        if (mPermanentFocusChangedRunnable != null) {
            mPermanentFocusChangedRunnable.run();
            mPermanentFocusChangedRunnable = null;
        }
    }

    /**
     * Sets a Runnable to run after permanent focus has changed; the Runnable will be executed only once.
     * @param permanentFocusChangedRunnable Runnable
     */
    public static synchronized void setPermanentFocusChangedRunnable(Runnable permanentFocusChangedRunnable) {
        // Replaces any pending runnable, so only the latest one runs; passing null cancels it.
        mPermanentFocusChangedRunnable = permanentFocusChangedRunnable;
    }

    /**
     * Returns the memorized key pressed to change from one component to another if any.
     * @return the key press to change focus if any.
     */
    public static KeyInfo getFocusChangeKey() {
        return mFocusChangeKey.get();
    }

    /**
     * @return Returns true if the current focus change key is a key that triggers a focus change.
     */
    public static boolean hasFocusChangeKey() {
        KeyInfo ki = mFocusChangeKey.get();
        // False when no key is recorded or when the recorded key is Alt or the context-menu key;
        // for example, a pending Tab press gives true and an Alt press gives false.
        return ki != null && !NON_FOCUS_CHANGE_KEYS.contains(ki.KeyCode);
    }

    /**
     * Clears the consumable focus change key and returns the memorized focus change key if any.
     * @return the focus change key
     */
    public static KeyInfo getAndConsumeFocusChangeKey() {
        // Only the consumable copy is cleared; getFocusChangeKey and hasFocusChangeKey still see
        // the key until the next release or press.
        mConsumableFocusChangeKey.set(null);
        return getFocusChangeKey();
    }

    /**
     * Returns the consumable focus change key if any
     * @return the focus change key
     */
    public static KeyInfo getConsumableFocusChangeKey() {
        return mConsumableFocusChangeKey.get();
    }

    /**
     * @return true if the alt key is pressed, else false
     */
    public static boolean isAltPressed() {
        return ALT_PRESSED.get();
    }

    /**
     * States alt is not pressed and notifies the listeners.
     */
    public static void resetAltPressed() {
        // Unlike the dispatcher, this notifies the listeners even when Alt was already recorded as
        // released.
        ALT_PRESSED.set(false);
        fireGlobalModifierKeyListener(false);
    }

    /**
     * Adds an event listener to be notified when one of the following global modifier keys are pressed:<br>
     * - Alt <br>
     * @param listener the {@link GlobalModifierKeyActionInterface listener} to add
     */
    public static void addGlobalModifierKeyListener(GlobalModifierKeyActionInterface listener) {
        // Listeners are kept in a weak-keyed map with a dummy value, so a listener the caller no
        // longer references can drop out without a call to remove.
        GLOBAL_MODIFIERKEY_LISTENERS.put(listener, null);
    }

    /**
     * Removes an listener.
     * @param listener the {@link GlobalModifierKeyActionInterface listener} to remove
     */
    public static void removeGlobalModifierKeyListener(GlobalModifierKeyActionInterface listener) {
        GLOBAL_MODIFIERKEY_LISTENERS.remove(listener);
    }

    /**
     * Notifies all modifiers listeners of this type that a modifier key has changed.
     * @param altPressed true if the alt key is currently pressed, else false
     */
    protected static void fireGlobalModifierKeyListener(boolean altPressed) {
        // Keys are copied first so that listeners can add or remove listeners during the callback
        // without breaking the iteration.
        ArrayList<GlobalModifierKeyActionInterface> listeners = new ArrayList<>();
        listeners.addAll(GLOBAL_MODIFIERKEY_LISTENERS.keySet());
        for (GlobalModifierKeyActionInterface listener : listeners) {
            listener.altKeyToggled(altPressed);
        }
    }

    /**
     * ENTER forward and backward traversal is removed
     * @param component the component to change
     */
    public static void removeEnterFocusKey(JComponent component) {
        // The component's set is copied before editing and written back only when Enter was
        // present, so a component without Enter is left untouched and keeps inheriting its keys if
        // it did before.
        HashSet<AWTKeyStroke> s = new HashSet<>(component.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        if (s.contains(KS_ENTER)) {
            s.remove(KS_ENTER);
            component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);
        }

        // Enter is also removed from the backward keys for components whose backward set contains
        // it.
        s = new HashSet<>(component.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        if (s.contains(KS_ENTER)) {
            s.remove(KS_ENTER);
            component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, s);
        }
    }

    /**
     * TAB forward and backward traversal is removed
     * @param component the component to change
     */
    public static void removeTabFocusKey(JComponent component) {
        // Only plain Tab is removed from the forward keys and only Shift-Tab from the backward
        // keys; other Tab strokes stay.
        HashSet<AWTKeyStroke> s = new HashSet<>(component.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        if (s.contains(KS_TAB)) {
            s.remove(KS_TAB);
            component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);
        }

        s = new HashSet<>(component.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        if (s.contains(KS_SHIFT_TAB)) {
            s.remove(KS_SHIFT_TAB);
            component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, s);
        }
    }
}
