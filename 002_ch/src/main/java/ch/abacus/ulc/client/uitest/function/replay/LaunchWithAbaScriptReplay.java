/*
 * Sets up a launcher to replay a script against the server. It first installs the client-side
 * replay aspects. It then adds a plugin that turns off session-error dialogs, wraps the connector
 * so that any server error message in a response becomes a ScriptReplayException, and marks the
 * connector with replay flags. If the system property "ch.abacus.movie.AWTAnalysis" is "true", it
 * also turns on AWT event recording.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.IDEUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.AbstractQueryConnectorDecorator;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.shared.internal.Request;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

/**
 * Launcher plugin to replay a script on the server.
 */
public class LaunchWithAbaScriptReplay {

    /**
     * Adds the aspects for the use with a script replay in the server.
     * 
     * @param _launcher
     * @param _testName
     *            Passed to the server if not <code>null</code>.
     */
    public static void addTo(Launcher _launcher, final String _testName) {
        // Installs the client-side replay aspects before the server-specific plugin is added.
        LaunchWithScriptReplay.addTo(_launcher);
        _launcher.addAspectIfMissing(LaunchWithAbaScriptReplay.class, new Launcher.StaticPlugin() {

            /** Suppresses user dialogs on session errors. */
            @Override
            protected void initUserParams(Properties _params) {
            	_params.setProperty("AbacusSessionErrorHandler", "NoUserDialog");
            }

            /**
             * Decorates the connector to fail on server-side error messages in the response.
             */
            @Override
            protected IConnector decorateConnector(IConnector _connector) {
                // The cast requires the launcher's connector to implement IQueryConnector; any
                // other connector fails here with a ClassCastException.
                return new AbstractQueryConnectorDecorator((IQueryConnector) _connector) {
                    public Response sendQuery(Request[] _requests) throws ConnectorException {
                        return logErrorsInResponse(super.sendQuery(_requests));
                    }
                };
            }

            @Override
            protected void initConnector(IConnector _connector) {
                // This flag is always set; the test-name flag is added only when a name was
                // passed.
                LaunchWithAbaServletClient.setConnectorFlag(_connector, "x-abacus-functest-playing-on");
                
                if (null != _testName) {
                    LaunchWithAbaServletClient
                            .setConnectorFlag(_connector, "x-abacus-functest-name", _testName);
                }
            }

        });

        // AWT recording needs a timeout file that decides when to dump; if none is available, the
        // event is logged and recording is not enabled.
        if ("true".equals(System.getProperty("ch.abacus.movie.AWTAnalysis"))) {
            File timeout = IDEUtil.getAbaTestingTimeoutFile();
            if (null != timeout) {
                LaunchWithAWTAnalysis.addTo(_launcher, timeout);
            } else {
                LogUtil.anonymousAlways("System Property 'ch.abacus.movie.AWTAnalysis' is enabled but no timeout file support");
            }
        }
    }

    /**
     * Throws only on the first error attribute found, and its value becomes the message. A
     * response with no such attribute is returned unchanged.
     */
    private static Response logErrorsInResponse(final Response _response) {
        Iterator iterator = _response.getBaggageAttributes("ABARECORDER_ERROR_MESSAGE").iterator();
        if (iterator.hasNext()) {
            Object att = iterator.next();
            throw new ScriptReplayException("Server-side error: " + att);
        }
        return _response;
    }

}
