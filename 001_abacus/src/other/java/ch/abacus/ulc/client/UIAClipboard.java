package ch.abacus.ulc.client;

import ch.abacus.java.FileUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.io.ByteArrayInputStream;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.io.ClientDataProvider;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFileLoader;
import ch.abacus.ulc.client.io.IOThreads;
import ch.abacus.ulc.client.io.LoaderObserverAdapter;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.shared.SwingErrorDialog;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.TransferHandler;

/**
 * <p>Class UIAClipboard manages the client clipboard: strings (including big strings), images
 * and file lists. It implements the {@link ClipboardOwner} interface and notifies the server
 * when the client clipboard content changes.</p>
 */
public class UIAClipboard extends UIProxy implements ClipboardOwner, IDirtyDataOwner
{
	private static final Logger LOG = Logger.getLogger( UIAClipboard.class.getSimpleName() );

	private String mLastValue;
	private boolean mInLostOwnerShip;
	private String mImageFormat;
	private volatile boolean mLoading; //Do one load at a time
	private volatile DataFlavor[] mAvailableDataFlavors;

	/**
	 * {@inheritDoc}
	 * @return the system Clipboard.
	 */
	protected Object createBasicObject( Object[] arguments )
	{
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		if( clipboard != null )
		{
			clipboard.addFlavorListener( new FlavorListener()
			{
				@Override
				public void flavorsChanged( FlavorEvent e )
				{
					updateDataFlavors();
				}
			} );
		}
		return clipboard;
	}

	/**
	 * Returns the system clipboard.
	 * @return the system clipboard.
	 */
	public Clipboard getBasicClipboard()
	{
		return (Clipboard)getBasicObject();
	}

	/**
	 * Sets the client clipboard to the {@code value} string and remembers it as the last value.
	 *
	 * @param value string set to the client clipboard.
	 */
	public void setClipboardString( final String value )
	{
		mLastValue = value;
		setContentsWithRetry( value );
		updateDataFlavors();
		getSession().addDirtyDataOwner( this );
	}

	/**
	 * Sets the client clipboard to the given string value, retrying on failure. Displays an error if the operation failed.
	 *
	 * @param value set to the client string value.
	 */
	private void setContentsWithRetry( final String value )
	{
		for( int i = 0; i < 3; ++i )
		{
			try
			{
				setContentsImpl( value );
				return;
			}
			catch( Exception e )
			{
				ThreadUtil.sleep( 500 );
			}
		}
		try
		{
			setContentsImpl( value );
		}
		catch( Exception e )
		{
			SwingErrorDialog error = new SwingErrorDialog( "Clipboard error", "Unexpected Error",
					"Can not set clipboard content.", null, e );
			error.setVisible( true );
			error.dispose();
		}
	}

	/**
	 * Sets the client clipboard to the given string value.
	 *
	 * @param value string to set.
	 */
	private void setContentsImpl( final String value )
	{
		getBasicClipboard().setContents( new StringSelection( value ), this );
	}

	/**
	 * Sets the client clipboard to an empty string.
	 */
	public void setClipboardServerOnly()
	{
		setClipboardString( "" );
	}

	/**
	 * Returns image format.
	 * @return image format.
	 */
	public String getImageFormat()
	{
		return mImageFormat;
	}

