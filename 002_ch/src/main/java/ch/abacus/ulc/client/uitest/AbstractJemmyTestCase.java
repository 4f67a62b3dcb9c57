/*
 * Base class for remote UI tests driven by Jemmy. When the class loads, a static block turns on
 * movie playing and recording mode and lazily installs a statement handler, before any test
 * instance exists. Each setUp runs the base setup first and then applies Jemmy defaults: string
 * comparison, the drivers to use and the timeouts. Subclasses can override the look-and-feel
 * switch or the timeout step.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.uitest.function.replay.StatementHandler;
import ch.abacus.ulc.client.uitest.function.replay.StatementHandlerAccess;
import ch.abacus.ulc.client.uitest.function.replay.impl.AbaAppleListMouseDriver;
import ch.abacus.ulc.client.uitest.function.replay.impl.AbaComboMouseDriver;

import com.canoo.common.CheckedExceptionTunnel;
import com.ulcjava.base.client.util.AWTUtilities;
import com.ulcjava.testframework.AbstractRemoteTestCase;
import com.ulcjava.testframework.AbstractTestCase;

import java.lang.reflect.Field;

import javax.swing.UIManager;

import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.drivers.DriverManager;
import org.netbeans.jemmy.drivers.menus.QueueJMenuDriver;
import org.netbeans.jemmy.operators.Operator.DefaultStringComparator;
import org.netbeans.jemmy.operators.JComboBoxOperator;
import org.netbeans.jemmy.operators.Operator;

public abstract class AbstractJemmyTestCase extends AbstractRemoteTestCase {
	
	static {				
		// Runs once per class load, so every subclass test sees the movie mode as already on.
		UISessionWithBaggage.setAbaMoviePlayingOrRecording(true);
		StatementHandlerAccess.initLazy(new StatementHandler());
	}
	
	public AbstractJemmyTestCase() {
		super();
	}

	public AbstractJemmyTestCase(final int _maxFailCount) {
		super(_maxFailCount);
	}

	public AbstractJemmyTestCase(final String _name) {
		super(_name);
	}
	
	public AbstractJemmyTestCase(final String _name, final int _maxFailCount) {
		super(_name, _maxFailCount);
	}

	protected void setLookAndFeel() {
		// remember the current look and feel in the base class before switching on the EDT
		try {
			// Writes the current look and feel into a private base-class field by reflection, so
			// that field holds the value from before the switch.
			final Field fInitialLookAndFeel = AbstractTestCase.class.getDeclaredField("fInitialLookAndFeel");
			fInitialLookAndFeel.setAccessible(true);
			fInitialLookAndFeel.set(this, UIManager.getLookAndFeel());
			// The new look and feel is set on the event dispatch thread and the caller waits for
			// it. Checked exceptions are wrapped in CheckedExceptionTunnel so they can leave the
			// lambda.
			AWTUtilities.invokeAndWaitWithoutInterruptedException(() -> {
				try {
					UIManager.setLookAndFeel(getLookAndFeelClassname());
				} catch (final Exception _e) {
					throw new CheckedExceptionTunnel(_e);
				}
			});
		} catch (final Exception _e) {
			// Any failure, including a missing field, is only printed, so setLookAndFeel returns
			// normally and the old look and feel stays in effect.
			_e.printStackTrace();
		}
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Runs after super.setUp so the Jemmy settings apply to the session the base class
		// prepared.
		setupJemmyDefaults();
	}


	private void setupJemmyDefaults() {
		// exact string matching, case-insensitive
		Operator.setDefaultStringComparator(new DefaultStringComparator(true, false));

		// On macOS, menus use the queue-based driver and multi-selection lists use a custom mouse
		// driver. On other systems Jemmy's defaults stay in place.
		if (OSUtil.isMac()) {
			DriverManager.setMenuDriver(new QueueJMenuDriver());
			DriverManager.setMultiSelListDriver(new AbaAppleListMouseDriver());
		}
		// Every platform uses the custom mouse driver as the list driver for JComboBoxOperator.
		DriverManager.setDriver(DriverManager.LIST_DRIVER_ID, new AbaComboMouseDriver(), JComboBoxOperator.class);
		// Called last, so an overriding subclass can replace or extend the timeout values after
		// the drivers are set.
		setupJemmyTimeouts();
	}

	protected void setupJemmyTimeouts() {
		// Jemmy timeouts are in milliseconds: no wait after a mouse click, 5 s for menu pushes and
		// actions, 2 s to find a component, and 60 s for polling-timer and client I/O waits.
		JemmyProperties.setCurrentTimeout("ComponentOperator.MouseClickTimeout", 0);
		JemmyProperties.setCurrentTimeout("JMenuOperator.PushMenuTimeout", 5000);
		JemmyProperties.setCurrentTimeout("ComponentTester.WaitComponentTimeout", 2000);
		JemmyProperties.setCurrentTimeout("ActionProducer.MaxActionTime", 5000);
		JemmyProperties.setCurrentTimeout("ComponentTester.WaitPollingTimerTimeout", 60000);
		JemmyProperties.setCurrentTimeout("ComponentTester.WaitClientIOTimeout", 60000);
	}

	/**
	 * Always throws and is final, so no subclass can supply a URL through this method.
	 */
	protected final String getUrlString() {
		throw new UnsupportedOperationException();
	}
}
