/*
 * A drop-down button attached to a UIAEntry that opens a month or day picker popup below the
 * entry's editor and writes the chosen date back into it. The constructor installs the action
 * listener unless the entry is in design mode. Pressing the button validates the editor text,
 * builds a JPopupMenu around a picker and shows it centred under the editor. Focus requests on the
 * button run the entry's validation instead of moving focus, and a successful requestFocus() arms
 * a flag that lets the next action open the popup even when the editor lacks focus. The effective
 * enabled state combines a local flag with the entry state passed to stateChanged.
 */
package ch.abacus.ulc.client;

import ch.abacus.cloud.CloudBorders;
import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.lnf.UIABasicButtonUI;
import ch.abacus.ulc.client.util.AbstractDatePicker;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;
import ch.abacus.ulc.client.util.DateSelectionListener;
import ch.abacus.ulc.client.util.IUAEntryStateListener;
import ch.abacus.ulc.client.util.IUIATextFieldEditorComponent;
import ch.abacus.ulc.client.util.UIADateDataType;
import ch.abacus.ulc.client.util.UIAMonthDataType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

/**
 * The input/edit button used for datatypes like dates.
 */
public class DateButton extends JButton implements IUAEntryStateListener {

    /**
     * Owning entry; it supplies the editor component, the data type, validation and value-change
     * notification.
     */
    private UIAEntry mEntry;
    /**
     * Replaced each time the popup is opened; the date listener hides whichever popup was built
     * last.
     */
    private JPopupMenu mPopup;
    /**
     * Last value passed to setEnabled, kept apart from the Swing state so stateChanged can combine
     * it with the entry state.
     */
    private boolean mEnabled = true;
    private UIAEntry.State mState = UIAEntry.State.Normal;
    /**
     * One-shot flag set by validationCompletion and cleared as soon as an action event passes the
     * focus check.
     */
    private boolean mShowPopupAfterValidation;

    public DateButton(UIAEntry owner) {
        mEntry = owner;
        setIcon(UIUtilities.getIconByID(IconsOther.SPIN_DOWN));
        
        // mEntry must be assigned before this check, because isDesignModeActive reads it; in
        // design mode no listener is added, so pressing does nothing.
        if (!isDesignModeActive()) {
            this.initActionListener();
        }
        
        // Keeping the button unfocusable leaves focus in the editor, which the action listener's
        // focus check relies on.
        setFocusable(false);
        
        if(UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint()) {
            // The border depends on whether the entry panel shows a prompt, which is treated as a
            // button following on the right.
            updateUI(owner.getEntryPanel() != null && owner.getEntryPanel().isShowPrompt());
            setBackground(UIManager.getColor("Button.background"));
        }
    }
    
