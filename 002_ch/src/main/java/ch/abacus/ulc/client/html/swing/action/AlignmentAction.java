/*
 * Sets the horizontal alignment of the text at the caret in an HTML editor. The constructor turns
 * a StyleConstants alignment constant into an HTML align value. When the action runs, that value
 * goes on the enclosing table cell if the caret is inside a TD or TH, or on the current paragraph
 * otherwise. The owner's alignment state is refreshed afterwards.
 */
package ch.abacus.ulc.client.html.swing.action;

import ch.abacus.ulc.client.html.AbaJTextPane;
import ch.abacus.ulc.client.html.swing.HTMLUtilities;
import ch.abacus.ulc.client.html.swing.util.Translations;

import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;

public class AlignmentAction extends StyledEditorKit.StyledTextAction
{

  /**
   * One of "left", "center", "right" or "justify", fixed at construction.
   */
  private final String       mAlignment;

  public AlignmentAction( String actionId, int alignmentId, @Nullable Icon icon )
  {
    super( Translations.getTranslationString( actionId ) );
    // For example, ALIGN_CENTER becomes "center" and ALIGN_JUSTIFIED becomes "justify". Any other
    // value throws, so the field is always assigned.
    switch ( alignmentId )
    {
      case StyleConstants.ALIGN_LEFT :
        mAlignment = "left";
      break;
      case StyleConstants.ALIGN_CENTER :
        mAlignment = "center";
      break;
      case StyleConstants.ALIGN_RIGHT :
        mAlignment = "right";
      break;
      case StyleConstants.ALIGN_JUSTIFIED :
        mAlignment = "justify";
      break;
      default :
        throw new IllegalArgumentException( "Unsupported alignmentId (" + alignmentId + ")" );
    }
    if ( icon != null )
    {
      putValue( Action.SMALL_ICON, icon );
    }
  }

  @Override
  public void actionPerformed( ActionEvent e )
  {
    final JEditorPane editor = getEditor( e );
    if ( editor != null )
    {
      // Assumes the editor is an AbaJTextPane; any other editor type throws ClassCastException
      // here.
      HTMLUtilities util = ( (AbaJTextPane)editor ).getOwner().getHtmlUtilities();
      // A non-null result for TD or TH selects the table-cell branch, which edits the cell element
      // through the document's undoable attribute update.
      if ( util.checkParentTags( HTML.Tag.TD, HTML.Tag.TH ) != null )
      {
        Element tableCellElement = ( (AbaJTextPane)editor ).getOwner().getHtmlDoc()
            .getTableCellElement( editor.getCaretPosition() );
        ( (AbaJTextPane)editor ).getOwner().getHtmlDoc().updateAttributes( tableCellElement, attrs -> {
          // Removing before adding replaces any align value the cell already carries.
          attrs.removeAttribute( HTML.Attribute.ALIGN );
          attrs.addAttribute( HTML.Attribute.ALIGN, mAlignment );
        } );
      }
      else
      {
        MutableAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute( HTML.Attribute.ALIGN, mAlignment );
        // Passing false merges the align value into the paragraph's existing attributes instead of
        // replacing them.
        setParagraphAttributes( editor, attr, false );
      }
      ( (AbaJTextPane)editor ).getOwner().updateAlignmentState();
    }
  }

}
