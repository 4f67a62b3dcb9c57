/*
 * Loads the native host libraries and declares the native call that serves the local screen on a
 * port.
 */
package ch.abacus.ulc.client.vnc.peer.host;

final class NativeHostIntf {
  static {
    try {
      // The failure to load VNCHooks is swallowed; a failure to load abavnchost below escapes the
      // initializer.
      System.loadLibrary("VNCHooks");
    }
    catch (UnsatisfiedLinkError e) {
      // Fail silently...
    }

    System.loadLibrary("abavnchost"); //$NON-NLS-1$
  }

  private NativeHostIntf() {
  }

  public static void main(String arg[]) {
    int hostPort = 5900;

    serveLocalHostOn(hostPort, 1);

  }

  static native int serveLocalHostOn(int port, int bridged);
}
