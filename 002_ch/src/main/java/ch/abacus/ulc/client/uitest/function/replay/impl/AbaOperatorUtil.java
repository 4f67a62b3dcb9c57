/*
 * Runs code on the AWT event dispatch thread and returns its result, either directly or wrapped in
 * a ULC TestCommand run through TestContext. awt blocks using invokeAndWait. The value helpers
 * carry results back from the event thread in atomic holders. The command helpers first enter the
 * test context and then move to the event thread inside proceed().
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helpers for running commands on the AWT event dispatch thread, optionally through the ULC test context.
 *
 */
public final class AbaOperatorUtil {

	private AbaOperatorUtil() {
	}
	
	static void awt(@Nonnull Runnable runnable) {
		try {
			// invokeAndWait throws an Error when called on the dispatch thread itself, so callers
			// must already be on another thread.
			EventQueue.invokeAndWait(runnable);
		}
		catch (InterruptedException | InvocationTargetException e) {
			// Interruption, or an exception thrown by the runnable, is rethrown unchecked.
			throw ExceptionUtil.toUnchecked(e);
		}
	}
	
	@Nonnull
	static <V> V awtValue(@Nonnull Command<V> command) {
		// When already on the dispatch thread, the command runs directly, avoiding invokeAndWait.
		if (EventQueue.isDispatchThread()) {
			return command.execute();
		} else {
			AtomicReference<V> ret = New.atomicReference();
			// invokeAndWait returns only after the lambda has run, so ret holds the result when it
			// is read.
			awt(() -> ret.set(command.execute()));
			return ret.get();
		}
	}

	@Nullable
	public static <V> V awtValueNullable(@Nonnull CommandNull<V> command) {
		if (EventQueue.isDispatchThread()) {
			return command.execute();
		} else {
			AtomicReference<V> ret = New.atomicReference();
			awt(() -> ret.set(command.execute()));
			return ret.get();
		}
	}

	/**
	 * Unlike awtValue, this always uses invokeAndWait and so must not be called from the dispatch
	 * thread.
	 */
	static boolean awtBool(@Nonnull CommandBool command) {
		AtomicBoolean ret = new AtomicBoolean();
		awt(() -> ret.set(command.execute()));
		return ret.get();
	}
	
	public static void commandVoid(@Nonnull final Runnable command) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() {
				awt(command);
			}
		});
	}
	
	@Nonnull
	static <V> V command(@Nonnull final Command<V> command) {
		@SuppressWarnings("unchecked")
		V ret = (V) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@SuppressWarnings("unchecked")
			@Override
			protected void proceed() {
				AtomicReference<V> ret = New.atomicReference();
				awt(() -> ret.set(command.execute()));
				setResult(ret.get());
			}
		});
		// A null result is turned into an IllegalStateException, which keeps the @Nonnull promise
		// of this method.
		if (null == ret) {
			throw new java.lang.IllegalStateException("No return value");
		}
		return ret;
	}

	@Nullable
	static <V> V commandNullable(@Nonnull final CommandNull<V> command) {
		@SuppressWarnings("unchecked")
		V ret = (V) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@SuppressWarnings("unchecked")
			@Override
			protected void proceed() {
				AtomicReference<V> ret = New.atomicReference();
				awt(() -> ret.set(command.execute()));
				setResult(ret.get());
			}
		});
		return ret;
	}

	static int commandInt(@Nonnull final CommandInt command) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			protected void proceed() {
				AtomicInteger ret = new AtomicInteger();
				awt(() -> ret.set(command.execute()));
				setResult(ret.get());
			}
		});
	}

	public static boolean commandBoolean(@Nonnull final CommandBool command) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			protected void proceed() {
				AtomicBoolean ret = new AtomicBoolean();
				awt(() -> ret.set(command.execute()));
				setResult(ret.get());
			}
		});
	}

}
