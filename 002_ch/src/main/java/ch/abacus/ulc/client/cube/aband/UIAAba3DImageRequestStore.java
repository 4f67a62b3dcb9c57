package ch.abacus.ulc.client.cube.aband;

import java.util.ArrayList;

/**
 * This class describes a queue that keeps a client side list
 * of incoming image requests
 * 
 *
 */
public class UIAAba3DImageRequestStore
{
	ArrayList<UIAAba3DImageRequestRecord> records = new ArrayList<UIAAba3DImageRequestRecord>(0);
	
	/**
	 * Returns a reference to a corresponding image request record in case it already exists
	 */
	public UIAAba3DImageRequestRecord getMatchingRecord(String objName, String face)
	{
		// A null face or object name never matches, so adding such a request always appends a new
		// record.
		if (face == null) return null;
		if (objName == null) return null;
		
		for (UIAAba3DImageRequestRecord record : records)
		{
			if (face.equals(record.getFace()) && objName.equals(record.getObjectName())
				)
			{
				return record;
			}
		}
		
		return null;
	}
	
	/**
	 * Add a record if it is not already there (updates stored record if it is)
	 */
	public void addImageRequestRecord(String object, String face, String urlString)
	{
		// Keeps at most one request per object and face; a newer request replaces the URL of the
		// pending one.
		UIAAba3DImageRequestRecord match = getMatchingRecord(object, face);

		if (match != null)
		{
			match.urlString = urlString;
		}
		else
		{
			UIAAba3DImageRequestRecord record = new UIAAba3DImageRequestRecord(object, face, urlString);
			records.add(record);
		}
	}
	
	/**
	 * Change the url of an existing record; does nothing if it is not present
	 */
	public void exchangeObjectUrl(String object, String face, String urlString)
	{
		UIAAba3DImageRequestRecord match = getMatchingRecord(object, face);

		if (match != null)
		{
			match.urlString = urlString;
		}
	}

	/**
	 * Accessor method
	 */
	public ArrayList<UIAAba3DImageRequestRecord> getRecords()
	{
		// Returns the live list, so changes by the caller affect the store.
		return records;
	}

	/**
	 * Releases the record list
	 *
	 */
	public void releaseEverything()
	{
		// After this, getRecords returns null.
		records = null;
	}

	/**
	 * Accessor method
	 */
	public void setRecords(ArrayList<UIAAba3DImageRequestRecord> records)
	{
		this.records = records;
	}
	
	
}
