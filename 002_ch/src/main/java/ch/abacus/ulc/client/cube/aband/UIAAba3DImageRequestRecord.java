package ch.abacus.ulc.client.cube.aband;

/**
 * This class describes a request notice for an image that
 * should end up on a face
 * 
 *
 */
public class UIAAba3DImageRequestRecord
{
	String urlString;
	String face;
	String objectName;
	
	/**
	 * A request is identified by object name and face; only the URL is changed afterwards.
	 */
	public UIAAba3DImageRequestRecord(String objName, String face, String urlString)
	{
		this.objectName = objName;
		this.urlString = urlString;
		this.face = face;
	}
	
	public String getUrlString()
	{
		return urlString;
	}
	
	public String getFace()
	{
		return face;
	}
	
	public String getObjectName()
	{
		return objectName;
	}
}
