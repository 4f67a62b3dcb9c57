package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISplitPane;
import com.ulcjava.base.client.UIWindow;
import com.ulcjava.base.shared.ICallable;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.EventObject;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;
import javax.swing.event.PopupMenuEvent;

/**
 * Handle user interaction with components within a specific window. See
 * {@link NoopCapturer} for a default implementation which does nothing.
 */
@Reviewed("CR-ATK-183")
@Immutable
public interface IScriptCapturer {

    /** What to use when capturing is not active */
    public static final IScriptCapturer NOOP = new NoopCapturer();

    /**
     * Signals a server roundtrip.
     */
    void signalServerRoundtrip();

    /**
     * Called before an AWT event is dispatched.
     */
    void willDispatch(AWTEvent _event);

    /**
     * Called after an AWT event has been dispatched.
     */
    void haveDispatched(AWTEvent _event);

    /**
     * Focus has been given to another {@link UIComponent}.
     * 
     * @param _oldComponent
     *            the lost focus
     * @param _newComponent
     *            the gained focus
     * @param _cause
     *            {@link WindowEvent}, {@link FocusEvent}, what else?
     */
    void focusChanged(UIComponent _oldComponent, UIComponent _newComponent, Object _cause);

    /**
     * Focus has been given to another {@link UIComponent} because of the closing
     * of a window.
     * <p>
     * Write a Script statement which sets the focus on the component since the
     * component may not be targetted itself.
     */
    void focusChangedPermanently(UIComponent _component);

    /** record some arbitrary source line(s) */
    void recordSourceLine(String _line);

    /**
     * Do not capture any input until further call to {@link #signalServerRoundtrip()}.
     */
    void interact();


    /** callbacks for {@link javax.swing.AbstractButton} */
    interface IActionPerformer {
        /**
         * Fired for button-style actions. Components that do not use an ActionListener report
         * through ITriggerable instead.
         */
        void actionPerformed(ActionEvent _event);
    }

    /** @return {@link IActionPerformer} listener for the component */
    IActionPerformer actionPerformer(UIProxy _proxy);


    /** callbacks for {@link ch.abacus.ulc.client.gui.view.component.LinkLabel} */
    interface ILinkFollower {
        /**
         * Receives the followed link target together with its description.
         */
        void linkFollowed(String _url, String _descr);
    }

    /** @return {@link ILinkFollower} listener for the component */
    ILinkFollower linkFollower(UIProxy _proxy);


    /** callbacks for components changing their value */
    interface IChangeable {
        /** changed state should be buffered before commiting the modifications to jScript */
        void changing(Object _newValue);

        /** transaction ends here */
        void changed();
    }

    /** @return {@link IChangeable} listener for the component */
    IChangeable changeable(UIProxy _comp);


    /** callbacks for any component that can be triggered, e.g. buttons that don't use {@link ActionListener} */
    interface ITriggerable {
        /**
         * For components that trigger without an ActionListener. The call carries no event.
         */
        void triggered();
    }

    /** @return {@link ITriggerable} listener for the component */
    ITriggerable triggerable(UIProxy _comp);

    /** callbacks for {@link UIWindow} */
    interface IWindow {
        /**
         * Only window closing is reported, together with the WindowEvent that caused it.
         */
        void closing(WindowEvent _event);
    }

    /** @return {@link IWindow} listener for the component */
    IWindow window(UIWindow _comp);


    /** callbacks for {@link UIPopupMenu} */
    interface IPopupMenu {
        /** the popup menu is being canceled */
        void canceling(PopupMenuEvent _event);
    }

    /** @return {@link IPopupMenu} listener for the component */
    IPopupMenu popupMenu(UIPopupMenu _comp);

    /** callbacks for components having row, column properties */
    interface ITable {
        /**
         * The parameters follow JTable.changeSelection: _toggle flips the clicked cell and _extend
         * grows the selection from the anchor.
         */
        void selectionChanging(int _rowIndex, int _columnIndex, boolean _toggle, boolean _extend);

        /**
         * _event is the event that started editing the cell at _row and _column.
         */
        void editCellAt(int _row, int _column, EventObject _event);

