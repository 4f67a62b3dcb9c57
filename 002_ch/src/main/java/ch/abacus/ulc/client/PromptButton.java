/*
 * Button beside a UIAEntry that starts a prompt, showing a search icon in the Cloud theme and
 * three dots otherwise. Clicks go to its own actionPerformed, which is registered only outside
 * design mode. fireActionPerformed passes events on only after one of the requestFocus methods has
 * run validation successfully. Its enabled look combines the flag from setEnabled with the entry
 * state reported through stateChanged.
 */
package ch.abacus.ulc.client;

import ch.abacus.cloud.CloudBorders;
import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.lnf.UIABasicButtonUI;
import ch.abacus.ulc.client.util.IUAEntryStateListener;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

/**
 * the prompt button in a UIAEntry.
 */
public class PromptButton extends JButton implements IUAEntryStateListener, ActionListener
{
 private UIAEntry mEntry;
 private UIAEntry.State mState = UIAEntry.State.Normal;
 private boolean mEnabled = true;
 /**
  * Set only by a requestFocus variant after validation passes; until then no action listener is
  * notified.
  */
 private boolean mAllowPromptAction;

 public PromptButton(UIAEntry entry)
 {
  mEntry = entry;
  if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud)
  {
   setIcon(UIUtilities.getIconByID(IconsOther.SEARCH));
  }
  else
  {
   setText("...");
  }
  if (!isDesignModeActive())
  {
   addActionListener(this);
  }
  setFocusable(false);
  setBorder(new CloudBorders.RightRoundedBorder(UIALookAndFeelHelper.currentColorPalette().getEditorBorder(), 1));
  setBackground(UIManager.getColor("Button.background"));
 }

 public void setUI(ButtonUI ui)
 {
  // With modern painting the supplied UI is ignored and replaced by a basic button UI without
  // rollover.
  if (UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint())
  {
   UIABasicButtonUI ui1 = UIABasicButtonUI.createUI(this);
   ui1.setShowRollover(false);
   super.setUI(ui1);
  }
  else
  {
   super.setUI(ui);
  }
 }

 public void stateChanged(UIAEntry.State state)
 {
  mState = state;
  // Readonly disables the button, while Normal and Browseonly enable it, but only while setEnabled
  // last received true.
  if (mEnabled)
  {

   switch (state)
   {
   case Normal:
    super.setEnabled(true);
    break;
   case Browseonly:
    super.setEnabled(true);
    break;
   case Readonly:
    super.setEnabled(false);
    break;
   }
  }
  else
  {
   super.setEnabled(false);
  }
 }

 @Override
 public void setEnabled(boolean b)
 {
  mEnabled = b;
  stateChanged(mState);
 }

 public void requestFocus(String action)
 {
  mAllowPromptAction = false;
  // The action command is appended to the validation key; on failure the flag stays false and
  // focus does not move.
  if (Utilities.runValidation(mEntry, "PromptButton.prompt" + action))
  {
   mAllowPromptAction = true;
   mEntry.requestFocus();
  }
 }

 @Override
 public void requestFocus()
 {
  mAllowPromptAction = false;
  if (Utilities.runValidation(mEntry, "PromptButton.prompt"))
  {
   mAllowPromptAction = true;
   mEntry.requestFocus();
  }
 }

 @Override
 protected void fireActionPerformed(ActionEvent event)
 {
  if (mAllowPromptAction)
  {
   super.fireActionPerformed(event);
  }
 }

 public void actionPerformed(ActionEvent e)
 {
  // Without focus in the editor, the click only tries to move focus there. The prompt fires only
  // when the editor already has focus: mouse events pass 0, their modifiers and a double-click
  // flag, and other events pass 1 and the action's modifiers.
  if (!mEntry.getBasicEntryPanel().getEditorComponent().getComponent().hasFocus())
  {
   requestFocus(e.getActionCommand());
  }
  else
  {
   AWTEvent current = EventQueue.getCurrentEvent();
   if (current instanceof MouseEvent)
   {
    MouseEvent me = (MouseEvent) current;
    mEntry.firePrompt(0, me.getModifiers(), me.getClickCount() > 1);
   }
   else
   {
    mEntry.firePrompt(1, e.getModifiers(), false);
   }
  }
 }

 private boolean isDesignModeActive()
 {
  if (mEntry == null) { return false; }
  return mEntry.isDesignModeActive();
 }
}
