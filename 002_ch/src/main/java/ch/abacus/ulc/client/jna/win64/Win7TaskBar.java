package ch.abacus.ulc.client.jna.win64;

import ch.abacus.java.annotation.Reviewed;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.JFrame;

/**
 * This class represents the WIN7 Taskbar interface.<br>
 * 
 * The implementation is provided by the class {@link Win7TaskBarImpl}, which
 * is loaded by reflection.<br>
 * 
 * If it cannot be loaded, the NoOp implementation is used instead.
 * 
 */
@Reviewed("CR-ATK-212")
public final class Win7TaskBar {

	private final static Logger LOG = Logger.getLogger(Win7TaskBar.class.getName());

	/**
	 * Created on first use and kept from then on, whether it is the real or the no-op
	 * implementation.
	 */
	private static IWin7TaskBar m_Impl;

	private Win7TaskBar() {
		// No instancing needed
	}

	@Nonnull
	private static IWin7TaskBar getImpl() {
		if (null == m_Impl) {
			try {
				// Any failure while loading the implementation by name, such as a missing class,
				// switches to the no-op implementation. The error is logged once, because m_Impl
				// is then set.
				m_Impl = createImpl();
			} catch (Throwable e) {
				LOG.log(Level.SEVERE, null, e);
				m_Impl = createNoop();
			}
		}
		return m_Impl;
	}

	private static IWin7TaskBar createImpl() throws Throwable {
		return (IWin7TaskBar) Class.forName("ch.abacus.ulc.client.jna.win64.Win7TaskBarImpl").newInstance();
	}

	private static IWin7TaskBar createNoop() {
		return new IWin7TaskBar() {
			public void setProgress(@Nonnull JFrame _Frame, boolean _Indeterminate, long _Value, boolean _Ok) throws Throwable {
				// Nothing to do
			}

			public void pauseProgress(@Nonnull JFrame _Frame) throws Throwable {
				// Nothing to do
			}

			public void hideProgress(@Nonnull JFrame _Frame) throws Throwable {
				// Nothing to do
			}

			public void flash(@Nonnull JFrame _Frame) throws Throwable {
				// Nothing to do
			}
		};
	}

	/**
	 * Sets the progress bar (red if not ok)
	 */
	public static void setProgress(@Nonnull JFrame _Frame, boolean _Indeterminate, long _Value, boolean _Ok) {
		// Throwable is caught so that no taskbar failure reaches the caller. It is only logged.
		try {
			getImpl().setProgress(_Frame, _Indeterminate, _Value, _Ok);
		} catch (Throwable e) {
			LOG.log(Level.SEVERE, null, e);
		}
	}

	/**
	 * Gelbe Progressbar.
	 */
	public static void pauseProgress(@Nonnull JFrame _Frame) {
		try {
			getImpl().pauseProgress(_Frame);
		} catch (Throwable e) {
			LOG.log(Level.SEVERE, null, e);
		}
	}

	/**
	 * Hides the progress bar.
	 */
	public static void hideProgress(@Nonnull JFrame _Frame) {
		try {
			getImpl().hideProgress(_Frame);
		} catch (Throwable e) {
			LOG.log(Level.SEVERE, null, e);
		}
	}

	/**
	 * Flashes the taskbar entry of the frame.
	 */
	public static void flash(@Nonnull JFrame _Frame) {
		try {
			getImpl().flash(_Frame);
		} catch (Throwable e) {
			LOG.log(Level.SEVERE, null, e);
		}
	}

}
