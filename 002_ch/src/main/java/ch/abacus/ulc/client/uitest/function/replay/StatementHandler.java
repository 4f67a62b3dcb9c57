package ch.abacus.ulc.client.uitest.function.replay;

import java.lang.StackWalker.StackFrame;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StatementHandler {

	@Nonnull
	public final <T> T supply(@Nonnull final String objectName, @Nonnull final Supplier<T> supplier, @Nullable final Object... stmtArgs) {
		// before always runs first, so a handler sees the statement before it executes. An
		// exception from before stops the statement.
		callBefore(objectName, stmtArgs);
		return supplier.get();
	}

	public final void run(@Nonnull final String objectName, @Nonnull final Runnable run, @Nullable final Object... stmtArgs) {
		callBefore(objectName, stmtArgs);
		run.run();
	}

	private void callBefore(@Nonnull final String objectName, @Nullable final Object[] stmtArgs) {
		final StackFrame[] stack = StackWalker.getInstance().walk(new Function<Stream<StackFrame>, StackFrame[]>() {

			private boolean implFound;

			@Override
			public StackFrame[] apply(final Stream<StackFrame> s) {
				// Of the remaining frames, only the first from the impl package passes. With the
				// limit of 2, the second element is the nearest frame below it outside impl. The
				// filter keeps state, so the stream must stay sequential. Fewer than two frames
				// fail in the array access below.
				return s.
					skip(3).// skip callBefore, supply/run and their direct caller
					filter(stackFrame -> {
						final String cn = stackFrame.getClassName();
						if (cn.startsWith("ch.abacus.ulc.client.uitest.function.replay.impl.")) {
							if (implFound) {
								return false;
							}
							implFound = true;
						}
						return true;
					}).limit(2).toArray(StackFrame[]::new);
			}
		});
		final StackFrame stmt = stack[0];
		final StackFrame script = stack[1];
		before(objectName, stmt, stmtArgs, script);
	}

	/**
	 * @param objectName Name of {@code ReplayWrapped} object.
	 * @param stmt The statement frame within the implementation
	 * @param stmtArgs Arguments of the statement
	 * @param script The frame of the generated script.
	 */
	protected void before(@Nonnull final String objectName, @Nonnull final StackFrame stmt, @Nullable final Object[] stmtArgs, @Nonnull final StackFrame script) {
	}
}