	/**
	 * Sets the image format used when loading an image from the clipboard.
	 *
	 * @param imageFormat image format.
	 */
	public void setImageFormat( String imageFormat )
	{
		mImageFormat = imageFormat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void lostOwnership( Clipboard clipboard, Transferable contents )
	{
		mInLostOwnerShip = true;
		try
		{
			invokeULC( "resetServerClipboardValue" );
		}
		finally
		{
			mInLostOwnerShip = false;
		}
	}

	/**
	 * Sends the MIME types of the available clipboard data flavors to the server.
	 */
	private void updateDataFlavors()
	{
		DataFlavor[] dataFlavors = getBasicClipboard().getAvailableDataFlavors();
		if( dataFlavors == null || dataFlavors.length == 0 )
		{
			invokeULC( "updateDataFlavors", new Object[] { null } );
		}
		else
		{
			String[] dfs = new String[dataFlavors.length];
			for( int i = 0; i < dataFlavors.length; i++ )
			{
				dfs[i] = dataFlavors[i].getMimeType();
			}
			invokeULC( "updateDataFlavors", new Object[] { dfs } );
		}
	}

	/**
	 * Checks if a load is running and marks a load as started. Returns {@code false} if no load
	 * was running before.
	 *
	 * @return if a load was already running.
	 */
	private boolean checkLoading()
	{
		try
		{
			return mLoading;
		}
		finally
		{
			mLoading = true;
		}
	}

	/**
	 * Sets the loading to {@code false}.
	 */
	private void setLoadCompleted()
	{
		mLoading = false;
	}

	/**
	 * Checks if the clipboard value changed.
	 */
	@Override
	public void flushDirtyData()
	{
		// filter lostOwnership
		if( mInLostOwnerShip )
		{
			return;
		}
		String s = null;
		try
		{
			Transferable t = getBasicClipboard().getContents( null );
			try
			{
				s = (String)t.getTransferData( DataFlavor.stringFlavor );
			}
			catch( UnsupportedFlavorException | IOException e )
			{
				LOG.log( Level.WARNING, "", e );
			}
		}
		catch( IllegalStateException e )
		{
			LOG.log( Level.WARNING, "", e );
			return;
		}

		if( mLastValue != null && !mLastValue.equals( s ) )
		{
			invokeULC( "resetServerClipboardValue" );
		}
		else
		{
			getSession().addDirtyDataOwner( this );
		}
	}

	/**
	 * Downloads a compressed UTF-16 string from the server into the client clipboard.
	 *
	 * @param ticketURLString URL to download the string from.
	 */
	public void setClipboardStringFile( String ticketURLString )
	{
		try
		{
			URL url = new URL( ticketURLString );
			ClientUtilities.downloadFromURL( url, new DownloadHandlerInterface<File>()
			{
				@Override
				public File process( InputStream is ) throws IOException
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024 * 128];
					byte[] buf2 = new byte[1024 * 128];
					Inflater i = new Inflater();
					try
					{
						int len = is.read( buf );
						while( len != -1 )
						{
							if( len > 0 )
							{
								i.setInput( buf, 0, len );
								while( !i.finished() )
								{
									try
									{
										len = i.inflate( buf2 );
										if( len == 0 )
										{
											if( i.needsInput() ) break;
										}
										else
										{
											out.write( buf2, 0, len );
										}
									}
									catch( DataFormatException de )
									{
										de.printStackTrace();
										return null;
									}
								}
							}
							else
							{
								Thread.yield();
							}
							len = is.read( buf );
						}
					}
					finally
					{
						i.end();
					}
					getBasicClipboard().setContents( new StringSelection( mLastValue = new String( out.toByteArray(),"UTF-16") ), UIAClipboard.this );
					return null;
				}
			} );
		}
		catch( IOException e )
		{
			LOG.log( Level.WARNING, "", e );
		}
	}

	/**
	 * Writes the clipboard image to the given file and sends a ULC callback after loading it.
	 *
	 * @param filePath    file path.
	 * @param imageFormat image format.
	 */
	public void directLoadImageFromClient( String filePath, String imageFormat )
	{
		LOG.info( filePath + ", " + imageFormat );
		if( checkLoading() ) return;
		Transferable transferable = getBasicClipboard().getContents( null );
		if( transferable != null && transferable.isDataFlavorSupported( DataFlavor.imageFlavor ) )
		{
			try
			{
				BufferedImage image = (BufferedImage)transferable.getTransferData( DataFlavor.imageFlavor );
				ImageIO.write( image, imageFormat, new File( filePath ) );
				setLoadCompleted();
				invokeULC( "imageLoaded" );
			}
			catch( UnsupportedFlavorException | IOException e )
			{
				loadFailed( filePath + ": " + imageFormat, e );
			}
		}
		else
		{
			loadFailed( "No image in clipboard" );
		}
	}

	/**
	 * Uploads the clipboard image with the specified format and sends a ULC callback after loading it.
	 *
	 * @param uploadURL   URL to upload the image to.
	 * @param imageFormat image format.
	 */
	public void loadImageFromClient( String uploadURL, String imageFormat )
	{
		LOG.info( uploadURL + ", " + imageFormat );
		if( checkLoading() ) return;
		Transferable transferable = getBasicClipboard().getContents( null );
		if( transferable != null && transferable.isDataFlavorSupported( DataFlavor.imageFlavor ) )
		{
			internLoadImage( uploadURL, imageFormat, transferable );
		}
		else
		{
			loadFailed( "No image in clipboard" );
		}
	}

	/**
	 * Internal image loading process. The upload runs directly when testing, otherwise it is
	 * submitted to the IO threads.
	 *
	 * @param uploadURL URL of the upload.
	 * @param imageFormat format of the image.
	 * @param transferable transferable image.
	 */
	private void internLoadImage( String uploadURL, String imageFormat, @Nonnull Transferable transferable )
	{
		final String format = imageFormat;
		final BufferedImage image;
		try
		{
			image = (BufferedImage)transferable.getTransferData( DataFlavor.imageFlavor );
			ClientFileLoader cil = new ClientFileLoader( new LoaderObserverAdapter()
			{
				@Override
				public void loadSuccess()
				{
					setLoadCompleted();
					invokeULC( "imageLoaded" );
				}

				@Override
				public void loadCancelled()
				{
					UIAClipboard.this.loadFailed( "Cancelled" );
				}

				@Override
				public void loadFailed( Exception io )
				{
					UIAClipboard.this.loadFailed( null, io );
				}

				@Override
				public void loadFailed( String detail, String message )
				{
					UIAClipboard.this.loadFailed( message + ": " + detail );
				}
			}, new ClientDataProvider()
			{
				File mFile;
				private void store()
				{
					if( mFile == null )
					{
						mFile = FileUtil.createTempFile( "clip_img_*." + format );
						try
						{
							ImageIO.write( image, format, mFile );
						}
						catch( IOException e )
						{
							LOG.log( Level.WARNING, mFile.getPath(), e );
							FileUtil.delete( mFile );
						}
					}
				}
				@Override
				public File getFile()
				{
					store();
					return mFile;
				}

				@Override
				public long getLength()
				{
					store();
					return mFile.length();
				}

				@Override
				public InputStream getInputStream() throws IOException
				{
					store();
					return new FileInputStream( mFile );
				}
			}, uploadURL );

			if( !UISessionWithBaggage.isAbaMoviePlayingOrRecording() && IDEUtil.isInAbaTesting() )
			{
				cil.run();
			}
			else
			{
				IOThreads.submit( "Sending: " + uploadURL, cil );
			}
		}
		catch( UnsupportedFlavorException | IOException e )
		{
			loadFailed( uploadURL, e );
		}
	}

	/**
	 * Loads the clipboard content into the given file or sends it directly, and notifies the server of the result.
	 *
	 * @param filePath file path.
	 */
	public void directLoadFromClient( String filePath )
	{
		LOG.info( filePath );
		if( checkLoading() ) return;
		Transferable transferable = getBasicClipboard().getContents( null );
		if( transferable != null )
		{
			if( transferable.isDataFlavorSupported( DataFlavor.imageFlavor ) )
			{
				// directLoadImageFromClient does its own loading check
				setLoadCompleted();
				directLoadImageFromClient( filePath, this.mImageFormat );
			}
			else if( transferable.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) )
			{
				internLoadFileList( transferable );
			}
			else if( transferable.isDataFlavorSupported( DataFlavor.stringFlavor ) )
			{
				try
				{
					String s = (String)transferable.getTransferData( DataFlavor.stringFlavor );
					if( s.length() < 32768 )
					{
						setLoadCompleted();
						invokeULC( "stringLoaded", new Object[] { s } );
					}
					else
					{
						try( FileOutputStream fout = new FileOutputStream( filePath ) )
						{
							fout.write( s.getBytes( "utf-8" ) );
						}
						setLoadCompleted();
						invokeULC( "bigStringLoaded" );
					}
				}
				catch( UnsupportedFlavorException | IOException e )
				{
					loadFailed( filePath, e );
				}
			}
			else
			{
				loadFailed( "Unsupported clipboard content" );
			}
		}
		else
		{
			loadFailed( "Empty clipboard" );
		}
	}

	private void loadFailed( String message )
	{
		loadFailed( message, null );
	}

	private void loadFailed( String message, @Nullable Exception e )
	{
		setLoadCompleted();
		if( e != null )
		{
			LOG.log( Level.WARNING, message, e );
			if( StringUtil.isEmpty( message ) )
			{
				message = e.toString();
			}
		}
		else
		{
			LOG.warning( message );
		}
		invokeULC( "loadFailed", new Object[] { message } );
	}

	/**
	 * Loads the clipboard content to the server and notifies the result.
	 *
	 * @param uploadURL upload URL
	 */
	public void loadFromClient( String uploadURL )
	{
		LOG.info(uploadURL);
		if ( checkLoading() )
			return;
		Transferable transferable = getBasicClipboard().getContents(null);
		if (transferable != null)
		{
			if ( transferable.isDataFlavorSupported(DataFlavor.imageFlavor))
			{
				internLoadImage(uploadURL, mImageFormat, transferable);
			}
			else if ( transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor) )
			{
				internLoadFileList( transferable );
			}
			else if( transferable.isDataFlavorSupported( DataFlavor.stringFlavor ) )
			{
				try
				{
					String s = (String)transferable.getTransferData( DataFlavor.stringFlavor );
					if( s.length() < 32768 )
					{
						setLoadCompleted();
						invokeULC( "stringLoaded", new Object[] { s } );
					}
					else
					{
						ClientFileLoader cil = new ClientFileLoader( new LoaderObserverAdapter()
						{
							@Override
							public void loadSuccess()
							{
								setLoadCompleted();
								invokeULC( "bigStringLoaded" );
							}
							@Override
							public void loadCancelled()
							{
								UIAClipboard.this.loadFailed( "Cancelled" );
							}
							@Override
							public void loadFailed( Exception io )
							{
								UIAClipboard.this.loadFailed( null, io );
							}
							@Override
							public void loadFailed( String detail, String message )
							{
								UIAClipboard.this.loadFailed( message + ": " + detail );
							}
						}, new ClientDataProvider()
						{
							@Override public File getFile()
							{
								return null;
							}
							@Override
							public long getLength()
							{
								return StringUtil.toUTF8( s ).length;
							}
							@Override
							public InputStream getInputStream() throws IOException
							{
								return new ByteArrayInputStream( StringUtil.toUTF8( s ) );
							}
						}, uploadURL );
						if( !UISessionWithBaggage.isAbaMoviePlayingOrRecording() && IDEUtil.isInAbaTesting() )
						{
							cil.run();
						}
						else
						{
							IOThreads.submit( "Sending: " + uploadURL, cil );
						}
					}
				}
				catch( UnsupportedFlavorException | IOException e )
				{
					loadFailed( uploadURL, e );
				}
			}
			else
			{
				loadFailed( "Unsupported clipboard content" );
			}
		}
		else
		{
			loadFailed( "Empty clipboard" );
		}
	}

	/**
	 * Internal file list loading process.
	 *
	 * @param transferable transferable.
	 */
	private void internLoadFileList( Transferable transferable )
	{
		try
		{
			Collection files = (Collection)transferable.getTransferData( DataFlavor.javaFileListFlavor );
			if( files != null )
			{
				ArrayList<ClientFileContainer> clientFiles = new ArrayList<ClientFileContainer>();
				for( Object file : files )
				{
					if( file instanceof File )
					{
						File f = (File)file;
						clientFiles.add( ClientFileContainer.createFromFile( f ) );
					}
				}
				setLoadCompleted();
				invokeULC( "filesLoaded", new Object[] { clientFiles } );
			}
			else
			{
				loadFailed( "No files in client clipboard" );
			}
		}
		catch( UnsupportedFlavorException | IOException e )
		{
			loadFailed( null, e );
		}
	}

	/**
	 * Does the cut operation on the java component attached to the source component.
	 *
	 * @param source source component.
	 */
	public void cut( @Nonnull UIComponent source )
	{
		TransferHandler.getCutAction().actionPerformed( new ActionEvent( source.getBasicComponent(), ActionEvent.ACTION_PERFORMED, "\u007f", System.currentTimeMillis(), ActionEvent.SHIFT_MASK ));
	}

	/**
	 * Does the copy operation on the java component attached to the source component.
	 *
	 * @param source source component.
	 */
	public void copy( @Nonnull UIComponent source )
	{
		if( source instanceof UIATable )
		{
			dispatchControlKeyPressed( source, KeyEvent.VK_C );
			return;
		}
		TransferHandler.getCopyAction().actionPerformed( new ActionEvent( source.getBasicComponent(), ActionEvent.ACTION_PERFORMED, "\u0003", System.currentTimeMillis(), ActionEvent.CTRL_MASK ));
	}

	/**
	 * Does the paste operation on the java component attached to the source component.
	 *
	 * @param source source component.
	 */
	public void paste( @Nonnull UIComponent source )
	{
		TransferHandler.getPasteAction().actionPerformed( new ActionEvent( source.getBasicComponent(), ActionEvent.ACTION_PERFORMED, "\u0016", System.currentTimeMillis(), ActionEvent.CTRL_MASK ));
	}

	/**
	 * Dispatches a key pressed event with the menu shortcut modifier and the given key code to the target component.
	 *
	 * @param target  target component.
	 * @param keyCode key code.
	 */
	private void dispatchControlKeyPressed( @Nonnull UIComponent target, int keyCode )
	{
		Component component = target.getBasicComponent();
		component.dispatchEvent( new KeyEvent( component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), keyCode, (char) keyCode ) );
	}
}
