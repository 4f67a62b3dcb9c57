/*
 * Client-side half of a ServerSideCodeLauncher call: once its state is initialised, it looks up
 * the pending call by the session's id and invokes it through invokeULC, and setResult passes the
 * answer back to the waiting launcher.
 */
package ch.abacus.ulc.client.uitest.movie;

import ch.abacus.java.Pair;

import com.ulcjava.base.client.UIProxy;

import java.util.logging.Logger;

/**
 * Client side UIProxy that invokes the requested server side method.
 * 
 */
public final class UIAServerSideRunner extends UIProxy {
  private static final Logger LOG = Logger.getLogger(UIAServerSideRunner.class.getName());

  @SuppressWarnings("boxing")
  @Override
  protected void postInitializeState() {
    super.postInitializeState();

    final int instanceId = ServerSideCodeLauncher.getInstanceId();
    final Pair<String, Object[]> callInfo = ServerSideCodeLauncher.getCallInfo(instanceId);
    // No call is registered once the launcher has timed out or finished.
    if (null == callInfo) {
      LOG.info("Skip invoke because no callInfo found for our id " + instanceId);
      return;
    }
    LOG.info("invoke '" + callInfo.getA() + "' (our id is " + instanceId + ")");

    invokeULC(callInfo.getA(), callInfo.getB());
  }


  /**
   * Sets result
   * 
   * @param _Result result
   */
  public void setResult(final Object _Result) {
    ServerSideCodeLauncher.setResult(_Result);
  }


}
