/*
 * Static facade that forwards string and icon lookups to one shared anonymous AbstractResources
 * instance; the private constructor blocks instantiation.
 */
package ch.abacus.ulc.client.vnc.peer;

import javax.swing.ImageIcon;

public final class PeerResources
{
	private static final AbstractResources INSTANCE = new AbstractResources()
	{
	};

	private PeerResources()
	{}

	public static String getString(String key)
	{
		return INSTANCE.getString(key);
	}

	public static ImageIcon getIcon(String name)
	{
		return INSTANCE.getIcon(name);
	}
}
