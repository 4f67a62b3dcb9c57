package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.java.Handler;
import ch.abacus.java.StringUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * @see javax.swing.text.html.HTMLDocument
 */
public class AbaHTMLDocument extends HTMLDocument
{
  private static final Logger LOG = Logger.getLogger( AbaHTMLDocument.class.getSimpleName() );

  public AbaHTMLDocument( StyleSheet ss )
  {
    super( ss );
  }

  public void replaceAttributes( Element element, AttributeSet attributes, HTML.Tag tag )
  {
    if ( element != null && attributes != null )
    {
      writeLock();
      try
      {
        int start = element.getStartOffset();
        DefaultDocumentEvent changes = new DefaultDocumentEvent( start,
            element.getEndOffset() - start,
            DocumentEvent.EventType.CHANGE );

        AttributeSet sCopy = attributes.copyAttributes();
        changes.addEdit( new AttributeUndoableEdit( element, sCopy, false ) );
        MutableAttributeSet attr = (MutableAttributeSet)element.getAttributes();
        Enumeration aNames = attr.getAttributeNames();

        while ( aNames.hasMoreElements() )
        {
          Object aName = aNames.nextElement();
          Object value = attr.getAttribute( aName );
          if ( value != null && !value.toString().equalsIgnoreCase( tag.toString() ) )
          {
            attr.removeAttribute( aName );
          }
        }
        attr.addAttributes( attributes );
        changes.end();
        fireChangedUpdate( changes );
        fireUndoableEditUpdate( new UndoableEditEvent( this, changes ) );
      }
      finally
      {
        writeUnlock();
      }
    }
  }

  @Override
  public HTMLEditorKit.ParserCallback getReader( int pos )
  {
    return super.getReader( pos );
  }


  public javax.swing.text.Element getOrderedListItemElement( int pos )
  {
    javax.swing.text.Element e = getCharacterElement( pos );
    while ( !matchNameAttribute( e, HTML.Tag.LI ) )
    {
      if ( e == null )
        break;
      e = e.getParentElement();
    }
    return e;
  }

  public static boolean matchNameAttribute( javax.swing.text.Element elem, HTML.Tag tag )
  {
    if ( elem == null )
      return false;
    AttributeSet attr = elem.getAttributes();
    Object o = attr.getAttribute( StyleConstants.NameAttribute );
    if ( o instanceof HTML.Tag )
    {
      HTML.Tag name = (HTML.Tag)o;
      if ( name == tag )
        return true;
    }
    return false;
  }


  /**
   * Matches <code>attr</code> in <code>elem</code> attributes, and compares value with <code>value</code> integer.
   * 
   * @param elem
   * @param attr
   * @param value
   * @return true if match, false otherwhise
   */
  public static boolean matchingIntAttribute( javax.swing.text.Element elem, HTML.Attribute attr, int value )
  {
    Object o = elem.getAttributes().getAttribute( attr );
    if ( o == null )
      return false;

    if ( o instanceof String )
    {
      return StringUtil.isInt( (String)o ) && value == StringUtil.parseInt( (String)o, 0 );
    }
    else if ( o instanceof Integer )
    {
      return value == ( (Integer)o ).intValue();
    }
    return false;
  }

  public javax.swing.text.Element getTopListElement( int pos )
  {
    javax.swing.text.Element e1 = getUnorderedListElement( pos );
    javax.swing.text.Element e2 = getOrderedListElement( pos );
    if ( e1 != null && e2 != null )
      if ( e1.getStartOffset() < e2.getStartOffset() )
        return e2;
      else
        return e1;
    if ( e1 != null )
      return e1;
    else
      return e2;
  }

  // Returns the <UL> element of the cursor position or NULL
  public javax.swing.text.Element getUnorderedListElement( int pos )
  {
    javax.swing.text.Element e = getCharacterElement( pos );
    while ( !matchNameAttribute( e, HTML.Tag.UL ) )
    {
      if ( e == null )
        break;
      e = e.getParentElement();
    }
    return e;
  }

  public javax.swing.text.Element getOrderedListElement( int pos )
  {
    javax.swing.text.Element e = getCharacterElement( pos );
    while ( !matchNameAttribute( e, HTML.Tag.OL ) )
    {
      if ( e == null )
        break;
      e = e.getParentElement();
    }
    return e;
  }

