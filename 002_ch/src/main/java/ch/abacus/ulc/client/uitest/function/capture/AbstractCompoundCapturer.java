package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.shared.ICallable;

import java.awt.Container;

/**
 * Base for all capturers that use flat javax.swing menus and toolbars to map
 * this objects into composed structures, needed by ULC idiom
 * 
 */
abstract class AbstractCompoundCapturer extends AbstractComponentCapturer implements IScriptCapturer.ICompound,
      IFocusChangeCapturer {
   /** The compound */
   protected final UIContainer comp;

   /**
    * Constructor
    * @param _script
    *           the script capturer for the whole test case
    * @param _comp
    *           the compound which we want to capture
    */
   public AbstractCompoundCapturer(final ScriptCapturer _script, final UIContainer _comp) {
      super(_script);
      this.comp = _comp;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final AbstractComponentCapturer capturerFor(final UIProxy _contained, final IScriptCapturer.CapturerProvider _base) {
      // Every contained proxy maps to the compound itself, so events of its children are recorded
      // against the compound.
      return this;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final Ref refFor(final IReferenceIdentifier _identifier, final UIProxy _contained) {
      return _identifier.reference(comp);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final ICallable improveVarNameVia() {
      return comp;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final boolean handleFocusChange(final UIComponent _source, final UIComponent _target, final Object _additional) {
      final Container cont = comp.getBasicContainer();
      // Claims the focus change only when source and target are both non-null and lie inside the
      // container. Moves into or out of it, or with a missing end, are left to other capturers.
      // The container itself does not count, since isAncestorOf excludes it.
      return null != _source && cont.isAncestorOf(_source.getBasicComponent()) && null != _target
         && cont.isAncestorOf(_target.getBasicComponent());
   }

}
