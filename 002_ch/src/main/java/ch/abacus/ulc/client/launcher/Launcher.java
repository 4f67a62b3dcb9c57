package ch.abacus.ulc.client.launcher;

import ch.abacus.java.New;

import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UISession;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Main entry point for handling UISession and connector creation.
 * <p>
 * Each launch creates one {@link Plugin} per added {@link Aspect}; each
 * <i>initXXX(XXX)</i> method will be called for all plugins.
 * <p>
 * Initialization and invocation of such methods will occur in the order in
 * which the aspects were added.
 * <p>
 * <tt>LaunchWithXXXX</tt> classes provide methods declared as
 * <tt>public static void addTo(Launcher)</tt> that add their aspects.
 */
public final class Launcher {
	/**
	 * Holds launch order. aspectsById only tracks aspects added with an ID, so plain addAspect
	 * entries are absent from it.
	 */
	private final List<Aspect> aspects = New.list();
	private final Map<Object, Aspect> aspectsById = New.map();
	/**
	 * Keyed by the exact runtime class, so getParam with a superclass does not find a subclass
	 * instance.
	 */
	private final Map<Class<?>, Param> params = New.map();

	public Launcher() {}

	/**
	 * Creates a launcher based on the specified one.
	 * <p>
	 * Will inherit the {@link Aspect#Aspect(boolean) inheritable}
	 * {@link #addAspect(Aspect) aspects} and inheritable
	 * {@link #setParam(Param) params} from the template launcher.
	 * 
	 * @param _template Launcher to use as the root of the returned launcher.
	 */
	public Launcher(Launcher _template) {
		// A null template yields an empty launcher, like the no-argument constructor.
		if (null != _template) {
			// Aspect instances are shared, not copied, so a StaticPlugin keeps one instance across
			// both launchers. Relative order is preserved.
			for (Aspect aspect : _template.aspects)
				if (aspect.inheritable)
					aspects.add(aspect);
			// Only inheritable IDs are copied, so the ID of a skipped aspect is free again in the
			// derived launcher.
			for (Map.Entry<Object, Aspect> e : _template.aspectsById.entrySet())
				if (e.getValue().inheritable)
					aspectsById.put(e.getKey(), e.getValue());
			for (Param p : _template.params.values())
				if (p.inheritable)
					setParam(p);
		}
	}

	/**
	 * Appends the specified aspect to the configuration of this launcher.
	 * 
	 * @param _aspect Aspect to add.
	 * @return this.
	 */
	public final Launcher addAspect(Aspect _aspect) {
		// No duplicate check: adding the same aspect twice creates two plugins per launch.
		aspects.add(_aspect);
		return this;
	}

	/**
	 * Appends the specified static plugin to the configuration of this launcher.
	 * 
	 * @param _plugin Plugin to add.
	 * @return this.
	 */
	public final Launcher addAspect(StaticPlugin _plugin) {
		return addAspect(new StaticAspect(_plugin));
	}

	/**
	 * Conditionally appends the specified aspect, only if an aspect with the
	 * specified ID was not previously added.
	 * 
	 * @param _id ID to associate to the specified aspect. If an aspect with the
	 *        same ID was not previously added, will act as a marker to avoid
	 *        duplicated aspect registrations. It should not be <code>null</code>.
	 * @param _aspect Aspect to add.
	 * @return this.
	 */
	public final Launcher addAspectIfMissing(Object _id, Aspect _aspect) {
		// Unlike addOrReplaceAspect, an existing aspect keeps both its position and its
		// registration.
		if (!aspectsById.containsKey(_id)) {
			aspects.add(_aspect);
			aspectsById.put(_id, _aspect);
		}
		return this;
	}

	/**
	 * Conditionally appends the specified static plugin, only if an aspect with
	 * the specified ID was not previously added.
	 * 
	 * @param _id ID to associate to the specified aspect. If an aspect with the
	 *        same ID was not previously added, will act as a marker to avoid
	 *        duplicated aspect registrations. It should not be <code>null</code>.
	 * @param _plugin Plugin to add.
	 * @return this.
	 */
	public final Launcher addAspectIfMissing(Object _id, StaticPlugin _plugin) {
		return addAspectIfMissing(_id, new StaticAspect(_plugin));
	}

