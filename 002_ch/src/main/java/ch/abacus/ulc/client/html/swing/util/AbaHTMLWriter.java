/*
 * Writes an HTMLDocument as HTML through Swing's HTMLWriter, but with its own character escaping
 * and with a marker attribute stripped out. When the superclass's private replaceEntities flag is
 * set, output turns markup characters, a set of accented letters, the euro sign and other control
 * or non-ASCII characters into entity references. When the flag is clear, text is copied
 * unchanged. During writeAttributes, write removes the marker attribute text and sets a flag, so
 * the next non-breaking space in the following text is written raw instead of as &nbsp;. All
 * characters reach the writer through superSuperOutput.
 */
package ch.abacus.ulc.client.html.swing.util;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

public class AbaHTMLWriter extends HTMLWriter
{
	/**
	 * Handle on the superclass's private flag. It is read on each call of output, so escaping
	 * follows whatever the superclass has currently set.
	 */
	private static final Field REPLACE_ENTITIES_FIELD = 
		ReflectionUtil.getAccessibleField( HTMLWriter.class, "replaceEntities" );
	
	public static final String EDITOR_CLASS = "editor_class";
	public static final String VIRTUAL_NBSP = "virtualNBSP";
	public static final String VIRTUAL_NBSP_ATTR = " " + EDITOR_CLASS + "=\"" + VIRTUAL_NBSP + "\"";

	/**
	 * Reusable buffer for output(String). It grows to the longest string written so far and is
	 * never shrunk.
	 */
	private char[] tempChars;

	/**
	 * When false, writeAttributes leaves writingAttributes off, so the marker attribute is kept
	 * and no non-breaking space is written raw.
	 */
	public boolean mReplaceVirtualTags = true;
	
	/**
	 * True only while super.writeAttributes runs; write checks it to know that its content belongs
	 * to a tag's attributes.
	 */
	boolean writingAttributes;
	/**
	 * Set when the marker was removed. It is consumed by the next 0xA0 in output and cleared at
	 * the start of every writeAttributes.
	 */
	boolean ignoreNextNbsp;
	
	public AbaHTMLWriter( Writer w, HTMLDocument doc )
	{
		super( w, doc );
	}

	public AbaHTMLWriter( Writer w, HTMLDocument doc, int pos, int len )
	{
		super( w, doc, pos, len );
	}

	public boolean isReplaceVirtualTags()
	{
		return mReplaceVirtualTags;
	}
	
    public void setReplaceVirtualTags( boolean replaceVirtualTags )
    {
        mReplaceVirtualTags = replaceVirtualTags;
    }

    private boolean isReplaceEntities()
	{
		try
		{
			return (Boolean) REPLACE_ENTITIES_FIELD.get( this );
		}
		catch ( IllegalAccessException ex )
		{
			throw ExceptionUtil.toUnchecked( ex );
		}
	}

	/**
	 * Writes straight to the writer instead of through super.output, so nothing is escaped a
	 * second time. The line length is advanced so that AbstractWriter's line-length bookkeeping
	 * stays accurate.
	 */
	protected void superSuperOutput( char[] content, int start, int length ) throws IOException
    {
		// Schreibt den Inhalt unveraendert in den Writer
        getWriter().write( content, start, length );
        setCurrentLineLength( getCurrentLineLength() + length );
	}

