/*
 * Shows a Gluecksrad component as the glass pane of the JFrame holding a given container. It swaps
 * that component in and later puts the earlier glass pane back.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIProxy;

import java.awt.Component;

import javax.swing.JFrame;

public class UIAGluecksrad extends UIProxy {

	private Gluecksrad mGluecksrad;
	private UIContainer mContainer;
	private Component mOldGlassPane;

	public void setVisible( boolean visible ) {
		final JFrame frame = getFrame( mContainer.getBasicComponent() );
		// If the container is not inside a JFrame, the call does nothing.
		if ( frame != null ) {
			// The frame's first glass pane is captured once, so repeated calls always restore that
			// same pane.
			if ( mOldGlassPane == null ) {
				mOldGlassPane = frame.getGlassPane();
			}
			if ( visible ) {
				frame.setGlassPane( getBasicGluecksrad() );
				getBasicGluecksrad().setVisible( true );
			}
			else {
				getBasicGluecksrad().setVisible( false );
				frame.setGlassPane( mOldGlassPane );
			}
		}

	}

	protected static JFrame getFrame( Component comp ) {
		if ( comp == null ) {
			return null;
		}
		// Walks up the parent chain until it reaches a JFrame; if none is found, it returns null.
		while ( (comp instanceof JFrame) == false && comp != null ) {
			comp = comp.getParent();
		}
		if ( comp == null ) {
			return null;
		}
		return (JFrame) comp;
	}


	/**
	 * Sets the text displayed by the Gluecksrad.
	 * @param text The text to be displayed.
	 */
	public void setText( String text ) {
		getBasicGluecksrad().setText( text );
	}

	/**
	 * Starts or stops the animation
	 * @param animated If true, the animation is started. If false, it is stopped.
	 */
	public void setAnimated( boolean animated ) {
		getBasicGluecksrad().setAnimated( animated );
	}

	public Gluecksrad getBasicGluecksrad() {
		return (Gluecksrad) getBasicComponent();
	}

	public Component getBasicComponent() {
		return mGluecksrad;
	}

	@Override
	protected Object createBasicObject( Object[] arguments ) {
		// Arguments are the back-buffer flag, the container whose frame receives the glass pane,
		// and the animation flag, in that order.
		boolean useBackBuffer = (Boolean) arguments[ 0 ];
		mContainer = (UIContainer) arguments[ 1 ];
		boolean withAnimation = (Boolean) arguments[ 2 ];
		mGluecksrad = new Gluecksrad( useBackBuffer, withAnimation );
		return mGluecksrad;
	}

}
