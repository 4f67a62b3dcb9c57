/*
 * Blocks opening URLs in the browser during AbaMovie recording or playback by throwing, and
 * otherwise hands the call to the all-permissions browser service.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.uitest.UISessionWithBaggage;

import com.ulcjava.base.trusted.AllPermissionsBrowserService;

/**
 * Customized to prevent accidental {@link #showDocument(String) open URL} in E2E tests</br>
 * (stops if {@link UISessionWithBaggage#isAbaMoviePlayingOrRecording()})
 */
public class AbacusBrowserService extends AllPermissionsBrowserService {
  @Override
  public void showDocument(String urlString) {
    // Both overloads check the same flag before delegating, so neither path opens a URL while a
    // movie is captured or replayed.
    if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
      throw new RuntimeException("Open URL not supported while AbaMovie capture/replay. Talk to Alex Example");
    }
    super.showDocument(urlString);
  }

  @Override
  public void showDocument(String urlString, String target) {
    if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
      throw new RuntimeException("Open URL not supported while AbaMovie capture/replay. Talk to Alex Example");
    }
    super.showDocument(urlString, target);
  }
}
