/*
 * Keeps an ordered list of named configuration entries and converts it to and from one string in
 * which each entry's text is followed by the ":_REC_:" separator. The byte-array constructor
 * accepts any entry whose version is above 1 and keeps duplicates. The String constructor keeps
 * only entries of the current configuration file version and drops later entries whose name
 * repeats an earlier one. Lookups by name, and the discovery server helpers that work on the
 * "Default" entry, match only entries of the current version.
 */
package ch.abacus.ulc.shared.vnc;

import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.ULCAbaVNCVersionInformation;

import java.util.ArrayList;

public class AbaVNCConfigurationCollection
{
	ArrayList<AbaVNCConfigurationEntry> configurationEntries;

	static final String RECORD_SEPARATOR = ":_REC_:";

	public AbaVNCConfigurationCollection()
	{
		configurationEntries = new ArrayList<AbaVNCConfigurationEntry>(0);
	}

	public AbaVNCConfigurationCollection(byte[] configurationBytes)
	{
		this();

		// Decodes with the platform default charset, the same one getConfigurationsAsByteArray
		// encodes with.
		String collectionAsString = new String(configurationBytes);
		String[] configurations;
		if (collectionAsString.length() > 0)
		{
			// split drops trailing empty strings, so the separator that toString leaves after the
			// last record yields no extra entry: "A:_REC_:B:_REC_:" gives ["A", "B"].
			configurations = collectionAsString.split(RECORD_SEPARATOR);
			for (final String configuration : configurations)
			{
				AbaVNCConfigurationEntry entry = new AbaVNCConfigurationEntry(configuration);
				if ((entry.getConfigurationName() != null) && (entry.getVersion() > 1))
					configurationEntries.add(entry);
			}
		}
	}

	public AbaVNCConfigurationCollection(String collectionAsString)
	{
		this();

		String[] configurations;
		if ((collectionAsString != null) && (collectionAsString.length() > 0))
		{
			configurations = collectionAsString.split(RECORD_SEPARATOR);
			ArrayList<AbaVNCConfigurationEntry> configurationsToCheck = new ArrayList<AbaVNCConfigurationEntry>(0);
			boolean found;
			for (final String configuration : configurations)
			{
				AbaVNCConfigurationEntry entry = new AbaVNCConfigurationEntry(configuration);
				if ((entry.getConfigurationName() != null)
						&& (entry.getVersion() == ULCAbaVNCVersionInformation.getConfigurationFileVersion()))
					configurationsToCheck.add(entry);
			}

			// Of entries sharing a name, the first one wins, because later ones are skipped once a
			// match is found in configurationEntries.
			for (final AbaVNCConfigurationEntry configurationEntry : configurationsToCheck)
			{
				found = false;
				for (final AbaVNCConfigurationEntry configurationEntryToTest : configurationEntries)
				{
					if (configurationEntryToTest.getConfigurationName().equals(configurationEntry.getConfigurationName()))
					{
						found = true;
						break;
					}
				}
				if (!found)
					configurationEntries.add(configurationEntry);
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		for (final AbaVNCConfigurationEntry entry : configurationEntries)
		{
			stringBuilder.append(entry.toString()).append(RECORD_SEPARATOR);
		}
		return stringBuilder.toString();
	}

	protected boolean addDiscoveryServerConnection(String discoveryServerHostName, int discoveryServerPort,
			boolean useSSL)
	{
		// Returns false when there is no "Default" entry of the current version; otherwise the
		// entry's own method decides the result.
		AbaVNCConfigurationEntry entry = getConfiguration("Default");
		boolean result = false;
		if (entry != null)
		{
			result = entry.addDiscoveryServerDescription(discoveryServerHostName, discoveryServerPort, useSSL);
		}
		return result;
	}

	protected boolean removeConfiguration(String discoveryServerHostName, int discoveryServerPort)
	{
		AbaVNCConfigurationEntry entry = getConfiguration("Default");
		boolean result = false;
		if (entry != null)
		{
			DiscoveryServerDescription discoveryServerDescription = entry.findDiscoveryServerDescription(
					discoveryServerHostName, discoveryServerPort);
			if (discoveryServerDescription != null)
				result = entry.removeDiscoveryServerDescription(discoveryServerDescription);
		}
		return result;
	}

	public AbaVNCConfigurationEntry getConfiguration(String name)
	{
		for (final AbaVNCConfigurationEntry entry : configurationEntries)
		{
			// An entry with the right name but another version is skipped, so an older-version
			// entry loaded by the byte-array constructor appears in getConfigurations but is not
			// found here.
			if (entry.getConfigurationName().equals(name)
					&& (entry.getVersion() == ULCAbaVNCVersionInformation.getConfigurationFileVersion()))

				return entry;
		}
		return null;
	}

	public ArrayList<AbaVNCConfigurationEntry> getConfigurations()
	{
		return configurationEntries;
	}

	/**
	 * The old entry of the same name is removed and the new one appended, so a replaced entry
	 * moves to the end of the list.
	 */
	public void addConfigurationEntry(AbaVNCConfigurationEntry configurationEntry)
	{
		for (final AbaVNCConfigurationEntry entry : configurationEntries)
		{
			if (entry.getConfigurationName().equals(configurationEntry.getConfigurationName()))
			{
				configurationEntries.remove(entry);
				break;
			}
		}
		configurationEntries.add(configurationEntry);
	}

	public byte[] getConfigurationsAsByteArray()
	{
		String configurationAsString = this.toString();
		return configurationAsString.getBytes();
	}

	public void removeAllConfigurations()
	{
		configurationEntries = new ArrayList<AbaVNCConfigurationEntry>(0);
	}
}
