package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.HookableFilteringEventQueue;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.LaunchWithTypeRewriting;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;

import com.ulcjava.base.client.FilteringEventQueue;
import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.UISession;

/**
 * Launcher advice that installs script capturing.
 */
public class LaunchWithScriptCapturing {
	/**
	 * Install script capturing with defaults.
	 * 
	 * @param _launcher
	 *            Launcher to add the feature to
	 * @param _capturingProvider
	 *            Provider for a capturer
	 * @param _body
	 *            Body to capture to
	 * @see #addTo(Launcher, IScriptCapturingProvider, Body, IScriptCaptureController, IUnknownReporter)
	 */
	public static void addTo(Launcher _launcher, IScriptCapturingProvider _capturingProvider, Body _body) {
		// Without a controller and a reporter.
		addTo(_launcher, _capturingProvider, _body, null, null);
	}

	/**
	 * Install script capturing.
	 * 
	 * @param _launcher
	 *            Launcher to add the feature to
	 * @param _capturingProvider
	 *            Provider for a capturer
	 * @param _body
	 *            Body to capture to
	 * @param _controller
	 *            Interaction interface
	 * @param _reporter
	 *            Reporter for unknown components
	 */
	public static void addTo(Launcher _launcher, final IScriptCapturingProvider _capturingProvider, final Body _body, final IScriptCaptureController _controller, final IUnknownReporter _reporter) {
		// Prerequisite aspects: the casts in decorateConnector and initSession rely on connectors
		// being IQueryConnector and sessions being UISessionWithBaggage.
		UISessionWithBaggage.addTo(_launcher);
		CallableResolver.addTo(_launcher);
		LaunchWithTypeRewriting.addTo(_launcher);

		_launcher.addAspectIfMissing(LaunchWithScriptCapturing.class, new Launcher.Aspect() {

			@Override
			protected Launcher.Plugin createPlugin(Launcher.Params _params) {
				return new Launcher.ParametrizedPlugin(_params) {
					// One capturer per plugin, shared by the event hook, the connector decorator
					// and the session.
					private final IScriptCapturer capturer = _capturingProvider.createScriptCapturer(_body, _controller, _reporter);

					@Override
					protected void initLaunch() {
						// Only replaces the event queue class when the current one is not
						// HookableFilteringEventQueue or a subclass, so an existing subclass is
						// kept.
						if (!HookableFilteringEventQueue.class.isAssignableFrom(HookableFilteringEventQueue.getEventQueueClass())) {
							FilteringEventQueue.setEventQueueClass(HookableFilteringEventQueue.class);
						}
						// The queue must be installed before the hook is set on it.
						HookableFilteringEventQueue.ensureIsInstalledAbacus();
						HookableFilteringEventQueue.setHook(new ScriptCapturingEventHook(capturer, false));
					}

					@Override
					protected IQueryConnector decorateConnector(IConnector _connector) {
						return new ScriptCapturingConnectorDecorator((IQueryConnector)_connector, capturer);
					}

					// Requires the capturer from the provider to be a ScriptCapturer.
					@Override
					protected void initSession(UISession _session) {
						((ScriptCapturer)capturer).setSession((UISessionWithBaggage)_session);
					}
				};
			}
		});
	}
}
