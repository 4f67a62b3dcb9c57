/*
 * Builds a long id for a proxy or session by shifting the session's hash left and adding the
 * object id. Any callable that is not a UISession is cast to UIProxy to reach its session.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;

public final class CrossSessionOid {
  private static long get(final UISession _session, final int _oid) {
    final long sessionHash = _session.hashCode();
    // For example, a session hash of 3 and an oid of 5 give (3 << 16) + 5 = 196613.
    return (sessionHash << 16) + _oid;
  }

  public static long get(final ICallable _callable) {
    return get(sessionOf(_callable), _callable.getId());
  }

  public static UISession sessionOf(final ICallable _callable) {
    if (_callable instanceof UISession) {
      return (UISession) _callable;
    } else {
      return ((UIProxy) _callable).getSession();
    }
  }

  public static int hashCodeOf(final long _id) {
    // Folds the high 32 bits into the low 32 bits, as Long.hashCode does.
    return (int) (_id ^ (_id >>> 32));
  }
}
