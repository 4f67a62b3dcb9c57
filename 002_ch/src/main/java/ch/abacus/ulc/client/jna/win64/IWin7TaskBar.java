package ch.abacus.ulc.client.jna.win64;

import javax.annotation.Nonnull;
import javax.swing.JFrame;

/**
 * This interface describes the Win7 taskbar operations implemented by the class
 * {@link Win7TaskBarImpl}.
 * 
 */
interface IWin7TaskBar {
	/**
	 * Every method may throw Throwable. The Win7TaskBar facade catches and logs all of them.
	 */
	public abstract void setProgress(@Nonnull JFrame _Frame, boolean _Indeterminate, long _Value, boolean _Ok) throws Throwable;

	public abstract void pauseProgress(@Nonnull JFrame _Frame) throws Throwable;

	public abstract void hideProgress(@Nonnull JFrame _Frame) throws Throwable;

	public abstract void flash(@Nonnull JFrame _Frame) throws Throwable;
}
