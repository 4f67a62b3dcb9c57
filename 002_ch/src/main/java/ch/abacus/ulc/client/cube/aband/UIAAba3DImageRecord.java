package ch.abacus.ulc.client.cube.aband;

/**
 * This class keeps the Image as bytes
 * 
 *
 */
class UIAAba3DImageRecord
{
	int imageId;
	String urlName;
	int imageLength;
	int packetsTotal;
	int packetsReceived = 0;
	byte[] data;
	byte[] packetCheck;
	
	/**
	 * Constructor called when a new image transfer is started
	 */
	public UIAAba3DImageRecord(int imageId, String urlName, int totalImageLength)
	{
		this.imageId = imageId;
		this.urlName = urlName;
		this.imageLength = totalImageLength;
		// Packets are 4096 bytes, and an exact multiple still expects a final empty packet. For
		// example, 10000 bytes gives 3 packets (4096, 4096, 1808), 8192 gives 3, and 0 gives 1.
		packetsTotal = (imageLength / 4096) + 1;
		data = new byte[totalImageLength];
		packetCheck = new byte[packetsTotal];
	}
	
	/**
	 * Checks if a record is already there
	 * @return true if there
	 */
	boolean checkRecord(int packetNumber)
	{
		// Out-of-range packet numbers are reported as absent; addPacket then rejects them.
		if (packetNumber < 0 || packetNumber >= packetCheck.length)
		{
			return false;
		}
		if (packetCheck[packetNumber] == 1)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks whether all data for the current image have been sent to the client
	 */
	boolean checkComplete()
	{
		// Counts calls to addPacket that passed validation. Callers must skip packets already
		// marked, or a duplicate is counted twice.
		return packetsReceived == packetsTotal;
	}
	
	/**
	 * Adds a packet of data to the buffer representing the image
	 */
	void addPacket(int packetNumber, int packetLength, byte[] dataReceived)
	{
		if (!isValidPacket(packetNumber, packetLength, dataReceived))
		{
			return;
		}
		System.arraycopy(dataReceived, 0, data, packetNumber*4096, packetLength);
		packetCheck[packetNumber] = 1;
		packetsReceived++;
	}

	/**
	 * Checks that a packet fits into the buffer representing the image
	 */
	private boolean isValidPacket(int packetNumber, int packetLength, byte[] dataReceived)
	{
		return dataReceived != null
			&& packetNumber >= 0 && packetNumber < packetCheck.length
			&& packetLength >= 0 && packetLength <= dataReceived.length
			&& (long) packetNumber * 4096 + packetLength <= data.length;
	}

	/**
	 * Accessor method
	 */
	public byte[] getBytes()
	{
		return data;
	}
}
