/*
 * Syntax document whose lexer word lists can change at run time; each add, remove or clear call
 * updates the lexer and then fires a change event, so listeners learn that token classification
 * may differ although the text did not.
 */
package ch.abacus.ulc.client.expression;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;

import javax.annotation.Nonnull;
import javax.swing.event.DocumentEvent;

class AbacusExpressionSyntaxDocument extends SyntaxDocument
{
   private AbacusExpressionSyntaxLexer mLexer;

   public AbacusExpressionSyntaxDocument(@Nonnull AbacusExpressionSyntaxLexer _lexer)
   {
      super(_lexer);
      mLexer = _lexer;
   }

   public void addKeywords(@Nonnull String[] _keywords)
   {
      mLexer.addKeywords(_keywords);

      fireChangedUpdate();
   }

   public void removeKeywords(@Nonnull String[] _keywords)
   {
      mLexer.removeKeywords(_keywords);

      fireChangedUpdate();
   }

   public void addFieldwords(@Nonnull String[] _fieldwords)
   {
      mLexer.addFieldwords(_fieldwords);

      fireChangedUpdate();
   }

   public void removeFieldwords(@Nonnull String[] _fieldwords)
   {
      mLexer.removeFieldwords(_fieldwords);

      fireChangedUpdate();
   }

   public void clear()
   {
      mLexer.clear();

      fireChangedUpdate();
   }

   private void fireChangedUpdate()
   {
      // The event covers offset 0 with length 0, since no characters changed, only the lexer's
      // word lists.
      fireChangedUpdate(new DefaultDocumentEvent(0, 0, DocumentEvent.EventType.CHANGE));
   }
}
