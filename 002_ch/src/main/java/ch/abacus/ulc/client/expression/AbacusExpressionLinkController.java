/*
 * Turns configured token types in an expression editor into clickable links. The constructor and
 * updateConfiguration read a comma-separated LinkTokenTypes property into the set of link types,
 * and setLinkModeEnabled attaches or detaches one shared MouseController. While it is attached,
 * mouse moves switch between hand and default cursor depending on the token under the pointer.
 * Left clicks on such a token reach activateLink, which hands the token type and text to the
 * pane's fireLinkClicked.
 */
package ch.abacus.ulc.client.expression;

import ch.abacus.java.New;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;

class AbacusExpressionLinkController
{
   private Component mComponent;

   private Cursor mDefaultCursor;
   private Cursor mHandCursor;

   private MouseController mController;

   /**
    * Replaced, not merged, on every updateConfiguration call, and empty when the property is
    * missing, so then no token counts as a link.
    */
   private Collection<TokenType> mLinkTokenTypes;

   public AbacusExpressionLinkController(@Nonnull Component _component, @Nonnull Properties _configuration)
   {
      mComponent = _component;

      mDefaultCursor = new DefaultCursor();
      mHandCursor = new HandCursor();

      mController = new MouseController();

      updateConfiguration(_configuration);
   }

   public void updateConfiguration(@Nonnull Properties _configuration)
   {
      mLinkTokenTypes = New.collection();

      String typesString = _configuration.getProperty("LinkTokenTypes");

      if (typesString != null)
      {
         // split does not trim, so names must match TokenType constants exactly; for "KEYWORD,
         // TYPE" the second name keeps its leading space and names no constant.
         String[] types = typesString.split(",");

         for (String type : types)
         {
            TokenType tokenType = TokenType.valueOf(type);

            if (tokenType != null)
            {
               mLinkTokenTypes.add(tokenType);
            }
         }
      }
   }

   public void setLinkModeEnabled(boolean _enabled)
   {
      if (_enabled == true)
      {
         mComponent.addMouseListener(mController);
         mComponent.addMouseMotionListener(mController);

         // getMousePosition is null when the pointer is outside the component, and the cursor then
         // stays as it is until the next move.
         Point location = mComponent.getMousePosition();

         if (location != null)
         {
            // Update the cursor for the current mouse position right away
            mController.mouseMoved(new MouseEvent(mComponent, 1, 0L, 0, (int) location.getX(), (int) location.getY(), 0, false));
         }
      }
      else
      {
         mComponent.removeMouseListener(mController);
         mComponent.removeMouseMotionListener(mController);

         // Detaching restores the text cursor whichever cursor mouseMoved set last.
         mComponent.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
      }
   }

   /**
    * Only tokens whose type is in mLinkTokenTypes fire; a click on other text, or where there is
    * no token, does nothing.
    */
   private void activateLink(int _position,
                             @Nonnull UIAExpressionDesignerEditor.AbaBasicEditorPane _editorPane)
   {
      AbacusExpressionSyntaxDocument document = (AbacusExpressionSyntaxDocument) _editorPane.getDocument();

      Token token = document.getTokenAt(_position);

      if (token != null && mLinkTokenTypes.contains(token.type))
      {
         // We have a link, so fire it
         String text = token.getString(document);

         _editorPane.fireLinkClicked(token.type, text);
      }
   }

   private class MouseController extends MouseAdapter
   {

      @Override
      public void mouseClicked(MouseEvent _e)
      {
         // The event source is cast to the editor pane, so the controller may only be attached to
         // an AbaBasicEditorPane.
         UIAExpressionDesignerEditor.AbaBasicEditorPane editor = (UIAExpressionDesignerEditor.AbaBasicEditorPane) _e.getSource();

         if (SwingUtilities.isLeftMouseButton(_e))
         {
            Point point = new Point(_e.getX(), _e.getY());

            // viewToModel maps the click point to a document offset; a negative result means no
            // offset was found, and the click is ignored.
            int position = editor.viewToModel(point);

            if (position >= 0)
            {
               activateLink(position, editor);
            }
         }
      }

      @Override
      public void mouseMoved(MouseEvent _e)
      {
         UIAExpressionDesignerEditor.AbaBasicEditorPane editor = (UIAExpressionDesignerEditor.AbaBasicEditorPane) _e.getSource();
         // Show hand cursor, if mouse is over a link token
         Point point = new Point(_e.getX(), _e.getY());

         int position = editor.viewToModel(point);
         boolean setCustomCursor = false;

         if (position >= 0)
         {
            AbacusExpressionSyntaxDocument document = (AbacusExpressionSyntaxDocument) editor.getDocument();

            Token token = document.getTokenAt(position);

            if (token != null && mLinkTokenTypes.contains(token.type))
            {
               // We have a link, so show "hand" cursor
               editor.setCursor(mHandCursor);
               setCustomCursor = true;
            }
         }

         // Falls back to the default cursor on every move that is not over a link, so the hand
         // cursor does not stay after the pointer leaves a link token.
         if (!setCustomCursor)
         {
            editor.setCursor(mDefaultCursor);
         }
      }
   }

   public static class HandCursor extends Cursor
   {
      public HandCursor()
      {
         super(Cursor.HAND_CURSOR);
      }
   }

   public static class DefaultCursor extends Cursor
   {
      public DefaultCursor()
      {
         super(Cursor.DEFAULT_CURSOR);
      }
   }
}
