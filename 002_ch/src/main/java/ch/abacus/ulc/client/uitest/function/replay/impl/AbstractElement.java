package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.browser.NativesLoader;
import ch.abacus.ulc.client.browser.UIABrowser;
import ch.abacus.ulc.client.filechooser.UIADirectoryComboBox;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.io.UIAClientFileExtractFromZip;
import ch.abacus.ulc.client.io.UIAClientFileLoad;
import ch.abacus.ulc.client.io.UIAClientFileStore;
import ch.abacus.ulc.client.uitest.function.replay.KeyPressInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;
import ch.abacus.ulc.client.uitest.function.replay.StatementHandlerAccess;
import ch.abacus.ulc.client.util.UIAQuickSearch;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTComponentOperator;

import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.netbeans.jemmy.Timeouts;
import org.netbeans.jemmy.Waitable;
import org.netbeans.jemmy.Waiter;
import org.netbeans.jemmy.operators.Operator;

/**
 * Base for replayed elements. Every statement first waits until no known asynchronous client work
 * is running, so replay steps do not race background activity.
 */
abstract class AbstractElement {

  static final int MAX_ENTER_TO = 200;

  /**
   * Presses the key, types its character if it has one and releases the key, waiting for async actions in between.
   */
  protected void type(AWTComponentOperator _op, KeyPressInteraction _key) {
    // wait until no async UIA component threads are running
    waitForAsync();
    // press key
    _op.pressKey(_key.keyCode, _key.modifiers);
    // type the character as well, if the key has one
    if (KeyEvent.CHAR_UNDEFINED != _key.keyChar) {
      // wait until no async UIA component threads are running
      waitForAsync();
      // Keys without a character, such as arrow keys (CHAR_UNDEFINED), only get the press and
      // release.
      _op.typedKey(_key.keyChar, _key.modifiers);
    }
    // wait until no async UIA component threads are running
    waitForAsync();
    // release key
    _op.releaseKey(_key.keyCode, _key.modifiers);
  }

  /** Sync any in-process async actions with the currently running thread. */
  protected final void waitForAsync() {
    // Each pass checks every kind of async work in a fixed order. After any wait the pass starts
    // over from the first check, because finishing one kind can start another. The loop ends only
    // on a pass where nothing is active, or when the thread is interrupted.
    while (!Thread.currentThread().isInterrupted()) {
      // check if in-process async actions are running; if so wait for their end
      boolean anyAsync = this.isJxBrowserNativesLoaderActive();
      // The natives loader is checked first; it counts as active for as long as the natives are
      // not loaded.
      if (anyAsync) {
        this.waitForJxBrowserNativesLoader();
        continue;
      }
      anyAsync = this.areAnyJxBrowserActive();
      if (anyAsync) {
        this.waitForJxBrowser();
        continue;
      }
      anyAsync = this.areAnyQuickSearchActive();
      if (anyAsync) {
        this.waitForQuickSearch();
        continue;
      }
      anyAsync = this.areAnyTableActive();
      if (anyAsync) {
        this.waitForTable();
        continue;
      }
      anyAsync = this.areAnyDirectoryComboBoxActive();
      if (anyAsync) {
        this.waitForDirectoryComboBox();
        continue;
      }
      anyAsync = this.areAnySessionRunnableActive();
      if (anyAsync) {
        this.waitForSessionRunnable();
        continue;
      }
      anyAsync = this.areAnyClientIOActive();
      if (anyAsync) {
        this.waitForClientIO();
        continue;
      }
      anyAsync = this.areAnyPollingTimersActive();
      // This is reached only when every earlier check in the same pass was false, so break means
      // everything is idle.
      if (!anyAsync) {
        break;
      }
      this.waitForPollingTimersToStopImpl();
    }
  }


  /**
   * Uses the default ComponentTester.WaitPollingTimerTimeout. The description lists the active
   * timers so a timeout message names them.
   */
  private void waitForPollingTimersToStopImpl() {
    this.awaitAsyncImpl(
      new IAsyncWaiter() {
        @Override
        public boolean isActive() {
          return AbstractElement.this.areAnyPollingTimersActiveImpl();
        }

        @Override
        public String getDescription() {
          return "long running operation (ComponentTester.WaitPollingTimerTimeout)"
            + PollingTimerMonitor.getActivePollingTimersInfo();
        }
    });
  }


  /**
   * Like the other ...Active checks, this evaluates through TestContext as a command; the ...Impl
   * variant is for code already running inside a command.
   */
  private boolean areAnyPollingTimersActive() {
    return TestContext.getInstance().runBooleanCommand(new TestCommand() {
      @Override
      protected void proceed() {
        this.setResult(AbstractElement.this.areAnyPollingTimersActiveImpl());
      }
    });
  }


  /**
   * Runs on every poll of the polling-timer wait, not only once, so
   * ScriptReplayingState.checkError is consulted throughout the wait.
   */
  private boolean areAnyPollingTimersActiveImpl() {
    ScriptReplayingState.checkError();
    return PollingTimerMonitor.areAnyPollingTimersActive();
  }


