/*
 * Highlights one Swing component by installing a ComponentDecorator as the glass pane of that
 * component's root pane container, and toggles the decorator every 500 ms from a Swing Timer
 * started in the constructor. setMarkedComponent finds the container, reuses a decorator already
 * installed there or installs a new one, and hands it the component. A null component, or one with
 * no container, clears the mark on the decorator last used.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.lib.swing.util.ComponentDecorator;
import ch.abacus.lib.swing.util.ComponentUtil;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.RootPaneContainer;
import javax.swing.Timer;

/**
 * Sets a marker on a component.
 *
 * The marked component is highlighted by a {@link ComponentDecorator}
 * installed as glass pane of its root pane container; the marker is
 * toggled periodically.
 *
 */

public class UIAComponentMarker extends UIProxy {

    private static final Logger LOG = Logger.getLogger( UIAComponentMarker.class.getSimpleName() );
    /**
     * Decorator of the window marked last; it stays set after a reset, so the timer keeps toggling
     * it.
     */
    private ComponentDecorator mDecorator;

    public UIAComponentMarker() {

        // No field keeps the timer; it fires on the event thread every 500 ms and does nothing
        // until a decorator exists.
        final Timer timer = new Timer( 500, new ActionListener() {

            public void actionPerformed( ActionEvent e ) {

                if ( mDecorator != null ) {
                    mDecorator.toggle();
                }
            }
        } );
        timer.start();
    }

    public void setMarkedComponent( UIComponent comp ) {

        if ( comp != null ) {
            RootPaneContainer rootPaneContainer = ComponentUtil.findRootPaneContainer( comp.getBasicComponent() );
            if ( rootPaneContainer != null ) {
                Component decorator = rootPaneContainer.getGlassPane();
                // Reusing an installed decorator keeps later calls for the same window from
                // replacing the glass pane again.
                if ( !( decorator instanceof ComponentDecorator ) ) {
                    mDecorator = new ComponentDecorator();
                    rootPaneContainer.setGlassPane( mDecorator );
                } else {
                    mDecorator = (ComponentDecorator) decorator;
                }
                setMarkedComponent( comp.getBasicComponent() );
                // Only a warning is logged; the mark is kept even when the component is not
                // showing.
                if ( !getMarkedComponent().isShowing() ) {
                    LOG.warning( "trying to mark component with is not visible! " + getMarkedComponent() );
                }
            } else {
                // This clears the decorator of the window marked last, which may be a different
                // window.
                resetMarkedComponent();
            }
        } else {
            resetMarkedComponent();
        }
    }

    private Component getMarkedComponent() {

        return mDecorator != null ? mDecorator.getMarkedComponent() : null;
    }

    private void setMarkedComponent( @Nullable Component markedComponent ) {

        if ( mDecorator != null ) {
            mDecorator.setMarkedComponent( markedComponent );
        }
    }

    private void resetMarkedComponent() {

        if ( mDecorator != null ) {
            mDecorator.setMarkedComponent( null );
        }
    }
}
