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
		// OK prints as "Running", and any value outside 0 to 5 prints as "Unknown".
		switch (serverState)
		{
		case UNINITIALIZED:
			return "Uninitialized";
		case PENDING:
			return "Pending";
		case OK:
			return "Running";
		case DOWN:
			return "Down";
		case HOSTNOTFOUND:
			return "Not Found";
		case CONNECTED:
			return "Connected";
		default:
			return "Unknown";
		}
	}
}
