/*
 * Keeps a stack of configs where push() copies the current one, so changes made after it can be
 * undone by pop(). peek() always returns the top entry, cached in a field.
 */
package ch.abacus.ulc.client.uitest.function.config;

import ch.abacus.java.New;

import java.util.Stack;

public final class ConfigStack< T extends IConfig > {
  private final Stack< T >     stack         = New.stack();
  private                T     top           = null;
  
  public ConfigStack( T _initial ) {
    push( _initial );
  }
  
  private final T push( T _elt ) {
    stack.add( _elt );
    top = _elt;
    return _elt;
  }
  
  @SuppressWarnings("unchecked")
  public final T push() {
    // The cast relies on clone() returning the implementing type, as CommonConfig's covariant
    // clone does.
    return push( (T)top.clone() );
  }
  
  public final void pop() {
    // Pops must match earlier pushes; popping the initial entry empties the stack, and Stack.peek
    // then throws EmptyStackException.
    stack.pop();
    top = stack.peek();
  }
  
  public final T peek() {
    return top;
  }
}
