/*
 * Supplies the client-side panel for the script editor; its basic object is a panel laid out by
 * ScriptEditorLayout, which places the editor windows and splitter bars by their string
 * constraints.
 */
package ch.abacus.ulc.client.dc2.scripteditor.layout;

import com.ulcjava.base.client.UIContainer;

public class UIScriptEditorLayoutPane extends UIContainer
{
  // ********************* Initialisation *********************

  @Override
  protected Object createBasicObject(final Object[] properties)
  {
    return new BasicScriptEditorLayoutPane();
  }

  public BasicScriptEditorLayoutPane getBasicScriptEditorLayoutPane()
  {
    return (BasicScriptEditorLayoutPane)getBasicObject();
  }

  // ********************* Nested Components *********************

  public class BasicScriptEditorLayoutPane extends BasicPanel
  {
    public BasicScriptEditorLayoutPane()
    {
      super(UIScriptEditorLayoutPane.this);
      // Each pane gets its own layout instance, because the layout keeps the component slots and
      // the last pane size.
      setLayout(new ScriptEditorLayout(UIScriptEditorLayoutPane.this));
    }
  }
}
