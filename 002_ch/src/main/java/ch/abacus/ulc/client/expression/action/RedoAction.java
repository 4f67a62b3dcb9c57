package ch.abacus.ulc.client.expression.action;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import ch.abacus.lib.swing.jsyntaxpane.actions.DefaultSyntaxAction;
import ch.abacus.ulc.client.expression.UIAExpressionDesignerEditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

/**Just Provide a Way to call the redo Method of the Editor*/
public class RedoAction extends DefaultSyntaxAction{

  public RedoAction() {
    // REDO is the action name handed to DefaultSyntaxAction.
    super("REDO");
  }

  /**
   * Only works on an AbaBasicEditorPane. Any other text component makes the cast throw
   * ClassCastException.
   */
  public void actionPerformed(JTextComponent target, SyntaxDocument sDoc,
      int dot, ActionEvent e)
  {
    ((UIAExpressionDesignerEditor.AbaBasicEditorPane)target).redo();
  }
}
