/*
 * Wraps a callback in two layers: DispatchingCallback moves each call onto the Swing event
 * dispatch thread, and the inner SafeCallback catches and logs any Throwable from the delegate.
 * Because the catching layer runs inside the dispatched Runnable, exceptions are caught on the
 * event thread where the delegate actually runs.
 */
package ch.abacus.mac.dd;

import ch.abacus.java.LogUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class MacDDCallbacks {

  private MacDDCallbacks() {
    // Intentionally empty
  }

  public static MacDDCallback swingDispatch(MacDDCallback delegate) {
    // With SafeCallback inside, its try/catch runs on the EDT around the delegate call; in the
    // reverse order it would only guard the invokeLater call.
    return new DispatchingCallback(new SafeCallback(delegate));
  }

  private static class SafeCallback implements MacDDCallback {

    private final MacDDCallback delegate;
    private static final Logger LOG = LogUtil.getLogger(SafeCallback.class.getName());

    private SafeCallback(MacDDCallback delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onMove(Point screenPt, Rectangle sourceBounds) {
      try {
        delegate.onMove(screenPt, sourceBounds);
      } catch (Throwable t) {
        LOG.log(Level.WARNING, "Error while macdd onMove: ", t);
      }
    }

    @Override
    public void onDrop(String[] paths, Point screenPt, Rectangle sourceBounds) {
      try {
        delegate.onDrop(paths, screenPt, sourceBounds);
      } catch (Throwable t) {
        LOG.log(Level.WARNING, "Error while macdd onDrop: ", t);
      }
    }

    @Override
    public void onExit() {
      try {
        delegate.onExit();
      } catch (Throwable t) {
        LOG.log(Level.WARNING, "Error while macdd onExit: ", t);
      }
    }
  }


  private static class DispatchingCallback implements MacDDCallback {
    private final MacDDCallback safeDelegate;

    private DispatchingCallback(MacDDCallback safeDelegate) {
      this.safeDelegate = safeDelegate;
    }

    @Override
    public void onMove(Point screenPt, Rectangle sourceBounds) {
      // The Point and Rectangle are captured by reference, so the delegate sees whatever they hold
      // when the Runnable runs.
      dispatch(() -> safeDelegate.onMove(screenPt, sourceBounds));
    }

    @Override
    public void onDrop(String[] paths, Point screenPt, Rectangle sourceBounds) {
      dispatch(() -> safeDelegate.onDrop(paths, screenPt, sourceBounds));
    }

    @Override
    public void onExit() {
      dispatch(safeDelegate::onExit);
    }

    private static void dispatch(Runnable r) {
      // Calls from other threads are queued with invokeLater and run later in posting order; calls
      // already on the EDT run immediately.
      if (!SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeLater(r);
      } else {
        r.run();
      }
    }
  }

}
