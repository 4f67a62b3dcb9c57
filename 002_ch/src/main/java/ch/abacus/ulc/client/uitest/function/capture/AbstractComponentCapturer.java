package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.ICallableResolver;
import ch.abacus.ulc.client.uitest.function.KeyPressUtil;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbstractTableColumnMoveToStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.FocusStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.LeaveByStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.LeaveToStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TypeKeyStmt;

import com.ulcjava.base.shared.ICallable;

/**
 * Base for all component capturers.
 * 
 */
abstract class AbstractComponentCapturer {

   private final ScriptCapturer script;

   /**
    * A generic handler for this capturer which if set instead of script body is
    * used to pass the created statements onto.
    */
   private IStatementHandler handler;

   /** An idiom literal for the "must click" behaviour */
   public static final String BYCLICK = "CLICK";
   /** An idiom literal for the "press and release" behaviour */
   public static final String BYPRESSING = "byPressing";

   /**
    * Constructor
    * @param _script
    *           the script capturer for the whole test case
    */
   AbstractComponentCapturer(final ScriptCapturer _script) {
      this.script = _script;
   }

   /**
    * Passing null sends statements to the script body again.
    */
   final void setHandler(final IStatementHandler _handler) {
      this.handler = _handler;
   }

   /** @return the scriptcapturer the component capturer is a member of */
   protected final ScriptCapturer script() {
      return script;
   }

   /** @return the application's callable resolver */
   protected final ICallableResolver resolver() {
      return script().resolver();
   }

   /** @return the current identifier of callables */
   protected final IReferenceIdentifier identifier() {
      return script().identifier();
   }

   /** @return the body of the method */
   protected final Body body() {
      return script().body();
   }

   /**
    * Call a specific call statement by putting it into the body
    * @param _call
    *           a call statement
    */
   protected final void call(final Stmt _call) {
      // Every recorded statement goes through handleOrCall, so overriding it redirects all of
      // them.
      handleOrCall(_call);
   }

   /**
    * Depending on if a handler has been set, either delegate
    * call to handler, or else
    * call a specific call statement by putting it into the body
    * @param _stmt
    *           a call statement
    */
   protected void handleOrCall(final Stmt _stmt) {
      if(null != handler) {
         handler.handle(_stmt);
      } else {
         body().add(_stmt);
      }
   }

   /** @return the java expression of a constant object */
   protected final Object cst(final Object _value) {
      return script().formatter().constant(_value, null);
   }

   /**
    * @param _value
    *           the value
    * @param _allowNull
    *           if true null is a valid value
    * @return the java expression of a constant object
    */
   protected final Object cst(final Object _value, final Object _typeHint, final boolean _allowNull) {
      // When null is not allowed, the literal "EMPTY" is returned and the formatter is not
      // consulted. The one-argument variant always uses the formatter, with no type hint.
      if(!_allowNull && null == _value) {
         // a disallowed null is written as EMPTY
         return "EMPTY";
      }
      return script().formatter().constant(_value, _typeHint);
   }

   /**
    * Call a leave on a component with an interaction that allows to recognize
    * the event
    * 
    * @param _callable
    *           the component we leave
    * @param _interaction
    *           the interaction that left
    */
   protected final void callLeaveBy(final ICallable _callable, final Object _interaction) {
      call(new LeaveByStmt(reference(_callable), _interaction));
   }

   /**
    * Call a leave on a component but the component we left to, is not under our
    * control anymore
    * 
    * @param _callable
    *           the component we leave
    * @param _interaction
    *           the interaction that left
    */
   protected void callLeaveTo(final ICallable _callable, final Object _interaction) {
      call(new LeaveToStmt(reference(_callable), _interaction));
   }

   /**
    * Call a leave to a component, which was redirected to the new component we
    * are switching focus to now, but only if nothing really interesting
    * happened.
    * 
    * @param _callable
    *           the new component we leave to
    */
   protected final void callMaybeLeaveRedirectedTo(final ICallable _callable) {
      // Checked in a fixed order: leave-by, then leave-to, then column move. The first kind found
      // ends the method, even if no statement is added.
      final LeaveByStmt lastBy = body().lastIf(LeaveByStmt.class);
      if(null != lastBy) {
         // leave by " ... "
         if(lastBy.interactionId() == EventBlackboard.get().lastInteractionId()) {
            // a leave-by was the last statement and the last event we got
            // -> lets turn it into a leave-to now
            callLeaveTo(_callable, lastBy.interaction());
         }
         return;
      }
      final LeaveToStmt lastTo = body().lastIf(LeaveToStmt.class);
      if(null != lastTo) {
         // leave to "?" -> idiom
         if(lastTo.interactionId() == EventBlackboard.get().lastInteractionId()
            && !lastTo.receiver().isFocusWithin(_callable.getId())) {
            // a leave-to was the last statement and the last event we got
            // -> create a leave-to, cause the current component left 2
            // components,
            // the last and the new one
            callLeaveTo(_callable, lastTo.interaction());
         }
         return;
      }
      final AbstractTableColumnMoveToStmt lastTblTo = body().lastIf(AbstractTableColumnMoveToStmt.class);
      if(null != lastTblTo) {
         // we column-clicked a table and now we focus e.g. a button
         if(!lastTblTo.isClick() && lastTblTo.interactionId() == EventBlackboard.get().lastInteractionId()) {
            callLeaveTo(_callable, lastTblTo.interaction());
         }
         return;
      }
   }

   /**
    * Call a focus() statement on a component
    * 
    * @param _callable
    *           the component we focus
    */
   protected final void callFocus(final ICallable _callable) {
      call(new FocusStmt(reference(_callable)));
   }

   /**
    * Call a {@link TypeKeyStmt} stmt with an interaction that describes the
    * key-code
    * 
    * @param _callable
    *           the receiving component
    * @param _keyCode
    *           the key code
    * @param _modifiers
    *           an OR of the keys’ extended modifiers
    */
   public void callType(final ICallable _callable, final int _keyCode, final int _modifiers) {
      // KeyPressUtil folds the key code and modifiers into a single interaction value.
      call(new TypeKeyStmt(reference(_callable), KeyPressUtil.keyToInteraction(_keyCode, _modifiers), false));
   }

   /**
    * @param _callable
    *           a component we want to reference
    * @return a reference to a callable
    */
   protected final Ref reference(final ICallable _callable) {
      return identifier().reference(_callable);
   }

}
