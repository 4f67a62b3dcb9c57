package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.tree.UIATree;

/**
 * Tree component of the component palette.
 */
public class UIComponentPaletteComponent extends UIATree
{
  public UIComponentPaletteComponent()
  {
    super();
  }

  @Override
  protected void postInitializeState()
  {
    super.postInitializeState();
  }

  @Override
  protected Object createBasicObject(Object[] arguments)
  {
    // Always creates a ComponentBasicTree and ignores the arguments.
    return new ComponentBasicTree();
  }

  /**
   * Basic tree of the component palette.
   */
  class ComponentBasicTree extends UIATree.ABasicTree
  {
    public ComponentBasicTree()
    {
      super();
    }
  }
}
