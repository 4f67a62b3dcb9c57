/*
 * Base for replay elements. It sends keystrokes and provides waitForAsync, which blocks until the
 * client has no pending asynchronous work. waitForAsync checks a fixed sequence of sources:
 * browser natives loading, both browser generations, quick search, tables, directory combo boxes,
 * session runnables, client file I/O and polling timers. Each check runs as a TestContext boolean
 * command. An active source is awaited with a jemmy Waiter, whose limit comes from a named timeout
 * of the operator given by getPollingTimerWaitOperator, and then the whole sequence starts again.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.browser.NativesLoader;
import ch.abacus.ulc.client.browser.UIABrowser;
import ch.abacus.ulc.client.browser.UIABrowserV7;
import ch.abacus.ulc.client.filechooser.UIADirectoryComboBox;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.io.UIAClientFileExtractFromZip;
import ch.abacus.ulc.client.io.UIAClientFileLoad;
import ch.abacus.ulc.client.io.UIAClientFileStore;
import ch.abacus.ulc.client.uitest.function.replay.KeyPressInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;
import ch.abacus.ulc.client.util.UIAQuickSearch;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTComponentOperator;

import org.netbeans.jemmy.Timeouts;
import org.netbeans.jemmy.Waitable;
import org.netbeans.jemmy.Waiter;
import org.netbeans.jemmy.operators.Operator;

abstract class AbstractElement {

	static final int MAX_ENTER_TO = 200;

	protected void type(AWTComponentOperator _op, KeyPressInteraction _key) {
		waitForAsync();
		_op.pressKey(_key.keyCode, _key.modifiers);
		if ('\uffff' != _key.keyChar) {
			waitForAsync();
			_op.typedKey(_key.keyChar, _key.modifiers);
		}
		waitForAsync();
		_op.releaseKey(_key.keyCode, _key.modifiers);
	}

	protected final void waitForAsync() {
		// Loops until one pass finds every source idle or the thread is interrupted. After any
		// wait it restarts from the first check, so a source that became busy while another was
		// being awaited is still caught; e.g. if a table finishes while a polling timer starts,
		// the next pass reaches the timer.
		while ( ! Thread.currentThread().isInterrupted() ) {
			boolean anyAsync = isJxBrowserNativesLoaderActive();
			if (anyAsync) {
				waitForJxBrowserNativesLoader();
			} else {
				anyAsync = areAnyJxBrowserActive();
				if (anyAsync) {
					waitForJxBrowser();
				} else {
					anyAsync = areAnyJxBrowserV7Active();
					if (anyAsync) {
						waitForJxBrowserV7();
					} else {
						anyAsync = areAnyQuickSearchActive();
						if (anyAsync) {
							waitForQuickSearch();
						} else {
							anyAsync = areAnyTableActive();
							if (anyAsync) {
								waitForTable();
							} else {
								anyAsync = areAnyDirectoryComboBoxActive();
								if (anyAsync) {
									waitForDirectoryComboBox();
								} else {
									anyAsync = areAnySessionRunnableActive();
									if (anyAsync) {
										waitForSessionRunnable();
									} else {
										anyAsync = areAnyClientIOActive();
										if (anyAsync) {
											waitForClientIO();
										} else {
											anyAsync = areAnyPollingTimersActive();
											if (anyAsync) {
												waitForPollingTimersToStopImpl();
											} else {
												// all checks passed, so there is no asynchronous activity
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private void waitForPollingTimersToStopImpl() {
		awaitAsyncImpl(new IAsyncWaiter() {
			@Override
			public boolean isActive() {
				return areAnyPollingTimersActiveImpl();
			}
			@Override
			public String getDescription() {
				// Appends PollingTimerMonitor's list of active timers, so the wait's messages name
				// the timers still running.
				return "long running operation (ComponentTester.WaitPollingTimerTimeout)"
					+ PollingTimerMonitor.getActivePollingTimersInfo();
			}
		});
	}

	/**
	 * Each areAny… wrapper has this shape: the matching …Impl check runs inside a TestContext
	 * boolean command, and its result is returned to the caller.
	 */
	private boolean areAnyPollingTimersActive() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				setResult(areAnyPollingTimersActiveImpl());
			}
		});
	}

	/**
	 * Because the Waitable polls this method, the error check repeats on every poll of the
	 * polling-timer wait, not only once.
	 */
	private boolean areAnyPollingTimersActiveImpl() {
		// cancel running script when an error has been detected
		ScriptReplayingState.checkError();

		return
			// check internal polling timers
			PollingTimerMonitor.areAnyPollingTimersActive();
	}

	/**
	 * Subclasses supply the operator whose timeouts and output the waits use.
	 */
	protected abstract Operator getPollingTimerWaitOperator();

	/**
	 * Client I/O uses its own limit, ComponentTester.WaitClientIOTimeout, instead of the
	 * polling-timer limit used by the other waits.
	 */
	private void waitForClientIO() {
		awaitAsyncImpl(new IAsyncWaiter() {
			@Override
			public boolean isActive() {
				return areAnyClientIOActiveImpl();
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
			protected void proceed() throws Throwable {
				setResult(areAnyClientIOActiveImpl());
			}
		});
	}

	private boolean areAnyClientIOActiveImpl() {
		// Any running file load, file store or zip extraction counts as client I/O activity.
		return UIAClientFileLoad.hasRunning() || UIAClientFileStore.hasRunning()
			|| UIAClientFileExtractFromZip.hasRunning();
	}

	/**
	 * Works on a clone of the operator's timeouts, so setting Waiter.WaitingTime to the named
	 * timeout changes only this waiter, not the operator's own settings.
	 */
	private void waitForWaiter(Waiter _waiter, String _timeoutName) {
		// supply the named timeout as waiting time
		Operator jop = getPollingTimerWaitOperator();
		Timeouts times = jop.getTimeouts().cloneThis();
		times.setTimeout("Waiter.WaitingTime", times.getTimeout(_timeoutName));
		_waiter.setTimeouts(times);
		// use same output as other operators
		_waiter.setOutput(jop.getOutput());
		// execute the search in this thread
		try {
			// An interrupted wait returns without a result, and the caller's loop goes on with its
			// next pass.
			_waiter.waitAction(this);
		} catch (InterruptedException e) {
			// nothing to do here
		}
	}

	private boolean areAnySessionRunnableActive() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				setResult(areAnySessionRunnableActiveImpl());
			}
		});
	}

	private boolean areAnySessionRunnableActiveImpl() {
		return Utilities.hasSessionRunnable();
	}

	private void waitForSessionRunnable() {
		awaitAsyncImpl(new IAsyncWaiter() {
			@Override
			public boolean isActive() {
				return areAnySessionRunnableActiveImpl();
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
			protected void proceed() throws Throwable {
				setResult(isJxBrowserNativesLoaderActiveImpl());
			}
		});
	}

	private boolean isJxBrowserNativesLoaderActiveImpl() {
		// The loader counts as active for as long as the natives are not loaded, so waitForAsync
		// stays here until loading completes.
		return ! NativesLoader.isLoaded();
	}

	private void waitForJxBrowserNativesLoader() {
		awaitAsyncImpl(new IAsyncWaiter() {
			@Override
			public boolean isActive() {
				return isJxBrowserNativesLoaderActiveImpl();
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
			protected void proceed() throws Throwable {
				setResult(areAnyJxBrowserActiveImpl());
			}
		});
	}

	private boolean areAnyJxBrowserActiveImpl() {
		return UIABrowser.areAnyActive();
	}

	private void waitForJxBrowser() {
		awaitAsyncImpl(new IAsyncWaiter() {
			@Override
			public boolean isActive() {
				return areAnyJxBrowserActiveImpl();
			}
			@Override
			public String getDescription() {
				return "long running operation (JxBrowser.isLoading)";
			}
		});
	}

	private boolean areAnyJxBrowserV7Active() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				setResult(areAnyJxBrowserV7ActiveImpl());
			}
		});
	}

	private boolean areAnyJxBrowserV7ActiveImpl() {
		return UIABrowserV7.areAnyActive();
	}

	private void waitForJxBrowserV7() {
		awaitAsyncImpl(new IAsyncWaiter() {
			@Override
			public boolean isActive() {
				return areAnyJxBrowserV7ActiveImpl();
			}
			@Override
			public String getDescription() {
				return "long running operation (JxBrowserV7.isLoading)";
			}
		});
	}

	private boolean areAnyQuickSearchActive() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				setResult(areAnyQuickSearchActiveImpl());
			}
		});
	}

	private boolean areAnyQuickSearchActiveImpl() {
		return UIAQuickSearch.areAnyActive();
	}

	private void waitForQuickSearch() {
		awaitAsyncImpl(new IAsyncWaiter() {
			@Override
			public boolean isActive() {
				return areAnyQuickSearchActiveImpl();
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
			protected void proceed() throws Throwable {
				setResult(areAnyTableActiveImpl());
			}
		});
	}

	private boolean areAnyTableActiveImpl() {
		return UIATable.areAnyActive();
	}

	private void waitForTable() {
		awaitAsyncImpl(new IAsyncWaiter() {
			@Override
			public boolean isActive() {
				return areAnyTableActiveImpl();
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
			protected void proceed() throws Throwable {
				setResult(areAnyDirectoryComboBoxActiveImpl());
			}
		});
	}

	private boolean areAnyDirectoryComboBoxActiveImpl() {
		return UIADirectoryComboBox.areAnyActive();
	}

	private void waitForDirectoryComboBox() {
		awaitAsyncImpl(new IAsyncWaiter() {
			@Override
			public boolean isActive() {
				return areAnyDirectoryComboBoxActiveImpl();
			}
			@Override
			public String getDescription() {
				return "long running operation (UIADirectoryComboBox)";
			}
		});
	}

	/**
	 * Pairs the activity test polled by the Waiter with the text used in its messages.
	 */
	private interface IAsyncWaiter {
		boolean isActive();
		String getDescription();
	}

	private void awaitAsyncImpl(IAsyncWaiter _Waiter) {
		awaitAsyncImpl(_Waiter, "ComponentTester.WaitPollingTimerTimeout");
	}

	/**
	 * The Waitable returns null while the source is active, which keeps the Waiter polling. Once
	 * the source is idle it returns its argument, which ends the wait.
	 */
	private void awaitAsyncImpl(final IAsyncWaiter _Waiter, final String _TimeoutName) {
		// create a search context
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				// initiate awaiter
				Waiter waiter = new Waiter(new Waitable() {
					@Override
					public Object actionProduced(Object _obj) {
						// result will be available when all work is done
						if (_Waiter.isActive()) {
							return null;
						} else {
							return _obj;
						}
					}
					@Override
					public String getDescription() {
						return _Waiter.getDescription();
					}
				});
				// Both the polling and the wait itself run inside this TestContext command.
				waitForWaiter(waiter, _TimeoutName);
			}
		});
	}

	protected interface IIsFocusedCheck {
		/**
		 * Lets a caller supply both the focus test and the exception to throw when that test
		 * fails, built from the calling method's name.
		 */
		boolean check(AWTComponentOperator operator);

		RuntimeException newFailure(String methodName);
	}
}
