/*
 * Focus traversal policy that forwards each of the five queries to a policy supplied by the
 * subclass. The delegate is fetched again on every call, so it can change between calls, and when
 * it is null every query answers null.
 */
package ch.abacus.ulc.client.html;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.annotation.Nullable;

abstract class FocusTraversalPolicyImpl extends FocusTraversalPolicy
{
  /**
   * May return null; is asked anew on every traversal query.
   */
  @Nullable
  abstract FocusTraversalPolicy getDefault();

  @Override
  public Component getComponentAfter(Container aContainer, Component aComponent)
    {
      final FocusTraversalPolicy def = getDefault();
      if (def != null)
        {
          return def.getComponentAfter(aContainer, aComponent);
        }
      return null;
    }

  @Override
  public Component getComponentBefore(Container aContainer, Component aComponent)
    {
      final FocusTraversalPolicy def = getDefault();
      if (def != null)
        {
          return def.getComponentBefore(aContainer, aComponent);
        }
      return null;
    }

  @Override
  public Component getFirstComponent(Container aContainer)
    {
      final FocusTraversalPolicy def = getDefault();
      if (def != null)
        {
          return def.getFirstComponent(aContainer);
        }
      return null;
    }

  @Override
  public Component getLastComponent(Container aContainer)
    {
      final FocusTraversalPolicy def = getDefault();
      if (def != null)
        {
          return def.getLastComponent(aContainer);
        }
      return null;
    }

  @Override
  public Component getDefaultComponent(Container aContainer)
    {
      final FocusTraversalPolicy def = getDefault();
      if (def != null)
        {
          return def.getDefaultComponent(aContainer);
        }
      return null;
    }
}
