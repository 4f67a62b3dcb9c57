/*
 * Expression designer dialog that works with script capture and replay. When ScriptReplayingState
 * reports no interaction, show pushes a responder instead of displaying the dialog, and the
 * script's accept or cancel is recorded and passed on through invokeULC. Otherwise the dialog is
 * shown, scriptNeedsConfirmation is sent if the session has a capturer, and the window is blocked;
 * the user's choice is then recorded through wasConfirmed or wasCancelled.
 */
package ch.abacus.ulc.client.expression;

import ch.abacus.ulc.client.UIADialog;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.IEditorDialogResponder;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

public class UIAExpressionDesignerDialog extends UIADialog
{

   @Override
   protected void show()
   {
      if (!ScriptReplayingState.interacting())
      {
         waitForScriptAction();
      }
      else
      {
         if (AbaScriptCapturer.hasCapturer(getSession()))
         {
            invokeULC("scriptNeedsConfirmation");
         }
         super.show();
         AbaScriptCapturer.blockWindow(getSession(),getBasicWindow());
      }
   }

   public void wasConfirmed(String _expression)
   {
      AbaScriptCapturer.forceCapturer(getSession())
            .abaEditorDialog(this)
            .accept(_expression);
   }

   @Override
   public void wasCancelled()
   {
      AbaScriptCapturer.forceCapturer(getSession())
            .abaEditorDialog(this)
            .cancel();
   }

   private void waitForScriptAction()
   {
      // The responder is keyed "UIAExpressionDesignerDialog"; each of its actions records first
      // and then sends scriptAccepted with the expression, or scriptCancelled.
      ScriptReplayingState.pushResponder("UIAExpressionDesignerDialog", new IEditorDialogResponder()
      {
         @Override
         public void accept(String _expression) {
            AbaScriptCapturer
                  .capturer(getSession())
                  .abaEditorDialog(UIAExpressionDesignerDialog.this)
                  .accept(_expression);

            invokeULC("scriptAccepted", new Object[]{_expression});
         }

         @Override
         public void cancel() {
            AbaScriptCapturer
                  .capturer(getSession())
                  .abaEditorDialog(UIAExpressionDesignerDialog.this)
                  .cancel();
            invokeULC("scriptCancelled");
         }
      });
   }
}
