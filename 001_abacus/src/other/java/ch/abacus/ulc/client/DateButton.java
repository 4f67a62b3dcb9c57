/*
 * Arrow button beside a date entry that opens a date or month picker popup below the entry's
 * editor. The button never takes focus; its focus requests run the entry's validation instead. A
 * successful requestFocus() sets a flag that lets the next action open the popup, and the editor
 * having focus does the same. The popup checks the typed text first, starts at the editor's
 * current date or the data type's default, and on selection writes the date back and sends a
 * permanent value change. The enabled state combines setEnabled with the entry state reported
 * through stateChanged.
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

public class DateButton extends JButton implements IUAEntryStateListener {

  private UIAEntry mEntry;
  private JPopupMenu mPopup;
  private boolean mEnabled = true;
  private UIAEntry.State mState = UIAEntry.State.Normal;
  private boolean mShowPopupAfterValidation;

  public DateButton(UIAEntry owner) {
    mEntry = owner;
    setIcon(UIUtilities.getScaledIcon(IconsOther.SPIN_DOWN));
    // If design mode is active at construction, no action listener is added, so clicks do nothing.
    if (!isDesignModeActive()) {
      initActionListener();
    }
    setFocusable(false);

    // With modern paint, border and background are set explicitly.
    if (UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint()) {
      // The border depends on whether the entry panel shows a prompt.
      updateUI(owner.getEntryPanel() != null && owner.getEntryPanel().isShowPrompt());
      setBackground(UIManager.getColor("Button.background"));
    }
  }

  /**
   * Sets the border depending on whether another button follows on the right.
   */
  public void updateUI(boolean hasButtonOnTheRight) {
    if (hasButtonOnTheRight) {
      // Top, bottom and right edges only, 1 pixel each, with no left edge.
      setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, UIALookAndFeelHelper.currentColorPalette().getEditorBorder()));
    } else {
      setBorder(new CloudBorders.RightRoundedBorder(UIALookAndFeelHelper.currentColorPalette().getEditorBorder(), 1));
    }
  }

  @Override
  public void setUI(ButtonUI ui) {
    // With modern paint, any UI passed in is replaced by UIABasicButtonUI; JButton's constructor
    // already calls this through updateUI, before mEntry is set.
    if (UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint()) {
      super.setUI(UIABasicButtonUI.createUI(this));
    } else {
      super.setUI(ui);
    }
  }

  private void initActionListener() {
    addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (mShowPopupAfterValidation || ((Component) mEntry.getBasicEntryPanel().getEditorComponent()).hasFocus()) {
          // The flag is consumed here, so one successful validation opens the popup for one action
          // only.
          mShowPopupAfterValidation = false;
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              java.util.Date date = null;
              try {
                UIADateDataType dt = (UIADateDataType) mEntry.getBasicEntryPanel().getEditorComponent().getDataType();
                String strValue = ((IUIATextFieldEditorComponent) mEntry.getBasicEntryPanel().getEditorComponent()).getText();
                try {
                  // The corrected date is discarded; the call only checks that the text parses,
                  // and a BadDateException shows the editor's validation error and opens nothing.
                  dt.getCorrectedDate(strValue);
                } catch (BadDateException ex) {
                  ((AbstractTextFieldEditorComponent) mEntry.getBasicEntryPanel().getEditorComponent()).showInternalValidationError();
                  return;
                }
                // A value that is not a Date falls back to the data type's default date.
                if (mEntry.getBasicEntryPanel().getEditorComponent().getValue() instanceof Date) {
                  date = (Date) mEntry.getBasicEntryPanel().getEditorComponent().getValue();
                } else {
                  date = ((UIADateDataType) mEntry.getBasicEntryPanel().getEditorComponent().getDataType()).getDefaultDate().getTime();
                }

                mPopup = new JPopupMenu() {

                  void superSetVisibleFalse() {
                    super.setVisible(false);
                  }

                  @Override
                  public void setVisible(boolean visible) {
                    if (visible) {
                      super.setVisible(visible);
                    } else {
                      // Hiding runs inside runCodeWithoutValidation and then returns focus to the
                      // entry panel.
                      Utilities.runCodeWithoutValidation(new Runnable() {

                        @Override
                        public void run() {
                          superSetVisibleFalse();
                          mEntry.getBasicEntryPanel().requestFocus();
                        }
                      });
                    }
                  }
                };

                AbstractDatePicker picker;
                // Month data types get a month picker and all others a day picker; both use the
                // default time zone.
                if (dt instanceof UIAMonthDataType) {
                  picker = new MonthPickerPanel(date, dt.getLocale(), TimeZone.getDefault());
                } else {
                  picker = new DatePickerPanel(date, dt.getLocale(), TimeZone.getDefault());
                }
                picker.setSelectedDate(date);
                picker.addDateSelectionListener(new DateSelectionListener() {

                  @Override
                  public void dateChosen(Date date) {
                    mPopup.setVisible(false);
                    mEntry.getBasicEntryPanel().getEditorComponent().setValue(date);
                    // The value is set, flushed and then reported as a permanent change, in that
                    // order.
                    mEntry.flushDirtyData();
                    mEntry.sendPermanantValueChanged();
                  }
                });
                mPopup.add(picker);
                JComponent invoker = (JComponent) mEntry.getBasicEntryPanel().getEditorComponent();
                // Centers the popup under the editor: an editor width of 100 and a popup width of
                // 160 give x = -(160 - 100) / 2 = -30, and y is the editor height.
                int popupX = -(mPopup.getPreferredSize().width - invoker.getSize().width) / 2;
                int popupY = invoker.getSize().height;
                mPopup.show(invoker, popupX, popupY);
              } catch (ClassCastException e) {
                //empty on purpose
              }
            }
          });
        }
      }
    });
  }

  private boolean isDesignModeActive() {
    if (null == mEntry) {
      return false;
    }
    return mEntry.isDesignModeActive();
  }

  @Override
  public void setEnabled(boolean enabled) {
    mEnabled = enabled;
    stateChanged(mState);
  }

  /**
   * Enabled only when setEnabled(true) was last applied and the state is Normal or Browseonly;
   * Readonly disables the button, and any other state leaves the current enabled flag as it is.
   */
  @Override
  public void stateChanged(UIAEntry.State state) {
    mState = state;
    if (mEnabled) {
      switch (state) {
      case Normal:
        super.setEnabled(true);
        break;
      case Browseonly:
        super.setEnabled(true);
        break;
      case Readonly:
        super.setEnabled(false);
        break;
      default:
        break;
      }
    } else {
      super.setEnabled(false);
    }
  }

  public void validationCompletion() {
    mShowPopupAfterValidation = true;

  }

  @Override
  public void requestFocus() {
    if (Utilities.runValidation(mEntry, "DateButton.showPopup")) {
      validationCompletion();
    }
  }

  @Override
  protected boolean requestFocusInWindow(boolean temporary) {
    return Utilities.runValidation(mEntry, "DateButton.showPopup");
  }
  
  @Override
  public boolean requestFocusInWindow() {
    return Utilities.runValidation(mEntry, "DateButton.showPopup");
  }
  
  @Override
  public boolean requestFocus(boolean temporary) {
    return Utilities.runValidation(mEntry, "DateButton.showPopup");
  }
}
