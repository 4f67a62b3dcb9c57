/*
 * Answers the movie-printing configuration from client state: the session class's static recording
 * flag and the current replay configuration.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.lib.print.AbaMovieConfiguration;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;

public final class AbaMovieClientConfiguration extends AbaMovieConfiguration {

	@Override
	protected boolean isAbaMoviePlayingOrRecording() {
		return UISessionWithBaggage.isAbaMoviePlayingOrRecording();
	}

	@Override
	protected boolean supportAbaMoviePrinter() {
		return UIScriptReplayingConfig.current().supportAbaMoviePrinter();
	}

}
