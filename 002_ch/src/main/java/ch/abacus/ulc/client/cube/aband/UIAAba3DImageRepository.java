package ch.abacus.ulc.client.cube.aband;

import java.util.ArrayList;

/**
 * This class keeps all the used Images as bytes
 * 
 *
 */
public class UIAAba3DImageRepository
{
	/**
	 * Records are never removed, and lookups scan the list.
	 */
	ArrayList<UIAAba3DImageRecord> images = new ArrayList<UIAAba3DImageRecord>(0);

	/**
	 * Finds an existing record for the current image
	 * @param imageId - the image id received from the server for faster matching
	 * @return the image record if it exists
	 */
	UIAAba3DImageRecord findImage(int imageId)
	{
		for (UIAAba3DImageRecord image : images)
		{
			if (image.imageId == imageId)
			{
				return image;
			}
		}
		
		return null;
	}
	
	/**
	 * Adds a part of an image (a packet) to the image repository
	 * @param imageId - a unique identifier for the image (generated on the server)
	 * @return - true if the image is completely received
	 */
	public boolean buildImage(int imageId, String urlName, int packetNumber, int totalImageLength,
			int packetLength, byte[] dataReceived)
	{
		UIAAba3DImageRecord image = findImage(imageId);
		
		// The first packet of an unknown id creates the record. The total length sent with later
		// packets is ignored.
		if (image == null)
		{
			if (totalImageLength < 0)
			{
				return false;
			}
			addImage(imageId, urlName, totalImageLength);
			image = findImage(imageId);
		}
		boolean bIsItAlreadyThere = image.checkRecord(packetNumber);
		// Skipping packets already received keeps packetsReceived equal to the number of distinct
		// packets.
		if (!bIsItAlreadyThere)
		{
			image.addPacket(packetNumber, packetLength, dataReceived);
		}
		
		// An invalid packet is dropped silently, so that image never becomes complete.
		return image.checkComplete();
	}

	/**
	 * Creates an empty image that will be filled in time via several packets
	 */
	public void addImage(int imageId, String urlName, int totalImageLength)
	{
		UIAAba3DImageRecord newImage = new UIAAba3DImageRecord(imageId, urlName, totalImageLength);
		images.add(newImage);
	}

	/**
	 * Returns a byte array for an image given only its id
	 * @param imageId the unique identifier
	 * @return the byte array
	 */
	public byte[] getImageBytes(int imageId)
	{
		UIAAba3DImageRecord image = findImage(imageId);

		if (image != null)
		{
			return image.getBytes();
		}
		
		return null;
	}
}