	/**
	 * Appends the specified aspect, replacing an aspect previously added with
	 * the same ID.
	 * 
	 * @param _id ID to associate to the specified aspect. If an aspect with the
	 *        same ID was already added, it will be removed before adding the new
	 *        one and the new one will be associated with the specified ID. It
	 *        should not be <code>null</code>.
	 * @param _aspect Aspect to add.
	 * @return this.
	 */
	public final Launcher addOrReplaceAspect(Object _id, Aspect _aspect) {
		// The replacement is appended at the end rather than put in the old slot, so it moves
		// after every aspect added since.
		Aspect replaced = aspectsById.get(_id);
		if (null != replaced)
			aspects.remove(replaced);
		aspects.add(_aspect);
		aspectsById.put(_id, _aspect);
		return this;
	}

	/**
	 * Appends the specified static plugin. Behaviour is identical to all others
	 * <code>addOrReplaceAspect(...)</code> methods.
	 * 
	 * @param _id ID to associate to the specified aspect. If an aspect with the
	 *        same ID was already added, it will be removed before adding the new
	 *        one and the new one will be associated with the specified ID. It
	 *        should not be <code>null</code>.
	 * @param _plugin Plugin to add.
	 * @return this.
	 */
	public final Launcher addOrReplaceAspect(Object _id, StaticPlugin _plugin) {
		return addOrReplaceAspect(_id, new StaticAspect(_plugin));
	}

	/**
	 * Appends the specified static plugin. Behaviour is identical to all others
	 * <code>addOrReplaceAspect(...)</code> methods.
	 * 
	 * @param _id ID to associate to the specified aspect. If an aspect with the
	 *        same ID was already added, it will be removed before adding the new
	 *        one and the new one will be associated with the specified ID. It
	 *        should not be <code>null</code>.
	 * @param _plugin Plugin to add.
	 * @param inheritable Whether launchers derived from this one inherit the
	 *        aspect.
	 * @return this.
	 */
	public final Launcher addOrReplaceAspect(Object _id, StaticPlugin _plugin,
			boolean inheritable) {
		return addOrReplaceAspect(_id, new StaticAspect(inheritable, _plugin));
	}

	/**
	 * Retrieves a stored parameter.
	 * 
	 * @param _ofClass Type of the parameter to retrieve.
	 * @return The stored parameter, or <code>null</code> if none of the specified
	 *         type were set.
	 */
	public final <P extends Param> P getParam(Class<P> _ofClass) {
		@SuppressWarnings("unchecked")
		P res = (P) params.get(_ofClass);
		return res;
	}

	/**
	 * Sets a new value for the specified parameter. If a previous value was set
	 * for a parameter of the same class <i>(in other words, if
	 * <code>_param.getClass()</code> is the same)</i>, it is replaced.
	 * <p>
	 * Note that you can store a single parameter of each class.
	 * 
	 * @param _param Parameter to store.
	 * @return this.
	 */
	public final Launcher setParam(Param _param) {
		// A subclass instance is stored under its own class and does not replace a param of its
		// parent class.
		params.put(_param.getClass(), _param);
		return this;
	}

	/**
	 * Removes the specified parameter, if set.
	 * 
	 * @param _ofClass Class of the parameter to remove.
	 * @return this.
	 */
	public final <P extends Param> Launcher clearParam(Class<P> _ofClass) {
		params.remove(_ofClass);
		return this;
	}

	/**
	 * Creates a new connector proper for the current configuration of this
	 * launcher, initialized and decorated by the plugins.
	 *
	 * @return Configured connector.
	 */
	public IConnector newConnector() {
		// Runs initLaunch for every plugin but builds no user params and no session.
		List<Plugin> plugins = prepareLaunch();
		return createConnector(plugins);
	}