    /**
     * Updates the appearance of the date button.
     * 
     * @param hasButtonOnTheRight whether another button follows on the right
     */
    public void updateUI(boolean hasButtonOnTheRight) {
        // A matte border with widths 1,0,1,1 draws no left edge, so the button joins the editor
        // seamlessly; otherwise the right side is rounded.
        if(hasButtonOnTheRight) {
        	setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, UIALookAndFeelHelper.currentColorPalette().getEditorBorder()));
        } else {
        	setBorder(new CloudBorders.RightRoundedBorder(UIALookAndFeelHelper.currentColorPalette().getEditorBorder(), 1));
        }
    }
    
    public void setUI(ButtonUI ui) {
        // Under modern paint, any UI Swing installs, for example on a look-and-feel change, is
        // replaced by UIABasicButtonUI.
        if(UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint()) {
            super.setUI(UIABasicButtonUI.createUI(this));
        } else {
            super.setUI(ui);
        }
    }

    // Opens the date picker popup when the button is pressed.
    private void initActionListener() {
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Do not show the popup if the focus is not on the component,
                // unless the popup is being shown after a successful
                // validation.
                if (mShowPopupAfterValidation
                        || ((Component) mEntry.getBasicEntryPanel().getEditorComponent())
                                .hasFocus()) {
                    // Clearing here means a later press made while the editor is unfocused will
                    // not open the popup again.
                    mShowPopupAfterValidation = false;

                    // Run this code on the event-queue

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {

                                Date date = null;
                                
                                
                                final UIADateDataType dt = (UIADateDataType) mEntry
                                        .getBasicEntryPanel().getEditorComponent()
                                        .getDataType();

                                // Check the text currently shown in the
                                // text field.
                                String strValue = ((IUIATextFieldEditorComponent) mEntry
                                        .getBasicEntryPanel().getEditorComponent())
                                        .getText();

                                try {
                                    // The corrected date is not used; the call only checks the
                                    // text, and a BadDateException shows the editor's error and
                                    // opens no popup.
                                    dt.getCorrectedDate(strValue);
                                } catch (BadDateException e) {
                                    // Date is not valid, show error.
                                    ((AbstractTextFieldEditorComponent)mEntry.getBasicEntryPanel().getEditorComponent()).showInternalValidationError();
                                    return;
                                }
                                
                                // Only a value that is already a Date is taken as the picker's
                                // starting date.
                                if (mEntry.getBasicEntryPanel().getEditorComponent()
                                        .getValue() instanceof Date) {
                                    date = (Date) mEntry.getBasicEntryPanel()
                                            .getEditorComponent().getValue();
                                } else {
                                    ((UIADateDataType) mEntry
                                            .getBasicEntryPanel()
                                            .getEditorComponent().getDataType())
                                            .getDefaultDate().getTime();
                                }
                                
                                // Showing passes straight through, but hiding, whether after a
                                // choice or a dismissal, runs without entry validation and then
                                // returns focus to the entry panel; superSetVisibleFalse exists
                                // because the inner Runnable cannot call the popup's
                                // super.setVisible directly.
                                mPopup = new JPopupMenu() {
                                    void superSetVisibleFalse() {
                                        super.setVisible(false);
                                    }

                                    public void setVisible(boolean b) {
                                        if (b) {
                                            super.setVisible(b);
                                        } else {
                                            // Hide the popup without
                                            // running the validation
                                            Utilities.runCodeWithoutValidation(new Runnable() {
                                                public void run() {

                                                    superSetVisibleFalse();
                                                    
                                                    mEntry.getBasicEntryPanel().requestFocus();
                                                }
                                            });

                                        }
                                    }

                                };

                                AbstractDatePicker picker = null;
                                // Month data types get a month picker; every other date type gets
                                // the day picker.
                                if(dt instanceof UIAMonthDataType) {
                                    picker = new MonthPickerPanel(date, dt.getLocale(), TimeZone.getDefault());
                                } else {
                                    picker = new DatePickerPanel(
                                        date, dt.getLocale(), TimeZone.getDefault(), true);
                                }
                                
                                picker.setSelectedDate(date);
                                

                                picker
                                        .addDateSelectionListener(new DateSelectionListener() {
                                            // The popup is hidden before the value is set, so
                                            // closing triggers no validation; the value is then
                                            // set, flushed, and only afterwards reported as a
                                            // permanent change.
                                            public void dateChosen(Date date) {
                                                mPopup.setVisible(false);

                                                mEntry.getBasicEntryPanel()
                                                        .getEditorComponent()
                                                        .setValue(date);

                                                mEntry.flushDirtyData();
                                                mEntry.sendPermanantValueChanged(); 
                                            }
                                        });
                                mPopup.add(picker);

                                JComponent invoker = (JComponent) mEntry
                                        .getBasicEntryPanel().getEditorComponent();

                                // Show the popup centred below the editor.
                                int popupx = -(mPopup.getPreferredSize().width - invoker
                                        .getSize().width) / 2;
                                int popupy = invoker.getSize().height;

                                mPopup.show(invoker, popupx, popupy);
                            }
                            // Ignored if the editor does not hold a date type
                            catch (ClassCastException e) {
                            }
                        }
                    });
                }
            }
        });
    }

    private boolean isDesignModeActive() {
        // With no owner, design mode counts as inactive.
        if (mEntry == null) {
            return false;
        }

        return mEntry.isDesignModeActive();
    }

    public void setEnabled(boolean b) {
        // Re-applying the stored entry state means disabling always wins, and re-enabling restores
        // whatever that state allows.
        mEnabled = b;
        stateChanged(mState);
    }

    public void stateChanged(UIAEntry.State state) {
        mState = state;

        // Example: with mEnabled true, Readonly disables the button while Normal and Browseonly
        // enable it; with mEnabled false, every state disables it.
        if (mEnabled) {
            switch (state) {
            case Normal:
                super.setEnabled(true);
                break;
            case Browseonly:
                // Browse-only entries keep the button enabled
                super.setEnabled(true);
                break;
            case Readonly:
                super.setEnabled(false);
                break;
            }
        } else {
            super.setEnabled(false);
        }
    }

    public void validationCompletion() {
        // Show the popup on the next action event.
        mShowPopupAfterValidation = true;
    }

    @Override
    public void requestFocus() {
        // The button never takes focus itself: it runs the entry validation under the key
        // "DateButton.showPopup" and, only if that succeeds, arms the popup flag.
        if (Utilities.runValidation(mEntry, "DateButton.showPopup")) {
            validationCompletion();
        }
    }

    @Override
    protected boolean requestFocusInWindow(boolean temp) {
        // Like the other focus overloads below, this returns the validation result without arming
        // the popup flag; only the no-argument requestFocus arms it.
        return Utilities.runValidation(mEntry, "DateButton.showPopup");
    }
    
    @Override
    public boolean requestFocusInWindow() {
        return Utilities.runValidation(mEntry, "DateButton.showPopup");
    }
    
    @Override
    public boolean requestFocus(boolean temp) {
        return Utilities.runValidation(mEntry, "DateButton.showPopup");
    }

}
