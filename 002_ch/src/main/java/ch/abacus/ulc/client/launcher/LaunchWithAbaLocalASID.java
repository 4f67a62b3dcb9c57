/*
 * Supplies fixed ASID and DASID user params for local starts. ASID is the user name and host name
 * joined by "_"; DASID is the load time in hex and a random int in hex, also joined by "_". Both
 * are computed once when the class loads, so every launcher in the VM gets the same pair.
 */
package ch.abacus.ulc.client.launcher;

import ch.abacus.java.HexUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;

/**
 * always sets ASID and DASID in local mode
 */
public class LaunchWithAbaLocalASID
{
	private static final Random RAND = new SecureRandom();

	/**
	 * Static fields initialize in textual order, so RAND and HOSTNAME must stay above ASID and
	 * DASID, which read them.
	 */
	private static final String HOSTNAME = getHostName();
	private static final String ASID = generateLocalASID();
	private static final String DASID = generateLocalDASID();

	public static void addTo(Launcher _launcher)
	{
		_launcher.addAspectIfMissing(LaunchWithAbaLocalASID.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initUserParams(Properties _params)
			{
				_params.put("ASID", ASID);
				_params.put("DASID", DASID);
			}
		});
	}

	private static String generateLocalASID()
	{
		return System.getProperty("user.name") + "_" + HOSTNAME;
	}

	private static String generateLocalDASID()
	{
		return HexUtil.longToHex(System.currentTimeMillis()) + "_" + HexUtil.intToHex(RAND.nextInt());
	}

	private static String getHostName()
	{
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			return addr.getHostName();
		}
		catch (UnknownHostException e)
		{
			return "localhost";
		}
	}
}
