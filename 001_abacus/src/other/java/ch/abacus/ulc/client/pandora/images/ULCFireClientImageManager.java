/*
 * Caches IImage objects by path string in one HashMap: setImage stores or replaces an entry,
 * getImage looks it up and removeImage drops it. It also fixes ids 0 to 12 for the margin control
 * icons, each being the index of its file name in sIconNames.
 */
package ch.abacus.ulc.client.pandora.images;

import ch.abacus.ulc.client.image.IImage;

import java.util.HashMap;

public class ULCFireClientImageManager
{
    /**
     * Initial capacity for imageMap; the map still grows past it as more paths are stored.
     */
    private static final int BASE_IMAGE_HASHSIZE = 101;
	private HashMap<String, IImage> imageMap = new HashMap<String, IImage>(BASE_IMAGE_HASHSIZE);

  //### constants for margin control images
    // id's are derived from the image file names !!!
    // id name: <name> of <name>.png
    private static final int MARGIN_CONTROL_ICON_COUNT = 13;
	/**
	 * Each id indexes sIconNames, so ALIGNER_EXPRESSION 0 gives aligner_expression.png and
	 * LOCAL_RELATIVE_RIGHT 12 gives local_relative_right.png; keep both lists in the same order.
	 */
	public static final int ALIGNER_EXPRESSION = 0;
	public static final int GLOBAL_LEFT = 1;
	public static final int GLOBAL_RELATIVE_LEFT = 2;
	public static final int GLOBAL_CENTER = 3;
	public static final int GLOBAL_RELATIVE_CENTER = 4;
	public static final int GLOBAL_RIGHT = 5;
	public static final int GLOBAL_RELATIVE_RIGHT = 6;
	public static final int LOCAL_LEFT = 7;
	public static final int LOCAL_RELATIVE_LEFT = 8;
	public static final int LOCAL_CENTER = 9;
	public static final int LOCAL_RELATIVE_CENTER = 10;
	public static final int LOCAL_RIGHT = 11;
	public static final int LOCAL_RELATIVE_RIGHT = 12;

  //### statics, name array of margin control images, indexed like the id's
    static String [] sIconNames =
    {
        "aligner_expression.png",
        "global_left.png",
        "global_relative_left.png",
        "global_center.png",
        "global_relative_center.png",
        "global_right.png",
        "global_relative_right.png",
        "local_left.png",
        "local_relative_left.png",
        "local_center.png",
        "local_relative_center.png",
        "local_right.png",
        "local_relative_right.png"
    };	
	
    /**
     * Returns the cached image or null; on a miss the key is removed, so an entry stored with a
     * null image is dropped rather than kept.
     */
    public IImage getImage(String imagePath) {
		IImage img = (IImage)imageMap.get(imagePath);
		if(img != null) {
			return img;
		}
		else {
			imageMap.remove(imagePath);
			return null;
		}
	}
	
    public void setImage(String imagePath, IImage img) {
		imageMap.put(imagePath, img);
	}
	
    public void removeImage(String imagePath) {
		imageMap.remove(imagePath);
	}	
}
