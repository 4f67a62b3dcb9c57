/*
 * Describes one link between two parties, each given by a role code, a host key and a port, and
 * can fill one with random values. Two connections are equal when both ports and both keys match;
 * roles, health and the remote ports play no part in equals.
 */
package ch.abacus.ulc.shared.vnc;

import java.util.Random;

public class AbaVNCConnection
{

	public static final int UNDEFINED = 0;

	public static final int DISCOVERY_SERVER = 1;

	public static final int HOST = 2;

	public static final int VIEWER = 3;

	int targetPort;

	int initiatingPort;

	int remoteIncomingPort;

	int remoteOutgoingPort;

	String initiatingKey = "";

	String targetKey = "";

	AbaVNCConnectionStatus health = AbaVNCConnectionStatus.UNINITIALIZED;

	int initiator = UNDEFINED;

	int target = UNDEFINED;

	/**
	 * host1 and port1 become the initiating side, host2 and port2 the target side.
	 */
	public AbaVNCConnection(int initiator, int target, String host1, int port1, String host2, int port2)
	{
		targetPort = port2;
		initiatingPort = port1;
		initiatingKey = host1;
		targetKey = host2;
		this.initiator = initiator;
		this.target = target;
	}

	public static String getRandomIPAddress()
	{
		Random randomGenerator = new Random();

		// Each part is 1 to 254, and only three parts are joined, giving a string such as
		// "17.200.3".
		int first = randomGenerator.nextInt(254) + 1;
		int second = randomGenerator.nextInt(254) + 1;
		int third = randomGenerator.nextInt(254) + 1;

		return first + "." + second + "." + third;
	}

	public static int getRandomPort()
	{
		Random randomGenerator = new Random();

		// nextInt(65534) + 1 gives a port from 1 to 65534.
		return randomGenerator.nextInt(65534) + 1;
	}

	public static int getRandomRole()
	{
		Random random = new Random();

		// Yields 0 to 2, so randomData never assigns the VIEWER code 3.
		return random.nextInt(3);
	}

	public static AbaVNCConnection randomData()
	{
		AbaVNCConnection ret = new AbaVNCConnection(getRandomRole(), getRandomRole(), getRandomIPAddress(),
				getRandomPort(), getRandomIPAddress(), getRandomPort());
		return ret;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean retVal = super.equals(o);
		if (o instanceof AbaVNCConnection)
		{
			AbaVNCConnection testObj = (AbaVNCConnection) o;
			if (!retVal)
			{
				if (targetPort == testObj.targetPort && initiatingPort == testObj.initiatingPort)
				{
					if (initiatingKey.equals(testObj.initiatingKey) && targetKey.equals(testObj.targetKey))
					{
						retVal = true;
					}
				}
			}
		}
		else
		{
			retVal = false;
		}
		return retVal;
	}

	@Override
	public int hashCode()
	{
		// A constant hash agrees with equals, since equal objects get the same value, but it puts
		// every instance into the same hash bucket.
		return 1;
	}

	public String getInitiatorRole()
	{
		String ret = "Undefined";
		// Codes outside 0 to 3 match no case and keep the "Undefined" default.
		switch (initiator)
		{
			case (DISCOVERY_SERVER):
				ret = "Server";
				break;
			case (HOST):
				ret = "Host";
				break;
			case (VIEWER):
				ret = "Viewer";
				break;
			case (UNDEFINED):
				ret = "Undefined";
				break;
		}
		return ret;
	}

	public String getTargetRole()
	{
		String ret = "Undefined";
		switch (target)
		{
			case (DISCOVERY_SERVER):
				ret = "Server";
				break;
			case (HOST):
				ret = "Host";
				break;
			case (VIEWER):
				ret = "Viewer";
				break;
			case (UNDEFINED):
				ret = "Undefined";
				break;
		}
		return ret;
	}

	public String getInitiatingKey()
	{
		return initiatingKey;
	}

	public String getTargetKey()
	{
		return targetKey;
	}

	public int getInitiatingPort()
	{
		return initiatingPort;
	}

	public int getTargetPort()
	{
		return targetPort;
	}
}
