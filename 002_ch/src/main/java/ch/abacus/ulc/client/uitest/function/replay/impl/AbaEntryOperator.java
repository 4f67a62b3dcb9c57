/*
 * Wraps an entry component for UI replay and turns test actions into calls on the UIAEntry and its
 * quick search, made on the AWT event thread. Each action is packaged as a TestCommand run through
 * TestContext, and its proceed body moves to the event thread with AbaOperatorUtil.awt. Selecting
 * from the quick search takes several steps. First, quickSearchSelect records the interaction for
 * capture, starts the selection, and stores the quick search in the caller's AtomicReference.
 * Next, quickSearchSelectPost finishes an Enter selection. Finally,
 * waitForAndCheckReplaySelectValueResult polls until the quick search reports a result. typeText
 * is a standalone helper for typing into text components.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;
import ch.abacus.java.annotation.CheckAwtThread;
import ch.abacus.java.annotation.CheckNotAwtThread;
import ch.abacus.java.movie.AbaMovieAwtUtil;
import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;
import ch.abacus.ulc.client.util.IUAEditorComponent;
import ch.abacus.ulc.client.util.KeyboardUtil;
import ch.abacus.ulc.client.util.UIAQuickSearch;
import ch.abacus.ulc.shared.KeyInfo;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.Waitable;
import org.netbeans.jemmy.Waiter;
import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.JComponentOperator;
import org.netbeans.jemmy.operators.JTextComponentOperator;

public final class AbaEntryOperator extends ULCComponentOperator {

  public AbaEntryOperator(JComponentOperator _operator) {
    super(_operator);
  }

  public UIAEntry getUIAEntry() {
    return (UIAEntry) getUIComponent();
  }

  /**
   * Event-thread variant: checkEdt requires the caller to already be on the AWT thread, so the
   * editor is read directly.
   */
  @CheckAwtThread
  public IUAEditorComponent getEditorComponent() {
    AbaMovieAwtUtil.checkEdt();
    return getEditorComponentImpl();
  }

  /**
   * Off-thread variant for test code: rejects calls from the event thread and wraps the read in a
   * Command handed to AbaOperatorUtil.command.
   */
  @CheckNotAwtThread
  public IUAEditorComponent asEditorComponent() {
    AbaMovieAwtUtil.checkNotEdt();
    return AbaOperatorUtil.command(new Command<IUAEditorComponent>() {

      @Override
      @Nonnull
      public IUAEditorComponent execute() {
        return getEditorComponentImpl();
      }

    });
  }

  /**
   * Assumes the entry's basic component is an EntryPanel and turns a missing editor into
   * UnsupportedOperationException, which lets both callers promise a non-null result.
   */
  @Nonnull
  private IUAEditorComponent getEditorComponentImpl() {
    IUAEditorComponent ret = ((EntryPanel) getUIAEntry().getBasicComponent()).getEditorComponent();
    if (ret == null) {
      throw new UnsupportedOperationException("Entry without editor");
    }
    return ret;
  }

  public void browsePrior() {
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      public void proceed() {
        AbaOperatorUtil.awt(new Runnable() {

          @Override
          public void run() {
            ((UIAEntry) getUIComponent()).fireBrowsePrior();
          }
        });
      }
    });
  }

  public void browseNext() {
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      public void proceed() {
        AbaOperatorUtil.awt(new Runnable() {

          @Override
          public void run() {
            ((UIAEntry) getUIComponent()).fireBrowseNext();
          }
        });
      }
    });
  }

  public void findNearest() {
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      public void proceed() {
        AbaOperatorUtil.awt(new Runnable() {

          @Override
          public void run() {
            ((UIAEntry) getUIComponent()).fireFindNearest();
          }
        });
      }
    });
  }

  public void prompt() {
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      public void proceed() {
        AbaOperatorUtil.awt(new Runnable() {

          @Override
          public void run() {
            ((UIAEntry) getUIComponent()).firePrompt(0, 0, false);
          }
        });
      }
    });
  }

  /**
   * Pushes the expected text into the entry's quick search; an entry without a quick search is
   * skipped here, whereas quickSearchSelect throws in that case.
   */
  void quickSearchUpdate(final String expected) {
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      public void proceed() {
        AbaOperatorUtil.awt(new Runnable() {

          @Override
          public void run() {
            UIAQuickSearch qs = ((UIAEntry) getUIComponent()).getQuickSearch();
            if (null != qs) {
              qs.replayUpdate(expected);
            }
          }
        });
      }
    });
  }

  /**
   * Returns true only for ENTER, whose selection is started with the "Pre" replay step that
   * quickSearchSelectPost completes; CLICK returns false, and any other interaction throws
   * ScriptReplayException.
   */
  boolean quickSearchSelect(final IInteraction _how, final Object _value,
      @Nonnull final AtomicReference<UIAQuickSearch> ref) {
    return TestContext.getInstance().runBooleanCommand(new TestCommand() {

      @Override
      public void proceed() {
        // The entry and its quick search are read in two separate event-thread calls; the second
        // throws ScriptReplayException when the entry has no quick search.
        final UIAEntry entry = AbaOperatorUtil.awtValue(new Command<UIAEntry>() {

          @Override
          @Nonnull
          public UIAEntry execute() {
            return (UIAEntry) getUIComponent();
          }
        });
        final UIAQuickSearch qs = AbaOperatorUtil.awtValue(new Command<UIAQuickSearch>() {

          @Override
          @Nonnull
          public UIAQuickSearch execute() {
            UIAQuickSearch ret = entry.getQuickSearch();
            if (ret == null) {
              throw new ScriptReplayException("No quick search");
            }
            return ret;
          }
        });
        // Filled before branching, so the caller holds the quick search for the later post and
        // result-check calls even when the interaction is then rejected.
        ref.set(qs);
        // Interactions are compared by identity against the UITesting constants, so only those
        // exact instances select a branch.
        if (UITesting.ENTER == _how) {
          KeyEvent event = null;
          // In both branches, capture is recorded on the test thread before the replay action is
          // queued on the event thread.
          AbaScriptCapturer.capturer(TestContext.getActiveSession()).entry(entry).quickSearchSelect(event, _value);
          AbaOperatorUtil.awt(new Runnable() {

            @Override
            public void run() {
              qs.replaySelectValueByKeyEnterPre(_value);
            }
          });
          setResult(true);
        } else if (UITesting.CLICK == _how) {
          // Synthetic single left-button click, only used for capturing
          MouseEvent event = new MouseEvent(entry.getBasicComponent(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 1040, 0, 0, 1,
              false);
          AbaScriptCapturer.capturer(TestContext.getActiveSession()).entry(entry).quickSearchSelect(event, _value);
          AbaOperatorUtil.awt(new Runnable() {

            @Override
            public void run() {
              qs.replaySelectValueByMouseClick(_value);
            }
          });
          setResult(false);
        } else {
          throw new ScriptReplayException("Not supported " + _how);
        }
      }
    });
  }

  /**
   * Second half of an Enter selection: registers Enter as the focus-change key in KeyboardUtil,
   * then completes the selection on the quick search, both on the event thread.
   */
  void quickSearchSelectPost(final UIAQuickSearch _search) {
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      public void proceed() {
        AbaOperatorUtil.awt(new Runnable() {

          @Override
          public void run() {
            KeyboardUtil.setFocusChangeKey(new KeyInfo(KeyEvent.VK_ENTER, 0));
            _search.replaySelectValueByKeyEnterPost();
          }
        });
      }
    });
  }

  /**
   * Blocks the test thread until the quick search reports a result for the last replayed
   * selection.
   */
  void waitForAndCheckReplaySelectValueResult(final UIAQuickSearch _search, final Object _displayValue) {
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      public void proceed() {
        waitForAndCheckReplaySelectValueResultImpl(_search, _displayValue);
      }
    });
  }

  /**
   * Polls through a Jemmy Waiter: null keeps waiting, true ends the wait, and false throws
   * ScriptReplayException naming the display value. The timeout is copied from the component
   * operator's "ComponentOperator.WaitFocusTimeout" setting. An interrupt is only printed to the
   * operator's output, and the method then returns normally.
   */
  private void waitForAndCheckReplaySelectValueResultImpl(final UIAQuickSearch _search, final Object _displayValue) {
    Waiter focusWaiter = new Waiter(new Waitable() {

      @Override
      public Object actionProduced(Object obj) {
        Boolean success = getReplaySelectValueResult(_search);
        if (null == success) {
          return null;
        }
        if (success) {
          // The Waiter treats any non-null value as completion; the empty string carries no other
          // meaning.
          return ""; // A result was produced
        }
        throw new ScriptReplayException("Can not select value " + _displayValue);
      }

      @Override
      public String getDescription() {
        return "Wait result of quick-search 'replaySelectValue' received";
      }
    });
    final ComponentOperator op = getJemmyComponentOperator();
    focusWaiter.setTimeoutsToCloneOf(op.getTimeouts(), "ComponentOperator.WaitFocusTimeout");
    focusWaiter.setOutput(op.getOutput().createErrorOutput());
    try {
      focusWaiter.waitAction(null);
    } catch (InterruptedException e) {
      op.getOutput().printStackTrace(e);
    }
  }

  /**
   * Reads the three-state result on the event thread and passes it back through an
   * AtomicReference; the caller treats null as not yet available.
   */
  private Boolean getReplaySelectValueResult(final UIAQuickSearch _search) {
    final AtomicReference<Boolean> ref = New.atomicReference();
    AbaOperatorUtil.awt(new Runnable() {

      @Override
      public void run() {
        ref.set(_search.getReplaySelectValueResult());
      }
    });
    return ref.get();
  }

  /**
   * Types with verification off and restores the previous setting even if typing fails. It then
   * waits until the field shows _expected, which is passed separately from the typed keys.
   */
  static void typeText(final JTextComponentOperator _op, final String _type, final String _expected) {
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      public void proceed() {
        boolean old = _op.setVerification(false);
        try {
          _op.typeText(_type);
        } finally {
          _op.setVerification(old);
        }
        // Wait until end of text typing is reached
        _op.waitText(_expected);
      }
    });
  }

}
