/*
 * Shows text in a syntax-highlighting editor pane and can fill it in the background from a URL.
 * setDownloadURL saves the scroll position, clears the pane, records the URL in m_LastURL under
 * the pane's lock and hands a TextLoadRunnable to a shared pool. The runnable downloads off the
 * event thread and shows the result only if m_LastURL still holds its URL, so a later request or a
 * client-file load wins over an earlier download. The text is set on the Swing event thread, and a
 * second queued step then scrolls according to afterFileLoad. setText crops to max_length and
 * drops the undo history.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.FileUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.lib.swing.jsyntaxpane.DefaultSyntaxKit;
import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.shared.AbaULCConstants;

import com.ulcjava.base.client.UITextComponent;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public class UIAXMLPane extends UITextComponent
{
	
	
	// JEditorPane for text data
	protected JEditorPane getBasicEditorPane()
	{
		return (JEditorPane) getBasicComponent();
	}
	
	/**
	 * Shared by all panes: at most 4 workers that end after 10 seconds idle, and an unbounded
	 * queue for waiting tasks.
	 */
	private static final ThreadPoolExecutor ThreadPool = new ThreadPoolExecutor(4,4,10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Without this the four core threads would never time out, so the pool would keep idle threads
	 * alive once any load had run.
	 */
	static
	{
		ThreadPool.allowCoreThreadTimeOut(true);
	}
	
	@Override
	protected Object createBasicObject(Object[] arguments)
	{
	    // arguments[0] must be the server's configuration as properties text; a read error is only
	    // logged, so m_Config may end up empty or partial.
	    String configuration = ((String) arguments[0]);
	    Properties properties = new Properties();

	    // Load configuration from server
	    try {
	    	properties.load(new StringReader(configuration));
	    } catch (IOException e) {
	    	Logger.getLogger(getClass().getSimpleName()).log(Level.SEVERE, "Error loading configuration from server", e);
	    }
	    m_Config = properties;
		JEditorPane result = new AbaBasicXMLPane();
		// The kit is initialised before the content type is registered; setText later selects
		// "text/xml", which makes the pane use the registered XML kit.
		DefaultSyntaxKit.initKit();
		DefaultSyntaxKit.registerContentType("text/xml", "ch.abacus.lib.swing.jsyntaxpane.syntaxkits.defaults.XmlSyntaxKit");
		return result;
	}
	
    /**
     * Non-static, so getConfiguration returns the enclosing component's m_Config, which is
     * assigned before this pane is created.
     */
    public class AbaBasicXMLPane extends JEditorPane {

        public Properties getConfiguration() {
            return m_Config;
        }

    }

	private Properties m_Config;

	/**
	 * Zero or negative means no cropping.
	 */
	private int max_length = 0;
	
	/**
	 * Written under the pane's monitor and compared by TextLoadRunnable; null means no download is
	 * wanted.
	 */
	private String m_LastURL;

    @Override
    public void invokeULC(int delayed, String methodName, Object[] parameters)
    {
        // nur im nicht-editierbaren Zustand kann die Java-seitige Datenhaltung auf dem Server konfiguriert sein
        if ( (getBasicEditorPane() != null && ! getBasicEditorPane().isEditable()) && "updateValue".equals(methodName))
        {
            return;
        }
        super.invokeULC(delayed, methodName, parameters);
    }



	public void setMaxLength(int _maxLength)
	{	
		max_length = _maxLength;
	}

	// overwrite set text
	protected void setText(String _text)
	{
      // Set on each call, before the text is handed over, so the text lands in a document of the
      // XML kit.
      getBasicEditorPane().setContentType("text/xml");

      if (max_length > 0)
      {
        if (_text != null && _text.length() > max_length)
        {
          // Example: max_length 5 and "abcdefgh" give "abcde" plus the notice, so the shown text
          // is longer than max_length.
          _text = _text.substring(0, max_length);
          _text += "\n-- cropped because too much text ---";
        }
      }

      // hand over to standard implementation of UITextComponent
		super.setText(_text);

      Document document = getBasicEditorPane().getDocument();
      // Clearing the undos stops the user from undoing back to the previous content.
      if (document instanceof SyntaxDocument)
      {
        ((SyntaxDocument) document).clearUndos();
      }
	}
	

	
	/**
	 * setAfterFileLoad uses valueOf, so an unknown name throws IllegalArgumentException and the
	 * previous mode stays.
	 */
	private AbaULCConstants.TextAreaAfterFileLoad afterFileLoad = AbaULCConstants.TextAreaAfterFileLoad.TOP;
   /**
    * Stays null until storePosition finds a viewport parent.
    */
   private Point lastStoredPosition = null;
   private int storedCaretPosition = 0;
	
	public void setAfterFileLoad(String _afterFileLoad)
	{
		afterFileLoad = AbaULCConstants.TextAreaAfterFileLoad.valueOf(_afterFileLoad);
	}
	
	private class TextLoadRunnable implements Runnable{

	    private String m_URL;
        private final UIAXMLPane m_UIAXMLPane;

        public TextLoadRunnable(UIAXMLPane _XMLPane, String _URL)
	    {
	        m_UIAXMLPane = _XMLPane;
	        m_URL = _URL;
	    }

	    /**
	     * Decodes the body as ISO-8859-1 in 8 KiB chunks; any IOException or RuntimeException
	     * returns the fixed error text, which is then shown like loaded content.
	     */
	    private String downloadText()
	    {
	        try
          {
              return ClientUtilities.downloadFromURL(new URL(m_URL), new DownloadHandlerInterface<String>(){

                @Override
                public String process(InputStream is) throws java.io.IOException
                {
                byte[] buffer = new byte[8*1024];
                StringBuilder s = new StringBuilder();
                try{
                    int read;
                    do {
                        read = is.read(buffer);
                        if (read > 0)
                        {
                          // File comes in as ISO-8859-1 encoding.
                          s.append(new String(buffer, 0, read, "ISO-8859-1"));
                        }
                    } while (read != -1);
                } finally {
                    is.close();
                }
                return s.toString();
                }} );
          }
          catch (IOException e)
          {
              e.printStackTrace();
              return "Fehler beim Laden";
          } catch (RuntimeException e)
          {
              e.printStackTrace();
              return "Fehler beim Laden";
          }
	    }

        @Override
        public void run()
        {
            // Check if a newer task has been started, else load the file
            synchronized(m_UIAXMLPane)
            {
                // The first check skips the download when a newer request came in while this task
                // waited in the queue.
                if ( ! m_URL.equals(m_UIAXMLPane.getLastURL()))
                {
                    // um deadlocks zu vermeiden, muss der synchronized Block verlassen werden!
                    return;
                }
            }
            // laden des Textes findet ausserhalb der synchronized statt
            final String text = downloadText();
            // erneuter Vergleich schützt gegen Threading
            synchronized(m_UIAXMLPane)
            {
                // The second check throws away the text when the URL changed during the download.
                if ( ! m_URL.equals(m_UIAXMLPane.getLastURL()))
                {
                    // um deadlocks zu vermeiden, muss der synchronized Block verlassen werden!
                    return;
                }
            }
            // zeigen in swing muss im EventDispatching Thread stattfinden:
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run()
                {
                  m_UIAXMLPane.setText(text);
                  // Update GUI after FileLoad
                  SwingUtilities.invokeLater(new Runnable(){
                     @Override
                     public void run()
                     {
                        switch (afterFileLoad)
                        {
                        case TOP:
                           m_UIAXMLPane.scrollPositionToVisible(0);
                           break;
                        case BOTTOM:
                           // scroll the highest position to visible (because it has Vertical Scroll Pane, this is the "End of the file" vertical position)
                           m_UIAXMLPane.scrollPositionToVisible(m_UIAXMLPane.getBasicTextComponent().getPreferredSize().height);
                           break;
                        default:
                           // Every mode other than TOP and BOTTOM restores the view position saved
                           // by storePosition.
                           restorePosition();
                           break;
                        }
                        
                     }});


                }});
        }

	}
	
  public void setDownloadURL(final String _downloadURL)
  {
    // This has to happen before the text is cleared, or the old view position would be lost.
    storePosition();
    
    // Clearing at once keeps the old content from showing while the new text loads.
    setText(null);
    
    synchronized(this)
    {
        m_LastURL = _downloadURL;
    }
    // A null URL just leaves the pane empty; any pending task sees that the URL no longer matches
    // and stops.
    if (_downloadURL != null)
    {
        TextLoadRunnable runnable = new TextLoadRunnable(this, _downloadURL);
        ThreadPool.execute(runnable);
    }
  }

  
  private void storePosition()
  {
	// Outside a viewport the values from an earlier call are kept.
	if (getBasicComponent().getParent()  instanceof JViewport)
	{
	  lastStoredPosition= ((JViewport)getBasicComponent().getParent()).getViewPosition();
      storedCaretPosition = getBasicTextComponent().getCaretPosition();
	}
  }
  
  private void restorePosition()
  {
	if (lastStoredPosition != null && getBasicComponent().getParent()  instanceof JViewport)
	{
	   ((JViewport)getBasicComponent().getParent()).setViewPosition(lastStoredPosition);
	}
  }

    /**
     * Returns the last requested URL (speed optimization from {@link TextLoadRunnable})
     */
    public String getLastURL()
    {
        return m_LastURL;
    }
	
  public void loadFromClientFile(ClientFileContainer file, String _encoding)
  {
      synchronized(this)
      {
          // Setting this to null cancels any pending download; the file is then read on the
          // calling thread.
          m_LastURL = null;
      }
      String _text = FileUtil.readStringFromFile(file.getFile().getPath(), _encoding, null);
      // If nothing could be read, the current text stays.
      if (_text != null)
      {
      setText(_text);
      }
  }

}