        /**
         * _indexMin and _indexMax are both inclusive, as in the Swing selection intervals.
         */
        void setRowSelectionInterval(int _indexMin, int _indexMax);

        void setColumnSelectionInterval(int _indexMin, int _indexMax);

        /**
         * Pushing RETURN triggers the table editing
         *
         * @param _event
         *          {@link KeyEvent} type is possibly non {@link KeyEvent#KEY_TYPED}!
         */
        void type(KeyEvent _event);

        /**
         * Leaving the table through pressing TAB or SHIFT+TAB triggers the
         * table editing and moves focus to another component. Because we don't
         * know how many RETURN or (SHIFT)+TAB pushes are needed to navigate to the
         * right keyEvent we have to create an artificial keyEvent which is emitted
         * when the table doesn't react on the pressed (SHIFT)+TAB keys.
         *
         * @param _event
         *          {@link KeyEvent} type is possibly non {@link KeyEvent#KEY_TYPED}!
         */
        void leaveByType(KeyEvent _event);

        void jumpingTo(int _type);
    }

    /** @return {@link ITable} listener for the component */
    ITable table(UIProxy _table);


    /** callbacks for {@link ch.abacus.ulc.client.gui.ABAFileChooser} */
    interface IFileChooser {
        /**
         * Files arrive untyped, exactly as the chooser supplied them.
         */
        void select(Object[] _files);

        /**
         * Reports that the entry at _index was rejected, with _message as the reason.
         */
        void reject(int _index, String _message);
    }

    /** @return {@link IFileChooser} listener for {@link UIFileChooser} */
    IFileChooser fileChooser();

    //////////////////
    // generic handler

    /** A factory method for the right {@link AbstractComponentCapturer} to use
     * for a arbitrary {@link UIProxy}.
     *
     * @param _proxy
     *            a non-compound what to find the appropriate
     *            {@link AbstractComponentCapturer} for.
     */
    interface CapturerProvider {
        /**
         * Intended for non-compound proxies. A compound gets the first say through
         * ICompound.capturerFor, which may delegate back here.
         */
        AbstractComponentCapturer capturerFor(UIProxy _proxy);
    }

    /** A provider for the best fitting {@link AbstractComponentCapturer} for a proxy. */
    interface ICompound {
        /**
         * Even compounds may be more specific, e.g. be listeners too. This
         * method returns the best {@link AbstractComponentCapturer} for _proxy
         * on _capturer.
         *
         * @param _proxy
         *            what to identify the best {@link AbstractComponentCapturer}
         *            for, based on _capturer
         * @param _capturerProvider
         *            a source to pass the _proxy to and have the best-fitting {@link AbstractComponentCapturer}
         *            be recommended.
         *
         * @return {@link AbstractComponentCapturer} or
         *         <code>_provider.capturerFor(_proxy)</code>.
         */
        AbstractComponentCapturer capturerFor(UIProxy _proxy, CapturerProvider _capturerProvider);

        /** @return {@link Ref} for _proxy if one is known, {@code null} otherwise */
        Ref refFor(IReferenceIdentifier _identifier, UIProxy _proxy);

        /**
         * Advice {@link IReferenceIdentifier} whether the service caller itself is wanted or improved identification of
         * its logical receiver - typically context, container, or server service call.
         *
         * @return If a logical improve-identification UIProxy is available and different from the service caller, otherwise <code>null</code>.
         */
        ICallable improveVarNameVia();
    }

    /** @return default listener for the component */
    ICompound compound(UIContainer _compound);


    /**
     * Split pane divider events.
     */
    interface ISplitPane {
        /** @param _location dividerLocation in abs. pixels */
        void dividerMovedAbs(int _location);
    }

    /**
     * This must never return null. The no-op returns a shared instance to meet that.
     */
    @Nonnull
    ISplitPane splitPane(@Nonnull final UISplitPane splitPane);


