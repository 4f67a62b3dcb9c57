package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ActionTriggerStmt;

import com.ulcjava.base.client.UIAbstractButton;

import java.awt.event.ActionEvent;

/**
 * Recorder of {@link AbstractButton}s
 * 
 */
class AbstractButtonCapturer extends AbstractComponentCapturer implements IScriptCapturer.IActionPerformer {
   private final UIAbstractButton button;

   /**
    * Constructor
    * @param _script
    *           the script capturer for the whole test case
    * @param _button
    *           the button being captured
    */
   public AbstractButtonCapturer(final ScriptCapturer _script, final UIAbstractButton _button) {
      super(_script);
      this.button = _button;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void actionPerformed(final ActionEvent _event) {
      // Marks the current interaction on the blackboard as having triggered an action, whether or
      // not a statement is recorded afterwards.
      EventBlackboard.get().actionTriggered();
      callTrigger(reference(button));
   }

   /**
    * Call the action trigger on a button
    * @param _ref
    *           the reference of the button
    */
   protected void callTrigger(final Ref _ref) {
      // Subclasses can override this to record the trigger in another way.
      call(new ActionTriggerStmt(_ref));
   }
}