  /**
   * The operator whose timeouts and output every async wait borrows.
   */
  protected abstract Operator getPollingTimerWaitOperator();


  /**
   * Client IO is the only wait with its own timeout name; the others use the polling-timer
   * timeout.
   */
  private void waitForClientIO() {
    this.awaitAsyncImpl(new IAsyncWaiter() {
      @Override
      public boolean isActive() {
        return AbstractElement.this.areAnyClientIOActiveImpl();
      }
      @Override
      public String getDescription() {
        return "long running operation (ComponentTester.WaitClientIOTimeout)";
      }
    }, "ComponentTester.WaitClientIOTimeout");
  }


  private boolean areAnyClientIOActive() {
    return TestContext.getInstance().runBooleanCommand(new TestCommand() {
      @Override
      protected void proceed() {
        this.setResult(AbstractElement.this.areAnyClientIOActiveImpl());
      }
    });
  }


  /**
   * Active while any load, store or zip extraction reports running.
   */
  private boolean areAnyClientIOActiveImpl() {
    return
      UIAClientFileLoad.hasRunning() ||
      UIAClientFileStore.hasRunning() ||
      UIAClientFileExtractFromZip.hasRunning();
  }


  /**
   * The timeouts are cloned so that overriding Waiter.WaitingTime with the named timeout leaves
   * the operator's own timeouts unchanged.
   */
  private void waitForWaiter(Waiter _waiter, String _timeoutName) {
    Operator jop = this.getPollingTimerWaitOperator();
    Timeouts times = jop.getTimeouts().cloneThis();
    times.setTimeout("Waiter.WaitingTime", times.getTimeout(_timeoutName));

    _waiter.setTimeouts(times);
    _waiter.setOutput(jop.getOutput());

    try {
      // This element is passed as the waited object; actionProduced hands it back once nothing is
      // active, which ends the wait. An interruption returns quietly and the caller re-checks.
      _waiter.waitAction(this);
    } catch (InterruptedException e) {
      // nothing to do
    }
  }


  private boolean areAnySessionRunnableActive() {
    return TestContext.getInstance().runBooleanCommand(new TestCommand() {
      @Override
      protected void proceed() {
        this.setResult(AbstractElement.this.areAnySessionRunnableActiveImpl());
      }
    });
  }


  private boolean areAnySessionRunnableActiveImpl() {
    // check if any session runnables are active
    return Utilities.hasSessionRunnable();
  }


  private void waitForSessionRunnable() {
    // wait for the session runnables to be processed
    this.awaitAsyncImpl(new IAsyncWaiter() {
      @Override
      public boolean isActive() {
        return AbstractElement.this.areAnySessionRunnableActiveImpl();
      }
      @Override
      public String getDescription() {
        return "long running operation (Utilities.SessionRunnables)";
      }
    });
  }


  private boolean isJxBrowserNativesLoaderActive() {
    return TestContext.getInstance().runBooleanCommand(new TestCommand() {
      @Override
      protected void proceed() {
        this.setResult(AbstractElement.this.isJxBrowserNativesLoaderActiveImpl());
      }
    });
  }


  private boolean isJxBrowserNativesLoaderActiveImpl() {
    return !NativesLoader.isLoaded();
  }


  private void waitForJxBrowserNativesLoader() {
    this.awaitAsyncImpl(new IAsyncWaiter() {
      @Override
      public boolean isActive() {
        return AbstractElement.this.isJxBrowserNativesLoaderActiveImpl();
      }
      @Override
      public String getDescription() {
        return "long running operation (JxBrowser.NativesLoader.isLoaded)";
      }
    });
  }


  private boolean areAnyJxBrowserActive() {
    return TestContext.getInstance().runBooleanCommand(new TestCommand() {
      @Override
      protected void proceed() {
        this.setResult(AbstractElement.this.areAnyJxBrowserActiveImpl());
      }
    });
  }


  private boolean areAnyJxBrowserActiveImpl() {
    // check if any browsers are currently active
    return UIABrowser.areAnyActive();
  }


  private void waitForJxBrowser() {
    // wait for the browsers to finish
    this.awaitAsyncImpl(new IAsyncWaiter() {
      @Override
      public boolean isActive() {
        return AbstractElement.this.areAnyJxBrowserActiveImpl();
      }
      @Override
      public String getDescription() {
        return "long running operation (JxBrowser.isLoading)";
      }
    });
  }


  private boolean areAnyQuickSearchActive() {
    return TestContext.getInstance().runBooleanCommand(new TestCommand() {
      @Override
      protected void proceed() {
        this.setResult(AbstractElement.this.areAnyQuickSearchActiveImpl());
      }
    });
  }


  private boolean areAnyQuickSearchActiveImpl() {
    // check if any quicksearch are active
    return UIAQuickSearch.areAnyActive();
  }


