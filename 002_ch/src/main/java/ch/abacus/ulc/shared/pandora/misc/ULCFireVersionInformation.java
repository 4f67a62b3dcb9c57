/*
 * Reports the local module version, held in static constants, next to a client version kept per
 * instance. Only the client numbers are instance state: setClientInformation or readExternal fills
 * them, and writeExternal sends them, so a round trip carries the client's version while the
 * receiver's own constants stay local.
 */
package ch.abacus.ulc.shared.pandora.misc;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * To report header and enclosing version only per module to the outside. Not
 * thread safe.
 */
public class ULCFireVersionInformation implements Serializable, Externalizable
{
	/**
	 * The official release version.
	 */
	static public final int m_version = 2023;
	/**
	 * The revision.
	 */
	static public final int m_revision = 0;
	/**
	 * The subrevision.
	 */
	static public final int m_subRevision = 1;
	/**
	 * The build number.
	 */
	static public final int m_build = 9;
	/**
	 * Test flag.
	 */
	static public final boolean m_test = true;

	public int m_clientVersion = 0;
	public int m_clientRevision = 0;
	public int m_clientSubRevision = 0;
	public int m_clientBuild = 0;

	/**
	 * Externalizable needs this public no-argument constructor, since deserialization creates the
	 * object through it before calling readExternal.
	 */
	public ULCFireVersionInformation()
	{
		super();
	}

	public int getVersion()
	{
		return m_version;
	}

	public int getRevision()
	{
		return m_revision;
	}

	public int getSubRevision()
	{
		return m_subRevision;
	}

	public int getBuild()
	{
		return m_build;
	}

	public int getClientBuild()
	{
		return m_clientBuild;
	}
	
	public int getClientVersion()
	{
		return m_clientVersion;
	}
	
	public int getClientRevision()
	{
		return m_clientRevision;
	}
	
	public int getClientSubRevision()
	{
		return m_clientSubRevision;
	}
	
	public void setClientInformation(int version, int revision, int subrevision, int buildNo)
	{
		m_clientBuild = buildNo;
		m_clientRevision = revision;
		m_clientSubRevision = subrevision;
		m_clientVersion = version;
	}
	/**
	 * Gets the version info string for the local module.
	 */
	public String toString()
	{
		return "" + getVersion() + "." + getRevision() + "." + getSubRevision() + "." + getBuild();
	}
	
	public String toClientString()
	{
		return "" + getClientVersion() + "." + getClientRevision() + "." + getClientSubRevision() + "." + getClientBuild();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Writes the four client ints in version, revision, subrevision, build order, which
		// readExternal must read back in the same order.
		out.writeInt(m_clientVersion);
		out.writeInt(m_clientRevision);
		out.writeInt(m_clientSubRevision);
		out.writeInt(m_clientBuild);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		m_clientVersion = in.readInt();
		m_clientRevision = in.readInt();
		m_clientSubRevision = in.readInt();
		m_clientBuild = in.readInt();		
	}
	
}