	/**
	 * Will create a properly configured connection and session based on the
	 * configuration of this launcher.
	 * <p>
	 * Will create a {@link Launcher} by {@link Launcher#Launcher(Launcher) cloning
	 * this one} and invoke {@link #newSession(Launcher)} with it.
	 *
	 * @return Configured UISession.
	 */
	public final UISession newSession() {
		// The clone only gets associated with the session; the launch itself uses this launcher's
		// aspects and params.
		final Launcher clone = new Launcher(this);
		return newSession(clone);
	}

	/**
	 * Will create a properly configured connection and session based on the
	 * configuration of this launcher.
	 * <p>
	 * The <tt>_launcherForNewSession</tt> will be associated with the new session,
	 * so it can be {@link Launcher#getFromSession(UISession) retrieved from it}.
	 *
	 * @param _launcherForNewSession {@link Launcher} to associate with the new
	 *        session.
	 * @return Configured UISession.
	 */
	public final UISession newSession(final Launcher _launcherForNewSession) {
		// Each launch builds a fresh plugin list; only StaticAspect returns the same instance
		// again.
		List<Plugin> plugins = prepareLaunch();

		final IConnector conn = createConnector(plugins);
		// User params are built after the connector has been fully initialized and decorated.
		final Properties props = createParams(plugins);
		final UISession ses = createSession(plugins, conn, props,
				_launcherForNewSession);
		return ses;
	}

	/**
	 * Creates the user parameters as they would be passed to a new session.
	 * <p>
	 * For tests only.
	 * 
	 * @return User parameters initialized by the plugins.
	 */
	public final Properties testOnly_newParams() {
		return createParams(prepareLaunch());
	}

	List<Plugin> prepareLaunch() {
		// Every aspect receives the holder, which reads this launcher's params live rather than
		// from a snapshot.
		List<Plugin> plugins = New.list(aspects.size());
		for (Aspect aspect : aspects)
			plugins.add(aspect.createPlugin(holder));

		// initLaunch starts only after all plugins exist, so no plugin sees a partially built
		// list.
		for (Plugin p : plugins)
			p.initLaunch();
		return plugins;
	}

	private IConnector createConnector(List<Plugin> plugins) {
		IConnector conn = bestPluginFor(plugins, "connector",
				new IClassGetter<IConnector>() {
					@Override
					public Class<? extends IConnector> getFor(Plugin _p) {
						return _p.getConnectorClass();
					}
				}).createConnector();
		// Every initConnector runs before any decoration, so each one gets the raw connector.
		// Decorators then wrap in aspect order, so the last plugin's wrapper is outermost.
		for (Plugin p : plugins)
			p.initConnector(conn);
		for (Plugin p : plugins)
			conn = p.decorateConnector(conn);
		return conn;
	}

	private Properties createParams(List<Plugin> plugins) {
		// Fresh per call. Plugins write in aspect order, so a later plugin overwrites an earlier
		// one's key.
		Properties props = new Properties();
		for (Plugin p : plugins)
			p.initUserParams(props);
		return props;
	}

	private UISession createSession(List<Plugin> plugins,
			IConnector conn, Properties props,
			Launcher _launcherForNewSession) {
		UISession ses = bestPluginFor(plugins, "session",
				new IClassGetter<UISession>() {
					@Override
					public Class<? extends UISession> getFor(Plugin _p) {
						return _p.getSessionClass();
					}
				}).createSession(conn, props);

		// Registered before listeners and initSession, so plugins can find the launcher via
		// getFromSession during initSession.
		_launcherForNewSession.setForSession(ses);
		// Only the first default listener provided by a plugin is used
		ISessionStateListener def = null;
		// Plugins after the first non-null provider are not asked for a listener at all.
		for (Plugin p : plugins)
			if ((def = p.createDefaultSessionStateListener()) != null)
				break;
		if (null != def)
			ses.addSessionStateListener(def);

		for (Plugin p : plugins)
			p.initSession(ses);
		return ses;
	}