    /** specialization that does no reporting */
    public static class NoopCapturer implements IScriptCapturer {
        public void close() { }
        /**
         * Every hook ignores its input, so NOOP can stay installed whenever capturing is inactive
         * and callers need no null checks.
         */
        @Override public void signalServerRoundtrip() { }
        @Override public void willDispatch(AWTEvent _event) { /* nothing to do */ }
        @Override public void haveDispatched(AWTEvent _event) { /* nothing to do */ }
        @Override public void focusChanged(UIComponent _oldComponent, UIComponent _newComponent, Object _cause) { }
        @Override public void focusChangedPermanently(UIComponent _component) { }
        @Override public void recordSourceLine(String _line) { }
        @Override public void interact() { }

        /**
         * Every factory returns one shared stateless listener and ignores the component, so all
         * proxies get the same instance.
         */
        @Override public IActionPerformer actionPerformer(final UIProxy _comp) { return NOOP_ACTION; }
        @Override public ILinkFollower linkFollower(UIProxy _comp) { return NOOP_LINK_FOLLOWER; }
        @Override public IChangeable changeable(UIProxy _comp) { return NOOP_CHANGE; }
        @Override public ITriggerable triggerable(UIProxy _comp) { return NOOP_TRIGGER; }
        @Override public IWindow window(UIWindow _comp) { return NOOP_WINDOW; }
        @Override public IPopupMenu popupMenu(UIPopupMenu _comp) { return NOOP_POPUP_MENU; }
        @Override public ITable table(UIProxy _comp) { return NOOP_TABLE; }
        @Override public IFileChooser fileChooser() { return NOOP_FILECHOOSER; }
        /**
         * NOOP_COMPOUND answers null from all three of its methods, so callers of ICompound must
         * handle null.
         */
        @Override public ICompound compound(UIContainer _comp) { return NOOP_COMPOUND; }

        @Nonnull
        @Override
        public ISplitPane splitPane(@Nonnull UISplitPane splitPane) { return NOOP_SPLITPANE; }
    }

    // do nothing

    static final IActionPerformer NOOP_ACTION = new IActionPerformer() {
        // These no-op listeners are shared across all components and must therefore stay
        // stateless.
        @Override public void actionPerformed(ActionEvent __) {}
    };

    static final ILinkFollower    NOOP_LINK_FOLLOWER = new ILinkFollower() {
        @Override public void linkFollowed(String __, String ___) {}
    };

    static final IChangeable      NOOP_CHANGE = new IChangeable() {
        @Override public void changing(Object __) {}
        @Override public void changed() {}
    };

    static final ITriggerable     NOOP_TRIGGER = new ITriggerable() {
        @Override public void triggered() {}
    };

    static final IWindow          NOOP_WINDOW = new IWindow() {
        @Override public void closing(WindowEvent __) {}
    };

    static final IPopupMenu          NOOP_POPUP_MENU = new IPopupMenu() {
        @Override public void canceling(PopupMenuEvent __) {}
    };

    /**
     * Swallows every table callback, including artificial key events passed to leaveByType.
     */
    static final ITable           NOOP_TABLE = new ITable() {
        @Override public void selectionChanging(int __, int ___, boolean ____, boolean _____) {}
        @Override public void editCellAt(int __, int ___, EventObject ____) {}
        @Override public void setRowSelectionInterval(int __, int ___) {}
        @Override public void setColumnSelectionInterval(int __, int ___) {}
        @Override public void type(KeyEvent event) {}
        @Override public void leaveByType(KeyEvent event) {}
        @Override public void jumpingTo(int _type) {}
    };

    static final IFileChooser     NOOP_FILECHOOSER = new IFileChooser() {
        @Override public void select(Object[] _files) {}
        @Override public void reject(int _index, String _message) {}
    };

    /**
     * Returns null for the capturer, the Ref and the improvement proxy alike.
     */
    static final ICompound        NOOP_COMPOUND = new ICompound() {
        @Override public AbstractComponentCapturer capturerFor(UIProxy _proxy, CapturerProvider _provider) { return null; }
        @Override public Ref refFor(IReferenceIdentifier _identifier, UIProxy _component) { return null; }
        @Override public ICallable improveVarNameVia() { return null; }
    };

    static final ISplitPane       NOOP_SPLITPANE = new ISplitPane() {
        @Override public void dividerMovedAbs(int location) {}
    };

}
