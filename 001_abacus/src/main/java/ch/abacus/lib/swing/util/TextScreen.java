/*
 * Turns a read-only JTextArea into a log console fed through LinePrintStream. Bytes written to
 * that stream collect in a FlushingByteArrayOutputStream, whose flush queues the complete lines
 * and hands them to appendLines on the event thread. appendLines drops the oldest line beyond
 * mMaxLines, paints each colored line as a highlight, and also writes the line to an optional file
 * and to an optional ServerLogSender thread that posts batches over HTTP. A text selection is
 * painted as its own highlight; color highlights it overlaps are taken out meanwhile and restored
 * when the selection moves. The line counter is kept by this class, not read from the document.
 */
package ch.abacus.lib.swing.util;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.java.io.ForkedOutputStream;
import ch.abacus.java.io.LazyFileWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultHighlighter.DefaultHighlightPainter;
import javax.swing.text.Highlighter.Highlight;

public class TextScreen extends JTextArea
{
	/**
	 * A value of zero or less disables trimming in appendLines.
	 */
	private int mMaxLines;
	/**
	 * Counted by appendLines and reset by clear; getLineCount returns it instead of counting
	 * document lines.
	 */
	private int mLineCount;
	private java.util.function.IntConsumer mLineConsumer;

	/**
	 * Tag of the selection highlight added by updateSelection; null while no range is selected.
	 */
	private Object mSelectionTag;
	/**
	 * Color highlights overlapping the current selection, removed from the highlighter until
	 * restoreHighlights puts them back.
	 */
	private final ArrayList<Highlight> mBackupHightlights = new ArrayList<>();
	/**
	 * One painter per color, reused so that repeated lines of the same color share it.
	 */
	private final HashMap<Color, DefaultHighlightPainter> mColorPainters = new HashMap<>();
	private File mFile;
	private Writer mWriter;
	private int mFontSize = 11;
	private boolean mFixFont;
	/**
	 * Read on the event thread in appendLines and replaced by setLogToServer, so it is volatile.
	 */
	private volatile ServerLogSender mServerLogSender;

	/**
	 * Shared by all screens and read by each sender thread at every request.
	 */
	private static volatile ServerLogProvider sServerLogProvider;

	/**
	 * Where and how the lines of a text screen are sent when it logs to the server.
	 */
	public interface ServerLogProvider
	{
		/**
		 * @return the URL the lines are posted to
		 */
		String getURL();

		/**
		 * Adds the authorization of the program's server session to a connection before it is
		 * opened.
		 */
		void authorizeConnection(HttpURLConnection connection);
	}

	/**
	 * Sets the provider used by all text screens that log to the server.
	 */
	public static void setServerLogProvider(@Nullable ServerLogProvider serverLogProvider)
	{
		sServerLogProvider = serverLogProvider;
	}

