/*
 * Validates and stores an AbaComId as a launcher param; LaunchWithAbaClientAbaComWebStart uses it
 * to look up an existing ClientAbaCom instead of creating one.
 */
package ch.abacus.ulc.client.launcher;

public class LaunchWithAbaComId
{
	public static void addTo(Launcher _launcher, final String _abaComId)
	{
		// Whitespace-only ids such as "  " are rejected too.
		if ((_abaComId == null) || (_abaComId.trim().length() == 0))
		{
			throw new IllegalArgumentException("abaComId must not be empty");
		}
		_launcher.setParam(new AbaComIdParam(_abaComId));
	}

	public static final class AbaComIdParam extends Launcher.Param
	{
		public final String mAbaComId;

		public AbaComIdParam(String _abaComId)
		{
			super(false);
			mAbaComId = _abaComId;
		}
	}
}
