/*
 * Base test case that starts the client through a launcher built once and wraps each test in a
 * script-replay session. setUp installs the environment adapter, refuses to start while validation
 * is locked, starts playing and then hands over to the framework. tearDown lets the framework
 * finish before it stops playing. The assert helpers compare IComponents by the object that
 * identity() returns.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.AbstractJemmyTestCase;
import ch.abacus.ulc.client.uitest.HookableFilteringEventQueue;
import ch.abacus.ulc.client.uitest.JnlpWithBaggageTestEnvironmentAdapterProvider;

import com.ulcjava.testframework.AbstractTestEnvironmentAdapterProvider;

public abstract class AbstractUITestCase extends AbstractJemmyTestCase  {
  static {
    // Runs once when the class loads, before any instance exists.
    UITesting.init();
  }

  protected       ReplayController              replayController        = new ReplayController();
  private         Launcher                      launcher;

  protected AbstractUITestCase() {
    // A null name and a fail count of 1 are the defaults for the shorter constructors.
    this(null, 1);
  }

  protected AbstractUITestCase( int _maxFailCount ) {
    this(null, _maxFailCount);
  }

  protected AbstractUITestCase( String _name ) {
    this(_name, 1);
  }

  protected AbstractUITestCase( String _name, int _maxFailCount ) {
    super(_name, _maxFailCount);
  }

  protected AbstractTestEnvironmentAdapterProvider createTestEnvironmentAdapter() {
    // The launcher is built and set up only once, so later adapters reuse the same configured
    // launcher.
    if ( null == launcher ) {
      launcher = new Launcher();
      initLauncher( launcher );
    }
    return new JnlpWithBaggageTestEnvironmentAdapterProvider( launcher );
  }

  protected void initLauncher(Launcher _launcher) {
    LaunchWithScriptReplay.addTo( _launcher );
  }

  @Override
  protected void setUp() throws Exception {
    // An adapter set earlier, for example by a subclass, is kept.
    if ( null == getTestEnvironmentAdapterProvider() ) {
      setTestEnvironmentAdapterProvider( createTestEnvironmentAdapter() );
    }
    // Fails fast here rather than starting a test while a round trip is still open.
    if ( Utilities.isValidationLocked() ) {
      throw new IllegalStateException( "Validation already locked, this means a ULC RoundTrip is pending or incomplete" );
    }

    // Playing must start before super.setUp() launches the client.
    ScriptReplayingState.startPlaying();

    super.setUp();

    HookableFilteringEventQueue.ensureIsInstalledAbacus();
    // Called after the client is up, so the session ending during the test is not treated as a
    // failure.
    setSessionStopExpected(true);
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();

    // Runs after super.tearDown(), so playing stays active while the client shuts down.
    ScriptReplayingState.stopPlaying();
  }
  
  // Component/IComponent assert-methods

  public static void assertSame( IComponent _want, IComponent _have ) {
    // Compares identity() results by reference, so two wrappers for one component count as the
    // same.
    Object have = _have.identity();
    Object want = _want.identity();
    if ( want != have ) {
      // Reached only when they differ, so this call always fails and the message is built only
      // then.
      assertSame( _have + " should be the same as " + _want, want, have );
    }
  }

  public static void assertSame( String _message, IComponent _want, IComponent _have ) {
    assertSame( _message, _want.identity(), _have.identity() );
  }

  public static void assertNotSame( IComponent _want, IComponent _have ) {
    Object have = _have.identity();
    Object want = _want.identity();
    if ( want == have ) {
      // Reached only when both share an identity, so this call always fails.
      assertNotSame( _have + " should be different from " + _want, want, have );
    }
  }

  public static void assertNotSame( String _message, IComponent _want, IComponent _have ) {
    assertNotSame( _message, _want.identity(), _have.identity() );
  }

}
