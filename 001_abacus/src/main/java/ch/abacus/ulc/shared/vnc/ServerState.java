package ch.abacus.ulc.shared.vnc;

/**
 * Holds one of the int constants below; setServerState does not check the range.
 */
public class ServerState
{
	public static final int UNINITIALIZED = 0;
	public static final int PENDING = 1;
	public static final int OK = 2;
	public static final int DOWN = 3;
	public static final int HOSTNOTFOUND = 4;
	public static final int CONNECTED = 5;

	public int serverState = UNINITIALIZED;

	public ServerState(int serverState)
	{
		this.serverState = serverState;
	}

	/**
	 * @return Returns the serverState.
	 */
	public int getServerState()
	{
		return serverState;
	}

	/**
	 * @param serverState
	 *            The serverState to set.
	 */
	public void setServerState(int serverState)
	{
		this.serverState = serverState;
	}

	@Override
	public String toString()
	{
		// The case labels repeat the constant values, so they must change together with the
		// constants. OK prints as "Running", and any value outside 0 to 5 prints as "Unknown".
		switch (serverState)
		{
		case 0:
			return "Uninitialized";
		case 1:
			return "Pending";
		case 2:
			return "Running";
		case 3:
			return "Down";
		case 4:
			return "Not Found";
		case 5:
			return "Connected";
		default:
			return "Unknown";
		}
	}
}
