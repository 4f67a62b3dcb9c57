package ch.abacus.ulc.client.cube.aband;

import ch.abacus.ulc.client.image.IImage;

/**
 * Interface implemented by ui components that receive loaded images
 * 
 *
 */

public interface UIComponentImageLink
{
	/**
	 * key is the object name the request was queued with. image is null when the download failed.
	 */
	public void setImage(String key, String face, String url, IImage image);
}
