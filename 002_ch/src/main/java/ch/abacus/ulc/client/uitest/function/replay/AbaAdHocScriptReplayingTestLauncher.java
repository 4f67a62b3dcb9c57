/*
 * Base for replay tests that run a script against a server with the fixed user set below. The
 * constructor sets up the testing library and names the test after its class. initLauncher builds
 * the launcher in a fixed order, and subclasses can change fields in configure() before those
 * fields are read. runTest runs the subclass's script() between marker lines on standard output.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.AbaAppInfo;
import ch.abacus.ulc.client.uitest.LaunchWithAbaUITestEnv;
import ch.abacus.ulc.client.uitest.LaunchWithAbaUser;

import javax.swing.UIManager;

public abstract class AbaAdHocScriptReplayingTestLauncher extends AbstractUITestCase  {

  /**
   * Read once per instance from a system property, falling back to localhost:40000 when it is
   * unset.
   */
  protected       String    serverAndPort       = System.getProperty( "ch.abacus.uitest.serverandport", "localhost:40000" );
  protected       String    userName            = "Administrator";
  protected       String    userPwd             = "CHANGE_ME";

  public AbaAdHocScriptReplayingTestLauncher() {
    super();
    ClientUtilities.allowAccessToServerClasses(false);
    
    UIATesting.init();

    // getName() now returns the full class name, which initLauncher and runTest use.
    setName( getClass().getName() );
  }

  @Override
  protected void initLauncher(Launcher _launcher) {
    // With the name set in the constructor and left unchanged, a class p.MyTest gives the replay
    // name "MyTest.p.MyTest".
    LaunchWithAbaScriptReplay.addTo( _launcher, getClass().getSimpleName() + "." + getName() );
    super.initLauncher(_launcher);
    LaunchWithAbaUITestEnv.addTo( _launcher );
    // Runs before userName, userPwd and serverAndPort are read, so overrides made here take
    // effect.
    configure();    
    LaunchWithAbaUser.addTo( _launcher, userName, userPwd );
    // serverAndPort must be host:port with no scheme, which is added here.
    LaunchWithAbaServletClient.addTo( _launcher, "http://" + serverAndPort + "/" );
    getAppInfo().addTo( _launcher );
  }
  
  @Override
  protected void setUp() throws Exception {
    // The script's replay settings (e.g. its speed through replayController()) before the client starts.
    configureReplay();
    super.setUp();
  }

  @SuppressWarnings({"PMD.AvoidPrintlnInProductiveCode"})
  protected void runTest() throws Throwable {
    System.out.println( "=========== " + getName() );
    script();
    System.out.println( "=========== /" + getName() );
  }
  
  @Override
  protected String getLookAndFeelClassname() {
    // Reports whichever look and feel is active when called rather than a fixed one.
    return UIManager.getLookAndFeel().getClass().getName();
  }
  
  protected abstract AbaAppInfo getAppInfo();

  /**
   * Hook with no default work, run from initLauncher before the user and server are added.
   */
  protected void configure() {
  }

  protected abstract void script() throws Exception;

  /**
   * The statement the capture writes before each line of a comment added during capture (F12); it does nothing.
   */
  protected void $() {
  }

  /**
   * Hook with no default work, run before the client starts.
   */
  protected void configureReplay() throws Exception {
  }

  public final ReplayController replayController() {
    return replayController;
  }
}
