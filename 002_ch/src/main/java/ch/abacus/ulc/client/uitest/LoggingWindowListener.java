/*
 * Logs each of the seven window events at INFO as one line: the window, its old and new state, and
 * the opposite window. asString(Window) names a JFrame or JDialog by its title, and falls back to
 * the class name and bounds for other windows or when no title was found. It always appends
 * System.identityHashCode, so two windows with the same title still give different lines.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.StringUtil;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JDialog;
import javax.swing.JFrame;

public final class LoggingWindowListener implements WindowListener {
	
	private static final Logger LOG = Logger.getLogger("LoggingWindowListener");

	@Override
	public void windowOpened(WindowEvent e) {
		LOG.info(asString(e));
	}

	@Override
	public void windowClosing(WindowEvent e) {
		LOG.info(asString(e));
	}

	@Override
	public void windowClosed(WindowEvent e) {
		LOG.info(asString(e));
	}

	@Override
	public void windowIconified(WindowEvent e) {
		LOG.info(asString(e));
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		LOG.info(asString(e));
	}

	@Override
	public void windowActivated(WindowEvent e) {
		LOG.info(asString(e));
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		LOG.info(asString(e));
	}

	@Nonnull
	private static String asString(@Nullable WindowEvent e) {
		if (e == null) return "[NO EVENT]";
		// States are the int values of getOldState and getNewState; getOppositeWindow is null for
		// events other than focus and activation changes, which prints as [NO WINDOW].
		return asString(e.getWindow())+" change state from "+e.getOldState()+" to "+e.getNewState()+", opposite: "+asString(e.getOppositeWindow());
	}

	@Nonnull
	public static String asString(@Nullable Window window) {
		if (window == null) return "[NO WINDOW]";
		String type = "Window";
		String ret = null;
		if (window instanceof JFrame) {
			type = "Frame";
			ret = ((JFrame) window).getTitle();
		} else if (window instanceof JDialog) {
			type = "Dialog";
			ret = ((JDialog) window).getTitle();
		}
		// Covers plain windows and titles that StringUtil.isEmpty rejects; e.g. an untitled
		// JDialog at 10,20 sized 300x200 gives "Dialog 'JDialog[x10,y20,w300,h200] (@hash)'".
		if (StringUtil.isEmpty(ret)) {
			ret = window.getClass().getSimpleName()+"[";
			Rectangle bounds = window.getBounds();
			if (bounds != null) {
				ret += "x"+bounds.x+",y"+bounds.y+",w"+bounds.width+",h"+bounds.height;
			}
			ret += "]";
		}
		return type+" '"+ret+" (@"+System.identityHashCode(window)+")'";
	}

}
