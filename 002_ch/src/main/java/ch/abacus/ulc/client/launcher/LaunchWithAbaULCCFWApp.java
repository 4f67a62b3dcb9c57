package ch.abacus.ulc.client.launcher;

import ch.abacus.java.StringUtil;

import java.util.Properties;

/**
 * Makes <tt>ABAULCCFW</tt> use a <tt>cfwulc</tt> servlet URL suffix.
 */
public class LaunchWithAbaULCCFWApp {

	/**
	 * Adds support for launching ULC CFW apps to the specified launcher.
	 * 
	 * @param _launcher Launcher to add support to.
	 * @param mainClassName Full class name passed to the user params using the
	 *        <code>AbacusCFWMainClass</code> key. Must not be empty.
	 */
	public static void addTo(Launcher _launcher, String mainClassName) {
		// Null or empty is rejected so that omitting the AbacusCFWMainClass key is only possible
		// through the one-argument overload.
		if (StringUtil.isEmpty(mainClassName))
			throw new IllegalArgumentException("mainClassName must be set");
		addTo_(_launcher, mainClassName);
	}

	/**
	 * Adds support for launching ULC CFW apps to the specified launcher.
	 * <p>
	 * No <code>AbacusCFWMainClass</code> user param is passed; an existing one
	 * is removed.
	 * <p>
	 * Automatically enables the
	 * {@link LaunchWithAbaServletClient.ServletURLSuffix cfwulc URL suffix}.
	 * 
	 * @param _launcher Launcher to add support to.
	 */
	public static void addTo(Launcher _launcher) {
		addTo_(_launcher, null);
	}

	private static void addTo_(Launcher _launcher, final String mainClassName) {
		// Params are keyed by class, so this replaces any ServletURLSuffix set earlier on the
		// launcher.
		_launcher.setParam(new LaunchWithAbaServletClient.ServletURLSuffix(
				"cfwulc"));

		// Keyed by this class, so a repeated call drops the earlier plugin and appends the new one
		// last; only the latest main class is used.
		_launcher.addOrReplaceAspect(LaunchWithAbaULCCFWApp.class,
				new Launcher.StaticPlugin() {
					@Override
					protected void initUserParams(Properties _params) {
						if (null != mainClassName) {
							_params.put("AbacusCFWMainClass", mainClassName);
						} else {
							// Plugins share one Properties object, so this removes a value put by
							// any plugin that runs earlier in aspect order.
							_params.remove("AbacusCFWMainClass");
						}
					}
				});
	}
}
