/*
 * Static helpers for replay: waiting for asynchronous work, writing screenshots to a result
 * directory, and moving the session that owns a component to the end of UISession's active session
 * list. Waits called without an element fall back to an environment element built on the
 * environment window operator.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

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

public final class ReplayUtil {

    private static final Logger LOG = Logger.getLogger(ReplayUtil.class.getName());

    @Reviewed("CR-ATK-183")
    private final static EnvironmentElement environmentElement = new EnvironmentElement(WindowOperator.getEnvironmentOperator());

    @Reviewed("CR-ATK-183")
    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.**")
    public static volatile boolean disableScreenshot;

    private ReplayUtil() {
    }

    /**
     * Wait for asynchronous commands (eg. background callables) that have been either issued from the client
     * code that is tested, or from this testing code.
     *
     * @param _element may be null
     * @return the description of the testedScope object, to be logged by the caller
     */
    @Nonnull
    public static String waitForAsync(@Nullable IElement _element) {
        final AbstractElement abstractElement;
        if (null == _element) {
            // A null element waits on the environment element instead.
            abstractElement = environmentElement;
        } else {
            // A non-null element must be an AbstractElement subclass, otherwise this cast throws
            // ClassCastException.
            abstractElement = (AbstractElement) _element;
        }

        waitForAsync(abstractElement);

        // The element's string form is the description handed back for the caller's log.
        return String.valueOf(abstractElement);
    }

    private static void waitForAsync(@Nonnull AbstractElement _element) {
        _element.waitForAsync();
    }

    @Nullable
    public static File makeScreenshot() {
        if (disableScreenshot) {
            return null;
        }
        try {
            // Captures the whole default screen at the size Toolkit reports.
            BufferedImage image = new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit()
                    .getScreenSize()));
            final File ret = getScreenshotPath();
            ImageIO.write(image, "png", ret);
            return ret;
        } catch (Throwable e) {
            LOG.log(Level.WARNING, "Could not make screenshot", e);
            return null;
        }
    }

    @Nonnull
    private static File getScreenshotPath() {
        // The timestamp text is made safe for file names: dots and colons become '-' and the space
        // between date and time becomes '--', so a time part 12:30:45.5 turns into 12-30-45-5.
        String fileName = "screenshot-" + new Timestamp(System.currentTimeMillis()).toString().replace(".", "-").replace(" ", "--").replace(":",
                "-") + ".png";
        // The result directory property wins; without it the system temp directory is used.
        String resultDir = System.getProperty("ch.abacus.abatesting.resultDir", System.getProperty("java.io.tmpdir"));
        // With an empty directory value the file is created relative to the working directory.
        if (StringUtil.isEmpty(resultDir)) {
            return new File(fileName);
        }
        return new File(resultDir, fileName);
    }

    public static void changeActiveSessionTo(@Nonnull final IComponent _component) {
        final Component awtComp = _component.awtComponent();
        // A component without an AWT component cannot be matched to a session, so this fails
        // before any command runs.
        if (awtComp == null) {
            throw new ScriptReplayException("Element has no awt component: " + _component);
        }
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                AbaOperatorUtil.awt(new Runnable() {
                    public void run() {
                        List<UISession> sessions = UISession.getActiveSessions();
                        for (UISession session : sessions) {
                            // The first session whose registry knows the AWT component is moved to
                            // the end of the list; returning right away stops the loop from
                            // advancing after the list has changed.
                            if (session.getRegistry().findByBasicObject(awtComp) != null) {
                                sessions.remove(session);
                                sessions.add(session);
                                return;
                            }
                        }
                        // If no active session knows the component, the failure is thrown from
                        // inside the AWT runnable.
                        throw new ScriptReplayException("Not found " + awtComp);
                    }

                });
            }
        });
    }


    /**
     * Element without any component, used only as a target for waiting.
     */
    private static class EnvironmentElement extends AbstractElement {

        @Nonnull
        private final Operator pollingTimerWaitOperator;

        private EnvironmentElement(@Nonnull Operator pollingTimerWaitOperator) {
            this.pollingTimerWaitOperator = pollingTimerWaitOperator;
        }

        @Override
        @Nonnull
        protected Operator getPollingTimerWaitOperator() {
            return pollingTimerWaitOperator;
        }
    }

}
