/*
 * Adapts a Jemmy ComponentChooser, adding the base class's type filter and a uniqueness flag that
 * the caller chooses.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import java.awt.Component;

import org.netbeans.jemmy.ComponentChooser;

class ByBaseComponentChooser extends AbstractComponentChooser {
  private final ComponentChooser  chooser;
  private final boolean unique;
  
  public ByBaseComponentChooser( ComponentChooser _chooser, boolean unique ) {
    this.chooser = _chooser;
    this.unique = unique;
  }

  @Override
  protected boolean check( Component _comp ) {
    // Runs only for components that have already passed the type filter.
    return chooser.checkComponent( _comp );
  }

  @Override
  public boolean unique() {
    return unique;
  }

  @Override
  protected String describe() {
    return chooser.getDescription();
  }
  
}