	private static interface IClassGetter<T> {
		Class<? extends T> getFor(Plugin _plugin);
	}

	/**
	 * Selects the plugin declaring the most specific class; throws if two
	 * declared classes are unrelated or if none is declared.
	 */
	private final <T> Plugin bestPluginFor(Iterable<Plugin> _plugins,
			String _name, IClassGetter<T> _getter) {
		// Example: declared classes A, then B extending A, then A again: B is chosen and the
		// second A is skipped. Adding an unrelated C throws. For equal classes the later plugin
		// wins.
		Class<? extends T> bestCls = null;
		Plugin bestPlg = null;
		for (Plugin p : _plugins) {
			Class<? extends T> cur = _getter.getFor(p);
			if (null != cur) {
				if (null != bestCls && !bestCls.isAssignableFrom(cur)) {
					if (cur.isAssignableFrom(bestCls))
						continue;
					throw new IllegalStateException("conflicting " + _name);
				}
				bestCls = cur;
				bestPlg = p;
			}
		}
		// Also thrown when the list is empty, for instance on a launcher with no aspects.
		if (null == bestPlg)
			throw new IllegalStateException("no " + _name);
		return bestPlg;
	}

	/**
	 * Associates this launcher with the specified session.
	 * 
	 * @param _ses session for which the launcher should be remembered
	 */
	public final void setForSession(UISession _ses) {
		// The map is static and shared by all launchers, so access is synchronized.
		synchronized (sessionLaunchers) {
			sessionLaunchers.put(_ses, this);
		}
	}

	/**
	 * Weak keys let an entry vanish once its session is unreachable, so no explicit removal is
	 * needed.
	 */
	private static final Map<UISession, Launcher> sessionLaunchers = New
			.weakHashMap();

	/**
	 * Retrieves a launcher from an existing session, if it exists.
	 * 
	 * @param _ses an existing session
	 * @return launcher associated with the specified session, or
	 *         <code>null</code> if none was registered.
	 */
	public static final Launcher getFromSession(UISession _ses) {
		synchronized (sessionLaunchers) {
			return sessionLaunchers.get(_ses);
		}
	}

	/**
	 * A parameter that the launcher should store. It may be optionally inherited
	 * by other launchers.
	 */
	public static abstract class Param {
		private final boolean inheritable;

		/**
		 * Creates a parameter marked as inheritable by other launchers.
		 */
		public Param() {
			this(true);
		}

		/**
		 * Creates a parameter, specifying if it should be inherited by other
		 * launchers.
		 */
		public Param(boolean _inheritable) {
			inheritable = _inheritable;
		}
	}

	/**
	 * A plugin whose single instance is used for every launch, wrapped in a
	 * {@link StaticAspect}.
	 */
	public static abstract class StaticPlugin extends Plugin {
	};

	/**
	 * Specifies how to enclose a {@link StaticPlugin} in an {@link Aspect}, when
	 * added to the configuration of a launcher.
	 */
	public static final class StaticAspect extends Aspect {
		/**
		 * The same instance is returned for every launch, so any state it holds carries over
		 * between launches and inherited launchers.
		 */
		private final StaticPlugin plugin;

		public StaticAspect(final StaticPlugin _plugin) {
			plugin = _plugin;
		}

		public StaticAspect(boolean _inheritable, final StaticPlugin plugin) {
			super(_inheritable);
			this.plugin = plugin;
		}

		@Override
		protected Plugin createPlugin(Params _params) {
			return plugin;
		}
	}

	/**
	 * Gives access to the parameters set using {@link Launcher#setParam}, so
	 * that an Aspect can create a Plugin.
	 */
	public interface Params {
		<P extends Param> P getParam(Class<P> _ofClass);
	}

	/**
	 * An aspect enables a set of functionalities in the Java client for a specific
	 * feature.
	 * <p>
	 * For each launch, the aspect creates a {@link Plugin} whose hooks are called
	 * by the launcher. Exactly one connector class and one session class must be
	 * resolvable from the plugins, otherwise launching throws an
	 * {@link IllegalStateException}.
	 */
	public static abstract class Aspect {
		private final boolean inheritable;