  // Returns the <PRE> element of the cursor position or NULL
  public javax.swing.text.Element getPreElement( int pos )
  {
    javax.swing.text.Element e = getCharacterElement( pos );
    while ( !matchNameAttribute( e, HTML.Tag.PRE ) )
    {
      if ( e == null )
        break;
      e = e.getParentElement();
    }
    return e;
  }

  // Returns the <FORM> element of the cursor position or NULL
  public javax.swing.text.Element getFormElement( int pos )
  {
    javax.swing.text.Element e = getCharacterElement( pos );
    while ( !matchNameAttribute( e, HTML.Tag.FORM ) )
    {
      if ( e == null )
        break;
      e = e.getParentElement();
    }
    return e;
  }

  // Returns the <TABLE> element of the cursor position or NULL
  public javax.swing.text.Element getTableElement( int pos )
  {
    javax.swing.text.Element e = getCharacterElement( pos );
    while ( !matchNameAttribute( e, HTML.Tag.TABLE ) )
    {
      if ( e == null )
        break;
      e = e.getParentElement();
    }
    return e;
  }

  /**
   * @param pos
   * @return parent element with the given tag, or null if none is found
   */
  @Nullable
  public javax.swing.text.Element findElementParent( int pos, HTML.Tag tag )
  {
    javax.swing.text.Element e = getCharacterElement( pos );
    while ( e != null )
    {
      if ( matchNameAttribute( e, tag ) )
        return e;
      e = e.getParentElement();
    }
    return e;
  }

  // Returns the <BODY> element of the document
  public javax.swing.text.Element getBodyElement()
  {
    javax.swing.text.Element e, root = getDefaultRootElement();
    if ( root == null )
      return null;
    for ( int i = 0; i < root.getElementCount(); i++ )
    {
      e = root.getElement( i );
      if ( matchNameAttribute( e, HTML.Tag.BODY ) )
        return e;
    }
    return null;
  }

  // Returns the <TD> or <TH> element of the cursor position or NULL
  public javax.swing.text.Element getTableCellElement( int pos )
  {
    javax.swing.text.Element e = getCharacterElement( pos );
    while ( !matchNameAttribute( e, HTML.Tag.TD ) && !matchNameAttribute( e, HTML.Tag.TH ) )
    {
      if ( e == null )
        break;
      e = e.getParentElement();
    }
    return e;
  }

  public Content getDocContent()
  {
    return super.getContent();
  }

  public void fixFontSizes( javax.swing.text.Element element )
  {
    if ( element == null )
      return;
    Object o = element.getAttributes().getAttribute( CSS.Attribute.FONT_SIZE );
    if ( o != null )
    {
      String fontSize = o.toString();
      if ( fontSize.toLowerCase().endsWith( "" ) )
      {
        fontSize = fontSize.substring( 0, fontSize.length() - 2 );
        try
        {
          writeLock();
          MutableAttributeSet attr = (MutableAttributeSet)element.getAttributes();
          StyleConstants.setFontSize( attr, StringUtil.parseInt( fontSize, 12 ) );
        }
        finally
        {
          writeUnlock();
        }
      }
    }
    for ( int i = 0; i < element.getElementCount(); i++ )
    {
      fixFontSizes( element.getElement( i ) );
    }
  }

  public void fixFontSizes()
  {
    javax.swing.text.Element e = getDefaultRootElement();
    fixFontSizes( e );
  }

  public boolean isEmpty()
  {
    try
    {
      return getText( 0, getLength() ).trim().length() == 0;
    }
    catch ( BadLocationException e )
    {
      return true;
    }
  }

