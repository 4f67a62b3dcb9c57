package ch.abacus.ulc.client.expression;

import ch.abacus.icons.Icons;
import ch.abacus.lib.swing.jsyntaxpane.DefaultSyntaxKit;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.annotation.Nonnull;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * SyntaxKit for highlighting abacus expressions.
 * Also maps some short cuts and overrides some
 * of the icons supplied by the jsyntaxpane library.
 */

public class AbacusExpressionSyntaxKit extends DefaultSyntaxKit
{
   private static final String ICON_PATH = "default/";

   /**
    * Creates the kit with the expression lexer.
    */
   public AbacusExpressionSyntaxKit()
   {
      super(new AbacusExpressionSyntaxLexer());
   }

   @Override
   public void install(@Nonnull JEditorPane _editorPane)
   {
      // The kit only works with AbaBasicEditorPane, since the configuration comes from it.
      UIAExpressionDesignerEditor.AbaBasicEditorPane basicEditorPane = (UIAExpressionDesignerEditor.AbaBasicEditorPane) _editorPane;

      // The configuration is set before super.install so that installing reads this pane's
      // configuration.
      setConfig(basicEditorPane.getConfiguration());

      super.install(_editorPane);
   }

   @Override
   public void deinstall(JEditorPane _editorPane)
   {
      // A NullPointerException from the library's deinstall is swallowed, so removing the kit
      // never fails on it.
      try
      {
         super.deinstall(_editorPane);
      }
      catch (NullPointerException _ex)
      {
         //ignore
      }
   }

   /**
    * Creates a document backed by the expression lexer.
    * 
    * @return     the new {@link AbacusExpressionSyntaxDocument}
    */
   @Override
   @Nonnull
   public Document createDefaultDocument()
   {
      // The constructor always passes an AbacusExpressionSyntaxLexer to super, which is what makes
      // this cast hold.
      return new AbacusExpressionSyntaxDocument((AbacusExpressionSyntaxLexer) lexer);
   }

   /**
    * This method is responsible for adding extra actions to the Action Map
    * like new 'AcceleratorKey', new 'SmallIcon' ...
    */
   @Override
   public void addActions(JEditorPane _editorPane)
   {
      // Let super add its actions
      super.addActions(_editorPane);
      // The platform's menu shortcut key, Ctrl on most systems and Command on macOS.
      final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

      // Re-bind some key maps
      _editorPane.getActionMap().get("copy-to-clipboard").putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, mask));
      // Icons load from the "default/" subfolder beside the Icons class; each action name must
      // already be in the action map from super.addActions, or get returns null.
      _editorPane.getActionMap().get("copy-to-clipboard").putValue(Action.SMALL_ICON, new ImageIcon(Icons.class.getResource(ICON_PATH + Icons.COPY.getRel())));
      _editorPane.getActionMap().get("paste-from-clipboard").putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, mask));
      _editorPane.getActionMap().get("paste-from-clipboard").putValue(Action.SMALL_ICON, new ImageIcon(Icons.class.getResource(ICON_PATH + Icons.PASTE.getRel())));
      _editorPane.getActionMap().get("cut-to-clipboard").putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, mask));
      _editorPane.getActionMap().get("cut-to-clipboard").putValue(Action.SMALL_ICON, new ImageIcon(Icons.class.getResource(ICON_PATH + Icons.CUT.getRel())));
      _editorPane.getActionMap().get("select-all").putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, mask));

      // Undo/Redo
      _editorPane.getActionMap().get("undo").putValue(Action.SMALL_ICON, new ImageIcon(Icons.class.getResource(ICON_PATH + Icons.ARROW_UNDO.getRel())));
      _editorPane.getActionMap().get("undo").putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask));

      _editorPane.getActionMap().get("redo").putValue(Action.SMALL_ICON, new ImageIcon(Icons.class.getResource(ICON_PATH + Icons.ARROW_REDO.getRel())));
      _editorPane.getActionMap().get("redo").putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask));

      // Ctrl-Z keymap for undo, ctrl-Y keymap for redo
      _editorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask), "undo");
      _editorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask), "redo");
      // Ctrl-E will delete lines
      _editorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_E, mask), "delete-lines");
      // Ctrl-D will duplicate lines
      _editorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_D, mask), "dup-lines-down");
      // Ctrl-F2 will toggle lines
      _editorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, mask), "toggle-lines");
      // Ctrl-/ (numpad) will comment lines
      _editorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, mask), "toggle-comments");
      // Ctrl-* (numpad) will jump to the matching pair
      _editorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, mask), "jump-to-pair");

   }

   /**
    * Every element is rendered with the same configuration the kit holds.
    */
   @Override
   public View create(@Nonnull Element _elem)
   {
      return new AbacusExpressionSyntaxView(_elem, getConfig());
   }
}
