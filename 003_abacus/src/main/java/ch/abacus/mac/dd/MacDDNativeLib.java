/*
 * Owns a native handle for drag monitoring and relays the native move, drop and exit calls to a
 * Java callback as AWT Point and Rectangle values. The static initializer loads the native library
 * before any instance exists, the constructor creates the handle and enables monitoring, and close
 * disposes it.
 */
package ch.abacus.mac.dd;

import java.awt.Point;
import java.awt.Rectangle;

public class MacDDNativeLib implements AutoCloseable {

  static {
    LibLoader.load();
  }

  private long handle;

  private final MacDDCallback callback;

  public MacDDNativeLib(MacDDCallback callback) {
    this.callback = callback;
    this.handle = nativeCreate();
    this.nativeSetEnabled(handle, true);
  }

  /**
   * Enable/disable drop monitoring
   *
   * @param enabled
   */
  public void setEnabled(boolean enabled) {
    nativeSetEnabled(handle, enabled);
  }

  @Override
  public void close() {
    // The zero check makes close idempotent: a second call finds handle 0 and does nothing.
    if (handle != 0) {
      nativeDispose(handle);
      handle = 0L;
    }
  }

  // ----- Native methods -----
  private native long nativeCreate();

  private native void nativeSetEnabled(long windowHandle, boolean enable);

  private native void nativeDispose(long windowHandle);

  // ----- Native callbacks -----

  void onNativeMove(int x, int y,
                    int rectx, int recty, int rectw, int recth) {
    Point pScreen = new Point(x, y);
    Rectangle dragRect = new Rectangle(rectx, recty, rectw, recth);
    callback.onMove(pScreen, dragRect);

  }

  void onNativeDrop(String[] paths,
                    int x, int y,
                    int rectx, int recty, int rectw, int recth) {
    Point pScreen = new Point(x, y);
    Rectangle dragRect = new Rectangle(rectx, recty, rectw, recth);

    callback.onDrop(paths, pScreen, dragRect);
  }

  void onNativeExit() {
    callback.onExit();
  }

}
