package ch.abacus.ulc.client.launcher;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.client.LocalClientASID;

import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Makes Webstart clients provide ASID and DASID user params referencing the
 * used connection.
 */
public class LaunchWithAbaWebStartASID {

	/**
	 * Get the session ID that will be provided.
	 * <p>
	 * This method may be called before having called any
	 * <tt>addTo(Launcher)</tt> method.
	 * 
	 * @return Session ID to produce.
	 */
	public static String getId() {
		return LocalClientASID.getASID();
	}

	/**
	 * Adds support for WS Balance-Loader ASID and DASID to the specified launcher.
	 * <p>
	 * <b>If the launcher already contais ASID support, its is not overwritten.</b>
	 * <p>
	 * Behaviour of this method is identical to calling
	 * {@link #addTo(Launcher, String)} with a generated DASID.
	 * 
	 * @param _launcher Launcher to add support to.
	 */
	public static void addToWithRandomDASID(@Nonnull Launcher _launcher) {
		// The DASID is generated once, here, so every launch of this launcher sends the same
		// value.
		addTo(_launcher, AbacusLauncher.generateDASID());
	}

	/**
	 * Adds support for WS Balance-Loader ASID and DASID to the specified launcher.
	 * <p>
	 * <b>If the launcher already contais ASID support, its is not overwritten.</b>
	 * <p>
	 * The DASID will be computed before launching.
	 * 
	 * @param _launcher Launcher to add support to.
	 */
	public static void addTo(@Nonnull Launcher _launcher) {
		addTo(_launcher, null);
	}

	/**
	 * Adds support for WS Balance-Loader ASID and DASID to the specified launcher.
	 * <p>
	 * <b>If the launcher already contais ASID support, its is not overwritten.</b>
	 * 
	 * @param _launcher Launcher to add support to.
	 * @param dasid provided DASID. If <code>null</code> or empty, will be computed
	 *        before launching.
	 */
	public static void addTo(@Nonnull Launcher _launcher,
			@Nullable final String dasid) {
		// First registration wins: a later call, even with another DASID, is ignored while this
		// class is already an ID.
		_launcher.addAspectIfMissing(LaunchWithAbaWebStartASID.class,
				new Launcher.Aspect() {
					@Override
					protected Launcher.Plugin createPlugin(Launcher.Params _launcherParams) {
						// A new plugin is created per launch, so the URL below reflects the
						// launcher params at launch time, not at addTo time.
						return new Launcher.ParametrizedPlugin(_launcherParams) {
							@Override
							protected void initUserParams(Properties _params) {
								// System properties are global to the JVM, so the most recent
								// launch overwrites values set by earlier ones.
								String urlString = LaunchWithAbaServletClient
										.getUrlString(getParams());

								// Expose the connection IDs as system properties
								System.setProperty(
										"ch.abacus.ulc.client.util.JavaConsole.id",
										urlString);
								System.setProperty("ch.abacus.ulc.client.util.Server.id",
										AbacusLauncher.getServerId(urlString));

								// The ASID is the same value getId() returns, so callers can know
								// it before launching.
								_params.put("ASID", getId());
								// Null or empty means the DASID is derived from the connection URL
								// on every launch.
								if (StringUtil.isEmpty(dasid)) {
									_params.put("DASID", AbacusLauncher.getDASID(urlString));
								} else {
									_params.put("DASID", dasid);
								}
							}
						};
					}
				});
	}
}
