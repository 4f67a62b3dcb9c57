package ch.abacus.ulc.client;

import ch.abacus.ulc.client.transfer.ClipboardHookTransferHandler;
import ch.abacus.ulc.client.transfer.ITransferComponent;
import ch.abacus.ulc.client.transfer.SwingTransferHandlerAccessor;
import ch.abacus.ulc.client.transfer.UIATransfer;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.UIList;
import com.ulcjava.base.client.UIListSelectionModel;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.DefaultTransferable;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicListUI;

/**
 * ULC-implementation of a {@link JList}</p>
 * Overrides the {@link BasicList#getFixedCellHeight()}-state to get a desired
 * value if <code>-1</code>.
 */
public class UIAList extends UIList
    implements IUIStandardEvents, IValidationCompletion, ITransferComponent {

    /**
     * Flag to know if {@link #setStandardEventsRegistered(boolean)} has been called.
     * @see #isStandardEventRegistered()
     */
    private boolean mStandardEventsRegistered;

    /**
     * did not send listItemSelectionChanged within validation
     */
    protected boolean mSendListItemSelectedAfterValidation = false;

    /**
     * the selected index when sending the sendSelectedItemAfterValidation.
     */
    protected int mValidatedAnchorIndex = -1;
    /**
     * the leadselected index when sending the sendSelectedItemAfterValidation.
     */
    protected int mValidatedLeadIndex = -1;

      /**
       * When null, drag and drop data passes through unchanged.
       */
      private UIATransfer m_Transfer;

    /**
     * has an item in list been selected outside a validation context
     */
    protected boolean resetSendListItemSelectedAfterValidation(
            final boolean validationInProcess) {
        // Returns the validation result unchanged so callers can chain it with the super focus
        // call. A failed validation marks a pending selection notification.
        if (!validationInProcess)
            mSendListItemSelectedAfterValidation = true;
        return validationInProcess;
    }

    public boolean isSendListItemSelectedAfterValidation() {
        return mSendListItemSelectedAfterValidation;
    }

    @Override
    public UISession getUISession() {
        return super.getSession();
    }

    /**
     * Returns the visibility of the internal basic component.
     *
     * @return the visibility of the internal basic component
     */
    @Override
    public boolean isVisible() {
        return getBasicComponent().isVisible();
    }

    /**
     * Returns the focusability of the internal basic component.
     *
     * @return the focusability of the internal basic component
     */
    @Override
    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    /**
     * See {@link #setStandardEventsRegistered(boolean)}.
     * @return whether the standard events are registered
     */
    public boolean isStandardEventRegistered() {
        return mStandardEventsRegistered;
    }

    /**
     * See {@link IValidationCompletion} for the use of this flag.
     * @param standardEventsRegistered whether the standard events are registered
     */
    public void setStandardEventsRegistered(boolean standardEventsRegistered) {
        this.mStandardEventsRegistered = standardEventsRegistered;
    }

    /**
     * List validation setback.
     *
     * {@inheritDoc}
     * @see ch.abacus.ulc.client.IValidationCompletion#validationCompletion(java.lang.String)
     */
    @Override
    public void validationCompletion(String /* id returned from validationRequest */id) {
        // Only clears the pending flag; no selection is sent from here.
        if (mSendListItemSelectedAfterValidation) {
            mSendListItemSelectedAfterValidation = false;
        }
    }

    /**
     * Called after a deferred list item selection has been applied. Does nothing by default.
     */
    public void listItemSelectedAfterValidation() { }


    /**
     * {@inheritDoc}
     * @see ch.abacus.ulc.client.IValidationCompletion#isInValidationContext()
     */
    @Override
    public boolean isInValidationContext() {
        // The list always reports being in a validation context.
        return true;
    }

    /**
     * Special action event (<code>addOptionalEventType("action")</code>) handling.
     * The KeyEventDispatcher is not taken by the focused component if the event is registered.
     */
    @Override
    public void addOptionalEventType(final String eventCategory) {
        super.addOptionalEventType(eventCategory);
        setSpecialActionEventHandling(eventCategory);
    }

    /**
     * Special action event handling.
     * The KeyEventDispatcher is not taken by the focused component if the event is registered.
     */
    @Override
    public void removeOptionalEventType(final String eventCategory) {
        super.removeOptionalEventType(eventCategory);
        setSpecialActionEventHandling(eventCategory);
    }

    /**
     * Special action event handling.
     * Executed on add/remove of optional event
     */
    public void setSpecialActionEventHandling(String eventCatergory) {
        // Other event categories leave the focus traversal keys untouched.
        if ("action".equals(eventCatergory)) {
            final KeyboardFocusManager k = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            // Starts from a copy of the global default forward keys. ENTER is dropped while
            // "action" is enabled so that Enter fires the action instead of moving focus. When
            // "action" is disabled, the defaults are restored.
            final HashSet<AWTKeyStroke> hs = new HashSet<AWTKeyStroke>(k.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
            if (isOptionalEventEnabled("action"))
                hs.remove(AWTKeyStroke.getAWTKeyStroke("pressed ENTER"));
            getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, hs);
        }
    }

    @Override
    protected void fireActionPerformedULC(String command, int modifiers) {
        // let the script capturer record the action
        AbaScriptCapturer.capturer(getSession())
            .actionPerformer(this)
            .actionPerformed(null);

        super.fireActionPerformedULC(command, modifiers);
    }

    /**
     * @see UIList#createBasicObject(Object[])
     */
    @Override
    protected Object createBasicObject(Object[] args) {
        final AbaBasicList result = new AbaBasicList();
        // The initial selection request goes out while the basic list is being created, before it
        // is returned.
        invokeULC("setInitialSelection");
        return result;
    }

    /**
     * @param _Transfer the ITransfer-dataHandler for {@link UITransferHandlerAdapter}
     */
    public void setAbaTransfer(final UIATransfer _Transfer) {
        m_Transfer = _Transfer;
    }

    /**
     * {@inheritDoc}
     * @see ITransferComponent#getAbaTransfer()
     */
    @Override
    @Nullable
    public UIATransfer getAbaTransfer() {
        return m_Transfer;
    }

    protected AbstractDragGestureListener createDragGestureListener( AbstractDragSourceListener dragSourceListener ) {
        return new AbaListDragGestureListener( dragSourceListener );
    }

    protected AbstractDropTargetListener createDropTargetListener() {
        return new AbaListDropTargetListener( getTransferHandlerAdapter() );
    }

    /**
     * Default implementation of BasicList.
     *
     * {@bbl.CD}
     */
    public class AbaBasicList extends UIList.BasicList {

        private ClipboardHookTransferHandler m_TransferHandler;

        /**
         * Creates an AbaBasicList.
         */
        public AbaBasicList() {
            super(UIAList.this);
        }

        /**
         * Returns a virtual <code>fixedCellHeight</code> value.
         *
         * If fixedCellHeight is -1 the UIManager defaults are asked for a value.
         *
         * @return the fixedCellHeight value
         * @see javax.swing.JList#getFixedCellHeight()
         */
        @Override
        public int getFixedCellHeight() {
            int result = super.getFixedCellHeight();
            // Keeps -1 (variable height) when the UIManager has no Integer under that key.
            if( result == -1) {
                // give option to set default value via UIManager defaults
                final Object value = UIManager.getDefaults().get("UIAList.fixedCellHeight");
                return value instanceof Integer ? ((Integer) value).intValue() : result;
            }
            return result;
        }

        @Override
        public void requestFocus() {

            // An explicit requestFocus discards any deferred selection, so it is never applied.
            mValidatedAnchorIndex = -1;
            mValidatedLeadIndex = -1;

            // Focus is granted only when validation passes.
            if (resetSendListItemSelectedAfterValidation(Utilities.runValidationInt(UIAList.this,
                    getSelectedIndex()))) {
                super.requestFocus();
            }
        }

        @Override
        public boolean requestFocus(boolean temporary) {

            mValidatedAnchorIndex = -1;
            mValidatedLeadIndex = -1;

            return resetSendListItemSelectedAfterValidation(Utilities.runValidationInt(UIAList.this,
                    getSelectedIndex()))
                    && super.requestFocus(temporary);
        }

        @Override
        public boolean requestFocusInWindow() {

            if (!resetSendListItemSelectedAfterValidation(Utilities.runValidationInt(UIAList.this,
                    getSelectedIndex()))) {
                return false;
            }
            applyDeferredSelection();
            return super.requestFocusInWindow();
        }

        /**
         * A deferred selection is applied, using the override-free path; the
         * listItemSelectedAfterValidation hook is then called once.
         */
        private void applyDeferredSelection() {
            if (mValidatedAnchorIndex >= 0 && mValidatedLeadIndex >= 0) {
                setSelectionIntervalWithOverrideHandlingRequest(mValidatedAnchorIndex, mValidatedLeadIndex);
                mValidatedAnchorIndex = -1;
                mValidatedLeadIndex = -1;
                listItemSelectedAfterValidation();
            }
        }

        /** The focus a press asked for arrives after the press: its selection is applied then. */
        @Override
        protected void processFocusEvent(final FocusEvent e) {
            super.processFocusEvent(e);
            if (e.getID() == FocusEvent.FOCUS_GAINED) {
                applyDeferredSelection();
            }
        }

        @Override
        protected boolean requestFocusInWindow(boolean temporary) {
            return resetSendListItemSelectedAfterValidation(Utilities.runValidationInt(UIAList.this,
                    getSelectedIndex()))
                    && super.requestFocusInWindow(temporary);
        }

        @Override
        protected void processMouseMotionEvent( final MouseEvent e ) {
            // The drag is swallowed entirely and not passed to super, so no drag selection reaches
            // an unfocused list.
            if( !hasFocus() && isFocusable() && e.getID() == MouseEvent.MOUSE_DRAGGED ) {
                // otherwise the selection would change twice: once on the drag and once when getting focus
                return;
            }
            super.processMouseMotionEvent(e);
        }

        @Override
        public void setSelectionInterval(final int anchor, final int lead) {
            // Without focus, only the first selection is kept; later calls are ignored while one
            // is pending. An index of -1 means nothing is pending.
            if (hasFocus() || !isFocusable()) {
                super.setSelectionInterval(anchor, lead);
            } else if (mValidatedAnchorIndex < 0 && mValidatedLeadIndex < 0) {
                // defer the selection until the list gets the focus
                mValidatedAnchorIndex = anchor;
                mValidatedLeadIndex = lead;

                // Records the deferred selection under the selection model so script replay can
                // reproduce it.
                if (AbaScriptCapturer.hasCapturer(getSession())) {
                    // record the deferred selection for script capturing
                    AbaScriptCapturer.capturer(getSession()).changeable((UIListSelectionModel)getSelectionModel()).changing(new int[] {
                            anchor,
                            lead });
                }
            }
        }

        private void setSelectionIntervalWithOverrideHandlingRequest( final int anchor, final int lead ) {
            final UISession session = getSession();
            // The override flag is off only while the selection is set, and the finally block
            // restores it even if the selection throws. Other session types select directly.
            if( session instanceof UIASession ) {
                ((UIASession) session).setOverrideHandlingRequest(false);
                try {
                    super.setSelectionInterval(anchor, lead);
                } finally {
                    ((UIASession) session).setOverrideHandlingRequest(true);
                }
            } else {
                super.setSelectionInterval(anchor, lead);
            }
        }

        /**
         * {@inheritDoc}
         * @see javax.swing.JComponent#getTransferHandler()
         */
        @Override
        public TransferHandler getTransferHandler() {
            // Built once and cached. It wraps the list's default transfer handler with the
            // clipboard hook.
            if( m_TransferHandler == null ) {
                final TransferHandler handler = new SwingTransferHandlerAccessor() {

                    /**
                     * {@inheritDoc}
                     * @see ch.abacus.ulc.client.transfer.SwingTransferHandlerAccessor#getSuperTransferHandler()
                     */
                    @Override
                    @Nullable
                    protected TransferHandler getSuperTransferHandler() {
                        // Uses AbaBasicList.super to reach JList's handler; calling this override
                        // again would recurse.
                        return AbaBasicList.super.getTransferHandler();
                    }

                    /**
                     * {@inheritDoc}
                     * @see ch.abacus.ulc.client.transfer.SwingTransferHandlerAccessor#getDefaultTransferHandlerOwner()
                     */
                    @Override
                    protected Class<?> getDefaultTransferHandlerOwner() {
                        return BasicListUI.class;
                    }
                }.getTransferHandler();

                m_TransferHandler = new ClipboardHookTransferHandler(handler) {

                    /**
                     * {@inheritDoc}
                     * @see ch.abacus.ulc.client.transfer.ClipboardHookTransferHandler#getComponent()
                     */
                    @Override
                    protected @Nonnull ITransferComponent getComponent() {
                        return UIAList.this;
                    }
                };
            }
            return m_TransferHandler;
        }
    }

    private class AbaListDragGestureListener extends ListDragGestureListener {

        AbaListDragGestureListener( AbstractDragSourceListener dragSourceListener ) {
            super( UIAList.this, dragSourceListener );
        }

        @Override
        protected IDnDData createDragData() {
            // This check runs before any drag data is created.
            UISessionWithBaggage.checkAbaMovieDragAndDrop(getSession());
            IDnDData result = super.createDragData();
            if( m_Transfer != null ) {
                // The transfer may replace the default drag data. Without it, ULC's data is used
                // as is.
                result = m_Transfer.createDnD(UIAList.this, result );
            }
            return result;
        }

        @Override
        protected DefaultTransferable createTransferable(IDnDData dragData, UISession session) {
            DefaultTransferable result = super.createTransferable(dragData, session);
            if( m_Transfer != null ) {
                // The default transferable is handed over so the transfer can wrap or replace it.
                result = m_Transfer.createTransferIdTransferableByDnD(dragData, session, UIAList.this, result);
            }
            return result;
        }

    }

    private class AbaListDropTargetListener extends ListDropTargetListener {

        AbaListDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
            super( UIAList.this, transferHandlerAdapter );
        }

        /**
         * @see ListDropTargetListener#createDragData(java.awt.dnd.DropTargetDropEvent)
         */
        @Override
        protected IDnDData createDragData(DropTargetDropEvent event) throws UnsupportedFlavorException, IOException {
            IDnDData result = super.createDragData(event);
            if( m_Transfer != null ) {
                // Drop data is adapted the same way as drag data when a transfer is set.
                result = m_Transfer.createDragData(event, result);
            }
            return result;
        }
    }
}
