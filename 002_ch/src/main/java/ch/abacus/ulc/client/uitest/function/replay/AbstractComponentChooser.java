/*
 * Base for element choosers that first test a component's class against a set of types and then
 * apply the subclass's own check. An empty type set accepts every class. The static except methods
 * wrap any chooser so that it skips one given component, and ANY is a shared chooser that accepts
 * everything.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;

import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.testframework.operator.AWTOperator;

import java.awt.Component;
import java.util.Set;

public abstract class AbstractComponentChooser implements IElementChooser {
  /**
   * Filter classes; a component passes if it is an instance of any of them, and an empty set
   * passes everything.
   */
  private final Set< Class< ? extends Component > > withType = New.set();
  
  @Override
  public void addTypeHint( Class< ? extends Component > _hint ) {
    withType.add( _hint );
  }

  @Override
  public IElementChooser withType( Class< ? extends Component > _class ) {
    // Replaces any earlier hints and changes this instance in place, so every holder of the
    // chooser sees the new type.
    withType.clear();
    withType.add( _class );
    return this;
  }
  
  @Override
  public final boolean checkComponent( Component _comp ) {
    // The cheap type test runs first, so check() sees only components of an allowed type.
    if ( !checkComponentType( _comp ) ) {
      return false;
    } 
    return check( _comp );
  }
  
  @Override
  public final String getDescription() {
    return describe();
  }

  @Override
  public Anything toAnything() {
    // Choosers that are not overridden cannot be sent to the server.
    throw new UnsupportedOperationException();
  }
  
  private final boolean checkComponentType(Component _comp) {
    if ( withType.isEmpty() ) {
      return true;
    }
    for (Class< ? extends Component > c: withType) {
      // isAssignableFrom also accepts subclasses, so a JComponent hint matches a JButton.
      if ( c.isAssignableFrom( _comp.getClass() ) ) {
        return true;
      }
    }
    return false;
  }

  protected abstract boolean check( Component _comp );
  
  protected abstract String describe();
  
  public static final IElementChooser except(final IElementChooser base, final AWTOperator except) {
    if (null == except) {
      return base;
    }
    // Takes the wrapped Swing component from the operator and excludes that one.
    return except(base, except.getJemmyOperator().getSource());
  }

  public static final IElementChooser except(final IElementChooser base, final Component except) {
    if (null == except) {
      return base;
    }
    return new IElementChooser() {
      @Override
      public String getDescription() {
        return base.getDescription() + " except " + except;
      }
      
      @Override
      public boolean checkComponent(Component comp) {
        // Compares by identity, so only that exact instance is skipped, not an equal one.
        if (comp == except) {
          return false;
        }
        return base.checkComponent(comp);
      }
      
      @Override
      public IElementChooser withType(Class<? extends Component> _class) {
        // Reapplies the exclusion to the result, which may be a new chooser rather than base.
        return except(base.withType(_class), except);
      }
      
      @Override
      public boolean unique() {
        return base.unique();
      }
      
      @Override
      public void addTypeHint(Class<? extends Component> _class) {
        base.addTypeHint(_class);
      }

      @Override
      public Anything toAnything() {
        throw new UnsupportedOperationException();
      }
    };
  }
  
  /** Matches every component. */
  @Reviewed("CR-ATK-183")
  public static final IElementChooser ANY = new Any() {
    // The shared instance keeps matching every component; a type gives a chooser of its own.
    @Override
    public void addTypeHint( Class< ? extends Component > _hint ) {
    }

    @Override
    public IElementChooser withType( Class< ? extends Component > _class ) {
      return new Any().withType( _class );
    }
  };

  /**
   * Accepts every component that passes the type filter; it is not unique, so several matches are
   * allowed.
   */
  private static class Any extends AbstractComponentChooser {
    @Override
    public boolean unique() {
      return false;
    }
    
    @Override
    protected boolean check( Component _comp ) {
      return true;
    }
    
    @Override
    protected String describe() {
      return "any";
    }
  }

}
