/*
 * Records the mandant both as a MandantParam, which LaunchWithAbaClientAbaComWebStart reads, and
 * as the AbacusMandant user param, written as a decimal string, e.g. 7 becomes "7".
 */
package ch.abacus.ulc.client.launcher;

import java.util.Properties;

public class LaunchWithAbaMandant
{
	public static void addTo(Launcher _launcher, final int mandant)
	{
		_launcher.setParam(new MandantParam(mandant));

		_launcher.addOrReplaceAspect(LaunchWithAbaMandant.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initUserParams(Properties _userParams)
			{
				_userParams.put("AbacusMandant", Integer.toString(mandant));
			}
		});
	}

	public static final class MandantParam extends Launcher.Param
	{
		public final int mandant;

		public MandantParam(int mandant)
		{
			this.mandant = mandant;
		}
	}
}