  @Override
  protected AbstractDocument.AbstractElement createDefaultRoot()
  {
    writeLock();
    MutableAttributeSet attrs = new SimpleAttributeSet();
    attrs.addAttribute( StyleConstants.NameAttribute, HTML.Tag.HTML );
    BlockElement html = new BlockElement( null, attrs.copyAttributes() );
    attrs.removeAttributes( attrs );
    attrs.addAttribute( StyleConstants.NameAttribute, HTML.Tag.BODY );
    BlockElement body = new BlockElement( html, attrs.copyAttributes() );
    attrs.removeAttributes( attrs );
    attrs.addAttribute( StyleConstants.NameAttribute, HTML.Tag.P );
    BlockElement paragraph = new BlockElement( body, attrs.copyAttributes() );
    attrs.removeAttributes( attrs );
    attrs.addAttribute( StyleConstants.NameAttribute, HTML.Tag.CONTENT );
    RunElement brk = new RunElement( paragraph, attrs, 0, 1 );
    javax.swing.text.Element[] buff = new javax.swing.text.Element[1];
    buff[0] = brk;
    paragraph.replace( 0, 0, buff );
    buff[0] = paragraph;
    body.replace( 0, 0, buff );
    buff[0] = body;
    html.replace( 0, 0, buff );
    writeUnlock();
    return html;
  }

  public void refixInvisibleBR( javax.swing.text.Element p )
  {
    for ( int i = p.getElementCount() - 1; i >= 0; i-- )
    {
      javax.swing.text.Element element = p.getElement( i );
      Object o = element.getAttributes().getAttribute( StyleConstants.NameAttribute );
      if ( HTML.Tag.BR.equals( o ) )
      {
        javax.swing.text.Element parent = element.getParentElement();
        if ( element.getAttributes().containsAttribute( "editor_class", "virtualNBSP" ) )
        {
          try
          {
            String textAfterBR = getText( element.getEndOffset(), parent.getEndOffset() - element.getEndOffset() );
            // the <br /> is no longer the last visible element of a non-empty paragraph
            if ( StringUtil.trim( textAfterBR.trim(), '\n' ).length() != 0 || StringUtil
                .trim( getText( parent.getStartOffset(),
                    element.getStartOffset() - parent.getStartOffset() ).trim(), '\n' )
                .length() == 0 )
            {
              writeLock();
              ( (AbstractDocument.AbstractElement)element ).removeAttribute( "editor_class" );
              writeUnlock();
              char[] chars = textAfterBR.toCharArray();
              if ( chars.length > 0 )
                if ( chars[0] == '\u00a0' )
                  remove( element.getEndOffset(), 1 );
                else if ( chars[chars.length - 1] == '\u00a0' )
                  remove( parent.getEndOffset() - 1, 1 );
            }
          }
          catch ( BadLocationException e )
          {
          }
        }
      }
    }
  }

  /**
   * Finds in body <code>&lt;br /&gt;</code> at the end of paragraphs <code>&lt;p&gt;</code> (not inside other tags)
   * and add into them attribute <code>virtualNBSP</code>.
   * <p>
   * The default behavior of JEditorPane will make JEditorPane's browser removing the last <code>&lt;br /&gt;</code> in
   * paragraphs <code>&lt;p&gt;
   * </code> if it is alone at the end of the paragraph.
   * An attribute <code>virtualNBSP</code> is added to be able to detect and keep it during serialization.
   * 
   * @param delete if true delete <code>&lt;br /&gt;</code> tags that already carry the attribute and are not
   *         followed by a non-breaking space.
   */
  public void checkFixInvisibleBR( boolean delete )
  {
    javax.swing.text.Element e = getDefaultRootElement();
    checkFixInvisibleBR( e, delete );
  }

  private void checkFixInvisibleBR( javax.swing.text.Element element, boolean delete )
  {
    if ( element == null )
    {
      return;
    }

    for ( int i = 0; i < element.getElementCount(); i++ )
    {
      javax.swing.text.Element e = element.getElement( i );
      Object o = e.getAttributes().getAttribute( StyleConstants.NameAttribute );
      if ( HTML.Tag.P.equals( o ) )
      {
        fixInvisibleBR( e, delete );
      }
      // in case of nested elements
      checkFixInvisibleBR( e, delete );
    }
  }

