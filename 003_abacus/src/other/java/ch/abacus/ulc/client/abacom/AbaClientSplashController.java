package ch.abacus.ulc.client.abacom;

import ch.abacus.java.FileUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.lib.awt.WindowUtil;
import ch.abacus.ulc.client.util.JavaConsole;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The AbaClientSplashController is responsible for closing the abaclient.exe splash
 * screen once an application window is open.
 * 
 * To send an end-signal to the client splash, we have two possibilities:
 * - either there is a system property "ch.abaclient.closeFile" set, that points
 * to a file that we must delete, to notify the client splash to stop itself
 * - or there is a system property "ch.abaclient.closeToken" set, and we must print
 * this token to the system console to notify the client splash to stop itself.
 *
 */
public class AbaClientSplashController {

	/**
	 * an AWTEventListener that waits until the first window gets shown on the screen
	 */
	private final static AWTEventListener mFirstWindowListener = new AWTEventListener() {
		@Override
		public void eventDispatched(AWTEvent event) {
			if (event.getID() == WindowEvent.WINDOW_OPENED && event instanceof WindowEvent) {
				Window window = ((WindowEvent) event).getWindow();
				// The listener stays installed here, so the next window opened after the console
				// is still counted.
				if(window instanceof JavaConsole) {
					// do not consider the JavaConsole as startup window
					return;
				}
				
				// we must remove the event listener, because from now on, we don't need it anymore
				Toolkit.getDefaultToolkit().removeAWTEventListener(mFirstWindowListener);
				// then invoke checkIfAnyWindowIsOpen() into the AWT event loop 
				SwingUtilities.invokeLater(AbaClientSplashController::checkIfAnyWindowIsOpen);
			}
		}
	};

	/** ends the splash once an application window is showing, otherwise checks again in 300 ms */
	private static void checkIfAnyWindowIsOpen() {
		if(WindowUtil.isAnyWindowShowing( w -> !(w instanceof JavaConsole) )) {
			// a window of the application is visible -> end the splash
			SwingUtilities.invokeLater(AbaClientSplashController::sendEndSplash);
		}
		else {
			// Polls again every 300 ms on the EDT until a non-console window is showing; an opened
			// window may not be showing yet or may already be closed.
			PeriodicTaskExecutor.global().onceAfter(300, () -> SwingUtilities.invokeLater(AbaClientSplashController::checkIfAnyWindowIsOpen));			
		}
	}
    
    /** sends end signal to the abaclient splash */
	public static void sendEndSplash() {
		final String filename = System.getProperty("ch.abaclient.closeFile");
		// The close file takes precedence: the token is used only when the closeFile property is
		// unset or empty, not when it names a missing file.
		if( !StringUtil.isEmpty(filename) ) {
			// close the splash by deleting a token file 
			final File file = new File(filename);
			if( file.isFile()) {
				FileUtil.delete(file);
			}
			else {
				LogUtil.warning("closeFile for Splash does not exist: " + filename);
			}
		}
		else{ 
			final String closeToken = System.getProperty("ch.abaclient.closeToken");
			if( !StringUtil.isEmpty(closeToken) ) {
				// close the splash by printing a token to stdout
				System.out.println("\n" + closeToken);
				// The leading newline puts the token on its own line, and the flush makes it
				// readable at once rather than when the buffer fills.
				System.out.flush();
			}
			else {
				LogUtil.warning("missing closeToken for Splash");
			}
		}
	}

	/** installs the window listener to prepare the ending of the splash screen after the first window  
	 *  of the app is visible to the user */
	public static void installSplashListener() {
        // Windows need to get shown on the EDT, so add the window listener on the EDT
        SwingUtilities.invokeLater(() -> Toolkit.getDefaultToolkit().addAWTEventListener(mFirstWindowListener, AWTEvent.WINDOW_EVENT_MASK));
    }
	
	/**
	 * Compares by identity, so only this controller's listener counts.
	 */
	public static boolean isSplashListenerInstalled() {
		final AWTEventListener[] listeners = Toolkit.getDefaultToolkit().getAWTEventListeners();
		for(AWTEventListener ael:listeners) {
			if(ael==mFirstWindowListener
					|| (ael instanceof AWTEventListenerProxy && ((AWTEventListenerProxy)ael).getListener()==mFirstWindowListener)) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * test-mainline
     */
    public static void main(String[] args) {
    	// The console opened first is ignored; the dialog after 5 seconds ends the splash.
    	installSplashListener();
    	JavaConsole.showConsole();
    	ThreadUtil.sleepSeconds(5);
    	JOptionPane.showMessageDialog(null, "We have a Window");
    }
}
