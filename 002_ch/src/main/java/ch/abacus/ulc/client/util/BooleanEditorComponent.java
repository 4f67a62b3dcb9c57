package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.transfer.ClipboardHookTransferHandler;
import ch.abacus.ulc.client.transfer.ITransferComponent;
import ch.abacus.ulc.client.transfer.SwingTransferHandlerAccessor;
import ch.abacus.ulc.shared.KeyboardFocusGetter;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;

import java.awt.Color;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeListener;

/**
 * Boolean editor component. Can handle numeric and string values. <br>
 * Zero -> false <br>
 * <> zero -> true
 */
public class BooleanEditorComponent extends JCheckBox implements IUAEditorComponent, KeyboardFocusGetter {
    private UIComponent uiComponent;
    private final UIAEntry mOwner;
    private Object mUndoValue;
    private UIABooleanDataType mDataType;
    private boolean mStandardEventsRegistered;
    protected boolean mFireDirty = true;

    /**
     * The readonly state of the entry.
     */
    private boolean mIsReadOnly;

    /**
     * Enabled state for entry.
     */
    private boolean mEnabled = true;

    /**
     * The original background color. Set mandatory to pink.
     */
    private Color mBackground;

    /**
     * Defines if component is an entry editor component (false) or a rendererEditor component (true).
     */
    private boolean mIsRendererEditor = false;

    /**
     * Runnable to be executed when focus is lost.
     */
    protected Runnable mFocusLostRunnable;

    /**
     * The state of the entry.
     */
    private UIAEntry.State mState = UIAEntry.State.Normal;

    /**
     * Defines if component shall stop on Tab
     */
    private boolean mStopOnTab = true;
    private boolean m_keyboardFocusEnabled;
    private ClipboardHookTransferHandler mTransferHandler;

    /**
     * The background is read here, before setMandatory can turn it pink, so that
     * setMandatory(false) can restore it. Listeners are installed only outside design mode. The
     * component starts non-opaque so the parent shows through until it is marked mandatory.
     */
    public BooleanEditorComponent(UIAEntry owner, UIABooleanDataType datatype) {
        mOwner = owner;
        mBackground = this.getBackground();
        mDataType = datatype;
        m_keyboardFocusEnabled = owner.isKeyboardFocusEnabled();
        if (!isDesignModeActive()) {
            initComponentListeners();
        }
        this.setOpaque(false);

    }

    @Override
    public UIAEntry getEntry() {
        return mOwner;
    }

    private void initComponentListeners() {

        this.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (mOwner.getEntryPanel() == null) {
                    return;
                }
                if (mOwner.getEntryPanel().getCaptionLabel() != null) {
                    mOwner.getEntryPanel().getCaptionLabel().repaint();
                }
                // This value is the baseline that undo() restores and that shouldUndo() compares
                // against.
                mUndoValue = getValue();

                // Re-apply the read-only state
                if (mIsReadOnly) {
                    setReadonlyState(mIsReadOnly);
                }

            }