	public TextScreen()
	{
		this( 25, 11 );
	}
	public TextScreen( int maxLines, int fontSize )
	{
		mMaxLines = maxLines;
		mFontSize = fontSize;
        mFixFont = true;
		this.setEditable(false);
		DefaultCaret caret = (DefaultCaret)this.getCaret();
		// ALWAYS_UPDATE lets document changes move the caret regardless of the thread making them,
		// so the caret can follow appended text.
		caret.setUpdatePolicy( DefaultCaret.ALWAYS_UPDATE );
        this.setCursor(Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ));
        // Every caret move recomputes the selection highlight.
        addCaretListener( e -> updateSelection() );
        initFont();
	}

	/**
	 * The caret shows while the screen is displayable; its blink timer would otherwise keep the VM up
	 * behind a screen that is never shown or already gone.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		getCaret().setVisible( true );
	}
	@Override
	public void removeNotify()
	{
		getCaret().setVisible( false );
		super.removeNotify();
	}

	public int getFontSize()
	{
		return mFontSize;
	}
	public void setFontSize( int fontSize )
	{
		mFontSize = fontSize;
		initFont();
	}
	
	public boolean isFixFont()
	{
		return mFixFont;
	}
	public void setFixFont( boolean fixFont )
	{
		mFixFont = fixFont;
		initFont();
	}
	public void updateFont( boolean fixFont, int fontSize )
	{
		mFixFont = fixFont;
		mFontSize = fontSize;
		initFont();
	}
	private void initFont()
	{
		if( mFixFont )
		{
			setFont( new Font( Font.MONOSPACED, Font.PLAIN, mFontSize ));
		}
		else
		{
			// Keeps the name and style of the look-and-feel text area font and replaces only its
			// size.
			Font font = UIManager.getFont("TextArea.font");
			setFont( new Font( font.getName(), font.getStyle(), mFontSize ));
		}
	}
	
	@Override
	protected void processKeyEvent( KeyEvent e )
	{
		// A typed Escape clears the selection by collapsing it to offset 0 and is consumed; every
		// other key goes to the normal handling.
		if( (e.getID() == KeyEvent.KEY_TYPED) && (e.getKeyCode() == KeyEvent.VK_UNDEFINED) && (e.getKeyChar() == KeyEvent.VK_ESCAPE) )
		{
			select( 0, 0 );
			e.consume();
		}
		else
		{
			super.processKeyEvent( e );
		}
	}
	
	private void updateSelection()
	{
		int ss = getSelectionStart();
		int se = getSelectionEnd();
		try
		{
			if( mSelectionTag != null )
			{
				// The old selection highlight is always taken out first, whatever the new
				// selection is.
				getHighlighter().removeHighlight( mSelectionTag );
				if( ss >= 0 && se > ss )
				{
					// The previous backup is restored before the new range is backed up; otherwise
					// highlights removed for the last selection would be lost.
					restoreHighlights();
					backupHighlights(ss, se);
					mSelectionTag = getHighlighter().addHighlight( ss, se, new DefaultHighlightPainter( getSelectionColor() ));
				}
				else
				{
					restoreHighlights();
					mSelectionTag = null;
				}
			}
			else if( ss >= 0 && se > ss )
			{
				backupHighlights( ss, se );
				// First selection: overlapping color highlights are removed so the selection color
				// shows through.
				mSelectionTag = getHighlighter().addHighlight( ss, se, new DefaultHighlightPainter( getSelectionColor() ));
			}
		}
		catch( BadLocationException ble )
		{
			ble.printStackTrace();
		}
	}
	private void restoreHighlights()
	{
		for( Highlight hl: mBackupHightlights )
		{
			try
			{
				getHighlighter().addHighlight( hl.getStartOffset(), hl.getEndOffset(), hl.getPainter() );
			}
			catch( BadLocationException e )
			{
				e.printStackTrace();
			}
		}
		mBackupHightlights.clear();
	}
	private boolean isSelectionPainter( Highlight highlight )
	{
		// Highlights using the standard selection painter belong to the text area's own selection
		// and are never backed up.
		return highlight.getPainter() == DefaultHighlighter.DefaultPainter;
	}
	private boolean isTouched( Highlight highlight, int start, int end )
	{
		// A highlight counts when either of its ends lies within start..end inclusive. For a
		// selection 10–20, a highlight 15–30 counts, while one spanning 5–25 has neither end
		// inside and stays.
		return ( highlight.getStartOffset() >= start && highlight.getStartOffset() <= end )
				|| ( highlight.getEndOffset() >= start && highlight.getEndOffset() <= end );
	}
	private void backupHighlights( int start, int end )
	{
		mBackupHightlights.clear();
		for( Highlight hl : getHighlighter().getHighlights() )
		{
			if( isTouched( hl, start, end ) && !isSelectionPainter( hl ) )
			{
				mBackupHightlights.add( hl );
				getHighlighter().removeHighlight( hl );
			}
		}
	}
	@Override
	public Dimension getPreferredSize()
	{
		// Asks the UI delegate directly, so neither setPreferredSize nor the rows and columns of
		// JTextArea change the result.
		return getUI().getPreferredSize( this );
	}
	public static Dimension getTextDimension( int maxLines, int maxColumns, Font font )
	{
		final FontRenderContext fontRenderContext = new FontRenderContext( null, true, true );
		final Rectangle2D stringBounds = font.getStringBounds( new char[] { 'M' }, 0, 1, fontRenderContext );
		// Width is columns plus half an 'M' and height is lines plus 2.5 line heights. For
		// example, with 'M' 7 by 14 pixels, 80 columns and 25 lines give 563 by 385.
		return new Dimension( (int) ((maxColumns + .5) * stringBounds.getWidth()),
				(int) ((maxLines + 2.5) * stringBounds.getHeight()) );
	}
	
	@Override
	public boolean getScrollableTracksViewportWidth()
	{
		Component parent = getParent();
		ComponentUI ui = getUI();

		// Fills the viewport width while the text fits; once the preferred width exceeds the
		// parent's width, the area grows wider so a horizontal scrollbar can appear.
		return parent == null || ui.getPreferredSize( this ).width <= parent.getSize().width;
	}

	public void clear()
	{
		// The counter is reset and the consumer is told 0 lines.
		mLineCount = 0;
		setText( "" );
		if( mLineConsumer!=null)
			mLineConsumer.accept( mLineCount );
	}

	public void setForegroundColor(Color foregroundColor)
	{
		super.setForeground( foregroundColor );
		setCaretColor( foregroundColor );
	}
	
	public int getMaxLines()
	{
		return mMaxLines;
	}

	public void setMaxLines( int maxLines )
	{
		mMaxLines = maxLines;
	}

	private void appendLines( String string, @Nullable Color color, boolean active )
	{
		try
		{
			DefaultHighlightPainter highlightPainter = null;
			int startPos = -1;
			if( active )
			{
				// mLineCount grows by this count plus one for the newline appended below.
				int lineCount = StringUtil.countTokens( string, "\n" );
				// Only one leading line is removed per call, so a multi-line append can leave the
				// count above mMaxLines.
				if( mMaxLines > 0 && (mLineCount + lineCount) > mMaxLines )
				{
					int firstLine = DocumentUtil.getEndPosOfFirstLine( getDocument() );
					if( firstLine > 0 )
					{
						// Removes the first line together with its terminating character; when no
						// positive end position is found, the whole screen is cleared instead,
						// which also notifies the consumer.
						getDocument().remove( 0, firstLine + 1 );
						mLineCount--;
					}
					else
					{
						clear();
					}
				}
				mLineCount += lineCount + 1;
				if( color != null )
				{
					highlightPainter = mColorPainters.get( color );
					if( highlightPainter == null )
					{
						highlightPainter = new DefaultHighlightPainter( color );
						mColorPainters.put( color, highlightPainter );
					}
				}
				// Offset where the new text will start, recorded before insertion for the color
				// highlight.
				startPos = getDocument().getLength();
			}

			// A local copy, so a concurrent setLogToServer(false) cannot null the field between
			// the check and the call.
			ServerLogSender sender = mServerLogSender;
			if( sender != null && string != null )
			{
				// Lines go to the server and the file even when inactive; the active flag only
				// controls display and trimming.
				sender.add( string );
			}

			// also write the plain text to the file, if one is set
			if( mFile != null && !StringUtil.isEmpty( string ) )
			{
				if( mWriter == null )
				{
					// The writer is created on the first non-empty line after setFile and appends
					// to an existing file.
					mWriter = new BufferedWriter(new LazyFileWriter( mFile, true ));
				}
				try
				{
					mWriter.write( string );
					mWriter.write( StringUtil.SYSTEM_LINE_SEPARATOR );
					// Flushed after every line, so the file is current even if the program ends
					// abruptly.
					mWriter.flush();
				}
				catch( IOException e )
				{
					throw ExceptionUtil.toUnchecked( e, mFile );
				}
			}

			if( active )
			{
				getDocument().insertString( getDocument().getLength(), string + "\n", null );
				if( highlightPainter != null )
				{
					// The highlight ends one character early, leaving the appended newline
					// unpainted.
					getHighlighter().addHighlight( startPos, getDocument().getLength() - 1, highlightPainter );
				}
			}
		}
		catch( BadLocationException e )
		{
			throw ExceptionUtil.toUnchecked( e );
		}
		if( active && mLineConsumer!=null)
			mLineConsumer.accept( mLineCount );
	}

	/**
	 * Collects bytes written on any thread and passes complete lines to the event thread, where
	 * Swing documents must be changed.
	 */
	private class FlushingByteArrayOutputStream extends ByteArrayOutputStream
	{
		private final Color mColor;
		private final ArrayList<String> mTransferBlocks = new ArrayList<>();
		private final BooleanSupplier mActiveSupplier;

		private FlushingByteArrayOutputStream(@Nullable Color color, @Nonnull BooleanSupplier activeSupplier )
		{
			mColor = color;
			mActiveSupplier = activeSupplier;
		}

		@Override
		public void flush() throws IOException
		{
			// Output happens only when a newline lies beyond the first byte; the text before it is
			// taken as one block that may hold several lines, and the unterminated tail waits for
			// a later flush.
			int index = lastIndexOf( (byte)'\n' );
			if( index > 0 )
			{
				String s = this.toString( index );

				// Carriage returns are stripped so CRLF output yields the same lines as LF output.
				s = StringUtil.remove( s, '\r' );
				// Locked because flush runs on the writing thread while consumeOutput drains the
				// list on the event thread.
				synchronized(mTransferBlocks)
				{
					mTransferBlocks.add( s );
				}
				if( is(index, (byte)'\n'))
				{
					this.remove( index + 1 );
				}
				else if( is(index + 1, (byte)'\n') && is(index, (byte)'\r'))
				{
					this.remove( index + 2 );
				}
				else if( is(index, (byte)'\r'))
				{
					this.remove( index + 1 );
				}
				// Each flush schedules a consumer; extra consumers find the list empty and return
				// at once.
				SwingUtilities.invokeLater( this::consumeOutput );
			}
		}

		// appends at most 100 blocks per call and reschedules itself for the rest
		private void consumeOutput()
		{
			// Capping the work per event keeps the event thread responsive when output floods in.
			for( int i = 0; i < 100; i++ )
			{
				synchronized(mTransferBlocks)
				{
					if( mTransferBlocks.size()!=0)
					{
						String text = mTransferBlocks.remove( 0 );
						// The active flag is read at display time, so toggling it also affects
						// blocks already queued.
						TextScreen.this.appendLines( text, mColor, mActiveSupplier.getAsBoolean());
					}
					else
						return;
				}
			}

			SwingUtilities.invokeLater( this::consumeOutput );
		}

		@Override
		public void close() throws IOException
		{
			super.close();
		}
	}
	
	public class LinePrintStream extends PrintStream
	{
		private final Color mColor;
		/**
		 * Atomic because setActive may be called from any thread while the event thread reads it.
		 */
		private final AtomicBoolean mActive = new AtomicBoolean( true );
		private final OutputStream mForwardOutputStream;
		
		private LinePrintStream( Color color )
		{
			// Autoflush makes println flush the stream, which is what moves text to the screen;
			// the null stream is replaced by the real one below via the protected out field.
			super( StreamUtil.nullOutputStream(), true );

			mColor = color;
			out = new FlushingByteArrayOutputStream( color, this::isActive );
			mForwardOutputStream = null;
		}
		
		private LinePrintStream( Color color, @Nonnull OutputStream forwardOutputStream )
		{
			super( StreamUtil.nullOutputStream(), true );

			mColor = color;
			// Every byte goes both to the screen buffer and to the forward stream.
			out = new ForkedOutputStream( new FlushingByteArrayOutputStream( color, this::isActive ), forwardOutputStream );
			mForwardOutputStream = forwardOutputStream;
		}

		public void setActive( boolean active )
		{
			mActive.set( active );
		}

		public boolean isActive()
		{
			return mActive.get();
		}

		@Override
		public void close()
		{
			// Closing only flushes the forward stream; neither stream is closed and the screen
			// keeps working.
			if( mForwardOutputStream != null )
			{
				StreamUtil.flush( mForwardOutputStream );
			}
		}
		
	}
	
	public LinePrintStream getPrintStream( @Nullable Color color, @Nullable OutputStream forwardStream )
	{
		// A null forward stream gives the plain screen-only stream.
		if( forwardStream==null)
			return getPrintStream( color );

		return new LinePrintStream( color, forwardStream );
	}
	public LinePrintStream getPrintStream( @Nullable Color color )
	{
		return new LinePrintStream( color );
	}

	@Override
	public int getLineCount()
	{
		return mLineCount;
	}
	public java.util.function.IntConsumer getLineConsumer()
	{
		return mLineConsumer;
	}
	public void setLineConsumer( java.util.function.IntConsumer lineConsumer )
	{
		mLineConsumer = lineConsumer;
	}
	public File getFile()
	{
		return mFile;
	}

	private boolean isLogToServer()
	{
		return mServerLogSender != null;
	}

	/**
	 * While on, every line appended to this screen is also posted to the server (to the URL of the
	 * {@link ServerLogProvider}), by a background thread in the order of appending.
	 */
	public void setLogToServer( boolean logToServer )
	{
		// Calls that do not change the state are ignored, so a sender is never started twice.
		if( logToServer == isLogToServer() )
			return;
		if( logToServer )
		{
			mServerLogSender = new ServerLogSender();
			mServerLogSender.start();
		}
		else
		{
			ServerLogSender sender = mServerLogSender;
			mServerLogSender = null;
			// Stopping enqueues a marker rather than interrupting, so lines already queued are
			// still sent before the thread ends.
			sender.stopSending();
		}
	}

	/**
	 * Posts the queued lines to the server, as many as are waiting in one request (UTF-8 text, one
	 * line each). After a failed request the lines of that request are dropped; the failure is
	 * logged once until a request succeeds again, since the log itself may end up on this screen.
	 */
	private static final class ServerLogSender extends Thread
	{
		private static final Logger LOG = Logger.getLogger( TextScreen.class.getName() );
		/**
		 * A distinct instance compared with ==, so an appended empty line is never mistaken for
		 * the stop marker.
		 */
		private static final String STOP = new String( "" );

		private final LinkedBlockingQueue<String> mLines = new LinkedBlockingQueue<>();
		/**
		 * Touched only by the sender thread, so it needs no synchronization.
		 */
		private boolean mFailureLogged;

		private ServerLogSender()
		{
			super( "TextScreen server log" );
			// A daemon thread, so an active sender never keeps the VM running.
			setDaemon( true );
		}

		void add( String line )
		{
			mLines.add( line );
		}

		void stopSending()
		{
			mLines.add( STOP );
		}

		@Override
		public void run()
		{
			try
			{
				while( true )
				{
					String line = mLines.take();
					if( line == STOP )
						return;
					StringBuilder text = new StringBuilder( line ).append( '\n' );
					// Takes every line already waiting, stopping at the marker, which is left for
					// the next take; with three lines queued, one request carries all three.
					for( String next = mLines.peek(); next != null && next != STOP; next = mLines.peek() )
					{
						text.append( mLines.poll() ).append( '\n' );
					}
					send( text.toString() );
				}
			}
			catch( InterruptedException e )
			{
				// An interrupt ends the thread with the interrupt flag restored; any lines still
				// queued are not sent.
				Thread.currentThread().interrupt();
			}
		}

		private void send( String text )
		{
			// Read anew for every request, so a provider set or replaced later applies to the next
			// batch.
			ServerLogProvider provider = sServerLogProvider;
			try
			{
				// A missing provider or URL is handled like a failed request: the batch is dropped
				// and the failure logged once.
				if( provider == null || StringUtil.isEmpty( provider.getURL() ) )
				{
					throw new IOException( "no server log URL" );
				}
				HttpURLConnection connection = (HttpURLConnection) new URL( provider.getURL() ).openConnection();
				connection.setRequestMethod( "POST" );
				connection.setDoOutput( true );
				connection.setRequestProperty( "Content-Type", "text/plain; charset=UTF-8" );
				// Authorization has to be added before getOutputStream opens the connection.
				provider.authorizeConnection( connection );
				try( OutputStream out = connection.getOutputStream() )
				{
					out.write( text.getBytes( StandardCharsets.UTF_8 ) );
				}
				int code = connection.getResponseCode();
				connection.disconnect();
				// Any status of 300 or more, redirects included, counts as a failure.
				if( code >= 300 )
				{
					throw new IOException( "HTTP " + code );
				}
				// A success re-arms the warning, so the next failure is logged again.
				mFailureLogged = false;
			}
			catch( IOException | RuntimeException e )
			{
				if( !mFailureLogged )
				{
					mFailureLogged = true;
					LOG.log( Level.WARNING, "Logging to the server failed: " + e );
				}
			}
		}
	}

	/**
	 * @param file
	 *            file to which all appended text is additionally written, or null to stop writing to a file.
	 */
	public void setFile(@Nullable File file)
	{
		if( mWriter != null )
		{
			// The old writer is closed before the file changes; a new one is created by
			// appendLines on the next non-empty line.
			Writer writer = mWriter;
			mWriter = null;
			StreamUtil.close(writer);
		}
		mFile = file;
	}
}
