package ch.abacus.ulc.client.uitest.movie;

import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.Launcher;

import com.ulcjava.base.client.IConnector;

import javax.annotation.Nonnull;

/**
 * Runs with server side runner
 * 
 */
public final class LaunchWithServerSideRunner {

  /**
   * Adds server side runner aspect to launcher
   * 
   * @param _Launcher launcher to be extended
   */
  @SuppressWarnings("boxing")
  public static void addTo(@Nonnull final Launcher _Launcher) {
    // The aspect is keyed by this class. Its plugin only marks each connector with the headless
    // test flag.
    _Launcher.addAspectIfMissing(LaunchWithServerSideRunner.class, new Launcher.StaticPlugin() {
      @Override
      protected void initConnector(final IConnector _Connector) {
        LaunchWithAbaServletClient.setConnectorFlag(_Connector, "x-abacus-headlesstest-on");
      }
    });
  }

}
