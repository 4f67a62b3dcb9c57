package ch.abacus.ulc.client;

import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

@SuppressWarnings("serial")
public class UIACheckList extends UIAList
{
   /** {@inheritDoc} */
   @Override
   protected Object createBasicObject(Object[] objects)
   {
      Object result = super.createBasicObject(objects);

      if (result instanceof Component)
      {
         ((Component) result).addMouseListener(new MouseAdapter()
         {
            /** {@inheritDoc} */
            @Override
            public void mousePressed(MouseEvent e)
            {
               // Only the primary button toggles. Other buttons keep the default list behaviour.
               if (e.getButton() == MouseEvent.BUTTON1)
               {
                  // The checklist's item is toggled on mouse press
                  // (not on click as the default behaviour for lists).
                  toggleCheckState();
               }
            }

            /** {@inheritDoc} */
            @Override
            public void mouseReleased(MouseEvent e)
            {
               // No action on mouse release.
            }
         });
         ((Component) result).addKeyListener(new KeyListener()
         {
            /** {@inheritDoc} */
            @Override
            public void keyTyped(KeyEvent e)
            {
               // No action for key type.
            }

            /** {@inheritDoc} */
            @Override
            public void keyPressed(KeyEvent e)
            {
               // No action for key press.
            }

            /** {@inheritDoc} */
            @Override
            public void keyReleased(KeyEvent e)
            {
               // The typed character is compared, not the key code.
               if (e.getKeyChar() == ' ')
               {
                  // Pressing space toggles the checked state of the selected item.
                  toggleCheckState();
               }
            }
         });
      }

      return result;
   }

   /**
    * Mouse press and space both end here. The toggle is sent either directly or later after
    * validation, never both.
    */
   private void toggleCheckState()
   {
      // Otherwise the toggle is sent by listItemSelectedAfterValidation, after the selection it
      // belongs to (a press on a list without the focus defers its selection)
      if (!isSendListItemSelectedAfterValidation() && mValidatedAnchorIndex < 0)
      {
         sendListItemToggleMessage();
      }
   }

   private void sendListItemToggleMessage()
   {
      // Recorded before the toggle is sent. The index is the selection at that moment, or -1 when
      // nothing is selected.
      AbaScriptCapturer.forceCapturer(getSession()).changeable(this).changing(getBasicList().getSelectedIndex());
      invokeULC("toggleSelectedListItem");
   }

   @Override
   public void listItemSelectedAfterValidation()
   {
      sendListItemToggleMessage();
   }
}
