/*
 * Chooses the single component whose AWT name equals the given name exactly.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import java.awt.Component;

public class ByNameChooser extends AbstractComponentChooser {
  private final String name;
  
  public ByNameChooser( String _name ) {
    this.name = _name;
  }

  @Override
  protected boolean check( Component _comp ) {
    // A component without a name gives false; a null name given at construction would throw
    // NullPointerException here.
    return name.equals( _comp.getName() );
  }

  @Override
  public boolean unique() {
    return true;
  }

  @Override
  protected String describe() {
    return "Component named \"" + name + "\"."; 
  }
  
}
