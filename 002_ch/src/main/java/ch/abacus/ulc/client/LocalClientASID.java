/*
 * Supplies a per-user identifier that survives restarts. getASID caches it in a static field under
 * a lock; otherwise it reads the ID from a properties file in the user's roaming folder. Only when
 * no valid copy exists does it create a random MD5-based ID and write it back. Each stored file
 * has a CRC entry, the MD5 hex digest of the other keys and values, and a file whose CRC does not
 * match is treated as holding no ID.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessControlException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Computes a hash code for the local client which is persisted in the user roaming folder.
 */
public final class LocalClientASID
{
	private static final Logger LOG = Logger.getLogger(LocalClientASID.class.getSimpleName());
	private static final Random RAND = new Random();

	private static final ReentrantLock READ_LOCK = new ReentrantLock();

	private static final String PROP_CRC = "CRC";
	private static final String PROP_ASID = "ASID";

	/**
	 * Process-wide cache filled by getASID; once it is set, the file is not read again.
	 */
	private static String mASID;

	private LocalClientASID()
	{
		// nothing
	}

	private static String generateId()
	{
		// The seed joins the user name, "#", the local host description, the current time in
		// milliseconds and a random int. Its MD5 digest is returned as hex, so two calls differ
		// even on the same machine.
		String sKey = "";
		try
		{
			sKey = System.getProperty("user.name");
		}
		catch (AccessControlException ace)
		{
			sKey += "cannotReadLocalHost";
		}
		sKey += "#";
		try
		{
			sKey += InetAddress.getLocalHost();
		}
		catch (UnknownHostException e)
		{
			sKey += "cannotReadLocalHost";
		}
		sKey += System.currentTimeMillis();
		sKey += RAND.nextInt();
		byte[] dig = sKey.getBytes();
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw ExceptionUtil.toUnchecked(e);
		}
		if (md != null)
		{
			dig = md.digest(sKey.getBytes());
		}
		return HexUtil.bytesToHexString(dig);
	}

	private static File getHomePropertiesFile()
	{
		return new File(FileUtil.getUserRoamingAbacus(), "AbacusSystem.properties");
	}

	private static String calcHash(Properties properties)
	{
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw ExceptionUtil.toUnchecked(e);
		}
		// The CRC entry itself is skipped, so the digest that storeASID computed before adding CRC
		// can be recomputed from the loaded file.
		for (final Map.Entry<Object, Object> me : properties.entrySet())
		{
			if (!PROP_CRC.equals(me.getKey()))
			{
				md.update(StringUtil.toUTF8(String.valueOf(me.getKey())));
				md.update(StringUtil.toUTF8(String.valueOf(me.getValue())));
			}
		}
		return HexUtil.bytesToHexString(md.digest());
	}

	@Nullable
	private static String getUserHomeASID()
	{
		Properties properties = new Properties();
		File file = getHomePropertiesFile();
		if (!file.exists())
			return null;
		try
		{
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try
			{
				properties.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			LOG.log(Level.WARNING, String.valueOf(getHomePropertiesFile()), e);
		}
		// A read error is only logged, and whatever was loaded is still checked. A missing or
		// different CRC makes the method return null.
		String crc = calcHash(properties);
		if (!crc.equals(properties.getProperty(PROP_CRC)))
			return null;
		return properties.getProperty(PROP_ASID);
	}

	private static void storeASID(String ASID)
	{
		Properties properties = new Properties();
		properties.setProperty(PROP_ASID, ASID);
		// The CRC is computed while only ASID is set, which matches what calcHash sees on reading
		// because it skips the CRC key. Write failures are only logged; getASID detects them by
		// reading the file back.
		properties.setProperty(PROP_CRC, calcHash(properties));
		File file = getHomePropertiesFile();
		FileUtil.mkdirsParent(file);
		try
		{
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			try
			{
				properties.store(out, "ABACUS LocalSystemProperties");
			}
			finally
			{
				StreamUtil.close(out);
			}
		}
		catch (IOException e)
		{
			LOG.log(Level.WARNING, String.valueOf(getHomePropertiesFile()), e);
		}
	}

	/**
	 * Returns a persistent storage ID for a local authenticated user, running inbetween sessions the same system.
	 * 
	 * @return The localzed ASID of the local user or that of previous session.
	 */
	public static String getASID()
	{
		READ_LOCK.lock();
		try
		{
			String ASID = mASID;
			if (ASID != null)
			{
				return mASID;
			}
			ASID = getUserHomeASID();
			// The lock only orders callers inside this JVM. So a file that exists but fails the
			// CRC check is read again up to 10 times, with random pauses of 10 to 200 ms, before a
			// new ID replaces it.
			if (ASID == null && getHomePropertiesFile().exists())
			{
				for (int i = 0; i < 10; i++)
				{
					ThreadUtil.sleepRandomlyMS(10, 200);
					ASID = getUserHomeASID();
					if (ASID != null)
					{
						break;
					}
				}
			}
			if (ASID == null)
			{
				// Each attempt stores a fresh ID and accepts it only if reading the file back
				// gives the same value. After 10 failed attempts the last generated ID is still
				// cached and returned.
				for (int i = 0; i < 10; i++)
				{
					ASID = generateId();
					storeASID(ASID);
					if (StringUtil.equals(ASID, getUserHomeASID()))
					{
						break;
					}
					ThreadUtil.sleepRandomlyMS(10, 200);
				}
			}
			mASID = ASID;
			return mASID;
		}
		finally
		{
			READ_LOCK.unlock();
		}
	}

	/**
	 * Prints the home folders reported by FileUtil, the user.home system property and the APPDATA
	 * environment variable, which is null where it is not set.
	 */
	public static void main(String[] args)
	{
		System.out.println(FileUtil.getUserHome());
		System.out.println(FileUtil.getUserHomeAbacus());
		System.out.println(System.getProperty("user.home"));
		System.out.println(System.getenv("APPDATA"));
	}
}