		/**
		 * Creates a new aspect. An aspect is inheritable by default.
		 */
		public Aspect() {
			this(true);
		}

		/**
		 * Creates a new aspect, stating if it is inheritable or not.
		 */
		public Aspect(boolean _inheritable) {
			inheritable = _inheritable;
		}

		/**
		 * Creates the plugin used for a launch.
		 * 
		 * @param _launcherParams Provides access to the parameters set on the
		 *        launcher.
		 * @return Plugin created by this aspect.
		 */
		protected abstract Plugin createPlugin(Params _launcherParams);
	}

	/**
	 * Plugins enable a set of functionalities in the Java client for a specific
	 * feature.<br>
	 * See also the {@link Aspect} documentation.
	 */
	public static abstract class Plugin {

		/**
		 * Called after preparing all plugins and before starting to create
		 * connection and session object.
		 */
		protected void initLaunch() {}

		/**
		 * Optionally specifies a specific connector class.
		 * 
		 * @return Specific connector class, or <code>null</code> if the plug-in does
		 *         not need to specify one.
		 */
		protected Class<? extends IConnector> getConnectorClass() {
			return null;
		}

		/**
		 * Creates a connector instance.
		 * 
		 * @return A new connector instance, or <code>null</code> if the plug-in does
		 *         not need to create one.
		 */
		protected IConnector createConnector() {
			return null;
		}

		/**
		 * Optionally initializes a connector.
		 * <p>
		 * This method is not responsible for connection opening.
		 * 
		 * @param _connector Connector created for the session.
		 */
		protected void initConnector(IConnector _connector) {}

		/**
		 * Optionally decorates a connector.
		 * <p>
		 * This method is not responsible for connection opening.
		 * 
		 * @param _connector Connector created for the session.
		 * @return Decorator object, or <code>_connector</code> to mark no such action
		 *         is performed.
		 */
		protected IConnector decorateConnector(IConnector _connector) {
			return _connector;
		}

		/**
		 * Optionally initializes user parameters passed to the new session.
		 * 
		 * @param _params User parameters object shared by all plugins.
		 */
		protected void initUserParams(Properties _params) {}

		/**
		 * Optionally sets a new session subclass.
		 * 
		 * @return Session type to create, or <code>null</code> if the plug-in did not
		 *         need to specify one.
		 */
		protected Class<? extends UISession> getSessionClass() {
			return null;
		}

		/**
		 * Optionally creates a new session starting from the specified connector and
		 * user parameters.
		 * 
		 * @return Session based on the specified connection and parameters, or
		 *         <code>null</code> if this feature do not create sessions.
		 */
		protected UISession createSession(IConnector _connector,
				Properties _userParams) {
			return null;
		}

		/**
		 * Optionally provides a default session state listener.
		 * 
		 * @return listener to add to the session, or <code>null</code> if this
		 *         plugin provides none.
		 */
		protected ISessionStateListener createDefaultSessionStateListener() {
			return null;
		}

		/**
		 * Optionally initializes a session.
		 * 
		 * @param _session The newly created session.
		 */
		protected void initSession(UISession _session) {}
	}

	/**
	 * Default behaviour for {@link Plugin} if it uses a parameter.
	 */
	public static abstract class ParametrizedPlugin extends Plugin {

		private final Params params;

		public ParametrizedPlugin(Params _params) {
			params = _params;
		}

		protected final Params getParams() {
			return params;
		}

		protected final <P extends Param> P getParam(Class<P> _ofClass) {
			return params.getParam(_ofClass);
		}
	}

	/**
	 * Plugins read params through this, so a setParam done before a launch is visible to every
	 * plugin of that launch.
	 */
	private final Params holder = new Params() {
		@Override
		public <P extends Param> P getParam(Class<P> _ofClass) {
			return Launcher.this.getParam(_ofClass);
		}
	};
}
