package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;

import com.ulcjava.base.client.IConnector;

/**
 * Installs {@link LaunchWithScriptCapturing} and additionally sets the recording flag on the connector.
 */
public class LaunchWithAbaScriptCapturing {

	public static void addTo(Launcher _launcher, IScriptCapturingProvider _capturingProvider, Body _body,
			IScriptCaptureController _controller, IUnknownReporter _reporter) {
		// Installs the generic capturing aspects first, then adds the connector flag once per
		// launcher, keyed by this class.
		LaunchWithScriptCapturing.addTo(_launcher, _capturingProvider, _body, _controller, _reporter);

		_launcher.addAspectIfMissing(LaunchWithAbaScriptCapturing.class, new Launcher.StaticPlugin() {
			@Override
			protected void initConnector(IConnector _connector) {
				LaunchWithAbaServletClient.setConnectorFlag(_connector, "x-abacus-functest-recording-on");
			}
		});
	}

}
