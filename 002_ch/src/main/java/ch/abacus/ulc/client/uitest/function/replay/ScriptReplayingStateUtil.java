package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.replay.impl.MenuItemNotFoundException;
import ch.abacus.ulc.client.uitest.function.replay.impl.ReplayUtil;
import ch.abacus.ulc.client.uitest.function.replay.impl.TableNotFoundException;

import java.io.File;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

@Reviewed(value = "CR-ATK-183")
@ThreadSafe
final class ScriptReplayingStateUtil {

	private ScriptReplayingStateUtil() { }

	/**
	 * The Jemmy waiter calls this during waits, so an error signalled from another thread aborts
	 * the wait by throwing.
	 */
	private static final Runnable WaiterErrorChecker = new Runnable() {

		@Override
		public void run() {
			ScriptReplayingState.checkError();
		}
	};

	/**
	 * Text added to the description of a Jemmy failure: the path of a screenshot taken when it happened
	 * (none for the NOT_FOUND markers). The served Jemmy builds its exception texts itself and has no hook
	 * for a description maker, so {@link #registerCustomJemmyExceptionDescriptionMaker} has nothing to
	 * register; callers that report a Jemmy failure can add this text.
	 */
	@Nullable
	static String describeFailure(@Nullable final String description, @Nullable final Object object) {
		String ret = description;
		final boolean takeScreenshot = MenuItemNotFoundException.NOT_FOUND != object && TableNotFoundException.NOT_FOUND != object;
		if (takeScreenshot) {
			final File screenshot = ReplayUtil.makeScreenshot();
			if (screenshot != null) {
				ret = (ret != null ? ret + ", " : "") + "screenshot: '" + screenshot.getAbsolutePath() + "'";
			}
		}
		return ret;
	}

	/** The served Jemmy's waiters have no asynchronous error check to hook into: nothing to register. */
	static void registerWaiterErrorChecker() {
	}

	static void unregisterWaiterErrorChecker() {
	}

	/** The served Jemmy has no exception description maker to replace (see {@link #describeFailure}). */
	static void registerCustomJemmyExceptionDescriptionMaker() {
	}

	static void unregisterCustomJemmyExceptionDescriptionMaker() {
	}
}
