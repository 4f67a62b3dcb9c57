package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SourceCodeEmitterToStdOut;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SourceCodeWriter;

import com.ulcjava.base.client.IConnector;

/**
 * Installs {@link LaunchWithScriptCapturing} and additionally sets the recording flag on the connector.
 */
public class LaunchWithAbaScriptCapturing {

	/**
	 * Recording as switched on by {@code ch.abacus.functest.recording.on}: captures with the Aba provider and the
	 * interactive controls (F12); when the session ends, codegen writes the captured statements to {@code System.out}.
	 */
	public static void addTo(Launcher _launcher) {
		final AbaScriptCapturingProvider provider = new AbaScriptCapturingProvider();
		final Body body = new Body();
		final InteractiveCaptureController controls = new InteractiveCaptureController();
		addTo(_launcher, provider, body, new IScriptCaptureController() {
			@Override
			public void open(IScriptCapturer _capturer) {
				controls.open(_capturer);
			}

			@Override
			public void close() {
				controls.close();
				provider.writeTo(body, new SourceCodeWriter(new SourceCodeEmitterToStdOut(), provider.constantFormatter()));
			}
		}, IUnknownReporter.NONE);
	}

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
