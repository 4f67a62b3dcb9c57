/*
 * Pairs two lazily created buttons, up for next and down for prior, that make a UIAEntry browse to
 * its next or previous value, and forwards focus, visibility, size and enabled calls to both. A
 * button's action fires only after its requestFocus override has passed validation. In design mode
 * both that gate and the listeners that call the entry's browse methods are left out. The enabled
 * state combines the setEnabled flag with the entry state, and updateUI passes the right-neighbour
 * flag to each button's Cloud spin UI.
 */
package ch.abacus.ulc.client;

import ch.abacus.cloud.CloudSpinButtonUI;
import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.util.IUAEntryStateListener;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A spin button (spin up and spin down) in a UIAEntry.
 */
public class SpinButton implements IUAEntryStateListener
{
 /**
  * the prior button has been pressed.
  */
 public static final int PRIOR = 0;
 /**
  * the next button has been pressed.
  */
 public static final int NEXT = 1;

 private UIAEntry.State mState = UIAEntry.State.Normal;
 private UIAEntry mEntry;
 private boolean mEnabled = true;
 private JButton mNext;
 private JButton mPrior;
 /**
  * Set by the matching button's requestFocus when validation passes, and checked before that
  * button notifies its listeners.
  */
 private boolean mAllowPriorAction;
 private boolean mAllowNextAction;

 public SpinButton(UIAEntry entry)
 {
  mEntry = entry;
  // In design mode no listener is added, so the buttons never call the entry's browse methods.
  if (!isDesignModeActive())
  {
   getNextButton().addActionListener(new ActionListener()
   {
    public void actionPerformed(ActionEvent e)
    {
     entry.fireBrowseNext();
    }
   });
  }

  if (!isDesignModeActive())
  {
   getPreviousButton().addActionListener(new ActionListener()
   {
    public void actionPerformed(ActionEvent e)
    {
     entry.fireBrowsePrior();
    }
   });
  }

  getNextButton().setIcon(UIUtilities.getIconByID(IconsOther.SPIN_UP));
  getPreviousButton().setIcon(UIUtilities.getIconByID(IconsOther.SPIN_DOWN));
  setFocusable(false);
 }

 public JButton getNextButton()
 {
  if (mNext == null)
  {
   mNext = new JButton()
   {
    @Override
    public void requestFocus()
    {
     // In design mode this override does nothing: no validation runs and focus does not move.
     if (!isDesignModeActive())
     {
      mAllowNextAction = false;
      if (Utilities.runValidation(mEntry, "SpinButton.browseNext"))
      {
       mAllowNextAction = true;
       mEntry.requestFocus();
      }
     }
    }

    @Override
    protected void fireActionPerformed(ActionEvent event)
    {
     if (!isDesignModeActive())
     {
      if (mAllowNextAction)
      {
       super.fireActionPerformed(event);
      }
     }
    }
   };

   mNext.setUI(new CloudSpinButtonUI(true));
  }
  return mNext;
 }

 public JButton getPreviousButton()
 {
  if (mPrior == null)
  {
   mPrior = new JButton()
   {
    @Override
    public void requestFocus()
    {
     if (!isDesignModeActive())
     {
      mAllowPriorAction = false;
      if (Utilities.runValidation(mEntry, "SpinButton.browsePrior"))
      {
       mAllowPriorAction = true;
       mEntry.requestFocus();
      }
     }
    }

    @Override
    protected void fireActionPerformed(ActionEvent event)
    {
     if (!isDesignModeActive())
     {
      if (mAllowPriorAction)
      {
       super.fireActionPerformed(event);
      }
     }
    }
   };

   mPrior.setUI(new CloudSpinButtonUI(false));
  }
  return mPrior;
 }

 public boolean hasFocus()
 {
  // True when either button has focus; the non-short-circuit or evaluates both getters.
  return getPreviousButton().hasFocus() | getNextButton().hasFocus();
 }

 public void setFocusable(boolean focusable)
 {
  getNextButton().setFocusable(focusable);
  getPreviousButton().setFocusable(focusable);
 }

 public void setVisible(boolean visible)
 {
  getNextButton().setVisible(visible);
  getPreviousButton().setVisible(visible);
 }

 public boolean isVisible()
 {
  // Reports visible only when both buttons are visible.
  return getNextButton().isVisible() & getPreviousButton().isVisible();
 }

 public Dimension getPreferredSize()
 {
  // The width comes from the next button alone; the heights of the two stacked buttons are added.
  int totalH = getNextButton().getPreferredSize().height + getPreviousButton().getPreferredSize().height;
  return new Dimension(getNextButton().getPreferredSize().width, totalH);
 }

 public void setPreferredSize(Dimension preferredSize)
 {
  // Each button gets half the height, rounded down: a height of 21 gives 10 to each, so the pair
  // then reports 20.
  getNextButton().setPreferredSize(new Dimension(preferredSize.width, preferredSize.height / 2));
  getPreviousButton().setPreferredSize(new Dimension(preferredSize.width, preferredSize.height / 2));
 }

 public Dimension getMinimumSize()
 {
  int totalH = getNextButton().getMinimumSize().height + getPreviousButton().getMinimumSize().height;
  return new Dimension(getNextButton().getMinimumSize().width, totalH);
 }

 public void setMinimumSize(Dimension minimumSize)
 {
  getNextButton().setMinimumSize(new Dimension(minimumSize.width, minimumSize.height / 2));
  getPreviousButton().setMinimumSize(new Dimension(minimumSize.width, minimumSize.height / 2));
 }

 public void setEnabled(boolean enable)
 {
  mEnabled = enable;
  stateChanged(mState);
 }
 

 @Override
 public void stateChanged(UIAEntry.State state)
 {
  mState = state;
  // Readonly disables both buttons, while Normal and Browseonly enable them, but only while
  // setEnabled last received true.
  if (mEnabled)
  {
   switch (state)
   {
   case Normal:
    getNextButton().setEnabled(true);
    getPreviousButton().setEnabled(true);
    break;
   case Browseonly:
    getNextButton().setEnabled(true);
    getPreviousButton().setEnabled(true);
    break;
   case Readonly:
    getNextButton().setEnabled(false);
    getPreviousButton().setEnabled(false);
    break;
   }
  }
  else
  {
   getNextButton().setEnabled(false);
   getPreviousButton().setEnabled(false);
  }
 }

 private boolean isDesignModeActive()
 {
  if (mEntry == null) { return false; }
  return mEntry.isDesignModeActive();
 }
 
 public void updateUI(boolean hasButtonOnTheRight)
 {
  // Only the Cloud theme changes anything; the fields are used directly because the constructor
  // has already created both buttons.
  if(UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud)
  {
   updateUI(mNext, hasButtonOnTheRight);
   updateUI(mPrior, hasButtonOnTheRight);
  }
 }
 
 private void updateUI(JButton button, boolean hasButtonOnTheRight)
 {
  // Buttons whose UI is of another kind are skipped.
  if(button.getUI() instanceof CloudSpinButtonUI)
  {
   ((CloudSpinButtonUI)button.getUI()).setHasButtonOnTheRight(hasButtonOnTheRight);
  }
 }
}