            @Override
            public void focusLost(FocusEvent e) {
                if (mOwner.getEntryPanel() == null) {
                    return;
                }
                if (mOwner.getEntryPanel().getCaptionLabel() != null) {
                    mOwner.getEntryPanel().getCaptionLabel().repaint();
                }

                // Re-apply the read-only state
                if (mIsReadOnly) {
                    setReadonlyState(mIsReadOnly);
                }

                // The permanent value change is sent before the focus-lost runnable runs, so the
                // runnable sees the value already reported.
                mOwner.sendPermanantValueChanged();
                if (mFocusLostRunnable != null) {
                    mFocusLostRunnable.run();
                }
            }
        });



        this.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The click has already toggled the selection. setValue re-applies it so that
                // setDirty runs, and through setSelected the enabled and read-only state is
                // applied again.
                setValue(isSelected());
                mOwner.sendPermanantValueChanged();
            }
        });

    }

    @Override
    public void saveCaret() {
        // Nothing to do here
    }

    @Override
    public void updateCaret() {
        // Nothing to do here
    }

    @Override
    public void reset() {
        // Nothing to do here
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.shared.KeyboardFocusGetter#isKeyboardFocusEnabled()
     */
    @Override
    public boolean isKeyboardFocusEnabled() {
        return m_keyboardFocusEnabled;
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#releaseListeners()
     */
    @Override
    public void releaseListeners() {
        // Nothing to do here.
    }

    @Override
    public void setFocusLostRunnable(Runnable r) {
        mFocusLostRunnable = r;
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#setStopOnTab(boolean)
     */
    @Override
    public void setStopOnTab(boolean stop) {
        mStopOnTab = stop;
        // Focusability is changed here only in the Normal state. In Readonly and Browseonly it is
        // left to setReadonlyState, which makes the component unfocusable.
        if (mOwner.getBasicEntryPanel().getState() == UIAEntry.State.Normal) {
            this.setFocusable(mStopOnTab);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#setFireEditorLinks(boolean)
     */
    @Override
    public void setFireEditorLinks(boolean fire) {
        // Nothing to do here
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#setEditorLinkEnabled(boolean)
     */
    @Override
    public void setEditorLinkEnabled(boolean enabled) {
        // Nothing to do here
    }

    @Override
    public boolean isPaintEditorLink() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#setEditorLinkOnAlt(boolean)
     */
    @Override
    public void setEditorLinkOnAlt(boolean onAlt) {
        // Nothing to do here
    }

    /**
     * Is not supported
     */
    @Override
    public void setPlaceholderText(String text) {
        // Nothing to do here.
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#removeDocumentFilter()
     */
    @Override
    public void removeDocumentFilter() {
        // Nothing to do here.
    }

    @Override
    public void setMandatory(boolean mandatory) {
        if (mandatory) {
            // Opacity is required for the pink background to be painted at all, because the
            // constructor made the component non-opaque.
            this.setOpaque(true);
            this.setBackground(Color.pink);
        } else {
            this.setOpaque(false);
            this.setBackground(mBackground);
        }
    }

    /**
     * Sets the state of the modified flag on UIAEntry.
     *
     * @param modified
     */
    @Override
    public void setModified(boolean modified) {
        mOwner.updateModified(modified);
    }

    @Override
    public void setIsRendererEditor(boolean renderer) {
        mIsRendererEditor = renderer;
    }

    @Override
    public boolean isRendererEditor() {
        return mIsRendererEditor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stateChanged(UIAEntry.State state) {
        mState = state;

        // Readonly and Browseonly are treated the same. Both keep the component read-only.
        switch (state) {
        case Normal:
            setReadonlyState(false);
            setStopOnTab(mStopOnTab);
            break;
        case Readonly:
            setReadonlyState(true);
            setStopOnTab(mStopOnTab);
            break;
        case Browseonly:
            setReadonlyState(true);
            setStopOnTab(mStopOnTab);
            break;
        }
    }

    public void setReadonlyState(boolean readonly) {
        mIsReadOnly = readonly;
        // Change listeners are detached while the enabled state of the model is switched
        DefaultButtonModel themodel = (DefaultButtonModel) model;

        ChangeListener[] cls = themodel.getChangeListeners();

        for (ChangeListener l : cls) {
            themodel.removeChangeListener(l);

        }

        // While enabled, read-only disables only the model and focus. The component itself stays
        // enabled.
        if (mEnabled) {
            if (readonly) {
                this.model.setEnabled(false);

                setFocusable(false);
            } else {
                this.model.setEnabled(true);
                setFocusable(true);

            }
        } else {
            // While disabled, the component is disabled as a whole and the model follows the
            // read-only flag.
            this.model.setEnabled(!readonly);
            super.setEnabled(mEnabled);
        }

        for (ChangeListener l : cls) {
            themodel.addChangeListener(l);

        }

        this.repaint();

    }

    @Override
    public void setEnabled(boolean enabled) {
        // setFocusable(enabled) is only a first step. setReadonlyState and setStopOnTab below may
        // override it.
        Utilities.runCodeWithoutValidation(new Runnable() {
            @Override
            public void run() {
                setFocusable(enabled);
                // mEnabled must be set before setReadonlyState, which branches on it.
                mEnabled = enabled;
                BooleanEditorComponent.super.setEnabled(enabled);
                if (mState.equals(UIAEntry.State.Readonly) || mState.equals(UIAEntry.State.Browseonly)
                        || !enabled) {
                    // READONLY and BROWSEONLY override the ENABLED state always(forced)!
                    setReadonlyState(true);
                } else {
                    setReadonlyState(false);
                }
                // This runs last so that in the Normal state the tab-stop setting decides
                // focusability.
                setStopOnTab(mStopOnTab);
            }
        });
    }

    public void fireActionPerformed(Object source) {
        fireActionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, null));
    }

    @Override
    public void requestFocus() {
        // Focus moves only if validation of the owner entry succeeds. Otherwise the request is
        // dropped and the overloads return false.
        if (Utilities.runValidation(mOwner)) {
            super.requestFocus();
        }
    }

    @Override
    public boolean requestFocus(boolean temporary) {
        return Utilities.runValidation(mOwner) && super.requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow() {
        return Utilities.runValidation(mOwner) && super.requestFocusInWindow();
    }

    @Override
    protected boolean requestFocusInWindow(boolean temporary) {
        return Utilities.runValidation(mOwner) && super.requestFocusInWindow(temporary);
    }

    /**
     * @return the standardEventsRegistered
     */
    public boolean isStandardEventRegistered() {
        return mStandardEventsRegistered;
    }

    /**
     * @param standardEventsRegistered
     *            the standardEventsRegistered to set
     */
    public void setStandardEventsRegistered(boolean standardEventsRegistered) {
        this.mStandardEventsRegistered = standardEventsRegistered;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Returns the datatype for the editor component.
     *
     * @return UIABooleanDataType
     */
    @Override
    public UIABooleanDataType getDataType() {
        return mDataType;
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#getHorizontalAlignment()
     */
    @Override
    public int getHorizontalAlignment() {
        return mDataType.getHorizontalAlignment();
    }

    /**
     * Restores the undo value and returns it. This does also update the entry.
     */
    @Override
    public Object undo() {
        setValue(mUndoValue);
        mOwner.sendPermanantValueChanged();
        return mUndoValue;
    }

    /**
     * Sets the undo value to the given one. If the value is null, the current value is used as undo value. Only
     * Boolean values are accepted otherwise.
     */
    @Override
    public void updateUndo(Object value) {
        // Value is null as current value should be used as oldValue
        if (value == null) {
            mUndoValue = getValue();

        } else if (value instanceof Boolean) {
            mUndoValue = value;
        }
    }

    /**
     * Returns true if the value of the editor component has been changed since the last updateUndo call. This means
     * undo should be performed.
     */
    @Override
    public boolean shouldUndo() {
        // getValue always returns a non-null Boolean. If no undo value was ever taken (mUndoValue
        // is null), this reports true.
        Object value = this.getValue();

        return value == null ? mUndoValue != null : !value.equals(mUndoValue);
    }

    /**
     * Turns on or off the sending of value changes to the server.
     */
    @Override
    public void setFireDirty(boolean fire) {
        mFireDirty = fire;
    }

    /**
     * Mark this field as dirty, e.g. to save the database row.
     */
    public void setDirty() {
        // Nothing is sent while mFireDirty is false. Otherwise the send-modified flag is set
        // before the value is pushed to the model.
        if (mFireDirty) {
            mOwner.setSendModified(true);
            mOwner.updateToModel();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#getFormattedValue(java.lang.Object)
     */
    @Override
    public Boolean getFormattedValue(Object value) {
        // Mapping: null gives false, and Integer 0 or Double 0.0 gives false. BigDecimal is
        // truncated, so 0.7 gives false and 1.2 gives true. A String gives true for "1" (trimmed,
        // so " 1 " counts) or "true" in any case (untrimmed, so " true" gives false). Any other
        // type is cast to Boolean, so a Long throws ClassCastException.
        if (value == null) {
            return false;
        }
        if (value instanceof Integer) {
            return (Integer) value != 0;
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).intValue() != 0;
        } else if (value instanceof Double) {
            return (Double) value != 0.0;
        } else if (value instanceof String) {
            return ((String) value).trim().equals("1") || ((String) value).equalsIgnoreCase("true");
        } else {
            return (Boolean) value;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object value) {
        // The entry is marked dirty even when the selection does not change.
        this.setSelected(getFormattedValue(value));
        setDirty();
    }

    @Override
    public void setSelected(boolean b) {
        // Changing the selection re-runs setEnabled with the stored enabled flag, so read-only and
        // focus state are re-applied after every selection change.
        boolean enabled = mEnabled;
        super.setSelected(b);
        setEnabled(enabled);
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#getValue()
     */
    @Override
    public Object getValue() {
        return this.isSelected() ? Boolean.TRUE : Boolean.FALSE;
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#getStringValue()
     */
    @Override
    public String getStringValue() {
        return Boolean.toString(this.isSelected());
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#getUIComponent()
     */
    @Override
    public UIComponent getUIComponent() {
        // Falls back to the owner entry when no UI component was set.
        if (uiComponent != null) {
            return uiComponent;
        }
        return mOwner;
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#setUIComponent(com.ulcjava.base.client.UIComponent)
     */
    @Override
    public void setUIComponent(UIComponent component) {
        uiComponent = component;
    }

    @Override
    public void clearContent() {
        // Does nothing
    }

    @Override
    public void copyToClipboard() {
        // Does nothing
    }

    @Override
    public void cutToClipboard() {
        // Does nothing
    }

    @Override
    public void pasteFromClipboard() {
        // Does nothing
    }

    @Override
    public void selectAll() {
        // Does nothing
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.abacus.ulc.client.util.IUAEditorComponent#setCursorEnd()
     */
    @Override
    public void setCursorEnd() {
        // Does nothing
    }

    @Override
    public void selectNone() {
        // Does nothing
    }

    /**
     * Returns the design mode state of the owner, false if there is no owner.
     *
     * @return
     */
    private boolean isDesignModeActive() {
        if (mOwner == null) {
            return false;
        }
        return mOwner.isDesignModeActive();
    }

    @Override
    public void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
    }

    @Override
    public void setDragEnabled(boolean enabled) {

    }

    @Override
    public boolean isInSelection(Point dragOrigin) {
        // The whole checkbox counts as selection, so a press anywhere on it can start a drag.
        return true;
    }

    @Override
    public void adjustCursorDnD(MouseEvent e) {

    }

    @Override
    public void updateInsertionLocationDnD(Point location) {

    }

    @Override
    public int getTargetPositionDnD(DropTargetDropEvent event) {

        return 0;
    }

    @Override
    public boolean isDropSupported(DropTargetDragEvent event) {
        // Drops are accepted only while the component is enabled.
        return this.isEnabled();
    }

    @Override
    @Nullable
    public Object saveComponentStateDnD() {
        return null;
    }

    @Override
    public void restoreComponentStateDnD(@Nullable Object state) {

    }


    @Override
    protected void processMouseEvent(MouseEvent event) {

        // Mouse events are swallowed while the owner's DefaultDragGestureRecognizer is blocking
        // them. Any other recognizer type never blocks.
        if (mOwner.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer
                && ((DefaultDragGestureRecognizer) mOwner.getDragGestureRecognizer())
                .isBlockingMouseEvent(event)) {
            return;
        }
        super.processMouseEvent(event);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent event) {

        if (mOwner.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer
                && ((DefaultDragGestureRecognizer) mOwner.getDragGestureRecognizer())
                .isBlockingMouseEvent(event)) {
            return;
        }
        super.processMouseMotionEvent(event);
    }

    @Override
    public int getDragPosition() {
        return 0;
    }

    @Override
    public String getDragAndDropText() {
        return String.valueOf(this.isSelected());
    }

    @Override
    public TransferHandler getTransferHandler() {
        // The handler is built once and cached. It wraps the Swing default handler, and clipboard
        // hooks report the owner entry as the transfer component.
        if (mTransferHandler == null) {
            TransferHandler handler = new SwingTransferHandlerAccessor() {

                @Override
                @Nullable
                protected TransferHandler getSuperTransferHandler() {
                    return BooleanEditorComponent.super.getTransferHandler();
                }

                @Override
                @Nullable
                protected Class<?> getDefaultTransferHandlerOwner() {
                    return null;
                }
            }.getTransferHandler();
            mTransferHandler = new ClipboardHookTransferHandler(handler) {

                @Override
                @Nonnull
                protected ITransferComponent getComponent() {
                    return BooleanEditorComponent.this.mOwner;
                }
            };
        }
        return mTransferHandler;
    }
}
