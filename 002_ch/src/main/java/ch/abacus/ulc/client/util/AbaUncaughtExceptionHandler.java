/*
 * Uncaught exception handler with a single instance that drops ComboBoxCannotShowPopupException
 * and passes every other throwable on.
 */
package ch.abacus.ulc.client.util;

/**
 * Handler of uncaught exceptions put on the threads that abort a popup on purpose (with a
 * {@link ComboBoxCannotShowPopupException}): that exception is dropped, any other is handled as the
 * thread would without this handler.
 */
public enum AbaUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
  INSTANCE;

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    if (throwable instanceof ComboBoxCannotShowPopupException) {
      return;
    }
    // Follows the JVM's own order: the global default handler if one is set, otherwise the
    // thread's group.
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, throwable);
    } else {
      thread.getThreadGroup().uncaughtException(thread, throwable);
    }
  }
}
