/*
 * Padding on four sides of a node; NodeUtil adds the left and top values to child locations.
 */
package ch.abacus.abareport.shared.elpis.node;

public interface PaddingAware
{
  public double getPaddingTop();

  public double getPaddingLeft();

  public double getPaddingBottom();

  public double getPaddingRight();
}
