package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.replay.impl.MenuItemNotFoundException;
import ch.abacus.ulc.client.uitest.function.replay.impl.ReplayUtil;
import ch.abacus.ulc.client.uitest.function.replay.impl.TableNotFoundException;

import java.io.File;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.netbeans.jemmy.DefaultJemmyExceptionDescriptionMaker;
import org.netbeans.jemmy.JemmyException;
import org.netbeans.jemmy.JemmyExceptionDescriptionMaker;
import org.netbeans.jemmy.Waiter;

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

	/** holds the value set before {@link #registerCustomJemmyExceptionDescriptionMaker} */
	private static volatile JemmyExceptionDescriptionMaker defaultJemmyExceptionDescriptionMaker;

	private static final JemmyExceptionDescriptionMaker CustomJemmyExceptionDescriptionMaker = new DefaultJemmyExceptionDescriptionMaker() {

		@Nullable
		@Override
		public String make(@Nullable final String description, @Nullable final Throwable innerException, @Nullable final Object object) {

			String ret = super.make(description, innerException, object);

			// NOT_FOUND objects are compared by identity, and no screenshot is taken for them.
			final boolean takeScreenshot = MenuItemNotFoundException.NOT_FOUND != object && TableNotFoundException.NOT_FOUND != object;

			if (takeScreenshot) {
				final File screenshot = ReplayUtil.makeScreenshot();
				if (screenshot != null) {
					// With no base description, the message consists only of the screenshot part.
					if (ret != null) {
						ret += ", ";
					} else {
						ret = "";
					}
					ret += "screenshot: '" + screenshot.getAbsolutePath() + "'";
				}
			}

			return ret;
		}
	};

	static void registerWaiterErrorChecker() {
		Waiter.CHECK_ASYNC_ERROR_OCCURRED = WaiterErrorChecker;
	}

	static void unregisterWaiterErrorChecker() {
		// Sets null rather than restoring any earlier checker.
		Waiter.CHECK_ASYNC_ERROR_OCCURRED = null;
	}

	static void registerCustomJemmyExceptionDescriptionMaker() {

		// Saved so that unregister restores it. Registering twice without unregistering would save
		// the custom maker itself.
		defaultJemmyExceptionDescriptionMaker = JemmyException.DESCRIPTION_MAKER;
		JemmyException.DESCRIPTION_MAKER = CustomJemmyExceptionDescriptionMaker;
	}

	static void unregisterCustomJemmyExceptionDescriptionMaker() {

		JemmyException.DESCRIPTION_MAKER = defaultJemmyExceptionDescriptionMaker;
		defaultJemmyExceptionDescriptionMaker = null;
	}
}
