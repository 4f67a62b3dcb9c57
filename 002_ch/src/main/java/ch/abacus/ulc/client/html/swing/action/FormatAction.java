/*
 * Changes the tag of the paragraph at the caret, for example to a heading tag. The current
 * paragraph's name attribute is swapped for the configured tag. Only block tags that break flow
 * are changed; everything else is left alone.
 */
package ch.abacus.ulc.client.html.swing.action;

import ch.abacus.ulc.client.html.swing.CoreEditor;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;

public class FormatAction extends StyledEditorKit.StyledTextAction
{
  private static final long  serialVersionUID = 7672063208238845511L;

  private final CoreEditor   mParent;
  private final HTML.Tag     mHtmlTag;

  public FormatAction( CoreEditor parent, String actionName, HTML.Tag inTag )
  {
    super( actionName );
    mParent = parent;
    mHtmlTag = inTag;
  }

  public HTML.Tag getHtmlTag()
  {
    return mHtmlTag;
  }

  @Override
  public void actionPerformed( ActionEvent e )
  {
    // getEditor may return null, which the check below handles.
    JTextPane parentTextPane = (JTextPane)getEditor( e );

    if ( parentTextPane != null )
    {
      // Copying keeps the paragraph's other attributes, so only the name changes.
      SimpleAttributeSet sasText = new SimpleAttributeSet( parentTextPane.getParagraphAttributes() );
      Object o = sasText.getAttribute( StyleConstants.NameAttribute );

      if ( o instanceof HTML.Tag )
      {
        HTML.Tag tag = (HTML.Tag)o;
        // For example, P passes this check, while CONTENT is not a block tag and is skipped.
        if ( tag.isBlock() && tag.breaksFlow() )
        {
          sasText.addAttribute( StyleConstants.NameAttribute, mHtmlTag );
          // Passing true replaces the paragraph attributes with the full modified copy.
          parentTextPane.setParagraphAttributes( sasText, true );
        }
      }
    }
  }

}