	@Override
	protected void output( char[] chars, int start, int length ) throws IOException
	{
		if( !isReplaceEntities() )
		{
			superSuperOutput( chars, start, length );
			return;
		}
		
	    // last marks the start of the run of characters not yet written, so plain characters are
	    // flushed in runs rather than one by one.
	    int                 last = start;
	
	    // From here on, length is the end index. For "a<b" with start 0: at '<' the run "a" is
	    // flushed, "&lt;" is written and last becomes 2; the final "b" is flushed after the loop.
	    length += start;
	    
		for( int counter = start; counter < length; counter++ )
		{
			switch( chars[ counter ] )
			{
				case '<':
					last = convertedOutput( "&lt;", chars, last, counter );
					break;
					
				case '>':
					last = convertedOutput( "&gt;", chars, last, counter );
					break;
					
				case '&':
					last = convertedOutput( "&amp;", chars, last, counter );
					break;
					
				case '"':
					last = convertedOutput( "&quot;", chars, last, counter );
					break;
					
				// Newline, carriage return and tab stay in the pending run and are written raw;
				// handling them here keeps the default case from turning them into numeric
				// references.
				case '\n':
		        case '\r':
		        case '\t':
		          break;
		          
				// After a removed marker, this one character stays in the pending run and is
				// written as the raw character instead of &nbsp;. Only the first one is affected.
				case (char) 0xA0:
					if ( ignoreNextNbsp )
					{
						ignoreNextNbsp = false;
					}
					else
					{
						last = convertedOutput( "&nbsp;", chars, last, counter );
					}
					break;
					
				case (char) 0xdc: // Ü
					last = convertedOutput( "&Uuml;", chars, last, counter );
					break;
				case (char) 0xfc: // ü
					last = convertedOutput( "&uuml;", chars, last, counter );
					break;
				case (char) 0xc4: // Ä
					last = convertedOutput( "&Auml;", chars, last, counter );
					break;
				case (char) 0xe4: // ä
					last = convertedOutput( "&auml;", chars, last, counter );
					break;
				case (char) 0xd6: // Ö
					last = convertedOutput( "&Ouml;", chars, last, counter );
					break;
				case (char) 0xf6: // ö
					last = convertedOutput( "&ouml;", chars, last, counter );
					break;
					
				case (char) 0xc0: // À
					last = convertedOutput( "&Agrave;", chars, last, counter );
					break;
				case (char) 0xe0: // à
					last = convertedOutput( "&agrave;", chars, last, counter );
					break;
				case (char) 0xc1: // Á
					last = convertedOutput( "&Aacute;", chars, last, counter );
					break;
				case (char) 0xe1: // á
					last = convertedOutput( "&aacute;", chars, last, counter );
					break;
				case (char) 0xc2: // Â
					last = convertedOutput( "&Acirc;", chars, last, counter );
					break;
				case (char) 0xe2: // â 
					last = convertedOutput( "&acirc;", chars, last, counter );
					break;
				case (char) 0xc3: // Ã
					last = convertedOutput( "&Atilde;", chars, last, counter );
					break;
				case (char) 0xe3: // ã
					last = convertedOutput( "&atilde;", chars, last, counter );
					break;
					
				case (char)0xe8: //è
					last = convertedOutput( "&egrave;", chars, last, counter );
					break;
				case (char)0xe9: //é
					last = convertedOutput( "&eacute;", chars, last, counter );
					break;
					
				case (char) 0x20ac: // EURO Zeichen
					last = convertedOutput( "&euro;", chars, last, counter );
					break;
			    
				default:
					// Remaining characters below space or above 127 become decimal references,
					// e.g. 231 is written as &#231;.
					if ( ( chars[ counter ] < ' ' ) || ( chars[ counter ] > 127 ) )
					{
						if ( counter > last )
						{
							superSuperOutput( chars, last, counter - last );
						}
						
						last = counter + 1;
						
						// These calls resolve to output(String), which writes directly, so the
						// reference text is not escaped again.
						output( "&#" );
						output( String.valueOf( (int) chars[ counter ] ) );
						output( ";" );
					}
					break;
			}
		}

		if( last < length )
		{
			superSuperOutput( chars, last, length - last );
		}
	}


	/**
	 * Flushes the pending run that ends before counter, writes the replacement, and returns
	 * counter + 1 as the new run start, which skips the replaced character.
	 */
	private int convertedOutput( String newValue, char[] chars, int last, int counter ) throws IOException
	{
	    if( counter > last )
	    {
	    	superSuperOutput( chars, last, counter - last );
	    }
	
	    last = counter + 1;
	    
		output( newValue );
		return last;
	}

	private void output( String string ) throws IOException
	{
		int length = string.length();

		if (tempChars == null || tempChars.length < length)
		{
		    tempChars = new char[length];
		}
		
		string.getChars( 0, length, tempChars, 0 );
		
		superSuperOutput( tempChars, 0, length );
	}

	@Override
    protected void writeAttributes( AttributeSet attr ) throws IOException
	{
		// Cleared for each element, so a removed marker only affects text written after the
		// attributes it was removed from.
		ignoreNextNbsp = false;
		
		if ( mReplaceVirtualTags )
		{
			writingAttributes = true;
		}
		
		super.writeAttributes( attr );
		
		writingAttributes = false;
	}

	@Override
	protected void write( String content ) throws IOException 
	{
		if ( writingAttributes )
		{
			// Only content that contains the full marker text changes. A length change shows that
			// at least one occurrence was removed.
			String newContent = StringUtil.replace( content, VIRTUAL_NBSP_ATTR, "" );
			
			if ( content.length() != newContent.length() )
			{
				ignoreNextNbsp = true;
				content = newContent;
			}
		}
		
		super.write( content );
	}
}