  /**
   * Fix the &lt;br /&gt; in a paragraph.
   * <p>
   * There is 2 behaviors :
   * <li>1, delete if the &lt;br /&gt; is the last visible element of the paragraph. The &lt;br /&gt; is deleted and if
   * &lt;p&gt; is empty it still contains &lt;br /&gt; element.
   * <li>2, if &lt;br /&gt; do not contain <code>virtualNBSP</code> attribute, it is a &lt;br /&gt; generated by the
   * editor during edition. It will be persisted...
   * 
   * @param p current paragraph to checks
   * @param delete behavior 1
   */
  private void fixInvisibleBR( javax.swing.text.Element p, boolean delete )
  {
    for ( int i = p.getElementCount() - 1; i >= 0; i-- )
    {
      javax.swing.text.Element element = p.getElement( i );
      Object o = element.getAttributes().getAttribute( StyleConstants.NameAttribute );
      if ( HTML.Tag.BR.equals( o ) )
      {
        javax.swing.text.Element parent = element.getParentElement();
        try
        {
          String textAfterBR = getText( element.getEndOffset(), parent.getEndOffset() - element.getEndOffset() );
          /**
           * character with value 10 is a \n
           */
          if ( StringUtil.trim( textAfterBR.trim(), '\n' ).length() == 0 )
          {
            /**
             * This &lt;br /&gt; is the last effective element of &lt;p&gt;, but there is at least one other element
             * before.
             */
            if ( StringUtil.trim( getText( parent.getStartOffset(),
                element.getStartOffset() - parent.getStartOffset() ).trim(),
                '\n' ).length() > 0 )
            {
              if ( !element.getAttributes().containsAttribute( "editor_class", "virtualNBSP" ) )
              {
                writeLock();
                try
                {
                  ( (AbstractDocument.AbstractElement)element )
                      .addAttribute( "editor_class", "virtualNBSP" );
                }
                finally
                {
                  // trap to be sure that we call writeUnlock
                  writeUnlock();
                }
                if ( textAfterBR.indexOf( '\u00a0' ) == -1 )
                {
                  insertString( element.getEndOffset(), new String( new char[] {} ), null );
                }
              }
              else
              {
                // we absolutely don't want to keep it
                if ( delete && textAfterBR.indexOf( '\u00a0' ) == -1 )
                  remove( element.getStartOffset(), element.getEndOffset() - element.getStartOffset() );
              }
            }
          }
        }
        catch ( BadLocationException e )
        {
          // nothing to do
        }
        break; // only the last &lt;br /&gt; of the paragraph is of interest
      }
    }
  }

  /**
   * Inserts a &lt;br /&gt; with attribute <code>virtualNBSP</code> and a <code>&amp;nbsp;</code> to make JEditorPane
   * display the &lt;br /&gt;, and keep it during serialization.
   * 
   * @param caretPos caret position where to insert the &lt;br /&gt;
   * @see #insertBeforeEnd(javax.swing.text.Element, String)
   */
  public void insertVisibleBR( int caretPos )
  {
    try
    {
      BranchElement parent = (BranchElement)getParagraphElement( caretPos );
      insertBeforeEnd( parent, "<br editor_class=\"virtualNBSP\">&nbsp;" );
    }
    catch ( BadLocationException | IOException e )
    {
      LOG.log( Level.WARNING, String.valueOf( caretPos ), e );
    }
  }

  public void updateAttributes( final javax.swing.text.Element element,
      final Handler<MutableAttributeSet> attributeSetter )
  {
    try
    {
      writeLock();
      final MutableAttributeSet attr = (MutableAttributeSet)element.getAttributes();
      final AttributeSet sCopy = element.getAttributes().copyAttributes();
      int offset = element.getStartOffset();
      int length = element.getEndOffset() - offset;

      final int end = Math.min( offset + length, getLength() );
      javax.swing.text.Element e = getParagraphElement( offset );
      offset = e.getStartOffset();
      e = getParagraphElement( end );
      length = Math.max( 0, e.getEndOffset() - offset );

      DefaultDocumentEvent changes = new DefaultDocumentEvent( offset, length, DocumentEvent.EventType.CHANGE );
      changes.addEdit( new AttributeUndoableEdit( element, sCopy, true ) );
      attributeSetter.handle( attr );
      changes.end();
      // Fired twice: a table cell's view takes its new attributes only after its paragraphs, which
      // read the cell's alignment, so they show it on the second event.
      fireChangedUpdate( changes );
      fireChangedUpdate( changes );
      fireUndoableEditUpdate( new UndoableEditEvent( this, changes ) );
    }
    finally
    {
      writeUnlock();
    }
  }
}
