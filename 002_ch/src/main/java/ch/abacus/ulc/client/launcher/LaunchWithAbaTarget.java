/*
 * Stores a target id and owner id as a launcher param; LaunchWithAbaClientAbaComWebStart passes
 * both to a newly created ClientAbaCom, and either may be null.
 */
package ch.abacus.ulc.client.launcher;

public class LaunchWithAbaTarget
{
	public static void addTo(Launcher _launcher, final String targetId, final String targetOwnerId)
	{
		_launcher.setParam(new TargetParam(targetId, targetOwnerId));
	}

	public static final class TargetParam extends Launcher.Param
	{
		public final String mId;
		public final String mOwnerId;

		public TargetParam(String id, String ownerId)
		{
			super(false);
			mId = id;
			mOwnerId = ownerId;
		}
	}
}
