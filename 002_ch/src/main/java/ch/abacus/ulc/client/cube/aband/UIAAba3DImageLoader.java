/*
 * Runnable that downloads one image from a URL and passes it, tagged with object name, face and
 * URL text, to a UIComponentImageLink.
 */
package ch.abacus.ulc.client.cube.aband;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.client.image.ImageFromFile;
import ch.abacus.ulc.client.image.ImageInMemory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * downloads images from a URL and then hands the image to the given component
 * 
 */
public class UIAAba3DImageLoader implements Runnable {
	private URL url;
	boolean m_CacheToDisk = false;
	private UIComponentImageLink uiComponent;
	String face;
	String urlName;
	private String objName;

	public UIAAba3DImageLoader(String url_p, String objName, String face, final UIComponentImageLink uiComponent_p)
	{
		// If the URL is malformed the trace is printed and every field stays null, so run does
		// nothing and no image is delivered.
		try
		{
			this.url = new URL(url_p);
			this.face = face;
			this.uiComponent = uiComponent_p;
			this.urlName = url_p;
			this.objName = objName;
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}

	public void run()
	{
		IImage image = null;
		
		if (this.url != null)
		{
			try {
				image = ClientUtilities.downloadFromURL( url, new DownloadHandlerInterface<IImage>() {
					@Override
					public IImage process(InputStream is) throws IOException {
						// m_CacheToDisk chooses between ImageFromFile and ImageInMemory as the
						// holder of the downloaded stream.
						if(m_CacheToDisk) {
							return new ImageFromFile(is);
						} else {
							return new ImageInMemory(is);
						}
					}
				});
			} catch (IOException io) {
				io.printStackTrace();
			} catch( RuntimeException rte ) {
				rte.printStackTrace();
			}
			// The callback runs on the loader's thread even after a failed download, and then it
			// receives a null image.
			if (this.uiComponent!=null) uiComponent.setImage(objName, face, urlName, image);

		}
	}
}
