/*
 * Client-side popup menu that wraps a Swing popup and adds three behaviours: showing it while
 * swallowing any exception from show, a macOS path that blocks visibility changes while items are
 * added and packs afterwards, and placement against a chosen corner of an owner component.
 * preInitializeState registers a listener that reports the visible state before the menu appears
 * and, when the UIManager key PopupMenu.consumeEventOnClose is true, forwards cancellations to the
 * script capturer. On macOS, setVisible and the add calls share the preventCancel flag: patchedAdd
 * queues a task that sets it and a later task that clears it and packs. showRelative may show the
 * popup at (0,0) first to measure it, then shows it again at the computed offset.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.OSUtil;
import ch.abacus.lib.swing.BasePoint;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.IUIANonValidationContainer;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIPopupMenu;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class UIAPopupMenu extends UIPopupMenu {

    @Override
    protected BasicPopupMenu createBasicObject(Object[] arguments) {
        // The Swing-side menu is the inner subclass below, so its macOS handling and
        // exception-tolerant show apply to this menu.
        return new AbaBasicPopupMenu();
    }

    public class AbaBasicPopupMenu extends UIPopupMenu.BasicPopupMenu implements IUIANonValidationContainer {

        /**
         * True only while showIgnoringOwnerLocation is running; the finally block resets it even
         * if show throws an Error that the catch in show does not take.
         */
        private boolean showIgnoringOwnerLocationRunning = false;
        /**
         * Set and cleared only by the two tasks queued in patchedAdd; while it is true,
         * patchedSetVisible discards calls.
         */
        private boolean preventCancel = false;

        public AbaBasicPopupMenu() {
            super(UIAPopupMenu.this);
        }

        /**
         * Moeglichkeit das PopupMenu ohne Ermittlung der Position des Owners zu zeigen.
         */
        public void showIgnoringOwnerLocation(Component invoker, int x, int y){
            try{
                showIgnoringOwnerLocationRunning = true;
                // This show call goes to the override below, which checks the flag set on the line
                // above.
                show(invoker, x, y);
            }finally{
                showIgnoringOwnerLocationRunning = false;
            }
        }

        /**
         * Ignoriert Exceptions beim Anzeigen, wenn showIgnoringOwnerLocation() aufgerufen worden war.
         */
        @Override
        public void show(Component invoker, int x, int y) {
            // Only Exception subclasses are swallowed, and only during showIgnoringOwnerLocation;
            // in that case the popup may simply not appear, and every other caller still sees the
            // exception.
            if (showIgnoringOwnerLocationRunning) {
                try {
                    super.show(invoker, x, y);
                } catch (Exception e) {
                    // ignore
                }
            } else {
                super.show(invoker, x, y);
            }
        }

        /**
         * On macOS, hiding is suppressed while components are being added;
         * the menu is packed afterwards.
         */
        @Override
        public void setVisible(boolean b) {
            // On non-Mac systems both this method and add behave exactly like the superclass.
            if (OSUtil.isMac()) {
                patchedSetVisible(b);
            } else {
                super.setVisible(b);
            }
        }

        @Override
        public void add(Component component, Object obj, int i) {
            if (OSUtil.isMac()) {
                patchedAdd(component, obj, i);
            } else {
                super.add(component, obj, i);
            }
        }

        /**
         * While preventCancel is true the call is dropped, not queued, for both true and false;
         * nothing replays it once the flag clears.
         */
        public void patchedSetVisible(boolean b) {
            // postpone hide ...
            if (!preventCancel) {
                super.setVisible(b);
            }
        }

        public void patchedAdd(Component component, Object obj, int i) {
            // prevent hide ...
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    preventCancel = true;
                }

            });

            // The component is added at once, on the calling thread; only the flag changes and the
            // pack are deferred.
            super.add(component, obj, i);

            // allow hide and pack ...
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    preventCancel = false;
                    // Packing after the flag is cleared resizes the menu to the preferred size of
                    // the items it now holds.
                    pack();
                }

            });
        }

    }

    protected class AbortPopupMenuException extends RuntimeException {

    }

    /**
     * Delegates to the Swing popup so it resizes to fit its current items.
     */
    public void pack() {
        getBasicPopupMenu().pack();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // Registered once during initialization, so every later show, hide or cancel of the Swing
        // menu reaches this listener.
        getBasicPopupMenu().addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                // In gewissen Situationen ist es nicht erwuenscht, dass die Aktion, welche ueber das Menu ausgeloest wird, auch ausgefuehrt wird.
                if (isConsumeEventOnClose()) {
                    // The capturer is looked up for this menu's session, and the cancel is
                    // recorded only while the UIManager flag is true.
                    AbaScriptCapturer.capturer(UIAPopupMenu.this.getSession()).popupMenu(UIAPopupMenu.this).canceling(e);
                }
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // report the visible state to the server just before the menu is shown
                updateStateULC("visible", true);
            }

            // Hiding reports nothing here; only the visible state is sent when the menu opens.
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }
        });
    }

    /**
     * UIManager defaults apply JVM-wide, so this changes the key for every popup menu that reads
     * it, not only this one.
     */
    public void setConsumeEventOnClose(boolean consume) {
        UIManager.put("PopupMenu.consumeEventOnClose", consume);
    }

    private boolean isConsumeEventOnClose() {
        // getBoolean yields false when the key is unset or holds a non-Boolean value, so
        // consumption stays off until setConsumeEventOnClose(true) is called.
        return UIManager.getBoolean("PopupMenu.consumeEventOnClose");
    }

    /**
     * Computes x and y relative to the owner's top-left corner: basePointComponent picks the owner
     * corner and basePointPopup picks the popup corner placed on it. Offsets move a left or top
     * popup corner right or down, but are subtracted for a right or bottom popup corner. vm and hm
     * set to OwnerSize make the popup match the owner's height or width.
     */
    public void showRelative(final UIComponent component,
            String basePointComponent,
            String basePointPopup,
            int xOffset, int yOffset,
            String vm, String hm){
                
        // Enum.valueOf needs the exact, case-sensitive constant name such as topLeft; an unknown
        // name throws IllegalArgumentException and null throws NullPointerException.
        BasePoint bpC = Enum.valueOf(BasePoint.class, basePointComponent);
        BasePoint bpP = Enum.valueOf(BasePoint.class, basePointPopup);
        
        Dimension componentSize = component.getBasicComponent().getSize();
        Dimension popupSize = null;
        // The popup's size is known only after it has been shown, so it is shown at (0,0),
        // measured, hidden, and then given the owner's height with its measured width.
        if("OwnerSize".equalsIgnoreCase(vm)) {
            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
            popupSize = getBasicPopupMenu().getSize();
            getBasicPopupMenu().setVisible(false);
            getBasicPopupMenu().setPreferredSize(new Dimension(popupSize.width, componentSize.height));
        }
        // popupSize is measured here only if the vertical branch has not already done so; the new
        // width is the owner's width and the height is the owner's height or the measured height.
        if("OwnerSize".equalsIgnoreCase(hm)) {
            if(popupSize == null) {
                getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                popupSize = getBasicPopupMenu().getSize();
                getBasicPopupMenu().setVisible(false);
            }
            getBasicPopupMenu().setPreferredSize(new Dimension(componentSize.width,
                    "OwnerSize".equalsIgnoreCase(vm) ? componentSize.height : popupSize.height));
        }

        int x = 0;
        int y = 0;
        
        // Example: owner 100x20, popup 150x80, owner corner bottomRight, popup corner topRight,
        // xOffset 5, yOffset 2 gives x = -150 - 5 + 100 = -55 and y = 2 + 20 = 22.
        switch (bpC) {
            case topLeft:
                switch (bpP) {
                    // With the popup's top-left corner as anchor no popup size is needed, which is
                    // why these cases never measure it.
                    case topLeft:
                        x = xOffset;
                        y = yOffset;
                        break;
                    case topRight:
                        // Lazy measurement: the popup is shown at (0,0) and left visible, and the
                        // final show at the bottom moves it to its computed position.
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = - popupSize.width - xOffset;
                        y = yOffset;
                        break;
                    case bottomLeft:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = xOffset;
                        y = - popupSize.height - yOffset;
                        break;
                    case bottomRight:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = - popupSize.width - xOffset;
                        y = - popupSize.height - yOffset;
                        break;
                }
                break;
            case topRight:
                switch (bpP) {
                    case topLeft:
                        // Owner corners on the right add the owner's width, and owner corners at
                        // the bottom add its height, to the offset from the owner's origin.
                        x = xOffset + componentSize.width;
                        y = yOffset;
                        break;
                    case topRight:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = - popupSize.width - xOffset + componentSize.width;
                        y = yOffset;
                        break;
                    case bottomLeft:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = xOffset + componentSize.width;
                        y = - popupSize.height - yOffset;
                        break;
                    case bottomRight:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = - popupSize.width - xOffset + componentSize.width;
                        y = - popupSize.height - yOffset;
                        break;
                }
                break;
            case bottomLeft:
                switch (bpP) {
                    case topLeft:
                        x = xOffset;
                        // Example: owner 100x20 with bottomLeft against topLeft and offsets 0 and
                        // 2 gives x = 0 and y = 22, just under the owner.
                        y = yOffset + componentSize.height;
                        break;
                    case topRight:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = - popupSize.width - xOffset;
                        y = yOffset + componentSize.height;
                        break;
                    case bottomLeft:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = xOffset;
                        // Bottom popup corners subtract the popup height so that its lower edge
                        // sits on the chosen owner point, moved up further by yOffset.
                        y = - popupSize.height - yOffset + componentSize.height;
                        break;
                    case bottomRight:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = - popupSize.width - xOffset;
                        y = - popupSize.height - yOffset + componentSize.height;
                        break;
                }
                break;
            case bottomRight:
                switch (bpP) {
                    case topLeft:
                        x = xOffset + componentSize.width;
                        y = yOffset + componentSize.height;
                        break;
                    case topRight:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = - popupSize.width - xOffset + componentSize.width;
                        y = yOffset + componentSize.height;
                        break;
                    case bottomLeft:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = xOffset + componentSize.width;
                        y = - popupSize.height - yOffset + componentSize.height;
                        break;
                    case bottomRight:
                        if (popupSize == null) {
                            getBasicPopupMenu().show(component.getBasicComponent(), 0, 0);
                            popupSize = getBasicPopupMenu().getSize();
                        }
                        x = - popupSize.width - xOffset + componentSize.width;
                        y = - popupSize.height - yOffset + componentSize.height;
                        break;
                }
                break;
        }
        // Swing treats x and y as coordinates in the invoker's space, so the result depends only
        // on the owner's corner and not on its screen position.
        getBasicPopupMenu().show(component.getBasicComponent(), x, y);
    }
    
}
