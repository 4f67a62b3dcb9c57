/*
 * Caches IImage objects by name in a HashMap: callers fill it with setImage and read it back with
 * getImage, which returns null on a miss. It also holds index constants 0 to 12, which line up
 * with the 13 file names in sIconNames, one per aligner margin icon.
 */
package ch.abacus.ulc.client.pandora.images;

import ch.abacus.ulc.client.image.IImage;

import java.util.HashMap;

/**
 * Provides a hash map (cache) for loaded images
 * 
 */
public class ULCFireClientImageManager
{
	private static final int BASE_IMAGE_HASHSIZE        = 101;

	/**
	 * Starts with capacity 101 and grows like any HashMap.
	 */
	private HashMap<String, IImage> imageMap = new HashMap<String, IImage>(BASE_IMAGE_HASHSIZE);

	/******************************************Aligner Control Icons*************************************/
	private static final int MARGIN_CONTROL_ICON_COUNT = 13;
	public static final int ALIGNER_EXPRESSION         = 0;
	public static final int GLOBAL_LEFT                = 1;
	public static final int GLOBAL_RELATIVE_LEFT       = 2;
	public static final int GLOBAL_CENTER              = 3;
	public static final int GLOBAL_RELATIVE_CENTER     = 4;
	public static final int GLOBAL_RIGHT               = 5;
	public static final int GLOBAL_RELATIVE_RIGHT      = 6;
	public static final int LOCAL_LEFT                 = 7;
	public static final int LOCAL_RELATIVE_LEFT        = 8;
	public static final int LOCAL_CENTER               = 9;
	public static final int LOCAL_RELATIVE_CENTER      = 10;
	public static final int LOCAL_RIGHT                = 11;
	public static final int LOCAL_RELATIVE_RIGHT       = 12;
	static final String sIconNames[] = {"aligner_expression.png","global_left.png","global_relative_left.png","global_center.png","global_relative_center.png","global_right.png","global_relative_right.png","local_left.png","local_relative_left.png","local_center.png","local_relative_center.png","local_right.png","local_relative_right.png"};

	public IImage getImage(String name)
	{
		IImage image = imageMap.get(name);
		if (image != null)
		{
			return image;
		}
		else
		{
			// Reached on an absent key or on a key mapped to null; the remove clears such null
			// entries so the name no longer appears as a key.
			imageMap.remove(name);
			return null;
		}
	}

	public void setImage(String name, IImage image)
	{
		// A later put under the same name replaces the earlier image.
		imageMap.put(name, image);
	}

	public void removeImage(String name)
	{
		imageMap.remove(name);
	}
}
