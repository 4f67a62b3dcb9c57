/*
 * Provides one shared java.util.logging Logger, so the remote support classes log under a single
 * name.
 */
package ch.abacus.ulc.client.vnc.shared;

import java.util.logging.Logger;

/**
 * The logger shared by the remote support classes (discovery server, host, viewer and their
 * handlers).
 */
public final class Logging {

	/**
	 * The common logger of the remote support classes.
	 */
	public static final Logger LOG = Logger.getLogger("ch.abacus.ulc.client.vnc");

	private Logging() {
	}
}
