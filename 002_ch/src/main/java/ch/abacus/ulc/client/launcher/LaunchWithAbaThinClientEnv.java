package ch.abacus.ulc.client.launcher;

import ch.abacus.ulc.shared.ULCUtilities;

public class LaunchWithAbaThinClientEnv
{
	/**
	 * Client VM setup runs once, when this class is first initialized, e.g. by a call to addTo.
	 */
	static
	{
		ULCUtilities.initClientVM();
	}
	
    /**
     * adds the headless thin client environment, see {@link LaunchWithAbaHeadlessThinClientEnv}
     */
	public static void addTo(Launcher _launcher)
	{
		LaunchWithAbaHeadlessThinClientEnv.addTo(_launcher);
	}
}
