/*
 * Asks the user for a font size and applies it to the text pane. It opens FontSizeDialog with the
 * current selection. If a size was chosen, it hands that size to a font-size action from
 * StyledActions.
 */
package ch.abacus.ulc.client.html.swing.action;

import ch.abacus.ulc.client.html.swing.CoreEditor;
import ch.abacus.ulc.client.html.swing.component.FontSizeDialog;
import ch.abacus.ulc.client.html.swing.util.Translations;
import ch.abacus.ulc.shared.HtmlEditorTextItems;

import java.awt.event.ActionEvent;

import javax.swing.text.StyledEditorKit;

public class SetFontSizeAction extends StyledEditorKit.FontFamilyAction
{
  private static final long     serialVersionUID = 4032463798708082429L;
  private CoreEditor            mParent;

  public SetFontSizeAction( CoreEditor parent, String actionName )
  {
    // The empty family name is never used, because actionPerformed is overridden.
    super( actionName, "" );
    mParent = parent;
  }

  @Override
  public void actionPerformed( ActionEvent ae )
  {
    // A disabled action does nothing.
    if ( isEnabled() )
    {
      // getSelectedText returns null when nothing is selected, so the dialog may receive null.
      FontSizeDialog fsdInput = FontSizeDialog.show( mParent,
          Translations.getTranslationString( "FontSizeDialogTitle" ),
          true,
          Translations.getTranslationString( HtmlEditorTextItems.FontSize ),
          mParent.getTextPane().getSelectedText() );
      // The code treats -1 as "no size chosen" and applies nothing in that case.
      int newSize = fsdInput.getFontSize();
      if ( newSize != -1 )
      {
        // A new event is built with the text pane as its source, keeping the original id and
        // command, so the delegated action receives the pane instead of the original event source.
        StyledActions.createFontSizeAction( HtmlEditorTextItems.FontSize, newSize, null )
            .actionPerformed( new ActionEvent( mParent.getTextPane(), ae.getID(), ae.getActionCommand() ) );
      }
    }
  }

}
