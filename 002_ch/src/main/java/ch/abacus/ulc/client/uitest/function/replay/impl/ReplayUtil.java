package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.OSUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;

import com.ulcjava.base.client.UISession;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Timestamp;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import org.netbeans.jemmy.operators.Operator;
import org.netbeans.jemmy.operators.WindowOperator;

/** Collection of utilities. */
public final class ReplayUtil {

	private static final Logger LOG = Logger.getLogger(ReplayUtil.class.getName());

	/**
	 * Used whenever waitForAsync gets no element.
	 */
	@Reviewed("CR-ATK-183")
	private static final EnvironmentElement environmentElement = new EnvironmentElement(WindowOperator.getEnvironmentOperator());

	private ReplayUtil() {
	}

	/**
	 * Waits for background and async calls to finish.
	 * 
	 * @param element Element whose synchronization primitive should be used. If <code>null</code>, the environment is used.
	 * @return {@code String}: Name of element being waited upon, or environment.
	 */
	@Nonnull
	public static String waitForAsync(@Nullable final IElement element) {
		final AbstractElement abstractElement;
		if (null == element) {
			abstractElement = environmentElement;
		} else {
			// Any non-null element must be an AbstractElement.
			abstractElement = (AbstractElement) element;
		}
		waitForAsync(abstractElement);
		return String.valueOf(abstractElement);
	}

	/**
	 * Same as {@link #waitForAsync(IElement)} for {@link AbstractElement}.
	 * 
	 * @param element Element whose synchronization primitive should be used.
	 */
	private static void waitForAsync(@Nonnull final AbstractElement element) {
		element.waitForAsync();
	}

	/**
	 * {@link Robot#createScreenCapture(java.awt.Rectangle) Makes a screenshot} for debugging purposes.
	 * 
	 * @return the written file, or <code>null</code> if screenshots are disabled or the screenshot failed
	 */
	@Nullable
	public static File makeScreenshot() {
		// Turned off while Ref retries a lookup, so only the final failure is captured.
		if (disableScreenshot) {
			return null;
		}
		try {
			BufferedImage image = new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
			final File ret = getScreenshotPath();
			ImageIO.write(image, "png", ret);
			return ret;
		} catch (final Throwable e) {
			LOG.log(Level.WARNING, "Could not make screenshot", e);
			return null;
		}
	}

	/** Retrieves the full path name for the screenshot. Supports ch.abacus.abatesting.resultDir as parent. */
	@Nonnull
	private static File getScreenshotPath() {
		// Timestamp text looks like yyyy-mm-dd hh:mm:ss.f..., so dots and colons become "-" and
		// the space "--", giving a name that is valid as a file name.
		String fileName = "screenshot-" + new Timestamp(System.currentTimeMillis()).toString().replace(".", "-").replace(" ", "--").replace(":", "-") + ".png";
		String fallback = System.getProperty("java.io.tmpdir");
		if (OSUtil.isLinux() && new File("/home").isDirectory()) {
			// on Linux, prefer /home when it exists
			fallback = "/home";
		}
		// The system property overrides the fallback; an empty value writes to the working
		// directory.
		String resultDir = System.getProperty("ch.abacus.abatesting.resultDir", fallback);
		if (StringUtil.isEmpty(resultDir)) {
			return new File(fileName);
		}
		return new File(resultDir, fileName);
	}

	/** Makes the session on which the indicated component is painted the active session. */
	public static void changeActiveSessionTo(@Nonnull final IComponent component) {
		final Component awtComp = component.awtComponent();
		if (awtComp == null) {
			throw new ScriptReplayException("Element has no awt component: " + component);
		}
		TestContext.getInstance().runVoidCommand(new TestCommand() {

			public void proceed() {
				AbaOperatorUtil.awt(new Runnable() {
					@Override
					public void run() {
						// The session that knows the component is moved to the end of the list.
						List<UISession> sessions = UISession.getActiveSessions();
						for (final UISession session : sessions) {
							if (session.getRegistry().findByBasicObject(awtComp) != null) {
								sessions.remove(session);
								sessions.add(session);
								// Returns right after changing the list, since the loop must not
								// continue over it.
								return;
							}
						}
						// No active session knows this component.
						throw new ScriptReplayException("Not found " + awtComp);
					}
				});
			}

		});
	}

	/** Element used when no specific element is given. */
	private static class EnvironmentElement extends AbstractElement {

		@Nonnull
		private final Operator pollingTimerWaitOperator;

		/**
		 * Waits through the environment operator of the window operators.
		 */
		private EnvironmentElement(@Nonnull final Operator pollingTimerWaitOperator) {
			this.pollingTimerWaitOperator = pollingTimerWaitOperator;
		}

		@Nonnull
		@Override
		protected Operator getPollingTimerWaitOperator() {
			return pollingTimerWaitOperator;
		}
	}

	/**
	 * If <code>true</code>, no screenshot is made.
	 */
	@RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.**")
	@Reviewed("CR-ATK-183")
	public static volatile boolean disableScreenshot = false;

}