  private void waitForQuickSearch() {
    // wait for the quicksearch finished
    this.awaitAsyncImpl(new IAsyncWaiter() {
      @Override
      public boolean isActive() {
        return AbstractElement.this.areAnyQuickSearchActiveImpl();
      }
      @Override
      public String getDescription() {
        return "long running operation (UIAQuickSearch)";
      }
    });
  }


  private boolean areAnyTableActive() {
    return TestContext.getInstance().runBooleanCommand(new TestCommand() {
      @Override
      protected void proceed() {
        this.setResult(AbstractElement.this.areAnyTableActiveImpl());
      }
    });
  }


  private boolean areAnyTableActiveImpl() {
    // check if any table are active
    return UIATable.areAnyActive();
  }


  private void waitForTable() {
    // wait for the table finished
    this.awaitAsyncImpl(new IAsyncWaiter() {
      @Override
      public boolean isActive() {
        return AbstractElement.this.areAnyTableActiveImpl();
      }
      @Override
      public String getDescription() {
        return "long running operation (UIATable)";
      }
    });
  }


  private boolean areAnyDirectoryComboBoxActive() {
    return TestContext.getInstance().runBooleanCommand(new TestCommand() {
      @Override
      protected void proceed() {
        this.setResult(AbstractElement.this.areAnyDirectoryComboBoxActiveImpl());
      }
    });
  }


  private boolean areAnyDirectoryComboBoxActiveImpl() {
    // check if any directory combo box are active
    return UIADirectoryComboBox.areAnyActive();
  }


  private void waitForDirectoryComboBox() {
    // wait for the directory combo box finished
    this.awaitAsyncImpl(new IAsyncWaiter() {
      @Override
      public boolean isActive() {
        return AbstractElement.this.areAnyDirectoryComboBoxActiveImpl();
      }
      @Override
      public String getDescription() {
        return "long running operation (UIADirectoryComboBox)";
      }
    });
  }


  private void awaitAsyncImpl(IAsyncWaiter _Waiter) {
    this.awaitAsyncImpl(_Waiter, "ComponentTester.WaitPollingTimerTimeout");
  }


  /**
   * The whole wait runs inside one command, so isActive calls the ...Impl checks directly rather
   * than the command-wrapped ones.
   */
  private void awaitAsyncImpl(IAsyncWaiter _Waiter, String _TimeoutName) {
    TestContext.getInstance().runVoidCommand(new TestCommand() {
      @Override
      protected void proceed() {
        Waiter waiter = new Waiter(new Waitable() {
          @Override
          public Object actionProduced(Object _obj) {
            // check if waiter is active
            if (_Waiter.isActive()) {
              // continue waiting
              return (null);
            }
            else {
              return (_obj);
            }
          }

          @Override
          public String getDescription() {
            return _Waiter.getDescription();
          }
        });

        // wait for waiter to finish
        AbstractElement.this.waitForWaiter(waiter, _TimeoutName);
      }
    });
  }


  /**
   * Syncs first, then runs the statement through the handler under the element's display name.
   */
  final void stmt(@Nullable Ref ref, @Nonnull String objectName, @Nonnull Runnable stmt, @Nullable Object... stmtArgs) {
    this.beforeStmt();
    StatementHandlerAccess.get().run(this.asObjectName(ref, objectName), stmt, stmtArgs);
  }


  final <V> V stmtCall(@Nullable Ref ref, @Nonnull String objectName, @Nonnull Supplier<V> stmt, @Nullable Object... stmtArgs) {
    this.beforeStmt();
    return StatementHandlerAccess.get().supply(this.asObjectName(ref, objectName), stmt, stmtArgs);
  }


  /**
   * The empty command only returns once TestContext has processed it, which syncs the test thread
   * with the command context.
   */
  private void beforeStmt() {
    // sync any in-process async actions with the currently running thread
    this.waitForAsync();
    // sync async thread with test thread
    TestContext.getInstance().runVoidCommand(new TestCommand() {
      @Override
      protected void proceed() {
        // nothing to do; running the command is the sync
      }
    });

  }


  /**
   * For example, objectName "IAction" and a ref printing as "ok" gives "IAction[ok]"; without a
   * ref, the name is returned unchanged.
   */
  @Nonnull
  private String asObjectName(@Nullable Ref ref, @Nonnull String objectName) {
    if (ref == null) {
      return objectName;
    }
    return objectName + "[" + ref + "]";
  }


  /** Interface defining interaction with focus listener. */
  protected interface IIsFocusedCheck {
    /** Check whether the <code>IAWTElement</code> registered the focus has gained. */
    boolean check(AWTComponentOperator op);
    /** Create a new runtime exception for the <code>IAWTElement</code>. */
    RuntimeException newFailure(String message);
  }


  /** Interface defining interaction with async waiter. */
  private interface IAsyncWaiter {
    /** Check whether the async operation is still active. */
    boolean isActive();
    /** Returns the description of the async operation to wait on. */
    String getDescription();
  }

}
