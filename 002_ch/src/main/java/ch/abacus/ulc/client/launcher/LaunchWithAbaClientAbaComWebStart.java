/*
 * Attaches a ClientAbaCom to a web-start launch and forwards its AbaComId, owner, id and
 * application data as user params. initLaunch does the work: it reads the mandant, app, target and
 * AbaComId params, either creates a new ClientAbaCom or looks up an existing one, and stores the
 * results in the plugin's fields. initUserParams later copies those fields out, so initLaunch must
 * run first.
 */
package ch.abacus.ulc.client.launcher;

import ch.abacus.ulc.client.abacom.ClientAbaCom;
import ch.abacus.ulc.client.abacom.UIAAbaCom;

import java.util.Properties;

public class LaunchWithAbaClientAbaComWebStart
{
	public static void addTo(Launcher _launcher)
	{
		_launcher.addAspectIfMissing(LaunchWithAbaClientAbaComWebStart.class, new Launcher.Aspect(false)
		{
			@Override
			protected Launcher.Plugin createPlugin(Launcher.Params _params)
			{
				return new Launcher.ParametrizedPlugin(_params)
				{
					private String abaComId;
					String dataBuffer;
					String initOwner;
					String initId;

					@Override
					protected void initUserParams(Properties _userParams)
					{
						super.initUserParams(_userParams);
						// Properties rejects null values, so a null abaComId here would throw
						// NullPointerException; the other three fields are optional and are
						// skipped when null.
						_userParams.put("AbaComId", abaComId);
						if (dataBuffer != null)
						{
							_userParams.put("AbaComDataBuffer", dataBuffer);
						}
						if (initOwner != null)
						{
							_userParams.put("AbaComInitOwner", initOwner);
						}
						if (initId != null)
						{
							_userParams.put("AbaComInitId", initId);
						}
					}

					@Override
					protected void initLaunch()
					{
						// MandantParam and AppParam must be set on the launcher, or the
						// dereferences below throw; a missing target falls back to one with null
						// id and owner.
						LaunchWithAbaMandant.MandantParam mandant = getParam(LaunchWithAbaMandant.MandantParam.class);
						LaunchWithAbaULCApp.AppParam app = getParam(LaunchWithAbaULCApp.AppParam.class);
						LaunchWithAbaTarget.TargetParam target = getParam(LaunchWithAbaTarget.TargetParam.class);
						if (target == null)
						{
							target = new LaunchWithAbaTarget.TargetParam(null, null);
						}
						LaunchWithAbaComId.AbaComIdParam abaComIdParam = getParam(LaunchWithAbaComId.AbaComIdParam.class);
						ClientAbaCom cac;

						if (abaComIdParam == null || abaComIdParam.mAbaComId == null)
						{
							cac = ClientAbaCom.createForWebStart(mandant.mandant, app.application,
									app.program, target.mId, target.mOwnerId);
						}
						else
						{
							cac = ClientAbaCom.find(abaComIdParam.mAbaComId);
							if (cac == null)
							{
								throw new IllegalStateException("Could not find AbaComId: " + abaComIdParam.mAbaComId);
							}
						}

						abaComId = cac.getAbaComId();

						dataBuffer = UIAAbaCom.getApplicationData(mandant.mandant, app.application);
						initOwner = cac.getOwner();
						initId = cac.getId();
					}
				};
			}
		});
	}
}
