package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.java.ArrayUtil;
import ch.abacus.ulc.client.UIAMenuItem;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.util.IUIABasicComponent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nonnull;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Base for calendar panels whose focus is guarded by validation of the owning calendar pane. A
 * click on an unfocused panel validates first and hands its action to the pane's queue instead of
 * firing it at once.
 */
public abstract class CalendarBasePanel extends JPanel implements IUIABasicComponent
   {
    private UIACalendarPane mFocusComponent;
    private boolean mProcessingMouseEvent;
    private boolean mTriggerValidation;

    public CalendarBasePanel(@Nonnull UIACalendarPane focusComponent)
       {
        setFocusable(true);
        mFocusComponent = focusComponent;
        // Pressing the mouse asks for focus, which runs validation first (see requestFocus).
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event)
               {
                requestFocus();
               }
        });
       }

    @Override
    @Nonnull
    public UIACalendarPane getUIComponent()
       {
        return mFocusComponent;
       }

    @Override
    protected void processMouseEvent(@Nonnull MouseEvent event)
       {
        // The pane having focus counts as already validated.
        processMouseEvent(event, getUIComponent().hasFocus());
       }

    /**
     * Ensure that clicking on a EventLabel without focus will result in focus validation only, <br/>
     * and not fire the date selection
     *
     * @param event
     *            the mouse event to process
     * @param isValidated
     *            whether the calendar has focus
     */
    protected void processMouseEvent(@Nonnull MouseEvent event, boolean isValidated)
       {
        if (isValidated)
           {
            super.processMouseEvent(event);
           }
        else
           {
            try
               {
                // Read by requestFireEvent while listeners run inside super.processMouseEvent.
                mProcessingMouseEvent = true;
                super.processMouseEvent(event);
                // A listener was held back by requestFireEvent, so the event is queued on the pane
                // rather than lost.
                if (mTriggerValidation)
                   {
                    getUIComponent().queueMouseEvent(new UIACalendarPane.CalendarMouseEvent(this, event));
                    mTriggerValidation = false;
                   }
               }
            finally
               {
                // Reset in finally so a throwing listener does not leave later events suppressed.
                mProcessingMouseEvent = false;
               }
           }
       }

    /**
     * Ensure that clicking on a EventLabel without focus will result in focus validation only, <br/>
     * and not fire the date selection
     *
     * @return true to process the date selection, false otherwise
     */
    public boolean requestFireEvent()
       {
        // Holds back the action only during an unvalidated mouse event while this panel lacks
        // focus. Callers must skip their action on false.
        if (mProcessingMouseEvent && !hasFocus())
           {
            mTriggerValidation = true;
            return false;
           }
        return true;
       }

    /**
     * Request the focus only if the validation of the calendar pane succeeds
     */
    @Override
    public void requestFocus()
       {
        // Focus moves only when validation passes. Otherwise it stays where it is.
        if (Utilities.runValidation(getUIComponent(), "")) //$NON-NLS-1$
           {
            super.requestFocus();
           }
       }

    /**
     * Request the focus only if the validation of the calendar pane succeeds
     */
    @Override
    public boolean requestFocus(boolean temporary)
       {
        // Short-circuits: if validation fails, the superclass is never asked and false is
        // returned.
        return Utilities.runValidation(getUIComponent(), "") && super.requestFocus(temporary); //$NON-NLS-1$
       }

    /**
     * Request the focus only if the validation of the calendar pane succeeds
     */
    @Override
    public boolean requestFocusInWindow()
       {
        return Utilities.runValidation(getUIComponent(), "") && super.requestFocusInWindow(); //$NON-NLS-1$
       }

    /**
     * Request the focus only if the validation of the calendar pane succeeds
     */
    @Override
    protected boolean requestFocusInWindow(boolean temporary)
       {
        return Utilities.runValidation(getUIComponent(), "") && super.requestFocusInWindow(temporary); //$NON-NLS-1$
       }

    @Nonnull
    public static JMenuItem createMenuItem(@Nonnull String text)
       {
        // Built through UIAMenuItem with no arguments, then given its text.
        JMenuItem item = (JMenuItem)new UIAMenuItem().createBasicObject(ArrayUtil.EMPTY_OBJECT_ARRAY);
        item.setText(text);
        return item;
       }
   }
